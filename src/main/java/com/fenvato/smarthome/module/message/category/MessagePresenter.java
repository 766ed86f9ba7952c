/*
 * Keeps an in-memory list of messages for one category and feeds it to a MessageView. Reads and
 * writes go through MessageDao on ExecutorUtils background threads. Results come back to the main
 * thread as codes 400, 600, 800 and 1000 on a WeakHandler, and onMessage turns each code into a
 * view call. loadMessages must run first, because it creates the list and the handler and
 * registers the refresh receiver. showCategory then sets the category that the later queries use,
 * and deleteMessages unregisters the receiver and broadcasts a summary of the category.
 */
package com.fenvato.smarthome.module.message.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvato.smarthome.account.MessageDao;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.entity.MessageCategoryModel;
import com.fenvato.smarthome.common.entity.MessageModel;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.module.message.view2.MessageDataView;
import com.fenvato.smarthome.module.message.view.MessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessagePresenter extends MvpBasePresenter implements WeakHandler.MessageReceiver, MessageDataView {


    private static final String LOG_TAG = MessagePresenter.class.getName();

    private MessageView view;

    /**
     * When ascending is true, batches from hideLoading go in at index 0 and the paging anchor is
     * read from index 0, while deleteMessages reads the summary from the last element. When
     * descending, both roles swap ends.
     */
    private List<MessageModel> messages;
    /**
     * The anchor id passed to queryMessages; only hideLoading sets it.
     */
    private String lastMessageId;
    private MessageCategoryModel category;
    /**
     * Starts false and is switched to true by showCategory; it sets the query direction and which
     * end of messages receives new batches.
     */
    private boolean ascending = false;
    /**
     * Routes codes back to onMessage; it is null until loadMessages runs.
     */
    private WeakHandler<WeakHandler.MessageReceiver> handler;
    private ConnectionReceiver connectionReceiver;

    public MessagePresenter(MessageView view) {
        this.view = view;
    }


    @Override
    public List<MessageModel> getMessages() {
        return messages;
    }

    /**
     * Fills the list only when it is empty, using the same fixed starting id that hideLoading uses
     * for an empty list. Descending results are appended and ascending results are prepended. A
     * null or empty result leaves the list unchanged. Called from background threads in showResult
     * and setUnreadCount.
     */
    private void loadCachedMessages() {
        if (messages.isEmpty()) {
            List<MessageModel> models = MessageDao.getInstance().queryMessages(category.getCategoryType(), category.getCategoryNameID(), "2147483647", ascending);
            if (null != models && !models.isEmpty()) {
                if (!ascending) {
                    messages.addAll(models);
                } else {
                    messages.addAll(0, models);
                }
            }
        }
    }


    /**
     * Sorts in place by comparing msgTime as strings, so "100" sorts before "99" unless the
     * timestamps have equal length. A blank time on the left always returns 1, which moves
     * blank-time messages towards the end.
     */
    private void sortMessages(List<MessageModel> models) {
        Collections.sort(models, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMessages((MessageModel) lhs, (MessageModel) rhs);
            }

            public int compareMessages(MessageModel lhs, MessageModel rhs) {
                if (CommonUtils2.isBlank(lhs.getMsgTime())) {
                    return 1;
                } else if (CommonUtils2.isBlank(rhs.getMsgTime())) {
                    return -1;
                } else {
                    return lhs.getMsgTime().compareTo(rhs.getMsgTime());
                }
            }
        });
    }

    @Override
    public void onMessage(Message message) {
        // Code 400 comes from showResult: arg1 is the last index (-1 when the list is empty), and
        // arg2 == 1 shows loading first. Code 600 comes from hideLoading with a scroll index. Code
        // 800 shows obj only if it is a MessageModel. Code 1000 shows the whole list.
        switch (message.what) {
            case 400:
                if (1 == message.arg2) {
                    view.showLoading();
                }
                view.showMessagesFrom(messages, message.arg1);
                view.hideLoading();
                break;
            case 600:
                view.showMoreMessages(messages, message.arg1);
                break;
            case 800:
                if (null != message.obj) {
                    if (message.obj instanceof MessageModel) {
                        view.showNewMessage((MessageModel) message.obj);
                    }
                }
                break;
            case 1000:
                view.showMessages(messages);
                view.hideLoading();
                break;

            default:
                break;
        }
    }

    @Override
    public void loadMessages() {
        super.loadMessages();

        // Every other method assumes these two objects exist, so this must run before
        // showCategory, showResult or hideLoading.
        messages = new ArrayList<>();
        handler = new WeakHandler<>(this);

        connectionReceiver = new ConnectionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MessageDao.refreshAction);
        // Registered on the application context, so it outlives any single view until
        // deleteMessages unregisters it.
        BaseApplication.getInstance().registerReceiver(connectionReceiver, intentFilter);
    }

    @Override
    public void deleteMessages() {
        super.deleteMessages();
        // The null check lets deleteMessages run even when loadMessages never registered the
        // receiver.
        if (null != connectionReceiver) {
            BaseApplication.getInstance().unregisterReceiver(connectionReceiver);
        }

        Intent intent = new Intent();
        intent.setAction(MessageDao.refreshAction);
        // The count is reset to 0 before the category is broadcast.
        category.setCount(0);
        if (null != messages && !messages.isEmpty()) {
            // Takes the summary message from the end that matches the order: the last element when
            // ascending, the first when descending.
            MessageModel model = this.messages.get(ascending ? messages.size() - 1 : 0);
            category.setMsgSrcType(model.getMsgSrcType());
            category.setMsgSrc(model.getMsgSrc());
            category.setMsgSrcName(model.getMsgSrcName());
            category.setLastTime(model.getMsgTime());
            category.setLastContent(model.getContent());
        } else {
            //若families中没有新消息 则 消息分组中全部清除

            if ("FAMILYMESSAGE".equals(category.getCategoryType())) {
                // A family category keeps its entry but has its summary fields blanked. Any other
                // type is removed from MessageDao, and the broadcast is flagged with isEmpty.
                category.setMsgSrcType("");
                category.setMsgSrc("");
                category.setMsgSrcName("");
                category.setLastTime("");
                category.setLastContent("");
            } else {
                intent.putExtra("isEmpty", true);
                MessageDao.getInstance().clearCategory(category.getCategoryType(), category.getCategoryNameID());
            }
        }

        // The receiver was unregistered above, before this broadcast is sent, so this presenter
        // never receives its own refresh.
        intent.putExtra("model", category);
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    public void showResult(final String categoryType, final String categoryNameId) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Timing keeps the 400 message about one second after the task starts. For
                // example, 300 ms of database work gives a 700 ms delay.
                long startTime = System.currentTimeMillis();

                // The list is cleared and refilled on the executor thread.
                messages.clear();
                //异步中清除现有category
                MessageDao.getInstance().clearCategory(categoryType, categoryNameId);
                //加载新消息到内存
                loadCachedMessages();
                long endTime = System.currentTimeMillis();
                handler.sendMessageDelayed(handler.obtainMessage(400, messages.size() - 1, 1), 1000L - (endTime - startTime));
            }
        });


    }

    @Override
    public void showCategory(MessageCategoryModel category) {
        // The list is cleared right away on the caller's thread, so loadMessages must already have
        // created it.
        this.messages.clear();
        this.category = category;
        this.ascending = true;
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The new global unread total is the total minus this category's count, floored at
                // 0. For example, 10 total with 4 in the category gives 6, and 3 total with 5 in
                // the category gives 0.
                int count = MessageDao.getInstance().computeUnreadCount() - category.getCount();
                if (count <= 0) {
                    count = 0;
                }
                MessageDao.getInstance().resetCategoryCount(category.getCategoryType(), category.getCategoryNameID());

                MessageDao.getInstance().setCount(count);
            }
        });

    }

    @Override
    public void setUnreadCount(int position) {
        // The item is removed on the caller's thread first. The background task then marks it read
        // and reloads from the cache only if the list has become empty.
        MessageModel model = this.messages.get(position);
        final String messageId = model.getMsgId();
        messages.remove(position);

        //异步
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                //数据库中更新
                MessageDao.getInstance().markMessageRead(messageId);

                loadCachedMessages();
            }
        });
    }


    @Override
    public void hideLoading() {

        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The anchor is the first element when ascending and the last when descending.
                if (!messages.isEmpty()) {
                    //取新消息
                    MessageModel msgModel = messages.get((ascending ? 0 : messages.size() - 1));
                    lastMessageId = msgModel.getMsgId();
                } else {
                    lastMessageId = "2147483647";
                }
                //根据最后一条msg id 加载消息到内存中
                final List<MessageModel> newMessages = MessageDao.getInstance().queryMessages(category.getCategoryType(), category.getCategoryNameID(), lastMessageId, ascending);
                // When the query returns nothing, code 600 is sent with index 0 so the view still
                // refreshes.
                if (null != newMessages && !newMessages.isEmpty()) {

                    sortMessages(newMessages);

                    // The merge is posted to the main looper, so it lands after any pending UI
                    // work and before the 600 or 1000 dispatch.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (ascending) {
                                messages.addAll(0, newMessages);
                            } else {
                                messages.addAll(newMessages);
                            }
                            // If the list held items before the merge, code 600 carries a scroll
                            // index. For example, 5 new messages added to 10 existing ones give 6
                            // when ascending and 15 - 5 - 1 = 9 when descending. A list that
                            // started empty gets code 1000 instead.
                            if (messages.size() > newMessages.size()) {
                                //其中有新消息
                                int index = ascending ? (newMessages.size() + 1) : (messages.size() - newMessages.size() - 1);
                                handler.obtainMessage(600, index, 0).sendToTarget();
                                return;
                            } else {
                                handler.sendEmptyMessage(1000);
                            }
                        }
                    });
                } else {
                    //数据库中没有新消息

                    //再次刷新界面
                    handler.obtainMessage(600, 0, 0).sendToTarget();
                }
            }
        });
    }

    @Override
    public void showError(String errorInfo) {
        // Builds an outgoing family text message from the stored account, family and nickname
        // values, with the nickname falling back to the account name. It only appends the message
        // to the list; there is no view call and no database write. Blank input is ignored.
        if (!CommonUtils2.isBlank(errorInfo)) {
            MessageModel model = new MessageModel();
            model.setMsgEvent("CHAT_RIGHT_TEXT");
            model.setContent(errorInfo);
            model.setMsgTime(String.valueOf(System.currentTimeMillis()));
            String familyId = PreferenceUtils.getString2("familyID") + PreferenceUtils.getString2("accountID");
            model.setFamilyId(familyId);
            model.setCategoryType("FAMILYMESSAGE");
            model.setMsgSrcType("FAMILY");
            model.setMsgSrc(PreferenceUtils.getString2("accountID"));

            String nickName = PreferenceUtils.getString2("nickName");
            if (CommonUtils2.isBlank(nickName)) {
                nickName = PreferenceUtils.getString2("account");
            }
            model.setMsgSrcName(nickName);
            model.setMsgState(1);
            int size = messages.size();
            messages.add(model);
        }
    }

    /**
     * Registered in loadMessages for MessageDao.refreshAction and unregistered in deleteMessages.
     */
    private class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getBooleanExtra("setConn", false);
        }
    }

}
