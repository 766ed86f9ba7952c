/*
 * Dialog button listener that closes whichever dialog was clicked and does nothing for a null
 * dialog.
 */
package com.fenvato.smarthome.common.utils;

import android.content.DialogInterface;

final public class DismissOnClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (dialog != null)
            dialog.dismiss();
    }
}
