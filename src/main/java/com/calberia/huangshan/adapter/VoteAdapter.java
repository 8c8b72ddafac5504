/*
 * Feeds a list view of vote entries, optionally headed by a swipeable banner of featured entries.
 * When the featured list has entries, getView turns row 0 into a pager and shifts every other row
 * down by one into mList. Each binding of row 0 rebuilds the page images in viewList, which the
 * inner pageAdapter serves. Page changes arrive through onPageSelected, which updates the banner
 * title and top_position, and a single tap on the pager reads top_position to open the detail
 * screen for that featured entry. Each normal row shows a photo, a title, a summary cut to 30
 * characters and a status label that compares the current time with the entry's start and end
 * times.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.changping.com.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.entity.VoteBean;
import com.calberia.huangshan.libs.indicator.CirclePageIndicator;
import com.calberia.huangshan.utils.ListUtil;
import com.calberia.huangshan.utils.StringUtil;
import com.calberia.huangshan.view.ChildViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VoteAdapter extends BaseAdapter implements ViewPager.OnPageChangeListener{

    /**
     * Set only when row 0 is bound; onPageSelected writes the banner title through it.
     */
    TextView topTitle;
    private List<VoteBean> topList = new ArrayList<VoteBean>();
    private List<VoteBean> mList = new ArrayList<VoteBean>();
    /**
     * Page views shared with pageAdapter, one ImageView per featured entry in topList order, so a
     * page index is also a topList index.
     */
    private List<ImageView> viewList = new ArrayList<ImageView>();
    private Context mContext;
    private LayoutInflater mInflator;
    private View mListView;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Source tag set through setFrom; only travel and food are passed on to the detail screen, and
     * any other value is sent as news.
     */
    private String from = "";
    /**
     * Index into topList of the banner page last selected; the tap handler uses it to pick the
     * entry to open.
     */
    private int top_position = 0;
    SimpleDateFormat format;
    /**
     * Null or empty lists leave the empty defaults in place. Image options show the same
     * placeholder while loading, for an empty URL and on failure, use RGB_565 bitmaps and cache to
     * disk.
     */
    public VoteAdapter(Context pContext, List<VoteBean> topList, List<VoteBean> mList, View pListView) {
        mContext = pContext;
        if (ListUtil.isNotEmpty(topList)) {
            this.topList = topList;
        }
        if (ListUtil.isNotEmpty(mList)) {
            this.mList = mList;
        }
        mInflator = LayoutInflater.from(mContext);
        mListView = pListView;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_pic).showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
        imageLoader = ImageLoader.getInstance();
        // The pattern is 19 characters long, matching the substring(0,19) taken from the start and
        // end strings, so anything after the seconds is dropped before parsing.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * Returns the live backing list, so changes the caller makes to it show up on the next
     * refresh.
     */
    public List<VoteBean> getList(){
    	return mList;
    }

    @Override
    public int getCount() {
        if (ListUtil.isNotEmpty(topList)) {
            return mList != null && mList.size() > 0 ? mList.size() + 1 : 1;
        } else {
            return mList != null && mList.size() > 0 ? mList.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mList != null && mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Appends the new entries to the existing ones instead of replacing them, then asks the list
     * to redraw.
     */
    public  void notifyDataSetChanged(List<VoteBean> list){
    	 mList.addAll(list);
         super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder caches the child lookups so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.vote_item_layout, null);
            holder = new ViewHolder();

            holder.newsGallery = (ChildViewPager) convertView.findViewById(R.id.newsGallery);
            holder.indicator = (CirclePageIndicator) convertView.findViewById(R.id.indicator_news);

            holder.topLayout = (FrameLayout) convertView.findViewById(R.id.topLayout);
            holder.topTitle = (TextView) convertView.findViewById(R.id.topTitle);

            holder.downLayout = (LinearLayout) convertView.findViewById(R.id.downLayout);
            holder.downImageView = (ImageView) convertView.findViewById(R.id.downImageView);
            holder.downTextViewTitle = (TextView) convertView.findViewById(R.id.downTextViewTitle);
            holder.downTextViewContent = (TextView) convertView.findViewById(R.id.downTextViewContent);
            holder.downTextViewTime = (TextView) convertView.findViewById(R.id.downTextViewTime);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (ListUtil.isNotEmpty(topList)) {
            // with top items, row 0 is the banner pager and the list rows follow it
            if (position == 0) {
                // Remembered so that later page changes can retitle the banner.
                topTitle = holder.topTitle;
                holder.downLayout.setVisibility(View.GONE);
                if (ListUtil.isNotEmpty(topList)) {
                	// Cleared before refilling so that rebinding row 0 does not append duplicate
                	// pages.
                	viewList.clear();
                    holder.topLayout.setVisibility(View.VISIBLE);
                    for (VoteBean newsBean : topList) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                         // Entries without a photo get the launcher icon, centered, instead of a
                         // loaded image.
                         if (StringUtil.isNotEmpty(newsBean.getPhoto())) {
                             imageLoader.displayImage(newsBean.getPhoto(), imageView, options);
                         } else {
                             imageView.setScaleType(ImageView.ScaleType.CENTER);
                             imageView.setImageResource(R.drawable.ic_launcher);
                         }
                        viewList.add(imageView);
                    }
                    // The banner starts on the first featured entry, so that entry's title is
                    // shown first.
                    topTitle.setText(topList.get(0).getTitle());
                    holder.newsGallery.setAdapter(pageAdapter);
                    // setAdapter puts the pager back on its first page; the tapped page follows it.
                    top_position = 0;
                    holder.indicator.setViewPager(holder.newsGallery);
                    // Page changes reach this adapter through the indicator, which was attached to
                    // the pager on the line above.
                    holder.indicator.setOnPageChangeListener(this);
                    holder.newsGallery.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

                        @Override
                        public void onSingleTouch(View view) {
                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                            // Sends the featured entry under the current page, which
                            // onPageSelected keeps in top_position.
                            intent.putExtra("newsBean", topList.get(top_position));
                            // The literal comes first in each equals call, so a null from still
                            // falls through to news.
                            if("travel".equals(from) || "food".equals(from)){
                         	   intent.putExtra("toFlag",from);
                            }else{
                         	   intent.putExtra("toFlag","news");
                            }
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    holder.topLayout.setVisibility(View.GONE);
                }
            } else {
                // List rows are offset by one because row 0 holds the banner: row 3 shows mList
                // entry 2.
                final VoteBean voteBean = mList.get(position - 1);
                holder.topLayout.setVisibility(View.GONE);
                holder.downLayout.setVisibility(View.VISIBLE);
                // Without a photo the whole image container is hidden, unlike the no-banner
                // branch, which shows the launcher icon instead.
                if (StringUtil.isNotEmpty(voteBean.getPhoto())) {
                    holder.relativeLayout.setVisibility(View.VISIBLE);
                    String url = voteBean.getPhoto();
                    holder.downImageView.setTag(url);
                    imageLoader.displayImage(url, holder.downImageView, options);
                } else {
                    holder.relativeLayout.setVisibility(View.GONE);
                }
                holder.downTextViewTitle.setText(voteBean.getTitle());
                String content = voteBean.getSummary();
                // A summary longer than 30 characters is cut to its first 30 and given three dots,
                // so a 45-character summary shows 30 characters plus the dots.
                if (content.length() > 30) {
                    holder.downTextViewContent.setText(content.subSequence(0, 30) + "...");
                } else {
                    holder.downTextViewContent.setText(content);
                }
                Date starttime = null;
                Date endtime = null;
                Date now_time = null;
                try {
                    // Only the first 19 characters, the length of the pattern, are parsed; a
                    // shorter or malformed string throws and is caught below.
                    starttime = format.parse(voteBean.getStarttime().substring(0,19));
                    endtime = format.parse(voteBean.getEndtime().substring(0,19));
                    now_time = new Date();
                } catch (Exception e) {
                    // Parse failures are reported with a short toast as well as logged; the
                    // no-banner branch only logs them.
                    Toast.makeText(mContext,"\u6295\u7968\u65e5\u671f\u6642\u9593\u683c\u5f0f\u932f\u8aa4\uff01",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // If either date failed to parse, this branch is skipped and the status stays blank.
                holder.downTextViewTime.setText("");
                if (starttime != null && endtime != null) {
                    // Before the start gives black text, between start and end gives red, and
                    // after the end gives gray. At an instant equal to start or end no branch
                    // matches and the label stays blank.
                    if (now_time.before(starttime)) {
                        holder.downTextViewTime.setText("\u5373\u5c07\u958b\u59cb");
                        holder.downTextViewTime.setTextColor(Color.BLACK);
                    } else if (now_time.after(starttime) && now_time.before(endtime)) {
                        holder.downTextViewTime.setText("\u6b63\u5728\u9032\u884c");
                        holder.downTextViewTime.setTextColor(Color.RED);
                    } else if (now_time.after(endtime)) {
                        holder.downTextViewTime.setText("\u5df2\u7d50\u675f");
                        holder.downTextViewTime.setTextColor(Color.GRAY);
                    }
                }
            }
        } else {
            // Without featured entries, positions map straight onto mList.
            final VoteBean voteBean = mList.get(position);
            holder.topLayout.setVisibility(View.GONE);
            holder.downLayout.setVisibility(View.VISIBLE);
            if (StringUtil.isNotEmpty(voteBean.getPhoto())) {
                String url = voteBean.getPhoto();
                // The scale type is set in both branches because a recycled view may still carry
                // the other one: FIT_XY stretches a loaded photo, and FIT_CENTER shows the
                // launcher icon.
                holder.downImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.downImageView.setTag(url);
                imageLoader.displayImage(url, holder.downImageView, options);
            } else {
                holder.downImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.downImageView.setImageResource(R.drawable.ic_launcher);
            }
            holder.downTextViewTitle.setText(voteBean.getTitle());
            String content = voteBean.getSummary();
            // Same 30-character cut as the banner branch; the end ellipsis also applies if the
            // text overflows the view.
            if (content.length() > 30) {
                holder.downTextViewContent.setText(content.subSequence(0, 30) + "...");
                holder.downTextViewContent.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.downTextViewContent.setText(content);
                holder.downTextViewContent.setEllipsize(TextUtils.TruncateAt.END);
            }
            Date starttime = null;
            Date endtime = null;
            Date now_time = null;
            try {
                starttime = format.parse(voteBean.getStarttime().substring(0,19));
                endtime = format.parse(voteBean.getEndtime().substring(0,19));
                now_time = new Date();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared first so that a recycled row does not keep the previous entry's status when
            // the dates fail to parse.
            holder.downTextViewTime.setText("");
            if (starttime != null && endtime != null) {
                if (now_time.before(starttime)) {
                    holder.downTextViewTime.setText("\u5373\u5c06\u5f00\u59cb");
                    holder.downTextViewTime.setTextColor(Color.BLACK);
                } else if (now_time.after(starttime) && now_time.before(endtime)) {
                    holder.downTextViewTime.setText("\u6b63\u5728\u8fdb\u884c");
                    holder.downTextViewTime.setTextColor(Color.RED);
                } else if (now_time.after(endtime)) {
                    holder.downTextViewTime.setText("\u5df2\u7d50\u675f");
                    holder.downTextViewTime.setTextColor(Color.GRAY);
                }
            }
        }
        return convertView;
    }

    /**
     * Serves the banner pages straight from viewList. Each page view is its own key object, which
     * is why isViewFromObject compares by identity.
     */
    private PagerAdapter pageAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View pArg0, Object pArg1) {
            return pArg0 == pArg1;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewList.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so after a restore the pager starts over from the current
            // viewList.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    };


    /**
     * Holds the views of both the banner part and the normal-row part of the shared layout.
     */
    class ViewHolder {
        ChildViewPager newsGallery;
        CirclePageIndicator indicator;
        FrameLayout topLayout;
        TextView topTitle;

        LinearLayout downLayout;
        ImageView downImageView;
        TextView downTextViewTitle;
        TextView downTextViewContent;
        TextView downTextViewTime;
        RelativeLayout relativeLayout;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        topTitle.setText(topList.get(position).getTitle());
        top_position = position;
    }
    
    /**
     * The tap handler reads from at the moment of the tap, not when the row is bound, so a later
     * call still affects banner rows already shown.
     */
    public void setFrom(String from) {
        this.from = from;
    }
}
