/*
 * Presenter base holding a nullable view: attachView sets it, detachView cancels OkGo requests
 * tagged with it and then clears it, and checkViewAttached throws while no view is set.
 */
package com.dorromex.tihondanchem.base

import android.content.Context
import com.lzy.okgo.OkGo

open class BaseKPresenter<V : IBaseView> constructor(val mContext: Context) : IPresenter<V> {
    var mRootView: V? = null
        private set

    override fun attachView(mRootView: V) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        // This must run before nulling, because the view object itself is the request tag.
        OkGo.getInstance().cancelTag(mRootView)
        mRootView = null
    }

    /**
     * View是否绑定
     */
    private val isViewAttached: Boolean
        get() = mRootView != null

    /**
     * View检查是否绑定异常
     */
    fun checkViewAttached() {
        if (!isViewAttached) {
            throw MvpViewNotAttachedException()
        }
    }

    private class MvpViewNotAttachedException internal constructor() : RuntimeException(
            "Please call IPresenter.attachView(IBaseView) before" + " requesting data to the IPresenter")


}
