/*
 * Dialog button listener that dismisses its dialog and then hands the captured scene to the
 * activity's createScene, which sends it to the scene service.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.content.DialogInterface;

import com.fenvato.smarthome.common.entity.NewSceneInfo;

class SmartSceneActivity$4 implements DialogInterface.OnClickListener {
	  final SmartSceneActivity activity;
	  final NewSceneInfo info;
	  
    SmartSceneActivity$4(SmartSceneActivity activity, NewSceneInfo info) {
        this.activity = activity;
		  this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.createScene(info);
    }
}
