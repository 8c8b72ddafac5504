/*
 * Runs one HTTP request through FinalHttp and hands the parsed result to a
 * RequestCompleteListener. A caller builds an instance with a request id and method, optionally
 * sets an explicit URL and progress-dialog options, then calls getData (GET or POST) or
 * uploadPhoto (always POST). getUrl picks the endpoint from the explicit URL or the request id.
 * The shared callback feeds the response text to CommonParser, routes parse or network failures to
 * onRequestFailListener tagged with the same request id, and closes the progress dialog. The
 * setters only affect a request if they are called before getData.
 */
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
    
    /**
     * This listener hears about success through CommonParser and about every failure directly; the
     * request id passed back with each call lets one listener tell several requests apart.
     */
    private RequestCompleteListener<BaseEntity> mListener;
    private Context mContext;
    /**
     * Stays null with the first constructor until getData or uploadPhoto replaces it with a fresh
     * AjaxParams.
     */
    private AjaxParams mParams;
    /**
     * Created anew by each GET or POST when mShowDialog is set. It stays null for uploadPhoto and
     * when dialogs are off, which the null checks in showDialog and dismissDialog allow for.
     */
    private ProgressDialog mDialog;
    /**请求的方式 (1: GET, 2: POST)，默认是GET方式*/
    private int mRequestMethod = UrlAddress.RequestMethod.GET;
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

        // Runs when the request succeeds: the response object is turned into text and parsed, and
        // any parse error is reported through onRequestFailListener.
        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            LogUtils.i(TAG, "getData->" + t.toString());
            CommonParser parser = new CommonParser();
            try {
                // The parser is handed the listener and the request id; this method never calls
                // onRequestCompleteListener itself.
                parser.parseJson(mContext, 
                        mListener, t.toString(), mWhichRequest);
            } catch (JSONException e) {
                // Parse failures reach the same failure callback as network errors, with errorNo 0
                // because no HTTP error code applies.
                e.printStackTrace();
                mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
            } catch (BaseException e) {
                e.printStackTrace();
                mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
            }finally {
                // Placed in finally so the dialog closes whether parsing succeeded or threw one of
                // the caught exceptions.
                dismissDialog();
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // Passes the network error code and message straight through, then closes the dialog.
            mListener.onRequestFailListener(t, errorNo, strMsg, mWhichRequest);
            dismissDialog();
        }
        
    };
    
    /**
     * 构造方法
     */
    public RequestUtils(Context context, RequestCompleteListener<BaseEntity> listener, 
            int whichRequest, int requestMethod) {
        // Leaves mParams null, so getData sends only what ParamsUtils.getCommonParams creates.
        // requestMethod should be UrlAddress.RequestMethod.GET or POST; any other value makes
        // getData send nothing.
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
        // Keeps the caller's params object; getData passes it through getCommonParams before
        // sending.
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
        // A non-empty URL here overrides the per-request lookup in getUrl.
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
        // Resolves the resource immediately through the context given to the constructor.
        mDialogMessage = mContext.getString(messageId);
    }
    
    /**
     * 访问网络获取数据
     */
    public void getData() {
        // Entry point for GET and POST requests: it normalises the parameters, then dispatches on
        // mRequestMethod.
        if (mParams == null) {
            mParams = ParamsUtils.getCommonParams(mContext);
        } else {
            mParams = ParamsUtils.getCommonParams(mContext, mParams);
        }

        switch (mRequestMethod) {
        case UrlAddress.RequestMethod.GET:
            doGetRequest();
            break;
        case UrlAddress.RequestMethod.POST:
            doPostRequest();
            break;
        // An unrecognised method value sends no request, shows no dialog and never calls the
        // listener.
        default:
            break;
        }
    }
    
    /**
     * get方式请求
     */
    private void doGetRequest() {
        // When CommonUtils.isNull reports the message empty, the loading string resource is used
        // instead, and that value is kept on the instance.
        if (CommonUtils.isNull(mDialogMessage)) {
            mDialogMessage = mContext.getResources().getString(R.string.loading);
        }
        // The dialog is shown before the request starts and is dismissed only from the shared
        // callback.
        if (mShowDialog) {
            mDialog = ProgressDialogUtils.creatProgressDialog(
                    mContext, mDialogMessage, mCancelable);
            showDialog();
        }
        // Each request gets a new FinalHttp, and the result comes back through mAjaxCallBack.
        FinalHttp finalHttp = new FinalHttp();
        String url = getUrl();
        finalHttp.get(url, mParams, mAjaxCallBack);
        LogUtils.i(TAG, "request url by get -->" + url);
    }
    
    /**
     * post方式请求
     */
    private void doPostRequest() {
        // Same dialog preparation as doGetRequest; only the FinalHttp call differs.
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
        // Always POSTs regardless of mRequestMethod and opens no progress dialog. It uses its own
        // callback rather than mAjaxCallBack.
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
                // Same parsing and failure routing as mAjaxCallBack, but nothing is dismissed
                // because this path opened no dialog.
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
                // The listener is told before the superclass handler runs, which is the reverse of
                // the order in mAjaxCallBack.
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
        // Starts empty, so an unmatched request id yields an empty URL.
        String url = "";
        // An explicit URL from setUrl wins over the request-id table; for example, after setUrl(x)
        // with API_LOGIN, x is used rather than the login path.
        if (!CommonUtils.isNull(mUrl)) {
            url = mUrl;
        } else {
            
                // Maps each request id to a path appended to BASIC_URL or BASIC_URL2. The base
                // matters: for example, API_LOGIN uses BASIC_URL2 while API_COMMENT_LIST uses
                // BASIC_URL.
                switch (mWhichRequest) {
                
                case UrlAddress.Api.API_NEWS_CHANNEL:
                    url = UrlAddress.BASIC_URL + "news//channellist.json";
                    break;
                
                case UrlAddress.Api.API_REGISTER:
                    url = UrlAddress.BASIC_URL2 + "api/register.php";
                    break;
                    
                case UrlAddress.Api.API_LOGIN:
                    url = UrlAddress.BASIC_URL2 + "api/login.php";
                    break;
                case UrlAddress.Api.API_COMMENT_LIST:
                    url = UrlAddress.BASIC_URL + "api/comment_list.php";
                    break;

                case UrlAddress.Api.API_PHOTO_CHANNEL:
                    url = UrlAddress.BASIC_URL + "photo//channellist.json";
                    break;

                case UrlAddress.Api.API_REPORT:
                    url = UrlAddress.BASIC_URL + "api/baoliao.php";
                    break;
                    
                case UrlAddress.Api.API_FEEDBACK:
                    url = UrlAddress.BASIC_URL2 + "api/feedback.php";
                    break;
                
                case UrlAddress.Api.API_SCAN_NUMS:
                    url = UrlAddress.BASIC_URL + "api/list_views.php";
                	break;
                
                case UrlAddress.Api.API_TELL:
                    // This case sets a complete URL without either base constant, so changing the
                    // base constants does not affect it.
                    url = "http://203.0.113.20:99/api/comment_num.php";
                	break;
                	
                case UrlAddress.Api.API_COMMENT:
                    url = UrlAddress.BASIC_URL2 + "api/comment.php";
                	break;
                	
                case UrlAddress.Api.API_COLLECT:
                    url = UrlAddress.BASIC_URL2 + "api/collect.php";
                	break;
                	
                case UrlAddress.Api.API_MY_COLLECT:
                    url = UrlAddress.BASIC_URL2 + "api/my_collect.php";
                	break;
                	
                case UrlAddress.Api.API_BAOLIAO_CONTENT:
                    url = UrlAddress.BASIC_URL + "api/baoliao_content.php";
                	break;
                	
                case UrlAddress.Api.API_DELETE_COLLECT:
                    url = UrlAddress.BASIC_URL + "api/del_collect.php";
                	break;
                
                // API_SPECIAL and API_SPECIAL_CHANNEL resolve to the same path.
                case UrlAddress.Api.API_SPECIAL:
                    url = UrlAddress.BASIC_URL + "cgcp/c//channel_lanmu.json";
                	break;
                
                case UrlAddress.Api.API_DELETE_REPORT:
                    url = UrlAddress.BASIC_URL + "api/delete_baoliao.php";
                	break;
                case UrlAddress.Api.API_SPECIAL_CHANNEL:
                	url = UrlAddress.BASIC_URL + "cgcp/c//channel_lanmu.json";
                	break;
                case UrlAddress.Api.API_THIRD_LOGIN:
                	url = UrlAddress.BASIC_URL + "api/third_login.php";
                	break;
                case UrlAddress.Api.API_COMMENT_DEL:
                	url = UrlAddress.BASIC_URL + "api/comment_del.php";
                	break;
                case UrlAddress.Api.API_MOVIE_CHANNEL:
                	url = UrlAddress.BASIC_URL + "cgcp/b//channel_lanmu.json";
                	break;
                case UrlAddress.Api.API_CHANGPING_CHANNEL:
                	url = UrlAddress.BASIC_URL + "cp//channellist.json";
                	break;
				case UrlAddress.Api.API_LIFE_CHANNEL:
					url = UrlAddress.BASIC_URL + "life//channellist.json";
					break;
				case UrlAddress.Api.API_HEALTH_CHANNEL:
					url = UrlAddress.BASIC_URL + "healthy//channellist.json";
					break;
				case UrlAddress.Api.API_SANNONG_CHANNEL:
					url = UrlAddress.BASIC_URL + "sannong//channellist.json";
					break;
				case UrlAddress.Api.API_TRAVEL_CHANNEL:
					url = UrlAddress.BASIC_URL + "travel//lysbu.json";
					break;
				case UrlAddress.Api.API_EDUCATION_CHANNEL:
					url = UrlAddress.BASIC_URL + "education//jylist.json";
					break;
				case UrlAddress.Api.API_CULTRUE_CHANNEL:
					url = UrlAddress.BASIC_URL + "culture//channellist.json";
					break;
				case UrlAddress.Api.API_GUANGDIAN_CHANNEL:
					url = UrlAddress.BASIC_URL + "guangdian//jylist.json";
					break;
				case UrlAddress.Api.API_CAR_CHANNEL:
					url = UrlAddress.BASIC_URL + "car//channellist.json";
					break;
				case UrlAddress.Api.API_BIANMIN_CHANNEL:
					url = UrlAddress.BASIC_URL + "bianmin//channellist.json";
					break;
				case UrlAddress.Api.API_LIVE_CHANNEL:
					url = UrlAddress.BASIC_URL + "live/channel_list.json";
					break;
				case UrlAddress.Api.API_BROADCAST_CHANNEL:
					url = UrlAddress.BASIC_URL + "cgcp/a//channel_lanmu.json";
					break;
				case UrlAddress.Api.API_GET_CODE:
					url = UrlAddress.BASIC_URL2 + "api/code.php";
					break;
				case UrlAddress.Api.API_FIND_PASS:
					url = UrlAddress.BASIC_URL2 + "api/app_reset_pw.php";
					break;
                	
                // Ids with no case leave url empty, and getUrl returns that empty string to the
                // request.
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
        // Skips the call when there is no dialog or the dialog is already visible.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
    
    /**
     * 取消对话框
     */
    private void dismissDialog() {
        // Does nothing when no dialog was created or it is already closed, so the callbacks can
        // call it without checking first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
