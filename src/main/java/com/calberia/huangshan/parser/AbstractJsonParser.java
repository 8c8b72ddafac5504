/*
 * Gives a default InterfaceJsonParser in which every overload returns null, so a subclass
 * overrides only the forms it needs.
 */
package com.calberia.huangshan.parser;

import android.content.Context;

import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.exception.BaseException;
import com.calberia.huangshan.listener.RequestCompleteListener;

import org.json.JSONException;

public abstract class AbstractJsonParser implements InterfaceJsonParser {
    public Object parseJson(String jsonContent, int whichRequest) throws JSONException,
            BaseException {
        return null;
    }

    /**
     * CommonParser calls this overload last, so its own parseJson always returns null and results
     * reach the caller only through the listener.
     */
    public Object parseJson(RequestCompleteListener<BaseEntity> listener, String jsonContent, int whichRequest) throws JSONException, BaseException {
        return null;
    }

    public Object parseJson(Context context, RequestCompleteListener<BaseEntity> listener, String jsonContent, int whichRequest) throws JSONException, BaseException {
        return null;
    }

}
