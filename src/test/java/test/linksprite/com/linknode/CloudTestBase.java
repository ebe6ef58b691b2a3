/*
 * Gives the Robolectric tests a fresh CloudServer for each test, and addDevice seeds devices in it
 * directly through answer. Polling helpers run the main looper until a condition holds, until a
 * SweetAlertDialog with a given title shows, or until one HTTP reply arrives. Tests build their
 * screens or services after startCloud has set cloud.url, so every request they make reaches that
 * test's own server.
 */
package test.linksprite.com.linknode;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;
import test.linksprite.com.linknode.Utils.HttpUtils;

/**
 * Starts the cloud stand-in for each test and points the app's cloud.url setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {
    protected CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one.
        cloud = new CloudServer(0);
        System.setProperty("cloud.url", cloud.address());
    }

    @After
    public void stopCloud() {
        cloud.stop();
        // Cleared so that Start, which checks for null, starts its own server instead of using the
        // address of a stopped one.
        System.clearProperty("cloud.url");
    }

    protected JsonObject addDevice(String deviceid, String apikey, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("group", "Relay");
        body.addProperty("deviceid", deviceid);
        body.addProperty("apikey", apikey);
        // Goes through answer without HTTP, so the device exists before any screen starts; the
        // reply is the stored copy, or an error object such as the duplicate-deviceid one.
        return cloud.answer("POST", "/api/user/device/add", body).getAsJsonObject();
    }

    /**
     * Runs the main looper, where the responses arrive, until the condition holds (5 s at most).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 100 rounds of 50 ms make the 5 s; idle runs the tasks queued so far, and the condition
        // is checked after each run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    protected static void waitForDialog(final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only the most recent dialog counts, so a title that showed earlier and was then
                // replaced by another dialog never matches.
                return dialog instanceof SweetAlertDialog && dialog.isShowing()
                        && title.equals(((SweetAlertDialog) dialog).getTitleText());
            }
        });
    }

    /**
     * Keeps the answer of one request; any other outcome fails the test.
     */
    public static class Reply implements HttpUtils.HttpCallBack<JSONObject> {
        private JSONObject json;

        @Override
        public void onResponse(JSONObject jsonObject) {
            json = jsonObject;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            fail(String.valueOf(volleyError));
        }

        @Override
        public void noNet() {
            fail("no network");
        }

        public JSONObject await() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return json != null;
                }
            });
            return json;
        }
    }
}
