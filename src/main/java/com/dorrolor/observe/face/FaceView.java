/*
 * Builds a paged face picker: 55 face drawables are found by reflection and split into pages of
 * 20, and each page ends with a shared delete entry. The constructor inflates the layout, finds
 * the pager and the dot row, then starts UpDataAsy. Its background step builds the page list and
 * caches it in channels. Its onPostExecute, which runs on the UI thread, binds the adapter,
 * creates one dot per page and keeps the lit dot on the current screen. Item clicks pass through
 * faceItemListener to whatever listener was set with setActfaceItemListener.
 */
package com.dorrolor.observe.face;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrolor.observe.face.bean.Business;
import com.dorrolor.observe.face.bean.Channel;
import com.privara.news.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FaceView extends LinearLayout {

	BusinessView mBusinessView;
	private PageViewAdapter adapter;
	private List<Channel> channels;
	/**
	 * Total number of faces; with index as the page size this gives 55 / 20 = 2 full pages plus
	 * one page for the 15 left over, so 3 pages.
	 */
	private final int length = 55;
	private final int index = 20;
	private int[] imageIds;
	private String[] imageNames;
	LinearLayout dotLayout;
	private List<DotView> dots = new ArrayList<DotView>();
	/**
	 * Index of the lit dot; starts at 0 to match initDot lighting the first dot.
	 */
	private int oldPosition = 0;
	PageView.OnFaceItemListener actfaceItemListener;

	public void setActfaceItemListener(PageView.OnFaceItemListener actfaceItemListener) {
		this.actfaceItemListener = actfaceItemListener;
	}

	/**
	 * Forwards clicks only when an outer listener is set; clicks made before
	 * setActfaceItemListener is called are dropped.
	 */
	private PageView.OnFaceItemListener faceItemListener = new PageView.OnFaceItemListener() {

		@Override
		public void clickItem(Business business) {
			if (actfaceItemListener != null) {
				actfaceItemListener.clickItem(business);
			}
		}
	};

	public FaceView(Context context) {
		this(context, null);
	}

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout's children here, which initView needs
		// before findViewById can find them.
		LayoutInflater.from(context).inflate(R.layout.face_business_workspace,
				this);
		initView();
		UpDataAsy as = new UpDataAsy();
		as.execute();

	}

	class UpDataAsy extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			channels = getChannelData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			setUpView();
		}
	}

	private void setUpView() {
		// Returns the list already cached by the background step, since getChannelData reuses
		// channels when it is non-empty.
		channels = getChannelData();
		mBusinessView.removeAllViews();
		adapter = new PageViewAdapter(this.getContext(), channels,
				faceItemListener);

		initDot(channels.size());

		mBusinessView.setAdapter(adapter);
		mBusinessView.setFlowIndicator(new FlowIndicator() {

			@Override
			public void setWorkspace(Workspace view) {
			}

			@Override
			public void onWorkspaceScrollChanged(int l, int t, int oldl, int oldt) {
			}

			@Override
			public void onScreenChanged(View newScreen, int newScreenIndex) {
				// Darkens the previous dot before lighting the new one, then stores the new index
				// for the next switch.
				dots.get(oldPosition).setDotBackground(R.drawable.dot_dark);
				dots.get(newScreenIndex).setDotBackground(R.drawable.dot_light);
				oldPosition = newScreenIndex;
			}
		});

	}

	private void initDot(int size) {
		if (dots == null) {
			dots = new ArrayList<DotView>();
		} else {
			dots.clear();
		}
		for (int i = 0; i < size; i++) {
			DotView dotView = new DotView(this.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 2;
			lp.rightMargin = 2;
			if (i == 0) {
				dotView.setDotBackground(R.drawable.dot_light);
			} else {
				dotView.setDotBackground(R.drawable.dot_dark);
			}
			dots.add(dotView);
			dotLayout.addView(dotView, lp);
		}
	}

	private List<Channel> getChannelData() {
		if (channels != null) {
			if (channels.size() > 0) {
				return channels;
			}
		}
		int[] imageIds = getImgIds();
		int count = length / index;
		count += length % index > 0 ? 1 : 0;
		Business delbs = new Business();
		delbs.setImgId(R.drawable.btn_del_selector);
		delbs.setType(Business.Del_Type);
		List<Channel> channels = new ArrayList<Channel>();
		for (int i = 0; i < count; i++) {
			if (i == count - 1) {
				// last page holds the remaining faces
				int temp = i * index;
				// On the last page, i = 2, so temp = 40 and rc = 55 - 40 = 15 faces.
				int rc = imageIds.length - temp;
				Channel ch = new Channel();
				List<Business> businesses = new ArrayList<Business>();
				for (int j = 0; j < rc; j++) {
					Business bs = new Business();
					bs.setImgId(imageIds[i * index + j]);
					bs.setName(imageNames[i * index + j]);
					businesses.add(bs);
				}
				// The same delbs instance ends every page, so all pages share one delete item
				// object.
				businesses.add(delbs);
				ch.setBusinesses(businesses);
				channels.add(ch);
			} else {
				Channel ch = new Channel();
				List<Business> businesses = new ArrayList<Business>();
				for (int j = 0; j < index; j++) {
					Business bs = new Business();
					bs.setImgId(imageIds[i * index + j]);
					bs.setName(imageNames[i * index + j]);
					businesses.add(bs);
				}
				businesses.add(delbs);
				ch.setBusinesses(businesses);
				channels.add(ch);
			}
		}
		return channels;
	}

	private void initView() {
		mBusinessView = (BusinessView) findViewById(R.id.businessView);
		dotLayout = (LinearLayout) findViewById(R.id.dots_layout);
	}

	private int[] getImgIds() {
		if (imageIds != null) {
			if (imageIds.length == length) {
				return imageIds;
			}
		}
		imageIds = new int[length];
		imageNames = new String[length];
		for (int i = 0; i < length; i++) {
			try {
				if (i < 9) {
					Field field = R.drawable.class.getDeclaredField("s00"
							+ (i + 1));
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds[i] = resourceId;
					imageNames[i] = "s00" + (i + 1);
				} else {
					if (i < 99) {
						int k = 0;
						// Past index 14 the suffix skips one number: i = 9..14 gives s010..s015,
						// then i = 15 maps to s017 up to i = 54 giving s056, so s016 is never
						// looked up.
						if (i > 14) {
							k = i + 2;
						} else {
							k = i + 1;
						}
						Field field = R.drawable.class.getDeclaredField("s0"
								+ k);
						int resourceId = Integer.parseInt(field.get(null)
								.toString());
						imageIds[i] = resourceId;
						imageNames[i] = "s0" + k;
					} else {
						Field field = R.drawable.class.getDeclaredField("s"
								+ (i + 1));
						int resourceId = Integer.parseInt(field.get(null)
								.toString());
						imageIds[i] = resourceId;
						imageNames[i] = "s" + (i + 1);
					}
				}
			} catch (NumberFormatException e) {
				// A failed lookup is only logged; that slot keeps id 0 and a null name, and still
				// becomes a page item.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return imageIds;
	}

}
