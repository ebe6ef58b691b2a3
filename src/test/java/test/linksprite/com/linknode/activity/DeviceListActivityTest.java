/*
 * Checks the device list screen against the test cloud: the rows built from the GET of the user's
 * devices, a tap that opens the device's relay screen, and the two failure dialogs.
 */
package test.linksprite.com.linknode.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import test.linksprite.com.linknode.CloudTestBase;
import test.linksprite.com.linknode.R;

public class DeviceListActivityTest extends CloudTestBase {

    @Test
    public void listsTheCloudsDevicesAndOpensOne() throws Exception {
        addDevice("D001", "K1", "Kitchen");
        addDevice("D002", "K2", "Garage");
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows appear only after the reply arrives on the main looper, which waitFor keeps
                // running.
                return list.getChildCount() == 2;
            }
        });
        assertEquals("Relay", ((TextView) activity.findViewById(R.id.tv_top_title)).getText().toString());
        // Row 1 is Garage because the cloud keeps devices in insertion order; the labels carry the
        // name: and deviceid: prefixes.
        assertEquals("name:Garage", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("deviceid:D002", ((TextView) list.getChildAt(1).findViewById(R.id.tv_deviceid)).getText().toString());

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinkNodeActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped device's id travels as the deviceid extra.
        assertEquals("D002", opened.getStringExtra("deviceid"));
    }

    @Test
    public void showsWhyTheListFailed() throws Exception {
        // With the server down the request itself fails, which gives the network_fail message
        // rather than the no-network one.
        cloud.stop();
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        waitForDialog(activity.getString(R.string.network_fail));

        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check fail before any request is made.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(DeviceListActivity.class).setup();
        waitForDialog("No available network");
    }
}
