/*
 * Pairs an AccountInfo, empty by default, with an int type that FamilyMemberAdapter returns as the
 * row view type.
 */
package com.fenvato.smarthome.common.adapter;

import com.fenvato.smarthome.common.entity.AccountInfo;

public class FamilyListItem {
    public AccountInfo account = new AccountInfo();
    private int type;

    public int getType() {
        return type;
    }
}
