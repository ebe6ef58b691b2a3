/*
 * Wraps one Volley request queue for the app and sends GET and POST requests whose results go to
 * an HttpCallBack. Each public request method first checks the network through
 * NetWorkConnectionsUtils and calls noNet at once when it is down. Otherwise it builds a request
 * whose getHeaders returns the shared header map, and hands it to execute, which adds it to the
 * queue 200 ms later. JSON replies pass through getJwt before the callback, so a "jwt" value in
 * one reply becomes the Bearer token sent with every later request, whichever method sends it.
 */
package test.linksprite.com.linknode.Utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Created once by newInstance and shared by every caller; the first caller's Context builds
     * the request queue.
     */
    private static HttpUtils httpUtil;
    private static Object lock = new Object();
    private final RequestQueue mRequestQueue;
    /**
     * One map for all requests: getHeaders hands back this same instance, so a token stored by
     * getJwt also reaches requests already queued whose headers have not yet been read.
     */
    private final HashMap<String, String> header;
    /**
     * Holds only the request most recently built by httpGet or httpPost; each call overwrites it.
     */
    private JsonObjectRequest jsonObjectRequest;
    private String jwt = null;


    private HttpUtils(Context context) {
        this.mRequestQueue = Volley.newRequestQueue(context);
        this.header = new HashMap();
        this.header.put("Content-Type", "application/json");
        // jwt is still null here, so until a reply carries a token the header reads "Bearer null".
        this.header.put("Authorization", "Bearer " + this.jwt);
    }

    public static HttpUtils newInstance(Context context) {
        // Checked again inside the lock so that two threads racing past the outer test still build
        // only one instance.
        if (httpUtil == null) {
            synchronized (lock) {
                if (httpUtil == null) {
                    httpUtil = new HttpUtils(context);
                }
            }
        }
        return httpUtil;
    }

    /**
     * GET方法
     *
     * @param context
     * @param url
     * @param mCallback
     */
    public void httpGet(final Context context, final String url, final HttpCallBack<JSONObject> mCallback) {
        Log.i("fuyu","get:url:"+url);
        Log.i("fuyu","httpGet:url:"+url+"context:"+context);
        //监测设备网络
        if (NetWorkConnectionsUtils.getNetWorkConn(context).isNetworkAvailable(context)) {
            jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {

                    Log.i("fuyu", "onResponse:" + jsonObject.toString());
                    //获取jwt token
                    getJwt(jsonObject);
                    mCallback.onResponse(jsonObject);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i("fuyu", "onErrorResponse:" + volleyError.toString());
                    /**
                     * 返回错误响应
                     * **/
                    mCallback.onErrorResponse(volleyError);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Log.i("fuyu","header:"+ header.keySet());
                    return header;
                }
            };
            execute(jsonObjectRequest);
        } else {
            /**
             * 网络不可用
             * **/
            mCallback.noNet();
        }
    }

    /**
     * GET方法
     * 返回字符串
     * @param context
     * @param url
     * @param mCallback
     */

    public void httpGetStr(final Context context, final String url, final HttpCallBack<String> mCallback) {
        // Unlike httpGet, string responses never pass through getJwt, so they cannot change the
        // token.
        Log.i("fuyu","httpGetStr:url:"+url+"context:"+context);
        //监测设备网络
        if (NetWorkConnectionsUtils.getNetWorkConn(context).isNetworkAvailable(context)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.i("fuyu", "onResponse:" + s.toString());

                            mCallback.onResponse(s);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i("fuyu", "onErrorResponse:" +  volleyError.toString());
                    /**
                     * 返回错误响应
                     * **/
                    mCallback.onErrorResponse(volleyError);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Log.i("fuyu","header:"+ header.keySet());
                    return header;
                }
            };
            execute(stringRequest);
        }else {
            /**
             * 网络不可用
             * **/
            mCallback.noNet();
        }
    }

    /**
     * POST方法
     * **/
    public void httpPost(final Context context, JSONObject jsonData, final String url, final HttpCallBack mCallback) {
        // jsonData must not be null: it is logged before the network check, so a null throws here
        // instead of reaching any callback.
        Log.i("fuyu", "post:url:" + url + ",jsonData:" + jsonData.toString());
        //监测设备网络
        if (NetWorkConnectionsUtils.getNetWorkConn(context).isNetworkAvailable(context)) {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonData, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {
                    //获取jwt token
                    getJwt(jsonObject);
                    Log.i("fuyu", "onResponse:" + jsonObject.toString());
                    /**
                     * 返回jsonObject
                     * **/
                    mCallback.onResponse(jsonObject);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i("fuyu", "onErrorResponse:" + volleyError.toString());
                    /**
                     * 返回错误响应
                     * **/
                    mCallback.onErrorResponse(volleyError);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return header;
                }

            };
            execute(jsonObjectRequest);
        } else {
            /**
             * 网络不可用
             * **/
            mCallback.noNet();
        }
    }

    /**
     * 拦截返回里面的jwt
     *
     * @param jsonObject
     */
    public void getJwt(JSONObject jsonObject) {
        try {
            // org.json's get throws when the key is absent, so replies without "jwt" land in the
            // catch and leave the header unchanged.
            Object o = jsonObject.get("jwt");
            if (o != null) {
                Log.i("fuyu","awt1");
                jwt = Utils.toString(o);
                Log.i("fuyu","awt2");
                // Overwrites the entry set in the constructor; every later getHeaders call returns
                // the new value.
                this.header.put("Authorization", "Bearer " + jwt);
                Log.i("fuyu","awt3");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * For each request one of these runs: noNet synchronously when the network check fails,
     * otherwise onResponse or onErrorResponse once Volley finishes.
     */
    public interface HttpCallBack<T> {
        public void onResponse(T t);

        public void onErrorResponse(VolleyError volleyError);

        public void noNet();

    }

    /**
     * Each request gets its own Timer. It reaches the queue 200 ms later from that timer's thread,
     * not the caller's, and the timer's thread then ends.
     */
    private void execute(final Request request) {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                mRequestQueue.add(request);
                timer.cancel();
            }
        };
        // Scheduled with no period, so the task runs a single time.
        timer.schedule(task, 200);

    }
}
