/*
 * Parses a JSON array into a List of Device with Gson; the anonymous TypeToken subclass keeps the
 * element type that erasure would drop.
 */
package test.linksprite.com.linknode.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import test.linksprite.com.linknode.bean.device.Device;

public class JsonUtils {
    /**
     * Turns the cloud's JSON array of devices into Device objects.
     */
    public static List<Device> getDeviceList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<Device>>() {
        }.getType());
    }
}
