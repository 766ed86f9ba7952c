/*
 * Wraps one eagerly created, fixed output format around pinyin4j's string conversion. The format
 * is configured once in the constructor and only read afterwards.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese-to-pinyin for the contact index, on pinyin4j: each Chinese character becomes its
 * toneless lowercase pinyin, other characters stay as they are.
 */
public class PinyinHelper {

    private static PinyinHelper instance = new PinyinHelper();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 becomes lv; LOWERCASE and WITHOUT_TONE leave no capitals or
        // tone numbers.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinHelper getInstance() {
        return instance;
    }

    /**
     * Full pinyin of the text, with no separator; the text itself if it cannot be converted.
     */
    public String toPinyin(String text) {
        try {
            // An empty separator joins the syllables, and true keeps non-Chinese characters, so
            // 张三A becomes zhangsanA.
            return net.sourceforge.pinyin4j.PinyinHelper.toHanYuPinyinString(text, format, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return text;
        }
    }
}
