/*
 * Concrete presenter for WeChat login, with no behaviour beyond its empty base.
 */
package com.dorromex.tihondanchem.wxapi

class WxLoginPresenter : WxLoginContract.Presenter()
