/*
 * Drives the registration screen. It checks the email, code, password and confirmation fields
 * locally, then passes requests to the presenter, which reports back through the View callbacks.
 * Sending a code goes through smsCode; on success a 60-second countdown starts and keeps tv_send
 * locked. Submitting goes through register; on success it opens UserInfoActivity with the new
 * token. The screen listens on EventBus from initLogic until onDestroy and closes itself when a
 * matching login event arrives. timer is created in processLogic and must exist before
 * onCodeSuccess or onDestroy runs.
 */
package com.dorromex.tihondanchem.ui.account.register

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.dorromex.fuoshi.ui.account.userInfo.UserInfoActivity
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.eventBus.EventJ
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import kotlinx.android.synthetic.main.activity_register.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterActivity : BaseActivity<RegisterContract.Presenter>(), RegisterContract.View {
    /**
     * Flipped by iv_agree, and submission is refused while it is false.
     */
    var isAgree = false
    var timer: CountDownTimer? = null
    /**
     * For pwdIsShow and repwdIsShow, a tap while the flag is true shows the field as plain text
     * and sets it false. A tap while it is false masks the field again and sets it true.
     */
    var pwdIsShow = true
    var repwdIsShow = true

    /**
     * The countdown started here is what locks tv_send and changes its text; see processLogic.
     */
    override fun onCodeSuccess(info: String) {
        timer!!.start()
    }

    /**
     * Unlocks tv_send so another code can be requested after a failed send.
     */
    override fun onCodeError(info: String) {
        showToast(info)
        tv_send.isClickable = true
    }

    override fun onFail(info: String) {
        showToast(info)
    }

    override fun onRegisterSuccess(bean: UserBean) {
        // The trimmed email is sent as author_unique, together with type "1", the token from the
        // server response and this activity's class as a Serializable extra.
        var intent = Intent(mContext, UserInfoActivity::class.java)
        intent.putExtra("author_unique",et_email.text.toString().trim())
        intent.putExtra("type","1")
        intent.putExtra("token",bean.token)
        intent.putExtra("activity",this.javaClass)
        startActivity(intent)
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun initLogic() {

        register_image_back.setOnClickListener { finish() }

        // Paired with the unregister in onDestroy; without that, the bus would keep a reference to
        // a destroyed activity.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventJ) {
        // Both the event code and the value 100 must match; any other LoginSuccess event leaves
        // the screen open.
        if (event.code == EventCode.LoginSuccess && event.values == 100) {
            finish()
        }
    }

    override fun setListener() {

        register_login.setOnClickListener { finish() }

        iv_pwd_show_or_hide.setOnClickListener {
            if (pwdIsShow) {
                pwdIsShow = false
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                iv_pwd_show_or_hide.setImageResource(R.mipmap.login_icon_eye_open)
            } else {
                pwdIsShow = true
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_pwd_show_or_hide.setImageResource(R.mipmap.login_icon_eye_closed)
            }
        }
        iv_repwd_show_or_hide.setOnClickListener {
            if (repwdIsShow) {
                repwdIsShow = false
                et_password_confirm.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                iv_repwd_show_or_hide.setImageResource(R.mipmap.login_icon_eye_open)
            } else {
                repwdIsShow = true
                et_password_confirm.transformationMethod =
                    PasswordTransformationMethod.getInstance()
                iv_repwd_show_or_hide.setImageResource(R.mipmap.login_icon_eye_closed)
            }
        }


        iv_agree.setOnClickListener {
            if (isAgree) {
                isAgree = false
                iv_agree.setImageResource(R.mipmap.icon_checkbox_n)
            } else {
                isAgree = true
                iv_agree.setImageResource(R.mipmap.icon_checkbox)
            }
        }
        tv_send.setOnClickListener {
            // Only an empty email is rejected here, with no trim, and the field's hint is shown as
            // the message.
            if (et_email.text.toString().isEmpty()) {
                showToast(et_email.hint.toString())
                return@setOnClickListener
            }
            // While the countdown is running the button text contains the seconds suffix
            if (tv_send.text.toString().contains(resources.getString(R.string.miao))) {
                return@setOnClickListener
            }
            // The code argument is sent empty, and the email goes in the mobile slot with type
            // "1".
            mPresenter.smsCode("", et_email.text.toString(), "1")
        }

        tv_submit.setOnClickListener {
            // Checks run in order and stop at the first failure. Agreement comes first. Then the
            // email, code, password and confirmation must each be non-blank after trim, and a
            // blank one shows that field's hint. Last, the two trimmed passwords must match, so
            // "abc " and "abc" count as equal.
            if (!isAgree) {
                showToast(resources.getString(R.string.qingtongyi)+resources.getString(R.string.zhucexieyi)+resources.getString(R.string.he)+resources.getString(R.string.yinsizhengce))
                hideDialog()
                return@setOnClickListener
            }
            if (et_email.text.toString().trim().isEmpty()) {
                ToastUtils.showShort(et_email.hint.toString().trim())
                return@setOnClickListener
            }
            if (et_code.text.toString().trim().isEmpty()) {
                ToastUtils.showShort(et_code.hint.toString().trim())
                return@setOnClickListener
            }
            if (et_password.text.toString().trim().isEmpty()) {
                ToastUtils.showShort(et_password.hint.toString().trim())
                return@setOnClickListener
            }
            if (et_password_confirm.text.toString().trim().isEmpty()) {
                ToastUtils.showShort(et_password_confirm.hint.toString().trim())
                return@setOnClickListener
            }
            if (et_password.text.toString().trim() != et_password_confirm.text.toString().trim()) {
                ToastUtils.showShort(resources.getString(R.string.liangcimimabuyizhi))
                return@setOnClickListener
            }
            // Both password fields are sent, already trimmed, along with the code.
            mPresenter.register(
                et_email.text.toString().trim(),
                et_password.text.toString().trim(),
                et_password_confirm.text.toString().trim(),
                et_code.text.toString().trim()
            )
        }

        click_xieyi.setOnClickListener {
            // Opens the agreement page in WebActivity with a title, a URL and the "isLanguage"
            // flag "1".
            var intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.yonghuzhucejiyinsixieyi))
            intent.putExtra("url", UrlUtils.getUserAgreement)
            intent.putExtra("isLanguage", "1")
            startActivity(intent)
        }
    }

    override fun processLogic() {

        // Runs 60 000 ms in total with a tick every 1000 ms. onTick shows whole seconds left by
        // integer division, so 59 400 ms displays 59. The text then ends with the R.string.miao
        // suffix, which the tv_send handler checks to ignore taps.
        timer = object: CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_send.isClickable = false
                tv_send.text =
                    resources.getString(R.string.haisheng) + (millisUntilFinished / 1000) + resources.getString(R.string.miao)
            }

            override fun onFinish() {
                // Restores the button text and makes it clickable again once the 60 seconds have
                // run out.
                tv_send.text = resources.getString(R.string.chongxinhuoqu)
                tv_send.isClickable = true
            }
        }
    }

    override fun onError() {
    }

    override fun onEmpty() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from writing to tv_send after the activity is destroyed.
        timer!!.cancel()
        EventBus.getDefault().unregister(this)
    }

    override fun getMPresenter(): RegisterContract.Presenter {
        // Each call builds a fresh presenter and attaches this activity as its view.
        return RegisterPresenter().apply { attachView(this@RegisterActivity) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_register
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

}
