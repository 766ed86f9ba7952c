/*
 * Dialog button listener that dismisses its dialog and saves the activity's current scene through
 * modifyScene. It uses the captured name for ordinary scenes and an empty name for default scenes.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.content.DialogInterface;

class SmartSceneActivity$5 implements DialogInterface.OnClickListener {
	  final SmartSceneActivity activity;
	  final String name;
	  
    SmartSceneActivity$5(SmartSceneActivity activity, String name) {
        this.activity = activity;
		  this.name = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String sceneName = name;
        // For a default scene the empty-default flag is recomputed first: true when the action
        // list is null or empty, false otherwise.
        if (activity.isDefault) {
            sceneName = "";
            if (activity.sceneInfo.getExecuteActionList() == null || activity.sceneInfo.getExecuteActionList().isEmpty()) {
                activity.sceneInfo.setEmptyDefaultFlag(true);
            } else {
                activity.sceneInfo.setEmptyDefaultFlag(false);
            }
        }
        activity.modifyScene(activity.sceneInfo, sceneName, true);
    }
}
