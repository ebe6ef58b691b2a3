/*
 * Feeds a RecyclerView from a list of Device: onCreateViewHolder inflates a device_list_item row
 * wrapped in a DeviceListViewHolder, and onBindViewHolder hands that holder the device at its
 * position.
 */
package test.linksprite.com.linknode.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import test.linksprite.com.linknode.R;
import test.linksprite.com.linknode.bean.device.Device;
import test.linksprite.com.linknode.viewholder.impl.DeviceListViewHolder;

/**
 * One row per device of the list it was built with, each bound by DeviceListViewHolder.
 */
public class DeviceListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept by reference, not copied, so later changes to the caller's list show up only after the
     * adapter is notified of them.
     */
    private List<Device> datas;

    public DeviceListAdapter(Context context, List<Device> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; a null one throws here.
        return datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DeviceListViewHolder.
        DeviceListViewHolder viewHolder = (DeviceListViewHolder) holder;
        viewHolder.initData(datas.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, while parent still supplies the
        // row's layout params.
        return new DeviceListViewHolder(LayoutInflater.from(context).inflate(R.layout.device_list_item, parent, false), context);
    }
}
