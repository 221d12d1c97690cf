/*
 * Drives the forgot-password screen. It checks the phone number, security question, answer and
 * both password fields, then hands them to the presenter from getMPresenter, which calls back
 * onCodeSuccess, onCodeError or onForgotPasswordSuccess. After a code request succeeds, a
 * 60-second CountDownTimer built in processLogic locks the send-code button. The question comes
 * from a fixed three-entry list shown in an options picker, and typeIndex keeps the last choice so
 * the picker reopens on it.
 */
package com.dorromex.tihondanchem.ui.account.forgetPwd

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.tihondanchem.widget.ContainsEmojiEditText

class ForgetPwdActivity :BaseActivity<ForgetPwdContract.Presenter>(), ForgetPwdContract.View {

    /**
     * Security questions filled in processLogic; the picker's option index points into this list.
     */
    var typeList = ArrayList<String>()
    /**
     * Index of the last picked question. It is fed back to setSelectOptions so a reopened picker
     * starts on it, and it is 0 before any pick.
     */
    var typeIndex: Int = 0
    override fun getLayoutRes(): Int = R.layout.activity_forget_pwd

    /**
     * Null until processLogic builds it. onCodeSuccess and onDestroy dereference it with !!, so
     * processLogic must have run before either of them.
     */
    var timer: CountDownTimer? = null

    // 是否使用沉浸式
    override fun useImmersionBar(): Boolean = true

    override fun getContext(): Context = mContext

    /**
     * Each call builds a new presenter and attaches this activity as its view before returning it.
     */
    override fun getMPresenter(): ForgetPwdContract.Presenter = ForgetPwdPresenter().apply { attachView(this@ForgetPwdActivity) }

    // 页面数据初始化为空时  占位图显示处理
    override fun onEmpty() {
    }

    // 页面数据初始化加载错误时  占位图显示处理 和 对应的事件处理
    override fun onError() {
    }

    override fun initLogic() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }

        })
    }

    @SuppressLint("SetTextI18n") override fun setListener() {

        findViewById<TextView>(R.id.tv_send).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {

                var mobile = findViewById<EditText>(R.id.et_mobile)
                var mobileStr : String = mobile.text.toString()

                // An empty number shows the field's own hint as the toast and sends nothing; this
                // check does not trim the text.
                if (mobileStr.length == 0){
                    showToast(mobile.hint.toString())
                    return
                }
                var codeStr = findViewById<TextView>(R.id.tv_send)
                // A label containing "秒" is treated as a running countdown, so taps during it send
                // no request.
                if (codeStr.text.toString().contains("秒")) return

                // The type argument is the literal "2". The countdown starts only when the
                // presenter reports success through onCodeSuccess.
                mPresenter.smsCode(mobile.text.toString(), "2")
            }

        })

        findViewById<TextView>(R.id.tv_question).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                var quesText = findViewById<TextView>(R.id.tv_question)
                hideSoftKeyboard(quesText)

                initCustomTypeOptionPicker()
                // The arrow icon switches to its open state here and is set back in the picker's
                // select or cancel listener.
                findViewById<ImageView>(R.id.iv_up).setImageResource(R.mipmap.zhuce_iocn_gengduo_s)
            }

        })

        /** 提交按钮 */
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                var mobile = findViewById<EditText>(R.id.et_mobile)
                // Fields are checked in screen order after trimming. The first empty one stops the
                // submit and shows its own hint as the toast.
                if (mobile.text.toString().trim().length == 0){
                    ToastUtils.showShort(mobile.hint.toString().trim())
                    return
                }

                var quesText = findViewById<TextView>(R.id.tv_question)
                if (quesText.text.toString().trim().length == 0){
                    ToastUtils.showShort(quesText.hint.toString().trim())
                    return
                }

                var answer = findViewById<ContainsEmojiEditText>(R.id.et_answer)
                if (answer.text.toString().trim().length == 0){
                    ToastUtils.showShort(answer.hint.toString().trim())
                    return
                }

                var password = findViewById<ContainsEmojiEditText>(R.id.et_password)
                if (password.text.toString().trim().length == 0){
                    ToastUtils.showShort(password.hint.toString().trim())
                    return
                }

                var password_confirm = findViewById<ContainsEmojiEditText>(R.id.et_password_confirm)
                if (password_confirm.text.toString().trim().length == 0){
                    ToastUtils.showShort(password_confirm.hint.toString().trim())
                    return
                }

                var pwd = password.text.toString().trim()
                var confirmPwd = password_confirm.text.toString().trim()
                // Both passwords are compared after trimming, so "abc " and "abc" count as equal.
                if (pwd != confirmPwd) {
                    ToastUtils.showShort("两次密码不一致")
                    return
                }
                // The screen stays open after this call until onForgotPasswordSuccess closes it.
                mPresenter.forgotPassword(mobile.text.toString().trim(),pwd,confirmPwd,quesText.text.toString().trim(),answer.text.toString().trim())
            }

        })
    }

    /**
     * info is not used; the button label is rewritten by each tick instead.
     */
    override fun onCodeSuccess(info: String) {
        timer!!.start()//60秒之后可以重新获验证码
    }
    /**
     * Makes the send button clickable again after a failed code request.
     */
    override fun onCodeError() {
        findViewById<TextView>(R.id.tv_send).isClickable = true
    }

    @SuppressLint("SetTextI18n") override fun processLogic() {
        // Ticks every 1000 ms for 60000 ms. Each tick disables the button and shows the whole
        // seconds left, so l = 45300 gives 45, and onFinish restores the retry label and
        // clickability.
        timer = object : CountDownTimer(60 * 1000, 1000) {//实现60秒的倒计
            override fun onTick(l: Long) {
                findViewById<TextView>(R.id.tv_send).isClickable = false
                findViewById<TextView>(R.id.tv_send).text = resources.getString(R.string.haisheng) + l / 1000 + resources.getString(R.string.miao)
            }
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_send).text = "重新获取"
                findViewById<TextView>(R.id.tv_send).isClickable = true
            }
        }

        // The picker shows these entries in this order, and the chosen string itself becomes the
        // questions value sent on submit.
        typeList.add("毕业学校？")
        typeList.add("最喜欢的人？")
        typeList.add("最喜欢的书？")
    }

    /**
     * Shows the server message, then closes the screen.
     */
    override fun onForgotPasswordSuccess(info: String) {
        showToast(info)
        finish()
    }

    /**
     * Cancelling stops pending ticks from writing to the views once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer!!.cancel()
    }

    //条件选择器
    private fun initCustomTypeOptionPicker() {//条件选择器初始化
        // Every tap builds a new picker preselected at typeIndex. The chosen string is written
        // into tv_question, which the submit handler reads as the question.
        val pvCustomOptions = OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, options2, options3, v ->

            var disNoTo = typeList[options1]
            var tv_typeCat = findViewById<TextView>(R.id.tv_question)
            tv_typeCat.text = disNoTo
            typeIndex = options1

            findViewById<ImageView>(R.id.iv_up).setImageResource(R.mipmap.zhuce_iocn_gengduo_n)

        })
                .addOnCancelClickListener(object : View.OnClickListener{
                    // Outside taps are disabled further down, so select and cancel are the only
                    // paths that reset the icon.
                    override fun onClick(v: View) {
                        findViewById<ImageView>(R.id.iv_up).setImageResource(R.mipmap.zhuce_iocn_gengduo_n)
                    }

                })
                .setTitleText("请选择密保类型")
                .setTitleSize(15)
                .setTitleColor(resources.getColor(R.color.pickerview_title_text_color))
                .setCancelText(resources.getString(R.string.quxiao))
                .setCancelColor(resources.getColor(R.color.pickerview_cancel_text_color))
                .setSubmitText(resources.getString(R.string.queding))
                .setSubmitColor(resources.getColor(R.color.pickerview_submit_text_user_color))
                .setContentTextSize(15)
                .setTextColorCenter(resources.getColor(R.color.pickerview_center_text_color))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(resources.getColor(R.color.pickerview_divider_color))
                .setSelectOptions(typeIndex)
                .setOutSideCancelable(false)
                .build<String>()
        // With one list the picker has a single column, so only options1 is meaningful in the
        // listener.
        pvCustomOptions.setPicker(typeList)//一级选择器
        pvCustomOptions.show()
    }

}
