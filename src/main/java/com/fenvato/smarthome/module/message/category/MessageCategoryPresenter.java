package com.fenvato.smarthome.module.message.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.fenvato.smarthome.account.MessageDao;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.entity.MessageCategoryModel;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.module.message.view2.MessageLoadingView;
import com.fenvato.smarthome.module.message.view.CategoryView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageCategoryPresenter extends MvpBasePresenter implements WeakHandler.MessageReceiver, MessageLoadingView {


    private static final String LOG_TAG = MessageCategoryPresenter.class.getName();

    private CategoryView view;

    private List<MessageCategoryModel> categories;


    private WeakHandler<WeakHandler.MessageReceiver> handler;
    private CategoryReceiver categoryReceiver;

    public MessageCategoryPresenter(CategoryView view) {
        this.view = view;
    }

    @Override
    public void showLoading() {
        view.showLoading();
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<MessageCategoryModel> categoryList = MessageDao.getInstance().queryCategories();
                if (null == categoryList) {
                    SecureLog.debug(LOG_TAG, "<getCategoryData> categoryList is null !");
                } else {
                    SecureLog.debug(LOG_TAG, "<getCategoryData> categoryList size = " + categoryList.size());
                }
                for (MessageCategoryModel category : categoryList) {
                    MessageDao.getInstance().fillCategoryInfo(category);
                }
                categories = categoryList;
                updateUnreadCount();
                handler.sendEmptyMessage(1000);
            }
        });
    }

    private void updateUnreadCount() {
        int count = 0;
        for (MessageCategoryModel category : categories) {
            count += category.getCount();
        }
        MessageDao.getInstance().setCount(count);

    }

    private void sortCategories() {
        Collections.sort(categories, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareCategories((MessageCategoryModel) o1, (MessageCategoryModel) o2);
            }

            public int compareCategories(MessageCategoryModel o1, MessageCategoryModel o2) {
                if (CommonUtils2.isBlank(o1.getLastTime())) {
                    return 1;
                } else if (CommonUtils2.isBlank(o2.getLastTime())) {
                    return -1;
                } else {
                    return o2.getLastTime().compareTo(o1.getLastTime());
                }
            }
        });
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {

            case 1000:
                sortCategories();
                view.showCategories(categories);
                view.hideLoading();
                if (!MessageDao.getInstance().isSyncing()) {
                    view.showOffline();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadMessages() {
        SecureLog.debug(LOG_TAG, "<onCreate> ...");
        super.loadMessages();
        categories = new ArrayList<>();
        handler = new WeakHandler<>(this);

        categoryReceiver = new CategoryReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MessageDao.refreshAction);
        BaseApplication.getInstance().registerReceiver(categoryReceiver, intentFilter);

    }

    @Override
    public void deleteMessages() {
        super.deleteMessages();
        if (null != categoryReceiver) {
            BaseApplication.getInstance().unregisterReceiver(categoryReceiver);
        }
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
    }


    private class CategoryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MessageDao.refreshAction.equals(action)) {
                MessageCategoryModel category = intent.getParcelableExtra("model");
                if (null != category) {
                    int index = -1;
                    for (int i = 0; i < categories.size(); i++) {
                        MessageCategoryModel model = categories.get(i);
                        if (model.getCategoryType().equals(category.getCategoryType()) && model.getCategoryNameID().equals(category.getCategoryNameID())) {
                            index = i;
                            break;
                        }
                    }
                    //有相同的 更新count
                    if (index >= 0) {
                        if (intent.getBooleanExtra("isEmpty", false)) {
                            categories.remove(index);
                        } else {
                            String original = categories.get(index).getLastTime();
                            categories.set(index, category);
                            if (CommonUtils2.isBlank(original) || !original.equals(category.getLastTime())) {
                                sortCategories();
                            }

                        }
                        updateUnreadCount();
                        view.showCategories(categories);
                    }
                } else {
                    showLoading();
                }
            }
        }
    }


}
