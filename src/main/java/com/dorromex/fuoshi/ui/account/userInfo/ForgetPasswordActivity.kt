/*
 * Screen where the user resets or changes a password with a phone number and an SMS code. The
 * "type" intent extra picks the title and button texts, with "1" for the forgotten-password
 * strings, and is passed through to the presenter's `changePwd`. Asking for a code calls
 * `smsCode`; only when the presenter reports success does a 60-second countdown start, and it
 * blocks further requests. A successful change logs the user out and closes the screen. The
 * companion `instance` points at the live screen from `initLogic` until `onDestroy`.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import android.content.Intent
import android.os.CountDownTimer
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.account.login.LoginActivity
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.eventBus.EventJ
import kotlinx.android.synthetic.main.activity_person_info_forger_password.*
import org.greenrobot.eventbus.EventBus

class ForgetPasswordActivity : BaseActivity<ForgetPasswordContract.Presenter>(), ForgetPasswordContract.View {

    /**
     * Created in `initLogic`; `onCodeSuccess` and `onDestroy` dereference it with `!!`, so both
     * rely on `initLogic` having run first.
     */
    var timer: CountDownTimer? = null


    override fun onChangePasswordSuccess(info: String) {

        showToast(info)

        LoginUtils.logout()
        // Logs out and posts an EventJ before opening login (unless the login screen that opened
        // this one is still there), then finishes, so the user must sign in with the new password.
        val mEvent = EventJ(EventCode.SetTabbarToHome, 100)
        EventBus.getDefault().post(mEvent)
        if (LoginActivity.instance == null) startActivity(Intent(mContext, LoginActivity::class.java))
        finish()
    }

    override fun onCodeSuccess(info: String) {
        // The countdown starts only after the server confirms the code was sent, not when the
        // button is tapped.
        timer!!.start()
    }

    /**
     * The presenter also routes `changePwd` failures here, so a failed password change shows its
     * message and re-enables the send button too.
     */
    override fun onCodeError(info: String) {
        showToast(info)
        edit_phone_tv_send.isClickable = true
    }

    override fun initLogic() {

        instance = this

        image_back.setOnClickListener { finish() }

        // Only the exact value "1" selects the forgotten-password texts; any other value, or a
        // missing extra, shows the change-password texts.
        if (intent.getStringExtra("type") == "1") {
            tv_title.text = resources.getString(R.string.wangjimima)
            edit_forget_password_tv.text = resources.getString(R.string.queding)
        }else{
            tv_title.text = resources.getString(R.string.xiugaimima)
            edit_forget_password_tv.text = resources.getString(R.string.querenxiugai)
        }

        // Ticks every 1000 ms for 60000 ms; with 42,300 ms left the label shows the "haisheng"
        // text, then 42 (integer division), then the "miao" text.
        timer = object : CountDownTimer(60000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                edit_phone_tv_send.isClickable = false
                edit_phone_tv_send.text = resources.getString(R.string.haisheng) + millisUntilFinished / 1000 + resources.getString(R.string.miao)
            }

            override fun onFinish() {
                edit_phone_tv_send.text = resources.getString(R.string.chongxinhuoqu)
                edit_phone_tv_send.isClickable = true
            }
        }


        // Both branches send the same fields, and the field named `edit_et_enter_old_password`
        // supplies `repassword`. The first branch is entered only when type equals "1", so its
        // `!!` cannot fail; the second skips the call when the extra is null.
        edit_forget_password_tv.setOnClickListener {
            //忘记密码
            if (intent.getStringExtra("type") == "1") {
                mPresenter.changePwd(
                        tv_mobile.text.toString(),  //账号
                        edit_et_enter_new_password.text.toString(), //新密码
                        edit_et_enter_old_password.text.toString(), //确认密码
                        edit_et_enter_code_forger_password.text.toString(),  //验证码
                        intent.getStringExtra("type")!! //type
                )

            } else {
                intent.getStringExtra("type")?.let { it ->
                    mPresenter.changePwd(
                            tv_mobile.text.toString(),  //账号
                            edit_et_enter_new_password.text.toString(), //新密码
                            edit_et_enter_old_password.text.toString(), //确认密码
                            edit_et_enter_code_forger_password.text.toString(),  //验证码
                            it //type
                    )


                }

            }


        }


        edit_phone_tv_send.setOnClickListener {

            // With no phone number entered, the field's hint is shown as the toast and no request
            // is made.
            if (tv_mobile.text.toString().isEmpty()) {
                showToast(tv_mobile.hint.toString())
                return@setOnClickListener
            }

            // A label containing 秒 is taken as a countdown in progress, so a tap then sends no
            // second request.
            if (edit_phone_tv_send.text.toString().contains("秒")) {
                return@setOnClickListener
            }
            // Codes are always requested with type "2", whichever mode the screen is in.
            mPresenter.smsCode(tv_mobile.text.toString(), "2")


        }
    }


    override fun onEmpty() {

    }

    override fun onError() {

    }

    override fun setListener() {

    }

    override fun getMPresenter(): ForgetPasswordContract.Presenter {
        // Builds a new presenter and attaches this activity as its view on every call.
        return ForgetPasswordPresenter().apply { attachView(this@ForgetPasswordActivity) }
    }

    override fun getLayoutRes(): Int = R.layout.activity_person_info_forger_password

    override fun useImmersionBar() = true

    override fun processLogic() {

    }

    override fun getContext() = mContext

    companion object {
        var instance: ForgetPasswordActivity? = null
    }

    /**
     * Clears the static reference and cancels the countdown so no later tick writes to the views
     * of a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        instance = null
        timer!!.cancel()
    }
}
