package com.fenvato.smarthome.common.callback;

import android.view.View;

/**
 * 条目item点击监听器
 */
public interface ItemClickListener
{
    /**
     * 条目点击事件回调
     * @param view 点击的item项视图
     * @param position 点击的item项所在位置
     */
    void onItemClick(View view, int position);
}
