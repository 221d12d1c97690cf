/*
 * Adds to an EditText an input filter that rejects any insertion containing a character the EMOJI
 * pattern matches.
 */
package com.dorromex.tihondanchem.util;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Input filters for EditTexts.
 */
public class EtInputFilters {

    private static final Pattern EMOJI = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * Drops typed or pasted text that contains emoji; keeps the filters already set.
     */
    public static void setEmojiFilter(EditText et) {
        InputFilter emojiFilter = (source, start, end, dest, dstart, dend) -> {
            // Only the inserted span is checked; returning "" drops the whole insertion, and null
            // keeps it unchanged.
            if (EMOJI.matcher(source.subSequence(start, end)).find()) {
                return "";
            }
            return null;
        };
        InputFilter[] old = et.getFilters();
        // Appends rather than replaces, so filters already set, such as a length limit, keep
        // working. Each call adds one more filter.
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = emojiFilter;
        et.setFilters(filters);
    }
}
