/*
 * Lists search results from a Book list in rows inflated from hisw_search_list, with cover, name,
 * author and either a check mark or a download button. Books whose getIsAre is true get the check
 * mark. The others get a button that opens BookDetailActivity with the Book passed as a
 * serializable extra. Rows are recycled through a ViewHolder kept as the view tag, and covers are
 * loaded through AsyncImageLoader with a default image until one is available.
 */
package org.geometerplus.hisw.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privara.news.R;

import java.io.FileNotFoundException;
import java.util.List;

import org.geometerplus.hisw.model.Book;
import org.geometerplus.hisw.ui.maintab.BookDetailActivity;
import org.geometerplus.hisw.ui.maintab.BookStoreActivity;
import org.geometerplus.hisw.utils.AsyncImageLoader;

/**
 * store_book list adapter
 */
public class StoreSearchAdapter extends BaseAdapter {
	/**
	 * Caches the row's cover, check mark, name, author and download button.
	 */
	class ViewHolder {
		public ImageView ok;
		public TextView book_name;
		public TextView book_author;
		public ImageView book_img;
		public Button download_btn;
	}

	private static String TAG = "StoreSearchAdapter";
	private Context context;
	private List<Book> dataMap;
	private AsyncImageLoader ImageLoader;
	private final static int FAILURE = -1;
	private final static int PROCESSING = 1;

	public StoreSearchAdapter(Context context, List<Book> dataMap) {
		this.context = context;
		this.dataMap = dataMap;
		this.ImageLoader = new AsyncImageLoader();
	}

	public int getCount() {
		return this.dataMap.size();
	}

	/**
	 * Returns null for an empty list; otherwise position must be within range.
	 */
	public Object getItem(int position) {
		return dataMap.size() > 0 ? dataMap.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getItem, there is no empty-list check; position must index an existing book, or
		// get throws.
		final Book book = dataMap.get(position);
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.hisw_search_list, null);
			vHolder.book_img = ((ImageView) convertView
					.findViewById(R.id.book_img));
			vHolder.ok = ((ImageView) convertView.findViewById(R.id.ok));
			vHolder.book_name = ((TextView) convertView
					.findViewById(R.id.book_name));
			vHolder.book_author = ((TextView) convertView
					.findViewById(R.id.book_author));
			vHolder.download_btn = ((Button) convertView
					.findViewById(R.id.download_btn));
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// Both views have their visibility set in each branch, so a recycled row never shows both
		// the check mark and the button, or neither.
		if (book.getIsAre()) {
			vHolder.ok.setVisibility(View.VISIBLE);
			vHolder.download_btn.setVisibility(View.GONE);
		} else {
			vHolder.download_btn.setVisibility(View.VISIBLE);
			vHolder.ok.setVisibility(View.GONE);
			// The listener captures this row's book, so a recycled button always opens the book
			// currently bound to it.
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							BookDetailActivity.class);
					Bundle bundle = new Bundle();
					// The whole Book travels under the BookStoreActivity.BOOK key, so
					// BookDetailActivity has to read it back under that same key.
					bundle.putSerializable(BookStoreActivity.BOOK, book);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			};
			vHolder.download_btn.setOnClickListener(l);
		}
		String imgUrl = book.getImageUrl();
		ImageView imageView = vHolder.book_img;
		// A non-null Uri is drawn at once below; null shows the default image, and the callback
		// later sets the image Uri on the view it receives.
		Uri uri = this.ImageLoader.getImageFromCache(imgUrl, imageView,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Uri uri, View view) {
						if (view != null) {
							ImageView imageView = (ImageView) view;
							// The callback uses setImageURI, while the immediate path below draws
							// the cover as a background.
							imageView.setImageURI(uri);
						}
					}
				});

		if (uri != null) {
			try {
				Drawable d = AsyncImageLoader.loadDrawable(context, uri);
				// Clears any image source, such as a placeholder left on a recycled row, so it
				// does not cover the background drawable set next.
				vHolder.book_img.setImageDrawable(null);
				vHolder.book_img.setBackgroundDrawable(d);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			// The default cover goes in as the image source, so it is drawn over any background
			// left from a recycled row.
			vHolder.book_img.setImageResource(R.drawable.hisw_cover_txt);
		}
		// Name and author are reset on every bind so recycled rows show the current book.
		vHolder.book_name.setText(book.getName());
		vHolder.book_author.setText(book.getAuthor());
		return convertView;
	}
}
