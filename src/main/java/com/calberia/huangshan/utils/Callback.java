package com.calberia.huangshan.utils;

/**
 * 功能: 异步请求的回调
 */
public interface Callback<T> {

    /** Called on the main thread; result is null when the request failed. */
    public void execute(T result);
}
