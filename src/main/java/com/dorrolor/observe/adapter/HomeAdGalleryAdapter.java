/*
 * Builds Gallery pages for recommended news, each half the screen tall, with a full-width picture
 * and a title. Sizes come from CommonConstant.heightPixels and widthPixels, which must be set
 * before getView runs, or the pages get zero height and width. Pictures load through Universal
 * Image Loader with ExitApplication.options. An error or OutOfMemoryError while starting a load
 * clears the loader's memory cache, and the title is set either way.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.observe.constant.CommonConstant;
import com.dorrolor.observe.entity.RecommendNewsList;
import com.dorrolor.observe.util.ExitApplication;
import com.dorrolor.observe.util.HttpClientUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privara.news.R;

import java.util.ArrayList;

public class HomeAdGalleryAdapter extends BaseAdapter {

    private ArrayList<RecommendNewsList> data;

    private Context context_;

    LayoutInflater inflater = null;

    public HomeAdGalleryAdapter(Context context, ArrayList<RecommendNewsList> infoIds) {
        super();
        this.context_ = context;
        data = infoIds;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new page is inflated on every call, so nothing carries over from convertView.
        View view = inflater.inflate(R.layout.foucus_news_item, null);
        LinearLayout main_layout=(LinearLayout) view.findViewById(R.id.main_layout);
        // Gallery.LayoutParams are needed because the parent is a Gallery; integer division gives,
        // for example, 960 px from a heightPixels of 1920 and also from 1921.
        ViewGroup.LayoutParams layoutParams = new Gallery.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, CommonConstant.heightPixels / 2);
        main_layout.setLayoutParams(layoutParams);
		
        TextView movieName = (TextView) view.findViewById(R.id.newsTitle);
        ImageView movieImage = (ImageView) view.findViewById(R.id.newsImage);
        // The picture's own params are changed in place to full screen width and half the screen
        // height.
        ViewGroup.LayoutParams linearParams = movieImage.getLayoutParams();
        linearParams.height = CommonConstant.heightPixels / 2;
        linearParams.width =CommonConstant.widthPixels;
        
        movieImage.setLayoutParams(linearParams);
        movieImage.setMaxHeight(CommonConstant.heightPixels / 2);
        movieImage.setMaxWidth(CommonConstant.widthPixels);
        // With FIT_XY the bitmap is stretched to exactly fill these bounds, whatever its aspect
        // ratio.
        movieImage.setAdjustViewBounds(true);
        movieImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // displayImage loads in the background, so this catch only sees errors thrown while the
        // load is being started.
        try {
        	ImageLoader.getInstance().displayImage(HttpClientUtils.topPicUrl + data.get(position).getPicurl(),
                    movieImage, ExitApplication.options);
		} catch (OutOfMemoryError e) {
			if(ImageLoader.getInstance()!=null){
				ImageLoader.getInstance().clearMemoryCache();
			}
		} catch (Exception e) {
			if(ImageLoader.getInstance()!=null){
				ImageLoader.getInstance().clearMemoryCache();
			}
		}
    	
        // Kept outside the try so the title appears even when starting the image load throws.
        movieName.setText(data.get(position).getTitle());
        return view;

    }

}
