/*
 * Adds a device by QR scan or typed fields and registers it on the server. onResume starts
 * automatic scanning 500 ms later and onPause stops it. A successful scan hides the camera frame,
 * shows the form and fills the device id and key from the code. Tapping next builds a LinkNode in
 * the "Relay" group and sends it through DeviceService.add with this activity as the callback. A
 * reply without an "error" key is parsed into a Device, whose id and key then go through
 * DeviceApiService.update, after which the list screen opens; failures appear in dialogs.
 */
package test.linksprite.com.linknode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.github.yoojia.zxing.qrcode.QRCodeSupport;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import test.linksprite.com.linknode.R;
import test.linksprite.com.linknode.Utils.HttpUtils;
import test.linksprite.com.linknode.bean.device.Device;
import test.linksprite.com.linknode.bean.device.LinkNode;
import test.linksprite.com.linknode.bean.deviceapi.DeviceApi;
import test.linksprite.com.linknode.service.device.DeviceApiService;
import test.linksprite.com.linknode.service.device.DeviceService;

public class AddDevActivity extends BaseActivity implements ActivityInter, HttpUtils.HttpCallBack<JSONObject>, View.OnClickListener {
    EditText deviceidField;
    EditText keyField;
    EditText nameField;
    CardView qrNextButton;
    private QRCodeSupport mQRCodeScanSupport;
    /**
     * Bound to the main thread's looper because it is created with the activity; used only to
     * delay and cancel the start of auto scanning.
     */
    private final Handler mHandler = new Handler();
    private FrameLayout scan;
    private LinearLayout afterScanContainer;
    private SurfaceView surfaceView;
    private DeviceService mDeviceService;
    private DeviceApiService deviceApiService;
    /**
     * Set to the LinkNode being sent in onClick, then replaced by the Device parsed from the
     * server's reply.
     */
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_qr_capture);
        initView();
        initListener();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mQRCodeScanSupport.onResume();
        // Scanning starts after 500 ms; onPause removes the pending task, so a pause within that
        // delay leaves scanning off.
        mHandler.postDelayed(mDelayAutoTask, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mQRCodeScanSupport.onPause();
        mHandler.removeCallbacks(mDelayAutoTask);

    }

    @Override
    public void initView() {
        scan = (FrameLayout) this.findViewById(R.id.scanner_frame);
        deviceidField = (EditText) this.findViewById(R.id.macField);
        keyField = (EditText) this.findViewById(R.id.keyField);
        nameField = (EditText) this.findViewById(R.id.nameField);
        qrNextButton = (CardView) this.findViewById(R.id.qr_next_button);
        afterScanContainer = (LinearLayout) this.findViewById(R.id.afterScanContainer);
        surfaceView = (SurfaceView) this.findViewById(R.id.capture_preview_view);
    }

    @Override
    public void initListener() {
        qrNextButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mQRCodeScanSupport = new QRCodeSupport(surfaceView,
                new QRCodeSupport.OnResultListener() {
                    @Override
                    public void onScanResult(String notNullResult) {
                        // Stops further scans so that one code fills the form only once.
                        mQRCodeScanSupport.stopAuto();
                        showResults();
                        //分割解析二维码
                        handleDecodeInternally(notNullResult);
                    }
                });
        mDeviceService = new DeviceService(this);
        deviceApiService = new DeviceApiService(this);


    }

    private final Runnable mDelayAutoTask = new Runnable() {
        @Override
        public void run() {
            if (mQRCodeScanSupport != null) {
                mQRCodeScanSupport.startAuto(500);
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_next_button:
                // Values are trimmed, so a field holding only spaces counts as empty in the check
                // below, and then the tap does nothing.
                String deviceid = deviceidField.getText().toString().trim();
                String key = keyField.getText().toString().trim();
                String name = nameField.getText().toString().trim();
                Log.e("AddDevActivity", deviceid + " " + key + " " + name);
                //发送请求到服务器
                if (!TextUtils.isEmpty(deviceid) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(name)) {
                    //弹窗等待
                    showAlertDialog();
                    device = new LinkNode();
                    device.deviceid = deviceid;
                    device.apikey = key;
                    device.name = name;
                    // Every device added here goes into the "Relay" group, the same title
                    // DeviceListActivity shows.
                    device.group = "Relay";
                    // This activity is the callback, so the reply arrives in onResponse,
                    // onErrorResponse or noNet below.
                    mDeviceService.add(device, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Splits on commas and drops the first three characters of each of the first two parts:
     * "ab:1234,cd:5678" fills "1234" and "5678". Parts after the second are ignored.
     */
    private boolean handleDecodeInternally(String data) {
        String[] splitContents = null;
        // A code without a comma leaves both fields as they were, although the form is already
        // showing and scanning has stopped, so the user must type the values.
        if (data.contains(",")) {
            splitContents = data.split(",");
        } else return false;

        if (splitContents.length < 2) return false;
        // Each part needs at least four characters so that one remains after the first three are
        // dropped.
        if (splitContents[0].length() < 4 || splitContents[1].length() < 4) return false;
        String deviceid = splitContents[0].substring(3);
        String key = splitContents[1].substring(3);
        deviceidField.setText(deviceid);
        keyField.setText(key);
        return false;
    }

    protected void showResults() {
        afterScanContainer.setVisibility(View.VISIBLE);
        scan.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        //关闭弹窗
        dismissAlertDialog();
        // Success means the reply has no "error" key. A field value containing that word does not
        // count as failure.
        Log.i("fuyu", "onResponse------"+jsonObject.toString());
        //如果没有返回错误信息，则创建Device成功
        if (!jsonObject.has("error")) {
            //将添加的设备注册到服务器
            device = new Gson().fromJson(jsonObject.toString(), Device.class);
            // Id and key come from the server's reply rather than the typed fields. The list opens
            // whether this update succeeds or fails, and only a missing network keeps the user on
            // this screen.
            deviceApiService.update(new DeviceApi(device.deviceid, device.apikey, null), new HttpUtils.HttpCallBack<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    dismissAlertDialog();
                    startNext();
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissAlertDialog();
                    startNext();
                }

                @Override
                public void noNet() {
                    dismissAlertDialog();
                    SweetAlertDialog errorDialog = new SweetAlertDialog(AddDevActivity.this, SweetAlertDialog.WARNING_TYPE);
                    errorDialog.setTitleText("No available network");
                    errorDialog.show();
                }
            });
        } else {
            try {
                SweetAlertDialog error = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                // Shows the server's own error text; confirming still moves on to the device list
                // instead of returning to the form.
                error.setTitleText(jsonObject.getString("error"));
                error.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        startNext();
                    }
                });
                error.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The form keeps its values, so the user can tap next again after a network failure.
        dismissAlertDialog();
        SweetAlertDialog error = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        error.setTitleText(getResources().getString(R.string.network_fail));
        error.show();
    }


    @Override
    public void noNet() {
        dismissAlertDialog();
        SweetAlertDialog errorDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        errorDialog.setTitleText("No available network");
        errorDialog.show();
    }

    /**
     * finish removes this screen, so Back from the list does not return to the scanner.
     */
    private void startNext() {
        Intent intent = new Intent(this, DeviceListActivity.class);
        startActivity(intent);
        finish();
    }
}
