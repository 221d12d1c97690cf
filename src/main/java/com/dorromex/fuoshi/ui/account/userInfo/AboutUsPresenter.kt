/*
 * Concrete presenter adding no members; AboutUsActivity creates and attaches it.
 */
package com.dorromex.fuoshi.ui.account.userInfo

class AboutUsPresenter : AboutUsContract.Presenter(){
}
