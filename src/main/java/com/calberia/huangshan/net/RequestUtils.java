package com.calberia.huangshan.net;

import android.app.ProgressDialog;
import android.content.Context;

import cn.changping.com.R;

import com.afinal.FinalHttp;
import com.afinal.http.AjaxCallBack;
import com.afinal.http.AjaxParams;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.exception.BaseException;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.parser.CommonParser;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.ProgressDialogUtils;

import org.json.JSONException;

/**
 * 网络请求工具类
 * 
 *
 */
public class RequestUtils {
    
    private static final String TAG = "RequestUtils";
    
    private RequestCompleteListener<BaseEntity> mListener;
    private Context mContext;
    private AjaxParams mParams;
    private ProgressDialog mDialog;
    /**请求的方式 (1: GET, 2: POST)，默认是GET方式*/
    private int mRequestMethod = 1;
    /**是否显示对话框*/
    private boolean mShowDialog = true;
    /**进度条是否可以取消*/
    private boolean mCancelable = true;
    /**对话框显示的信息*/
    private String mDialogMessage = "";	
    /**url*/
    private String mUrl = "";
    /**请求的类型*/
    private int mWhichRequest;
    /**请求后的返回回调*/
    private AjaxCallBack<Object> mAjaxCallBack = new AjaxCallBack<Object>() {

        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            LogUtils.i(TAG, "getData->" + t.toString());
            CommonParser parser = new CommonParser();
            try {
                parser.parseJson(mContext, 
                        mListener, t.toString(), mWhichRequest);
            } catch (JSONException e) {
                e.printStackTrace();
                mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
            } catch (BaseException e) {
                e.printStackTrace();
                mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
            }finally {
                dismissDialog();
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            mListener.onRequestFailListener(t, errorNo, strMsg, mWhichRequest);
            dismissDialog();
        }
        
    };
    
    /**
     * 构造方法
     */
    public RequestUtils(Context context, RequestCompleteListener<BaseEntity> listener, 
            int whichRequest, int requestMethod) {
        mListener = listener; 
        mContext = context;
        mWhichRequest = whichRequest;
        mRequestMethod = requestMethod;
    }
    
    /**
     * 
     * @param context
     * @param listener
     * @param whichRequest
     * @param params
     * @param requestMethod
     */
    public RequestUtils(Context context, RequestCompleteListener<BaseEntity> listener, 
            int whichRequest, AjaxParams params, int requestMethod) {
        mListener = listener; 
        mContext = context;
        mWhichRequest = whichRequest;
        mParams = params;
        mRequestMethod = requestMethod;
    }
    
    /**
     * 设置请求数据的url
     * 
     * @param url
     */
    public void setUrl(String url) {
        mUrl = url;
    }
    
    /**
     * 设置是否显示对话框
     * 
     * @param show
     */
    public void setShowDialog(boolean show) {
        mShowDialog = show;
    }
    
    /**
     * 设置对话框是否可以取消
     * 
     * @param cancelable
     */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }
    
    /**
     * 设置对话框显示的信息
     * 
     * @param message  
     */
    public void setDialogMessage(String message) {
        mDialogMessage = message;
    }
    
    /**
     * 通过id getString
     *  @param messageId
     * return: void
     */
    public void setDialogMessage(int messageId) {
        mDialogMessage = mContext.getString(messageId);
    }
    
    /**
     * 访问网络获取数据
     */
    public void getData() {
        if (mParams == null) {
            mParams = ParamsUtils.getCommonParams(mContext);
        } else {
            mParams = ParamsUtils.getCommonParams(mContext, mParams);
        }

        switch (mRequestMethod) {
        case 1:
            doGetRequest();
            break;
        case 2:
            doPostRequest();
            break;
        default:
            break;
        }
    }
    
    /**
     * get方式请求
     */
    private void doGetRequest() {
        if (CommonUtils.isNull(mDialogMessage)) {
            mDialogMessage = mContext.getResources().getString(R.string.loading);
        }
        if (mShowDialog) {
            mDialog = ProgressDialogUtils.creatProgressDialog(
                    mContext, mDialogMessage, mCancelable);
            showDialog();
        }
        FinalHttp finalHttp = new FinalHttp();
        String url = getUrl();
        finalHttp.get(url, mParams, mAjaxCallBack);
        LogUtils.i(TAG, "request url by get -->" + url);
    }
    
    /**
     * post方式请求
     */
    private void doPostRequest() {
        if (CommonUtils.isNull(mDialogMessage)) {
            mDialogMessage = mContext.getResources().getString(R.string.loading);
        }
        if (mShowDialog) {
            mDialog = ProgressDialogUtils.creatProgressDialog(
                    mContext, mDialogMessage, mCancelable);
            showDialog();
        }
        FinalHttp finalHttp = new FinalHttp();
        String url = getUrl();
        finalHttp.post(url, mParams, mAjaxCallBack);
        LogUtils.i(TAG, "request url by post-->" + url);
    }
    
    /**
     * 提交照片
     */
    public void uploadPhoto() {
        if (mParams == null) {
            mParams = ParamsUtils.getCommonParams(mContext);
        } else {
            mParams = ParamsUtils.getCommonParams(mContext, mParams);
        }
        FinalHttp finalHttp = new FinalHttp();
        String url = getUrl();
        finalHttp.post(url, mParams, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                LogUtils.i(TAG, "uploadPhoto->" + t.toString());
                CommonParser parser = new CommonParser();
                try {
                    parser.parseJson(mContext, mListener, t.toString(), mWhichRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                } catch (BaseException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                }
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mListener.onRequestFailListener(t, errorNo, strMsg, mWhichRequest);
                super.onFailure(t, errorNo, strMsg);
            }
            
        });
        LogUtils.i(TAG, "request url by post-->" + url);
    }
    
    /**
     * 根据请求的类型获取不同的url
     * 
     *  @return
     * return: String
     */
    private String getUrl() {
        String url = "";
        if (!CommonUtils.isNull(mUrl)) {
            url = mUrl;
        } else {
            
                switch (mWhichRequest) {
                
                case 2:
                    url = UrlAddress.BASIC_URL + "news//channellist.json";
                    break;
                
                case 4:
                    url = UrlAddress.BASIC_URL2 + "api/register.php";
                    break;
                    
                case 5:
                    url = UrlAddress.BASIC_URL2 + "api/login.php";
                    break;
                case 6:
                    url = UrlAddress.BASIC_URL + "api/comment_list.php";
                    break;

                case 8:
                    url = UrlAddress.BASIC_URL + "photo//channellist.json";
                    break;

                case 10:
                    url = UrlAddress.BASIC_URL + "api/baoliao.php";
                    break;
                    
                case 12:
                    url = UrlAddress.BASIC_URL2 + "api/feedback.php";
                    break;
                
                case 20:
                    url = UrlAddress.BASIC_URL + "api/list_views.php";
                	break;
                
                case 21:
                    url = "http://203.0.113.20:99/api/comment_num.php";
                	break;
                	
                case 22:
                    url = UrlAddress.BASIC_URL2 + "api/comment.php";
                	break;
                	
                case 23:
                    url = UrlAddress.BASIC_URL2 + "api/collect.php";
                	break;
                	
                case 24:
                    url = UrlAddress.BASIC_URL2 + "api/my_collect.php";
                	break;
                	
                case 25:
                    url = UrlAddress.BASIC_URL + "api/baoliao_content.php";
                	break;
                	
                case 26:
                    url = UrlAddress.BASIC_URL + "api/del_collect.php";
                	break;
                
                case 28:
                    url = UrlAddress.BASIC_URL + "cgcp/c//channel_lanmu.json";
                	break;
                
                case 29:
                    url = UrlAddress.BASIC_URL + "api/delete_baoliao.php";
                	break;
                case 30:
                	url = UrlAddress.BASIC_URL + "cgcp/c//channel_lanmu.json";
                	break;
                case 32:
                	url = UrlAddress.BASIC_URL + "api/third_login.php";
                	break;
                case 33:
                	url = UrlAddress.BASIC_URL + "api/comment_del.php";
                	break;
                case 39:
                	url = UrlAddress.BASIC_URL + "cgcp/b//channel_lanmu.json";
                	break;
                case 41:
                	url = UrlAddress.BASIC_URL + "cp//channellist.json";
                	break;
				case 42:
					url = UrlAddress.BASIC_URL + "life//channellist.json";
					break;
				case 43:
					url = UrlAddress.BASIC_URL + "healthy//channellist.json";
					break;
				case 44:
					url = UrlAddress.BASIC_URL + "sannong//channellist.json";
					break;
				case 45:
					url = UrlAddress.BASIC_URL + "travel//lysbu.json";
					break;
				case 46:
					url = UrlAddress.BASIC_URL + "education//jylist.json";
					break;
				case 47:
					url = UrlAddress.BASIC_URL + "culture//channellist.json";
					break;
				case 48:
					url = UrlAddress.BASIC_URL + "guangdian//jylist.json";
					break;
				case 50:
					url = UrlAddress.BASIC_URL + "car//channellist.json";
					break;
				case 51:
					url = UrlAddress.BASIC_URL + "bianmin//channellist.json";
					break;
				case 56:
					url = UrlAddress.BASIC_URL + "live/channel_list.json";
					break;
				case 57:
					url = UrlAddress.BASIC_URL + "cgcp/a//channel_lanmu.json";
					break;
				case 100:
					url = UrlAddress.BASIC_URL2 + "api/code.php";
					break;
				case 101:
					url = UrlAddress.BASIC_URL2 + "api/app_reset_pw.php";
					break;
                	
                default:
                    break;
            }
        }
        return url;
    }
    
    /**
     * 显示对话框
     */
    private void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
    
    /**
     * 取消对话框
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
