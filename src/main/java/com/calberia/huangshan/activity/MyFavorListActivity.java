/*
 * Shows the signed-in user's favourites as a paged pull-to-refresh list and lets the user delete
 * an entry with a long press. getRefreshData posts the session, page number and page size of 10;
 * results come back to onRequestCompleteListener, which routes on the request id to the list or
 * delete handler. mPage, mTotal, mList and mAdapter are shared by the refresh listener and these
 * handlers: page 1 rebuilds the adapter, later pages append, and every successful page advances
 * mPage. A delete runs long press, then dialog, then onDialogEvents, then deleteCollect, with
 * mSelectedBean carrying the chosen item between those steps.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.changping.com.R;

import com.afinal.http.AjaxParams;
import com.calberia.huangshan.adapter.MyFavorAdapter2;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.MyCollectList;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.StatusMessage;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.DialogDismissListener;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.net.UrlAddress;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.DialogUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Function： 我的收藏
 *
 */
public class MyFavorListActivity extends BaseFragmentActivity implements DialogDismissListener, RequestCompleteListener<BaseEntity> {
	private ImageView mBackImg;
	private TextView mTitleTv;
	
	private PullToRefreshListView mListView;
	private MyFavorAdapter2 mAdapter;
	/**
	 * Number of the next page to request. It is reset to 1 on pull-from-start and increased only
	 * after a list response has been handled, so after the first load it is 2.
	 */
	private int mPage = 1;
	private List<MyCollectList.MyCollect> topList = new ArrayList<MyCollectList.MyCollect>();
	private List<MyCollectList.MyCollect> mList = new ArrayList<MyCollectList.MyCollect>();
	
	/**
	 * Server-reported favourite count; pull-from-end compares the adapter's count with it to
	 * decide whether to ask for more.
	 */
	private int mTotal = 0;
	/**
	 * Set by the long-press handler and read later by deleteCollect and by the removal loops after
	 * the server confirms a delete.
	 */
	private MyCollectList.MyCollect mSelectedBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_favor_list);
		mBackImg = (ImageView) findViewById(R.id.my_favor_back);
		mTitleTv = (TextView) findViewById(R.id.my_favor_top_title);
		mTitleTv.setText("我的收藏");
		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullToRefreshBase.Mode mode = mListView.getCurrentMode();
				switch (mode) {
				case PULL_FROM_START: 
					mPage = 1;
					getRefreshData();
					break;
					
				case PULL_FROM_END: //加载更多
					// mPage >= 2 means at least one page has loaded. For example, with mTotal 20
					// and two pages of 10 loaded, mPage is 3 and the count is 20, so no request is
					// sent. The refresh indicator is then closed through mLoadMoreHandler after
					// 300 ms instead of by a response.
					if(mAdapter != null && mPage >= 2 && mAdapter.getCount() >= mTotal) {
						ToastUtils.displayToast(MyFavorListActivity.this, "没有更多收藏");
						mLoadMoreHandler.sendEmptyMessageDelayed(0, 300);
					} else {
						getRefreshData();
					}
					break;

				default:
					break;
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When topList has items and the tap is not on position 0, the position is shifted
				// down by one before the adapter is read; otherwise it is used as it is.
				if(topList == null || topList.isEmpty() || position == 0) {
					
				} else {
					--position;
				}
				
				MyCollectList.MyCollect favorBean = (MyCollectList.MyCollect) parent.getAdapter().getItem(position);
				if(favorBean == null) return;
				// Rebuilds a NewsEntity from the favourite and opens the detail screen with the
				// same extra keys it reads ("newsBean", "type", "channelid").
				Intent intent = new Intent(MyFavorListActivity.this, NewsDetailActivity.class);
				NewsEntity entity = new NewsEntity();
				entity.setContentID(favorBean.getId());
				entity.setContentUrl(favorBean.getUrl());
				entity.setTitle(favorBean.getTitle());
				entity.setDate(favorBean.getDate());
				intent.putExtra("newsBean", entity);
				intent.putExtra("type", "news");
				intent.putExtra("channelid", "");
				startActivity(intent);
			}
		});
		
		mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyCollectList.MyCollect favorBean = (MyCollectList.MyCollect) parent.getAdapter().getItem(position);
				if(favorBean != null) {
					LogUtils.i("collect", "bean->" + favorBean);
					mSelectedBean = favorBean;
					DialogUtils.showDeleteDialog(MyFavorListActivity.this, MyFavorListActivity.this, 0);
				}
				// Returning true consumes the long press, so a normal item click does not also
				// open the detail screen.
				return true;
			}
		});
		
		mPage = 1;
		getRefreshData();
	}
	
	private void getRefreshData() {
		AjaxParams param = new AjaxParams();
		param.put("session", Preferences.getSession(this));
		param.put("page", mPage+"");
		param.put("per_num", "10");
		// The activity is both the context and the completion listener, so the reply comes back to
		// onRequestCompleteListener tagged with API_MY_COLLECT.
		RequestUtils requestUtils = new RequestUtils(this, this, UrlAddress.Api.API_MY_COLLECT, param, UrlAddress.RequestMethod.POST);
		requestUtils.getData();
	}

	@Override
	public void onDialogEvents(int whichCase, int whichEvent) {
		// whichCase is ignored because the only dialog shown uses case 0; event 0 only logs, 1
		// starts the delete, and any other value does nothing.
		if(whichEvent == 0) {//cancel
			LogUtils.i("tag", "取消");
		} else if(1 == whichEvent) {//ok
			LogUtils.i("tag", "确定");
			deleteCollect();
		}
	}
	
	private void deleteCollect() {
		AjaxParams params = new AjaxParams();
		params.put("session", Preferences.getSession(this));
		// Relies on a long press having set mSelectedBean first; the favourite's id is sent as
		// "globalid".
		params.put("globalid", mSelectedBean.getId());
		
		RequestUtils requestUtils = new RequestUtils(this, this, UrlAddress.Api.API_DELETE_COLLECT, params, UrlAddress.RequestMethod.POST);
		requestUtils.getData();
	}
	
	/**
	 * Created with the no-argument constructor while the activity is being built, so its messages
	 * run on the main thread, where the list view can be updated.
	 */
	private Handler mLoadMoreHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mListView.onRefreshComplete();
		};
	};

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// The refresh indicator is stopped before any checks, so it also ends when the result is
		// null or not a Response.
		mListView.onRefreshComplete();
		if(entity == null) return;
		
		if(!(entity instanceof Response)) {
			return;
		}
		Response response = (Response) entity;
		
		switch (whichRequest) {
		case UrlAddress.Api.API_MY_COLLECT://我的收藏列表
			handleMyCollectList(response);
			break;
			
		case UrlAddress.Api.API_DELETE_COLLECT://删除我的收藏
			handleDeleteCollect(response);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		// Only stops the indicator; mPage is unchanged, so the next pull asks for the same page
		// again.
		mListView.onRefreshComplete();
	}
	
	private void handleMyCollectList(Response response) {
		MyCollectList myCollectList = (MyCollectList) response.getResult();
		if(myCollectList!= null) {
			MyCollectList.MyCollectResult myCollectResult = myCollectList.getResult();
			if(myCollectResult != null) {
				mTotal = myCollectResult.getTotal();
				ArrayList<MyCollectList.MyCollect> beans = myCollectResult.getList();
				// Page 1 replaces mList with the returned list and builds a new adapter around
				// topList and mList; later pages append to that same list and only notify the
				// existing adapter.
				if(mPage == 1) {
					mList = beans;
					mAdapter = new MyFavorAdapter2(MyFavorListActivity.this, topList, mList);
					mListView.setAdapter(mAdapter);
				} else {
					mList.addAll(beans);
					if(mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				mPage++;
			}
		}
	}
	
	private void handleDeleteCollect(Response response) {
		String status = response.getStatus();
		String message = response.getMessage();
		if(!CommonUtils.isNull(message)) {
			ToastUtils.displayToast(this, message);
		}
		// Status "1" means success: the first element equal to mSelectedBean is removed and the
		// adapter is refreshed. The message is shown as a toast whenever it is present, on success
		// or failure.
		if("1".equals(status)) {
			Iterator<MyCollectList.MyCollect> iterator = mList.iterator();
			while (iterator.hasNext()) {
				MyCollectList.MyCollect collect = iterator.next();
				if(collect.equals(mSelectedBean)) {
					iterator.remove();
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * Applies the same removal logic as handleDeleteCollect, but to a StatusMessage result, and
	 * shows a toast for the message without first checking it.
	 */
	class DeleteCallBack implements com.calberia.huangshan.utils.Callback<StatusMessage>{
		@Override
		public void execute(StatusMessage t) {
			if(t != null) {
				String status = t.getStatus();
				String message = t.getMessage();
				Toast.makeText(MyFavorListActivity.this, message, Toast.LENGTH_SHORT).show();
				if("1".equals(status)) {
					Iterator<MyCollectList.MyCollect> iterator = mList.iterator();
					while (iterator.hasNext()) {
						MyCollectList.MyCollect collect = iterator.next();
						if(collect.equals(mSelectedBean)) {
							iterator.remove();
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}
}
