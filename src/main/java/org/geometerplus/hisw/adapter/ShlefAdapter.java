/*
 * Shows saved books as a shelf of covers, each with a delete icon that is visible only while
 * delete mode is on. Deleting a book asks for confirmation. It then removes the database row
 * through BookDbService, drops the book from the shared list, deletes its saved file and refreshes
 * the shelf. Covers come from AsyncImageLoader: a cached Uri is drawn at once, and otherwise a
 * default cover is shown until the loader's callback draws the image.
 */
package org.geometerplus.hisw.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlabex.android.lib.dialogs.ISimpleDialogListener;
import com.privara.news.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.geometerplus.hisw.model.Book;
import org.geometerplus.hisw.service.BookDbService;
import org.geometerplus.hisw.ui.dialog.MyAlertDialog;
import org.geometerplus.hisw.utils.AsyncImageLoader;

/**
 * shelf adapter
 */
public class ShlefAdapter extends BaseAdapter {
	/**
	 * The cover is a TextView whose background holds the image; deleteView is the row's delete
	 * icon.
	 */
	class ViewHolder {
		TextView image;
		ImageView deleteView;

	}

	private Context context;
	private List<Book> datas;
	private AsyncImageLoader ImageLoader;
	/**
	 * When true, every row shows its delete icon; it is changed only through setIsShowDelete.
	 */
	private boolean isShowDelete;
	/**
	 * Database service built from the context in the constructor and used to delete books by id.
	 */
	private BookDbService bookDbService;
	private FragmentManager fm;
	private static String TAG = "ShlefAdapter";
	/**
	 * Request code that BookSelectListener passes to MyAlertDialog.
	 */
	private static int DIALOG_DEL = 1;

	public ShlefAdapter(Context context, FragmentManager fm, List<Book> datas) {
		this.context = context;
		this.datas = datas;
		this.ImageLoader = new AsyncImageLoader();
		this.bookDbService = new BookDbService(this.context);
		this.fm = fm;
	}

	/**
	 * Notifying redraws all rows, so the delete icons appear or hide together.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.size() > 0 ? datas.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View contentView, ViewGroup parent) {
		View view1 = null;
		if (datas.size() > 0) {
			final Book book = datas.get(position);
			ViewHolder holder;
			if (contentView == null) {
				contentView = LayoutInflater.from(this.context).inflate(
						R.layout.hisw_book_shelf_item, null);
				holder = new ViewHolder();
				contentView.setTag(holder);
				holder.image = ((TextView) contentView
						.findViewById(R.id.imageView1));
				holder.deleteView = ((ImageView) contentView
						.findViewById(R.id.delete));
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			// Visibility is set on every bind, so recycled rows do not keep an old delete state.
			holder.deleteView.setVisibility((this.isShowDelete) ? View.VISIBLE
					: View.GONE);
			holder.deleteView.setOnClickListener(new BookSelectListener(
					position));
			// This listener captures the row's book and position, then shows a yes/no confirmation
			// dialog.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, datas.size() + "------" + position);
					Log.i(TAG, datas.get(position).toString());
					MyAlertDialog.showDialog(context, "确定删除?", "是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The database delete runs first. Only when it reports at
									// least one affected row is the book removed from the list,
									// its file deleted and the dialog cancelled. A result of zero
									// leaves the list and file as they were.
									int deleteFlag = bookDbService.delete(book
											.getId());
									if (deleteFlag > 0) {
										// Removal uses the position captured at bind time, so it
										// must still match this book; the notifyDataSetChanged
										// below rebinds rows with fresh positions.
										datas.remove(position);
										// The saved file is deleted only if it exists at
										// getSavePath.
										String savePath = book.getSavePath();
										File file = new File(savePath);
										if (file.exists()) {
											file.delete();
										}
										notifyDataSetChanged();
										dialog.cancel();
									}
								}
							}, "否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

				}
			});
			String imgUrl = book.getImageUrl();

			TextView textView = holder.image;
			// A non-null Uri is drawn at once below. With null, the row gets the default cover,
			// and the callback later draws onto the view it is given.
			Uri uri = this.ImageLoader.getImageFromCache(imgUrl, textView,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Uri uri, View view) {
							// The callback draws only when a view is passed; if the file is
							// missing, the stack trace is printed and the background stays as it
							// was.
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

			if (uri != null) {
				try {
					Drawable d = AsyncImageLoader.loadDrawable(context, uri);
					holder.image.setBackgroundDrawable(d);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// The default cover is set as the background so a recycled row never keeps another
				// book's cover.
				holder.image.setBackgroundResource(R.drawable.hisw_cover_txt);
			}
			view1 = contentView;
		}

		return view1;
	}

	/**
	 * Click and dialog listener tied to a row position; a click opens a MyAlertDialog through the
	 * fragment manager with request code DIALOG_DEL.
	 */
	class BookSelectListener implements ISimpleDialogListener,
			View.OnClickListener {
		private int position;

		public BookSelectListener(int postion) {
			this.position = postion;
		}

		public BookSelectListener() {
		}

		@Override
		public void onClick(View v) {
			MyAlertDialog.showDialog(context, fm, "111", DIALOG_DEL);
		}

		@Override
		public void onPositiveButtonClicked(int requestCode) {
			datas.get(position);
		}

		@Override
		public void onNegativeButtonClicked(int requestCode) {

		}

		@Override
		public void onNeutralButtonClicked(int requestCode) {

		}
	}

}
