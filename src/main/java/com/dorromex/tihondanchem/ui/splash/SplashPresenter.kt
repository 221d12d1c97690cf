/*
 * Concrete splash presenter that adds nothing beyond the base presenter.
 */
package com.dorromex.tihondanchem.ui.splash

class SplashPresenter : SplashContract.Presenter() {

}
