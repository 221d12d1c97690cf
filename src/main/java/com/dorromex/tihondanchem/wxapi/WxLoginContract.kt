/*
 * Declares the WeChat login view interface, built on BaseView, and an empty abstract presenter.
 */
package com.dorromex.tihondanchem.wxapi

import com.dorromex.tihondanchem.base.BaseView

class WxLoginContract {
    interface View : BaseView

    abstract class Presenter
}
