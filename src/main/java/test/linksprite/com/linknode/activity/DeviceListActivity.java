/*
 * Shows the devices returned by the server in a RecyclerView. initData binds an adapter to mlist
 * and asks DeviceService.query for the list, with this activity as the callback. onResponse parses
 * the string reply with JsonUtils.getDeviceList, appends the devices to mlist and posts a message
 * whose handler tells the adapter to redraw. A network error and a missing network each show a
 * dialog and leave the list empty.
 */
package test.linksprite.com.linknode.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import test.linksprite.com.linknode.R;
import test.linksprite.com.linknode.Utils.HttpUtils;
import test.linksprite.com.linknode.Utils.JsonUtils;
import test.linksprite.com.linknode.adapter.DeviceListAdapter;
import test.linksprite.com.linknode.bean.device.Device;
import test.linksprite.com.linknode.service.device.DeviceService;
import test.linksprite.com.linknode.service.device.impl.DeviceServiceImpl;

public class DeviceListActivity extends BaseActivity implements ActivityInter, HttpUtils.HttpCallBack<String> {
    /**
     * Starts empty; onResponse is the only place that fills it.
     */
    private List<Device> mlist = new ArrayList<>();
    private RecyclerView recyclerView = null;
    private DeviceListAdapter mAdapter;
    /**
     * The only message code the handler acts on; any other what value falls through to the default
     * case and changes nothing.
     */
    private static final int DEVICE_LIST_REFRESH_COMPLETE = 0X00;
    private DeviceServiceImpl deviceService;
    private TextView tv_top_title;
    private ImageButton btn_title_right;
    private Button btn_title_left;
    private View toolbar;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICE_LIST_REFRESH_COMPLETE:
                    mAdapter.notifyDataSetChanged();

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_list);
        initView();
        initListener();
        initData();
    }


    @Override
    public void initView() {
        // The waiting dialog opened here is closed again at the start of initData, before the
        // query is sent.
        showAlertDialog();
        toolbar = this.findViewById(R.id.toolbar);
        btn_title_left = (Button) toolbar.findViewById(R.id.btn_title_left);
        btn_title_left.setVisibility(View.INVISIBLE);
        tv_top_title = (TextView) toolbar.findViewById(R.id.tv_top_title);
        btn_title_right = (ImageButton) toolbar.findViewById(R.id.btn_title_right);
        recyclerView = (RecyclerView) this.findViewById(R.id.list);

    }

    @Override
    public void initListener() {
        btn_title_left.setOnClickListener(this);
        btn_title_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        dismissAlertDialog();
        tv_top_title.setText("Relay");

        deviceService = new DeviceService(this);
        mAdapter = new DeviceListAdapter(this, mlist);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The reply comes back as a string, which is why this activity implements
        // HttpCallBack<String>.
        deviceService.query(this);
    }


    @Override
    public void onResponse(String str) {
        dismissAlertDialog();
        Log.i("fuyu", "datas:" + str);
        // Appends rather than replaces, so every reply received adds its devices; onCreate sends a
        // single query.
        mlist.addAll(JsonUtils.getDeviceList(str));
        Log.i("fuyu", "list:" + mlist.toString());
        // The redraw goes through mHandler, which runs notifyDataSetChanged on the thread that
        // created it, the main thread.
        mHandler.sendEmptyMessage(DEVICE_LIST_REFRESH_COMPLETE);
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Leaves the list as it was, empty if no reply has arrived, and shows the network_fail
        // string.
        dismissAlertDialog();
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getResources().getString(R.string.network_fail));
        dialog.show();

    }

    @Override
    public void noNet() {
        dismissAlertDialog();
        SweetAlertDialog errorDialog = new SweetAlertDialog(DeviceListActivity.this, SweetAlertDialog.WARNING_TYPE);
        errorDialog.setTitleText("No available network");
        errorDialog.show();
    }
}
