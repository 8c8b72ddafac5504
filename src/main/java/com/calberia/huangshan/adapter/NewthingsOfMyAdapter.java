/*
 * Builds the rows of a news list in which an optional first row holds an image carousel fed by
 * topList and the other rows show mList entries. When topList has entries, binding row 0 rebuilds
 * the shared viewList of ImageViews and hands it to the inner pageAdapter. It also attaches a
 * circle indicator whose page changes come back to onPageSelected to update the carousel title.
 * Every later row is shifted by one, so row n shows mList entry n-1. Without top entries, rows map
 * straight to mList and also show a time and a review status, and all images load asynchronously
 * through one ImageLoader with placeholder pictures.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.changping.com.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.entity.NewthingsBean;
import com.calberia.huangshan.libs.indicator.CirclePageIndicator;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.ListUtil;
import com.calberia.huangshan.view.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

public class NewthingsOfMyAdapter extends BaseAdapter implements ViewPager.OnPageChangeListener {
	private Context mContext;
	/**
	 * Carousel entries; replaced by the constructor argument only when that list is non-empty, so
	 * this field is never null.
	 */
	private List<NewthingsBean> topList = new ArrayList<NewthingsBean>();
	/**
	 * Regular rows; a non-empty constructor list is kept as the same object, so later appends
	 * through notifyDataSetChanged(List) also grow the caller's list.
	 */
	private List<NewthingsBean> mList = new ArrayList<NewthingsBean>();
	private LayoutInflater mInflator;
	/**
	 * 顶部轮播的内容
	 */
	private List<ImageView> viewList = new ArrayList<ImageView>();
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private String from = "";
	
	public List<NewthingsBean> getList() {
		return mList;
	}
	
	/**
	 * Title view of the carousel row, captured when row 0 is bound so that onPageSelected can
	 * change it; null until that first bind.
	 */
	TextView topTitle;
	private int top_position = 0;
	
	/**
	 * A null or empty list leaves the matching initial empty list in place.
	 */
	public NewthingsOfMyAdapter(Context pContext,
			List<NewthingsBean> topList, List<NewthingsBean> mList) {

		this.mContext = pContext;

		if (ListUtil.isNotEmpty(topList)) {
			this.topList = topList;
		}
		
		if (ListUtil.isNotEmpty(mList)) {
			this.mList = mList;
		}

		mInflator = LayoutInflater.from(mContext);
		// default_pic5 stands in while loading, for an empty URI and on failure; RGB_565 decodes
		// at 2 bytes per pixel, and results are cached on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_pic5)
				.showImageForEmptyUri(R.drawable.default_pic5).showImageOnFail(R.drawable.default_pic5)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
				.build();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {

		// One extra row for the carousel when there are top entries: 2 top items and 3 regular
		// ones give 4 rows, top items alone give 1, and with no top items the count is mList's
		// size or 0.
		if(ListUtil.isNotEmpty(topList)){
			
			if(mList!=null&&mList.size()>0){
				return (mList.size()+1);
			}
			
			return 1;
		}else {
			
			if(mList!=null&&mList.size()>0){
				return mList.size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(mList!=null&&mList.size()>0){
			return mList.get(position);
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void notifyDataSetChanged(List<NewthingsBean> list){
		// Appends instead of replacing, so further loads extend the list; the base notification
		// then has the ListView bind its rows again.
		mList.addAll(list);
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Every row inflates the same layout holding both the carousel part and the regular part,
		// and visibility chooses which one shows; the holder in the tag spares findViewById on
		// recycled rows.
		if (convertView == null) {

			convertView = mInflator.inflate(R.layout.newthings_my_item_layout,
					null);
			holder = new ViewHolder();

			holder.newsGallery = (ChildViewPager) convertView
					.findViewById(R.id.newsGallery);
			holder.indicator = (CirclePageIndicator) convertView
					.findViewById(R.id.indicator_news);
			holder.topLayout = (FrameLayout) convertView.findViewById(R.id.topLayout);
			holder.topTitle = (TextView) convertView.findViewById(R.id.topTitle);
			
			holder.downLayout = (LinearLayout)  convertView.findViewById(R.id.downLayout);

			holder.downImageView = (ImageView)  convertView.findViewById(R.id.downImageView);
			holder.downTextViewTitle = (TextView)  convertView.findViewById(R.id.downTextViewTitle);
			holder.downTextViewTime = (TextView)  convertView.findViewById(R.id.downTextViewTime);
			holder.downTextViewContent = (TextView)  convertView.findViewById(R.id.downTextViewContent);
			holder.relativeLayout = (RelativeLayout)  convertView.findViewById(R.id.relativeLayout);

			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(ListUtil.isNotEmpty(topList)){
			// Row 0 shows only the carousel part and hides the regular part.
			if(position==0){
				
				topTitle = holder.topTitle;
				holder.downLayout.setVisibility(View.GONE);
				
				if(ListUtil.isNotEmpty(topList)){

					// Rebuilt on each bind of row 0; clearing first keeps exactly one view per top
					// entry, which pageAdapter's count and page positions depend on.
					viewList.clear();
					holder.topLayout.setVisibility(View.VISIBLE);

					for (NewthingsBean newsBean : topList) {

						ImageView imageView = new ImageView(mContext);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						
						if(!CommonUtils.isNull(newsBean.getPhoto())) {
							imageLoader.displayImage(newsBean.getPhoto(), imageView, options);
						} else {
							// With no photo URL, the launcher icon is shown centered and no load
							// is started.
							imageView.setScaleType(ImageView.ScaleType.CENTER);
							imageView.setImageResource(R.drawable.ic_launcher);
						}

						viewList.add(imageView);
					}
					
					// Starts with the first entry's title; later pages update it through
					// onPageSelected.
					topTitle.setText(topList.get(0).getTitle());
					holder.newsGallery.setAdapter(pageAdapter);
					holder.indicator.setViewPager(holder.newsGallery);// 符号显示
					// This adapter is the page listener, so every page selection reaches
					// onPageSelected.
					holder.indicator.setOnPageChangeListener(this);
					
					holder.newsGallery.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
						@Override
						public void onSingleTouch(View v) {
						}
					});
				}else {
					holder.topLayout.setVisibility(View.GONE);
				}
				
			}else {
				
				// Shifted because row 0 is the carousel: row 3 shows mList entry 2.
				NewthingsBean newsBean = mList.get(position-1);
				holder.topLayout.setVisibility(View.GONE);
				holder.downLayout.setVisibility(View.VISIBLE);

				if(!CommonUtils.isNull(newsBean.getPhoto())) {
					
					// With a photo, the image container is shown and the URL is stored as the
					// view's tag before loading; without one, the whole container is hidden so the
					// text takes its place.
					holder.relativeLayout.setVisibility(View.VISIBLE);
					String url = newsBean.getPhoto();
					holder.downImageView.setTag(url);
					imageLoader.displayImage(url, holder.downImageView, options);
					
				} else {
					holder.relativeLayout.setVisibility(View.GONE);
				}
				
				holder.downTextViewTitle.setText(newsBean.getTitle());
				
				String content = newsBean.getContent();
				// Text over 30 characters is cut: a 45-character content shows its first 30
				// characters followed by three dots.
				if(content.length() > 30){
					holder.downTextViewContent.setText(content.subSequence(0, 30) + "...");
				}else
					holder.downTextViewContent.setText(content);
			}
		}else {

			// No carousel here, so row n maps directly to mList entry n.
			NewthingsBean newsBean = mList.get(position);
			holder.topLayout.setVisibility(View.GONE);
			holder.downLayout.setVisibility(View.VISIBLE);
			
			if(!CommonUtils.isNull(newsBean.getPhoto())) {
				
				String url = newsBean.getPhoto();
				// The scale type is set on every bind because a recycled view may still carry
				// FIT_CENTER from a row that showed the placeholder.
				holder.downImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.downImageView.setTag(url);
				imageLoader.displayImage(url, holder.downImageView, options);
				
			} else {
				holder.downImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				holder.downImageView.setImageResource(R.drawable.default_pic5);
			}
			
			holder.downTextViewTitle.setText(newsBean.getTitle());
			holder.downTextViewTime.setText(newsBean.getTime());
			// Status "1" gets the reviewed label on blue and "0" the unreviewed label on grey; any
			// other status sets neither, so the view keeps what it last showed.
			if(newsBean.getStatus().equals("1")){
				holder.downTextViewContent.setText("已审核");
				holder.downTextViewContent.setBackgroundColor(Color.parseColor("#39A8F0"));
			}else if(newsBean.getStatus().equals("0")){
				holder.downTextViewContent.setText("未审核");
				holder.downTextViewContent.setBackgroundColor(Color.parseColor("#e0e0e0"));
			}
		}

		return convertView;
	}

	/**
	 * Child views of one row, covering both the carousel part and the regular part of the shared
	 * layout.
	 */
	class ViewHolder {
		
		RelativeLayout relativeLayout;
		
		ChildViewPager newsGallery;
		CirclePageIndicator indicator;
		FrameLayout topLayout;
		TextView topTitle;
		
		LinearLayout downLayout;//下边布局
		ImageView downImageView; //下边图片
		TextView downTextViewTitle;//下边标题
		TextView downTextViewTime;//下边时间
		TextView downTextViewContent;//下边内容
		
	}
	
	/**
	 * 广告栏
	 */
	private PagerAdapter pageAdapter = new PagerAdapter() {
		
		// instantiateItem returns the page view itself, so identity is enough to match a page to
		// its view.
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;

		}

		@Override
		public int getCount() {
			// Follows viewList, which getView fills each time row 0 is bound.
			return viewList.size();
		}

		// Pages are not created here; the prepared ImageView for the position is taken from
		// viewList and added to the pager.
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(viewList.get(position));
			return viewList.get(position);

		}

		// Removes the same viewList entry that instantiateItem added for this position.
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(viewList.get(position));

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	/**
	 * Shows the title of the top entry at the selected page, which relies on row 0 having been
	 * bound so topTitle is set, and on page positions matching topList because viewList has one
	 * view per top entry.
	 */
	@Override
	public void onPageSelected(int position) {
		topTitle.setText(topList.get(position).getTitle());
		top_position = position;
	}
	
	public void setFrom(String from){
		this.from = from;
	}
}
