/*
 * Shows a pull-to-refresh list of special-topic channels fetched from API_SPECIAL_CHANNEL.
 * getCircle shows the loading view and sends a GET through RequestUtils, with this fragment as the
 * callback. It runs from onActivityCreated, from a pull-down and from refreshData. A successful
 * response goes to specialChannelBack, which replaces the list contents, re-attaches a header for
 * the first channel and sets a fresh adapter; a failure only stops the indicators. Tapping the
 * header or a row opens SingleListActivity with the chosen Channel under "category_more".
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.changping.com.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.SingleListActivity;
import com.calberia.huangshan.adapter.SpecialChannelAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.net.UrlAddress;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialChannelFragment extends Fragment implements
		AdapterView.OnItemClickListener, RequestCompleteListener<BaseEntity> {
	private static final String TAG = "SpecialChannelFragment";
	/** 下拉刷新列表 */
	private PullToRefreshListView mListView;

	/** 加载页面 */
	private View mLoadingView;

	/** 父窗口 */
	private Activity mActivity;

	/** 图片异步加载 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/** 列表对象 */
	private List<Channel> mCategoryMores = new ArrayList<Channel>();

	/**
	 * Built in initViews: default_pic is shown while loading, for an empty URI and on failure,
	 * with memory and disk caching on; only headerDisplay uses it.
	 */
	private DisplayImageOptions mOptions;
	/** 列表适配器 */
	private SpecialChannelAdapter mAdapter;

	private LayoutInflater mInflater;

	/**
	 * Inflated once in initViews and reused; each successful load removes it before adding it
	 * back, so it is attached at most once.
	 */
	private View mHeaderView;

	private ImageView mTopImg;
	private TextView mTitleTv;
	private TextView mSummaryTv;
	private TextView mTimeTv;
	private TextView mFromTv;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root's layout_* attributes are not applied from a
		// container.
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
		// The first load runs here, after onViewCreated has bound mLoadingView and mListView,
		// which getCircle and the callbacks touch.
		getCircle();
	}


	private void initViews(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mLoadingView = view.findViewById(R.id.loading_view);
		// 初始化时隐藏
		mLoadingView.setVisibility(View.GONE);
		// Only pull-down is enabled; each pull reloads the whole channel list, with no paging.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getCircle();
					}
				});
		// mActivity is already set by onAttach, which comes before onViewCreated.
		mInflater = LayoutInflater.from(mActivity);
		mHeaderView = mInflater.inflate(R.layout.special_header_layout, null);
		mTopImg = (ImageView) mHeaderView.findViewById(R.id.top_img);
		mTitleTv = (TextView) mHeaderView.findViewById(R.id.title_tv);
		mTimeTv = (TextView) mHeaderView.findViewById(R.id.time_tv);
		mSummaryTv = (TextView) mHeaderView.findViewById(R.id.summary_tv);
		mFromTv = (TextView) mHeaderView.findViewById(R.id.from_tv);
		// 图片显示配置
		// 加载图片前显示
		// 加载图片错误时显示
		// 加载空图片时显示
		// 是否缓存到内存中
		// 是否缓存到硬盘中
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 获取专题列表
	 */
	private void getCircle() {
		// Shown for every request, including a pull-down; hidden again in specialChannelBack or
		// onRequestFailListener.
		mLoadingView.setVisibility(View.VISIBLE);
		// 查询专题新闻的列表
		RequestUtils requestUtils = new RequestUtils(mActivity, this, UrlAddress.Api.API_SPECIAL_CHANNEL, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}

	/**
	 * 列表点击事件
	 * 
	 * @param position
	 *            当前位置
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position counts header rows. Going through parent.getAdapter() resolves them, and a
		// header added without data gives null, which the check below skips.
		Channel categoryMore = (Channel) parent.getAdapter().getItem(position);
		if (categoryMore != null) {
			LogUtils.i(TAG, "categoryMore->" + categoryMore);
			Intent intent = new Intent(mActivity, SingleListActivity.class);
			// The Channel travels as an Intent extra, so it has to be Serializable or Parcelable
			// for this overload to compile.
			intent.putExtra("category_more", categoryMore);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * 刷新
	 */
	public void refreshData() {
		// Public hook for outside callers; it performs the same full reload as a pull-down.
		getCircle();
	}

	/**
	 * 请求结果监听器
	 * 
	 * @param entity
	 *            结果
	 * @param whichRequest
	 *            请求标识
	 */
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// 判断结果是否为空以及是否获取请求的结果
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			// Only the API_SPECIAL_CHANNEL id is handled; results for other ids are ignored.
			switch (whichRequest) {
			case UrlAddress.Api.API_SPECIAL_CHANNEL:
				specialChannelBack(response);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		// Stops the pull-to-refresh indicator and hides the loading view; the current list is left
		// unchanged.
		mListView.onRefreshComplete();
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * 專題列表返回結果
	 * 
	 * @param response
	 *            返回結果對象
	 */
	private void specialChannelBack(Response response) {
		// 重置刷新列表组建
		mListView.onRefreshComplete();
		// The indicators are reset before the result is checked, so an empty response still stops
		// the spinner.
		mListView.setVisibility(View.VISIBLE);
		// 初始化时显示，首次加载完成后隐藏
		mLoadingView.setVisibility(View.GONE);
		// 获取服务端返回的专题列表
		@SuppressWarnings("unchecked")
		ArrayList<Channel> topList = (ArrayList<Channel>) response.getResult();
		// 数据为空时不刷新
		if (topList == null || topList.isEmpty()) {
			// A null or empty result keeps the previous list, header and adapter as they are.
			return;
		}
		// The list object stays the same and only its contents are replaced; the adapter below is
		// rebuilt over it.
		mCategoryMores.clear();
		mCategoryMores.addAll(topList);
		// 重新添加头部
		mListView.getRefreshableView().removeHeaderView(mHeaderView);
		if (mCategoryMores != null && !mCategoryMores.isEmpty()) {
			mListView.getRefreshableView().addHeaderView(mHeaderView);
			// 设置头部
			headerDisplay();
		}
		// 刷新适配器
		mAdapter = new SpecialChannelAdapter(mActivity, mCategoryMores);
		// A new adapter is created and set on each successful load rather than notified of the
		// change.
		mListView.setAdapter(mAdapter);
	}

	private void headerDisplay() {
		// The header shows element 0 of mCategoryMores, which is also handed to the adapter as
		// part of the full list.
		if (mCategoryMores != null && !mCategoryMores.isEmpty()) {
			// 显示第一条
			final Channel entity = mCategoryMores.get(0);
			mImageLoader.displayImage(entity.getPhoto(), mTopImg, mOptions);
			mTitleTv.setText(entity.getChannelName());
			mSummaryTv.setText(entity.getSummary());
			mFromTv.setText(entity.getDocFrom());
			final String date = entity.getDate();
			mTimeTv.setText(date);
			// The time row is hidden whenever CommonUtils.isNull(date) holds, so no empty line is
			// left in the header.
			mTimeTv.setVisibility(CommonUtils.isNull(date) ? View.GONE
					: View.VISIBLE);
			// 头部点击事件
			mHeaderView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							SingleListActivity.class);
					intent.putExtra("category_more", entity);
					mActivity.startActivity(intent);
				}
			});
		}
	}

}
