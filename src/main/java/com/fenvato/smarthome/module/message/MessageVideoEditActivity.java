package com.fenvato.smarthome.module.message;

import com.fenvato.smarthome.base.BaseActivity;

/**
 * Title:MessageVideoEditActivity
 * Describe:消息编辑界面
 */
public class MessageVideoEditActivity extends BaseActivity {
}
