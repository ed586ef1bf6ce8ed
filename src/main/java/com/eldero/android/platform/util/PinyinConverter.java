/*
 * Converts text to lowercase, toneless pinyin one character at a time, using a single shared
 * output format.
 */
package com.eldero.android.platform.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调、无分隔）
 */
public class PinyinConverter {

    private static final PinyinConverter INSTANCE = new PinyinConverter();
    /**
     * Configured once in the private constructor and reused for every conversion by the one
     * instance.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinConverter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static PinyinConverter getInstance() {
        return INSTANCE;
    }

    public String toPinyin(String chinese) {
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] spells = null;
            try {
                spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // Polyphonic characters take their first reading only.
            if (spells != null && spells.length > 0) {
                sb.append(spells[0]);
            } else {
                // Characters with no reading, such as letters and digits, or a failed conversion
                // keep the character itself, lowercased, so "Ab1" becomes "ab1".
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
