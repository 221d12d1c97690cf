/*
 * Lets the user apply for an after-sales refund on an order, or on one item of it, with a text
 * reason, an optional message and up to 9 photos. The order and item ids come from the intent, and
 * the presenter's order detail fills the item list. On submit, each picked photo is uploaded
 * through OSSUtils. The upload callbacks post messages to handler, which joins the returned URLs
 * with "|" and calls addOrderReturn once every upload has succeeded. With no photos, the request
 * goes out at once. selectList holds the picked media and selectBeanList the grid tiles, and the
 * two share indices.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.util.EtInputFilters
import com.dorromex.tihondanchem.util.oss.OSSUtils
import com.dorromex.tihondanchem.util.oss.ProgressCallback
import com.dorromex.tihondanchem.util.oss.Upload
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.OrderItemBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.detail.MyOrderDetailBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList.RefundListBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia

class ApplyRefundActivity : BaseActivity<ApplyRefundContract.Presenter>(),ApplyRefundContract.View {

    override fun getContext(): Context {
        return mContext
    }
    /**
     * Builds an ApplyRefundPresenter on each call and attaches this activity as its view, so the
     * presenter's results arrive in onOrderDetailSuccess, onAddOrderReturnSuccess and onFail.
     */
    override fun getMPresenter(): ApplyRefundContract.Presenter {
        return ApplyRefundPresenter().apply { attachView(this@ApplyRefundActivity) }
    }

    /**
     * Counts upload successes in the current submit. Each submit resets it to 0, and handler
     * compares it with selectList.size.
     */
    var count=0
    /**
     * Set when an upload fails so that later progress messages do not reopen the loading dialog.
     * Each submit clears it.
     */
    var uploadFailed=false
    lateinit var applyRefundOrderItemKidAdapter:ApplyRefundOrderItemKidAdapter
    lateinit var goodItem: RefundListBean

    /**
     * Read from the intent. Only "1" lets the service-type row open the refund-type picker; with
     * any other value refund_type stays at 1.
     */
    var jumpType="0"
    var goodList=ArrayList<OrderItemBean>()
    var buyer_msg: String = ""
    var reason: String = ""
    var order_id: String= ""
    var order_item_id: String= ""
    /**
     * Media returned by the picture selector. Index i here matches tile i in selectBeanList, and
     * the delete handler relies on that to remove both entries at one position.
     */
    var selectList= ArrayList<LocalMedia>()
    /**
     * Grid tiles: one per photo in selectList order, then, while there is room, one last tile with
     * is_add set that opens the picker.
     */
    var selectBeanList=ArrayList<SelectBean>()
    /**
     * Uploaded URLs joined with "|". It stays empty when no photo is attached, and is sent that
     * way.
     */
    var images= ""
    /**
     * Sent as a string. The picker sets it to the chosen index plus 1, so the first option gives 1
     * and the second gives 2.
     */
    var refund_type=1

    override fun getLayoutRes(): Int {
        return R.layout.activity_apply_refund
    }

    override fun onEmpty() {
    }

    override fun onError() {
    }

    override fun initLogic() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        var mTitle = findViewById<TextView>(R.id.tv_title)
        mTitle.text= resources.getString(R.string.shenqingtuikuan)
        findViewById<View>(R.id.navigation_line).visibility=View.VISIBLE

        applyRefundOrderItemKidAdapter= ApplyRefundOrderItemKidAdapter()
        // Vertical scrolling is turned off for the item list.
        findViewById<RecyclerView>(R.id.recycler_view_good).layoutManager=object :LinearLayoutManager(mContext,RecyclerView.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view_good).adapter=applyRefundOrderItemKidAdapter
        // Clearing focus and making the list non-focusable keeps it from taking focus.
        findViewById<RecyclerView>(R.id.recycler_view_good).clearFocus()
        findViewById<RecyclerView>(R.id.recycler_view_good).isFocusable=false


        // Order detail is only requested when an order id is passed; its result is handled in
        // onOrderDetailSuccess.
        if(intent.hasExtra("order_id")){
            order_id="${intent.getStringExtra("order_id")}"
            mPresenter.getOrderDetail(order_id)
        }
        // When no item id is passed, order_item_id stays empty and onOrderDetailSuccess shows
        // every item of the order.
        if(intent.hasExtra("order_item_id")){
            order_item_id="${intent.getStringExtra("order_item_id")}"
        }

        if(intent.hasExtra("jumpType")){

            jumpType="${intent.getStringExtra("jumpType")}"

            when(jumpType){
                "0"->{
                }

                "1"->{
                    findViewById<LinearLayout>(R.id.ll_service_type).setOnClickListener {
                        initCustomOptionPicker()
                    }

                }
            }
        }

    }

    override fun processLogic() {
        // Added in this order so that picker index 0 maps to refund_type 1 and index 1 maps to 2.
        refund_type_list.add(resources.getString(R.string.jintuikuan))
        refund_type_list.add(resources.getString(R.string.tuihuotuikuan))

        //限制表情
        EtInputFilters.setEmojiFilter(findViewById<EditText>(R.id.et_reason))
        EtInputFilters.setEmojiFilter(findViewById<EditText>(R.id.et_content))


        // The grid starts with a single add tile and no photos.
        val selectBean = SelectBean()
        selectBean.is_add = true
        selectBeanList.add(selectBean)

        photoAdapter = PhotoAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(mContext, 4)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(GridSpacingItemDecoration(4, 10, false))
        findViewById<RecyclerView>(R.id.recycler_view).adapter = photoAdapter
        photoAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.im_delete -> {
                        // Removes the photo and its tile at the same position. If the last tile is
                        // then a photo, the grid had been full with no add tile, so one is
                        // appended. For example, deleting from 9 photos leaves 8 photo tiles plus
                        // a new add tile.
                        selectList.removeAt(position)
                        selectBeanList.removeAt(position)
                        if (!selectBeanList.last().is_add) {
                            val bean = SelectBean()
                            bean.is_add = true
                            selectBeanList.add(bean)
                        }
                        photoAdapter.setNewData(selectBeanList)
                    }
                    R.id.im_add_photo -> {
                        // Opens the multi-picker with the current selection, a limit of 9 and
                        // request code 400, which onActivityResult matches.
                        Upload.uploadMorePhoto(mContext, selectList, 9, 400)
                    }
                }
            }
        })
        photoAdapter.setNewData(selectBeanList)
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. Upload
     * callbacks post here so that count, images and the dialogs change on that thread. what 0
     * carries an ImageBean for a success, 1 marks progress and 2 marks a failure.
     */
    var handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what){
                0 -> {
                    val bean=msg.obj as ImageBean
                    images=images+bean.url+"|"
                    // Counted here, on the main thread, as each success arrives, so this branch
                    // runs on the last success only, after every URL has been joined.
                    if(++count==selectList.size){
                        Log.e("images",images)
                        // Drops the trailing separator, so "a|b|" becomes "a|b".
                        images=images.subSequence(0,images.length-1).toString()
                        mPresenter.addOrderReturn(order_id,order_item_id,refund_type.toString(),reason,buyer_msg,images)
                    }

                }

                // Every progress callback shows the loading dialog again, until an upload fails.
                1->{
                    if (!uploadFailed) showLoading(mContext,resources.getString(R.string.jiazaizhong))
                }
                // A failed upload ends the submit: the request is not sent and the user is told.
                2->{
                    uploadFailed=true
                    hideLoading()
                    showToast(resources.getString(R.string.tupianshanchuanshibai))
                }
            }
        }
    }


    override fun setListener() {
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // et_content must be non-blank and is sent as reason. et_reason may be empty and is
            // sent as buyer_msg.
            if(findViewById<EditText>(R.id.et_content).text.toString().trim().isEmpty()){
               showToast(resources.getString(R.string.qingtianxieshouhouyuanyin))
                return@setOnClickListener
            }
            reason= findViewById<EditText>(R.id.et_content).text.toString().trim()
            buyer_msg= findViewById<EditText>(R.id.et_reason).text.toString().trim()
            // Resets the per-submit state so that a retry after a failed upload starts from a
            // count of 0 with no URLs.
            count=0
            images=""
            uploadFailed=false

            showLoading(mContext,resources.getString(R.string.jiazaizhong))
            if(selectList.isNotEmpty()){
                // Starts one upload per picked photo, all at once. URLs are joined in the order
                // their successes arrive, which need not be the order the photos were picked.
                selectList.forEach {
                    // The compressed file from the picker is what gets uploaded.
                    val path = it.compressPath
                    Log.e("path", path)
                    //上传图片
                    OSSUtils.newInstance(this)
                        .putObjectMethod("shouhou_Image", path, object : ProgressCallback<PutObjectRequest, PutObjectResult> {
                            override fun onFailure(putObjectRequest: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                                handler.sendEmptyMessage(2)
                            }

                            override fun onProgress(putObjectRequest: PutObjectRequest, currentSize: Long, totalSize: Long) {
                                handler.sendEmptyMessage(1)
                            }

                            // Wraps the URL in an ImageBean and posts it as message 0, so the
                            // joining and counting happen in handler.
                            override fun onSuccess(putObjectRequest: PutObjectRequest, putObjectResult: PutObjectResult, url: String) {
                                val bean=ImageBean()
                                bean.url=url
                                val msg = Message()
                                msg.what = 0
                                msg.obj = bean
                                handler.sendMessage(msg)
                            }
                        })
                }
            }else{
                // With no photos, images is still empty from the reset above, and the request is
                // sent directly.
                mPresenter.addOrderReturn(order_id,order_item_id,refund_type.toString(),reason,buyer_msg,images)
            }

        }


    }

    lateinit var photoAdapter: PhotoAdapter
    /**
     * Only request code 400 from the photo picker is handled. If data is null, the grid stays as
     * it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        when (requestCode) {
            400 -> {
                // The result replaces the whole selection, since the picker was given the current
                // list, so the tiles are rebuilt from scratch. An empty result leaves the old grid
                // unchanged.
                selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                if (selectList.size > 0) {
                    selectBeanList.clear()
                    selectList.forEach {
                        val bean = SelectBean()
                        bean.imUrl = it.compressPath
                        selectBeanList.add(bean)
                    }
                    // An add tile is only appended while there are fewer than 9 photo tiles.
                    if (selectBeanList.size < 9) {
                        val bean = SelectBean()
                        bean.is_add = true
                        selectBeanList.add(bean)
                    }
                    photoAdapter.setNewData(selectBeanList)
                }
            }
        }
    }





    override fun useImmersionBar(): Boolean {
        return true
    }

    /**
     * Shows the content area, then lists either the single item whose id equals order_item_id or,
     * when no item id was passed, every item of the order.
     */
    override fun onOrderDetailSuccess(bean:MyOrderDetailBean) {
        findViewById<LinearLayout>(R.id.ll_view).visibility=View.VISIBLE
        if(order_item_id.isNotEmpty()){
            for (i in 0 until  bean.orderItem.size){
                if(bean.orderItem[i].id==order_item_id){
                    goodList.clear()
                    goodList.add(bean.orderItem[i])
                    // Returns at the first matching id, so only one item is ever shown in that
                    // case.
                    applyRefundOrderItemKidAdapter.setNewData(goodList)
                    return
                }
            }
        }else{
            goodList.clear()
            goodList.addAll(bean.orderItem)
            applyRefundOrderItemKidAdapter.setNewData(goodList)
        }

    }




    /**
     * A successful request closes the screen after showing the server's message.
     */
    override fun onAddOrderReturnSuccess(info: String) {
        hideLoading()
        showToast(info)
        finish()
    }

    /**
     * Hides the loading dialog so that the user can edit and submit again.
     */
    override fun onFail(info: String) {
        hideLoading()
        showToast(info)
    }


    /**
     * Shows refund_type_list in a single-column picker. A choice writes the label into the
     * service-type row and sets refund_type to the chosen index plus 1; for example, picking the
     * second entry (index 1) gives 2.
     */
    private fun initCustomOptionPicker() {
        val pvCustomOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v -> //返回的分别是三个级别的选中位置
            val tx = refund_type_list.get(options1)
            findViewById<TextView>(R.id.tv_service_type_name).text=tx
            refund_type=options1+1
        })
            .setTitleText(resources.getString(R.string.qingxuanzeshouhouleixing))
            .setTitleSize(15)//设置title字体大小
            .setTitleColor(resources.getColor(R.color.pickerview_title_text_color))
            .setCancelText(resources.getString(R.string.quxiao))
            .setCancelColor(resources.getColor(R.color.pickerview_cancel_text_color))
            .setSubmitText(resources.getString(R.string.queding))
            .setSubmitColor(resources.getColor(R.color.pickerview_submit_text_user_color))
            .setContentTextSize(15) //设置滚轮文字大小
            .setTextColorCenter(resources.getColor(R.color.pickerview_center_text_color))
            .setLineSpacingMultiplier(1.8f) //设置两横线之间的间隔倍数
            .setDividerColor(resources.getColor(R.color.pickerview_divider_color)) //设置分割线的颜色
            .build<Any>()
        pvCustomOptions.setPicker(refund_type_list)
        pvCustomOptions.show()
    }

    /**
     * Filled in processLogic before the picker can be opened; initCustomOptionPicker reads it both
     * for display and for the label of the chosen option.
     */
    private val refund_type_list = ArrayList<String>()

    /**
     * 对输入框的长度限制和字数判断
     * @param count 限制长度
     * @param editText 输入框
     * @param textView 在文本框中显示输入的长度与限制长度
     */
    private fun limitEdit(count: Int, editText: EditText, textView: TextView) {
        textView.text = "${editText.text.toString().length}/${count}"
        editText.addTextChangedListener(object : TextWatcher {
            private var wordNum: CharSequence? = null//记录输入的内容
            private var selectionStart = 0
            private var selectionEnd = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                wordNum = s
            }
            override fun afterTextChanged(s: Editable) {
                textView.text = "${s.length}/${count}"//TextView显示：数字/总字数
                selectionStart = editText.selectionStart
                selectionEnd = editText.selectionEnd
                if (wordNum!!.length >count) {
                    s.delete(selectionStart - 1, selectionEnd)
                    val tempSelection = selectionEnd
                    editText.text = s
                    editText.setSelection(tempSelection)
                }
            }
        })
    }
}
