/*
 * Lists the channels found at the list URL of the Channel given through setChannel, and opens
 * SingleListActivity for a tapped row. setChannel has to run before onActivityCreated, which makes
 * the first request through getCircle; a pull from the start repeats that request. HttpUtil parses
 * the reply into channels and hands it to CircleCallBack, which hides the loading view, ends the
 * refresh and puts in a new adapter when a list arrives.
 */
package com.calberia.huangshan.fragment;

import com.calberia.huangshan.net.UrlAddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.changping.com.R;

import com.fasterxml.jackson.core.type.TypeReference;
import com.calberia.huangshan.activity.SingleListActivity;
import com.calberia.huangshan.adapter.CircleListAdapter;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.utils.Callback;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;

import java.util.List;

/**
 * 图片轮播条目
 */
public class NewVideoFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    private static final String TAG = "NewVideoFragment";
    private Activity mActivity;

    private PullToRefreshListView mListView;
    private CircleListAdapter mAdapter;
    private List<Channel> mCategoryMores;

    private View mLoadingView;
    private Channel mChannel;


    /**
     * Has to be called before the first request, because getUrl reads the list URL from this
     * channel.
     */
    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_item, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getCircle();
    }

    private void initViews(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mLoadingView = view.findViewById(R.id.loading_view);
        // Hidden at first; getCircle shows it for each request and the callback hides it again.
        mLoadingView.setVisibility(View.GONE);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getCircle();
            }
        });
        mListView.setOnItemClickListener(this);
    }

    private void getCircle() {
        mLoadingView.setVisibility(View.VISIBLE);
        HttpUtil httpUtil = HttpUtil.getInstance();
        // The empty anonymous TypeReference subclass keeps the List<Channel> type at run time, so
        // the reply can be parsed into channels.
        httpUtil.execute(getUrl(), null, "GET", new TypeReference<List<Channel>>() {
        }, new CircleCallBack());
    }

    private String getUrl() {
        // Example: a list URL of "news/list" becomes BASIC_URL + "news/list" with no separator
        // added, while one starting with http, https included, is used unchanged.
        String listUrl = mChannel.getListUrl();
        // relative list urls are resolved against the default server
        if (!listUrl.startsWith("http")) {
            listUrl = UrlAddress.BASIC_URL + listUrl;
        }
        return listUrl;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is read through the parent's adapter rather than mAdapter, so the position
        // counts any header rows the list puts in front; a row whose item is null starts nothing.
        final Channel categoryMore = (Channel) parent.getAdapter().getItem(position);
        if (categoryMore != null) {
            LogUtils.i(TAG, "categoryMore->" + categoryMore);
            Intent intent = new Intent(mActivity, SingleListActivity.class);
            intent.putExtra("category_more", categoryMore);
            mActivity.startActivity(intent);
        }
    }


    class CircleCallBack implements Callback<List<Channel>> {


        @Override
        public void execute(List<Channel> object) {
            // The update is skipped while the fragment is detached. A null list still ends the
            // refresh but keeps the rows already shown.
            if (!NewVideoFragment.this.isDetached()) {
                mLoadingView.setVisibility(View.GONE);
                mListView.onRefreshComplete();
                if (object != null) {
                    mCategoryMores = object;
                    mAdapter = new CircleListAdapter(mActivity, mCategoryMores);
                    mListView.setAdapter(mAdapter);
                }
            }
        }
    }


}
