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

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

/**
 * 目录 tab of TOCandBookmarkTabActivity: every chapter of the open book, nested entries indented.
 * A tap moves the reader to that chapter and closes the tabs.
 */
public class MyTOCActivity extends ListActivity {

	private FBReaderApp fbreader;
	private List<TOCTree> items = new ArrayList<TOCTree>();
	private List<Integer> levels = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hisw_toc_list);

		fbreader = (FBReaderApp) ZLApplication.Instance();
		// The action that opens the tabs is only visible when the model has a TOC.
		if (fbreader.Model != null) {
			addItems(fbreader.Model.TOCTree, 0);
		}
		setListAdapter(new TOCAdapter());
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fbreader.gotoTOC(items.get(position));
				// Inside the TabActivity this finishes the tab host too.
				finish();
			}
		});
	}

	/**
	 * Depth first, so each entry is followed by its own sub-entries.
	 */
	private void addItems(TOCTree tree, int level) {
		if (!tree.hasChildren()) {
			return;
		}
		for (TOCTree child : tree.subTrees()) {
			items.add(child);
			levels.add(level);
			addItems(child, level + 1);
		}
	}

	private final class TOCAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyTOCActivity.this).inflate(R.layout.hisw_ebook_toc_tree_item, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.toc_tree_item_text);
			text.setText(items.get(position).getText());
			// 缩进: 20dp a level
			int indent = (int) (levels.get(position) * 20 * getResources().getDisplayMetrics().density);
			convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
			return convertView;
		}
	}
}
