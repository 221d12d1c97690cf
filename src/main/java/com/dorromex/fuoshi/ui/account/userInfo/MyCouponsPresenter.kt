/*
 * Presenter for the coupons contract, with nothing beyond what `BasePresent` provides.
 */
package com.dorromex.fuoshi.ui.account.userInfo

class MyCouponsPresenter : MyCouponsContract.Presenter()
