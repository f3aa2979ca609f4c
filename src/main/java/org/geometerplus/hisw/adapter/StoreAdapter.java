/*
 * Binds store books to rows inflated from hisw_book_store_item, showing the cover, name and
 * author. Rows are recycled through a ViewHolder kept as the view tag. Covers come from
 * AsyncImageLoader: a cached Uri is drawn at once as the TextView background, otherwise a default
 * cover is shown and the loader's callback later draws the image.
 */
package org.geometerplus.hisw.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privara.news.R;

import java.io.FileNotFoundException;
import java.util.List;

import org.geometerplus.hisw.model.Book;
import org.geometerplus.hisw.utils.AsyncImageLoader;

/**
 * store book adapter
 */
public class StoreAdapter extends BaseAdapter {

	/**
	 * Holds the row's name and author fields and the TextView whose background shows the cover.
	 */
	class ViewHolder {
		TextView book_name;
		TextView book_author;
		TextView image;
	}

	private Context context;
	private List<Book> datas;
	private AsyncImageLoader ImageLoader;

	public StoreAdapter(Context context, List<Book> datas) {
		this.context = context;
		this.datas = datas;
		this.ImageLoader = new AsyncImageLoader();
	}

	public int getCount() {
		return datas.size();
	}

	/**
	 * Returns null for an empty list; otherwise position must be within range, or get throws.
	 */
	public Object getItem(int position) {
		return datas.size() > 0 ? datas.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		View view1 = null;
		// With an empty list no row is built and null is returned.
		if (datas.size() > 0) {
			final Book book = (Book) this.datas.get(position);
			ViewHolder holder;
			if (contentView == null) {
				contentView = LayoutInflater.from(this.context).inflate(
						R.layout.hisw_book_store_item, null);
				holder = new ViewHolder();
				contentView.setTag(holder);
				holder.image = ((TextView) contentView
						.findViewById(R.id.imageView1));
				holder.book_name = ((TextView) contentView
						.findViewById(R.id.book_name));
				holder.book_author = ((TextView) contentView
						.findViewById(R.id.book_author));
			} else {
				holder = (ViewHolder) contentView.getTag();
			}

			String imgUrl = book.getImageUrl();

			TextView textView = holder.image;
			// The callback receives the Uri and the view handed in here, so it draws onto that
			// view rather than looking the row up again.
			Uri uri = this.ImageLoader.getImageFromCache(imgUrl, textView,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Uri uri, View view) {
							// Draws only when a view is passed; if the file is missing, the stack
							// trace is printed and the current background is kept.
							if (view != null) {
								TextView textView = (TextView) view;
								try {
									Drawable d = AsyncImageLoader.loadDrawable(context, uri);
									textView.setBackgroundDrawable(d);

								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}

							}
						}
					});

			// A non-null Uri means the cover is ready now; null falls through to the default
			// cover.
			if (uri != null) {
				try {
					Drawable d = AsyncImageLoader.loadDrawable(context, uri);
					holder.image.setBackgroundDrawable(d);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				holder.image.setBackgroundResource(R.drawable.hisw_cover_txt);
			}
			// Name and author are set on every bind, so recycled rows show the current book.
			holder.book_name.setText(book.getName());
			holder.book_author.setText(book.getAuthor());
			view1 = contentView;
		}

		return view1;
	}

}
