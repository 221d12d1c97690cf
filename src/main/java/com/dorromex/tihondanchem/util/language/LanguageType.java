package com.dorromex.tihondanchem.util.language;

/**
 * 语言类型
 */
public class LanguageType {
    /**
     * 跟随系统
     */
    public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
    /**
     * 中文简体
     */
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 1;
    /**
     * 中文繁体
     */
    public static final int LANGUAGE_CHINESE_TW = 2;
    /**
     * 英语
     */
    public static final int LANGUAGE_EN = 3;
    /**
     * 日本
     */
    public static final int LANGUAGE_JP = 4;
    /**
     * 韩国
     */
    public static final int LANGUAGE_KO = 5;
    /**
     * 阿拉伯
     */
    public static final int LANGUAGE_AR = 6;
    /**
     * 俄罗斯
     */
    public static final int LANGUAGE_RU = 7;

}
