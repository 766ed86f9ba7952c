/*
 * Input filter that caps an editable's length at maxLength. It trims typed or pasted text to
 * whatever fits and shows the given toast whenever input is cut.
 */
package com.fenvato.smarthome.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthFilter implements InputFilter {
    private final int maxLength;
    private int toastMessageId;

    public MaxLengthFilter(int maxLength, int toastMessageId) {
        this.maxLength = maxLength;
        this.toastMessageId = toastMessageId;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced span is removed. For example, max 10, dest length 8 and 2
        // chars being replaced leave 10 - 6 = 4.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep < (end - start)) {
            ToastUtils.getInstance().show(toastMessageId);
        }
        if (keep <= 0) {
            // 如果没有剩余可输入的长度，则直接返回空值
            return "";
        } else if (keep >= end - start) {
            // 如果剩余长度足够容纳要添加的字符串，则返回null，表示接受原输入
            return null;
        } else {
            keep += start;
            // 如果新插入的是一个双字节的unicode字符，那么有时其占用了两个字符的位置，有时占用了一个，所以要判断一下。
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                // Drops a trailing high surrogate so a surrogate pair is never split; if that
                // leaves nothing, the insertion is rejected.
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
