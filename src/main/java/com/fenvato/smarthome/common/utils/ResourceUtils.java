/*
 * Reads strings, colors and color state lists through the application context instead of a
 * caller's context, and turns off the text-selection menu of an EditText. Every resource lookup
 * goes through getContext, so it depends on BaseApplication already providing its context.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenvato.smarthome.base.BaseApplication;

public class ResourceUtils {
    public static Resources getResources2() {
        return getContext().getResources();
    }

    public static String getString3(int resId) {
        return getResources2().getString(resId);
    }

    public static int getColor2(int resId) {
        // On API 23 and above, the theme-aware overload is called with a null theme, giving the
        // same result as the deprecated call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources2().getColor(resId, null);
        }

        return getResources2().getColor(resId);
    }

    public static ColorStateList getColorStateList2(int resId) {
        // Same version split as getColor2, with a null theme on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources2().getColorStateList(resId, null);
        }

        return getResources2().getColorStateList(resId);
    }

    public static Context getContext() {
        return BaseApplication.getAppContext();
    }

    public static void disableEditTextMenu(EditText edit) {
        if (edit != null) {
            // Long click, extract-mode editing and the selection action mode are all disabled, so
            // no cut, copy or paste menu appears.
            edit.setLongClickable(false);
            edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            edit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    // Returning false here cancels the action mode, so the selection toolbar never
                    // opens.
                    return false;
                }
                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    return false;
                }
                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    return false;
                }
                @Override
                public void onDestroyActionMode(ActionMode actionMode) {

                }
            });
        }
    }
}
