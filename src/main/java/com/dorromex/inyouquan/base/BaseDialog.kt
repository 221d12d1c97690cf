/*
 * Base for dialogs using the custom_dialog style. onCreate inflates the subclass layout, then
 * calls initLogic, setListener and processLogic in that order, so views exist before listeners are
 * attached.
 */
package com.dorromex.inyouquan.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import com.dorromex.tihondanchem.R

abstract class BaseDialog(mContext: Context) : Dialog(mContext, R.style.custom_dialog) {

    abstract fun getLayoutRes(): Int
    protected abstract fun setListener()
    protected abstract fun processLogic()
    protected abstract fun initLogic()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        initView()
    }

    private fun initView() {
        initLogic()
        setListener()
        processLogic()
    }
}
