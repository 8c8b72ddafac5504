/*
 * Adapts two news lists to a ListView. When topList is non-empty, row 0 is a header carousel: a
 * ViewPager over topList photos, with a circle indicator, title and summary, and every later row
 * reads mList shifted by one. Otherwise rows map straight onto mList. Each item row shows one of
 * three layouts: a three-image strip when photo2 or photo3 is set, a single-picture layout when
 * only photo is set, or a text-only layout. Binding row 0 stores its title and summary views in
 * fields and resets top_position, which onPageSelected then updates, so a tap on the pager opens
 * the detail screen for the page on display.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.libs.indicator.CirclePageIndicator;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.ListUtil;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.view.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Row count depends on topList: when it has items, one extra header row comes before the mList
 * rows. The class also receives the carousel's page-change events through its OnPageChangeListener
 * methods.
 */
public class NewsAdapter extends BaseAdapter implements ViewPager.OnPageChangeListener {
    private static final String TAG = "NewsAdapter";
    private Context mContext;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private LayoutInflater mInflator;
    /**
     * Both lists start empty and are replaced only by non-empty constructor arguments, so a null
     * or empty argument leaves an empty list rather than null. A non-empty argument is kept by
     * reference, so later appends also change the caller's list.
     */
    private List<NewsEntity> topList = new ArrayList<NewsEntity>();
    private List<NewsEntity> mList = new ArrayList<NewsEntity>();
    /**
     * Holds one ImageView per carousel page. It is rebuilt each time row 0 is bound, and
     * pageAdapter reads it by page index.
     */
    private List<ImageView> viewList = new ArrayList<ImageView>();
    private String from = "";
    private int screenWidth;// 手机屏幕宽度
    /**
     * picParams and picParams2 share one computed size, and picParams2 adds a right margin of 8dp.
     * The first two thumbnails use picParams2 and the last uses picParams, so only the gaps
     * between images get spacing.
     */
    private LinearLayout.LayoutParams picParams, picParams2;// 三张图片参数

    public NewsAdapter(Context pContext, List<NewsEntity> topList, List<NewsEntity> mList) {
        this.mContext = pContext;
        if (ListUtil.isNotEmpty(topList)) {
            this.topList = topList;
        }

        if (ListUtil.isNotEmpty(mList)) {
            this.mList = mList;
        }
        mInflator = LayoutInflater.from(mContext);

        // The same placeholder shows while loading, for an empty URI and on failure, so rows with
        // missing photos still get an image. RGB_565 stores 2 bytes per pixel instead of 4 for
        // ARGB_8888, which lowers memory use for the many thumbnails.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();

        imageLoader = ImageLoader.getInstance();

        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // 36dp is taken from the screen width and the remainder is split into thirds. For example,
        // at 1080px wide and density 3, 36dp is 108px, so each thumbnail is (1080-108)/3 = 324px
        // wide and 324*3/4 = 243px tall.
        int picWidth = (screenWidth - CommonUtils.dp2px(mContext, 12 + 8 + 8 + 8)) / 3;
        picParams = new LinearLayout.LayoutParams(picWidth, (picWidth * 3 / 4));
        picParams2 = new LinearLayout.LayoutParams(picWidth, (picWidth * 3 / 4));
        picParams2.setMargins(0, 0, CommonUtils.dp2px(mContext, 8), 0);
    }

    public List<NewsEntity> getList() {
        return mList;
    }

    /**
     * Examples: with topList non-empty and 5 mList items the count is 6, and with mList empty it
     * is 1 (the header alone). With topList empty the count is mList's size, or 0.
     */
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
        // Returns null when mList is empty; otherwise it indexes mList with the raw position.
        return mList != null && mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends the list instead of replacing the data, so it suits loading further pages. The
     * argument must not be null, because addAll throws NullPointerException on null.
     */
    public void notifyDataSetChanged(List<NewsEntity> list) {
        mList.addAll(list);
        super.notifyDataSetChanged();
    }

    /**
     * These hold the header's title and summary views, captured when row 0 is bound.
     * onPageSelected writes to them, so they stay null until the header row has been bound at
     * least once.
     */
    TextView topTitle, topSummaryTv;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtils.i(TAG, "getView重新刷新...");
        final ViewHolder holder;
        // A new row inflates the full layout once and caches every child view in a ViewHolder kept
        // as the tag. Recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.news_item_layout, null);
            holder = new ViewHolder();
            holder.newsGallery = (ChildViewPager) convertView.findViewById(R.id.newsGallery);
            holder.indicator = (CirclePageIndicator) convertView.findViewById(R.id.indicator_news);
            holder.topLayout = (FrameLayout) convertView.findViewById(R.id.topLayout);
            holder.topTitle = (TextView) convertView.findViewById(R.id.topTitle);
            holder.topSummaryTv = (TextView) convertView.findViewById(R.id.top_summary_tv);
            holder.downLayout = (LinearLayout) convertView.findViewById(R.id.downLayout);
            holder.downImageView = (ImageView) convertView.findViewById(R.id.downImageView);
            holder.downTextViewTitle = (TextView) convertView.findViewById(R.id.downTextViewTitle);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
            holder.videoFlagImg = (ImageView) convertView.findViewById(R.id.video_flag_img);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.numsTv = (TextView) convertView.findViewById(R.id.nums_tv);

            holder.downNormalLayout = (LinearLayout) convertView.findViewById(R.id.downNormalLayout);
            holder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.images_layout);
            holder.imagesTitleTv = (TextView) convertView.findViewById(R.id.images_title_tv);
            holder.images1Img = (ImageView) convertView.findViewById(R.id.images1_img);
            holder.images2Img = (ImageView) convertView.findViewById(R.id.images2_img);
            holder.images3Img = (ImageView) convertView.findViewById(R.id.images3_img);
            holder.imagesDateTv = (TextView) convertView.findViewById(R.id.images_date_tv);

            holder.noPictureLayout = (RelativeLayout) convertView.findViewById(R.id.no_picture_layout);
            holder.noPictureTitleTv = (TextView) convertView.findViewById(R.id.no_picture_title_tv);
            holder.noPictureDateTv = (TextView) convertView.findViewById(R.id.no_picture_date_tv);
            holder.noPictureNumsTv = (TextView) convertView.findViewById(R.id.no_picture_nums_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Thumbnail params are set again on every bind because the row may be recycled. The third
        // image gets the version with no right margin.
        holder.images1Img.setLayoutParams(picParams2);
        holder.images2Img.setLayoutParams(picParams2);
        holder.images3Img.setLayoutParams(picParams);

        // The header and item rows share one layout, so each branch below sets the visibility of
        // both topLayout and downLayout. A recycled header row must not keep showing the carousel,
        // and the reverse holds too.
        if (ListUtil.isNotEmpty(topList)) {
            if (position == 0) {
                topTitle = holder.topTitle;
                topSummaryTv = holder.topSummaryTv;
                holder.downLayout.setVisibility(View.GONE);
                if (ListUtil.isNotEmpty(topList)) {
                    // viewList is cleared before refilling so that the pager's page count and
                    // order match topList exactly. Each bind of row 0 creates fresh ImageViews.
                    viewList.clear();
                    holder.topLayout.setVisibility(View.VISIBLE);
                    for (final NewsEntity newsBean : topList) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // A missing photo gets the placeholder centred without cropping. Otherwise
                        // ImageLoader fills the view, using CENTER_CROP.
                        if (!CommonUtils.isNull(newsBean.getPhoto())) {
                            imageLoader.displayImage(newsBean.getPhoto(), imageView, options);
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                            imageView.setImageResource(R.drawable.default_pic);
                        }
                        // Each page's listener captures its own newsBean, so a tap on an image
                        // opens the detail screen for that image's entry.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                                intent.putExtra("newsBean", newsBean);
                                mContext.startActivity(intent);
                            }
                        });

                        viewList.add(imageView);
                    }

                    // Header text starts from the first top entry, because the pager shows page 0
                    // after setAdapter.
                    topTitle.setText(topList.get(0).getTitle());

                    if (null == topSummaryTv) {
                        System.out.println("null == topSummaryTv");
                    }
                    if (null == topList.get(0)) {
                        System.out.println("null == topList.get(0)");
                    }

                    String tempSummary = topList.get(0).getSummary();
                    topSummaryTv.setText(!(CommonUtils.isNull(tempSummary)) ? tempSummary.trim() : "");

                    holder.newsGallery.setAdapter(pageAdapter);
                    // setAdapter puts the pager back on its first page; the tapped page follows it.
                    top_position = 0;

                    holder.indicator.setViewPager(holder.newsGallery);
                    // Pager height is three quarters of the screen width; for example, a 1080px
                    // screen gives a 1080x810 carousel.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth * 3 / 4);
                    holder.newsGallery.setLayoutParams(layoutParams);
                    // This adapter's onPageSelected is registered with the indicator that was just
                    // attached to the pager. This keeps the header text and top_position in step
                    // with swipes.
                    holder.indicator.setOnPageChangeListener(NewsAdapter.this);

                    // A single tap on the pager opens the entry at top_position, the last page
                    // reported selected. The activity receives the NewsEntity as the extra
                    // "newsBean".
                    holder.newsGallery.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

                        @Override
                        public void onSingleTouch(View v) {
                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                            intent.putExtra("newsBean", topList.get(top_position));
                            mContext.startActivity(intent);
                        }
                    });

                } else {
                    holder.topLayout.setVisibility(View.GONE);
                }
            } else {
                // Subtracts one because row 0 is the header, so row 1 shows mList[0].
                final NewsEntity newsBean = mList.get(position - 1);
                String photo = newsBean.getPhoto();
                String photo2 = newsBean.getPhoto2();
                String photo3 = newsBean.getPhoto3();
                // Picks the layout from which photos are set. Example: photo only gives the
                // single-picture layout, no photo at all gives the text-only layout, and any
                // photo2 or photo3 gives the three-image strip.
                if (CommonUtils.isNull(photo2) && CommonUtils.isNull(photo3)) {
                    if (!CommonUtils.isNull(photo)) {
                        holder.downNormalLayout.setVisibility(View.VISIBLE);
                        holder.noPictureLayout.setVisibility(View.GONE);
                    } else {
                        holder.downNormalLayout.setVisibility(View.GONE);
                        holder.noPictureLayout.setVisibility(View.VISIBLE);
                    }
                    holder.imagesLayout.setVisibility(View.GONE);
                } else {
                    holder.imagesLayout.setVisibility(View.VISIBLE);
                    holder.downNormalLayout.setVisibility(View.GONE);
                    holder.noPictureLayout.setVisibility(View.GONE);

                    holder.imagesTitleTv.setText(newsBean.getTitle());

                    // All three loads run even when a URL is empty, and the options then show the
                    // placeholder in that slot.
                    imageLoader.displayImage(photo, holder.images1Img, options);
                    imageLoader.displayImage(photo2, holder.images2Img, options);
                    imageLoader.displayImage(photo3, holder.images3Img, options);

                    holder.imagesDateTv.setText(newsBean.getDate() + "");
                }

                // The date text goes into both the picture and text-only layouts, and its
                // visibility follows the isNull check, so an empty date hides both views.
                String date = newsBean.getDate();
                holder.dateTv.setText(date + "");
                holder.noPictureDateTv.setText(date + "");
                if (!CommonUtils.isNull(date)) {
                    holder.dateTv.setVisibility(View.VISIBLE);
                    holder.noPictureDateTv.setVisibility(View.VISIBLE);
                } else {
                    holder.dateTv.setVisibility(View.GONE);
                    holder.noPictureDateTv.setVisibility(View.GONE);
                }
                // When the entry has a live URL, the count views are hidden in both layouts.
                // Otherwise they show the scan count, or are hidden when that is empty.
                String liveUrl = newsBean.getLive_url();
                if (CommonUtils.isNull(liveUrl)) {
                    String nums = newsBean.getScanNum();
                    holder.numsTv.setText(nums + "");
                    holder.numsTv.setVisibility(CommonUtils.isNull(nums) ? View.GONE : View.VISIBLE);
                    holder.noPictureNumsTv.setText(nums + "");
                    holder.noPictureNumsTv.setVisibility(CommonUtils.isNull(nums) ? View.GONE : View.VISIBLE);
                } else {
                    holder.numsTv.setVisibility(View.GONE);
                    holder.noPictureNumsTv.setVisibility(View.GONE);
                }

                holder.topLayout.setVisibility(View.GONE);
                holder.downLayout.setVisibility(View.VISIBLE);
                // The tag holds the URL only when one exists. displayImage runs either way, and
                // the options supply the placeholder for an empty URL.
                String url = newsBean.getPhoto();
                if (!CommonUtils.isNull(url)) {
                    holder.downImageView.setTag(url);
                }
                imageLoader.displayImage(url, holder.downImageView, options);
                holder.downTextViewTitle.setText(newsBean.getTitle());
                holder.noPictureTitleTv.setText(newsBean.getTitle());
            }
        } else {
            // Without a header, the position indexes mList directly, and each row is bound as in
            // the header case above.
            final NewsEntity newsBean = mList.get(position);
            String photo = newsBean.getPhoto();
            String photo2 = newsBean.getPhoto2();
            String photo3 = newsBean.getPhoto3();
            if (CommonUtils.isNull(photo2) && CommonUtils.isNull(photo3)) {
                if (!CommonUtils.isNull(photo)) {
                    holder.downNormalLayout.setVisibility(View.VISIBLE);
                    holder.noPictureLayout.setVisibility(View.GONE);
                } else {
                    holder.downNormalLayout.setVisibility(View.GONE);
                    holder.noPictureLayout.setVisibility(View.VISIBLE);
                }
                holder.imagesLayout.setVisibility(View.GONE);
            } else {
                holder.imagesLayout.setVisibility(View.VISIBLE);
                holder.downNormalLayout.setVisibility(View.GONE);
                holder.noPictureLayout.setVisibility(View.GONE);

                holder.imagesTitleTv.setText(newsBean.getTitle());

                imageLoader.displayImage(photo, holder.images1Img, options);
                imageLoader.displayImage(photo2, holder.images2Img, options);
                imageLoader.displayImage(photo3, holder.images3Img, options);

                holder.imagesDateTv.setText(newsBean.getDate() + "");
            }

            String date = newsBean.getDate();
            holder.dateTv.setText(date + "");
            holder.noPictureDateTv.setText(date + "");
            if (!CommonUtils.isNull(date)) {
                holder.dateTv.setVisibility(View.VISIBLE);
                holder.noPictureDateTv.setVisibility(View.VISIBLE);
            } else {
                holder.dateTv.setVisibility(View.GONE);
                holder.noPictureDateTv.setVisibility(View.GONE);
            }
            String liveUrl = newsBean.getLive_url();
            if (CommonUtils.isNull(liveUrl)) {
                String nums = newsBean.getScanNum();
                holder.numsTv.setText(nums + "");
                holder.noPictureNumsTv.setText(nums + "");
                LogUtils.i(TAG, "nums->" + nums);
                holder.numsTv.setVisibility(CommonUtils.isNull(nums) ? View.GONE : View.VISIBLE);
                holder.noPictureNumsTv.setVisibility(CommonUtils.isNull(nums) ? View.GONE : View.VISIBLE);
            } else {
                holder.numsTv.setVisibility(View.GONE);
                holder.noPictureNumsTv.setVisibility(View.GONE);
            }
            LogUtils.i(TAG, "holder.numsTv");
            holder.topLayout.setVisibility(View.GONE);
            holder.downLayout.setVisibility(View.VISIBLE);
            // Both scale settings are set on each bind because rows are recycled. A photo
            // stretches to FIT_XY with adjusted bounds, while the placeholder uses FIT_CENTER.
            if (!CommonUtils.isNull(newsBean.getPhoto())) {
                String url = newsBean.getPhoto();
                holder.downImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.downImageView.setAdjustViewBounds(true);
                holder.downImageView.setTag(url);
                imageLoader.displayImage(url, holder.downImageView, options);
            } else {
                holder.downImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.downImageView.setImageResource(R.drawable.default_pic);
            }
            holder.downTextViewTitle.setText(newsBean.getTitle());
            holder.noPictureTitleTv.setText(newsBean.getTitle());
        }
        return convertView;
    }

    /**
     * Serves viewList as carousel pages. Each page's key object is its ImageView itself, so
     * isViewFromObject is an identity check.
     */
    private PagerAdapter pageAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        // Adds the prebuilt view for this index to the pager and returns it as the page key;
        // destroyItem removes the same view by index.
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
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        // Returning null means the pager keeps no adapter state across saves, and restoreState
        // does nothing.
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    };

    /**
     * Caches every child view of news_item_layout, covering the header carousel, the
     * single-picture row, the three-image strip and the text-only row.
     */
    class ViewHolder {
        ChildViewPager newsGallery;
        CirclePageIndicator indicator;

        FrameLayout topLayout;
        TextView topTitle;
        TextView topSummaryTv;

        LinearLayout downLayout;
        ImageView downImageView;
        TextView downTextViewTitle;
        RelativeLayout relativeLayout;
        ImageView videoFlagImg;
        TextView dateTv;
        TextView numsTv;

        LinearLayout downNormalLayout;

        LinearLayout imagesLayout;
        TextView imagesTitleTv;
        ImageView images1Img;
        ImageView images2Img;
        ImageView images3Img;
        TextView imagesDateTv;

        RelativeLayout noPictureLayout;
        TextView noPictureTitleTv;
        TextView noPictureDateTv;
        TextView noPictureNumsTv;
    }

    /**
     * Required by OnPageChangeListener; only onPageSelected does any work in this class.
     */
    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * This is updated in onPageSelected and reset to 0 when row 0 is bound, and it indexes
     * topList. 0 matches the first page before any swipe.
     */
    private int top_position = 0;

    /**
     * Shows the title and trimmed summary of the selected top entry and records its index for the
     * tap handler. Example: swiping to page 2 shows topList[2], and a tap then opens topList[2].
     * It uses the header views captured when row 0 was bound.
     */
    public void onPageSelected(int position) {
        topTitle.setText(topList.get(position).getTitle());
        String tempSummary = topList.get(position).getSummary();
        topSummaryTv.setText(!(CommonUtils.isNull(tempSummary)) ? tempSummary.trim() : "");
        top_position = position;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * 进入图集浏览模式
     */
    public void launchImages(NewsEntity bean, int position) {
        // Opens the same detail screen as a carousel tap, but also adds the extra "type" with the
        // value "news" next to the entity.
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.putExtra("newsBean", bean);
        intent.putExtra("type", "news");
        mContext.startActivity(intent);
    }
}
