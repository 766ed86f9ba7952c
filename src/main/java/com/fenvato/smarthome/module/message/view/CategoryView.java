/*
 * Callbacks a category screen receives: the category list, loading toggles and an offline state.
 */
package com.fenvato.smarthome.module.message.view;

import com.fenvato.smarthome.common.entity.MessageCategoryModel;

import java.util.List;

public interface CategoryView {

   public  void showCategories(List<MessageCategoryModel> items);

    public void hideLoading();
    public void showLoading();

    public void showOffline();


}
