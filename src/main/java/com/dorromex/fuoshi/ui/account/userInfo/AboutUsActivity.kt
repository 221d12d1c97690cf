/*
 * Shows a mostly static screen whose title comes from a string resource and whose back image
 * finishes the activity. The activity builds its own presenter and attaches itself as the view,
 * and most remaining hooks are left empty.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity

class AboutUsActivity : BaseActivity<AboutUsContract.Presenter>(), AboutUsContract.View{
    override fun onEmpty() {

    }

    override fun onError() {

    }

    /**
     * Builds a fresh presenter and attaches this activity as its view before returning it, so each
     * call yields a separately bound instance.
     */
    override fun getMPresenter(): AboutUsContract.Presenter {
        val mPresenter = AboutUsPresenter()
        mPresenter.attachView(this)
        return mPresenter
    }

    override fun getLayoutRes(): Int =  R.layout.activity_about_us

    override fun getContext(): Context = mContext

    override fun processLogic() {

    }

    override fun initLogic() {
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.guanyuwomen);
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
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
