/*
 * Presenter base that takes its Context and view from the attached BaseView; on detach, it cancels
 * OkGo requests tagged with that view and then clears the view.
 */
package com.dorromex.tihondanchem.base

import android.content.Context
import com.lzy.okgo.OkGo

abstract class BasePresent<V : BaseView> {
    var mView: V? = null
    var mContext: Context? = null

    open fun attachView(view: V) {
        mContext = view.getContext()
        mView = view

    }

    open fun detachView() {
        OkGo.getInstance().cancelTag(mView)
        mView = null
    }

}
