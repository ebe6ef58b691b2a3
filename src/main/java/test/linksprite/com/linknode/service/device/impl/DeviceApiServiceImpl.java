/*
 * Declares the device API operations: query and register take a DeviceApi, and update accepts
 * either a DeviceApi or a LinkNode carrying the same id, key and relay parameters.
 */
package test.linksprite.com.linknode.service.device.impl;

import test.linksprite.com.linknode.Utils.HttpUtils;
import test.linksprite.com.linknode.bean.device.LinkNode;
import test.linksprite.com.linknode.bean.deviceapi.DeviceApi;

public interface DeviceApiServiceImpl {
    void query(DeviceApi request, final HttpUtils.HttpCallBack mCallBack);
    void register(DeviceApi request, final HttpUtils.HttpCallBack mCallBack);


    void update(LinkNode request, final HttpUtils.HttpCallBack mCallBack);
    void update(DeviceApi request, final HttpUtils.HttpCallBack mCallBack);
}
