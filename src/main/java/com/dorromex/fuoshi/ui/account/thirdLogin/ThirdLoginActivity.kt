/*
 * Android screen that completes a third-party login by binding profile details to an account. The
 * user enters a name, a country, a region, an address, a customer type and a unit name, and must
 * accept the agreement. On submit it sends these with the "token" extra from the launching intent.
 * A successful edit triggers a profile fetch, which stores the user and token, closes the login
 * screen and opens the main screen. Two tabs swap between phone and email rows, and the send
 * button requests a code and then runs a 60-second countdown that onCodeSuccess and onDestroy
 * expect processLogic to have built.
 */
package com.dorromex.fuoshi.ui.account.thirdLogin

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.MainActivity
import com.dorromex.tihondanchem.ui.account.login.LoginActivity
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.tihondanchem.widget.dialog.SelectCountryToDialog
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_third_bind.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class ThirdLoginActivity:BaseActivity<ThirdLoginContract.Presenter>(),ThirdLoginContract.View{

    /**
     * Toggled by the checkbox icon; submit shows the agreement prompt and stops while this is
     * false.
     */
    var isAgree = false
    /**
     * 0 selects the phone tab and 1 the email tab; both refreshTabView and the send-code button
     * branch on it.
     */
    var loginType = 0
    var timer: CountDownTimer? = null
    /**
     * Last option picked in the picker, passed to setSelectOptions so the picker reopens on that
     * row.
     */
    var typeIndex = 0
    var mobile = ""
    /**
     * Copied from the intent in processLogic, then used to fetch the profile and saved once the
     * profile arrives.
     */
    var token = ""
    /**
     * Decides which list the option picker shows and which field its selection updates.
     */
    var chooseType = 1
    /**
     * Stays empty until a country is chosen in the dialog, and submit requires it to be non-empty.
     */
    var countryId = ""
    /**
     * Replaced as a whole by each country-info response, which is requested on every resume.
     */
    var countryList = ArrayList<CountryBean>()
    /**
     * Filled once in processLogic with the customer-type labels the picker shows.
     */
    var typeList = ArrayList<String>()

    override fun getLayoutRes(): Int = R.layout.activity_third_bind

    override fun useImmersionBar(): Boolean = true

    override fun initLogic() {
        tv_title.text = resources.getString(R.string.bangding)
        image_back.setOnClickListener {
            finish()
        }
        loginType = 0
        refreshTabView()
    }

    @SuppressLint("SetTextI18n")
    override fun setListener(){
        tv_tab_pwd.setOnClickListener {
            loginType = 0
            refreshTabView()
        }
        tv_tab_code.setOnClickListener {
            loginType = 1
            refreshTabView()
        }

        ll_area_code_01.setOnClickListener {
            showToast("区号01")
        }

        ll_area_code_02.setOnClickListener {
            showToast("区号02")
        }

        iv_agree.setOnClickListener {
            if(isAgree){
                isAgree = false
                iv_agree.setImageResource(R.mipmap.icon_checkbox_n)
            }else{
                isAgree = true
                iv_agree.setImageResource(R.mipmap.icon_checkbox)
            }

        }
        // Captured by the click listener, so the last chosen name survives between dialog openings
        // and is passed back as the current selection.
        var countryName = ""
        click_country.setOnClickListener {
            chooseType = 1
            XPopup.Builder(mContext)
                    .asCustom(
                            SelectCountryToDialog(
                                    mContext,
                                    countryName,
                                    countryList,
                                    0,
                                    object : SelectCountryToDialog.SelectCountryDialogDelegate {
                                        override fun onSelect(position: Int) {
                                            val bean = countryList[position]
                                            countryName = bean.name
                                            tv_country_name.text = countryName
                                            countryId = bean.id
                                        }
                                        override fun onDismissDialog() {

                                        }

                                    }

                            )
                    ).show()
        }

        choose_customer_type_btn.setOnClickListener {
            chooseType = 3
            initCustomTypeOptionPicker(resources.getString(R.string.kehuleixing))
        }

        click_edit_xieyi.setOnClickListener {
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.yonghuzhucejiyinsixieyi))
            intent.putExtra("url", UrlUtils.getUserAgreement)
            intent.putExtra("isLanguage", "1")
            startActivity(intent)
        }
        // While the countdown runs, the label ends with the seconds suffix, so a label such as
        // "…42…秒" makes the click a no-op and blocks resends.
        tv_send_bind.setOnClickListener {
            val strHint = tv_send_bind.text.toString()
            if(strHint.contains(resources.getString(R.string.miao))){
                return@setOnClickListener
            }
            if(loginType == 0){
                //手机号码登录
                if(et_phone_01.text.toString().isEmpty()){
                    showToast(et_phone_01.hint.toString())
                    return@setOnClickListener
                }
                // Phone requests send the area code from the first phone row; the email branch
                // below sends an empty area code.
                mPresenter.smsCode(tv_area_code_01.text.toString(), et_phone_01.text.toString(), "1")
            } else{
                if(et_email_01.text.toString().isEmpty()){
                    showToast(et_email_01.hint.toString())
                    return@setOnClickListener
                }
                mPresenter.smsCode("", et_email_01.text.toString(), "1")
            }

        }

        tv_submit.setOnClickListener {
            val trimName = et_name.text.toString().trim()
            if(trimName.isEmpty()){
                ToastUtils.showShort(et_name.hint.toString().trim())
                return@setOnClickListener
            }
            if(countryId.isEmpty()){
                showToast(resources.getString(R.string.qingxuanzeguojia))
                return@setOnClickListener
            }
            if(!isAgree){
                //请同意《注册协议和隐私政策》
                showToast(
                    resources.getString(R.string.qingtongyi)+ resources.getString(R.string.zhucexieyi)+
                    resources.getString(R.string.he)+ resources.getString(R.string.yinsizhengce)

                )
                hideDialog()
                return@setOnClickListener
            }

            // Read straight from the intent again; when the extra is absent, submit does nothing
            // after passing validation.
            var bindToken = intent.getStringExtra("token")
            if(null != bindToken){
                mPresenter.editUserInfo(
                     bindToken,
                     et_name.text.toString().trim(),
                     countryId,
                     et_diqu.text.toString().trim(),
                     et_address.text.toString().trim(),
                    QTUtils.identity(mContext, et_customer_type.text.toString().trim()),
                    et_unit_name.text.toString().trim(),
                    "",
                    "")
            }
        }
    }



    override fun processLogic() {
        // hasExtra guards leave mobile and token as "" when the launcher omits them.
        if(intent.hasExtra("mobile")){
            mobile = intent.getStringExtra("mobile").toString()
        }
        if(intent.hasExtra("token")){
            token = intent.getStringExtra("token").toString()
        }
        showToast(" - - - "+intent.getStringExtra("uid"))
        // Runs for 60000 ms with 1000 ms ticks; integer division turns 42500 ms left into "42".
        timer = object : CountDownTimer(60000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Clickable is cleared on every tick and restored only in onFinish or onCodeError.
                tv_send_bind.isClickable = false
                tv_send_bind.text =
                        resources.getString(R.string.haisheng) + millisUntilFinished / 1000 + resources.getString(R.string.miao)
            }

            @SuppressLint("SetTextI18n")
            override fun onFinish() {
                tv_send_bind.text = resources.getString(R.string.chongxinhuoqu)
                tv_send_bind.isClickable = true
            }
        }
        typeList.addAll(QTUtils.identityList(mContext))
    }

    @SuppressLint("SetTextI18n")
    fun refreshTabView(){
        if(loginType == 0){
            tv_tab_pwd.backgroundResource = R.drawable.bg_login_tab_s
            tv_tab_pwd.textColor = Color.parseColor("#FF1571FA")
            tv_tab_code.backgroundResource = R.drawable.bg_login_tab
            tv_tab_code.textColor = Color.parseColor("#FF333333")
            //隐藏验证码登录
            ll_mobile_01.visibility = View.VISIBLE
            ll_mobile_02.visibility = View.GONE

            ll_email_01.visibility = View.GONE
            ll_email_02.visibility = View.VISIBLE
        }else{
            tv_tab_code.backgroundResource = R.drawable.bg_login_tab_s
            tv_tab_code.textColor = Color.parseColor("#FF1571FA")
            tv_tab_pwd.backgroundResource = R.drawable.bg_login_tab
            tv_tab_pwd.textColor = Color.parseColor("#FF333333")
            //隐藏密码登录
            ll_mobile_01.visibility = View.GONE
            ll_mobile_02.visibility = View.VISIBLE

            ll_email_01.visibility = View.VISIBLE
            ll_email_02.visibility = View.GONE
        }

    }

    override fun onCodeSuccess(info: String) {
        // The countdown starts only after the server accepts the code request, so a failed request
        // never locks the button.
        timer!!.start()
    }

    override fun onCodeError(info: String) {
        showToast(info)
        // Re-enables the button after a failed request so the user can retry.
        tv_send_bind.isClickable = true
    }

    override fun onError() {
    }

    override fun onFail(info: String) {
        showToast(info)
    }

    override fun onEditUserInfoSuccess(info: String) {
        showToast(info)
        // Uses the token taken from the intent in processLogic, not anything returned by the edit
        // call.
        mPresenter.getUserInfo(token)
    }

    /**
     * Saves the profile and token before navigating, then closes the login screen through its
     * static instance so back does not return there.
     */
    override fun onGetUserInfoSuccess(bean: UserBean) {
        LoginUtils.saveUserInfo(bean)
        LoginUtils.saveToken(token)
        if(LoginActivity.instance != null){
            LoginActivity.instance!!.finish()
        }
        val intent = Intent(mContext, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onGetCountryInfoSuccess(list: MutableList<CountryBean>) {
        // The cast requires the presenter to pass an ArrayList; any other MutableList type throws
        // ClassCastException here.
        countryList = list as ArrayList<CountryBean>
    }

    override fun onEmpty() {
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume keeps the country list current after returning from another
        // screen such as the agreement page.
        mPresenter.getCountryInfo()
    }

    /**
     * Builds a new presenter and attaches this activity as its view.
     */
    override fun getMPresenter(): ThirdLoginContract.Presenter = ThirdLoginPresenter().apply {
        attachView(this@ThirdLoginActivity)
    }

    /**
     * Builds a fresh picker on each call. On confirm, the selection handler writes the chosen
     * label into et_customer_type when chooseType is 3 and stores the index for the next opening.
     */
    private fun initCustomTypeOptionPicker(title: String) {
        //条件选择器初始化
        val pvCustomOptions = OptionsPickerBuilder(mContext,
                OnOptionsSelectListener { options1, option2, options3, v ->
                    when(chooseType){
                        1 ->{

                        }
                        2 ->{

                        }

                        3 ->{
                            et_customer_type.text = typeList[options1]
                        }
                    }
                    // Stored whatever chooseType is, so any confirmed pick moves the remembered
                    // position.
                    typeIndex = options1
                })
                .addOnCancelClickListener {
                }
                .setTitleText(title)
                .setTitleSize(16)
                .setTitleColor(resources.getColor(R.color.pickerview_title_text_color))
                .setCancelText(resources.getString(R.string.quxiao)).setSubCalSize(13).setCancelColor(resources.getColor(R.color.pickerview_cancel_text_color))//取消按钮文字颜色
                .setSubmitText(resources.getString(R.string.queding)).setSubmitColor(resources.getColor(R.color.pickerview_submit_text_user_color))//确定按钮文字颜色
                .setContentTextSize(16).setTextColorCenter(resources.getColor(R.color.pickerview_center_text_color))//设置选中项文字颜色
                .setLineSpacingMultiplier(2.5f)
                .setDividerColor(resources.getColor(R.color.pickerview_divider_color))
                .setSelectOptions(typeIndex)
                .setOutSideCancelable(false)
                .build<Any>()

        // The only caller sets chooseType to 3 first, so the picker is filled with typeList; case
        // 1 would show countryList and case 2 sets no data.
        when(chooseType){
            1 ->{
                pvCustomOptions.setPicker(countryList)
            }
            2 ->{

            }

            3 ->{
                pvCustomOptions.setPicker(typeList)
            }
        }

        pvCustomOptions.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from writing to the send button after the screen is gone.
        timer!!.cancel()
    }

}
