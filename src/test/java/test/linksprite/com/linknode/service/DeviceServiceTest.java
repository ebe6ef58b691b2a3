/*
 * Runs DeviceService and DeviceApiService against the test cloud without any screen. It covers
 * update, query and del of the user's device, and the device API's update, query and register,
 * checking both the replies and the stored state.
 */
package test.linksprite.com.linknode.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import test.linksprite.com.linknode.CloudTestBase;
import test.linksprite.com.linknode.bean.device.Device;
import test.linksprite.com.linknode.bean.deviceapi.DeviceApi;
import test.linksprite.com.linknode.service.device.DeviceApiService;
import test.linksprite.com.linknode.service.device.DeviceService;

public class DeviceServiceTest extends CloudTestBase {

    @Test
    public void callsNoScreenMakesAnswerWithWhatTheCloudStored() throws Exception {
        addDevice("D001", "K1", "Kitchen");
        Context context = RuntimeEnvironment.getApplication();
        DeviceService deviceService = new DeviceService(context);
        DeviceApiService deviceApiService = new DeviceApiService(context);
        Device device = new Device();
        device.deviceid = "D001";
        device.apikey = "K1";
        device.name = "Hall";
        // The name and group differ from what addDevice stored, so update's effect shows in both
        // the reply and the cloud.
        device.group = "Lights";

        Reply reply = new Reply();
        deviceService.update(device, reply);
        assertEquals("Hall", reply.await().getString("name"));
        assertEquals("Lights", cloud.device("D001").get("group").getAsString());

        reply = new Reply();
        deviceService.query(device, reply);
        assertEquals("Hall", reply.await().getString("name"));

        DeviceApi request = new DeviceApi("D001", "K1", null);
        // This reply is never awaited; only the later query's result is checked.
        deviceApiService.update(request, new Reply());
        reply = new Reply();
        deviceApiService.query(request, reply);
        assertEquals("0000", reply.await().getJSONObject("params").getString("relays"));

        reply = new Reply();
        deviceApiService.register(request, reply);
        assertEquals(0, reply.await().getInt("error"));
        // register marks the stored device online.
        assertTrue(cloud.device("D001").get("online").getAsBoolean());

        reply = new Reply();
        deviceService.del(device, reply);
        // del answers with the removed device and leaves none stored.
        assertEquals("D001", reply.await().getString("deviceid"));
        assertNull(cloud.device("D001"));
    }
}
