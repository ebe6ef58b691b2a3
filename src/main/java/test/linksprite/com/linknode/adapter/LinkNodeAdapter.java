/*
 * Presents a relay node as RecyclerView rows, one per character of params.relays, each bound by
 * LinkNodeViewHolder. initData rebuilds the rows from the node, and setDatas calls it before
 * notifying the view.
 */
package test.linksprite.com.linknode.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import test.linksprite.com.linknode.R;
import test.linksprite.com.linknode.bean.device.LinkNode;
import test.linksprite.com.linknode.viewholder.impl.LinkNodeViewHolder;

public class LinkNodeAdapter extends RecyclerView.Adapter {
    private static final String LinkNode_Name="R";
    private Context context;
    private LinkNode linkNode;
    private List<LinkNode.Relays.LinkNodeR> datas;

    public LinkNodeAdapter(Context context,LinkNode linkNode) {
        this.context = context;
        this.linkNode=linkNode;
        datas = new ArrayList<>();
        if(linkNode!=null) {
            initData();
        }
    }

    public void setDatas(LinkNode linkNode){
        this.linkNode=linkNode;
        initData();
        notifyDataSetChanged();
    }

    public void initData(){
        datas.clear();
        // There is no default here: params and its relays string must be non-null, and names, when
        // present, needs an entry for every character.
        char[] linkNodes = linkNode.params.relays.toCharArray();
        for (int i=0;i<linkNodes.length;i++) {
            LinkNode.Relays.LinkNodeR linkNodeR=new LinkNode.Relays.LinkNodeR();
            linkNodeR.state = linkNodes[i];
            if (linkNode.params.names == null) {
                // Fallback names count from zero with a space, so the first relay is "R 0".
                linkNodeR.name = LinkNode_Name + " "+i;
            }else {
                linkNodeR.name=linkNode.params.names.get(i);
            }
            datas.add(linkNodeR);
        }
    }

    @Override
    public int getItemCount() {

        return datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i("fuyu","onBindViewHolder");
        LinkNodeViewHolder viewHolder= (LinkNodeViewHolder) holder;
        viewHolder.initData(datas.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("fuyu","onCreateViewHolder");
        // Every row uses the same item layout, so viewType is ignored, and the cast in
        // onBindViewHolder relies on this holder type.
        LinkNodeViewHolder viewHolder=new LinkNodeViewHolder(context,View.inflate(context, R.layout.link_node_item,null));
        return viewHolder;
    }



}
