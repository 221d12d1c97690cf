/*
 * Contract for a presenter that binds to and releases a view of type V.
 */
package com.dorromex.tihondanchem.base

interface IPresenter<in V : IBaseView> {

    fun attachView(mRootView: V)

    fun detachView()

}
