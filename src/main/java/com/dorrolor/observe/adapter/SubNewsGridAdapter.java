/*
 * Binds a list of NewsListInfo items to rows inflated from one layout. Each row shows a thumbnail
 * fetched through a shared Volley ImageLoader, the title, summary, praise and replay values, the
 * subsection name with an icon looked up by name in Constants.sectionList, and a video marker.
 * Rows are recycled with a ViewHolder stored in the view tag. The thumbnail's URL is also kept as
 * a tag, so the listener from getTaggedListener ignores responses meant for an item the row no
 * longer shows. Tapping a row starts NoNameActivity with the item's ids, member flag, position and
 * the serialized item.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dorrolor.observe.DBCategory;
import com.dorrolor.observe.entity.NewsListInfo;
import com.dorrolor.observe.util.HttpClientUtils;
import com.privara.news.Constants;
import com.privara.news.FlipPageDirActivity_2;
import com.privara.news.NoNameActivity;
import com.privara.news.R;

import java.util.ArrayList;
import java.util.List;

public class SubNewsGridAdapter  extends BaseAdapter{
	
	private Context context;
	/**
	 * Kept by reference, not copied; getCount, getItem and getView read it directly, so changes
	 * made elsewhere appear once the adapter is notified.
	 */
	private ArrayList<NewsListInfo> data ;
	static int index = 0;
	private static Integer[] data_bg ={R.color.image_bg_blue,R.color.image_bg_green,
		R.color.image_bg_red,R.color.image_bg_yellow};
	LayoutInflater inflater = null;
	
	/**
	 * Caches one row's child views. It is stored as the row's tag when the layout is inflated and
	 * read back when the row is recycled, which avoids repeating the findViewById lookups.
	 */
	class ViewHolder {
		ImageView section_newsImg;
		ImageView section_newsImg_videoIcon;
		TextView section_newsText;
		TextView section_newsSummary;
		TextView section_newsPraise;
		TextView section_newsReplay;
		ImageView section_img;
		TextView section_name;
	}
	
	public SubNewsGridAdapter(Context context , ArrayList<NewsListInfo> data){
		this.context = context;
		this.data = data;
		// Obtained once here and reused by getView to inflate each new row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
	}
	@Override
	public int getCount() {
		return data.size();

	}

	@Override
	public Object getItem(int position) {
		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it stays stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its views are looked up once; otherwise the holder saved in the tag is used.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.final_activity_directory_fragment_item,null);
			
			holder.section_newsImg = (ImageView) convertView.findViewById(R.id.section_newsImg);
			holder.section_newsImg_videoIcon = (ImageView) convertView.findViewById(R.id.section_newsImg_videoIcon);
			holder.section_newsText = (TextView) convertView.findViewById(R.id.section_newsText);
			holder.section_newsSummary = (TextView) convertView.findViewById(R.id.section_newsSummary);
			holder.section_newsPraise = (TextView) convertView.findViewById(R.id.section_newsPraise);
			holder.section_newsReplay = (TextView) convertView.findViewById(R.id.section_newsReplay);
			holder.section_img = (ImageView) convertView.findViewById(R.id.section_img);
			holder.section_name = (TextView) convertView.findViewById(R.id.section_name);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag(); 
		}
		
		int nowPosition = position;
		
		final NewsListInfo newsListInfo = data.get(position);
		String picUrl = HttpClientUtils.listPicUrl+ newsListInfo.getPicurl();
		
		// The URL tag marks which image this row currently wants; the tagged listener compares
		// against it, so a late response for an earlier item bound to this recycled view is
		// dropped.
		holder.section_newsImg.setTag(picUrl);
		holder.section_newsImg.setScaleType(ImageView.ScaleType.FIT_XY);

		ImageLoader.ImageListener listener = getTaggedListener(holder.section_newsImg, picUrl, R.drawable.default_2_1, R.drawable.default_2_1);
		// Volley's ImageLoader is shared through a static field of FlipPageDirActivity_2, which
		// must be set before any row is bound.
		FlipPageDirActivity_2.mImageLoader.get(picUrl, listener);
		
		
		
		holder.section_newsText.setText(newsListInfo.getTitle().replaceAll("\r", "").replaceAll("\n", ""));//去除回车和换行
		holder.section_newsSummary.setText(newsListInfo.getSummary());
		// Concatenating with an empty string hands setText a String, whatever type the value has.
		holder.section_newsPraise.setText("" + newsListInfo.getPraise());
		holder.section_newsReplay.setText("" + newsListInfo.getReplay());
		holder.section_name.setText( newsListInfo.getSubsectionname());	
		
		String sectionListIcon = "";
		List<DBCategory> listDBCategory = Constants.sectionList;
		// Linear search over the shared section list: the first entry with the same subsection
		// name supplies the icon path, and with no match the path stays empty.
		for(DBCategory data_2 : listDBCategory){
			if (newsListInfo.getSubsectionname().equals(data_2.getSubsectionname())) {
				sectionListIcon = data_2.getSubsectionpicurl();
				break;
			}
		}
		
		// An icon request is made only for a non-empty path. Otherwise section_img is cleared,
		// as a new row shows it.
		if(!"".equals(sectionListIcon) && null != sectionListIcon){
			String sectionPicUrl = HttpClientUtils.sectionPicUrl+ sectionListIcon;
			ImageLoader.ImageListener sectionListener = ImageLoader.getImageListener(holder.section_img, R.drawable.default_section_icon, R.drawable.default_section_icon);	
		
			FlipPageDirActivity_2.mImageLoader.get(sectionPicUrl, sectionListener);
			
			holder.section_img.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.section_img.setTag(sectionPicUrl);
			
		} else {
			holder.section_img.setImageDrawable(null);
		}
		
		String videoName = newsListInfo.getVideoName();
		// The literal text "null" is treated like a missing name; INVISIBLE hides the marker while
		// keeping its layout space.
		if(null == videoName || "".equals(videoName)|| "null".equals(videoName)){
			holder.section_newsImg_videoIcon.setVisibility(View.INVISIBLE);
		}else {
			holder.section_newsImg_videoIcon.setVisibility(View.VISIBLE);
		}
		
		View section_newsitem = (View)convertView.findViewById(R.id.section_newsitem);

		// A fresh listener is set on every bind and replaces the one from the row's previous item,
		// so a recycled row always opens the item it now shows.
		section_newsitem.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				boolean ismember = false;
				// Only the value 1 marks a member item; any other value sends false.
				if(1 == newsListInfo.getIsmember()){
					ismember = true;
				}
				
				Intent intent = new  Intent(context, NoNameActivity.class);
				intent.putExtra("nid", newsListInfo.getId());
				intent.putExtra("isMember", ismember);
				// page_index carries the row position captured when the row was bound.
				intent.putExtra("page_index", nowPosition);
				intent.putExtra("cid", newsListInfo.getSectionid());
				
				Bundle b = new Bundle();
				b.putString("from", "PopSubNewsActivity");
				// putSerializable requires NewsListInfo to be Serializable; the receiver gets the
				// whole item along with the source marker stored under from.
				b.putSerializable("news_info", newsListInfo);
				intent.putExtras(b);
				
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Works like Volley's getImageListener, but every callback first checks that the view's tag
	 * still equals url. Example: a row bound to A and then rebound to B has tag B, so when A's
	 * response arrives it is ignored rather than overwriting B. A zero resource id disables the
	 * default or error image.
	 */
	private static ImageLoader.ImageListener getTaggedListener(final ImageView view, final String url,
			final int defaultImageResId, final int errorImageResId) {
		return new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (url.equals(view.getTag()) && errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (!url.equals(view.getTag())) {
					return;
				}
				// Volley may call onResponse at once with a null bitmap while the request is still
				// pending; the default image fills the slot until a later call brings the bitmap.
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}
		};
	}
}
