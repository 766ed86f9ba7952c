/*
 * Orders contacts by their pinyin key, with "@" placed before all other keys and "#" after them.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

import java.io.Serializable;
import java.util.Comparator;

public class PinyinComparator implements Serializable, Comparator<PinyinContact> {
    private static final long serialVersionUID = 1L;
    
    @Override
    public int compare(PinyinContact first, PinyinContact second) {
        // Equal non-null keys compare as 0, so "#" against "#" is decided here, not by the special
        // cases below.
        if (first.pinyinKey != null && first.pinyinKey.equals(second.pinyinKey)) {
            return 0;
        }
        // "@" first or "#" second gives -1: "@" vs "A" returns -1, and "A" vs "#" also returns -1.
        if ("@".equals(first.pinyinKey) || "#".equals(second.pinyinKey)) {
            return -1;
        }
        else if ("#".equals(first.pinyinKey) || "@".equals(second.pinyinKey)) {
            return 1;
        }
        else {
            return first.pinyinKey.compareTo(second.pinyinKey);
        }
    }
}
