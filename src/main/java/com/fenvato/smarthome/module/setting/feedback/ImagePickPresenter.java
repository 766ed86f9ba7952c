/*
 * Presenter for the image picker, bound to a PickView that adds nothing to ProgressView. It keeps
 * pickedPaths, a list of picked image paths that starts empty when the presenter is built.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.content.Context;

import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.ProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 图片选择Presenter
 */
public class ImagePickPresenter extends BasePresenter<ImagePickPresenter.PickView> {

    public interface PickView extends ProgressView {

    }

    List<String> pickedPaths;  // 已选择列表

    public ImagePickPresenter(PickView view, Context context) {
        super(view, context);
        pickedPaths = new ArrayList<>();
    }

}
