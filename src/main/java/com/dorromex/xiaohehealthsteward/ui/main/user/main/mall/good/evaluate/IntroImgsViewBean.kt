/*
 * Holds a single images string, which is empty by default.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate

class IntroImgsViewBean {
    var images = ""
}
