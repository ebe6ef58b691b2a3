/*
 * Adds to RecyclerView.ViewHolder a context for subclasses and an initData hook that adapters call
 * to bind a row.
 */
package test.linksprite.com.linknode.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView row that keeps its context and is bound with one item of data.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Context context;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    /**
     * Does nothing here; DeviceListAdapter calls it on DeviceListViewHolder for each bound
     * position.
     */
    public void initData(Object data) {
    }
}
