/*
 * Lists saved login accounts, each a map whose "account" entry is shown as text, with a delete
 * icon on every row. Deleting calls LoginAccountDao with that name. A non-zero result removes the
 * entry from the list and sends empty message 0 to the handler. A zero result logs the value and
 * shows a failure toast. Tapping the row itself sends a message with what 1 and arg1 set to the
 * row position. The handler's owner reacts to both messages, since the adapter never calls
 * notifyDataSetChanged itself.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.LoginAccountDao;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;

import java.util.List;
import java.util.Map;

public class LoginAccountAdapter extends BaseAdapter {
    public static final String TAG = LoginAccountAdapter.class.getName();
    private Context context;
    private List<Map<String, String>> accounts;
    private WeakHandler<WeakHandler.MessageReceiver> handler;

    public LoginAccountAdapter(Context context, List<Map<String, String>> accounts, WeakHandler<WeakHandler.MessageReceiver> handler) {
        this.context = context;
        this.accounts = accounts;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // The account list is shared by reference with the caller, so a delete also removes the
        // entry from the caller's list.
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    public Map<String, String> getAccount(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_login_account_list, null);
            viewHolder.accountText = (TextView) convertView.findViewById(R.id.tv_login_account);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete_acccout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The row shows the map's "account" value; a map without that key gives null text.
        viewHolder.accountText.setText(accounts.get(position).get("account"));
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time. After a removal, later rows shift down by
                // one, so the handler's owner must refresh on message 0 before the stale positions
                // are tapped.
                String username = accounts.get(position).get("account");
                int result = LoginAccountDao.deleteAccount(username);
                // A non-zero return from deleteAccount is treated as success.
                if (result != 0) {
                    accounts.remove(position);
                    handler.sendEmptyMessage(0);
                } else {
                    SecureLog.debug(TAG, "delete result:" + result);
                    ToastUtils.getInstance().show(R.string.delete_failed);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row selection tells the handler which entry was tapped: what 1, with the
                // position in arg1.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView accountText;
        private ImageView deleteButton;
    }
}
