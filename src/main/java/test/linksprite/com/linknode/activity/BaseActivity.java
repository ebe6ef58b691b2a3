/*
 * Gives every screen one lazily built progress dialog and shared handling for the title bar's left
 * and right buttons.
 */
package test.linksprite.com.linknode.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import test.linksprite.com.linknode.R;

/**
 * Shared by the screens: one loading dialog, and the title bar's buttons.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    private SweetAlertDialog alertDialog;

    public void showAlertDialog() {
        // Built once on first use and then reused, so repeated calls show the same dialog again
        // instead of stacking new ones.
        if (alertDialog == null) {
            alertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            alertDialog.setTitleText("Loading");
        }
        alertDialog.show();
    }

    public void dismissAlertDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Runs only for views that have this activity as their click listener; opening
        // AddDevActivity keeps the current screen on the back stack, as LinkNodeActivityTest
        // checks.
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right:
                startActivity(new Intent(this, AddDevActivity.class));
                break;
            default:
                break;
        }
    }
}
