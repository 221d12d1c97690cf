/*
 * Runs the feedback screen: the user types up to 200 characters while a counter tracks the length,
 * and submit hands non-blank text to an attached SuggestPresenter. The presenter posts the text
 * and calls back onAdviceSuccess, which shows the returned message and closes the screen.
 * initLogic wires the title, back and submit, setListener opens the keyboard on background taps,
 * and processLogic installs the length limit.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.setup.suggest

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import kotlinx.android.synthetic.main.activity_suggest.*

class SuggestActivity : BaseActivity<SuggestContract.Presenter>(), SuggestContract.View {
    override fun onAdviceSuccess(info: String) {
        ToastUtils.showShort(info)
        finish()
    }

    override fun getContext(): Context {
        return mContext;
    }

    override fun initLogic() {
        tv_title.text = resources.getString(R.string.yijianfankui)
        image_back.setOnClickListener {
            finish()
        }
        tijiao_btn.setOnClickListener {
            // Only the trimmed text is checked, so whitespace-only input is rejected, while the
            // call below sends the original untrimmed text.
            if (et_text.text.toString().trim().isEmpty()) {
                ToastUtils.showShort(resources.getString(R.string.shuruneirongbunengweikong))
                return@setOnClickListener
            }
            mPresenter.advice(et_text.text.toString())
        }
    }

    /**
     * 显示键盘
     */
    private fun showSoftInputFromWindow(editText: EditText) {
        // Both focus flags are set before requestFocus so the field can take focus; showSoftInput
        // then asks the input method to show the keyboard for it.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val imm: InputMethodManager = editText.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    override fun setListener() {
        ll_bg.setOnClickListener {
            showSoftInputFromWindow(et_text)
        }
    }


    override fun processLogic() {
        limitEdit(200, et_text, tv_limit)
    }

    override fun getMPresenter(): SuggestContract.Presenter {
        return SuggestPresenter().apply { attachView(this@SuggestActivity) }
    }

    private fun limitEdit(wordCount: Int, editText: EditText, tvCount: TextView) {

        // Shows the starting count, for example "0/200" for an empty field, before any edit fires
        // the watcher.
        tvCount.setText((editText.text.toString().length).toString() + "/" + wordCount)

        editText.addTextChangedListener(object : TextWatcher {
            private var wordNum: CharSequence? = null
            private var selectionStart: Int = 0
            private var selectionEnd: Int = 0

            // Keeps the latest text so afterTextChanged, which follows for the same edit, can
            // compare its length with the limit.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                wordNum = s
            }

            override fun afterTextChanged(s: Editable) {
                tvCount.text = s.length.toString() + "/" + wordCount
                selectionStart = editText.selectionStart
                selectionEnd = editText.selectionEnd
                // Past the limit, one character before the cursor is removed: typing a 201st
                // character with the cursor at 201 deletes the range 200 to 201, leaving 200.
                if (wordNum!!.length > wordCount) {
                    s.delete(selectionStart - 1, selectionEnd)
                    // setText re-enters this watcher, so keep the cursor position first
                    val tempSelection = selectionEnd
                    editText.setText(s)
                    editText.setSelection(tempSelection)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
        })
    }

    override fun onError() {
    }

    override fun onEmpty() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_suggest
    }
}
