package com.dorrolor.observe.util;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.observe.entity.NewsListInfo;
import com.privara.news.NoNameActivity;

import java.util.ArrayList;

/**
 * 幻灯片: shows the pictures of its items one after another, a new one every few seconds.
 */
public class SlideShowImageView extends ImageView {

	/**
	 * 轮播间隔(毫秒)
	 */
	private static final int SLIDE_TIME = 3000;

	/**
	 * Set by startPlay; callers load the items only once while it is false.
	 */
	public boolean isStartPlay = false;

	private ArrayList<NewsListInfo> newsListInfos = new ArrayList<NewsListInfo>();

	private int currentItem = 0;

	/**
	 * The item whose picture shows now, null before the first.
	 */
	private NewsListInfo shownItem;

	private Runnable slideTask = new Runnable() {
		@Override
		public void run() {
			showItem(currentItem);
			currentItem = (currentItem + 1) % newsListInfos.size();
			postDelayed(this, SLIDE_TIME);
		}
	};

	public SlideShowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化幻灯片内容; the list is copied, so later changes to it do not reach the slideshow.
	 */
	public void initData(ArrayList<NewsListInfo> list) {
		newsListInfos = new ArrayList<NewsListInfo>(list);
		currentItem = 0;
	}

	/**
	 * 开始轮播. An empty slideshow shows nothing but still counts as started.
	 */
	public void startPlay() {
		isStartPlay = true;
		removeCallbacks(slideTask);
		if (newsListInfos.size() > 0) {
			post(slideTask);
		}
	}

	/**
	 * Activities (homepage holds the activity id) live under activityPicUrl, news under
	 * topPicUrl.
	 */
	private void showItem(int position) {
		NewsListInfo info = newsListInfos.get(position);
		shownItem = info;
		String prefix = info.getHomepage() > 0 ? HttpClientUtils.activityPicUrl
				: HttpClientUtils.topPicUrl;
		UrlImageViewHelper.setUrlDrawable(this, prefix + info.getPicurl());
	}

	/**
	 * A tap opens the item shown, with the extras that the rows of the same screens give: news with
	 * nid, isMember and news_info; an activity (homepage holds its id, addtime and publishtime its
	 * start and end) also with actid and its status sign_enroll. The caller's listener runs after.
	 */
	@Override
	public boolean performClick() {
		if (shownItem != null) {
			Intent intent = new Intent(getContext(), NoNameActivity.class);
			intent.putExtra("nid", shownItem.getId());
			intent.putExtra("isMember", Integer.valueOf(1).equals(shownItem.getIsmember()));
			intent.putExtra("news_info", shownItem);
			if (shownItem.getHomepage() > 0) {
				long now = System.currentTimeMillis();
				intent.putExtra("actid", shownItem.getHomepage());
				intent.putExtra("sign_enroll", now > shownItem.getAddtime() && now < shownItem.getPublishtime() ? 1
						: now < shownItem.getAddtime() ? 2 : now > shownItem.getPublishtime() ? 3 : 0);
			}
			getContext().startActivity(intent);
		}
		return super.performClick();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isStartPlay) {
			removeCallbacks(slideTask);
			if (newsListInfos.size() > 0) {
				post(slideTask);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(slideTask);
		super.onDetachedFromWindow();
	}
}
