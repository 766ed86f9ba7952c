/*
 * Hosts two storage tabs for one camera, a phone-memory fragment at index 0 and a cloud fragment
 * at index 1, and runs a shared top bar that toggles edit and select-all modes. onCreate reads the
 * camera serial number, builds both fragments with it as an argument, shows the phone tab, then
 * wires the tab and top-bar listeners. Edit state is not kept in a field: it is read back from the
 * right-hand label, and each change is forwarded to whichever CheckableState last registered
 * through setSelectionController. The cloud fragment calls setSelectionController, setEditing and
 * setSelectAllText to keep the bar in step with its own selection.
 */
package com.fenvato.smarthome.common.webviewbridge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.webviewbridge.selection.CheckableState;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity is the entrance which can switch between Cloud memory and phone memory.
 * 摄像头内存卡：图片和视频
 */
public class CameraMemoryBelarusActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup radioGroup;
    private RadioButton phoneRadio;
    private RadioButton cloudRadio;
    private ImageView leftButton;
    private TextView leftText;
    private TextView centerTitle;
    private TextView rightText;

    /**
     * Stays null until a fragment registers itself through setSelectionController. The tab
     * listener and the select-all label both call it without a null check.
     */
    private CheckableState selectionController;

    private View topBar;
    private String cameraSn;

    /**
     * The list order fixes the tab indexes that showTab uses: index 0 is the phone fragment and
     * index 1 is the cloud fragment.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        // This must run before initViews, because showTab reads the fragment list that initIntent
        // builds.
        initIntent();
        initViews();
        bindTabListener();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            cameraSn = intent.getStringExtra("camera_sn");
        }
        // The fragments are built after cameraSn is read, so each one's argument bundle carries
        // the serial number, or null when the Intent had none.
        fragments = new ArrayList<>();
        fragments.add(attachArguments(new PhoneStorageFragment()));
        fragments.add(attachArguments(new CloudStorageFragment()));
    }

    /**
     * Gives each fragment its own Bundle with the "camera_sn" key, which
     * CloudStorageFragment.initArguments reads back.
     */
    private Fragment attachArguments(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("camera_sn", cameraSn);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews() {
        initTopBar();
        radioGroup = (RadioGroup) findViewById(R.id.rg_top_switch_bar);
        phoneRadio = (RadioButton) findViewById(R.id.rb_phone_memory);
        cloudRadio = (RadioButton) findViewById(R.id.rb_cloud_memory);
        showPhoneTab();
    }

    private void showPhoneTab() {
        showTab(0);
    }

    /**
     * Switches tabs inside one transaction, so fragments are hidden and shown instead of replaced
     * and keep their loaded state. For example, the first showTab(0) adds only the phone fragment;
     * a later showTab(1) hides the phone fragment and adds the cloud one.
     */
    private void showTab(int index) {
        Fragment fragment = fragments.get(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // When the target is already added, it is hidden along with the others, but the later show
        // in the same transaction leaves it visible.
        if (fragment.isAdded()) {
            for (int i = 0; i < fragments.size(); i++) {
                transaction.hide(fragments.get(i));
            }
            // 展示需要展示的tab界面
            transaction.show(fragment);
        } else {
            // Fragments that are not yet added are skipped here, so only attached fragments get a
            // hide operation.
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).isAdded()) {
                    transaction.hide(fragments.get(i));
                }
            }
            // 加载 Fragment
            transaction.add(R.id.fl_storage_container, fragment);
        }
        transaction.commit();
    }

    private void initTopBar() {
        topBar = findViewById(R.id.camera_memory_include);
        // Pushes the bar's content down by the status bar height and keeps the other three
        // paddings, so the title sits below the status bar.
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        topBar.setPadding(topBar.getPaddingLeft(), statusHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());
        leftButton = (ImageView) topBar.findViewById(R.id.topdefault_leftbutton);
        leftText = (TextView) topBar.findViewById(R.id.topdefault_lefttext);
        centerTitle = (TextView) topBar.findViewById(R.id.topdefault_centertitle);
        rightText = (TextView) topBar.findViewById(R.id.topdefault_righttext);
        leftText.setVisibility(View.GONE);
        centerTitle.setText(R.string.webcam_memory_file);
        rightText.setText(R.string.control_editor);
        rightText.setVisibility(View.VISIBLE);
    }

    private void bindTabListener() {
        bindTopBarListeners();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Bundle arguments = new Bundle();
                arguments.putString("camera_sn", cameraSn);
                // When the right label shows the edit text, the newly shown tab gets
                // setChecked(true); otherwise it gets setChecked(false).
                if (checkedId == R.id.rb_phone_memory) {
                    showTab(0);
                    if (isEditMode()) {
                        selectionController.setChecked(false);
                    } else {
                        selectionController.setChecked(true);
                    }
                } else if (checkedId == R.id.rb_cloud_memory) {
                    showTab(1);
                    if (isEditMode()) {
                        selectionController.setChecked(false);
                    } else {
                        selectionController.setChecked(true);
                    }
                }
            }
        });
    }

    private void bindTopBarListeners() {
        leftButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topdefault_leftbutton:
                finish();
                break;
            case R.id.topdefault_lefttext:
                // The label offers the opposite action: if everything is selected it offers
                // select-all and clears the selection through setExpanded(false), otherwise it
                // offers deselect-all and selects everything.
                if (selectionController.isChecked()) {
                    leftText.setText(R.string.all_choose);
                    selectionController.setExpanded(false);
                } else {
                    leftText.setText(R.string.all_not_choose);
                    selectionController.setExpanded(true);
                }
                break;
            case R.id.topdefault_righttext:
                // Toggles the mode: while the label shows the edit text, isEditMode() is true, so
                // edit mode opens and the label becomes cancel. The second isEditMode() then
                // returns false, which disables both tabs. Pressing cancel reverses both steps.
                setEditMode(isEditMode());
                setTabsEnabled(isEditMode());
                break;
            default:
                break;
        }
    }

    /**
     * Sets Tabs enabled.
     *
     * @param enabled Tabs enable.
     */
    private void setTabsEnabled(boolean enabled) {
        cloudRadio.setEnabled(enabled);
        phoneRadio.setEnabled(enabled);
    }

    /**
     * Drives the bar and the registered controller together: entering edit mode swaps the back
     * arrow for the select-all text and turns on the controller's edit state; leaving it restores
     * the arrow and clears both the edit and select-all states.
     */
    private void setEditMode(boolean isEdit) {
        if (isEdit) {
            leftText.setText(R.string.all_choose);
            rightText.setText(R.string.cancel);
            leftButton.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
            selectionController.setChecked(true);
        } else {
            rightText.setText(R.string.control_editor);
            leftButton.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.GONE);
            selectionController.setChecked(false);
            selectionController.setExpanded(false);
        }
    }

    /**
     * Judged is edit action
     *
     * @return whether the right text shows the edit label.
     */
    private boolean isEditMode() {
        // The comparison uses the localized resource string, so it follows whatever text
        // initTopBar or setEditMode last set.
        String text = rightText.getText().toString();
        String tagString = this.getResources().getString(R.string.control_editor);
        return tagString.equals(text);
    }

    /**
     * set Editing.
     *
     * @param isEditing editing status.
     */
    public void setEditing(boolean isEditing) {
        // Called with true by the cloud fragment after a delete: this runs setEditMode(false),
        // which leaves edit mode, and enables the tabs again.
        setEditMode(!isEditing);
        setTabsEnabled(isEditing);
    }

    /**
     * set SelectionController.
     *
     * @param controller The SelectionController
     */
    public void setSelectionController(CheckableState controller) {
        selectionController = controller;
    }

    /**
     * Sets select all text
     *
     * @param isSelectedAll 是否全选
     */
    public void setSelectAllText(boolean isSelectedAll) {
        // The text names the next action, so a fully selected list shows the deselect-all label.
        if (isSelectedAll) {
            leftText.setText(R.string.all_not_choose);
        } else {
            leftText.setText(R.string.all_choose);
        }
    }
}
