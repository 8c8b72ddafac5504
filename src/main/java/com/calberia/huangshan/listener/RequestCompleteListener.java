package com.calberia.huangshan.listener;

import com.calberia.huangshan.entity.BaseEntity;

/**
 * 
 * Class Name: RequestCompleteListener
 * Description: 请求返回的监听
 */
public interface RequestCompleteListener<T extends BaseEntity> {

    /**
     * 请求成功返回
     * 
     *  @param t
     *  @param whichRequest
     * return: void
     */
    public void onRequestCompleteListener(T t, int whichRequest);
    
    /**
     * 
     * 请求失败
     * 
     *  @param t
     *  @param errorNo
     *  @param strMsg
     *  @param whichRequest
     * return: void
     */
    public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest);
    
    
}
