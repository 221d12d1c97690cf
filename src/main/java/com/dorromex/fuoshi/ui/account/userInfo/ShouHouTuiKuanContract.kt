/*
 * Declares an empty view and presenter pair, so this screen uses only the BaseView and BasePresent
 * members.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class ShouHouTuiKuanContract {
    interface View : BaseView {

    }

    abstract class Presenter : BasePresent<View>() {
    }
}
