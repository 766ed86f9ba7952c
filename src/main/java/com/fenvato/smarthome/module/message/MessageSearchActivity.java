/*
 * Screen class with no members of its own beyond BaseActivity.
 */
package com.fenvato.smarthome.module.message;

import com.fenvato.smarthome.base.BaseActivity;

public class MessageSearchActivity extends BaseActivity {
}
