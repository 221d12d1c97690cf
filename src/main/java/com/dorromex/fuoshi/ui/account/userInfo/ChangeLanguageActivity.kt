/*
 * Lets the user pick between two languages. On setup it marks the current choice by giving one row
 * icon_yixuanze and the other icon_wxz, based on QTUtils.isEnglish(). Tapping either row opens an
 * XDeleteTipPopup asking for confirmation. Only onSubmit swaps the icons and passes the value of
 * QTUtils.setChinese() or setEnglish() to switchLanguageUtil.changeLanguage, while onCancel does
 * nothing here.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.language.switchLanguageUtil
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.lxj.xpopup.XPopup

class ChangeLanguageActivity : BaseActivity<ChangeLanguageContract.Presenter>(),
    ChangeLanguageContract.View{
    override fun onEmpty() {

    }

    override fun onError() {

    }

    override fun getMPresenter(): ChangeLanguageContract.Presenter {
        val mPresenter = ChangeLanguagePresenter()
        mPresenter.attachView(this)
        return mPresenter
    }

    override fun getLayoutRes(): Int = R.layout.activity_change_language


    override fun getContext(): Context = mContext

    override fun processLogic() {

    }

    override fun initLogic() {
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.yuyanqiehuan)
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }

        // The flag is read once, when initLogic runs. For example, true gives the Chinese image
        // icon_wxz and the English image icon_yixuanze, and false gives the reverse.
        val isEnglish = QTUtils.isEnglish()
        if (isEnglish){
            findViewById<ImageView>(R.id.image_change_language_chinese).setImageResource(R.mipmap.icon_wxz)
            findViewById<ImageView>(R.id.image_change_language_english).setImageResource(R.mipmap.icon_yixuanze)
        }else{
            findViewById<ImageView>(R.id.image_change_language_chinese).setImageResource(R.mipmap.icon_yixuanze)
            findViewById<ImageView>(R.id.image_change_language_english).setImageResource(R.mipmap.icon_wxz)
        }

        // The confirmation popup appears even when Chinese is already marked, so confirming
        // applies the same language again.
        findViewById<LinearLayout>(R.id.change_language_chinese).setOnClickListener {
            XPopup.Builder(mContext)
                .asCustom(XDeleteTipPopup(mContext, resources.getString(R.string.quedingqiehuanyuyanma), object : XDeleteTipPopup.DialogDelegate {
                    override fun onSubmit() {
                        // The icons are swapped before changeLanguage is called, so the mark shows
                        // the new choice ahead of the switch itself.
                        findViewById<ImageView>(R.id.image_change_language_chinese).setImageResource(R.mipmap.icon_yixuanze)
                        findViewById<ImageView>(R.id.image_change_language_english).setImageResource(R.mipmap.icon_wxz)
                        // QTUtils.setChinese() is evaluated only here, after the user confirms,
                        // and its result is what changeLanguage receives.
                        switchLanguageUtil.changeLanguage(QTUtils.setChinese(), mContext,false)
                    }

                    // Empty, so declining leaves the icons and language as they were before the
                    // tap.
                    override fun onCancel() {
                    }
                }))
                .show()
        }
        // Mirror of the Chinese row with the same prompt text, but confirming marks English and
        // passes QTUtils.setEnglish().
        findViewById<LinearLayout>(R.id.change_language_english).setOnClickListener {
            XPopup.Builder(mContext)
                .asCustom(XDeleteTipPopup(mContext, resources.getString(R.string.quedingqiehuanyuyanma), object : XDeleteTipPopup.DialogDelegate {
                    override fun onSubmit() {
                        findViewById<ImageView>(R.id.image_change_language_chinese).setImageResource(R.mipmap.icon_wxz)
                        findViewById<ImageView>(R.id.image_change_language_english).setImageResource(R.mipmap.icon_yixuanze)
                        switchLanguageUtil.changeLanguage(QTUtils.setEnglish(), mContext,false)
                    }

                    override fun onCancel() {
                    }
                }))
                .show()
        }
    }

    override fun setListener() {

    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
