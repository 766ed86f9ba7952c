/*
 * Lets the user pick phone contacts and invite them as members of the gateway whose id is stored
 * in preferences. When the view is created, a background task checks the contacts permission and
 * polls until the dialog is answered. It then reads phone rows from the contacts provider, gives
 * each an index letter and search initials, and hands the sorted list to the adapter on the UI
 * thread. The adapter keeps a Y/N check state per phone number, and the search box only swaps
 * which list the adapter shows, so checks survive filtering. The invite button collects the
 * checked rows, strips a +86 prefix, validates each number against a resource pattern and sends
 * one share request; a successful result finishes the activity with RESULT_OK.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AccountType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SendType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayAccount;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayAccountResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 成员管理，邀请成员的fragment.
 *
 */
public class ContactFragment extends BaseFragment {
    /**
     * Matches one ASCII or full-width punctuation character, and normalizeContactName deletes
     * every match, so "(010)-8888" becomes "0108888". Because '+' is also in the set,
     * normalizeContactName removes a leading '+' before applying the pattern and puts it back
     * afterwards.
     */
    private static Pattern PUNCTUATION_PATTERN = Pattern.compile("[`~!@#$%^&*()=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]");
    private static final String[] DIGITS = {"1", "2", "3", "4"};
    private ClearEditText filterEdit;
    private ImageView leftButton, rightButton, searchButton;
    private TextView titleView, letterDialog;
    private Button inviteButton;
    private RelativeLayout topBar;
    private ListView contactList;
    private SideBar sideBar;
    /**
     * Full loaded list. It starts empty and is replaced on the UI thread once loading finishes;
     * filterContacts always searches this list, even while the adapter shows a filtered subset.
     */
    private List<PinyinContact> contacts;
    private ContactAdapter adapter;
    /**
     * Gateway id read from preferences in initViews and passed to shareGateway for every invite.
     */
    private String deviceId;
    private String contactsPermission = Manifest.permission.READ_CONTACTS;
    /**
     * Matched in onRequestPermissionsResult so that only the answer to the contacts request
     * updates the permission flags.
     */
    private final int requestCode = 1;
    /**
     * One or more CJK unified ideographs; buildNameIndex splits sort keys on these runs to keep
     * only the latin pinyin pieces between them.
     */
    String chineseCharRegex = "[\\u4E00-\\u9FA5]+";
    private PinyinComparator pinyinComparator = new PinyinComparator();
    /**
     * Doubles as the cancel signal: onDestroyView sets it to null, and the loader checks it while
     * waiting for the permission answer and quits when it is null.
     */
    private Thread loadThread = null;
    /**
     * Both flags are written by onRequestPermissionsResult on the UI thread and read by the loader
     * task; permissionResponded ends the loader's polling loop.
     */
    private boolean permissionResponded = false;
    private boolean permissionGranted = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact, null);
        ButterKnife.bind(this, v);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        deviceId = PreferenceUtils.getString2("deviceId");
        topBar = (RelativeLayout) v.findViewById(R.id.choose_family_top);
        // Pads the top bar by the status bar height so its buttons and title sit below the status
        // bar.
        int statusHeight = StatusBarUtils.getStatusBarHeight(getContext());
        topBar.setPadding(topBar.getPaddingLeft(), statusHeight,
                topBar.getPaddingRight(), topBar.getPaddingBottom());
        leftButton = (ImageView) topBar.findViewById(R.id.topdefault_leftbutton);
        rightButton = (ImageView) topBar.findViewById(R.id.topdefault_rightbutton);
        rightButton.setVisibility(View.GONE);
        titleView = (TextView) topBar.findViewById(R.id.topdefault_centertitle);
        titleView.setText(R.string.contacts_invite);

        // One listener class serves back, title and invite by switching on the view id; the
        // title's id has no case there, so tapping the title does nothing.
        leftButton.setOnClickListener(new InviteClickListener());
        titleView.setOnClickListener(new InviteClickListener());
        contactList = (ListView) v.findViewById(R.id.choose_family_list);
        searchButton = (ImageView) v.findViewById(R.id.choose_search_btn);
        contactList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        inviteButton = (Button) v.findViewById(R.id.welcome_familyBtn);
        inviteButton.setOnClickListener(new InviteClickListener());
        sideBar = (SideBar) v.findViewById(R.id.sild_bar);
        filterEdit = (ClearEditText) v.findViewById(R.id.txt_filter_edit);
        letterDialog = (TextView) v.findViewById(R.id.txt_dialog);
        sideBar.setmTextDialog(letterDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar passes a letter string, and its first char is compared with the
                // first char of each contact's pinyinKey, so touching "B" jumps to the first B
                // contact. A result of -1 means no contact has that letter, and the list stays
                // where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactList.setSelection(position);
                }
            }
        });

        // The adapter is created over an empty list so it exists before loading completes; sorting
        // the empty list has no effect.
        contacts = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
        Collections.sort(contacts, pinyinComparator);
        adapter = new ContactAdapter(contacts);
        contactList.setAdapter(adapter);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focuses the search box and toggles the soft keyboard against the search button's
                // window.
                filterEdit.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInputFromWindow(searchButton.getWindowToken(), 0,
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows a new filtered list built from the full list; empty text
                // restores the full list itself.
                String filterWord = filterEdit.getInputText();
                if (filterWord.length() > 0) {
                    adapter.updateContacts(filterContacts(filterWord));
                } else {
                    adapter.updateContacts(contacts);
                }
                // Jumps back to the first row after every edit so the top match is visible.
                contactList.setSelection(0);
            }
        });

        // Loading starts only after the adapter is set, because its UI-thread step calls
        // adapter.updateContacts.
        loadContacts();
        contactList.setOnScrollListener(new ContactListScrollListener());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes a loader that is still waiting for the permission answer
        // return without touching the UI.
        loadThread = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing the fragment are forwarded to onPause and onResume so visibility
        // follows the same lifecycle path.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fallback index letter taken from the display name: the name goes through
     * PinyinHelper.toPinyin, and the first character is upper-cased and returned if it is A-Z. Any
     * other character, or a null name, gives "#".
     */
    private String getPinyinIndex(String in) {

        String result = "#";
        if (in == null) {
            return result;
        }
        String hanyupinyin = PinyinHelper.getInstance().toPinyin(in);
        // 汉字拼音
        String firstChar = hanyupinyin.substring(0, 1).toUpperCase(
                Locale.CHINESE);
        if (firstChar.matches("[A-Z]")) { // 如果是字母
            result = firstChar.toUpperCase(Locale.CHINESE);
        }

        return result;
    }


    /**
     * Index letter from the provider sort key: null or blank input gives null; otherwise the
     * trimmed first character is upper-cased and returned if it is A-Z, else "#". For example "
     * li" gives "L" and "123" gives "#", and the loader then falls back to getPinyinIndex for both
     * null and "#".
     */
    private String getSectionLetter(String phoneticStr) {
        if (phoneticStr == null) {
            return null;
        }
        if ("".equals(phoneticStr.trim()))
            return null;
        String result = "#";
        String firstChar = phoneticStr.trim().substring(0, 1)
                .toUpperCase(Locale.CHINESE);
        if (firstChar.matches("[A-Z]")) { // 如果是字母
            result = firstChar.toUpperCase(Locale.CHINESE);
        }
        return result;
    }


    /**
     * Returns whether READ_CONTACTS is held right now. On API 23 and above without it, this also
     * starts the system request, whose answer arrives later in onRequestPermissionsResult, so a
     * false return can mean "pending" and the caller has to wait. It is called from the loader
     * task.
     */
    private boolean checkContactsPermission() {
        boolean hasPermission = ActivityCompat.checkSelfPermission(getActivity(), contactsPermission) ==
                PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= 23 && !hasPermission) {
            SecureLog.debug(TAG, "No Permission !");
            requestPermissions(new String[]{contactsPermission}, requestCode);
        } else {
            SecureLog.verbose(TAG, "Has Permission !");
        }
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode) {
            // An empty result array leaves permissionGranted as it was (false, as set by the
            // loader), but it still counts as a response, so the waiting loader wakes up and
            // stops.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    permissionGranted = false;
                }
            }
            permissionResponded = true;
            SecureLog.debug("grantResults", "授权结果 : " + (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED));
        }
    }

    private void loadContacts() {
        // The Thread object is handed to ExecutorUtils.execute rather than started directly; the
        // same reference also acts as the cancel flag checked in the wait loop.
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // False here means the permission is missing and, on API 23 and above, a request
                // is now showing.
                permissionGranted = checkContactsPermission();
                // Polls every 100 ms until onRequestPermissionsResult sets permissionResponded,
                // and returns early once onDestroyView has cleared loadThread.
                if (!permissionGranted) {
                    // wait for the permission dialog; stop once the view is gone
                    while (!permissionResponded) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (loadThread == null) {
                            return;
                        }
                    }
                }
                // After any wait, permissionGranted holds the user's answer; a denial ends loading
                // with the list left empty.
                if (permissionGranted) {
                    SecureLog.verbose(TAG, "Load contacts...");
                } else {
                    return;
                }
                List<PinyinContact> loaded = null;
                Cursor phoneCursor = null;
                try {
                    // Queries one row per phone number, with display name, number and the
                    // provider's sort_key, ordered by sort_key with localized collation. The UI
                    // step still re-sorts the list with PinyinComparator.
                    phoneCursor = getActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    "sort_key"},
                            null, null,
                            "sort_key COLLATE LOCALIZED ASC");
                    // A null cursor or zero rows ends loading without a UI update, so the list
                    // stays empty.
                    if (phoneCursor == null || phoneCursor.getCount() == 0) {
                        if (phoneCursor != null) {
                            phoneCursor.close();
                        }
                        return;
                    }
                    int phoneIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    // sort_key is looked up by its literal column name, matching the projection
                    // above.
                    int sortKey = phoneCursor.getColumnIndex("sort_key");
                    if (phoneCursor.getCount() > 0) {
                        loaded = new ArrayList<>();
                        while (phoneCursor.moveToNext()) {
                            // Strips punctuation and spaces but keeps a leading '+', so "+86
                            // 138-0000-0000" becomes "+8613800000000". Rows whose number comes out
                            // empty are skipped.
                            String phoneNum = normalizeContactName(
                                    phoneCursor.getString(phoneIndex));
                            if (!TextUtils.isEmpty(phoneNum)) {
                                String cName = phoneCursor.getString(nameIndex);
                                String sortKeyString = phoneCursor.getString(sortKey);
                                PinyinContact contact = new PinyinContact(
                                        cName, phoneNum, sortKeyString);
                                // Prefers the letter from sort_key, and converts the display name
                                // only when sort_key is missing, blank or starts with a
                                // non-letter.
                                String pinyinIndex = getSectionLetter(sortKeyString);
                                if (pinyinIndex == null || "#".equals(pinyinIndex)) {
                                    pinyinIndex = getPinyinIndex(cName);
                                }
                                contact.pinyinKey = pinyinIndex;
                                // Initials and full latin text of the sort key, searched by
                                // filterContacts for non-numeric input.
                                contact.extra = buildNameIndex(sortKeyString);
                                loaded.add(contact);
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any error during the query or row reading is logged and the load is
                    // abandoned, so the previously shown list stays as it was.
                    SecureLog.debugThrowable(TAG, "", e);
                    return;
                }

                phoneCursor.close();
                final List<PinyinContact> result = loaded;
                // getActivity() returns null once the fragment is detached, and the result is then
                // dropped instead of being posted to a UI that no longer exists.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The full list is swapped and sorted here on the UI thread, so filtering
                        // and the adapter only ever see the finished list.
                        contacts = result;
                        Collections.sort(contacts, pinyinComparator);
                        adapter.updateContacts(contacts);
                    }
                });
            }
        });
        ExecutorUtils.execute(loadThread);
    }

    /**
     * Returns the contacts from the full list that match filterWord, in list order, with each
     * contact at most once.
     */
    private List<PinyinContact> filterContacts(String filterWord) {
        List<PinyinContact> filtered = new ArrayList<>();
        // Input starting with a digit, '/' or '+' counts as a number. Dashes and whitespace are
        // removed (e.g. "138 00-1" becomes "138001") and the result is matched as a substring of
        // normalizedPhone, while the raw input is matched against the name.
        if (filterWord.matches("^([0-9]|[/+]).*")) {
            String normalized = filterWord.replaceAll("\\-|\\s", "");
            for (PinyinContact c : contacts) {
                // Contacts without a phone or a name never appear in filter results in either
                // branch.
                if (c.phone == null || c.name == null) {
                    continue;
                }
                if (c.normalizedPhone.contains(normalized) || c.name.contains(filterWord)) {
                    if (!filtered.contains(c)) {
                        filtered.add(c);
                    }
                }

            }
        } else {
            for (PinyinContact c : contacts) {
                if (c.phone == null || c.name == null) {
                    continue;
                }
                // Other input is a case-insensitive substring match against the name, the comment
                // with spaces removed, the sort-key initials and the full sort-key pinyin.
                if (c.name.toLowerCase(Locale.CHINESE).contains(filterWord.toLowerCase(Locale.CHINESE))
                        || c.comment.toLowerCase(Locale.CHINESE).replace(" ", "")
                        .contains(filterWord.toLowerCase(Locale.CHINESE))
                        || c.extra.primary.toLowerCase(Locale.CHINESE).contains(filterWord.toLowerCase(Locale.CHINESE))
                        || c.extra.secondary.toLowerCase(Locale.CHINESE).contains(filterWord.toLowerCase(Locale.CHINESE))) {
                    // The contains check uses PinyinContact equality and keeps a contact from
                    // being added twice.
                    if (!filtered.contains(c)) {
                        filtered.add(c);
                    }
                }

            }
        }
        return filtered;
    }

    /**
     * Returns null or empty input unchanged. Otherwise it removes a leading '+', deletes every
     * PUNCTUATION_PATTERN match, trims, removes the remaining spaces and puts the '+' back in
     * front. The '+' is set aside first because the pattern would delete it too.
     */
    public static String normalizeContactName(String readName) throws PatternSyntaxException {
        String prefix = "";
        if (TextUtils.isEmpty(readName)) {
            return readName;
        }
        if ("+".equals(readName.substring(0, 1))) {
            readName = readName.substring(1, readName.length());
            prefix = "+";
        }
        return prefix + PUNCTUATION_PATTERN.matcher(readName).replaceAll("").trim().replace(" ", "");
    }

    /**
     * Sends one shareGateway request for deviceId with the given account and send types. On a
     * result, the callback dismisses the loading dialog opened by submitInvite, shows a toast with
     * the overall outcome and one for each failed account with its reason, and logs successful
     * accounts. On success it also sets RESULT_OK and finishes the activity. The exception path
     * only dismisses, logs and toasts, so the user stays on the screen.
     */
    public void inviteMembers(AccountType accountType, SendType sendType, List<ShareGatewayAccount> accounts) {
        ShareGatewayParam param = new ShareGatewayParam();
        param.setAccountType(accountType);
        param.setSendType(sendType);
        param.setAccountInfoList(accounts);
        ServiceLocator.userService.shareGateway(deviceId, param, new Callback<ShareGatewayResult>() {
            @Override
            public void handle(ShareGatewayResult result) {
                dismissLoadingDialog();
                boolean success = result.isSuccess();
                SecureLog.debug(TAG, "share gateway account : " + success);
                ToastUtils.getInstance().show("邀请成员" + (success ? "成功" : "失败"));
                for (ShareGatewayAccountResult accountResult : result.getSuccessList()) {
                    String account = accountResult.getAccount();
                    SecureLog.debug(TAG, "share gateway success account : " + account);
                }
                for (ShareGatewayAccountResult accountResult : result.getFailList()) {
                    String account = accountResult.getAccount();
                    String failedReason = accountResult.getFailedReason();
                    SecureLog.error(TAG, "share gateway failed account : " + account + ", reason : " + failedReason);
                    ToastUtils.getInstance().show("邀请失败账号:" + account + ", 原因: " + failedReason);
                }
                if (success) {
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }

            @Override
            public void exception(ActionException e) {
                dismissLoadingDialog();
                SecureLog.error(TAG, "share gateway failed : " + e.getErrorMessage() + ":" + e.getErrorCode());
                ToastUtils.getInstance().show("邀请失败:" + e.getErrorMessage());
            }
        });
    }

    /**
     * Shared click handler for the back and invite buttons, routed by view id.
     */
    class InviteClickListener implements View.OnClickListener {

        /**
         * Builds one ShareGatewayAccount per checked row, with the number as account and the name
         * as comment. If nothing is checked, a prompt is shown. The first number that fails the
         * phone_number_verification pattern after "+86" is removed aborts the whole invite with an
         * error toast, before any loading dialog or request. For example, "+8613800000000" is sent
         * as "13800000000".
         */
        private void submitInvite(boolean byWeixin) {
            List<Map<String, String>> maps = ((ContactAdapter) contactList.getAdapter()).getCheckedContacts();
            List<ShareGatewayAccount> accounts = null;
            if (!maps.isEmpty()) {
                accounts = new ArrayList<>();
                for (Map<String, String> map : maps) {
                    ShareGatewayAccount account = new ShareGatewayAccount();
                    String userName = map.get("name");
                    String phoneStr = map.get("phone");
                    if (!CommonUtils2.isBlank(phoneStr)) {
                        if (phoneStr.startsWith("+86")) {
                            phoneStr = phoneStr.replace("+86", "");
                        }
                    }
                    if (!phoneStr.matches(getActivity().getString(R.string.phone_number_verification))) {
                        ToastUtils.getInstance().show(R.string.phone_number_error);
                        return;
                    }
                    account.setAccount(phoneStr);
                    account.setComment(userName);
                    accounts.add(account);
                }
            } else {
                ToastUtils.getInstance().show(R.string.choosefamily_null);
                return;
            }
            showLoadingDialog(getString(R.string.inviting), true);
            AccountType accountType = AccountType.PHONE;
            SendType sendType = SendType.PHONE;
            inviteMembers(accountType, sendType, accounts);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topdefault_leftbutton:
                    getActivity().finish();
                    break;
                case R.id.welcome_familyBtn:
                    submitInvite(false);
                    break;
                case R.id.welcome_familyBtn_byweixin:
                    submitInvite(true);
                    break;
            }
        }
    }

    /**
     * Lists allContacts with a section header on the first row of each index letter and a
     * tap-to-toggle check. Check state lives in checkedStates keyed by phone number rather than by
     * position, so it stays with the contact when updateContacts swaps in a filtered or reloaded
     * list. Contacts that share a number also share one state.
     */
    public class ContactAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * Keeps the list passed to the constructor; it is only read for its size in a log line.
         */
        private List<PinyinContact> selectedList;

        private List<PinyinContact> allContacts;
        /**
         * Maps a phone number to "Y" or "N", and a missing key counts as unchecked.
         */
        private Map<String, String> checkedStates = new HashMap<>();
        /**
         * Goes up or down by one on each tap and is shown on the invite button label.
         */
        private int selectedCount = 0;

        /**
         * Reused result list that each getCheckedContacts call clears and refills.
         */
        private List<Map<String, String>> selectedMaps = new ArrayList<>();

        public ContactAdapter(List<PinyinContact> source) {
            selectedList = source;
            allContacts = source;
            // The adapter is only built in initViews over an empty list, so this loop adds
            // nothing, and loaded contacts rely on the missing-key default.
            for (int i = 0; i < getCount(); i++) {
                checkedStates.put(source.get(i).getPhone(), "N");
            }
        }

        @Override
        public int getCount() {
            return allContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return allContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<Map<String, String>> getCheckedContacts() {
            selectedMaps.clear();
            SecureLog.error(TAG, "mSelectedList.size()=" + selectedList.size());
            SecureLog.error(TAG, "mAllContactsList.size()=" + allContacts.size());
            // Walks the currently shown list, so the result depends on the active filter. Each
            // checked row becomes a map with "phone" and "name" keys, which is the format
            // submitInvite reads.
            for (int m = 0; m < getCount(); m++) {
                String phoneNum = allContacts.get(m).getPhone();
                if ("Y".equals(checkedStates.get(phoneNum))) {
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phoneNum);
                    map.put("name", allContacts.get(m).getName());
                    selectedMaps.add(map);
                }
            }
            return selectedMaps;

        }

        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = allContacts.get(i).pinyinKey;
                char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // The section id is the char code of the row's index letter (e.g. 'B' is 66), which is
            // the form getPositionForSection compares against.
            return allContacts.get(position).pinyinKey.charAt(0);
        }

        @Override
        public Object[] getSections() {
            // No section objects are supplied; the side bar jumps through getPositionForSection
            // instead.
            return new Object[0];
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ContactAdapterViewHolder holder;
            final PinyinContact contact = allContacts.get(position);
            // A new row view is inflated only when none is recycled, and its child views are
            // cached in a holder stored as the view's tag.
            if (view == null) {
                holder = new ContactAdapterViewHolder();
                view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
                        R.layout.adapter_choose_family_member, null);
                holder.numberView = (TextView) view.findViewById(R.id.person_number);
                holder.nameView = (TextView) view.findViewById(R.id.person_name);
                holder.checkBox = (RadioButton) view.findViewById(R.id.myRadioButton);
                holder.sectionView = (TextView) view.findViewById(R.id.txt_catalog);
                holder.dividerView = view.findViewById(R.id.family_item_line);
                view.setTag(holder);
            } else {
                holder = (ContactAdapterViewHolder) view.getTag();
            }
            int section = getSectionForPosition(position);
            // The header appears only on the first row of its letter: rows keyed A, B, B show
            // headers on rows 0 and 1, and the divider is hidden wherever a header shows.
            if (position == getPositionForSection(section)) {
                holder.sectionView.setVisibility(View.VISIBLE);
                holder.sectionView
                        .setText(contact.pinyinKey);
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.sectionView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            // A recycled view still carries the previous row's check, so the state is rebound from
            // the map on every bind.
            holder.updateCheckState(contact.getPhone());
            holder.nameView.setText(contact.getName());
            holder.numberView.setText(contact.getPhone());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder comes from the clicked view's tag, while contact and position are
                    // captured at bind time, so the toggle always applies to the row as last
                    // bound.
                    ContactAdapterViewHolder holder = (ContactAdapterViewHolder) v.getTag();
                    RadioButton checkBox = holder.checkBox;
                    String checkState = checkedStates.get(contact.getPhone());
                    SecureLog.error(TAG, "check_state=" + checkState);
                    // Flips the stored state for this number and updates the radio button and
                    // counter to match.
                    if ("Y".equals(checkState)) {
                        checkBox.setChecked(false);
                        checkedStates.put(allContacts.get(position).phone, "N");
                        selectedCount--;
                    } else {
                        checkBox.setChecked(true);
                        checkedStates.put(allContacts.get(position).phone, "Y");
                        selectedCount++;
                    }
                    // A non-zero count is appended in parentheses to the invite label, e.g. "(2)";
                    // zero restores the plain label.
                    if (selectedCount == 0) {
                        inviteButton.setText(getActivity().getString(R.string.invitation));
                    } else {
                        inviteButton.setText(getActivity().getString(R.string.invitation)
                                + "(" + selectedCount + ")");
                    }
                }
            });
            return view;
        }

        /**
         * A null list is replaced by an empty one. The given list is stored by reference and
         * notifyDataSetChanged redraws the rows; checkedStates is left untouched.
         */
        public void updateContacts(List<PinyinContact> contacts) {
            if (contacts == null) {
                allContacts = new ArrayList<>();
            } else {
                allContacts = contacts;
            }
            notifyDataSetChanged();
        }

        public class ContactAdapterViewHolder {
            public RadioButton checkBox;
            public TextView sectionView, nameView, numberView;
            public View dividerView;

            /**
             * Numbers with no entry in the map are shown unchecked.
             */
            public void updateCheckState(String phoneNumber) {
                if ("Y".equals(checkedStates.get(phoneNumber))) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }

    }

    /**
     * Removes the spaces from the sort key and splits it on runs of Chinese characters, then
     * appends each non-empty piece's first letter to primary and the whole piece to secondary. For
     * "zhang 张 san 三" the pieces are "zhang" and "san", so "zs" is added to primary and "zhangsan"
     * to secondary. A null or empty key returns the ContactExtra as constructed.
     */
    public ContactExtra buildNameIndex(String sortKey) {
        ContactExtra extra = new ContactExtra();
        if (sortKey != null && sortKey.length() > 0) {
            String[] ss = sortKey.replace(" ", "").split(chineseCharRegex);
            for (int i = 0; i < ss.length; i++) {
                if (ss[i].length() > 0) {
                    extra.primary += ss[i].charAt(0);
                    extra.secondary += ss[i];
                }
            }
        }
        return extra;
    }

    private static class ContactListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    }
}
