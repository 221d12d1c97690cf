/*
 * Adds no behaviour to the contract presenter. The activity creates it and attaches itself.
 */
package com.dorromex.fuoshi.ui.account.userInfo

class ShouHouTuiKuanPresenter : ShouHouTuiKuanContract.Presenter() {

}
