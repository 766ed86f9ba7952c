/*
 * Carries four strings (a title, a message and two answer labels) read and set through plain
 * accessors. There are no checks or defaults, so any field left unset stays null.
 */
package com.huawei.netopen.common.entity;

public class ShowDialogParameter {

    private String title;

    private String msg;

    private String strYes;

    private String strNo;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }

    public String getStrYes() {
        return strYes;
    }

    public void setStrYes(final String strYes) {
        this.strYes = strYes;
    }

    public String getStrNo() {
        return strNo;
    }

    public void setStrNo(final String strNo) {
        this.strNo = strNo;
    }
}
