/*
 * Collects a user's profile details (name, country, region, address, customer type, company, and
 * for some types an email with a verification code) and submits them through the presenter.
 * processLogic reads the intent extras, creates the 60-second resend timer and fills the
 * customer-type list, while onResume asks the presenter for countries. Presenter callbacks fill
 * the shared lists, start the timer or report errors. The submit handler validates the inputs,
 * copies them into the activity's fields and calls editUserInfo, whose success persists the user
 * and closes the screen.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.eventBus.EventJ
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.tihondanchem.widget.dialog.SelectCountryToDialog
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_user_info.*

import org.greenrobot.eventbus.EventBus

class UserInfoActivity : BaseActivity<UserInfoContract.Presenter>(), UserInfoContract.View {

    /**
     * Saves the returned user and its token, then posts LoginSuccess and EditUserInfoSuccess with
     * 100 before finishing. The back button posts the same two events, so listeners get the same
     * signal whether the user submits or leaves.
     */
    override fun onEditUserInfoSuccess(bean: UserBean) {
        hideLoading()
        LoginUtils.saveUserInfo(bean)
        LoginUtils.saveToken(bean.token)
        EventBus.getDefault().post(EventJ(EventCode.LoginSuccess,100))
        EventBus.getDefault().post(EventJ(EventCode.EditUserInfoSuccess,100))
        finish()
    }

    /**
     * Starts the timer built in processLogic, so this relies on processLogic having run first; the
     * info string is not used.
     */
    override fun onCodeSuccess(info: String) {
        timer!!.start()
    }

    /**
     * Makes tv_send tappable again after a failed request so the user can retry.
     */
    override fun onCodeError(info: String) {
        showToast(info)
        tv_send.isClickable = true
    }

    /**
     * Hides the loading dialog opened by the submit handler.
     */
    override fun onFail(info: String) {
        hideLoading()
        showToast(info)
    }

    /**
     * countryCodeList is assigned only here in this class.
     */
    override fun getMobileCodeSuccess(list: List<CountryBean>) {
        countryCodeList = list as ArrayList<CountryBean>
    }
    override fun getContext(): Context {
        return mContext
    }

    /**
     * Stays null until processLogic assigns it; onCodeSuccess and onDestroy both dereference it
     * with !!.
     */
    var timer: CountDownTimer? = null



    override fun initLogic() {
        tv_title.text = resources.getString(R.string.tianxieziliao)

        image_back.setOnClickListener {
            EventBus.getDefault().post(EventJ(EventCode.LoginSuccess,100))
            EventBus.getDefault().post(EventJ(EventCode.EditUserInfoSuccess,100))
            finish()
        }

    }

    override fun setListener() {

        // The submit handler refuses to continue while isAgree is false.
        iv_agree.setOnClickListener {
            if(isAgree == true){
                isAgree = false
                iv_agree.setImageResource(R.mipmap.icon_checkbox_n)
            }else{
                isAgree = true
                iv_agree.setImageResource(R.mipmap.icon_checkbox)
            }
        }

        // eName is captured by the listener, so the name picked last is passed back into the
        // dialog the next time it opens.
        var eName = ""
        click_country.setOnClickListener {
            chooseType = 1
            XPopup.Builder(mContext)
                .asCustom(
                    SelectCountryToDialog(
                        mContext,
                        eName,
                        countryList,
                        0, object : SelectCountryToDialog.SelectCountryDialogDelegate {
                            override fun onDismissDialog() {
                            }

                            override fun onSelect(position: Int) {
                                // position indexes countryList, which is the list last delivered
                                // by onGetCountryInfoSuccess; the countryId taken here is what
                                // submit checks for emptiness.
                                val countryInfo = countryList[position]
                                eName = countryInfo.name
                                tv_country_name.text = eName
                                countryId = countryInfo.id
                            }
                        })
                ).show()


        }

        choose_customer_type_btn.setOnClickListener {
            // Setting 3 here makes initCustomTypeOptionPicker load typeList and lets its callback
            // write the choice into et_customer_type.
            chooseType = 3
            val title = resources.getString(R.string.kehuleixing)
            initCustomTypeOptionPicker(title)
        }

        click_edit_xieyi.setOnClickListener {

            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.yonghuzhucejiyinsixieyi))
            intent.putExtra("url", UrlUtils.getUserAgreement)
            intent.putExtra("isLanguage", "1")
            startActivity(intent)
        }

        tv_send.setOnClickListener {
            if (et_email.text.toString().isEmpty()) {
                showToast(et_email.hint.toString())
                return@setOnClickListener
            }
            // While the countdown runs, tv_send shows the seconds suffix, so taps in that window
            // are ignored even before onTick disables the view.
            if (tv_send.text.toString().contains(resources.getString(R.string.miao))) {
                return@setOnClickListener
            }

            // The email goes as the second argument, with an empty first argument and "1" as the
            // last.
            mPresenter.smsCode("", et_email.text.toString(), "1")
        }

        // Checks run in order: name, then country, then agreement, and each failure stops with a
        // message before any field is changed.
        tv_submit.setOnClickListener {
            val name = et_name.text.toString().trim()
            if (name.isEmpty()) {
                ToastUtils.showShort(et_name.hint.toString().trim())
                return@setOnClickListener
            }
            if(countryId.isEmpty()){
                showToast("请选择国家")
                return@setOnClickListener
            }

            if (!isAgree) {
                showToast("请同意《注册协议》和《隐私政策》")
                hideDialog()
                return@setOnClickListener
            }

            // The fields are filled before the email check below, so a submit that is rejected
            // there still leaves them updated.
            email = et_email.text.toString().trim()
            sms_code = et_code.text.toString().trim()
            realname = et_name.text.toString().trim()
            country_id = countryId
            province = et_diqu.text.toString().trim()
            address = et_address.text.toString().trim()
            identity = QTUtils.identity(mContext, et_customer_type.text.toString().trim())
            company = et_unit_name.text.toString().trim()

            // Only types 2, 3 and 4 require an email; type 1 hides the email rows, and an empty
            // type skips this check too.
            if (type == "2" || type == "3" || type == "4") {
                if (et_email.text.toString().trim().isEmpty()) {
                    ToastUtils.showShort(et_email.hint.toString().trim())
                    return@setOnClickListener
                }
            }
            // The loading dialog appears only after every check passes; onFail or
            // onEditUserInfoSuccess hides it.
            showLoading(mContext,resources.getString(R.string.qingshaohou))
            mPresenter.editUserInfo(
                token,
                realname,
                country_id,
                province,
                address,
                identity,
                company,
                type,
                email,
                author_unique,
                author_unique_code,
                sms_code
            )
        }

    }

    var isAgree = false

    /**
     * Remembers the last picked option so the next picker opens with it preselected.
     */
    var typeIndex = 0
    override fun processLogic() {
        mPresenter.getMobileCode()
        // 60000 ms in 1000 ms ticks. For example, with 45300 ms left, 45300/1000 is 45 by integer
        // division, so the text shows 45 between the two strings.
        timer = object :CountDownTimer(60000,1000){
            override fun onTick(millisUntilFinished: Long) {
                tv_send.isClickable = false
                tv_send.text = resources.getString(R.string.haisheng)+millisUntilFinished/1000+resources.getString(R.string.miao)
            }

            override fun onFinish() {
                tv_send.text = resources.getString(R.string.chongxinhuoqu)
                tv_send.isClickable = true
            }
        }
        // "1" hides the email and code rows; "2" to "4" keep them. Any other value, or no extra,
        // leaves type as "" with the rows visible.
        if (intent.hasExtra("type")) {
            when (intent.getStringExtra("type").toString()) {
                "1" -> {
                    type = "1"
                    ll_youxiang.visibility = View.GONE
                    ll_yanzhengma.visibility = View.GONE

                }
                "2" -> type = "2"
                "3" -> type = "3"
                "4" -> type = "4"
            }
        }
        // Missing extras leave these values as "", and they are still sent to editUserInfo in that
        // form.
        if (intent.hasExtra("token")) {
            token = intent.getStringExtra("token").toString()
        }
        if (intent.hasExtra("author_unique")) {
            author_unique = intent.getStringExtra("author_unique").toString()
        }
        if (intent.hasExtra("author_unique_code")) {
            author_unique_code = intent.getStringExtra("author_unique_code").toString()
        }

        // The order of these adds fixes which label options1 points to in the picker callback.
        typeList.add(resources.getString(R.string.daxuejikeyan))
        typeList.add(resources.getString(R.string.huagongqiye))
        typeList.add(resources.getString(R.string.huaxuezhiyao))
        typeList.add(resources.getString(R.string.shengwuzhiyao))
        typeList.add(resources.getString(R.string.disanfangjiance))
        typeList.add(resources.getString(R.string.qitazhengfudanwei))
        typeList.add(resources.getString(R.string.crohuozhecmo))
        typeList.add(resources.getString(R.string.qita))
        typeList.add(resources.getString(R.string.jingxiaoshang))

    }

    /**
     * Countries are requested on every resume, so the list is refreshed after returning from
     * WebActivity, and the dialog uses whichever list arrived last.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getCountryInfo()
    }


    /**
     * Attaching this activity as the view is what routes the presenter's callbacks to the methods
     * above.
     */
    override fun getMPresenter(): UserInfoContract.Presenter
        = UserInfoPresenter().apply { attachView(this@UserInfoActivity) }
    override fun getLayoutRes(): Int = R.layout.activity_user_info
    override fun onEmpty() {
    }
    override fun onError() {
    }
    override fun onGetCountryInfoSuccess(list: List<CountryBean>) {
        // Replaces the whole list, so a position chosen in the dialog always refers to the latest
        // response.
        countryList = list as ArrayList<CountryBean>
    }
    override fun useImmersionBar() = true


    var countryCodeList:ArrayList<CountryBean> = ArrayList()

    var token = ""
    var realname = ""
    /**
     * countryId is set only by the country dialog; country_id is the copy made at submit time.
     */
    var countryId:String = ""
    var country_id = ""

    var province = ""
    var address = ""
    var identity = ""

    var company = ""
    var type = ""
    var code = ""

    var mobile = ""
    var email = ""
    var author_unique = ""
    var author_unique_code = ""
    var sms_code = ""


    var chooseType = 1  //1 国家
    var countryList: ArrayList<CountryBean> = ArrayList()
    var typeList: ArrayList<String> = ArrayList()
    /**
     * A new picker is built on every call. Its callback records the picked index every time, but
     * writes the label only when chooseType is 3.
     */
    private fun initCustomTypeOptionPicker(title: String) {//条件选择器初始化
        val pvCustomOptions = OptionsPickerBuilder(
            mContext,
            OnOptionsSelectListener { options1, option2, options3, v ->
                if(chooseType==3){
                    et_customer_type.text = typeList[options1]
                }
                typeIndex = options1
            }
        )
            .addOnCancelClickListener {
            }
            .setTitleText(title)
            .setTitleSize(16)
            .setTitleColor(resources.getColor(R.color.pickerview_title_text_color))
            .setCancelText(resources.getString(R.string.quxiao))
            .setSubCalSize(13)
            .setCancelColor(resources.getColor(R.color.pickerview_cancel_text_color))
            .setSubmitText(resources.getString(R.string.queding))
            .setSubmitColor(resources.getColor(R.color.pickerview_submit_text_user_color))
            .setContentTextSize(16)
            .setTextColorCenter(resources.getColor(R.color.pickerview_center_text_color))
            .setLineSpacingMultiplier(2.5f)
            .setDividerColor(resources.getColor(R.color.pickerview_divider_color))
            .setSelectOptions(typeIndex)
            .setOutSideCancelable(false)
            .build<Any>()
        // The data set follows chooseType; in this class only choose_customer_type_btn opens the
        // picker, and it sets 3.
        if(chooseType == 1){
            pvCustomOptions.setPicker(countryList)
        }else if(chooseType==3){
            pvCustomOptions.setPicker(typeList)
        }

        pvCustomOptions.show()
    }

    /**
     * Cancelling the timer stops further ticks from writing to tv_send after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer!!.cancel()
    }

}
