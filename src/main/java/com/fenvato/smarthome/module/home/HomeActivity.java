/*
 * Main screen: a left drawer holding MenuFragment and four tab fragments switched by a RadioGroup.
 * onCreate binds views, creates the drawer callback before the fragments, loads the tabs, asks
 * Bugly's Beta module for an upgrade check, and forwards any push bundle to
 * MessageCategoryActivity. Tab fragments are cached by radio button id, and each receives the
 * callback that opens the drawer. Back closes the drawer or moves the task to the background
 * rather than finishing.
 */
package com.fenvato.smarthome.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseMainFragment;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.module.community.CommunityFragment;
import com.fenvato.smarthome.module.message.MessageCategoryActivity;
import com.fenvato.smarthome.module.setting.SettingFragment;
import com.fenvato.smarthome.module.smarthome.SmartHomeFragment;
import com.tencent.bugly.beta.Beta;

public class HomeActivity extends BaseActivity {

    private static final String TAG11 = HomeActivity.class.getName();


    @BindView(R.id.dl_view)
    DrawerLayout drawerLayout;
    @BindView(R.id.fl_menu)
    FrameLayout flMenu;
    @BindView(R.id.rg_home)
    RadioGroup rgHome;


    /**
     * Keyed by radio button id and filled lazily by getFragment, so each tab keeps one instance.
     */
    SparseArray<BaseMainFragment> fragments = new SparseArray<>(4);

    /**
     * Id of the tab currently shown; starts at rb_one and is updated after each switch.
     */
    int currentTabId;

    /**
     * Given to every tab fragment; its refresh() opens the left drawer.
     */
    RefreshListener menuCallback;
    MenuFragment menuFragment;

    /**
     * Closes all drawers when it receives a message whose what is 100.
     */
    private Handler drawerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    drawerLayout.closeDrawers();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SecureLog.error(TAG11, "home----->onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // setupDrawer must run before setupFragments, because getFragment hands menuCallback to
        // each new fragment and it would be null otherwise.
        setupDrawer();
        setupFragments();
        setupTabListener();
        Beta.checkUpgrade(false, false);
        // The bundle's "model" parcelable is passed on; the flags start the message screen in a
        // new task and clear activities above an existing one.
        Bundle bundle = getIntent().getBundleExtra("push_extra_bundle");
        if (bundle != null) {
            Intent intent = new Intent(this, MessageCategoryActivity.class);
            intent.putExtra("model", (Parcelable) bundle.getParcelable("model"));
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            SecureLog.debug(TAG11, "push message");
        }
    }

    @Override
    protected void onDestroy() {
        SecureLog.error(TAG11, "home----->onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setupTabListener() {
        rgHome.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                // Shows the new tab's fragment and hides the previous one, then records the new id
                // so the next switch hides the right fragment.
                showHideFragment(getFragment(id), getFragment(currentTabId));
                currentTabId = id;
            }
        });
    }

    private void setupFragments() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_menu, menuFragment = new MenuFragment()).commit();
        // All four fragments are created and cached here, so later getFragment calls return these
        // same instances.
        loadMultipleRootFragment(R.id.fl_content, 0, getFragment(R.id.rb_one), getFragment(R.id.rb_two), getFragment(R.id.rb_three), getFragment(R.id.rb_four));
        currentTabId = R.id.rb_one;
    }

    private void setupDrawer() {
        menuCallback = new RefreshListener() {
            @Override
            public void refresh() {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        };
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState == 0) {
                    boolean drawerOpen = drawerLayout.isDrawerOpen(flMenu);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (menuFragment != null) {
                    // Family and member lists reload each time the drawer opens; members load with
                    // BaseApplication.tag.
                    menuFragment.loadFamilies();
                    menuFragment.loadMembers(BaseApplication.tag);
                }
            }
        });
    }


    public BaseMainFragment getFragment(int id) {
        BaseMainFragment fragment = fragments.get(id);
        // An unknown id leaves fragment null, and it is neither cached nor given the callback.
        if (fragment == null) {
            switch (id) {
                case R.id.rb_one:
                    fragment = new HomeFragment();
                    break;
                case R.id.rb_two:
                    fragment = new SmartHomeFragment();
                    break;
                case R.id.rb_three:
                    fragment = new CommunityFragment();
                    break;
                case R.id.rb_four:
                    fragment = new SettingFragment();
                    break;
            }
            if (fragment != null) {
                fragment.setRefreshListener(menuCallback);
                fragments.put(id, fragment);
            }
        }
        return fragment;
    }


    @Override
    public void onCallback() {
        super.onCallback();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SecureLog.error(TAG11, "home----->onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back is always consumed: it closes the drawer if open, otherwise moveTaskToBack(true)
        // keeps this activity alive in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(flMenu)) {
                drawerLayout.closeDrawers();
            } else {
                moveTaskToBack(true);
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onResult(int tabId) {
        super.onResult(tabId);
        // Passes the tab id received by onResult to the fragment of the tab shown now.
        getFragment(currentTabId).onTabSelected(tabId);
    }
}
