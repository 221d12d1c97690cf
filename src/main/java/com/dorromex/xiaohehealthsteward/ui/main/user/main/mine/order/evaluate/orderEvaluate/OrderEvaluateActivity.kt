/*
 * Lets the user rate one order item with one to five stars, write at least 10 characters of text
 * (capped at 500, emoji filtered) and attach up to nine photos before sending the rating through
 * the presenter. Photos picked in the grid are kept in two parallel lists: selectList holds the
 * picked media, and selectBeanList holds the same images as grid tiles plus an optional trailing
 * add tile. On send, each photo is uploaded to OSS, and every upload callback is posted to a
 * Handler. The Handler joins the returned URLs with "|" and submits once all uploads have arrived;
 * with no photos, the rating is submitted at once with an empty image string.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate.orderEvaluate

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
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.util.EtInputFilters
import com.dorromex.tihondanchem.util.oss.OSSUtils
import com.dorromex.tihondanchem.util.oss.ProgressCallback
import com.dorromex.tihondanchem.util.oss.Upload
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund.ImageBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund.PhotoAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund.SelectBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_order_evaluate.*

class OrderEvaluateActivity : BaseActivity<OrderEvaluateContract.Presenter>(), OrderEvaluateContract.View {

    // The presenter is created with this activity already attached, so its callbacks can reach
    // onOrderAddCommentSuccess and onFail.
    override fun getMPresenter(): OrderEvaluateContract.Presenter = OrderEvaluatePresenter().also { it.attachView(this) }

    // Success ends the flow: the loading dialog set up on send is hidden, the server message is
    // shown, and the screen closes.
    override fun onOrderAddCommentSuccess(info: String) {
        hideLoading()
        showToast(info)
        finish()
    }

    // A failure only hides the loading dialog and shows the message, leaving the screen open so
    // the user can press send again.
    override fun onFail(info: String) {
        hideLoading()
        showToast(info)
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun onEmpty() {

    }

    override fun onError() {

    }

    override fun initLogic() {
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.pingjia)

        // The emoji filter and the 500-character limit are set up before any text is typed, and
        // tv_content_num shows the running count.
        EtInputFilters.setEmojiFilter(et_content)
        limitEdit(et_content, tv_content_num, 500)

        if (intent?.hasExtra("positionOrderItem")!!) positionOrderItem = intent.getIntExtra("positionOrderItem", 0)
        // If the extra is absent, order_item_id stays "" and is sent as such.
        if (intent?.hasExtra("order_item_id")!!) order_item_id = intent.getStringExtra("order_item_id").toString()
        // Starting at five stars keeps the icons and label in line with star_amount's default of
        // "5".
        setStar(5)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.image_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }


        findViewById<TextView>(R.id.tv_send).setOnClickListener {

            // The two checks run in order and both use the trimmed text, so text made only of
            // spaces gets the "fill in content" message rather than the length hint.
            if (et_content.text.toString().trim().isEmpty()) {
                showToast(resources.getString(R.string.qingtianxiepingjianeirong))
                return@setOnClickListener
            }

            // The hint text doubles as the too-short message, so changing the hint in the layout
            // also changes this toast.
            if (et_content.text.toString().trim().length < 10) {
                showToast(et_content.hint.toString().trim())
                return@setOnClickListener
            }
            // Cleared on every submit, so a retry counts and joins its uploads from scratch.
            count = 0
            images = ""
            uploadFailed = false

            showLoading(mContext, resources.getString(R.string.jiazaizhong))

            // Each picked image gets its own OSSUtils instance and upload, all started in the
            // loop. URLs are appended in the order their callbacks arrive, not in the order the
            // images were picked.
            if (selectList.isNotEmpty()) {
                //图片上传

                for (item: LocalMedia in selectList) {
                    val utils = OSSUtils.newInstance(this)
                    utils.putObjectMethod(
                            "comment_Images",
                            item.compressPath,
                            object : ProgressCallback<PutObjectRequest, PutObjectResult> {

                                override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                                    // Every progress tick asks the handler to show the loading
                                    // dialog again, and the handler skips this once any upload has
                                    // failed.
                                    handler.sendEmptyMessage(1)
                                }

                                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult, url: String) {
                                    Log.i(">>>>oss头像", url)
                                    // The URL is handed to the main-thread handler, which counts
                                    // the successes and compares that with selectList.size to tell
                                    // when the last image is done.
                                    val imageBean = ImageBean();
                                    imageBean.url = url
                                    val message = Message()
                                    message.what = 0
                                    message.obj = imageBean

                                    handler.sendMessage(message)

                                }

                                override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                                    // On a failed upload the loading dialog is hidden, the user is
                                    // told, and the count never reaches the total, so the comment
                                    // is not submitted.
                                    handler.sendEmptyMessage(2)
                                }
                            })

                }
            } else {
                // With no photos there is nothing to wait for, so the comment goes out straight
                // away with images still "".
                mPresenter.orderAddComment(order_item_id, star_amount, et_content.text.toString().trim(), images)
            }
        }

        iv_star1.setOnClickListener {
            setStar(1)
        }

        iv_star2.setOnClickListener {
            setStar(2)
        }

        iv_star3.setOnClickListener {
            setStar(3)
        }
        iv_star4.setOnClickListener {
            setStar(4)
        }
        iv_star5.setOnClickListener {
            setStar(5)
        }


    }

    var count = 0
    var uploadFailed = false

    /**
     * 釋放selectBeanList
     */
    fun cleanSelectBeanList() {
        selectBeanList.clear()
        var selectBean = SelectBean()
        selectBean.is_add = true
        selectBeanList.add(selectBean)
    }


    // Lights the first num stars (pj_xx_s), dims the rest (pj_xx_n), and stores num as the string
    // sent to the server. For example, setStar(3) gives three lit stars, star_amount "3" and the
    // label "3" plus the star unit. A num outside 1..5 changes nothing.
    fun setStar(num: Int) {
        when (num) {
            1 -> {
                findViewById<ImageView>(R.id.iv_star1).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star2).setImageResource(R.mipmap.pj_xx_n)
                findViewById<ImageView>(R.id.iv_star3).setImageResource(R.mipmap.pj_xx_n)
                findViewById<ImageView>(R.id.iv_star4).setImageResource(R.mipmap.pj_xx_n)
                findViewById<ImageView>(R.id.iv_star5).setImageResource(R.mipmap.pj_xx_n)
                star_amount = "1"
                tv_star.text = 1.toString() + resources.getString(R.string.xing)
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_star1).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star2).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star3).setImageResource(R.mipmap.pj_xx_n)
                findViewById<ImageView>(R.id.iv_star4).setImageResource(R.mipmap.pj_xx_n)
                findViewById<ImageView>(R.id.iv_star5).setImageResource(R.mipmap.pj_xx_n)
                star_amount = "2"
                tv_star.text = 2.toString() + resources.getString(R.string.xing)
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_star1).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star2).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star3).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star4).setImageResource(R.mipmap.pj_xx_n)
                findViewById<ImageView>(R.id.iv_star5).setImageResource(R.mipmap.pj_xx_n)
                star_amount = "3"
                tv_star.text = 3.toString() + resources.getString(R.string.xing)
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_star1).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star2).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star3).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star4).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star5).setImageResource(R.mipmap.pj_xx_n)
                star_amount = "4"
                tv_star.text = 4.toString() + resources.getString(R.string.xing)
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_star1).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star2).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star3).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star4).setImageResource(R.mipmap.pj_xx_s)
                findViewById<ImageView>(R.id.iv_star5).setImageResource(R.mipmap.pj_xx_s)
                star_amount = "5"
                tv_star.text = 5.toString() + resources.getString(R.string.xing)
            }
        }
    }


    var positionOrderItem = 0
    var type = ""
    var order_item_id = ""
    var star_amount = "5"
    // selectList is the source for uploads and for the upload count. Index i in selectList and in
    // selectBeanList refers to the same image, which is what lets the delete handler remove the
    // same position from both lists.
    var selectList: ArrayList<LocalMedia> = ArrayList()
    var selectBeanList: ArrayList<SelectBean> = ArrayList()
    lateinit var photoAdapter: PhotoAdapter
    // A null data Intent, such as when the picker is cancelled, leaves the current selection as it
    // is.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        // 400 is the request code passed to Upload.uploadMorePhoto in the add-tile click.
        if (400 == requestCode) {
            // The picker result replaces the whole selection instead of adding to it, and both
            // lists are rebuilt from it. An empty result leaves the previous lists untouched.
            selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            if (selectList.size > 0) {
                selectBeanList.clear()
                for (item: LocalMedia in selectList) {
                    var imageBean = SelectBean()
                    imageBean.imUrl = item.getCompressPath()
                    selectBeanList.add(imageBean)
                }
                // The add tile appears only while there is room. For example, three photos give
                // four tiles, and nine photos give nine tiles with no add tile.
                if (selectBeanList.size < 9) {
                    var selectBean = SelectBean()
                    selectBean.is_add = true
                    selectBeanList.add(selectBean)
                }



                photoAdapter.setNewData(selectBeanList)


            }
        }
    }

    override fun processLogic() {
        // The grid starts with just the add tile, so the first tap can only open the picker.
        var selectBean = SelectBean()
        selectBean.is_add = true
        selectBeanList.add(selectBean)

        photoAdapter = PhotoAdapter()
        // The grid uses four columns with 25 spacing and includes the edges.
        recycler_view.layoutManager = GridLayoutManager(mContext, 4)
        recycler_view.addItemDecoration(GridSpacingItemDecoration(4, 25, true))
        recycler_view.adapter = photoAdapter

        photoAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.im_add_photo -> {//添加图片
                        // The picker is limited to nine images, which matches the add-tile rule in
                        // onActivityResult.
                        Upload.uploadMorePhoto(mContext, selectList, 9, 400)
                    }
                    R.id.im_delete ->   //刪除圖片
                    {
                        // Image tiles always come before the add tile, so a delete position is
                        // also valid in selectList.
                        selectList.removeAt(position)
                        selectBeanList.removeAt(position)
                        // Deleting from a full grid of nine leaves an image as the last tile, so
                        // an add tile is added back (9 images become 8 images plus add). If the
                        // add tile is already last, no second one is added.
                        if (!selectBeanList.last().is_add) {
                            var selectBean = SelectBean()
                            selectBean.is_add = true
                            selectBeanList.add(selectBean)
                        }
                        photoAdapter.setNewData(selectBeanList)
                    }


                }
            }

        })
        photoAdapter.setNewData(selectBeanList)
    }

    // Updates the "count/max" label on every change. When the text goes over maxNum, it deletes
    // from one character before the cursor up to the selection end. Typing one character at 500
    // gives 501, so the character just typed is removed.
    private fun limitEdit(editText: EditText, num_word: TextView, maxNum: Int) {
        editText.addTextChangedListener(object : TextWatcher {
            private var wordNum //记录输入的内容
                    : CharSequence? = null
            private var selectionStart = 0
            private var selectionEnd = 0
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // onTextChanged always runs before afterTextChanged, so wordNum is set by the time
                // the length check dereferences it.
                wordNum = s //实时记录输入的内容
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                val number = s.length
                num_word.text = "$number/$maxNum"
                selectionStart = editText.selectionStart
                selectionEnd = editText.selectionEnd
                if (wordNum!!.length > maxNum) {
                    s.delete(selectionStart - 1, selectionEnd)
                    val tempSelection = selectionEnd //设置光标在最大值后面
                    // Setting the text fires this watcher again, but the length is then within
                    // maxNum, so the second pass only refreshes the label and does not loop.
                    editText.text = s
                    editText.setSelection(tempSelection)
                }
            }
        })
    }

    override fun getLayoutRes(): Int = R.layout.activity_order_evaluate


    // The handler is created when the activity is built, so its messages run on that thread's
    // queue. That is where count and images are changed, one message at a time. Message 0 carries
    // an uploaded URL, 1 reports progress, and 2 reports a failed upload.
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    val imageBean: ImageBean = msg.obj as ImageBean
                    images += imageBean.url + "|"

                    // Submission waits until the count of arrived uploads matches the number of
                    // picked images. The trailing separator is then dropped, so two uploads "a"
                    // and "b" give "a|b|" and then "a|b".
                    if (++count == selectList.size) {
                        Log.e("images", images)
                        // Here count equals selectList.size, which is at least one, so images ends
                        // with "|" and dropping the last character is within range.
                        images = images.subSequence(0, images.length - 1).toString()
                        mPresenter.orderAddComment(order_item_id, star_amount, et_content.text.toString().trim(), images)

                    }
                }
                1 -> if (!uploadFailed) showLoading(mContext, resources.getString(R.string.jiazaizhong))
                // Each failing upload sends its own message, so several failures show the toast
                // several times. The other uploads are not cancelled, and their successes still
                // reach message 0.
                2 -> {
                    uploadFailed = true
                    hideLoading()
                    showToast(resources.getString(R.string.tupianshanchuanshibai))
                }
            }
        }
    }

    // images is reset at each send and built only inside the handler.
    var images: String = ""

    override fun useImmersionBar(): Boolean = true
}
