/*
 * Binds one Device to a list row, showing its name and id, and opens LinkNodeActivity for that
 * device when the row is tapped; the activity receives the id under the extra key deviceid.
 */
package test.linksprite.com.linknode.viewholder.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import test.linksprite.com.linknode.R;
import test.linksprite.com.linknode.activity.LinkNodeActivity;
import test.linksprite.com.linknode.bean.device.Device;
import test.linksprite.com.linknode.viewholder.BaseViewHolder;

public class DeviceListViewHolder extends BaseViewHolder {

    private final RelativeLayout item;
    private ImageView iv;
    private TextView  tv_name, tv_deviceid;
    private Device device;

    public DeviceListViewHolder(View view, Context context) {
        super(view, context);
        // The row's root view itself must be a RelativeLayout, or this cast throws
        // ClassCastException.
        item = (RelativeLayout) view;
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_deviceid = (TextView) view.findViewById(R.id.tv_deviceid);
    }

    @Override
    public void initData(Object data) {
        super.initData(data);
        this.device = (Device) data;
        tv_name.setText("name:" + device.name);
        tv_deviceid.setText("deviceid:" + device.deviceid);

        // The listener reads the device field when clicked, so a row rebound via initData opens
        // the most recently bound device.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LinkNodeActivity.class);
                intent.putExtra("deviceid", device.deviceid);
                context.startActivity(intent);
            }
        });
    }
}
