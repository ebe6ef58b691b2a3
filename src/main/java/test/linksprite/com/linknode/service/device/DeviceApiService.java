/*
 * Builds JSON request bodies for the device HTTP API and posts each one to the same cloud
 * endpoint, /api/http, with the action name (query, register or update) telling requests apart.
 * Each method fills a fresh JSONObject, then hands it with the caller's callback to the HttpUtils
 * instance created once in the constructor, and the reply arrives only through that callback. The
 * two update overloads build identical bodies, one from a DeviceApi and one from a LinkNode, and
 * both fill in default relays when the request has none.
 */
package test.linksprite.com.linknode.service.device;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test.linksprite.com.linknode.Utils.HttpUtils;
import test.linksprite.com.linknode.Utils.Utils;
import test.linksprite.com.linknode.bean.device.LinkNode;
import test.linksprite.com.linknode.bean.deviceapi.DeviceApi;
import test.linksprite.com.linknode.service.device.impl.DeviceApiServiceImpl;

public class DeviceApiService implements DeviceApiServiceImpl {
    private Context context;
    /**
     * Obtained once from HttpUtils.newInstance during construction and shared by every request
     * method.
     */
    private HttpUtils httpUtils;

    public DeviceApiService(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        httpUtils = HttpUtils.newInstance(context);
    }

    @Override
    public void query(DeviceApi request, final HttpUtils.HttpCallBack mCallBack) {
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the trace is printed and the partly filled object is still posted
        // below.
        try {
            jsonObject.put("action", "query");
            jsonObject.put("deviceid", request.deviceid);
            jsonObject.put("apikey", request.apikey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.httpPost(context, jsonObject, Utils.cloudUrl("/api/http"), mCallBack);
    }

    @Override
    public void register(DeviceApi request, final HttpUtils.HttpCallBack mCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "register");
            jsonObject.put("deviceid", request.deviceid);
            jsonObject.put("apikey", request.apikey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.httpPost(context, jsonObject, Utils.cloudUrl("/api/http"), mCallBack);
    }

    @Override
    public void update(DeviceApi request, final HttpUtils.HttpCallBack mCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "update");
            jsonObject.put("deviceid", request.deviceid);
            jsonObject.put("apikey", request.apikey);

            // Writes the default back into the caller's request, so later reads of request.params
            // see "0000" and R1 to R4 instead of null.
            if (request.params == null) {
                request.params = new LinkNode.Relays();
                request.params.relays = "0000";
                request.params.names = new ArrayList<String>();
                for (int i = 1; i < 5; i++) {
                    request.params.names.add("R" + i);
                }
            }

            // Example: relays "0000" and names R1..R4 give
            // {"relays":"0000","names":["R1","R2","R3","R4"]}; a null relays string or an empty or
            // null names list leaves that key out, so an empty params object can be sent.
            JSONObject params = new JSONObject();
            String relays = request.params.relays;
            if (relays != null) {
                params.put("relays", relays);
            }

            List<String> names = request.params.names;
            if (names != null && names.size() > 0) {
                JSONArray name = new JSONArray();
                for (String n : names) {
                    name.put(n);
                }
                params.put("names", name);
            }

            jsonObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.httpPost(context, jsonObject, Utils.cloudUrl("/api/http"), mCallBack);
    }

    @Override
    public void update(LinkNode request, final HttpUtils.HttpCallBack mCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "update");
            jsonObject.put("deviceid", request.deviceid);
            jsonObject.put("apikey", request.apikey);

            // Same default as the DeviceApi overload, here stored on the LinkNode itself, which
            // the caller keeps.
            if (request.params == null) {
                request.params = new LinkNode.Relays();
                request.params.relays = "0000";
                request.params.names = new ArrayList<String>();
                for (int i = 1; i < 5; i++) {
                    request.params.names.add("R" + i);
                }
            }

            JSONObject params = new JSONObject();
            String relays = request.params.relays;
            if (relays != null) {
                params.put("relays", relays);
            }

            List<String> names = request.params.names;
            if (names != null && names.size() > 0) {
                JSONArray name = new JSONArray();
                for (String n : names) {
                    name.put(n);
                }
                params.put("names", name);
            }

            jsonObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.httpPost(context, jsonObject, Utils.cloudUrl("/api/http"), mCallBack);
    }
}
