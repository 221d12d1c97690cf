/*
 * Shows and edits the user's invoice settings: invoice type, invoice title and tax number.
 * initLogic asks the presenter for data, and onGetDataSuccess fills the three text views and
 * caches the raw values. The type is changed in place through an options picker that sends all
 * three cached values to editMyInvoice. The title and tax number are edited in
 * EditNickNameActivity, which is started for a result. Each return from that screen and each
 * successful edit reloads the data.
 */
package com.dorromex.tihondanchem.ui.mine.faPiao

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.dorromex.fuoshi.ui.account.userInfo.EditNickNameActivity
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.lxj.xpopup.XPopup
import com.meiqia.meiqiasdk.util.MQIntentBuilder

class FaPiaoGuanLiActivity:BaseActivity<FaPiaoGuanLiContract.Presenter>(),FaPiaoGuanLiContract.View{

    /**
     * Until this runs, the three cached fields are empty strings, and any edit made before then
     * sends those empty values.
     */
    override fun onGetDataSuccess(bean: FaPiaoGuanLiBean) {
        findViewById<TextView>(R.id.tv_kaipiaoleixing).text = QTUtils.couponsType(mContext, bean.invoice_type)
        findViewById<TextView>(R.id.tv_kaipiaodanwei).text = bean.invoice_title
        findViewById<TextView>(R.id.tv_kaipiaoshuihao).text = bean.duty_paragraph
        invoice_type = bean.invoice_type
        invoice_title = bean.invoice_title
        duty_paragraph = bean.duty_paragraph
    }

    override fun getContext(): Context {
        return mContext
    }
    override fun getLayoutRes(): Int = R.layout.activity_mine_fapiaoguanli

    override fun useImmersionBar(): Boolean = true

    override fun processLogic() {

    }

    override fun initLogic() {
        var tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = resources.getString(R.string.fapiaoguanli)
        findViewById<ImageView>(R.id.image_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        mPresenter.getData()
    }

    override fun setListener() {
        //开票类型
        findViewById<LinearLayout>(R.id.fapiaoguanli_click_kaipiaoleixing).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                initCustomTypeOptionPicker(resources.getString(R.string.kaipiaoleixing))
            }
        })

        //开票单位
        findViewById<LinearLayout>(R.id.fapiaoguanli_click_kaipiaodanwei).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The current title goes in as textString to prefill the editor, along with the
                // cached invoice_type and duty_paragraph; the result returns under
                // EDIT_KAIPIAODANWEI.
                var  intentKaiPiaoDanWei = Intent(mContext,EditNickNameActivity::class.java)
                intentKaiPiaoDanWei.putExtra("titleName", resources.getString(R.string.kaipiaodanwei))
                val oldAddress = findViewById<TextView>(R.id.tv_kaipiaodanwei).text.toString()
                intentKaiPiaoDanWei.putExtra("textString", oldAddress)
                intentKaiPiaoDanWei.putExtra("placeText", resources.getString(R.string.qingshurukaipiaodanweimingcheng))

                intentKaiPiaoDanWei.putExtra("invoice_type",invoice_type)
                intentKaiPiaoDanWei.putExtra("duty_paragraph",duty_paragraph)
                startActivityForResult(intentKaiPiaoDanWei,EDIT_KAIPIAODANWEI)

            }
        })

        //税号
        findViewById<LinearLayout>(R.id.fapiaoguanli_click_shuihao).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // This works the same way as the title editor, but the tax number is the edited
                // text and invoice_type and invoice_title go alongside it.
                var intentKaiPiaoDanWei = Intent(mContext,EditNickNameActivity::class.java)
                intentKaiPiaoDanWei.putExtra("titleName", resources.getString(R.string.shuihao))
                val oldAddress = findViewById<TextView>(R.id.tv_kaipiaoshuihao).text.toString()
                intentKaiPiaoDanWei.putExtra("textString", oldAddress)
                intentKaiPiaoDanWei.putExtra("placeText", resources.getString(R.string.qingshurushuihao))

                intentKaiPiaoDanWei.putExtra("invoice_type",invoice_type)
                intentKaiPiaoDanWei.putExtra("invoice_title",invoice_title)
                startActivityForResult(intentKaiPiaoDanWei,EDIT_SHUIHAO)
            }
        })


        //联系客服
        findViewById<TextView>(R.id.fapiaoguanli_click_lianxikefu).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Type "2" takes the chat branch of getContactWay instead of the phone dialog.
                getContactWay("2")

            }
        })
    }

    /**
     * Posts with no parameters and chooses the channel from type. "1" shows the phone number in an
     * XDeleteTipPopup and opens the dialer on confirm. "2" opens the MQIntentBuilder chat screen,
     * and any other value only hides the loading view, which is hidden on both success and error.
     */
    override fun getContactWay(type: String){
        showLoading(mContext, resources.getString(R.string.qingshaohou))
        val params = HashMap<String, Any>()
        Net.post(mContext, UrlUtils.contactWay, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {

                hideLoading()
                val jsonMap = HashMap<String, Any>()
                // Expects data to be a Map; the entries are copied so the popup callbacks can read
                // phone later.
                jsonMap.putAll(data as Map<String, Any>)

                when(type){
                    "1"->{
                        val meiqiaPopView= XDeleteTipPopup(mContext,jsonMap.get("phone").toString(),object :XDeleteTipPopup.DialogDelegate{
                            override fun onSubmit() {
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:${jsonMap["phone"]}")
                                startActivity(intent)
                            }

                            override fun onCancel() {

                            }
                        })
                        XPopup.Builder(mContext).asCustom(meiqiaPopView).show()
                    }
                    "2"->{
                        val noreadIntent = MQIntentBuilder(mContext).build()
                        startActivity(noreadIntent)
                    }
                }


            }

            override fun onError(apiException: Throwable?) {
                hideLoading()
            }
        })
    }

    /**
     * Last values loaded from the server, or chosen in the picker in the case of invoice_type;
     * every editMyInvoice call takes them as its arguments.
     */
    var invoice_type = ""
    var invoice_title = ""
    var duty_paragraph = ""


    //    修改发票类型
    val EDIT_KAIPIAOLEIXING = 111
    //    修改开票单位
    val EDIT_KAIPIAODANWEI = 113
    //    修改税号
    val EDIT_SHUIHAO = 114


    /**
     * getData runs for every result, including cancelled ones and unknown request codes, so the
     * screen always re-reads the server state. The toasts appear only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.getData()
        when (requestCode) {

            EDIT_KAIPIAOLEIXING -> if (resultCode == Activity.RESULT_OK) {
                showToast("开票类型")
            }

            EDIT_KAIPIAODANWEI -> if (resultCode == Activity.RESULT_OK) {
                showToast("开票单位")
            }

            EDIT_SHUIHAO -> if (resultCode == Activity.RESULT_OK) {
                showToast("税号")

            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Creates the presenter and attaches this activity as its view.
     */
    override fun getMPresenter(): FaPiaoGuanLiContract.Presenter
        = FaPiaoGuanLiPresenter().apply { attachView(this@FaPiaoGuanLiActivity) }

    override fun onEmpty() {
    }
    override fun onError() {
    }

    /**
     * A successful edit reloads the data instead of patching the views, so the labels shown come
     * from the server.
     */
    override fun getEditMyInvoiceSuccess(info: String) {
        mPresenter.getData()
    }

    private fun initCustomTypeOptionPicker(titil: String) {//条件选择器初始化
        val pvNoLinkOptions: OptionsPickerView<String> = OptionsPickerBuilder(mContext, object : OnOptionsSelectListener {
            // options1 is the zero-based row and is stored as a one-based string, so the second
            // row (1) becomes "2". All three cached values then go to editMyInvoice, and typeIndex
            // keeps the row.
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                invoice_type = (options1+1).toString()
                mPresenter.editMyInvoice(invoice_type,invoice_title,duty_paragraph)
                typeIndex = options1
            }
        })
                .addOnCancelClickListener({ })
                .setTitleText(titil)
                .setTitleSize(16)
                .setTitleColor(resources.getColor(R.color.pickerview_title_text_color))
                .setCancelText(resources.getString(R.string.quxiao))
                .setSubCalSize(13)
                .setCancelColor(resources.getColor(R.color.pickerview_submit_text_user_color))
                .setSubmitText(resources.getString(R.string.queding))
                .setSubmitColor(resources.getColor(R.color.pickerview_submit_text_user_color))
                .setContentTextSize(16)
                .setTextColorCenter(resources.getColor(R.color.pickerview_center_text_color))
                .setLineSpacingMultiplier(2.5f)
                .setDividerColor(resources.getColor(R.color.pickerview_divider_color))
                .setSelectOptions(typeIndex)
                .setOutSideCancelable(false)
                .build<String>()


        // The picker is rebuilt on every tap but typeList is a field, so clearing it first keeps
        // the labels from repeating.
        typeList.clear()
        var listPeoples= QTUtils.couponsTypeList(mContext)
        typeList.addAll(listPeoples)

        pvNoLinkOptions.setPicker(typeList)

        pvNoLinkOptions.show()
    }

    /**
     * Starts at 0 and changes only through the picker, so the first opening preselects the first
     * row even when the loaded invoice_type differs.
     */
    var typeIndex = 0//当前已选择的开票类型


    var typeList = ArrayList<String>()


}
