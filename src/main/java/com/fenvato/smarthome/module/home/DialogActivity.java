/*
 * Shows one confirm dialog chosen by the "showDialogType" intent extra, then closes this activity.
 * The exit variant logs the user out through LogoutManager when its button is pressed; the info
 * variant only closes.
 */
package com.fenvato.smarthome.module.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.DialogUtils;
import com.fenvato.smarthome.common.utils.LogoutManager;

public class DialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diaglog);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as 0, and 0, 1 or any unlisted value shows no dialog and
            // leaves the activity open. Types 3 and 4 use the same message and differ only in
            // whether confirming logs out.
            int showDialogType = intent.getIntExtra("showDialogType", 0);
            if (2 == showDialogType) {
                showExitDialog(R.string.accout_has_been_delete);
            } else if (7 == showDialogType) {
                showExitDialog(R.string.you_have_been_users);
            } else if (3 == showDialogType) {
                showInfoDialog(R.string.same_account_login_tip);
            } else if (4 == showDialogType) {
                showExitDialog(R.string.same_account_login_tip);
            } else if (5 == showDialogType) {
                showExitDialog(R.string.family_deactived_tip);
            } else if (8 == showDialogType) {
                showExitDialog(R.string.logout_with_wifi_change);
            } else if (6 == showDialogType) {
                showExitDialog(R.string.error_028);
            }
        }
    }

    private void showInfoDialog(int messageId) {
        DialogUtils.showConfirmDialog(this,
                R.string.storage_tip,
                messageId,
                R.string.storage_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing before finish keeps the dialog from outliving its activity
                        // window.
                        dialog.dismiss();
                        DialogActivity.this.finish();
                    }
                });
    }

    private void showExitDialog(int messageId) {
        DialogUtils.showConfirmDialog(this,
                R.string.storage_tip,
                messageId,
                R.string.out, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout runs first, with this activity as context, and only then are the
                        // dialog and activity closed.
                        LogoutManager.getInstance().logout(DialogActivity.this);
                        dialog.dismiss();
                        DialogActivity.this.finish();
                    }
                });
    }
}
