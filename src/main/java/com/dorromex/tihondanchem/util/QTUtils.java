/*
 * Static helpers used across the app for the language flag, server addresses, converting between
 * codes and on-screen labels, input checks, masking and small formatting tasks. isEnglish reads
 * the "language" preference through the current top activity; setLanguage, domain and domainFront
 * each branch on its result. sex, identity and couponsType turn numeric codes into localized
 * string resources and those labels back into codes, and the matching list methods return the same
 * labels for pickers. hideMiddleEmail depends on isEmail and stringToList; the other methods stand
 * alone.
 */
package com.dorromex.tihondanchem.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorromex.tihondanchem.R;
import com.dorromex.tihondanchem.util.utilcode.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QTUtils {

    /**
     * 判断字符串是否为纯数字
     *
     * @param str
     * @return
     */
    public static Boolean isAllNum(String str) {
        // Null and "" both count as not numeric, so an empty string gives false and never reaches
        // the loop.
        if (isEmpty(str)) {
            return false;
        } else {
            Boolean b = false;
            // Each character is tested on its own against this set, so '.' is accepted anywhere
            // and any number of times: "1.2.3" returns true, while "-5" and "1e3" return false.
            String chars = "0.123456789";
            for (int i = 0; i < str.length(); i++) {
                if (chars.contains(str.substring(i, i + 1))) {//判断是否为数字或小数点
                    b = true;
                } else {
                    b = false;
                    // Returns at the first character outside the set; if none is found, b ends
                    // true after the last character.
                    return b;
                }
            }
            return b;
        }
    }

    /**
     * Gives the language code used elsewhere in this class: "en" when isEnglish holds, otherwise
     * "zh".
     */
    public static String setLanguage() {
        if (isEnglish()) {
            return setEnglish();
        } else {
            return setChinese();
        }
    }

    /**
     * Whitespace-only strings count as non-empty here.
     */
    public static Boolean isEmpty(String value) {
        if (value == null) {
            return true;
        } else if (value.length() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 返回请求地址
     *
     * @param api;
     * @return
     */
    public static String domainFront(String api) {
        // The base comes from the chemshop.en or chemshop.cn system property, or the built-in
        // default when that property is unset; api is appended unchanged after "/Front/", so
        // "user/login" yields base + "/Front/user/login".
        if (isEnglish()) {
            return System.getProperty("chemshop.en", "https://en.chemshop.example") + "/Front/" + api;
        } else {
            return System.getProperty("chemshop.cn", "https://cn.chemshop.example") + "/Front/" + api;
        }
    }

    /**
     * 返回请求地址
     *
     * @return
     */
    public static String domain() {
        // Chooses the base the same way as domainFront but adds no path.
        if (isEnglish()) {
            return System.getProperty("chemshop.en", "https://en.chemshop.example");
        } else {
            return System.getProperty("chemshop.cn", "https://cn.chemshop.example");
        }
    }

    /**
     * 是否是英语环境
     */
    public static Boolean isEnglish() {
        // The preference is read again on every call; a missing value means Chinese.
        if (PreferencesUtils.getString(ActivityUtils.getTopActivity(), "language") == null) {
            return false;
        }
        // "zh" is tested before "en", so a value containing both codes counts as Chinese, and a
        // value containing neither also ends in false.
        if (PreferencesUtils.getString(ActivityUtils.getTopActivity(), "language").contains(setChinese())) {
            return false;
        }
        if (PreferencesUtils.getString(ActivityUtils.getTopActivity(), "language").contains(setEnglish())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置语言标识
     */
    public static String setChinese() {
        return "zh";
    }

    public static String setEnglish() {
        return "en";
    }

    //unix时间 转 string时间
    public static String stringToTime(String timeStamp,String timeFormat){
        // timeFormat is a SimpleDateFormat pattern, applied in the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
        Long timestamp = Long.valueOf(timeStamp);
        // timeStamp must be whole seconds within int range, or Integer.parseInt throws
        // NumberFormatException; it is then scaled to milliseconds with 1000L, so "60" becomes
        // 60000 ms after the epoch.
        int time = Integer.parseInt(timeStamp);
        String date = simpleDateFormat.format(new java.util.Date(time*1000L));
        return date;
    }

    /**
     * 计量单位
     *
     * @return
     */
    public static String[] unitList() {
        // A new array is built on each call, so callers may change it freely.
        String[] items = {"G", "KG", "MG", "ML", "L", "T", "UN", "MT", "KU"};
        return items;
    }

    /**
     * 性别
     *
     * @param context
     * @param type
     * @return
     */
    public static String sex(Context context, String type) {
        // type must be non-null. "1" and "2" map to the nan and nv labels and those labels map
        // back, the baomi label maps to "0", and any other input, "0" included, yields the baomi
        // label.
        if (type.equals("1")) {
            return context.getResources().getString(R.string.nan);
        } else if (type.equals("2")) {
            return context.getResources().getString(R.string.nv);
        } else if (type.equals(context.getResources().getString(R.string.nan))) {
            return "1";
        } else if (type.equals(context.getResources().getString(R.string.nv))) {
            return "2";
        } else if (type.equals(context.getResources().getString(R.string.baomi))) {
            return "0";
        } else {
            return context.getResources().getString(R.string.baomi);
        }
    }

    /**
     * 性别list
     *
     * @param context
     * @return
     */
    public static String[] sexList(Context context) {
        // Order is nan, nv, baomi, which sex turns into "1", "2" and "0".
        String[] items = {context.getResources().getString(R.string.nan),
                context.getResources().getString(R.string.nv),
                context.getResources().getString(R.string.baomi)
        };
        return items;
    }

    /**
     * 身份
     *
     * @param context
     * @param type
     * @return
     */
    public static String identity(Context context, String type) {
        // type must be non-null. Codes "1" to "9" and their labels convert both ways; any
        // unmatched input, an unknown code included, returns "" rather than a default label.
        if (type.equals("1")) {
            return context.getResources().getString(R.string.daxuejikeyan);
        } else if (type.equals(context.getResources().getString(R.string.daxuejikeyan))) {
            return "1";
        } else if (type.equals("2")) {
            return context.getResources().getString(R.string.huagongqiye);
        } else if (type.equals(context.getResources().getString(R.string.huagongqiye))) {
            return "2";
        } else if (type.equals("3")) {
            return context.getResources().getString(R.string.huaxuezhiyao);
        } else if (type.equals(context.getResources().getString(R.string.huaxuezhiyao))) {
            return "3";
        } else if (type.equals("4")) {
            return context.getResources().getString(R.string.shengwuzhiyao);
        } else if (type.equals(context.getResources().getString(R.string.shengwuzhiyao))) {
            return "4";
        } else if (type.equals("5")) {
            return context.getResources().getString(R.string.disanfangjiance);
        } else if (type.equals(context.getResources().getString(R.string.disanfangjiance))) {
            return "5";
        } else if (type.equals("6")) {
            return context.getResources().getString(R.string.qitazhengfudanwei);
        } else if (type.equals(context.getResources().getString(R.string.qitazhengfudanwei))) {
            return "6";
        } else if (type.equals("7")) {
            return context.getResources().getString(R.string.crohuozhecmo);
        } else if (type.equals(context.getResources().getString(R.string.crohuozhecmo))) {
            return "7";
        } else if (type.equals("8")) {
            return context.getResources().getString(R.string.qita);
        } else if (type.equals(context.getResources().getString(R.string.qita))) {
            return "8";
        } else if (type.equals("9")) {
            return context.getResources().getString(R.string.jingxiaoshang);
        } else if (type.equals(context.getResources().getString(R.string.jingxiaoshang))) {
            return "9";
        } else {
            return "";
        }
    }

    /**
     * 身份List
     *
     * @param context
     * @return
     */
    public static String[] identityList(Context context) {
        // Index i holds the label that identity maps to code i + 1.
        String[] items = {context.getResources().getString(R.string.daxuejikeyan),
                context.getResources().getString(R.string.huagongqiye),
                context.getResources().getString(R.string.huaxuezhiyao),
                context.getResources().getString(R.string.shengwuzhiyao),
                context.getResources().getString(R.string.disanfangjiance),
                context.getResources().getString(R.string.qitazhengfudanwei),
                context.getResources().getString(R.string.crohuozhecmo),
                context.getResources().getString(R.string.qita),
                context.getResources().getString(R.string.jingxiaoshang)
        };
        return items;
    }

    /**
     * 发票类型
     *
     * @param context
     * @param type
     * @return
     */
    public static String couponsType(Context context, String type) {
        // Same two-way mapping as identity, for codes "1" and "2" only; anything else yields "".
        if (type.equals("1")) {
            return context.getResources().getString(R.string.putongfapiao);
        } else if (type.equals(context.getResources().getString(R.string.putongfapiao))) {
            return "1";
        } else if (type.equals("2")) {
            return context.getResources().getString(R.string.shangyefapiao);
        } else if (type.equals(context.getResources().getString(R.string.shangyefapiao))) {
            return "2";
        } else {
            return "";
        }
    }

    /**
     * 发票类型List
     *
     * @param context
     * @return
     */
    public static String[] couponsTypeList(Context context) {
        // Index i holds the label that couponsType maps to code i + 1.
        String[] items = {context.getResources().getString(R.string.putongfapiao),
                context.getResources().getString(R.string.shangyefapiao)
        };
        return items;
    }

    public static String hideMiddleMobile(String str) {
        // Null and "" are returned unchanged.
        if (!TextUtils.isEmpty(str)) {
            // Each run of 11 digits keeps its first 3 and last 4 digits with the middle 4 masked,
            // e.g. "13812345678" becomes "138****5678"; shorter digit runs stay as they are.
            return str.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } else {
            return str;
        }
    }

    public static String hideMiddleEmail(String str) {
        // The isEmail pattern admits exactly one '@', so both halves of the split below exist.
        if (isEmail(str)) {
            String str1 = stringToList(str, "\\@")[0];
            // count is the number of characters past 7 in the local part, so local parts of 8 to
            // 14 characters give count 1 to 7.
            Integer count = str1.length() - 7;
            if (count == 1) str1 = str1.replaceAll("(\\d{3})\\d{1}(\\d{4})", "$1****$2");
            if (count == 2) str1 = str1.replaceAll("(\\d{3})\\d{2}(\\d{4})", "$1****$2");
            if (count == 3) str1 = str1.replaceAll("(\\d{3})\\d{3}(\\d{4})", "$1****$2");
            if (count == 4) str1 = str1.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            if (count == 5) str1 = str1.replaceAll("(\\d{3})\\d{5}(\\d{4})", "$1****$2");
            if (count == 6) str1 = str1.replaceAll("(\\d{3})\\d{6}(\\d{4})", "$1****$2");
            if (count == 7) str1 = str1.replaceAll("(\\d{3})\\d{7}(\\d{4})", "$1****$2");
            // The masked local part is joined back to the domain, which is never altered.
            str = str1 + "@" + stringToList(str, "\\@")[1];
            return str;
        } else {
            return str;
        }
    }

    /**
     * int集合
     *
     * @param str   需要分隔的字符串
     * @param strV  判断字符串
     * @return
     */
    public static int[] stringToIntList(String str, String strV) {
        // strV is a regular expression for String.split, so trailing empty pieces are dropped;
        // each piece must parse as an int or NumberFormatException is thrown, e.g. "1,2,3" with
        // "," gives {1, 2, 3}.
        String[] stringList = str.split(strV);
        int[] numList = new int[stringList.length];
        for (int i = 0; i < stringList.length; i++) {
            numList[i] = Integer.parseInt(stringList[i]);
        }
        return numList;
    }

    /**
     * string集合
     *
     * @param str   需要分隔的字符串
     * @param srtV  判断字符串
     * @return
     */
    public static String[] stringToList(String str, String srtV) {
        // srtV is a regular expression, so characters such as '.' or '|' must be escaped; trailing
        // empty strings are dropped.
        String[] strList = str.split(srtV);
        return strList;
    }

    /**
     * 统计子串出现次数
     *
     * @param target        母串
     * @param substance     子串
     * @return
     */
    public static int countStr(String target, String substance) {
        Integer count = 0;
        // Counts non-overlapping occurrences by recursing on the text after each match, so "aaaa"
        // with "aa" gives 2, not 3.
        if (target.indexOf(substance) == -1) {
            return 0;
        } else if (target.indexOf(substance) != -1) {
            count++;
            //从母串中截去子串，继续查找，直至找不到为止
            count += countStr(target.substring(target.indexOf(substance) + substance.length()), substance);
            return count;
        }
        return 0;
    }

    //判断邮箱
    public static boolean isEmail(String strEmail) {
        // Allows surrounding whitespace, a local part of word characters and hyphens with single
        // dots between groups, one '@', domain labels joined by '-' or '.', and a final dot
        // followed only by letters.
        String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern p = Pattern.compile(strPattern);
        // matches() tests the whole string, not a substring.
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    //判断手机号
    public static boolean isMobile(String phoneNumber) {
        // Exactly 11 digits starting with 1, with no spaces or country prefix: "13812345678"
        // passes, "+8613812345678" fails.
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative values, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * get app versionCode
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * get app versionName
     *
     * @param context
     * @return
     */

    public static String getVerName(Context context) {
        // Stays "" when the package lookup fails.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 集合转字符串
     *
     * @param list
     * @return
     */

    public static String arrayToString(ArrayList<String> list) {
        // Joins with newlines and no trailing separator: ["a", "b"] gives "a\nb", and an empty
        // list gives "".
        String s = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                s = list.get(i);
            } else {
                s = s + "\n" + list.get(i);
            }
        }
        return s;
    }


}
