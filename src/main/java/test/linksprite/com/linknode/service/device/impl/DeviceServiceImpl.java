/*
 * Declares the user device operations: add, delete and update by Device, plus three query forms
 * taking a Device, a device id string or nothing, each reporting through an HttpUtils callback.
 */
package test.linksprite.com.linknode.service.device.impl;

import test.linksprite.com.linknode.Utils.HttpUtils;
import test.linksprite.com.linknode.bean.device.Device;

public interface DeviceServiceImpl {

    void add(Device request, final HttpUtils.HttpCallBack mCallBack);
    void del(Device request, final HttpUtils.HttpCallBack mCallBack);
    void update(Device request, final HttpUtils.HttpCallBack mCallBack);

    void query(Device request, final HttpUtils.HttpCallBack mCallBack);
    void query(String deviceid, final HttpUtils.HttpCallBack mCallBack);
    void query(final HttpUtils.HttpCallBack mCallBack);
}
