// Stand-in for the afinal HTTP client (com.afinal.FinalHttp): HttpURLConnection on a worker thread,
// GET with the params as query, POST as a UTF-8 form, callbacks on the Android main thread.
package com.afinal;

import android.os.Handler;
import android.os.Looper;

import com.afinal.http.AjaxCallBack;
import com.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class FinalHttp {

    private static final int TIMEOUT = 15000;

    public FinalHttp() {
    }

    public void get(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
        request(false, url, params, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
        request(true, url, params, callBack);
    }

    /**
     * The callBack's onStart and onLoading are never called in this stub, unlike afinal's
     * FinalHttp, which calls onStart before the request is sent.
     */
    private void request(final boolean post, final String url, final AjaxParams params,
            final AjaxCallBack<Object> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                int code = 0;
                try {
                    String query = params == null ? "" : params.toString();
                    String target = url;
                    if (!post && query.length() > 0) {
                        target = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    try {
                        conn.setConnectTimeout(TIMEOUT);
                        conn.setReadTimeout(TIMEOUT);
                        conn.setInstanceFollowRedirects(true);
                        if (post) {
                            byte[] body = query.getBytes("UTF-8");
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type",
                                    "application/x-www-form-urlencoded; charset=UTF-8");
                            conn.setFixedLengthStreamingMode(body.length);
                            OutputStream os = conn.getOutputStream();
                            try {
                                os.write(body);
                            } finally {
                                os.close();
                            }
                        }
                        code = conn.getResponseCode();
                        if (code < 200 || code >= 300) {
                            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
                        }
                        final String text = read(conn.getInputStream(), charset(conn.getContentType()));
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                callBack.onSuccess(text);
                            }
                        });
                    } finally {
                        conn.disconnect();
                    }
                } catch (final Throwable t) {
                    final int errorNo = code;
                    final String msg = t.getMessage() == null ? t.toString() : t.getMessage();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callBack.onFailure(t, errorNo, msg);
                        }
                    });
                }
            }
        }, "FinalHttp");
        thread.setDaemon(true);
        thread.start();
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private static String read(InputStream is, Charset cs) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), cs);
        } finally {
            is.close();
        }
    }
}
