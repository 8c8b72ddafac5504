/*
 * Shows Channel entries two per row, each half with picture, title, date and summary, and opens
 * NewMovieDetailActivity with the entry's list URL, summary and name when a half is tapped.
 * setData stores the list after removing its first element; getCount turns the entry count into a
 * row count, and getView maps row p to entries 2p and 2p+1, hiding the right half when the count
 * is odd. Entries travel from getView to the click listeners through the tags of the two half
 * layouts.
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
import com.calberia.huangshan.activity.NewMovieDetailActivity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 影视指南Adapter<br>
 */
public class MovieListAdapter extends BaseAdapter {
    private static final String TAG = "MovieListAdapter";
    /*data*/
    private List<Channel> data;
    private LayoutInflater mInflater;
    /**context*/
    private Context mContext;
    /*imageLoader*/
    private ImageLoader imageLoader;
    /*options*/
    private DisplayImageOptions mOptions;
    private String mChannelId;

    public void setChannelId(String channelId){
    	mChannelId = channelId;
    }
    /*constructor.*/
    public MovieListAdapter(Context context, ArrayList<Channel> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        setData(list);
        imageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.default_pic)
        .showImageForEmptyUri(R.drawable.default_pic)
        .showImageOnFail(R.drawable.default_pic)
        .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * 设置Data<br>
     */
    public void setData(ArrayList<Channel> list) {
        // The stored list is the same object the caller passed, so the removal below shrinks the
        // caller's list and data together; with a null argument a new empty list is used and
        // nothing is removed.
        if(list != null) {
            this.data = list;
        }
        else {
            data = new ArrayList();
        }
        // the first entry of the given list is dropped
        if(list != null && !list.isEmpty()) {
        	// A list of one entry becomes empty, giving zero rows.
        	list.remove(0);
        }
    }

    // each row shows two entries
    public int getCount() {
        // Rounds half the entry count up: 6 entries give 3 rows, 5 entries give 2 + 1 = 3 rows
        // with the last row holding one entry.
        int ret = 0;
        int num = data.size();
        if (num % 2 == 0) {
            ret = num / 2;
        } else {
            ret = (num / 2) + 1;
        }
        return ret;
    }
    
    public Object getItem(int index) {
        // The index here is treated as an entry index into data, not a row index, so it does not
        // match the two entries shown at that row position.
        return data.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(final int position, View view, ViewGroup group) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.movie_list_item, null);
            holder.leftLayout = view.findViewById(R.id.left_layout);
            holder.leftImg = (ImageView) view.findViewById(R.id.left_img);
            holder.leftTitleTv = (TextView) view.findViewById(R.id.left_title_tv);
            holder.leftTimeTv = (TextView) view.findViewById(R.id.left_time_tv);
            holder.leftSummaryTv = (TextView) view.findViewById(R.id.left_summary_tv);
            holder.rightLayout = view.findViewById(R.id.right_layout);
            holder.rightImg = (ImageView) view.findViewById(R.id.right_img);
            holder.rightTitleTv = (TextView) view.findViewById(R.id.right_title_tv);
            holder.rightTimeTv = (TextView) view.findViewById(R.id.right_time_tv);
            holder.rightSummaryTv = (TextView) view.findViewById(R.id.right_summary_tv);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // Row p always has a left entry at 2p because getCount rounds up only for an odd leftover;
        // for 5 entries, row 2 shows entry 4 on the left.
        Channel entityLeft = data.get(position * 2);
        holder.leftLayout.setTag(entityLeft);
        String imageUrl = entityLeft.getPhoto();
        imageLoader.displayImage(imageUrl, holder.leftImg, mOptions);
        holder.leftTitleTv.setText(""+entityLeft.getChannelName());
        String date = entityLeft.getDate();
        holder.leftTimeTv.setText(date);
        // The date line collapses when CommonUtils.isNull reports the date as absent and is shown
        // again otherwise, since a reused row may carry the previous state.
        holder.leftTimeTv.setVisibility(CommonUtils.isNull(date) ? View.GONE : View.VISIBLE);
        String leftSummay = entityLeft.getSummary();
        holder.leftSummaryTv.setText(CommonUtils.isNull(leftSummay) ? "" : leftSummay);

        Channel entityRight = null;
        if (position * 2 + 1 < data.size()) {
            entityRight = data.get(position * 2 + 1);
        }
        if (entityRight == null) {
            // INVISIBLE keeps the right half's space so the left half keeps its width, and the
            // null tag makes a tap on it do nothing.
            holder.rightLayout.setVisibility(View.INVISIBLE);
            holder.rightLayout.setTag(null);
        }
        else {
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setTag(entityRight);
            String imageUrlRight = entityRight.getPhoto();
            imageLoader.displayImage(imageUrlRight, holder.rightImg, mOptions);
            holder.rightTitleTv.setText(""+entityRight.getChannelName());
            String rightDate = entityRight.getDate();
            holder.rightTimeTv.setText(rightDate);
            holder.rightTimeTv.setVisibility(CommonUtils.isNull(rightDate) ? View.GONE : View.VISIBLE);
            String rightSummay = entityRight.getSummary();
            holder.rightSummaryTv.setText(CommonUtils.isNull(rightSummay) ? "" : rightSummay);
            
            holder.rightLayout.setTag(entityRight);
        }
        // Listeners are set on every bind and read the tag only when tapped, so a recycled row
        // opens the entry it currently shows.
        holder.leftLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Channel entity = (Channel) v.getTag();
                if (entity != null) {
                    Intent itemIntent = new Intent(mContext, NewMovieDetailActivity.class);
                    String url = entity.getListUrl();
                    // Both halves put the same three extras, so a change to the keys or values
                    // must be made in both listeners.
                    itemIntent.putExtra("url", url);
                    itemIntent.putExtra("summary", entity.getSummary());
                    itemIntent.putExtra("channel", entity.getChannelName());

                    mContext.startActivity(itemIntent);
                }
            }
        });
        holder.rightLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Channel entity = (Channel) v.getTag();
                if (entity != null) {
                    Intent itemIntent = new Intent(mContext, NewMovieDetailActivity.class);
                    String url = entity.getListUrl();
                    itemIntent.putExtra("url", url);
                    itemIntent.putExtra("summary", entity.getSummary());
                    itemIntent.putExtra("channel", entity.getChannelName());
                    mContext.startActivity(itemIntent);
                }
            }
        });
        return view;
    }

    /**
     * Holds the ten child views of one row, found once at inflate time and reused on every rebind.
     */
    private class ViewHolder{
        View leftLayout;
        ImageView leftImg;
        TextView leftTitleTv;
        TextView leftTimeTv;
        TextView leftSummaryTv;

        View rightLayout;
        ImageView rightImg;
        TextView rightTitleTv;
        TextView rightTimeTv;
        TextView rightSummaryTv;
    }
}
