/*
 * Lays out news entries two per list row and opens the detail screen for whichever half is tapped.
 * setData keeps the given list and drops its first entry. getCount pairs the remaining entries,
 * rounding up, so an odd count ends with a row whose right half is invisible. getView binds entry
 * 2p to the left and 2p+1 to the right of row p and stores each NewsEntity in its half's tag,
 * which the click listeners read to start NewsDetailActivity. The channel id from setChannelId is
 * sent with every click, so it must be set before rows are tapped for the detail screen to receive
 * it.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<NewsEntity> data;
    private String mChannelId;
    private static final String TAG = "SpecialListAdapter";
    public SpecialListAdapter(Context context, ArrayList<NewsEntity> data) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        setData(data);
        imageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * The channel id is read only when a half is clicked, so a change applies to later clicks
     * without binding rows again.
     */
    public void setChannelId(String pChannelId) {
        mChannelId = pChannelId;
    }

    /**
     * A null list becomes a new empty list. A non-null list is kept as the same object and its
     * first entry is removed from it, so the caller's list shrinks as well: 7 entries leave 6,
     * that is 3 full rows.
     */
    public void setData(ArrayList<NewsEntity> pData) {
        if (null != pData) {
            data = pData;
        } else {
            data = new ArrayList<>();
        }
        if (null != pData && !pData.isEmpty()) {
            pData.remove(0);
        }
    }

    @Override
    public int getCount() {
        // Each row holds two entries, so the size is halved and rounded up: 6 entries give 3 rows,
        // 7 give 4, 0 gives 0.
        int dataSize = data.size();
        return dataSize % 2 == 0 ? dataSize / 2 : dataSize / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
       return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions mOptions;
    @Override
    public View getView(int position, View pView, ViewGroup pViewGroup) {
        SpecialListAdapter.ViewHolder viewHolder;
        // The ten child views are looked up once per inflated row and kept in a holder stored as
        // the tag.
        if (null == pView) {
            viewHolder = new SpecialListAdapter.ViewHolder();
            pView = mInflater.inflate(R.layout.special_list_item, null);
            viewHolder.leftLayout = pView.findViewById(R.id.left_layout);
            viewHolder.leftImg = (ImageView) pView.findViewById(R.id.left_img);
            viewHolder.leftTitleTv = (TextView) pView.findViewById(R.id.left_title_tv);
            viewHolder.leftTimeTv = (TextView) pView.findViewById(R.id.left_time_tv);
            viewHolder.leftSummaryTv = (TextView) pView.findViewById(R.id.left_summary_tv);

            viewHolder.rightLayout = pView.findViewById(R.id.right_layout);
            viewHolder.rightImg = (ImageView) pView.findViewById(R.id.right_img);
            viewHolder.rightTitleTv = (TextView) pView.findViewById(R.id.right_title_tv);
            viewHolder.rightTimeTv = (TextView) pView.findViewById(R.id.right_time_tv);
            viewHolder.rightSummaryTv = (TextView) pView.findViewById(R.id.right_summary_tv);
            pView.setTag(viewHolder);
        } else {
            viewHolder = (SpecialListAdapter.ViewHolder) pView.getTag();
        }
        //左边内容布局
        NewsEntity leftEntity = data.get(position * 2);
        // Index 2p is always within the list since getCount rounds up; the entry rides in the tag
        // until the half is clicked.
        viewHolder.leftLayout.setTag(leftEntity);
        String leftImg = leftEntity.getPhoto();
        imageLoader.displayImage(leftImg, viewHolder.leftImg, mOptions);
        viewHolder.leftTitleTv.setText("" + leftEntity.getTitle());
        String leftTime = leftEntity.getDate();
        viewHolder.leftTimeTv.setText(leftTime);
        // An empty or missing date makes the time view INVISIBLE, keeping its space in the layout.
        viewHolder.leftTimeTv.setVisibility(CommonUtils.isNull(leftTime) ? View.INVISIBLE : View.VISIBLE);
        viewHolder.leftSummaryTv.setText(CommonUtils.isNull(leftEntity.getSummary()) ? "" : leftEntity.getSummary());

        NewsEntity rightEntity = null;
        // The right entry exists only while 2p+1 is below the size; with 7 entries, row 3 would
        // need index 7 and has none.
        if (position * 2 + 1 < data.size()) {
            rightEntity = data.get(position * 2 + 1);
        }
        if (null == rightEntity) {
            // With no right entry, that half is made INVISIBLE and its space stays in the row.
            viewHolder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
            viewHolder.rightLayout.setTag(rightEntity);
            String rightImgUrl = rightEntity.getPhoto();
            imageLoader.displayImage(rightImgUrl, viewHolder.rightImg, mOptions);
            viewHolder.rightTitleTv.setText("" + rightEntity.getTitle());
            String rightTime = rightEntity.getDate();
            viewHolder.rightTimeTv.setText(rightTime);
            viewHolder.rightTimeTv.setVisibility(CommonUtils.isNull(rightTime) ? View.INVISIBLE : View.VISIBLE);
            viewHolder.rightSummaryTv.setText(CommonUtils.isNull(rightEntity.getSummary()) ? "" : rightEntity.getSummary());
        }
        // The tag is read at click time instead of capturing the entry, so a recycled row opens
        // the news it currently shows.
        viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsEntity entity = (NewsEntity) v.getTag();
                if (null != entity) {
                    LogUtils.i(TAG, "left newsEntity->" + entity);
                    // The detail screen receives the entity under newsBean, the fixed type news
                    // and the current channel id under channelid.
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("newsBean", entity);
                    intent.putExtra("type", "news");
                    intent.putExtra("channelid", mChannelId);
                    mContext.startActivity(intent);
                }
            }
        });
        viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsEntity entity = (NewsEntity) v.getTag();
                if (null != entity) {
                    LogUtils.i(TAG, "right newsEntity->" + entity);
                    // The right half sends the same three extras as the left half, differing only
                    // in the log line.
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("newsBean", entity);
                    intent.putExtra("type", "news");
                    intent.putExtra("channelid", mChannelId);
                    mContext.startActivity(intent);
                }
            }
        });
        return pView;
    }

    /**
     * Child views of the left and right halves of one row.
     */
    private class ViewHolder {
        private View leftLayout;
        private ImageView leftImg;
        private TextView leftTitleTv;
        private TextView leftTimeTv;
        private TextView leftSummaryTv;

        private View rightLayout;
        private ImageView rightImg;
        private TextView rightTitleTv;
        private TextView rightTimeTv;
        private TextView rightSummaryTv;
    }
}
