/*
 * Binds a list of Comment objects to rows inflated from hisw_comment, each showing the nickname,
 * the add time and the comment detail. Rows are recycled through a ViewHolder stored as the view
 * tag, so each new row is inflated and looked up once. The list is kept by reference, so changes
 * made to it by the owner show up once the adapter is notified.
 */
package org.geometerplus.hisw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.observe.util.FunctionUtil;
import com.privara.news.R;

import java.util.List;

import org.geometerplus.hisw.model.Comment;

/**
 * comment list adapter
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * Caches a row's three TextViews so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView user;
		public TextView time;
		public TextView comment;
	}

	private Context context;
	private List<Comment> dataMap;

	public CommentAdapter(Context context, List<Comment> dataMap) {
		this.context = context;
		this.dataMap = dataMap;
	}

	public int getCount() {
		return this.dataMap.size();
	}

	public Object getItem(int position) {
		// Returns null for an empty list; otherwise position must lie within the list, or get
		// throws.
		return dataMap.size() > 0 ? dataMap.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// With an empty list no row is built and null is returned; getCount is then zero.
		if (dataMap.size() > 0) {
			final Comment data = dataMap.get(position);
			ViewHolder vHolder;
			if (convertView == null) {
				vHolder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.hisw_comment, null);
				vHolder.user = ((TextView) convertView.findViewById(R.id.user));
				vHolder.time = ((TextView) convertView.findViewById(R.id.time));
				vHolder.comment = ((TextView) convertView
						.findViewById(R.id.comment));
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			vHolder.user.setText(data.getUnickname());
			vHolder.time.setText(data.getAddtime());
			// Newlines and carriage returns are removed first, so the text reaches
			// FunctionUtil.replaceLoad and then FunctionUtil.showMeText as a single line.
			vHolder.comment.setText(FunctionUtil.showMeText(context,
					FunctionUtil.replaceLoad(data.getDetail()
							.replaceAll("\n", "")
							.replaceAll("\r", ""))));
			view = convertView;
		}
		return view;
	}
}
