/*
 * Shows the result screen after a payment and clears the purchase flow out of the back stack. Its
 * setup finishes any of the submit-order, cart submit-order, order-list and pay screens that are
 * reachable through their static instance() accessors, then fills in the amount passed in the
 * intent. Back closes the cart and order-list screens again before closing itself. The bottom
 * button replaces any open order list with a fresh one. The presenter carries no logic, so all
 * behavior lives in the activity.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.payResult

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.good.submitOrder.SubmitOrderActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.PayActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.MyOrderActivity

class PayResultActivity : BaseActivity<PayResultContract.Presenter>(), PayResultContract.View {
    /**
     * Replaced only when the intent carries payment_amount; otherwise this default is kept and the
     * amount view is left as laid out.
     */
    var payment_amount = "0.00"
    override fun getLayoutRes(): Int
        = R.layout.activity_pay_result
    override fun getContext(): Context
        = mContext

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (CarSubmitOrderActivity.instance() != null) {
            CarSubmitOrderActivity.instance()!!.finish()
        }
        if (MyOrderActivity.instance() != null) {
            MyOrderActivity.instance()!!.finish()
        }
        this@PayResultActivity.finish()
    }

    override fun onError() {}

    override fun onEmpty() {}

    override fun initLogic() {
        findViewById<TextView>(R.id.tv_title).text = mContext.resources.getString(R.string.zhifuchenggong)
        if (SubmitOrderActivity.instance() != null) {
            SubmitOrderActivity.instance()!!.finish()
        }
        if (CarSubmitOrderActivity.instance() != null) {
            CarSubmitOrderActivity.instance()!!.finish()
        }
        if (MyOrderActivity.instance() != null) {
            MyOrderActivity.instance()!!.finish()
        }
        if (PayActivity.instance() != null) {
            PayActivity.instance()!!.finish()
        }
        if (intent.hasExtra("payment_amount")) {
            // String.valueOf turns a null extra into the text "null", so a present-but-null extra
            // still displays something instead of throwing.
            payment_amount = java.lang.String.valueOf(intent.getStringExtra("payment_amount"))
            findViewById<TextView>(R.id.tv_payment_amount).text = payment_amount
        }
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
    }

    override fun setListener() {
        // The existing order list is finished first so the one started below is not stacked over
        // an older copy.
        findViewById<LinearLayout>(R.id.ll_submit).setOnClickListener {
            if (CarSubmitOrderActivity.instance() != null) {
                CarSubmitOrderActivity.instance()!!.finish()
            }
            if (MyOrderActivity.instance() != null) {
                MyOrderActivity.instance()!!.finish()
            }
            val intent = Intent(mContext, MyOrderActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun processLogic() {}
    override fun getMPresenter(): PayResultContract.Presenter {
        val presenter = PayResultPresenter()
        presenter.attachView(this)
        return presenter
    }
}
