/*
 * Declares the empty view and presenter types that WebActivity and WebPresent build on.
 */
package com.dorromex.tihondanchem.ui.other.web

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class WebContract {
     interface View: BaseView {

     }

    abstract class Present: BasePresent<View>() {

    }
}
