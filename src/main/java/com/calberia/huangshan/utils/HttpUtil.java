/*
 * Runs HTTP requests off the main thread and hands back the parsed result. The three execute
 * overloads differ only in how the response JSON is turned into T: a Jackson Class, a Jackson
 * TypeReference, or a Gson TypeToken through JsonUtils. Each overload starts a BackgroundTask
 * subclass whose doInBackground builds the URL-encoded parameters, sends them as a GET query or a
 * POST body, reads the body and calls readValue. onPostExecute then passes the result, or null
 * after any failure, to the Callback. requestNetForPost is a separate path that uses a plain
 * Thread and reports to a Handler.
 */
package com.calberia.huangshan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.JsonParser.Feature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.reflect.TypeToken;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 功能: Http请求工具类<br>
 */
@SuppressLint("DefaultLocale")
public class HttpUtil {
    static final String TAG = HttpUtil.class.getSimpleName();
    /**
     * Created eagerly; the private constructor makes getInstance() the only way to get an
     * instance, and the inner task classes use this instance's ioUtil.
     */
    private static HttpUtil instance = new HttpUtil();
    IOUtil ioUtil = IOUtil.getInstance();
    private Context context;

    private HttpUtil() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static HttpUtil getInstance() {
        return instance;
    }

    /**
     * 功能: 执行异步请求
     *
     * @param url 请求地址，须以http开头
     * @param param 请求参数
     * @param requestType 请求类型(POST,GET)
     * @param t 返回转换的值的类型
     * @param c 回调
     */
    public <T> void execute(String url, Map<String, Object> param, String requestType, Class<T> t, Callback<T> c) {
        // A URL not starting with "http" is dropped silently: no task starts and the callback is
        // never called.
        if (url.startsWith("http")) {
            new BackgroundTaskA<T>(param, requestType, t, c).execute(url);
        }
    }

    /**
     * 功能: 执行异步请求
     *
     * @param url 请求地址，须以http开头
     * @param param 请求参数
     * @param requestType 请求类型(POST,GET)
     * @param t 返回转换的值的类型
     * @param c 回调
     */
    public <T> void execute(String url, Map<String, Object> param, String requestType, TypeReference<T> t, Callback<T> c) {
        // Works like the Class overload, but the TypeReference lets Jackson keep generic
        // parameters such as List<Item>.
        if (url.startsWith("http")) {
            new BackgroundTaskB<T>(param, requestType, t, c).execute(url);
        }
    }

    /**
     * 功能: 执行异步请求
     *
     * @param url 请求地址，须以http开头
     * @param param 请求参数
     * @param requestType 请求类型(POST,GET)
     * @param t 返回转换的值的类型
     * @param c 回调
     */
    public <T> void execute(String url, Map<String, Object> param, String requestType, TypeToken<T> t, Callback<T> c) {
        // Parses through JsonUtils with a Gson TypeToken instead of Jackson; the URL check and
        // callback behavior match the other overloads.
        if (url.startsWith("http")) {
            new BackgroundTaskC<T>(param, requestType, t, c).execute(url);
        }
    }

    /**
     * Keys and values are appended as given, without URL encoding, in HashMap iteration order,
     * e.g. {a=1, b=x} gives "a=1&b=x".
     */
    public static void requestNetForPost(final String httpUrl, HashMap<String, String> params, final Handler handler) {
        final Set<Entry<String, String>> set = params.entrySet();
        Iterator<Entry<String, String>> iterator = set.iterator();
        final StringBuffer paramsBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            Entry<String, String> next = iterator.next();
            String key = next.getKey();
            paramsBuffer.append(key);
            paramsBuffer.append("=");
            String value = next.getValue();
            paramsBuffer.append(value);
            paramsBuffer.append("&");
        }

        // The isEmpty check avoids substring(0, -1) when params is empty.
        String paramString = paramsBuffer.toString();
        // 去掉末尾的&
        final String sparamString = paramString.isEmpty() ? paramString
                : paramString.substring(0, paramString.length() - 1);
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection huc = null;
                try {
                    URL url = new URL(httpUrl);
                    LogUtils.i("\u8bf7\u6c42\u7684url--->", url + sparamString);
                    huc = (HttpURLConnection) url.openConnection();
                    huc.setRequestMethod("POST");
                    huc.setConnectTimeout(10000);
                    huc.setDoOutput(true);
                    OutputStream os = huc.getOutputStream();
                    // getBytes() encodes with the platform default charset.
                    os.write(sparamString.getBytes());
                    os.close();
                    int responseCode = huc.getResponseCode();
                    // Only status 200 produces a message; any other status, or any exception, ends
                    // the thread without notifying the handler.
                    if (responseCode == 200) {
                        InputStream inputStream = huc.getInputStream();
                        String result = StreamUtils.streamToString(inputStream);
                        inputStream.close();
                        LogUtils.i("\u8fd4\u56de\u7684json", result);
                        Message msg = Message.obtain();
                        // what is fixed at 3 and obj carries the raw response string, so the
                        // receiving Handler must match on that value.
                        msg.what = 3;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the request succeeded, so the connection is released on
                    // every path.
                    if (huc != null) {
                        huc.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 功能: 后台任务
     *
     */
    abstract class BackgroundTask<T> extends AsyncTask<String, Void, T> {
        /**
         * Holds the request flow shared by the three task types; subclasses supply only readValue,
         * the JSON-to-T step.
         */
        Callback<T> c;
        Map<String, Object> param;
        String requestType;

        BackgroundTask(Callback<T> c, Map<String, Object> param, String requestType) {
            this.c = c;
            this.param = param;
            this.requestType = requestType;
        }

        /**
         * Runs on the AsyncTask worker thread and uses only url[0]. Any exception while building,
         * connecting, reading or parsing is printed and leaves obj null, and that null is still
         * returned.
         */
        @Override
        protected T doInBackground(String... url) {
            HttpURLConnection conn = null;
            InputStream is = null;
            T obj = null;
            try {
                StringBuilder tempStr = new StringBuilder();
                // Values are URL-encoded as UTF-8 and keys are used as given, e.g. {q="a b", n=2}
                // becomes "q=a+b&n=2" in map order. A null value throws on toString, which ends
                // the task with a null result.
                if (null != param && !param.isEmpty()) {
                    for (Map.Entry<String, Object> entry : param.entrySet()) {
                        tempStr.append(entry.getKey()).append("=");
                        tempStr.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
                        tempStr.append("&");
                    }
                    // Drops the trailing "&"; this runs only when at least one pair was appended.
                    tempStr.deleteCharAt(tempStr.length() - 1);
                }
                // Upper-casing and then comparing case-insensitively makes "get" and "Get" match.
                // Any type other than GET or POST leaves conn null, so getInputStream throws, the
                // catch prints it, and the result is null.
                if ("GET".equalsIgnoreCase(requestType.toUpperCase(Locale.CHINA))) {
                    StringBuilder urlStr = new StringBuilder(url[0]);
                    // With no params the URL ends in a bare "?".
                    urlStr.append("?");
                    urlStr.append(tempStr.toString());
                    URL u = new URL(urlStr.toString());
                    conn = (HttpURLConnection) u.openConnection();
                } else if ("POST".equalsIgnoreCase(requestType.toUpperCase(Locale.CHINA))) {
                    URL u = new URL(url[0]);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // 设置读取时间
                    conn.setReadTimeout(10000);
                    // 设置连接时间
                    conn.setConnectTimeout(5000);
                    // The body has to be written here, before getInputStream below sends the
                    // request and reads the reply.
                    setOutput(conn, tempStr);
                }
                is = conn.getInputStream();
                byte[] data = FileOrStreamReadUtil.readFromStream(is);
                // Decodes with the platform default charset.
                String dataStr = new String(data);
                obj = readValue(dataStr);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ioUtil.close(is);
            }
            return obj;
        }

        /**
         * Runs on the UI thread with the doInBackground result, so the callback has to handle
         * null.
         */
        @Override
        protected void onPostExecute(T obj) {
            c.execute(obj);
        }

        /**
         * 功能：向HTTPURL写入数据
         *
         * @param conn 连接
         * @param param 需要设置的数据
         */
        private void setOutput(HttpURLConnection conn, Object param) throws Exception {
            // Inside this class param is always the non-null StringBuilder from doInBackground, so
            // every POST writes a body, which may be empty.
            if (null != param) {
                DataOutputStream out = null;
                try {
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    out = new DataOutputStream(conn.getOutputStream());
                    // writeBytes keeps only the low eight bits of each char; for the URL-encoded
                    // values this loses nothing.
                    out.writeBytes(param.toString());
                    out.flush();
                } catch (Exception e) {
                    // Rethrown so the catch in doInBackground reports it, while finally still
                    // closes the stream.
                    throw e;
                } finally {
                    ioUtil.close(out);
                }
            }
        }

        /**
         * 功能：把读取到的字符串转成对象
         *
         * @param json 读取到的字符串
         * @return 对象
         */
        abstract T readValue(String json) throws Exception;

    }

    /**
     * 功能: 后台任务
     *
     */
    class BackgroundTaskA<T> extends BackgroundTask<T> {
        Class<T> t;

        BackgroundTaskA(Map<String, Object> param, String requestType, Class<T> t, Callback<T> c) {
            super(c, param, requestType);
            this.t = t;
        }

        @Override
        T readValue(String json) throws Exception {
            // Builds a fresh ObjectMapper for each response with lenient parsing, so single
            // quotes, unquoted names, comments, NaN and leading zeros still map onto t.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(Feature.ALLOW_COMMENTS, true);
            objectMapper.configure(Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
            objectMapper.configure(Feature.ALLOW_SINGLE_QUOTES, true);
            objectMapper.configure(Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
            objectMapper.configure(Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
            objectMapper.configure(Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
            objectMapper.configure(Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);

            objectMapper.configure(Feature.AUTO_CLOSE_SOURCE, true);
            return objectMapper.readValue(json, t);
        }

    }

    /**
     * 功能: 后台任务
     *
     */
    class BackgroundTaskB<T> extends BackgroundTask<T> {
        TypeReference<T> t;

        BackgroundTaskB(Map<String, Object> param, String requestType, TypeReference<T> t, Callback<T> c) {
            super(c, param, requestType);
            this.t = t;
        }

        @Override
        T readValue(String json) throws Exception {
            // Uses the same lenient settings as BackgroundTaskA.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(Feature.ALLOW_COMMENTS, true);
            objectMapper.configure(Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
            // 设置允许解析单引号
            objectMapper.configure(Feature.ALLOW_SINGLE_QUOTES, true);
            objectMapper.configure(Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
            // 设置允许将所有字符都使用反斜杠转义机制来转义
            objectMapper.configure(Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
            // 设置允许将所有NaN这样的数字字符串解析为数字
            objectMapper.configure(Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
            objectMapper.configure(Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
            // 设置在调用read方法后是否自动关闭输入流
            objectMapper.configure(Feature.AUTO_CLOSE_SOURCE, true);
            return objectMapper.readValue(json, t);
        }

    }

    /**
     * 功能: 后台任务
     *
     */
    class BackgroundTaskC<T> extends BackgroundTask<T> {
        TypeToken<T> t;

        BackgroundTaskC(Map<String, Object> param, String requestType, TypeToken<T> t, Callback<T> c) {
            super(c, param, requestType);
            this.t = t;
        }

        @Override
        T readValue(String json) throws Exception {
            // Uses JsonUtils.getBeans with the TypeToken, so its parsing rules apply here instead
            // of the Jackson settings above.
            return JsonUtils.getBeans(json, t);
        }

    }
}
