/*
 * Manual launcher: it starts the list screen against a real or local cloud and runs the main
 * looper for about three seconds. It then prints the title and the name and deviceid of each
 * visible row.
 */
package test.linksprite.com.linknode;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloud.CloudServer;
import test.linksprite.com.linknode.activity.DeviceListActivity;

/**
 * Starts the app: the launcher activity under Robolectric, against the cloud at -Dcloud.url, or
 * against a cloud stand-in started here when that is not set. Prints what the list screen shows.
 * Not one of the tests: run it with mvn test -Dtest=Start. The screen is tall enough for a long list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class Start {

    @Test
    public void start() throws Exception {
        CloudServer cloud = null;
        // When -Dcloud.url is given, that cloud is used and nothing is started here.
        if (System.getProperty("cloud.url") == null) {
            cloud = new CloudServer(0);
            System.setProperty("cloud.url", cloud.address());
        }
        System.out.println("cloud: " + System.getProperty("cloud.url"));
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // The list arrives on the main looper; give it three seconds.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One last idle runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_top_title)).getText());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // Only laid-out rows are children, so rows below the screen's height would be left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("row: " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()
                    + " | " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_deviceid)).getText());
        }
        // Only a server started here is stopped; an external cloud is left running.
        if (cloud != null) {
            cloud.stop();
        }
    }
}
