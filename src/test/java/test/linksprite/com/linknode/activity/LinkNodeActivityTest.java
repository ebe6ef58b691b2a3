/*
 * Exercises the relay screen of one device. open seeds D001 with a params object through the
 * device API, starts the activity with that deviceid and waits for the four relay rows. The tests
 * then toggle and rename relays, and check both the rows and the params stored in the cloud. They
 * also check the rollbacks when an update fails or never goes out.
 */
package test.linksprite.com.linknode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import test.linksprite.com.linknode.CloudTestBase;
import test.linksprite.com.linknode.R;
import test.linksprite.com.linknode.view.EditDialog;
import test.linksprite.com.linknode.view.SwitchButton;

public class LinkNodeActivityTest extends CloudTestBase {
    private LinkNodeActivity activity;
    private ListView list;

    private void open(String relays) throws Exception {
        // Default names A to D; the leading comma joins them onto the relays entry.
        open(relays, ",names:[A,B,C,D]");
    }

    private void open(String relays, String names) throws Exception {
        addDevice("D001", "K1", "Kitchen");
        // Gson's JsonParser.parseString is lenient, so unquoted keys and single quotes pass; for
        // relays 0100 the params become {relays:"0100",names:["A","B","C","D"]}.
        cloud.answer("POST", "/api/http", JsonParser.parseString("{action:update,deviceid:D001,apikey:K1,"
                + "params:{relays:'" + relays + "'" + names + "}}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkNodeActivity.class).putExtra("deviceid", "D001");
        activity = Robolectric.buildActivity(LinkNodeActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.link_node_listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four rows, one per relay character, are expected before any test step runs.
                return list.getChildCount() == 4;
            }
        });
    }

    private SwitchButton relay(int row) {
        return (SwitchButton) list.getChildAt(row).findViewById(R.id.list_item_sw);
    }

    private String name(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.list_item_tv1)).getText().toString();
    }

    private JsonObject cloudParams() {
        // device returns the stored object, so this reads the cloud's live state, not a snapshot.
        return cloud.device("D001").getAsJsonObject("params");
    }

    @Test
    public void loadsTheDevicesRelays() throws Exception {
        open("0100");
        assertEquals("Kitchen", ((TextView) activity.findViewById(R.id.tv_top_title)).getText().toString());
        // Each character of relays sets one switch, so 0100 turns on only row 1.
        assertFalse(relay(0).isChecked());
        assertTrue(relay(1).isChecked());
        assertEquals("C", name(2));
    }

    @Test
    public void switchingARelayUpdatesTheCloudOrRollsBack() throws Exception {
        open("0000");
        // The click toggles the switch first; the update then carries relays 1000.
        relay(0).performClick();
        waitForDialog(" Update success");
        assertEquals("1000", cloudParams().get("relays").getAsString());

        // Changing the stored apikey makes the app's K1 requests get error 403, which the screen
        // must treat as a failed update.
        cloud.device("D001").addProperty("apikey", "K2");
        relay(1).performClick();
        waitForDialog(" Update failed");
        // The switch is turned back off, and the cloud keeps 1000.
        assertFalse(relay(1).isChecked());
        assertEquals("1000", cloudParams().get("relays").getAsString());
    }

    @Test
    public void rollsBackWhenTheUpdateIsNotSent() throws Exception {
        open("0000");
        // Stopping the server makes the request fail outright; the switch rolls back, and a
        // warning-type dialog is left showing.
        cloud.stop();
        relay(0).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !relay(0).isChecked();
            }
        });
        assertEquals(SweetAlertDialog.WARNING_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());

        Context context = RuntimeEnvironment.getApplication();
        // With no active network the update is not attempted; the dialog says so and row 1 stays
        // off.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        relay(1).performClick();
        waitForDialog("No available network");
        assertFalse(relay(1).isChecked());
    }

    @Test
    public void renamesARelayThroughTheEditDialog() throws Exception {
        open("0000");
        EditDialog dialog = edit(2);
        EditText field = (EditText) dialog.findViewById(R.id.edit_dialog_text);
        // The dialog's hint is the relay's current name.
        assertEquals("C", field.getHint().toString());
        field.setText("Pump");
        dialog.findViewById(R.id.edit_dialog_ok).performClick();
        waitForDialog(" Update success");
        assertEquals("Pump", cloudParams().getAsJsonArray("names").get(2).getAsString());
        assertEquals("Pump", name(2));

        dialog = edit(2);
        ((EditText) dialog.findViewById(R.id.edit_dialog_text)).setText("Fan");
        // Cancel closes the dialog and changes neither the row nor the cloud, even though Fan was
        // typed.
        dialog.findViewById(R.id.edit_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Pump", name(2));
        assertEquals("Pump", cloudParams().getAsJsonArray("names").get(2).getAsString());
    }

    @Test
    public void renamesARelayOfADeviceWithoutNames() throws Exception {
        // An empty names suffix stores params with relays only.
        open("0000", "");
        EditDialog dialog = edit(1);
        // Without names, each row is called R, a space and its index, so row 1 shows R 1.
        assertEquals("R 1", ((EditText) dialog.findViewById(R.id.edit_dialog_text)).getHint().toString());
        ((EditText) dialog.findViewById(R.id.edit_dialog_text)).setText("Pump");
        dialog.findViewById(R.id.edit_dialog_ok).performClick();
        waitForDialog(" Update success");
        // Saving writes the whole names array and fills the untouched rows with their default
        // names.
        assertEquals("[\"R 0\",\"Pump\",\"R 2\",\"R 3\"]", cloudParams().getAsJsonArray("names").toString());
        assertEquals("Pump", name(1));
    }

    @Test
    public void aFirstReplyWithoutTheDeviceLeavesTheScreenEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkNodeActivity.class).putExtra("deviceid", "D009");
        activity = Robolectric.buildActivity(LinkNodeActivity.class, intent).setup().get();
        // The reply is fed to onResponse directly; an error body with no device must leave the
        // list empty rather than throw.
        activity.onResponse(new JSONObject("{\"error\":\"no such device\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) activity.findViewById(R.id.link_node_listview)).getChildCount());
    }

    private EditDialog edit(int row) {
        // Tapping the row's list_item_iv view opens the EditDialog, which is then the latest
        // dialog.
        list.getChildAt(row).findViewById(R.id.list_item_iv).performClick();
        return (EditDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void titleButtonsGoBackOrOpenTheAddScreen() throws Exception {
        open("0000");
        activity.findViewById(R.id.btn_title_right).performClick();
        assertEquals(AddDevActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The add screen opens on top; this one keeps running until the left button finishes it.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_title_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
