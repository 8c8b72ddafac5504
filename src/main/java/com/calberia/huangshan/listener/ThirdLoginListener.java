/*
 * Receives the account details returned by a third-party login: an open id, access token, nickname
 * and avatar URL.
 */
package com.calberia.huangshan.listener;

/**
 * 
 * Class Name: ThirdLoginListener
 * Description: 第三方登陆监听
 */
public interface ThirdLoginListener {

    /**
     * 
     *  @param openid
     *  @param accessToken
     *  @param nickName
     *  @param profileImageUrl
     * return: void
     */
    public void onComplete(String openid, String accessToken, String nickName, String profileImageUrl); 
    /**
     * The onCompleteWX variant carries an extra unionid after the same four values.
     */
    public void onCompleteWX(String openid, String accessToken, String nickName, String profileImageUrl,String unionid);
    
}
