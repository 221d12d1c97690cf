/*
 * Concrete detail presenter that adds no behaviour to its contract.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.detail

class DetailPresenter : DetailContract.Presenter() {
}
