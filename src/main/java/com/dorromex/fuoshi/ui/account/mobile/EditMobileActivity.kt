/*
 * Screen that submits a new phone number or email address, together with verification codes,
 * through the presenter. It picks its mode by comparing the title extra with a string resource.
 * Each of the two code buttons asks the presenter for a code. The isNewMobile flag tells the
 * result callbacks which button and which 60-second timer to use. The confirm button checks three
 * inputs and calls one of two bind methods; on success it returns the new value and closes.
 */
package com.dorromex.fuoshi.ui.account.mobile

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.widget.dialog.SelectAreaDialog
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_person_info_edit_mobile.*
import org.jetbrains.anko.imageResource

class EditMobileActivity : BaseActivity<EditMobileContract.Presenter>(), EditMobileContract.View {

    /**
     * Countdown for send_code_01, started by onMobileCodeSuccess when isNewMobile is false.
     */
    var timer1: CountDownTimer? = null
    /**
     * Countdown for send_code_02, the button that sends to the value typed in textview_02; started
     * when isNewMobile is true.
     */
    var timer2: CountDownTimer? = null
    /**
     * Filled by getMobileCodeSuccess; until that callback arrives it stays empty, so the area
     * picker shows no entries.
     */
    var countryList: java.util.ArrayList<CountryBean> = ArrayList()
    /**
     * Unmasked copy of the "email" extra, passed as email_old in the email bind call.
     */
    var emailStr: String = ""


    override fun getContext(): Context {
        return mContext
    }

    /**
     * Timers are created in initLogic, so this callback must not arrive before initLogic has run,
     * or the !! throws.
     */
    override fun onMobileCodeSuccess(info: String, isNewMobile: Boolean) {
        if (isNewMobile) {
            timer2!!.start()
        } else {
            timer1!!.start()
        }

    }

    override fun getMobileCodeSuccess(list: List<CountryBean>) {
        // The cast requires the presenter to pass an ArrayList; any other List implementation
        // throws ClassCastException.
        countryList = list as ArrayList<CountryBean>
    }

    /**
     * Re-enables only the button that made the request, so the user can retry at once.
     */
    override fun onMobileCodeError(info: String, isNewMobile: Boolean) {
        showToast(info)
        if (isNewMobile) {
            send_code_02.isClickable = true
        } else {
            send_code_01.isClickable = true
        }

    }

    override fun getEditBindSuccess(info: String) {
        showToast(info)
        // Hands the entered new value back to the caller under the "result" key before closing.
        setResult(RESULT_OK, Intent().putExtra("result", textview_02.text.toString()))
        finish()
    }

    override fun initLogic() {
        tv_title.text = intent.getStringExtra("title")
        image_back.setOnClickListener {
            finish()
        }
        tv_choose_name.text = QTUtils.hideMiddleEmail(intent.getStringExtra("email"))
        // A missing extra becomes the text "null" here, because toString is applied to a nullable
        // String.
        emailStr = intent.getStringExtra("email").toString()
        // Only these two titles change the hints and the area row; the click handlers treat every
        // title other than shoujihao as the email path.
        if (tv_title.text == resources.getString(R.string.shoujihao)) {
            textview_02.hint = resources.getString(R.string.shuruxinshoujihaoma)
            textview_03.hint = resources.getString(R.string.shuruyanzhengma)
            ll_area_code.visibility = View.VISIBLE
        }
        if (tv_title.text == resources.getString(R.string.youxiangdizhi)) {
            textview_02.hint = resources.getString(R.string.shuruxinyouxiangdizhi)
            textview_03.hint = resources.getString(R.string.shuruyouxiangyanzhengma)
            ll_area_code.visibility = View.GONE
        }


        // Runs 60000 ms with a tick every 1000 ms; with 42500 ms left, the label shows 42 because
        // the division truncates. Setting isClickable false on each tick keeps the button locked
        // for the whole run.
        timer1 = object : CountDownTimer(1000 * 60.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                send_code_01.isClickable = false
                send_code_01.text =
                    resources.getString(R.string.haisheng) + (millisUntilFinished / 1000) + resources.getString(R.string.miao)
            }

            // After the minute the button shows the retry string and accepts taps again.
            override fun onFinish() {
                send_code_01.text = resources.getString(R.string.chongxinhuoqu)
                send_code_01.isClickable = true
            }
        }
        timer2 = object : CountDownTimer(1000 * 60.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                send_code_02.isClickable = false
                send_code_02.text =
                    resources.getString(R.string.haisheng) + (millisUntilFinished / 1000) + resources.getString(R.string.miao)
            }

            override fun onFinish() {
                send_code_02.text = resources.getString(R.string.chongxinhuoqu)
                send_code_02.isClickable = true
            }
        }

        clickListener()

    }

    private fun clickListener() {
        // Tapping click_hide, or either chooser entry below, hides click_hide and sets the
        // icon_top image.
        click_hide.setOnClickListener {
            click_hide.visibility = View.GONE
            choose_image.imageResource = R.mipmap.icon_top
        }

        click_choose.setOnClickListener {

        }
        click_choose_email.setOnClickListener {
            //隐藏
            tv_choose_name.text = QTUtils.hideMiddleEmail(intent.getStringExtra("email"))
            choose_image.imageResource = R.mipmap.icon_top
            click_hide.visibility = View.GONE

        }

        click_choose_mobile.setOnClickListener {
            tv_choose_name.text = QTUtils.hideMiddleMobile(intent.getStringExtra("mobile"))
            choose_image.imageResource = R.mipmap.icon_top
            click_hide.visibility = View.GONE
        }
        // Always sends to the "email" extra with isNewMobile false, using type "3" in mobile mode
        // and "7" otherwise; a missing extra sends nothing.
        send_code_01.setOnClickListener {
            if (tv_title.text == resources.getString(R.string.shoujihao)) {
                intent.getStringExtra("email")?.let { it1 ->
                    mPresenter.sendMobileCode(
                        "", it1,
                        "3", false
                    )
                }
            } else {
                intent.getStringExtra("email")?.let { it1 ->
                    mPresenter.sendMobileCode(
                        "", it1,
                        "7", false
                    )
                }
            }

        }
        // Requires text in textview_02, otherwise its hint is shown as the message. Mobile mode
        // sends the area code with type "3"; email mode sends an empty area code with type "6".
        send_code_02.setOnClickListener {
            if (textview_02.text.length == 0) {
                showToast(textview_02.hint.toString())
                return@setOnClickListener
            }
            if (tv_title.text == resources.getString(R.string.shoujihao)) {
                mPresenter.sendMobileCode(
                    tv_area_code.text.toString(),
                    textview_02.text.toString(),
                    "3", true
                )
            } else {
                mPresenter.sendMobileCode("", textview_02.text.toString(), "6", true)
            }
        }
        // The dialog reads countryList as it is when opened; the chosen row's code replaces the
        // area-code text.
        ll_area_code.setOnClickListener {
            XPopup.Builder(mContext)
                .asCustom(
                    SelectAreaDialog(mContext, "", countryList, 0,
                        object : SelectAreaDialog.SelectAreaDialogDelegate {
                            override fun onSelect(position: Int) {
                                tv_area_code.text = countryList[position].code
                            }

                            override fun onDismissDialog() {

                            }

                        })
                )
                .show()
        }
        // Checks fields in the order 01, 02, 03 and shows the hint of the first empty one; nothing
        // is sent until all three have text.
        edit_confirm_tv.setOnClickListener {
            if (textview_01.text.length == 0) {
                showToast(textview_01.hint.toString())
                return@setOnClickListener
            }
            if (textview_02.text.length == 0) {
                showToast(textview_02.hint.toString())
                return@setOnClickListener
            }
            if (textview_03.text.length == 0) {
                showToast(textview_03.hint.toString())
                return@setOnClickListener
            }
            // Argument mapping: code is the area code, email is the extra, email_code is
            // textview_01, mobile is textview_02 and sms_code is textview_03; a missing extra
            // skips the call.
            if (tv_title.text == resources.getString(R.string.shoujihao)) {
                intent.getStringExtra("email")?.let { it1 ->
                    mPresenter.getEditBindMobile(
                        tv_area_code.text.toString(), it1,
                        textview_01.text.toString(), textview_02.text.toString(), textview_03.text.toString()
                    )
                }
            } else {
                // Argument mapping: email_old is emailStr, email_old_code is textview_01, email is
                // textview_02 and email_code is textview_03.
                mPresenter.getEditBindEmail(
                    emailStr, textview_01.text.toString(), textview_02.text.toString(),
                    textview_03.text.toString()
                )
            }



        }
    }

    override fun setListener() {
    }

    override fun processLogic() {
        // Loads the list that getMobileCodeSuccess stores in countryList for the area picker.
        mPresenter.getMobileCode()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Relies on initLogic having created both timers; cancelling stops further ticks from
        // touching this activity's views.
        timer1!!.cancel()
        timer2!!.cancel()
    }


    override fun onEmpty() {
    }

    override fun onError() {
    }

    override fun getLayoutRes() = R.layout.activity_person_info_edit_mobile

    // Each access builds a fresh presenter bound to this view
    override fun getMPresenter(): EditMobileContract.Presenter
        {
            val presenter = EditMobilePresenter()
            presenter.attachView(this)
            return presenter
        }

    override fun useImmersionBar(): Boolean {
        return true
    }
}
