/*
 * Transparent helper screen that runs one system permission request and reports the outcome as its
 * activity result. Callers start it through startForResult or requestPermissions with the
 * permission names in an extra; onCreate sets DENIED as the default result, then either finishes
 * at once when nothing is missing or asks the system. onRequestPermissionsResult finishes with
 * GRANTED only when every entry was granted.
 */
package com.fenvato.smarthome.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

/**
 * 权限获取页面: asks the system for the permissions it is started with and finishes with result
 * PERMISSIONS_GRANTED (0) when all are granted, else PERMISSIONS_DENIED (1).
 */
public class PermissionsActivity extends Activity {

    /**
     * Result code: every permission is granted.
     */
    public static final int PERMISSIONS_GRANTED = 0;

    /**
     * Result code: a permission is refused (also when the screen is left early).
     */
    public static final int PERMISSIONS_DENIED = 1;

    private static final String EXTRA_PERMISSIONS = "com.fenvato.smarthome.permission.extra_permission";

    /**
     * The activity's own request code for the system dialog, separate from the caller's
     * requestCode.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Starts the permission screen from an activity; the result arrives in its onActivityResult.
     */
    public static void startForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        // Passing null options starts the activity with default options.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    /**
     * Starts the permission screen from a fragment; the result arrives in its onActivityResult.
     */
    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        Intent intent = new Intent(fragment.getActivity(), PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        // Started through the fragment, so the result reaches the fragment's onActivityResult and
        // not only its activity.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DENIED is set first, so leaving the screen by back press or any early finish reports a
        // refusal.
        setResult(PERMISSIONS_DENIED);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // An empty or missing list, or one where PermissionChecker reports nothing missing,
        // finishes at once with GRANTED and shows no dialog.
        if (permissions == null || permissions.length == 0
            || !new PermissionChecker(this).isAnyPermissionMissing(permissions)) {
            allPermissionsGranted();
            return;
        }
        // After a recreation the earlier request is still pending and its result still arrives, so
        // asking again would open a second dialog.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of other request codes are ignored and leave the screen open.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        if (grantResults.length == 0) {
            // The request was interrupted: the result stays PERMISSIONS_DENIED.
            finish();
            return;
        }
        // One refused permission is enough for DENIED, even when the others were granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                setResult(PERMISSIONS_DENIED);
                finish();
                return;
            }
        }
        allPermissionsGranted();
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }
}
