/*
 * Presenter for WebActivity. It adds nothing to BasePresent.
 */
package com.dorromex.tihondanchem.ui.other.web

class WebPresent : WebContract.Present() {

}
