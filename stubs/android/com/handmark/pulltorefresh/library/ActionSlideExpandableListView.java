// Stand-in for SlideExpandableListView's ActionSlideExpandableListView: a ListView whose rows report clicks on given buttons, and open a hidden part on a toggle.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * The adapter set here is wrapped so that each row's views with the ids given to
 * {@link #setItemActionListener} report their clicks with the row's position. A row that holds
 * views with the ids expandable_toggle_button and expandable shows the latter only while it is
 * the one row opened by its toggle.
 */
public class ActionSlideExpandableListView extends ListView {

	/** Receives a click on one of a row's action views. */
	public interface OnActionClickListener {
		public void onClick(View listView, View buttonview, int position);
	}

	private OnActionClickListener mListener;
	private int[] mButtonIds;
	private int mExpandedPosition = -1;

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		mListener = listener;
		mButtonIds = buttonIds;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mExpandedPosition = -1;
		super.setAdapter(adapter == null ? null : new ActionAdapter(adapter));
	}

	private int getIdByName(String name) {
		return getResources().getIdentifier(name, "id", getContext().getPackageName());
	}

	private void bindRow(final View row, final int position) {
		if (mButtonIds != null) {
			for (int id : mButtonIds) {
				View button = row.findViewById(id);
				if (button != null) {
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.onClick(ActionSlideExpandableListView.this, v, position);
							}
						}
					});
				}
			}
		}
		final int toggleId = getIdByName("expandable_toggle_button");
		final int expandableId = getIdByName("expandable");
		if (toggleId == 0 || expandableId == 0) {
			return;
		}
		View toggle = row.findViewById(toggleId);
		View expandable = row.findViewById(expandableId);
		if (toggle != null && expandable != null) {
			// The hidden part is shown and hidden at once in this stub, whereas
			// SlideExpandableListView slides it open and shut with an animation.
			expandable.setVisibility(position == mExpandedPosition ? View.VISIBLE : View.GONE);
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mExpandedPosition = (mExpandedPosition == position) ? -1 : position;
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						View part = child.findViewById(expandableId);
						if (part != null) {
							boolean open = getPositionForView(child) == mExpandedPosition;
							part.setVisibility(open ? View.VISIBLE : View.GONE);
						}
					}
				}
			});
		}
	}

	private class ActionAdapter implements WrapperListAdapter {
		private final ListAdapter mWrapped;

		ActionAdapter(ListAdapter wrapped) {
			mWrapped = wrapped;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mWrapped;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = mWrapped.getView(position, convertView, parent);
			if (row != null) {
				bindRow(row, position);
			}
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mWrapped.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mWrapped.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mWrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mWrapped.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mWrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mWrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mWrapped.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mWrapped.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mWrapped.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mWrapped.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mWrapped.isEmpty();
		}
	}
}
