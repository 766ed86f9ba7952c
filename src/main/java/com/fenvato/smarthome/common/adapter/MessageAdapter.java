/*
 * Adapter over MessageModel items held by ListBaseAdapter. Each row is a bare View tagged with an
 * empty ViewHolder. The message source is read but not shown, and setListener only stores the
 * OnMessageSelectListener.
 */
package com.fenvato.smarthome.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.fenvato.smarthome.common.entity.MessageModel;
import com.fenvato.smarthome.module.message.OnMessageSelectListener;

public class MessageAdapter extends ListBaseAdapter<MessageModel> {
    protected static final String TAG = MessageAdapter.class.getName();
    private OnMessageSelectListener listener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageModel message = items.get(position);
        message.getMsgSrc();
        // A row is created here when no recycled view is passed; recycled rows carry this ViewHolder as their tag.
        if (convertView == null) {
            convertView = new View(parent.getContext());
            convertView.setTag(new ViewHolder());
        }
        // The cast expects every recycled view to have come from this method with a ViewHolder
        // tag.
        ViewHolder vh = (ViewHolder) convertView.getTag();

        return convertView;
    }

    public void setListener(OnMessageSelectListener listener) {
        this.listener = listener;
    }

    private static class ViewHolder {

    }
}
