// Stand-in for the afinal HTTP client's callback (com.afinal.http.AjaxCallBack); FinalHttp calls it on the main thread.
package com.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
