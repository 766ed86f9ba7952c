package com.fenvato.smarthome.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.fenvato.smarthome.common.entity.MessageModel;
import com.fenvato.smarthome.module.message.OnMessageSelectListener;

/**
 * Message rows built on ListBaseAdapter's items list.
 */
public class MessageAdapter extends ListBaseAdapter<MessageModel> {
    protected static final String TAG = MessageAdapter.class.getName();
    private OnMessageSelectListener listener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageModel message = items.get(position);
        message.getMsgSrc();
        // Precondition: convertView must be non-null and carry this ViewHolder as its tag, because
        // this method never inflates a row.
        ViewHolder vh = (ViewHolder) convertView.getTag();

        return convertView;
    }

    public void setListener(OnMessageSelectListener listener) {
        this.listener = listener;
    }

    private static class ViewHolder {

    }
}
