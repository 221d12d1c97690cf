/*
 * Lets the user pick a courier and enter a tracking number for the refund record whose id arrives
 * as the "rid" intent extra. processLogic stores that id. Tapping ll_expressList asks the
 * presenter for courier names, and onExpressListSuccess shows them in a popup picker that sets
 * e_name. Tapping submit checks the inputs and sends rid, e_name and the trimmed number through
 * the presenter. onExpressNumSuccess shows the server message and closes the screen.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService.detail.expressNum

import android.content.Context

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.mine.order.refundService.detail.expressNum.TextBean
import com.dorromex.tihondanchem.widget.dialog.SelectTextToDialog
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_express_num.*

class ExpressNumActivity :BaseActivity<ExpressNumContract.Presenter>(), ExpressNumContract.View{
    // Stays empty unless processLogic finds the "rid" extra; it is sent as-is either way.
    var rid=""
    // Rebuilt on each list fetch, so a dialog position indexes straight into it.
    var expressList=ArrayList<TextBean>()
    // An empty value means no courier has been chosen yet, and submit is refused.
    var e_name=""
    override fun getMPresenter(): ExpressNumContract.Presenter {
        // The presenter is attached to this activity as soon as it is created, so its callbacks
        // reach this screen.
        return ExpressNumPresenter().apply { this.attachView(this@ExpressNumActivity) }
    }

    override fun initLogic() {
        tv_title.text=resources.getString(R.string.wuliuxinxi)
        image_back.setOnClickListener {
            finish()
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun getLayoutRes(): Int {
       return R.layout.activity_express_num
    }

    override fun onEmpty() {
    }

    override fun onError() {
    }

    override fun setListener() {
        tv_submit.setOnClickListener {
            // The courier is checked before the number, so only the first failing check shows a
            // toast.
            if(e_name.length==0){
                showToast(resources.getString(R.string.xuanzewuliu));
            }else{
                if(et_delivery_sn.text.toString().trim().length==0){
                    // The field's hint text doubles as the error message.
                    showToast(et_delivery_sn.hint.toString().trim())
                }else{
                    // The number goes out trimmed, so " SF123 " is sent as "SF123".
                    mPresenter.expressNum(rid,e_name,et_delivery_sn.text.toString().trim())
                }

            }
        }
        ll_expressList.setOnClickListener {
            // Every tap fetches the list again and opens a new picker.
            mPresenter.expressList()
        }
    }

    override fun processLogic() {
        if(intent.hasExtra("rid")){
            // toString turns a null extra into the text "null".
            rid=intent.getStringExtra("rid").toString()
        }
    }

    override fun onExpressListSuccess(list: List<String>) {
        // Clearing first keeps repeated taps from piling up duplicate entries.
        expressList.clear()
        for(i in list){
            expressList.add(TextBean(i,"") )
        }
        XPopup.Builder(mContext).asCustom(SelectTextToDialog(mContext,e_name,expressList,0,object: SelectTextToDialog.SelectTextToDialogDelegate{
            override fun onDismissDialog() {

            }

            override fun onSelect(position: Int) {
                // The selection is kept in e_name for submit and also shown in tv_name.
                e_name=expressList.get(position).text
                tv_name.text=e_name
            }

            override fun onShow() {
            }

        })).show()
    }

    override fun onExpressNumSuccess(info: String) {
        showToast(info)
        finish()
    }

}
