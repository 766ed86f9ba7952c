package com.fenvato.smarthome.account;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.db.CursorUtils;
import com.fenvato.smarthome.common.db.DatabaseManager;
import com.fenvato.smarthome.common.entity.MessageCategoryModel;
import com.fenvato.smarthome.common.entity.MessageModel;
import com.fenvato.smarthome.common.service.LocalService;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.message.MessageHandle;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageQueryParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageType;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息逻辑管理类: keeps the family messages of the logged-in account in TB_MESSAGE and their
 * categories (with the unread count of each) in TB_MESSAGECATEGORY. Messages come from the SDK
 * message handle (pushed) and from syncMessage (queried); each new message raises the category
 * count, posts the notification with id R.string.app_message (unless the family's notification
 * setting is off; with its sound) and sends the refreshAction broadcast with the category as extra
 * "model".
 */
public class MessageDao {

    /**
     * Broadcast action sent when messages or unread counts change.
     */
    public static final String refreshAction = "com.fenvato.smarthome.message.refresh";

    private static final String TAG = MessageDao.class.getSimpleName();

    /**
     * msgId from which queryMessages starts at the newest message.
     */
    private static final String NEWEST_MSG_ID = "2147483647";

    /**
     * Messages returned by one queryMessages call.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Most messages asked for by one sync.
     */
    private static final long SYNC_COUNT = 100L;

    private static final String NOTIFICATION_CHANNEL_ID = "message";

    private static MessageDao instance;

    private Context context;

    private volatile boolean syncing;

    private volatile int unreadCount;

    private MessageDao(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDao(context);
        }
        return instance;
    }

    public static MessageDao getInstance() {
        return getInstance(BaseApplication.getInstance());
    }

    /**
     * True once the message handle is registered, until a sync fails.
     */
    public boolean isSyncing() {
        return syncing;
    }

    /**
     * Registers the handle that stores each pushed message, and starts LocalService, the
     * foreground keep-alive that keeps the message channel's process running ("为了消息及时送达").
     */
    public void registerMessageHandle() {
        if (ServiceLocator.messageService == null) {
            SecureLog.error(TAG, "message service is null");
            return;
        }
        ContextCompat.startForegroundService(context, new Intent(context, LocalService.class));
        ServiceLocator.messageService.registerMessageHandle(new MessageHandle() {
            @Override
            public void handleMessage(MessageData message) {
                saveMessage(message, true);
            }
        });
        syncing = true;
    }

    /**
     * Asks the platform for the messages newer than the newest one received and stores them.
     */
    public void syncMessage() {
        if (ServiceLocator.messageService == null) {
            SecureLog.error(TAG, "message service is null");
            return;
        }
        MessageQueryParam param = new MessageQueryParam();
        param.setDirection("UP");
        param.setMessageType(MessageType.EVENT);
        param.setCurrentSn(queryMaxMsgId());
        param.setMaxCount(SYNC_COUNT);
        ServiceLocator.messageService.queryMessage(param, new Callback<List<MessageData>>() {
            @Override
            public void handle(List<MessageData> messages) {
                syncing = true;
                if (messages == null) {
                    return;
                }
                for (MessageData message : messages) {
                    saveMessage(message, false);
                }
            }

            @Override
            public void exception(ActionException e) {
                syncing = false;
                SecureLog.error(TAG, "sync message failed " + e.getErrorCode());
            }
        });
    }

    /**
     * Categories of the current family and account.
     */
    public List<MessageCategoryModel> queryCategories() {
        List<MessageCategoryModel> result = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TB_MESSAGECATEGORY",
            new String[] {"action", "categoryType", "categoryNameID", "categoryName", "count"},
            "familyId = ? and account = ?", new String[] {familyId(), account()}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MessageCategoryModel category = new MessageCategoryModel();
                category.setAction(CursorUtils.getIntColumn(cursor, "action", 0));
                category.setCategoryType(CursorUtils.getStringColumn(cursor, "categoryType", ""));
                category.setCategoryNameID(CursorUtils.getStringColumn(cursor, "categoryNameID", ""));
                category.setCategoryName(CursorUtils.getStringColumn(cursor, "categoryName", ""));
                category.setCount(CursorUtils.getIntColumn(cursor, "count", 0));
                result.add(category);
            }
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * Fills the source and the last time and content of a category from its newest message.
     */
    public void fillCategoryInfo(MessageCategoryModel category) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TB_MESSAGE",
            new String[] {"msgSrcType", "msgSrc", "msgSrcName", "msgTime", "content"},
            "familyId = ? and categoryType = ? and categoryNameID = ?",
            new String[] {familyId(), category.getCategoryType(), category.getCategoryNameID()},
            null, null, "msgId desc", "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                category.setMsgSrcType(CursorUtils.getStringColumn(cursor, "msgSrcType", ""));
                category.setMsgSrc(CursorUtils.getStringColumn(cursor, "msgSrc", ""));
                category.setMsgSrcName(CursorUtils.getStringColumn(cursor, "msgSrcName", ""));
                category.setLastTime(CursorUtils.getStringColumn(cursor, "msgTime", ""));
                category.setLastContent(CursorUtils.getStringColumn(cursor, "content", ""));
            }
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Up to 20 messages of a category older than fromMsgId ("2147483647" = from the newest),
     * oldest first when ascending, else newest first.
     */
    public List<MessageModel> queryMessages(String categoryType, String categoryNameId, String fromMsgId,
        boolean ascending) {
        List<MessageModel> result = new ArrayList<>();
        String from = CommonUtils2.isBlank(fromMsgId) ? NEWEST_MSG_ID : fromMsgId;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TB_MESSAGE", null,
            "familyId = ? and categoryType = ? and categoryNameID = ? and msgId < ?",
            new String[] {familyId(), categoryType, categoryNameId, from}, null, null, "msgId desc",
            String.valueOf(PAGE_SIZE));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(readMessage(cursor));
            }
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        if (ascending) {
            Collections.reverse(result);
        }
        return result;
    }

    /**
     * Deletes a category of the current family and account with all its messages.
     */
    public void clearCategory(String categoryType, String categoryNameId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete("TB_MESSAGE", "familyId = ? and categoryType = ? and categoryNameID = ?",
            new String[] {familyId(), categoryType, categoryNameId});
        db.delete("TB_MESSAGECATEGORY", "familyId = ? and account = ? and categoryType = ? and categoryNameID = ?",
            new String[] {familyId(), account(), categoryType, categoryNameId});
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Sets the unread count of a category to 0.
     */
    public void resetCategoryCount(String categoryType, String categoryNameId) {
        ContentValues values = new ContentValues();
        values.put("count", 0);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.update("TB_MESSAGECATEGORY", values,
            "familyId = ? and account = ? and categoryType = ? and categoryNameID = ?",
            new String[] {familyId(), account(), categoryType, categoryNameId});
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Unread messages of the current family and account: the sum of the category counts.
     */
    public int computeUnreadCount() {
        int count = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select sum(count) from TB_MESSAGECATEGORY where familyId = ? and account = ?",
            new String[] {familyId(), account()});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return count;
    }

    /**
     * Keeps the total unread count the message screens worked out. It sends no refreshAction:
     * MessageCategoryPresenter calls this while handling that broadcast and reloads on each one
     * without "model", so a broadcast here would never end.
     */
    public void setCount(int count) {
        unreadCount = count;
    }

    /**
     * Stores msgState 1 (read) for the message.
     */
    public void markMessageRead(String msgId) {
        updateMessageState(msgId, 1);
    }

    /**
     * Message time for display: HH:mm for today, else yyyy-MM-dd HH:mm. The time may be
     * milliseconds or yyyy-MM-dd HH:mm:ss; anything else is returned as it is.
     */
    public String formatTime(String msgTime) {
        if (CommonUtils2.isBlank(msgTime)) {
            return "";
        }
        Date date = parseTime(msgTime.trim());
        if (date == null) {
            return msgTime;
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        boolean today = now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
            && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
        String pattern = today ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Shows the message thumbnail, or the app icon when the message has none.
     */
    public void showMessageIcon(ImageView icon, String msgSrc, String thumbPath) {
        if (CommonUtils2.isBlank(thumbPath)) {
            icon.setImageResource(R.mipmap.ic_launcher);
        } else {
            Glide.with(icon.getContext()).load(thumbPath).into(icon);
        }
    }

    private Date parseTime(String msgTime) {
        try {
            return new Date(Long.parseLong(msgTime));
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(msgTime);
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    private void updateMessageState(String msgId, int msgState) {
        ContentValues values = new ContentValues();
        values.put("msgState", msgState);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.update("TB_MESSAGE", values, "msgId = ?", new String[] {msgId});
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * The newest msgId the family has received, stored or cleared since.
     */
    private long queryMaxMsgId() {
        long maxMsgId = 0L;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select max(msgId) from TB_MESSAGE where familyId = ?",
            new String[] {familyId()});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                maxMsgId = cursor.getLong(0);
            }
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return Math.max(maxMsgId, PreferenceUtils.getLong2(familyId() + "maxMsgId"));
    }

    /**
     * Stores a message (unless its msgId is stored already), raises its category count, sends the
     * refreshAction broadcast with the category and, for a pushed message, posts the notification.
     */
    private void saveMessage(MessageData message, boolean notify) {
        if (message == null || CommonUtils2.isBlank(message.getSn())) {
            return;
        }
        long msgId;
        try {
            msgId = Long.parseLong(message.getSn().trim());
        } catch (NumberFormatException e) {
            SecureLog.error(TAG, "message sn is not a number");
            return;
        }
        String familyId = familyId();
        String account = account();
        if (msgId > PreferenceUtils.getLong2(familyId + "maxMsgId")) {
            PreferenceUtils.putLong2(familyId + "maxMsgId", msgId);
        }
        MessageCategoryModel category = new MessageCategoryModel();
        category.setCategoryType(CommonUtils2.nullToEmpty(message.getCategoryType()));
        category.setCategoryNameID(CommonUtils2.nullToEmpty(message.getCategoryNameID()));
        category.setCategoryName(CommonUtils2.nullToEmpty(message.getCategoryName()));

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            Cursor cursor = db.query("TB_MESSAGE", new String[] {"id"}, "familyId = ? and msgId = ?",
                new String[] {familyId, String.valueOf(msgId)}, null, null, null);
            boolean exists = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            if (exists) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("familyId", familyId);
            values.put("msgType", message.getMessageType() == null ? "" : message.getMessageType().getValue());
            values.put("familyMsgId", message.getSn());
            values.put("msgId", msgId);
            values.put("categoryType", category.getCategoryType());
            values.put("categoryNameID", category.getCategoryNameID());
            values.put("categoryName", category.getCategoryName());
            values.put("aysncFlag", "");
            values.put("msgSrcType", message.getMsgSrcType());
            values.put("msgSrc", message.getMsgSrc());
            values.put("msgSrcName", message.getMsgSrcName());
            values.put("msgTime", message.getMsgTime());
            values.put("msgEvent", message.getMsgEvent());
            values.put("title", message.getTitle());
            values.put("content", message.getMessageContent());
            values.put("symbolicName", message.getSymbolicName());
            values.put("detailView", message.getDetailView());
            values.put("appName", message.getAppName());
            values.put("params", message.getParamDic() == null ? "" : new JSONObject(message.getParamDic()).toString());
            List<String> thumbs = message.getThumbImageArray();
            values.put("thumbPath", thumbs == null || thumbs.isEmpty() ? "" : thumbs.get(0));
            values.put("sound", 0);
            values.put("msgState", 0);
            values.put("sendState", 0);
            db.insert("TB_MESSAGE", null, values);

            String[] categoryArgs = new String[] {familyId, account, category.getCategoryType(),
                category.getCategoryNameID()};
            db.execSQL("update TB_MESSAGECATEGORY set count = count + 1 where familyId = ? and account = ?"
                + " and categoryType = ? and categoryNameID = ?", categoryArgs);
            Cursor categoryCursor = db.query("TB_MESSAGECATEGORY", new String[] {"action", "count"},
                "familyId = ? and account = ? and categoryType = ? and categoryNameID = ?", categoryArgs,
                null, null, null);
            if (categoryCursor != null && categoryCursor.moveToFirst()) {
                category.setAction(CursorUtils.getIntColumn(categoryCursor, "action", 0));
                category.setCount(CursorUtils.getIntColumn(categoryCursor, "count", 0));
            } else {
                ContentValues categoryValues = new ContentValues();
                categoryValues.put("familyId", familyId);
                categoryValues.put("account", account);
                categoryValues.put("action", 0);
                categoryValues.put("categoryType", category.getCategoryType());
                categoryValues.put("categoryNameID", category.getCategoryNameID());
                categoryValues.put("categoryName", category.getCategoryName());
                categoryValues.put("count", 1);
                categoryValues.put("sound", "");
                db.insert("TB_MESSAGECATEGORY", null, categoryValues);
                category.setCount(1);
            }
            if (categoryCursor != null) {
                categoryCursor.close();
            }
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        fillCategoryInfo(category);
        Intent intent = new Intent(refreshAction);
        intent.putExtra("model", category);
        context.sendBroadcast(intent);
        if (notify) {
            showNotification(message);
        }
    }

    private void showNotification(MessageData message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // the family's notification setting (MessageNotifySettingActivity): off, or its sound
        String settingKey = PreferenceUtils.getString2("familyID") + PreferenceUtils.getString2("accountID");
        if (PreferenceUtils.getBoolean2(settingKey + "isClose", false)) {
            return;
        }
        String sound = CommonUtils2.nullToEmpty(PreferenceUtils.getString2(settingKey + "sound"));
        Uri soundUri = CommonUtils2.isBlank(sound) ? null : Uri.parse(sound);
        String title = CommonUtils2.isBlank(message.getTitle()) ? message.getCategoryName() : message.getTitle();
        // from Android 8 the channel's sound plays and a channel keeps the sound it was created
        // with, so each chosen sound gets a channel of its own
        String channelId = NOTIFICATION_CHANNEL_ID + sound;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId,
                context.getString(R.string.app_message), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(CommonUtils2.nullToEmpty(title))
            .setContentText(CommonUtils2.nullToEmpty(message.getMessageContent()))
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setSound(soundUri)
            .build();
        manager.notify(R.string.app_message, notification);
    }

    private MessageModel readMessage(Cursor cursor) {
        MessageModel model = new MessageModel();
        model.setFamilyId(CursorUtils.getStringColumn(cursor, "familyId", ""));
        model.setFamilyMsgId(CursorUtils.getStringColumn(cursor, "familyMsgId", ""));
        model.setMsgId(CursorUtils.getStringColumn(cursor, "msgId", ""));
        model.setCategoryType(CursorUtils.getStringColumn(cursor, "categoryType", ""));
        model.setCategoryNameID(CursorUtils.getStringColumn(cursor, "categoryNameID", ""));
        model.setCategoryName(CursorUtils.getStringColumn(cursor, "categoryName", ""));
        model.setAysncFlag(CursorUtils.getStringColumn(cursor, "aysncFlag", ""));
        model.setMsgSrcType(CursorUtils.getStringColumn(cursor, "msgSrcType", ""));
        model.setMsgSrc(CursorUtils.getStringColumn(cursor, "msgSrc", ""));
        model.setMsgSrcName(CursorUtils.getStringColumn(cursor, "msgSrcName", ""));
        model.setMsgTime(CursorUtils.getStringColumn(cursor, "msgTime", ""));
        model.setMsgEvent(CursorUtils.getStringColumn(cursor, "msgEvent", ""));
        model.setTitle(CursorUtils.getStringColumn(cursor, "title", ""));
        model.setContent(CursorUtils.getStringColumn(cursor, "content", ""));
        model.setSymbolicName(CursorUtils.getStringColumn(cursor, "symbolicName", ""));
        model.setDetailView(CursorUtils.getStringColumn(cursor, "detailView", ""));
        model.setAppName(CursorUtils.getStringColumn(cursor, "appName", ""));
        model.setParams(CursorUtils.getStringColumn(cursor, "params", ""));
        model.setThumbPath(CursorUtils.getStringColumn(cursor, "thumbPath", ""));
        model.setMsgState(CursorUtils.getIntColumn(cursor, "msgState", 0));
        model.setSendState(CursorUtils.getIntColumn(cursor, "sendState", 0));
        return model;
    }

    private String familyId() {
        return CommonUtils2.nullToEmpty(PreferenceUtils.getString2("familyID"));
    }

    private String account() {
        return CommonUtils2.nullToEmpty(PreferenceUtils.getString2("account"));
    }
}
