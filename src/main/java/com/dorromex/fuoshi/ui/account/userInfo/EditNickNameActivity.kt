/*
 * Provides a single-field edit screen whose behaviour is chosen by the title string passed in the
 * launching intent. That title is compared against string resources to pick the hint, the
 * character limit and which presenter call receives the typed text on confirm. The nickname title
 * shows the current value in a separate label and leaves the input empty, while every other title
 * prefills the input. A success callback from the presenter writes the trimmed input into the same
 * intent under "result", returns RESULT_OK and finishes. Two text watchers run on the input: one
 * toggles the clear icon, the other updates the counter and enforces the limit.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import kotlinx.android.synthetic.main.activity_person_info_edit_nickname.*

class EditNickNameActivity : BaseActivity<EditNickNameContract.Presenter>(), EditNickNameContract.View {
    // Called by the presenter after editUserInfo succeeds; the info argument is ignored, so the
    // caller gets the trimmed text still in the field rather than anything from the reply.
    override fun getEditUserInfoSuccess(info: String) {
        intent.putExtra("result", et_text.text.toString().trim())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Same result path as the user-info success, used after editMyInvoice.
    override fun getEditMyInvoiceSuccess(info: String) {
        intent.putExtra("result", et_text.text.toString().trim())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getContext(): Context = mContext

    override fun getLayoutRes() = R.layout.activity_person_info_edit_nickname

    override fun useImmersionBar() = true

    override fun processLogic() {

    }

    override fun initLogic() {
        // The title text is the only key for every later branch, so an unmatched title keeps limit
        // 20 and sends no presenter call on confirm.
        tv_title.setText(intent.getStringExtra("titleName"))
        image_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        // Default limit, kept for the nickname title and for unmatched titles; for example, the
        // diqu title raises it to 30.
        var maxLengh = 20
        if (tv_title.text == resources.getString(R.string.nichengxiugai)) {
            ll_place.visibility = View.VISIBLE
            et_text.hint = intent.getStringExtra("placeText")
            tv_name.text = intent.getStringExtra("textString")
        } else {
            ll_place.visibility = View.GONE
            et_text.hint = intent.getStringExtra("placeText")
            et_text.setText(intent.getStringExtra("textString"))
            // Prefilled text makes the clear icon visible from the start, because the watcher
            // below only updates it on later edits.
            if (et_text.text.isEmpty())
                clear_imagev.visibility = View.GONE
            else
                clear_imagev.visibility = View.VISIBLE
            if (tv_title.text == resources.getString(R.string.kaipiaodanwei))
                maxLengh = 50
            if (tv_title.text == resources.getString(R.string.shuihao))
                maxLengh = 50
            if (tv_title.text == resources.getString(R.string.kehumingcheng))
                maxLengh = 20
            if (tv_title.text == resources.getString(R.string.danweimingcheng))
                maxLengh = 20
            if (tv_title.text == resources.getString(R.string.xiangxidizhi))
                maxLengh = 50
            if (tv_title.text == resources.getString(R.string.diqu))
                maxLengh = 30
        }
        // Runs after the branch so the counter and the trimming use the final limit; the counter
        // starts from the prefilled length, for example 7/50.
        limitEdit(maxLengh, et_text, tv_num_count)
        edit_confirm_tv.setOnClickListener {
            // Empty input stops here and shows the hint text as a toast; input made only of spaces
            // passes this check.
            if (et_text.text.isEmpty()) {
                intent.getStringExtra("placeText")?.let { showToast(it) }
                return@setOnClickListener
            }
            if (tv_title.text == resources.getString(R.string.nichengxiugai)) {
                // editUserInfo takes nine positional fields and every other one is sent as an
                // empty string, so each title fills only its own slot: nickname first, realname
                // fourth, province sixth (diqu), address seventh and company ninth.
                mPresenter.editUserInfo(
                    et_text.text.toString(), "",
                    "", "", "", "",
                    "", "", ""
                )
            }
            if (tv_title.text == resources.getString(R.string.kehumingcheng)) {
                mPresenter.editUserInfo(
                    "", "",
                    "", et_text.text.toString(), "", "",
                    "", "", ""
                )
            }
            if (tv_title.text == resources.getString(R.string.danweimingcheng)) {

                mPresenter.editUserInfo(
                    "", "",
                    "", "", "", "",
                    "", "", et_text.text.toString()
                )
            }
            if (tv_title.text == resources.getString(R.string.xiangxidizhi)) {
                mPresenter.editUserInfo(
                    "", "",
                    "", "", "", "",
                    et_text.text.toString(), "", ""
                )
            }
            if (tv_title.text == resources.getString(R.string.kaipiaodanwei)) {
                // An invoice edit sends both title and tax number, so the value not being edited
                // comes from the intent extras; without invoice_type no request is sent and the
                // screen stays open.
                intent.getStringExtra("invoice_type")?.let {
                    mPresenter.editMyInvoice(
                        it,
                        et_text.text.toString(), intent.getStringExtra("duty_paragraph")!!
                    )
                }
            }
            if (tv_title.text == resources.getString(R.string.shuihao)) {
                intent.getStringExtra("invoice_type")?.let {
                    mPresenter.editMyInvoice(
                        it,
                        intent.getStringExtra("invoice_title")!!,
                        et_text.text.toString()
                    )
                }
            }
            if (tv_title.text == resources.getString(R.string.diqu)) {
                mPresenter.editUserInfo(
                    "", "",
                    "", "", "", et_text.text.toString(),
                    "", "", ""
                )
            }
        }
        et_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                Log.e("输入前确认执行该方法", "开始输入")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 输入字符改变
                Log.e("输入过程中执行该方法", "文字变化")
                // Reads the field rather than s, so the icon follows the text after the change.
                if (et_text.text.isEmpty()) {
                    clear_imagev.visibility = View.GONE
                } else {
                    clear_imagev.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {
                // 输入完毕
                Log.e("输入结束执行该方法", "输入结束")

            }
        })
        clear_imagev.setOnClickListener {
            // Clearing fires both watchers, which hide the icon and reset the counter to 0/limit.
            et_text.setText(null as String?)
        }
    }

    //最大字数
    private fun limitEdit(limit: Int, editText: EditText, textNum: TextView) {
        textNum.text = "${editText.text.toString().length}/$limit"
        // wordNum stores the text seen in onTextChanged so that afterTextChanged can compare its
        // length with the limit.
        editText.addTextChangedListener(object : TextWatcher {
            var selectionStart = 0
            var selectionEnd = 0
            private var wordNum: CharSequence? = null

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                wordNum = s
            }

            override fun afterTextChanged(s: Editable) {
                textNum.text = "${s.length}/$limit"
                selectionStart = editText.selectionStart
                selectionEnd = editText.selectionEnd
                // When over the limit, it deletes from one before the cursor to the selection end;
                // for example, typing a 21st character at the end with limit 20 removes range
                // 20..21, then writes s back into the field.
                if (wordNum!!.length > limit) {
                    s.delete(selectionStart - 1, selectionEnd)
                    val tempSelection = selectionEnd
                    editText.setText(s)
                    editText.setSelection(tempSelection)
                }
            }
        })
    }


    override fun setListener() {
    }

    override fun onEmpty() {
    }

    override fun onError() {

    }

    // Builds a new presenter bound to this activity each time it is called.
    override fun getMPresenter(): EditNickNameContract.Presenter = EditNickNamePresenter().apply {
        attachView(this@EditNickNameActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
