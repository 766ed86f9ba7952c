/*
 * Shows one text row per message category and sends taps to the per-category screen. The
 * presenter, created with this activity as its view, fills the list through showCategories and
 * drives the loading dialog and offline toast through the other view methods. The categories list
 * and the adapter rows are rebuilt together, so a row's position is also its index in categories.
 */
package com.fenvato.smarthome.module.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.entity.MessageCategoryModel;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.module.message.category.MessageCategoryPresenter;
import com.fenvato.smarthome.module.message.view.CategoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分类列表: the categories of the current family's messages (MessageCategoryPresenter);
 * a row opens that category's messages in MessageCategoryActivity; the button above opens the
 * notification settings (it reads no extra).
 */
public class MessageActivity extends BaseActivity implements CategoryView {

    private MessageCategoryPresenter presenter;

    private ArrayAdapter<String> adapter;

    private List<MessageCategoryModel> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ListView listView = (ListView) findViewById(R.id.lv_message_category);
        // The adapter starts empty and is refilled in place by showCategories, so the ListView
        // keeps the same adapter for its whole life.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageActivity.this, MessageCategoryActivity.class);
                // position indexes categories directly, which holds because showCategories adds
                // one row per category in the same order; the receiving screen reads this with
                // getParcelableExtra.
                intent.putExtra("model", categories.get(position));
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_message_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageActivity.this, MessageNotifySettingActivity.class));
            }
        });
        // The presenter is created only after the adapter and listeners exist, so any callback
        // into showCategories finds the adapter ready.
        presenter = new MessageCategoryPresenter(this);
        presenter.loadMessages();
        presenter.showLoading();
    }

    @Override
    protected void onDestroy() {
        presenter.deleteMessages();
        super.onDestroy();
    }

    @Override
    public void showCategories(List<MessageCategoryModel> items) {
        // Copying items keeps the index mapping stable if the caller later changes its own list; a
        // category named Alarm with count 3 becomes the row "Alarm (3)".
        categories = new ArrayList<>(items);
        List<String> rows = new ArrayList<>();
        for (MessageCategoryModel category : categories) {
            rows.add(category.getCategoryName() + " (" + category.getCount() + ")");
        }
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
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
    public void showOffline() {
        ToastUtils.getInstance().show(R.string.offline);
    }
}
