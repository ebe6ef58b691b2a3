/*
 * Drives the add-device screen under Robolectric: scan opens the screen and feeds it QR text, and
 * the form then shows the parsed deviceid and apikey. The Next button posts to the test cloud,
 * which either stores the device and leads to the list or returns an error that is shown in a
 * dialog.
 */
package test.linksprite.com.linknode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.github.yoojia.zxing.qrcode.QRCodeSupport;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import test.linksprite.com.linknode.CloudTestBase;
import test.linksprite.com.linknode.R;

public class AddDevActivityTest extends CloudTestBase {
    private AddDevActivity activity;

    /**
     * Opens the screen, lets auto-scanning start, and has the camera read the text.
     */
    private void scan(String text) {
        // A new activity on each call, so each scan starts from an empty form.
        activity = Robolectric.buildActivity(AddDevActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        QRCodeSupport.scan(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    private Intent awaitNextScreen() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity also removes the intent that the peek above only looked at.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void addsAScannedDeviceAndOpensTheList() throws Exception {
        // Each comma-separated part fills one field: the test expects D001 from abcD001 and K9F2
        // from xyzK9F2.
        scan("abcD001,xyzK9F2");
        assertEquals(View.GONE, activity.findViewById(R.id.scanner_frame).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.afterScanContainer).getVisibility());
        assertEquals("D001", field(R.id.macField).getText().toString());
        assertEquals("K9F2", field(R.id.keyField).getText().toString());
        // The surrounding spaces are expected to be trimmed before the name reaches the cloud.
        field(R.id.nameField).setText(" Lamp ");
        activity.findViewById(R.id.qr_next_button).performClick();

        assertEquals(DeviceListActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        JsonObject device = cloud.device("D001");
        assertEquals("Lamp", device.get("name").getAsString());
        assertEquals("K9F2", device.get("apikey").getAsString());
        // The screen is expected to also send params with all four relays off and default names R1
        // to R4.
        assertEquals("{\"relays\":\"0000\",\"names\":[\"R1\",\"R2\",\"R3\",\"R4\"]}", device.get("params").toString());
    }

    @Test
    public void scannedTextNeedsTwoFieldsOfFourCharacters() {
        // The cases are a missing second part, a first part of three characters and a second part
        // of three characters; each leaves both fields empty while the form still shows.
        for (String text : new String[]{"abcD001", "abc,xyzK9F2", "abcD001,xyz"}) {
            scan(text);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.afterScanContainer).getVisibility());
            assertEquals("", field(R.id.macField).getText().toString());
            assertEquals("", field(R.id.keyField).getText().toString());
        }
    }

    @Test
    public void nextNeedsEveryFieldAndShowsTheCloudsError() throws Exception {
        // Seeding D001 first makes the add call fail with the cloud's duplicate error.
        addDevice("D001", "K9F2", "Old");
        scan("abcD001,xyzK9F2");
        // The name is still empty at this click.
        activity.findViewById(R.id.qr_next_button).performClick();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // With the name empty, the click is expected to show no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        field(R.id.nameField).setText("Lamp");
        activity.findViewById(R.id.qr_next_button).performClick();
        waitForDialog("device D001 already exists");
        // Confirming the error dialog still leads on to the device list.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(DeviceListActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
        // The failed add leaves the stored name untouched.
        assertEquals("Old", cloud.device("D001").get("name").getAsString());
    }
}
