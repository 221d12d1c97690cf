/*
 * Declares the settings screen's calls for changing online status and logging out, with one
 * success callback for each.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.setup

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class SetupContract {
    interface View : BaseView{
        fun onSetOnlineStatusSuccess(info: String)
        fun onLoginoutSuccess(info: String)
    }
    abstract class Presenter: BasePresent<View>(){
        abstract fun setOnlineStatus(type: Int)
        abstract fun loginout()
    }
}
