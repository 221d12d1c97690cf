/*
 * Picks the app's display locale and applies it everywhere. At startup, setChangeLanguage picks
 * the locale from the saved "language" preference, or from the system locale if none is saved.
 * changeLanguage saves a user's choice, applies it, and relaunches MainActivity. Both paths end in
 * forceLocale, which writes the locale into the app and system resource configurations and sets
 * the JVM default. updateConfiguration chooses the setter that suits the running API level.
 */
package com.dorromex.tihondanchem.util.language

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build

import com.dorromex.tihondanchem.ui.MainActivity
import com.dorromex.tihondanchem.ui.splash.SplashActivity
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.utilcode.ActivityUtils

import java.util.Locale

/**
 * Description：切换语言类
 */
class switchLanguageUtil {
    companion object{
        //开机是根据用户所选语言初始化
        fun setChangeLanguage(){
            val resources = ActivityUtils.getTopActivity().resources

            val metrics = resources.displayMetrics


            val config = resources.configuration
            //未保存语言时跟随系统语言，非中英文时使用英文
            if (PreferencesUtils.getString(ActivityUtils.getTopActivity(), "language")==null){
                val locale = Locale.getDefault()

                // The match is a substring test on Locale.toString(), so zh_TW or en_GB keep their
                // own region rather than being turned into zh_CN or plain English.
                if (locale.toString().contains("zh")) {
                    config.locale = locale
                } else if (locale.toString().contains("en")) {
                    config.locale = locale
                } else {
                    config.locale = Locale.ENGLISH
                }
            }else{
                // With a stored choice, only the answer from QTUtils.isEnglish counts, and any
                // non-English answer becomes Simplified Chinese.
                if (!QTUtils.isEnglish()) {
                    config.locale = Locale.SIMPLIFIED_CHINESE
                } else{
                    config.locale = Locale.ENGLISH
                }
            }
            // The locale chosen above is read back from config and handed to forceLocale.
            val locale = config.locale
            forceLocale(locale, ActivityUtils.getTopActivity())

        }

        /**
         * Clears the updateApp and updateAppStatus preferences, saves the language, applies its
         * locale, then restarts MainActivity.
         */
        fun changeLanguage(language: String, context: Context, isSplash: Boolean) {
            PreferencesUtils.putString(context,
                "updateApp",
                "")
            PreferencesUtils.putString(context,
                "updateAppStatus",
                "")

            // Any language containing "zh" is saved as zh-cn, and every other language, such as
            // "fr", is saved as en-us.
            if (language.contains("zh")) {
                PreferencesUtils.putString(context, "language", "zh-cn")
            }else if (language.contains("en")) {
                PreferencesUtils.putString(context, "language", "en-us")
            } else {
                PreferencesUtils.putString(context, "language", "en-us")
            }
            val resources = context.resources

            val metrics = resources.displayMetrics


            val config = resources.configuration

            // This check runs after the new value is saved.
            if (!QTUtils.isEnglish()) {
                config.locale = Locale.SIMPLIFIED_CHINESE
            } else{
                if (language.contains("en")) {
                    config.locale = Locale.ENGLISH
                } else {
                    // Stored as English above, so it shows English too.
                    config.locale = Locale.ENGLISH
                }
            }
            forceLocale(config.locale, context)
            // From the splash screen, MainActivity starts and the splash instance is finished if
            // it is set. Otherwise NEW_TASK with CLEAR_TASK wipes the existing task, so every
            // screen is rebuilt with the new locale.
            if (isSplash) {
                context.startActivity(Intent(context, MainActivity::class.java))
                SplashActivity.instance?.finish()
            } else {
                val intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                context.startActivity(intent)


            }
        }

        /**
         * 强制修改系统配置中的语言
         * @param locale
         * @param context
         */
         fun forceLocale(locale:Locale?,context: Context){
            // Updates the context's resources first and the system Resources second. Each
            // configuration gets the locale through updateConfiguration.
            val conf = context.resources.configuration
            updateConfiguration(conf,locale)
            //保存設置語言的編碼
            context.resources.updateConfiguration(conf, context.resources.displayMetrics)

            val systemConf = Resources.getSystem().configuration
            updateConfiguration(systemConf,locale)
            //保存設置語言的編碼
            Resources.getSystem().updateConfiguration(conf, context.resources.displayMetrics)

            // A null locale makes Locale.setDefault throw NullPointerException.
            Locale.setDefault(locale)
        }

        fun updateConfiguration(conf: Configuration, locale: Locale?){
            // Configuration.setLocale exists only from API 17 (JELLY_BEAN_MR1), so older devices
            // assign the public locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                conf.setLocale(locale)
            }else{
                conf.locale = locale
            }
        }
    }
}
