/*
 * Shows the data loaded for one order and lets the user enlarge its images or reach support.
 * initLogic reads the "order_id" extra and asks the presenter to load it. The presenter then calls
 * getFaPiaoInfoSuccess, which fills the text views, stores invoice_img in imageURL and shows
 * sections by invoice_type. The two lateinit adapters are created in initLogic and must exist
 * before that callback runs. The contact button goes through getContactWay, which posts to
 * UrlUtils.contactWay and acts on the response.
 */
package com.dorromex.tihondanchem.ui.mine.faPiao

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.tihondanchem.widget.LookBigImagePopup
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.lxj.xpopup.XPopup
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import kotlinx.android.synthetic.main.activity_mine_chakanfapiao.*

/**
 * 查看发票
 */
class ChaKanFaPiaoActivity : BaseActivity<ChaKanFaPiaoContract.Presenter>(), ChaKanFaPiaoContract.View{

    // Set from bean.invoice_img in getFaPiaoInfoSuccess; both image click listeners read it at tap
    // time, so they always show the latest loaded value.
    var imageURL:String=""
    override fun getContext(): Context {
        return mContext; }

    override fun getLayoutRes(): Int {
        return R.layout.activity_mine_chakanfapiao
    }


    override fun useImmersionBar(): Boolean {
        return true
    }
    override fun initLogic() {
        tv_title.text= getResources().getString(R.string.chakanfapiao)
        image_back.setOnClickListener {
            finish()
        }
        // With no "order_id" extra no request is sent, and the views keep their layout defaults.
        if(intent.hasExtra("order_id")){
            intent.getStringExtra("order_id")?.let {
                mPresenter.getFaPiaoInfo(it)
            }
        }
        // The "2" branch of getFaPiaoInfoSuccess writes to both adapters, so they must be assigned
        // before that callback can arrive.
        adapter= ChaKanFaPiaoGoodsAdapter()
        recycler_view.layoutManager=LinearLayoutManager(mContext)
        recycler_view.adapter=adapter
        recycler_view.clearFocus()
        recycler_view.setFocusable(false)

        adapterImage= ChaKanFaPiaoImagesAdapter()
        recycler_image_view.layoutManager=LinearLayoutManager(mContext)
        recycler_image_view.adapter=adapterImage
        recycler_image_view.clearFocus()
        recycler_image_view.setFocusable(false)
    }

    override fun setListener() {

        // The lambda reads imageURL when tapped, not when the listener is set, so it follows the
        // most recent load; the empty onCancel means dismissing does nothing.
        img_shangyefapiao.setOnClickListener {
            XPopup.Builder(mContext)
                .asCustom(
                    LookBigImagePopup(mContext,imageURL,object : LookBigImagePopup.DismissDelegate{
                        override fun onCancel() {

                        }

                    }))
                .show()
        }

        fapiaoguanli_click_fapiaotupian.setOnClickListener {
            XPopup.Builder(mContext)
                .asCustom(
                    LookBigImagePopup(mContext,imageURL,object : LookBigImagePopup.DismissDelegate{
                        override fun onCancel() {

                        }

                    }))
                .show()
        }
        // Type "2" takes the branch of getContactWay that opens the MQIntentBuilder intent; "1"
        // would show the phone prompt instead.
        fapiaoguanli_click_lianxikefu.setOnClickListener {
            getContactWay("2")
        }
    }

    override fun getFaPiaoInfoSuccess(bean: FaPiaoGuanLiBean) {
        tv_chakan_kaipiaodanwei.text=bean.invoice_title
        tv_chakan_kaipiaoshuihao.text=bean.duty_paragraph
        tv_chakan_kaipiaoshijian.text=bean.invoice_add_time
        imageURL=bean.invoice_img

        // Only "1" and "2" are handled; any other value leaves every section at its layout default
        // and the type text unset.
        when(bean.invoice_type){
            "1"->{
                ll_putong.visibility=View.VISIBLE
                tv_chakan_kaipiaoleixing.text=getResources().getString(R.string.putongfapiao)
                ImageLoader.loadImage(mContext,fapiaoguanli_click_fapiaotupian,bean.invoice_img)
                // For type "1" the time row is hidden in both cases; only the image section
                // depends on whether invoice_img is non-empty.
                if(bean.invoice_img.length!=0){
                    ll_chakanziliao.visibility=View.VISIBLE
                    ll_kaipiaoshijian.visibility=View.GONE
                }else{
                    ll_chakanziliao.visibility=View.GONE
                    ll_kaipiaoshijian.visibility=View.GONE
                }
            }
            "2"->{
                ll_shangye.visibility=View.VISIBLE
                tv_chakan_kaipiaoleixing.text=getResources().getString(R.string.shangyefapiao)
                ImageLoader.loadImage(mContext,img_shangyefapiao,bean.invoice_img)
                tv_qitapiaojushuoming.text=bean.invoice_memo
                adapterImage.setNewData(bean.invoice_other_img)
                adapter.setNewData(bean.item)

                // The listener closes over this bean, so position indexes bean.item; each new
                // callback replaces the listener with one bound to the newer bean.
                adapter.setOnItemClickListener { adapter, view, position ->
                    var intent=Intent(mContext,GoodDetailActivity::class.java)
                    intent.putExtra("item_id",bean.item[position].item_id)
                    startActivity(intent)
                }
                adapterImage.setOnItemClickListener { adapter, view, position ->
                    XPopup.Builder(mContext)
                        .asCustom(
                            LookBigImagePopup(mContext,bean.invoice_other_img[position],object : LookBigImagePopup.DismissDelegate{
                                override fun onCancel() {
                                    showToast(getResources().getString(R.string.quxiao))
                                }

                            }))
                        .show()
                }
                if(bean.invoice_img.length==0){
                    ll_shangyefapiao.visibility=View.GONE
                }else{
                    ll_shangyefapiao.visibility=View.VISIBLE
                }

                if(bean.invoice_other_img.size==0){
                    ll_qitapiaoju.visibility=View.GONE
                }else{
                    ll_qitapiaoju.visibility=View.VISIBLE
                }

                // The time row shows if either image source exists; for example, an empty
                // invoice_img with two other images hides ll_shangyefapiao but shows ll_qitapiaoju
                // and ll_kaipiaoshijian.
                if(bean.invoice_img.length==0&&bean.invoice_other_img.size==0){
                    ll_kaipiaoshijian.visibility=View.GONE
                }else{
                    ll_kaipiaoshijian.visibility=View.VISIBLE
                }

            }
        }

    }
    lateinit var adapter:ChaKanFaPiaoGoodsAdapter
    lateinit var adapterImage:ChaKanFaPiaoImagesAdapter
    override fun processLogic() {

    }
    // The request carries an empty parameter map; type is only used after the response arrives, to
    // pick between the dial prompt and the chat intent.
    override fun getContactWay(type: String) {
        showLoading(mContext,getResources().getString(R.string.qingshaohou))
        var map=HashMap<String,Any>()
        Net.post(mContext, UrlUtils.contactWay, map,object :Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                hideLoading()
                var map=HashMap<String,Any>()
                // The cast expects data to be a Map; its entries are copied so "phone" can be
                // looked up later inside the popup callback.
                map.putAll(data as Map<String, Any>)
                when(type){
                    "1"->{
                        XPopup.Builder(mContext)
                            .asCustom(
                                XDeleteTipPopup(mContext,map["phone"].toString(),object : XDeleteTipPopup.DialogDelegate{
                                    override fun onCancel() {

                                    }

                                    override fun onSubmit() {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // but does not place the call.
                                        val intent = Intent(Intent.ACTION_DIAL)
                                        val data = Uri.parse("tel:" + map["phone"].toString())
                                        intent.data = data
                                        startActivity(intent)
                                    }

                                }))
                            .show()
                    }
                    "2"->{
                        var intent = MQIntentBuilder(mContext).build()
                        startActivity(intent)
                    }
                }




            }

            // A failure only hides the loading indicator; no message is shown and nothing else
            // happens.
            override fun onError(apiException: Throwable?) {
                hideLoading()
            }

        })
    }

    override fun onError() {

    }

    override fun onEmpty() {

    }

    override fun getMPresenter(): ChaKanFaPiaoContract.Presenter {
        // Each call builds a new presenter and attaches this activity as its view.
        var presenter=ChaKanFaPiaoPresenter()
        presenter.attachView(this)
        return presenter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
