/*
 * Lays out channels two per list row and opens a channel list screen when either half is tapped.
 * setData keeps the given list but drops its first element, and the row count and pairs come from
 * what remains. getView puts entry 2p on the left of row p and entry 2p+1 on the right, and hides
 * the right half when that entry does not exist. Each half carries its Channel in its view tag,
 * and the click listeners read the tag to build the Intent.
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
import com.calberia.huangshan.activity.SingleListActivity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialChannelAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<Channel> data;
    private String mChannelId;
    private static final String TAG = "SpecialListAdapter";
    /**
     * The constructor goes through setData, so the first channel of the list passed in is removed
     * here too. Images fall back to default_pic while loading, for an empty URI and on failure,
     * and are cached in memory and on disk.
     */
    public SpecialChannelAdapter(Context context, List<Channel> data) {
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

    public void setChannelId(String pChannelId) {
        mChannelId = pChannelId;
    }

    /**
     * A null list becomes a new empty list and does not notify the list view. A non-null list is
     * kept as the same object and loses its first element, so the caller's list also shrinks: 5
     * channels leave 4 to show.
     */
    public void setData(List<Channel> pData) {
        if (null != pData) {
            data = pData;
        } else {
            data = new ArrayList<Channel>();
        }
        if (null != pData && !pData.isEmpty()) {
            pData.remove(0);
        }
    }

    @Override
    public int getCount() {
        // Two channels per row, rounded up: 4 channels give 2 rows, 5 give 3 with a lone left half
        // on the last row, and an empty list gives 0.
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
        SpecialChannelAdapter.ViewHolder viewHolder;
        // A newly inflated row caches its ten child views in a holder kept as the tag; a recycled
        // row takes the holder back from the tag.
        if (null == pView) {
            viewHolder = new SpecialChannelAdapter.ViewHolder();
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
            viewHolder = (SpecialChannelAdapter.ViewHolder) pView.getTag();
        }
        //左边内容布局
        Channel leftEntity = data.get(position * 2);
        // Because getCount rounds up, index 2p always exists for the left half; the Channel is
        // stored in the tag for the click listener.
        viewHolder.leftLayout.setTag(leftEntity);
        String leftImg = leftEntity.getPhoto();
        imageLoader.displayImage(leftImg, viewHolder.leftImg, mOptions);
        viewHolder.leftTitleTv.setText("" + leftEntity.getChannelName());
        String leftTime = leftEntity.getDate();
        viewHolder.leftTimeTv.setText(leftTime);
        // A missing date hides the time view with INVISIBLE, which keeps its space in the layout.
        viewHolder.leftTimeTv.setVisibility(CommonUtils.isNull(leftTime) ? View.INVISIBLE : View.VISIBLE);
        String leftSummary = leftEntity.getSummary();
        viewHolder.leftSummaryTv.setText(CommonUtils.isNull(leftSummary) ? "" : leftSummary);

        Channel rightEntity = null;
        // On the last row of an odd count, 2p+1 runs past the end: with 5 channels, row 2 would
        // need index 5, so the right entry stays null.
        if (position * 2 + 1 < data.size()) {
            rightEntity = data.get(position * 2 + 1);
        }
        if (null == rightEntity) {
            // INVISIBLE keeps the empty half's space, so the left half keeps its place in the row.
            viewHolder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
            viewHolder.rightLayout.setTag(rightEntity);
            String rightImgUrl = rightEntity.getPhoto();
            imageLoader.displayImage(rightImgUrl, viewHolder.rightImg, mOptions);
            viewHolder.rightTitleTv.setText("" + rightEntity.getChannelName());
            String rightTime = rightEntity.getDate();
            viewHolder.rightTimeTv.setText(rightTime);
            viewHolder.rightTimeTv.setVisibility(CommonUtils.isNull(rightTime) ? View.INVISIBLE : View.VISIBLE);
            String rightSummary = rightEntity.getSummary();
            viewHolder.rightSummaryTv.setText(CommonUtils.isNull(rightSummary) ? "" : rightSummary);
        }
        // Listeners are set again on each bind and read the Channel from the tag at click time, so
        // a recycled row opens the entry it currently shows.
        viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Channel entity = (Channel) v.getTag();
                if (null != entity) {
                    LogUtils.i(TAG, "left channel->" + entity);
                    // The tapped Channel goes to SingleListActivity under the extra key
                    // category_more.
                    Intent intent = new Intent(mContext, SingleListActivity.class);
                    intent.putExtra("category_more", entity);
                    mContext.startActivity(intent);
                }
            }
        });
        viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Channel entity = (Channel) v.getTag();
                if (null != entity) {
                    LogUtils.i(TAG, "right channel->" + entity);
                    Intent intent = new Intent(mContext, SingleListActivity.class);
                    intent.putExtra("category_more", entity);
                    mContext.startActivity(intent);
                }
            }
        });
        return pView;
    }

    /**
     * Child views of both halves of one row.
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
