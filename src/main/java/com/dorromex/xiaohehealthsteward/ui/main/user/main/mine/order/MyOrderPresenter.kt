/*
 * Concrete presenter for the order screen; it adds no behaviour.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order

class MyOrderPresenter : MyOrderContract.Presenter() {

}
