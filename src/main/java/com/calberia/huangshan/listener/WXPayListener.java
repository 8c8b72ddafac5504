package com.calberia.huangshan.listener;

/**
 * 微信支付监听
 * 
 *
 */
public interface WXPayListener {

    /**
     * 支付成功
     * 
     *  @param account_id
     *  @param return_info
     * return: void
     */
    void onWXPaySuccess(String account_id, String return_info);
    
}
