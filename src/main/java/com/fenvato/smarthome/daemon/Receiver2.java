/*
 * Broadcast receiver whose onReceive is empty, so any intent it gets is ignored.
 */
package com.fenvato.smarthome.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
