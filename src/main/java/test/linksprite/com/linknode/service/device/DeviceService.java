/*
 * Sends user device management requests to the cloud: add, delete and update post the device's
 * name, group, id and key as JSON to their own paths, while the query overloads issue GET
 * requests. A single HttpUtils instance made in the constructor carries every call, and results
 * arrive only through the caller's callback.
 */
package test.linksprite.com.linknode.service.device;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import test.linksprite.com.linknode.Utils.HttpUtils;
import test.linksprite.com.linknode.Utils.Utils;
import test.linksprite.com.linknode.bean.device.Device;
import test.linksprite.com.linknode.service.device.impl.DeviceServiceImpl;

public class DeviceService implements DeviceServiceImpl {

    private Context context;

    private HttpUtils httpUtils;

    public DeviceService(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        httpUtils = HttpUtils.newInstance(context);
    }

    @Override
    public void add(Device request, final HttpUtils.HttpCallBack mCallBack) {
        post(request, "/api/user/device/add", mCallBack);
    }

    @Override
    public void del(Device request, final HttpUtils.HttpCallBack mCallBack) {
        post(request, "/api/user/device/del", mCallBack);
    }

    @Override
    public void update(Device request, final HttpUtils.HttpCallBack mCallBack) {
        post(request, "/api/user/device/update", mCallBack);
    }

    @Override
    public void query(Device request, final HttpUtils.HttpCallBack mCallBack) {
        // Delegates to the id-based query, so only the device id of the request is used.
        query(request.deviceid, mCallBack);
    }

    /**
     * Shared by add, del and update; only the path differs, so all three send the same four
     * fields.
     */
    private void post(Device request, String path, final HttpUtils.HttpCallBack mCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", request.name);
            jsonObject.put("group", request.group);
            jsonObject.put("deviceid", request.deviceid);
            jsonObject.put("apikey", request.apikey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.httpPost(context, jsonObject, Utils.cloudUrl(path), mCallBack);

    }

    @Override
    public void query(String deviceid, final HttpUtils.HttpCallBack mCallBack) {
        // The id is appended directly to the path, e.g. id abc gives the URL for
        // /api/user/device/abc.
        httpUtils.httpGet(context, Utils.cloudUrl("/api/user/device/") + deviceid, mCallBack);
    }

    @Override
    public void query(final HttpUtils.HttpCallBack mCallBack) {
        httpUtils.httpGetStr(context, Utils.cloudUrl("/api/user/device"), mCallBack);
    }

}
