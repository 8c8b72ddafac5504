/*
 * Defines how response text is turned into a result, keyed by an integer request code. Three
 * overloads add a listener and then a Context. AbstractJsonParser returns null for all of them,
 * and CommonParser overrides only the Context form.
 */
package com.calberia.huangshan.parser;

import android.content.Context;

import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.exception.BaseException;
import com.calberia.huangshan.listener.RequestCompleteListener;

import org.json.JSONException;

public interface InterfaceJsonParser {
    Object parseJson(String jsonContent, final int whichRequest)
            throws JSONException, BaseException;
    Object parseJson(RequestCompleteListener<BaseEntity> listener, String jsonContent, final int whichRequest)
            throws JSONException, BaseException;
    Object parseJson(Context context, RequestCompleteListener<BaseEntity> listener, String jsonContent, final int whichRequest)
            throws JSONException, BaseException;

}
