/*
 * Shows one photo channel as a pull-to-refresh list that loads page by page. The channel's list
 * URL supplies a prefix, and getUrl combines it with mPage to build the address of each page. Each
 * reply either replaces the lists and the adapter (page 1) or appends to them, and then advances
 * mPage. Pulling from the start goes back to page 1, pulling from the end asks for the next page,
 * and tapping an item opens PhotoDetailActivity with that entry. setChannel must be called before
 * the view is created, because init reads mChannel at that point.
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

import com.calberia.huangshan.activity.PhotoDetailActivity;
import com.calberia.huangshan.adapter.PicAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;

public class PhotoFragment extends Fragment implements
        RequestCompleteListener<BaseEntity>, PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener {
    private static final String TAG = "PhotoFragment";
    private Activity mActivity;
    private PullToRefreshListView mListView;
    private View mLoadingView;

    private Channel mChannel;
    private PicAdapter mAdapter;
    /**
     * The part of the channel list URL before list.shtml; every page address is built from it.
     */
    private String prefix;
    /**
     * The page to request next. It starts at 1, rises by one after each non-null result and is
     * reset to 1 by a pull from the start.
     */
    private int mPage = 1;

    /**
     * Slide entries from page 1; onItemClick checks whether this list is empty to decide whether
     * to shift the tapped position.
     */
    private ArrayList<NewsEntity> listTopNewsEntity = new ArrayList<NewsEntity>();
    /**
     * Regular entries; page 1 replaces this list and later pages are appended to it.
     */
    private ArrayList<NewsEntity> listNewsEntity = new ArrayList<NewsEntity>();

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
        View view = inflater.inflate(R.layout.fragment_list_item, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init runs first because getUrl, reached through getData in onActivityCreated, needs
        // prefix.
        init();
        initViews(view);
        initEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getData();
    }

    private void init() {
        String url = mChannel.getListUrl();
        // Example: a list URL of pic/photo/list.shtml gives the prefix pic/photo/.
        if (url.contains("list.shtml")) {
            prefix = url.split("list.shtml")[0];
            LogUtils.i(TAG, "prefix->" + prefix);
        }
    }

    private void initViews(View view) {
        mLoadingView = view.findViewById(R.id.loading_view);
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Hidden until the first reply arrives; until then the loading view is shown.
        mListView.setVisibility(View.GONE);
    }

    private void initEvents() {
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void getData() {
        String url = getUrl();
        LogUtils.i(TAG, "url->" + url);
        RequestUtils requestUtils = new RequestUtils(mActivity, this,
                UrlAddress.Api.API_PHOTO, UrlAddress.RequestMethod.GET);
        requestUtils.setUrl(url);
        requestUtils.setShowDialog(false);
        requestUtils.getData();
    }

    private String getUrl() {
        String url = "";
        // Worked example with the prefix pic/photo/: page 1 gives pic/photo/list.shtml and page 3
        // gives pic/photo/list_3.shtml.
        if (mPage <= 1) {
            url = prefix + "list.shtml";
        } else {
            url = prefix + "list_" + mPage + ".shtml";
        }
        // A relative result gets UrlAddress.BASIC_URL in front; a prefix that already starts with
        // http is used as it is.
        if (!url.startsWith("http")) {
            url = UrlAddress.BASIC_URL + url;
        }
        return url;
    }

    @Override
    public void onRequestCompleteListener(BaseEntity baseEntity,
                                          int whichRequest) {
        if (baseEntity == null || !(baseEntity instanceof Response)) {
            return;
        }

        Response response = (Response) baseEntity;
        switch (whichRequest) {
            case UrlAddress.Api.API_PHOTO:
                handlePhotoBack(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailListener(Throwable throwable, int errorNo,
                                      String strMsg, int whichRequest) {
        // Only ends the refresh indicator. mPage and the lists stay unchanged, so the next pull
        // asks for the same page, and after a failed first load the loading view stays shown.
        mListView.onRefreshComplete();
    }

    private void handlePhotoBack(Response response) {
        // Any reply stops the refresh animation and reveals the list, even when its result turns
        // out to be null.
        mListView.onRefreshComplete();
        mListView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        NewsListEntity newsListEntity = (NewsListEntity) response.getResult();
        if (newsListEntity != null) {
            // These locals shadow the fields of the same names; only the page-1 branch copies them
            // into the fields.
            ArrayList<NewsEntity> listTopNewsEntity = newsListEntity
                    .getList_slide();
            ArrayList<NewsEntity> listNewsEntity = newsListEntity.getList();
            if (mPage == 1) {
                this.listTopNewsEntity = listTopNewsEntity;
                this.listNewsEntity = listNewsEntity;
                // The adapter is built from the same list objects held in the fields, and later
                // pages are appended to this.listNewsEntity before notifyDataSetChanged is called.
                mAdapter = new PicAdapter(mActivity, this.listTopNewsEntity,
                        this.listNewsEntity);
                mListView.setAdapter(mAdapter);
            } else {
                this.listNewsEntity.addAll(listNewsEntity);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

            }
            // mPage advances only when a result arrived, so a null result keeps the next request
            // on the same page; for example, after page 1 loads, mPage is 2 and a pull from the
            // end requests list_2.
            mPage++;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
        switch (mode) {
            case PULL_FROM_START:
                // Resetting to 1 makes handlePhotoBack replace both lists and the adapter instead
                // of appending.
                mPage = 1;
                getData();
                break;
            case PULL_FROM_END:
                getData();
                break;
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int pos = position;
        if (listTopNewsEntity != null && !listTopNewsEntity.isEmpty()
                && position != 0) {
            pos = pos - 1;
        }
        NewsEntity newsBean = (NewsEntity) parent.getAdapter().getItem(pos);
        // Opens the detail screen only when the adapter returned an entry, passing that entry as
        // the newsBean extra.
        if (newsBean != null) {
            Intent intent = new Intent(mActivity, PhotoDetailActivity.class);
            intent.putExtra("newsBean", newsBean);
            startActivity(intent);
        }
    }

}
