/*
 * Shows a centered popup with one text field, captioned with title and prefilled with str. The
 * title also picks the keyboard type and adds a 16-character cap with a live counter through
 * limitEdit; other titles get neither. Submit rejects blank input with a toast, otherwise
 * dismisses the popup and hands the trimmed text to delegate.onSubmit; cancel only dismisses.
 */
package com.dorromex.tihondanchem.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.xpo_input.view.*

/**
 * 描述：带输入框的弹窗
 */

@SuppressLint("ViewConstructor")
class XInputPopup(
    context: Context,
    var title: String,
    var str: String,
    var delegate: DialogDelegate
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.xpo_input
    }

    override fun initPopupContent() {
        super.initPopupContent()
        tv_content.text = title
        et_text.setText(str)

        // Matching is on the exact caption string, so any other title keeps the layout's default
        // input type and gets no counter.
        when (title) {
            "QQ" -> {
                et_text.inputType = InputType.TYPE_CLASS_NUMBER
                limitEdit(16, et_text, tv_limit)
            }
            "客服电话" -> {
                et_text.inputType = InputType.TYPE_CLASS_NUMBER
                limitEdit(16, et_text, tv_limit)
            }
            "银行开户行" -> {
                et_text.inputType = InputType.TYPE_CLASS_TEXT
                limitEdit(16, et_text, tv_limit)
            }
            "开户人姓名" -> {
                et_text.inputType = InputType.TYPE_CLASS_TEXT
                limitEdit(16, et_text, tv_limit)
            }
            "银行卡号" -> {
                et_text.inputType = InputType.TYPE_CLASS_NUMBER
                limitEdit(16, et_text, tv_limit)
            }
            "店铺名称" -> {
                et_text.inputType = InputType.TYPE_CLASS_TEXT
                limitEdit(16, et_text, tv_limit)
            }
        }

        tv_submit.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // Trimming first means input of only spaces counts as empty, and the popup stays
                // open.
                if (et_text.text.toString().trim().isEmpty()){
                    ToastUtils.showShort("输入不能为空")
                    return
                }

                dismiss()
                // The text is trimmed again here, e.g. " 123 " arrives as "123".
                delegate.onSubmit(et_text.text.toString().trim())
            }
        })

        tv_cancel.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
    }

    // The caller implements this and receives the trimmed, non-empty text when submit is pressed.
    interface DialogDelegate{
        fun onSubmit(str: String)
        fun onCancel()
    }


    /**
     * 限制EditText的字数并显示在TextView中
     */
    private fun limitEdit(count: Int, editText: EditText, textView: TextView) {
        //设置初始字数
        textView.text = "${str.length}/${count}"
        //对编辑框进行监听
        editText.addTextChangedListener(object : TextWatcher {
            // Set in onTextChanged, which runs before afterTextChanged for the same edit, so the
            // length check below sees the newest text.
            private var wordNum: CharSequence? = null// 记录输入框输入字符串原长度
            private var selectionStart = 0
            private var selectionEnd = 0
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                wordNum = s
            }

            /**
             * 每次输入编辑框 都会触发此方法
             */
            override fun afterTextChanged(s: Editable) {
                // Shows length over cap, e.g. 17/16 for a moment, until the edits below re-enter
                // this watcher and write 16/16.
                textView.text = "${s.length}/${count}"
                //EditText的光标
                selectionStart = editText.selectionStart
                // Deleting from selectionStart - 1 to selectionEnd removes the character before
                // the cursor, e.g. typing a 17th character at the end puts the cursor at 17 and
                // deletes the range 16..17.
                selectionEnd = editText.selectionEnd
                //开始判断字符串长度
                if (wordNum!!.length > count) {
                    //删除多出来的字符串
                    s.delete(selectionStart - 1, selectionEnd)
                    // Saved before setText, which moves the cursor.
                    val tempSelection = selectionEnd
                    //更新editText的字符串内容
                    editText.setText(s)
                    // On the re-entered passes the length is within the cap, so no further delete
                    // happens.
                    editText.setSelection(tempSelection)
                }
            }
        })
    }
}
