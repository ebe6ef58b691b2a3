/*
 * Binds one relay entry to a list row: the switch shows its state, the text shows its name, and
 * the icon opens an EditDialog to rename it. Edits write straight into the bound LinkNodeR object,
 * so state and name changes made here live in that shared object rather than being sent anywhere
 * by this class.
 */
package test.linksprite.com.linknode.viewholder.impl;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import test.linksprite.com.linknode.R;
import test.linksprite.com.linknode.bean.device.LinkNode;
import test.linksprite.com.linknode.view.EditDialog;
import test.linksprite.com.linknode.view.SwitchButton;
import test.linksprite.com.linknode.viewholder.BaseViewHolder;

public class LinkNodeViewHolder extends BaseViewHolder {

    private ImageView iv;
    private TextView  tv1, tv2;
    private SwitchButton sw;
    private LinkNode.Relays.LinkNodeR linkNodeR;

    public LinkNodeViewHolder(Context context, View view) {
        super(view, context);
        iv = (ImageView) view.findViewById(R.id.list_item_iv);
        tv1 = (TextView) view.findViewById(R.id.list_item_tv1);
        tv2 = (TextView) view.findViewById(R.id.list_item_tv2);
        sw = (SwitchButton) view.findViewById(R.id.list_item_sw);
    }

    @Override
    public void initData(Object o) {
        linkNodeR = (LinkNode.Relays.LinkNodeR) o;
        // Any state character other than '0' counts as on, e.g. '1' or 'x'.
        sw.setChecked(isChecked(linkNodeR.state.charValue()));
        tv1.setText(linkNodeR.name);
        Log.i("debug", "---------------5");
        sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the switch's checked state at click time as '1' or '0'.
                linkNodeR.state = isChecked(sw.isChecked());
            }
        });

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditDialog editDialog = new EditDialog(context);
                editDialog.setHint(tv1.getText().toString());
                editDialog.show();
                editDialog.setOnPosNegClickListener(new EditDialog.OnPosNegClickListener() {
                    @Override
                    public void posClickListener(String name) {
                        // Confirming stores the new name on the relay and shows it.
                        linkNodeR.name = name;
                        tv1.setText(name);
                    }

                    @Override
                    public void negClickListener(String name) {
                        // Cancelling shows the returned text but leaves linkNodeR.name unchanged.
                        tv1.setText(name);
                    }
                });
            }
        });
    }

    private boolean isChecked(char s) {
        //true代表on，false代表off
        return (s != '0');
    }

    /**
     * Reverse of the char overload: true becomes '1', false becomes '0'.
     */
    private char isChecked(boolean isChecked) {
        return isChecked ? '1' : '0';
    }
}
