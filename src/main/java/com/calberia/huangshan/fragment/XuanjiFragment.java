/*
 * Loads a paged news list into a pull-to-refresh list and opens NewsDetailActivity for a tapped
 * row. The host sets the source URL, channel id and optional extra items before the fragment's
 * activity is created. handleUrl then cuts the URL into a prefix, and getUrl combines the prefix
 * with mPage into the page address requested through RequestUtils. Responses come back through
 * onRequestCompleteListener to handleNewsBack, which rebuilds the list on page 1 (extra items
 * first) and appends on later pages, advancing mPage after each parsed result.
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

import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.adapter.XuanjiAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class XuanjiFragment extends Fragment implements RequestCompleteListener<BaseEntity> {
    private static final String TAG = "XuanjiFragment";
    private Activity mActivity;
    private PullToRefreshListView mListView;
    private XuanjiAdapter mAdapter;
    private String mUrl;
    private String mChannelId;
    private String mPrefix;
    private String mShtmlFileName;
    /**
     * Page counter: 1 means the next response starts the list afresh. Each parsed response
     * increments it, and a pull-down sets it back to 1.
     */
    private int mPage = 1;
    /**
     * Backing rows for the adapter: cleared and rebuilt on page 1, appended to afterwards.
     */
    private ArrayList<NewsEntity> mBottomList = new ArrayList<NewsEntity>();
    /**
     * Items placed ahead of the first page's rows on every page-1 rebuild; handleNewsBack
     * tolerates null here.
     */
    private List<NewsEntity> mExtraList = new ArrayList<NewsEntity>();
    /**
     * Must be set before onActivityCreated, since handleUrl reads it there without a null check.
     */
    public void setUrl(String url){
        mUrl = url;
    }

    public void setChannelId(String channelId){
        mChannelId = channelId;
    }

    public void setExtraList(List<NewsEntity> list){
        mExtraList = list;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xuanji, container, false);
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
        // handleUrl has to run first, because getUrl needs mPrefix to build the request address.
        handleUrl();
        getXuanji();
    }

    private void initViews(View view){
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        initEvents();
    }

    private void initEvents() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @SuppressWarnings("incomplete-switch")
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                PullToRefreshBase.Mode mode = mListView.getCurrentMode();
                switch (mode) {
                    case PULL_FROM_START:
                        // Pull-down starts again from page 1, so the response replaces the rows.
                        // Pull-up keeps mPage as advanced by the last response, so its rows are
                        // appended.
                        mPage = 1;
                        getXuanji();
                        break;
                    case PULL_FROM_END:
                        getXuanji();
                        break;
                }
            }
        });
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsEntity newsEntity = (NewsEntity) parent.getAdapter().getItem(position);
                if (newsEntity != null) {
                    Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                    intent.putExtra("newsBean", newsEntity);
                    intent.putExtra("type", "news");
                    intent.putExtra("mRadio", true);
                    intent.putExtra("channelid", mChannelId);
                    startActivity(intent);
                }
            }
        });
    }

    private void handleUrl() {
        // Example: "news/xj/list.shtml" has its last "/" at 7 and last "." at 12, giving mPrefix
        // "news/xj/list" and mShtmlFileName "list".
        int lastSp = mUrl.lastIndexOf("/");
        int lastDot = mUrl.lastIndexOf(".");
        LogUtils.i(TAG,"lastSp,lastDot->"+lastSp+","+lastDot);
        mPrefix = mUrl.substring(0, lastDot);
        LogUtils.i(TAG,"mPrefix->"+mPrefix);
        mShtmlFileName = mUrl.substring(lastSp + 1, lastDot);
        LogUtils.i(TAG,"mShtmlFileName->"+mShtmlFileName);
    }

    private void getXuanji(){
        RequestUtils requestUtils = new RequestUtils(mActivity,this,UrlAddress.Api.API_BROADCAST,UrlAddress.RequestMethod.GET);
        requestUtils.setUrl(getUrl());
        requestUtils.getData();
    }

    /**
     * Returns an empty string when no URL was set. With mPrefix "news/xj/list", mPage 1, 2 and 3
     * give list_2, list_3 and list_4.
     */
    private String getUrl() {
        String url = "";
        if(CommonUtils.isNull(mUrl)){
            return url;
        }
        // the first page requests the "_2" file, later pages follow on from there
        if(mPage <= 1){
            url = mPrefix+"_2.shtml";
        }else{
            url = mPrefix+"_"+(mPage+1)+".shtml";
        }
        // Relative paths get BASIC_URL in front, and URLs already starting with "http" are used
        // unchanged.
        if(!url.startsWith("http")){
            url = UrlAddress.BASIC_URL+url;
            LogUtils.i(TAG,"url66666666666666666666666666666666->"+url);
        }
        return url;
    }

    @Override
    public void onRequestCompleteListener(BaseEntity result, int whichRequest) {
        // Results that arrive while the fragment is being removed or is detached, and anything
        // that is not a Response, are dropped without ending the refresh animation.
        if(isRemoving() || isDetached() || result == null || !(result instanceof Response)){
            return;
        }
        Response response = (Response) result;
        switch (whichRequest){
            case UrlAddress.Api.API_BROADCAST:
                handleNewsBack(response);
                break;
        }
    }

    @Override
    public void onRequestFailListener(Throwable ex, int errorNo, String strMsg, int whichRequest) {
        // Only stops the refresh indicator; mPage is unchanged, so the next pull repeats the same
        // page.
        mListView.onRefreshComplete();
    }

    private void handleNewsBack(Response response) {
        mListView.onRefreshComplete();
        // The cast expects API_BROADCAST responses to carry a NewsListEntity; a null result leaves
        // mPage and the rows untouched.
        NewsListEntity newsListEntity = (NewsListEntity) response.getResult();
        if(newsListEntity != null){
            ArrayList<NewsEntity> bottomList = newsListEntity.getList();
            // On page 1 a new adapter is created over mBottomList; later pages only add to that
            // list and notify the existing adapter.
            if (mPage == 1) {
                mBottomList.clear();
                if (mExtraList != null && !mExtraList.isEmpty()) {
                    mBottomList.addAll(mExtraList);
                }
                mBottomList.addAll(bottomList);
                mAdapter = new XuanjiAdapter(mActivity, mBottomList);
                mListView.setAdapter(mAdapter);
            } else {
                mBottomList.addAll(bottomList);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Advances after every non-null result, even when the page added no rows.
            mPage ++;
        }
    }


}
