/*
 * Shows one relay node as a list of switches, lets the user toggle or rename a relay, and sends
 * each change to the server. initData asks DeviceService for the node by the id passed in the
 * intent. onResponse decodes it with Gson and posts a refresh message, and the handler hands the
 * node to MyAdapter, which builds one row per relay character and keeps a snapshot of the current
 * params. Row clicks change linkNode.params in place and call DeviceApiService.update with this
 * activity as callback. The same callbacks answer both the query and the updates, and on failure
 * they put the snapshot back into linkNode and redraw.
 */
package test.linksprite.com.linknode.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import test.linksprite.com.linknode.R;
import test.linksprite.com.linknode.Utils.HttpUtils;
import test.linksprite.com.linknode.bean.device.LinkNode;
import test.linksprite.com.linknode.bean.deviceapi.DeviceApi;
import test.linksprite.com.linknode.service.device.DeviceApiService;
import test.linksprite.com.linknode.service.device.DeviceService;
import test.linksprite.com.linknode.service.device.impl.DeviceServiceImpl;
import test.linksprite.com.linknode.view.EditDialog;
import test.linksprite.com.linknode.view.SwitchButton;

public class LinkNodeActivity extends BaseActivity implements HttpUtils.HttpCallBack<JSONObject>, ActivityInter {
    /**
     * What code for the handler message that redraws the title and list from linkNode; one
     * response can post it twice.
     */
    private static final int DATA_COMPLETE_REFRESH = 1;
    private static final int linkNodeCount=4;
    /**
     * Prefix for fallback row names when params has relays but no names, giving "R 0", "R 1" and
     * so on, counted from zero, unlike the default names R1 to R4.
     */
    public final String linkNodeName="R ";
    private ImageButton btn_title_right;
    private Button btn_title_left;
    private TextView tv_top_title;
    private View toolbar;
    private DeviceServiceImpl deviceService;
    private DeviceApiService deviceApiService;
    private String deviceid;
    private DeviceApi deviceApi;
    private ListView listView;
    private MyAdapter mAdapter;
    /**
     * Node shown on screen; null until the first response with an _id is decoded. Row clicks edit
     * its params before the server answers.
     */
    private LinkNode linkNode;
    private char[] linkNodeR=new char[linkNodeCount];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_node);
        // initView must run before initData, because initData attaches the adapter to the listView
        // that initView looks up.
        initView();
        initListener();
        initData();
    }

    @Override
    public void initData() {
        deviceid = getIntent().getStringExtra("deviceid");
        deviceService = new DeviceService(this);
        deviceApiService=new DeviceApiService(this);

        // The query is asynchronous; its result arrives later in onResponse, onErrorResponse or
        // noNet.
        deviceService.query(deviceid, this);
        // The adapter starts empty, since a null node skips its initData; rows appear on the first
        // refresh.
        mAdapter=new MyAdapter(this,null);
        listView.setAdapter(mAdapter);

    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        dismissAlertDialog();
        try {
            // getString throws JSONException when "_id" is missing, so such a response jumps to
            // the catch before any node is decoded.
            Log.i("fuyu", "jsonObject:" + jsonObject.toString() + "---" + jsonObject.getString("_id"));
            String _id = jsonObject.getString("_id");
            if (_id != null) {
                Gson gson = new Gson();
                linkNode = gson.fromJson(jsonObject.toString(), LinkNode.class);
                mHandler.sendEmptyMessage(DATA_COMPLETE_REFRESH);
            }
            // A response without an "error" key throws here and goes to the catch; a node decoded
            // just above is still kept and redrawn below.
            String error = jsonObject.getString("error");
            if (error.equals("0")) {
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(" Update success");
                dialog.show();
            } else {
                // Restore the last known relay state after a failed update
                linkNode.params=mAdapter.getRelays();
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText(" Update failed");
                dialog.show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even after the catch. The list is always redrawn from linkNode, so after a
        // failed update it shows the rolled-back state. handleMessage reads linkNode.name, so a
        // refresh is only posted once a node exists.
        if(linkNode!=null){
            mHandler.sendEmptyMessage(DATA_COMPLETE_REFRESH);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The guard covers a failed first query, when no node or snapshot exists yet. Otherwise
        // params go back to the adapter's snapshot, undoing a toggle or rename the server did not
        // confirm.
        if(linkNode!=null){
            linkNode.params=mAdapter.getRelays();
        }
        dismissAlertDialog();
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(error.getMessage());
        dialog.show();
        if(linkNode!=null){
            mHandler.sendEmptyMessage(DATA_COMPLETE_REFRESH);
        }

    }

    @Override
    public void noNet() {
        dismissAlertDialog();
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("No available network");
        dialog.show();
        if(linkNode!=null){
            linkNode.params=mAdapter.getRelays();
            mHandler.sendEmptyMessage(DATA_COMPLETE_REFRESH);
        }

    }

    @Override
    public void initView() {
        // The progress dialog opened here is closed by whichever callback answers the query from
        // initData.
        showAlertDialog();
        toolbar = findViewById(R.id.toolbar);
        btn_title_left = (Button) toolbar.findViewById(R.id.btn_title_left);
        tv_top_title = (TextView) toolbar.findViewById(R.id.tv_top_title);
        btn_title_right = (ImageButton) toolbar.findViewById(R.id.btn_title_right);
        listView = (ListView) findViewById(R.id.link_node_listview);
    }

    @Override
    public void initListener() {
        btn_title_left.setOnClickListener(this);
        btn_title_right.setOnClickListener(this);
    }
    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so refresh
     * messages run there and may touch the views.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case DATA_COMPLETE_REFRESH:
                    // Every sender posts this only after linkNode has been set or checked
                    // non-null.
                    tv_top_title.setText(linkNode.name);
                    // setDatas rebuilds both the rows and a fresh snapshot from the node's current
                    // params.
                    mAdapter.setDatas(linkNode);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Lists one row per relay of the node it is given, with a switch for its state and an icon to
     * rename it. relays holds the snapshot of params taken at the last rebuild, which the
     * activity's callbacks copy back into linkNode when an update fails.
     */
    class MyAdapter extends BaseAdapter {
        private static final String LinkNode_Name="R";
        private LayoutInflater inflater;
        private Context context;
        private LinkNode linkNode;
        private List<LinkNode.Relays.LinkNodeR> datas;
        private LinkNode.Relays relays;

        /**
         * A null node leaves the row list empty until setDatas supplies one.
         */
        public MyAdapter(Context context,LinkNode linkNode) {
            this.context = context;
            this.linkNode=linkNode;
            inflater = LayoutInflater.from(context);
            datas = new ArrayList<>();
            if(linkNode!=null) {
                initData();
            }

        }

        public void setDatas(LinkNode linkNode){
            this.linkNode=linkNode;
            initData();

        }

        public LinkNode.Relays getRelays(){
            return relays;
        }


        public void initData(){
            datas.clear();
            // A node without params or a relay string gets four relays, all off, named R1 to R4,
            // and that default is written into the node itself.
            if(linkNode.params==null||linkNode.params.relays==null){
                linkNode.params=new LinkNode.Relays();
                linkNode.params.relays="0000";
                linkNode.params.names =new ArrayList<>();
                for (int i = 1; i < 5; i++) {
                    linkNode.params.names.add(LinkNode_Name+i);

                }
            }
            // Keep a copy of the current state so it can be restored if an update fails
            relays=new LinkNode.Relays();
            // Strings are immutable, so sharing this one is enough: switch clicks replace
            // linkNode.params.relays with a new String rather than changing it.
            relays.relays=linkNode.params.relays;
            // A new list filled with the row names below, so renames that change
            // linkNode.params.names in place do not reach the snapshot.
            relays.names=new ArrayList<>();
            // Each character of relays is the on/off state ('1'/'0') of one relay
            char[] linkNodes = linkNode.params.relays.toCharArray();

                // names must hold at least as many entries as relays has characters, or get(i)
                // throws. Example: relays "0101" with names Lamp, Fan, Pump, Door gives rows Lamp
                // off, Fan on, Pump off, Door on.
                for (int i=0;i<linkNodes.length;i++) {
                    LinkNode.Relays.LinkNodeR linkNodeR=new LinkNode.Relays.LinkNodeR();
                    linkNodeR.state = linkNodes[i];
                    if (linkNode.params.names == null) {
                        linkNodeR.name = linkNodeName + i;
                    }else {
                        linkNodeR.name=linkNode.params.names.get(i);
                    }
                    datas.add(linkNodeR);
                    relays.names.add( linkNodeR.name);

                }



        }
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, a reused one
            // hands it back, and either way data and listeners are bound again for the current
            // position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.link_node_item, null);
                holder = new ViewHolder(context, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            initData(holder, position);
            initViewListener(holder);
            return convertView;
        }

        private void initViewListener(ViewHolder holder) {

        }

        /**
         * Listeners are replaced on every bind, so each one captures the position and row the view
         * shows now.
         */
        private void initData(final ViewHolder holder, final int position) {
            final LinkNode.Relays.LinkNodeR nodeR=datas.get(position);
            holder.tv1.setText(nodeR.name);
            // Any state character other than '0' turns the switch on.
            holder.sw.setChecked(isChecked(nodeR.state.charValue()));
                holder.sw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a new relay string with only this position changed, taken from
                        // the switch's checked state at click time. Example: relays "0100" with
                        // the switch at position 2 checked gives "0110"; the snapshot still holds
                        // "0100" for a rollback.
                        char[] relays = linkNode.params.relays.toCharArray();
                        relays[position]=isChecked(holder.sw.isChecked());
                        linkNode.params.relays=new String(relays);
                        // The dialog is closed by whichever activity callback answers the update.
                        showAlertDialog();
                        deviceApiService.update(linkNode, LinkNodeActivity.this);

                    }
                });
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditDialog dialog=new EditDialog(context);
                    // The hint shows the current name; the typed text arrives in posClickListener
                    // as content.
                    dialog.setHint(nodeR.name.toString());
                    dialog.show();
                    dialog.setOnPosNegClickListener(new EditDialog.OnPosNegClickListener() {
                        @Override
                        public void posClickListener(String content) {
                            showAlertDialog();
                            // Changes the name locally before the request. If the request fails,
                            // the callbacks restore the snapshot's names. A node without names
                            // starts from the names its rows show.
                            if (linkNode.params.names == null) {
                                linkNode.params.names = new ArrayList<>(relays.names);
                            }
                            // position indexes names in the same order as the relay characters, so
                            // only the tapped row is renamed.
                            linkNode.params.names.set(position, content);
                            deviceApiService.update(linkNode, LinkNodeActivity.this);
                        }

                        @Override
                        public void negClickListener(String content) {
                            // Cancelling sends nothing and puts the row's stored name back on its
                            // label.
                            holder.tv1.setText(nodeR.name);
                        }
                    });
                }
            });
        }

        /**
         * Only '0' counts as off; '1' or any other character counts as on.
         */
        private boolean isChecked(char charAt) {
            if (charAt == '0') {
                return false;
            }
            return true;
        }

        /**
         * Inverse of the char overload for switch states: true gives '1', false gives '0'.
         */
        private char isChecked(boolean isChecked) {
            if (isChecked) {
                return '1';
            }
            return '0';
        }

        /**
         * Caches the row's child views so recycled rows skip the findViewById lookups.
         */
        public class ViewHolder {
            public ImageView iv;
            public TextView tv1;
            public TextView tv2;
            public SwitchButton sw;

            public ViewHolder(Context context, View convertView) {
                iv = (ImageView) convertView.findViewById(R.id.list_item_iv);
                tv1 = (TextView) convertView.findViewById(R.id.list_item_tv1);
                tv2 = (TextView) convertView.findViewById(R.id.list_item_tv2);
                sw = (SwitchButton) convertView.findViewById(R.id.list_item_sw);
            }
        }
    }
}
