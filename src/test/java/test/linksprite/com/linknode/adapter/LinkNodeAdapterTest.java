/*
 * Tests LinkNodeAdapter on its own, with a plain activity and no cloud. Rows come from the relays
 * string, and binding sets the switch and the name. Toggles and renames are written back into the
 * LinkNode, so a rebind shows them.
 */
package test.linksprite.com.linknode.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import test.linksprite.com.linknode.R;
import test.linksprite.com.linknode.bean.device.LinkNode;
import test.linksprite.com.linknode.view.EditDialog;
import test.linksprite.com.linknode.view.SwitchButton;

@RunWith(RobolectricTestRunner.class)
public class LinkNodeAdapterTest {

    @Test
    public void bindsTogglesAndRenamesTheRowsOfANodeWithoutNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkNode linkNode = new LinkNode();
        linkNode.params = new LinkNode.Relays();
        // Two characters give two rows, row 0 on and row 1 off; names is left unset.
        linkNode.params.relays = "10";
        LinkNodeAdapter adapter = new LinkNodeAdapter(activity, linkNode);
        assertEquals(2, adapter.getItemCount());
        // A FrameLayout serves as parent only to supply layout params.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        SwitchButton relay = (SwitchButton) holder.itemView.findViewById(R.id.list_item_sw);
        TextView name = (TextView) holder.itemView.findViewById(R.id.list_item_tv1);

        // One holder is bound to both positions, so each bind must set both the switch state and
        // the name rather than keep the old ones.
        adapter.onBindViewHolder(holder, 0);
        assertTrue(relay.isChecked());
        assertEquals("R 0", name.getText().toString());
        adapter.onBindViewHolder(holder, 1);
        assertFalse(relay.isChecked());
        assertEquals("R 1", name.getText().toString());

        // Row 1 is switched on while the holder is bound to position 1.
        relay.performClick();
        holder.itemView.findViewById(R.id.list_item_iv).performClick();
        EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
        assertEquals("R 1", ((EditText) dialog.findViewById(R.id.edit_dialog_text)).getHint().toString());
        ((EditText) dialog.findViewById(R.id.edit_dialog_text)).setText("Fan");
        dialog.findViewById(R.id.edit_dialog_ok).performClick();

        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // Rebinding both rows shows that the changes were kept in the LinkNode, not only in the
        // views.
        assertTrue(relay.isChecked());
        assertEquals("Fan", name.getText().toString());

        // A one-element array lets the anonymous observer set a flag the test can read.
        final boolean[] changed = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Passing the same LinkNode still notifies observers of a change.
        adapter.setDatas(linkNode);
        assertEquals(2, adapter.getItemCount());
        assertTrue(changed[0]);
    }
}
