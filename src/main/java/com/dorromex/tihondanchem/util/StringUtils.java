/*
 * Emptiness checks in which null counts as empty.
 */
package com.dorromex.tihondanchem.util;

import java.util.Collection;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
