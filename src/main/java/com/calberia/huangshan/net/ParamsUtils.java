/*
 * Builds the AjaxParams form fields that RequestUtils sends with each API request. RequestUtils
 * runs every request's parameters through the common-params builders, which only substitute a
 * fresh AjaxParams for null and add no fields. Each specific builder creates a new AjaxParams and
 * fills in the field names the server expects. The comment-list and feedback builders also attach
 * the session stored through Preferences.
 */
package com.calberia.huangshan.net;

import android.content.Context;

import com.afinal.http.AjaxParams;
import com.calberia.huangshan.utils.Preferences;

/**
 * 网络请求时的参数
 * 
 *
 */
public class ParamsUtils {
    
    private static final String TAG = "ParamsUtils";
    
    /**
     * 
     * getCommonParams
     *  @param context
     *  @param params
     *  @return
     * return: AjaxParams
     */
    public static final AjaxParams getCommonParams(Context context, AjaxParams params) {
        // A null argument gets a new empty object; otherwise the same object comes back unchanged,
        // and the context is not read.
        if (params == null) {
            params = new AjaxParams();
        }
        return params;
    }
    
    /**
     * 
     * getCommonParams
     *  @param context
     *  @return
     * return: AjaxParams
     */
    public static final AjaxParams getCommonParams(Context context) {
        // Equivalent to passing a new AjaxParams to the two-argument form.
        AjaxParams params = new AjaxParams();
        return getCommonParams(context, params);
    }
    
    
    /**
     * 
     * 注册时的参数
     *  @param context
     *  @param userName
     *  @param phone
     *  @param password
     *  @return
     * return: AjaxParams
     */
    public static final AjaxParams getRegisterParams(Context context, String userName, String phone, String password) {
        AjaxParams params = new AjaxParams();
        params.put("username", userName);
        params.put("phone", phone);
        params.put("password", password);
        // The same password fills both password and re_password, so the confirmation field always
        // matches.
        params.put("re_password", password);
        return params;
    }
    
    
    /**
     * 
     * 登录时的参数
     *  @param context
     *  @param userName
     *  @param password
     *  @return
     * return: AjaxParams
     */
    public static final AjaxParams getLoginParams(Context context, String userName, String password) {
        AjaxParams params = new AjaxParams();
        params.put("username", userName);
        params.put("password", password);
        return params;
    }
    
    /**
     * 
     * 获取评论列表的参数
     *  @param context
     *  @param itemId
     *  @param page
     *  @return
     * return: AjaxParams
     */
    public static final AjaxParams getCommentListParams(Context context, String itemId, String page) {
        AjaxParams params = new AjaxParams();
        // The session is read from Preferences each time the parameters are built.
        params.put("session", Preferences.getSession(context));
        params.put("globalid", itemId);
        params.put("page", page);
        // The page size is fixed at ten, so callers only advance page.
        params.put("per_num", "10");
        return params;
    }
    
    /**
     * 
     * 投诉反馈的参数
     *  @param context
     *  @param content 反馈内容
     *  @param contact 联系方式
     *  @return
     * return: AjaxParams
     */
    public static final AjaxParams getFeedbackParams(Context context, String content, String contact) {
        AjaxParams params = new AjaxParams();
        params.put("session", Preferences.getSession(context));
        params.put("content", content);
        params.put("contact", contact);
        return params;
    }
    
	/**
	 * Sends globalIds under globalid alongside a fixed channelid value; unlike the comment-list
	 * and feedback builders, it attaches no session.
	 */
	public static AjaxParams getScanParams(Context context, String globalIds, String channelId) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("globalid", globalIds);
		ajaxParams.put("channelid", "5794");
		return ajaxParams;
	}
}
