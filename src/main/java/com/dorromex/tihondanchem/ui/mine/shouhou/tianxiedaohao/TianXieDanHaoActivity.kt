/*
 * Screen for entering the carrier and tracking number for an after-sales request. On start,
 * initLogic asks the presenter for carrier names. onExpressListSuccess stores them and reveals the
 * carrier row. Tapping that row opens a popup that writes the chosen name into tv_kuaidi_name.
 * Submit checks that a carrier and a number are present, reads the "rid" extra, and sends all
 * three. onExpressNumSuccess then shows the server message and closes the screen.
 */
package com.dorromex.tihondanchem.ui.mine.shouhou.tianxiedaohao

import android.content.Context
import android.view.View
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.mine.order.refundService.detail.expressNum.TextBean
import com.dorromex.tihondanchem.ui.mine.shouhou.tianxiedanhao.TianXieDanHaoContract
import com.dorromex.tihondanchem.widget.dialog.SelectTextToDialog
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_order_list_tianxiebianhao.*

/**
 * 填写物流编号
 */
class TianXieDanHaoActivity : BaseActivity<TianXieDanHaoContract.Presenter>(), TianXieDanHaoContract.View {

    // Shared with the selection popup, whose onSelect position indexes straight into this list, so
    // its order must match what the popup shows.
    var expressList: ArrayList<TextBean> = ArrayList()

    override fun onExpressListSuccess(list: List<String?>) {
        // Cleared first so a repeated load replaces entries instead of appending duplicates.
        expressList.clear()
        for (value in list) {
            // A null name becomes an empty entry, so positions stay aligned with the server list.
            var bean: TextBean = TextBean(value ?: "", "")
            expressList.add(bean)
        }
        // The carrier picker only becomes visible once names have arrived.
        ll_kuaidiview.visibility = View.VISIBLE
    }

    /**
     * 提交
     */
    override fun onExpressNumSuccess(info: String) {
        showToast(info)
        finish()
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_list_tianxiebianhao
    }

    override fun onEmpty() {
    }

    override fun onError() {
    }

    override fun initLogic() {
        tv_title.text = mContext.getResources().getString(R.string.tianxiebianhao)
        image_back.setOnClickListener {
            finish()
        }
        // Loads the carrier names that fill expressList through onExpressListSuccess.
        getMPresenter().getExpressList()
    }

    override fun setListener() {
        click_kuaidi.setOnClickListener {
            // The loading indicator shown here is hidden by the delegate's onShow or
            // onDismissDialog.
            showDialog()
            XPopup.Builder(mContext)
                    .asCustom(SelectTextToDialog(mContext, tv_kuaidi_name.text.toString(), expressList, 0,
                            object : SelectTextToDialog.SelectTextToDialogDelegate {
                                override fun onShow() {
                                    hideDialog()
                                }

                                override fun onDismissDialog() {
                                    hideDialog()
                                }


                                override fun onSelect(position: Int) {
                                    tv_kuaidi_name.text = expressList[position].text
                                }
                            })).show()
        }
        tv_submit.setOnClickListener {
            // The name is only set through onSelect, so an empty field blocks submission with a
            // prompt.
            val length = tv_kuaidi_name.text.length
            if (length == 0) {
                val xuanzewuliu = mContext.getResources().getString(R.string.xuanzewuliu)
                showToast(xuanzewuliu)
                return@setOnClickListener
            }
            var text = et_text.text.toString()
            // A blank or whitespace-only number is rejected, and the field's own hint is used as
            // the toast text.
            if (text.trim().isEmpty()) {
                var s = et_text.hint.toString()
                showToast(s.trim())
                return@setOnClickListener
            }
            // Without the "rid" extra the click does nothing and shows no message.
            var rid = intent.getStringExtra("rid");
            if (rid != null) {
                getMPresenter().getExpressNum(rid, tv_kuaidi_name.text.toString(), et_text.text.toString().trim())
            }
        }
    }

    override fun processLogic() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun getMPresenter(): TianXieDanHaoContract.Presenter {
        // Each call builds a fresh presenter attached to this activity, so the list load and the
        // submit run on separate instances.
        return TianXieDanHaoPresenter().apply { attachView(this@TianXieDanHaoActivity) }
    }
}
