/*
 * Presenter for the search screen; it adds nothing to its base.
 */
package com.dorromex.tihondanchem.ui.good.goodSearch

class SearchPresenter : SearchContract.Presenter() {

}
