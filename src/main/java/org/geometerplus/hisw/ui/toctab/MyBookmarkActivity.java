package org.geometerplus.hisw.ui.toctab;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privara.news.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.application.ZLApplication;

/**
 * 书签 tab of TOCandBookmarkTabActivity: the bookmarks saved for the open book. A tap moves the
 * reader to that bookmark and closes the tabs.
 */
public class MyBookmarkActivity extends ListActivity {

	private FBReaderApp fbreader;
	private List<Bookmark> bookmarks = new ArrayList<Bookmark>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hisw_bookmark_list);

		fbreader = (FBReaderApp) ZLApplication.Instance();
		setListAdapter(new BookmarkAdapter());
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fbreader.gotoBookmark(bookmarks.get(position));
				// Inside the TabActivity this finishes the tab host too.
				finish();
			}
		});
	}

	/**
	 * Reloaded each time the tab shows, so a bookmark added in the reader appears.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		bookmarks.clear();
		bookmarks.addAll(fbreader.bookmarks());
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	}

	private final class BookmarkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bookmarks.size();
		}

		@Override
		public Object getItem(int position) {
			return bookmarks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyBookmarkActivity.this).inflate(R.layout.hisw_ebook_bookmark_item, parent, false);
			}
			Bookmark bookmark = bookmarks.get(position);
			((TextView) convertView.findViewById(R.id.bookmark_item_text)).setText(bookmark.getText());
			((TextView) convertView.findViewById(R.id.bookmark_item_booktitle)).setText(bookmark.getBookTitle());
			return convertView;
		}
	}
}
