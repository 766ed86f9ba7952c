/*
 * Lists one category's messages and lets the user mark them read or clear the category.
 * MessagePresenter, created with this activity as its view, pushes lists back through
 * showMessages, showMessagesFrom, showMoreMessages and showNewMessage. Each of these replaces or
 * updates MessageAdapter2's items and then refreshes the list. The category from the intent is
 * required: without it the screen finishes at once.
 */
package com.fenvato.smarthome.module.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.adapter.MessageAdapter2;
import com.fenvato.smarthome.common.entity.MessageCategoryModel;
import com.fenvato.smarthome.common.entity.MessageModel;
import com.fenvato.smarthome.module.message.category.MessagePresenter;
import com.fenvato.smarthome.module.message.view.MessageView;

import java.util.List;

/**
 * 分类消息列表: the messages of the category in extra "model" (from MessageActivity or a push
 * notification through HomeActivity), loaded from the local store by MessagePresenter. Tapping a
 * message marks it read (MessagePresenter.setUnreadCount); the clear button empties the category
 * (MessagePresenter.showResult).
 */
public class MessageCategoryActivity extends BaseActivity implements MessageView {

    private MessagePresenter presenter;

    private MessageAdapter2 adapter;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_category);
        listView = (ListView) findViewById(R.id.lv_message);
        adapter = new MessageAdapter2(this);
        listView.setAdapter(adapter);
        // Read before any listener is set so that the clear button's listener can capture it,
        // which is why it is final.
        final MessageCategoryModel category = getIntent().getParcelableExtra("model");
        presenter = new MessagePresenter(this);
        presenter.loadMessages();
        // loadMessages has already run when this check fails; onDestroy repeats the same null
        // test, so deleteMessages is skipped for a screen that finished here.
        if (category == null) {
            finish();
            return;
        }
        presenter.showCategory(category);
        presenter.hideLoading();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After the tapped position is marked, the list is redrawn from the presenter's
                // current messages rather than from the adapter's old copy.
                presenter.setUnreadCount(position);
                showMessages(presenter.getMessages());
            }
        });
        findViewById(R.id.btn_message_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showResult(category.getCategoryType(), category.getCategoryNameID());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Re-reads the extra instead of keeping a field, matching the early return in onCreate.
        if (getIntent().getParcelableExtra("model") != null) {
            presenter.deleteMessages();
        }
        super.onDestroy();
    }

    @Override
    public void showMessages(List<MessageModel> models) {
        adapter.setItems(models);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreMessages(List<MessageModel> models, int index) {
        // Handled like showMessagesFrom: the adapter's items are replaced with the whole list
        // rather than appended to, and the view then jumps to index.
        showMessagesFrom(models, index);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void showNewMessage(MessageModel model) {
        adapter.updateMessage(model);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessagesFrom(List<MessageModel> models, int index) {
        showMessages(models);
        // Negative indexes are clamped to the first row, so -1 selects row 0.
        listView.setSelection(Math.max(index, 0));
    }
}
