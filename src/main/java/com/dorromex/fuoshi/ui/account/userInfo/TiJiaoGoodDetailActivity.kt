/*
 * Collects a product inquiry form and sends it through the presenter's getConsultation, with an
 * optional document uploaded first to OSS. Each onResume asks the presenter for the country and
 * phone-code lists, which arrive in callbacks and feed the pickers. The file picker's result
 * starts the upload at once; the URL from a successful upload goes into file, while deleting the
 * file or a failed upload clears the path, URL and name. Submitting reads every text field from
 * the views at click time, needs country and email, and shows a loading view that
 * onConsultationSuccess or onFail hides.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.ui.good.zaixianzixun.TextFileType
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.oss.OSSUtils
import com.dorromex.tihondanchem.util.oss.ProgressCallback

import java.io.File

import me.rosuh.filepicker.config.FilePickerManager

import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.tihondanchem.widget.dialog.SelectAreaDialog
import com.dorromex.tihondanchem.widget.dialog.SelectCountryToDialog
import com.lxj.xpopup.XPopup

class TiJiaoGoodDetailActivity : BaseActivity<TiJiaoGoodDetailContract.Presenter>(), TiJiaoGoodDetailContract.View {
    /**
     * Replaces the list the country dialog reads, so the dialog shows whatever arrived last;
     * before the first reply it is empty.
     */
    override fun onGetCountryInfoSuccess(list: List<CountryBean>) {
        countryList = list as ArrayList<CountryBean>

    }

    /**
     * Hides the loading shown by submit and closes the form only after the server accepts it.
     */
    override fun onConsultationSuccess(info: String) {
        showToast(info)
        hideLoading()
        finish()
    }

    /**
     * Keeps the activity open with its inputs intact, so the user can correct them and submit
     * again.
     */
    override fun onFail(info: String) {
        showToast(info)
        hideLoading()
    }

    /**
     * Supplies the entries of the area-code dialog; selections index into this list, so it must be
     * the same list the dialog was built from.
     */
    override fun getMobileCodeSuccess(list: List<CountryBean>) {
        areaList = list as ArrayList<CountryBean>

    }

    /**
     * Row last chosen in the unit picker, passed back as its initial selection so reopening starts
     * on the previous unit.
     */
    var typeIndex = 0
    var areaList = ArrayList<CountryBean>()
    var countryList = ArrayList<CountryBean>()

    var company = ""
    var company_type = ""
    var last_name = ""
    var first_name = ""
    /**
     * Filled only by the country dialog, never from a view, and checked for emptiness on submit.
     */
    var country = ""
    var countryId = ""
    var email = ""
    var mobile = ""
    var quantity = ""
    var unit = ""
    var memo = ""
    /**
     * Holds the uploaded file's URL, not the local path; it stays empty until an upload succeeds.
     */
    var file = ""
    var file_name = ""
    var cas=""
    var product_name=""
    override fun getLayoutRes(): Int {
        return R.layout.activity_tijiao_good_detail
    }

    /**
     * Area code taken from the code TextView at submit time, so it is whatever the area dialog
     * last wrote there.
     */
    var code = ""
    override fun getContext(): Context {
        return mContext
    }

    override fun onEmpty() {

    }
    override fun useImmersionBar(): Boolean {
        return true
    }
    override fun onError() {

    }

    override fun initLogic() {
        var tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.setText(resources.getString(R.string.tianxieziliao))


        var image_back = findViewById<ImageView>(R.id.image_back)
        image_back.setOnClickListener {
            finish()
        }
    }

    override fun setListener() {
        var ll_area_code_02 = findViewById<LinearLayout>(R.id.ll_area_code_02)
        // The dialog gets the areaList held at click time; the chosen position only updates the
        // TextView, and code picks it up on submit.
        ll_area_code_02.setOnClickListener {
            XPopup.Builder(mContext)
                .asCustom(SelectAreaDialog(mContext, "", areaList, 0, object : SelectAreaDialog.SelectAreaDialogDelegate {
                    override fun onSelect(position: Int) {

                        var tv_area_code = findViewById<TextView>(R.id.tv_area_code)
                        tv_area_code.setText(areaList.get(position).code)
                    }

                    override fun onDismissDialog() {
                    }
                })).show()
        }

        var click_country = findViewById<LinearLayout>(R.id.click_country)
        // The current country name is passed in with the list; choosing a row stores both its name
        // and id and shows the name.
        click_country.setOnClickListener {
            XPopup.Builder(mContext)
                .asCustom(SelectCountryToDialog(mContext, country, countryList, 0, object : SelectCountryToDialog.SelectCountryDialogDelegate {
                    override fun onSelect(position: Int) {
                        country = countryList[position].name
                        countryId = countryList[position].id
                        var tv_country_name = findViewById<TextView>(R.id.tv_country_name)
                        tv_country_name.setText(country)
                    }

                    override fun onDismissDialog() {
                    }
                })).show()
        }

        var click_jiliangdanwei = findViewById<LinearLayout>(R.id.click_jiliangdanwei)
        click_jiliangdanwei.setOnClickListener {
            // Sets type to the unit title before opening, because the picker compares type with
            // this string to decide both its rows and where to write the choice.
            type = resources.getString(R.string.jiliangdanwei)
            initCustomTypeOptionPicker(type)
        }

        var ll_upload_01 = findViewById<LinearLayout>(R.id.ll_upload_01)
        ll_upload_01.setOnClickListener {
            // Only TextFileType files are offered; the chosen path comes back through
            // onActivityResult under FilePickerManager.REQUEST_CODE.
            FilePickerManager.from(this)
                .registerFileType(arrayListOf(TextFileType()))
                .forResult(FilePickerManager.REQUEST_CODE)
        }


        var tv_delete_btn=findViewById<LinearLayout>(R.id.tv_delete_btn)
        tv_delete_btn.setOnClickListener {
            XPopup.Builder(mContext)
                .asCustom(XDeleteTipPopup(
                    mContext, resources.getString(R.string.quedingshanchuwenjianma),object : XDeleteTipPopup.DialogDelegate{
                        // Clearing all three fields makes a later submit send empty file values,
                        // and swapping the panels lets the user pick again.
                        override fun onSubmit() {
                            fileDocPath = ""
                            file = ""
                            file_name = ""
                            (findViewById<LinearLayout>(R.id.ll_upload_01)).visibility = View.VISIBLE
                            (findViewById<LinearLayout>(R.id.ll_upload_02)).visibility = View.GONE
                        }

                        override fun onCancel() {

                        }

                    }
                )).show()
        }


        var tv_submit_btn=findViewById<TextView>(R.id.tv_submit_btn)
        // Every field is read fresh from the views, so edits made after a failed submit are
        // included. Only country and email are required: with email empty, the email field's hint
        // is shown as the message and no request or loading starts.
        tv_submit_btn.setOnClickListener {

            product_name=findViewById<EditText>(R.id.et_chanpin_name).text.toString()
            cas=findViewById<EditText>(R.id.et_cas_number).text.toString()
            company=findViewById<EditText>(R.id.et_company_name).text.toString()
            email=findViewById<EditText>(R.id.et_email_address).text.toString()

            code= findViewById<TextView>(R.id.tv_area_code).text.toString()
            mobile=findViewById<EditText>(R.id.et_mobile).text.toString()
            quantity=findViewById<EditText>(R.id.et_number).text.toString()
            unit= findViewById<TextView>(R.id.tv_jiliangdanwei).text.toString()
            memo=findViewById<EditText>(R.id.et_other).text.toString()
            if (country.length==0){
                showToast(findViewById<TextView>(R.id.tv_country_name).hint.toString())
                return@setOnClickListener
            }
            else if (email.length==0){
                showToast(findViewById<EditText>(R.id.et_email_address).hint.toString())
                return@setOnClickListener
            }
            // This loading view stays until onConsultationSuccess or onFail hides it.
            showLoading(mContext,resources.getString(R.string.zhengzaishangchuan))
            mPresenter.getConsultation(
                product_name,
                cas,
                company,
                country,
                email,
                code,
                mobile,
                quantity,
                unit,
                memo,
                file,
                file_name
            )
        }
    }




    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the return from the file picker, so both lists are
        // requested again each time.
        mPresenter.getCountryInfo()
        mPresenter.getMobileCode()


    }

    override fun processLogic() {

    }

    override fun getMPresenter(): TiJiaoGoodDetailContract.Presenter {
        // The presenter is attached to this activity as it is created, so its callbacks can reach
        // the view methods above.
        return TiJiaoGoodDetailPresenter().apply {
            this.attachView(this@TiJiaoGoodDetailActivity)
        }
    }

    var type = ""
    /**
     * Rows shown by the unit picker, refilled each time it opens.
     */
    var typeList: ArrayList<String> = ArrayList()

    /**
     * Builds a new picker on every call. The select listener maps the row index back into
     * QTUtils.unitList(), so typeList must hold that list in the same order: choosing the third
     * row gives options1 = 2, and unit and the TextView both become unitList()[2].
     */
    private fun initCustomTypeOptionPicker(title: String?) {
        //条件选择器
        val pvCustomOptions = OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            typeIndex = options1
            if (type == resources.getString(R.string.jiliangdanwei)) {
                var tv =QTUtils.unitList()[options1]
                findViewById<TextView>(R.id.tv_jiliangdanwei).setText(tv)
                unit = tv
            }
        }).addOnCancelClickListener {
        }.setTitleText(title)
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


        // Without clearing, each reopening would append the units again and the rows would repeat.
        typeList.clear()

        // For any other type the list stays empty and the picker has no rows.
        if (type == resources.getString(R.string.jiliangdanwei)) {
            typeList.addAll(QTUtils.unitList())
        }

        pvCustomOptions.setPicker(typeList)
        pvCustomOptions.show()
    }

    /**
     * Local path of the picked document; uploadDoc uploads only when it is non-empty.
     */
    var fileDocPath = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == FilePickerManager.REQUEST_CODE && resultCode == RESULT_OK) {
            // Only the first returned path is used, even if the list holds several.
            val list = FilePickerManager.obtainData(true)

            if (list.isNotEmpty()) {
            var path=list[0]
                Log.e("docPath", path)
                (findViewById<LinearLayout>(R.id.ll_upload_01)).visibility = View.GONE
                (findViewById<LinearLayout>(R.id.ll_upload_02)).visibility = View.VISIBLE
                fileDocPath = path

                // The name shown and later submitted is the last path segment, e.g.
                // "/sdcard/docs/spec.txt" gives "spec.txt".
                val file = File(path)
                val split = path.split(".")
                val fileSuffix = split[split.size - 1]
                findViewById<TextView>(R.id.tv_file_name).setText(file.name)
                file_name = file.name
                // The upload starts right after the pick, so file holds a URL only once onSuccess
                // runs; a submit before then sends the name with an empty URL.
                uploadDoc(file.name)

            }
        }


    }


    /**
     * Uploads fileDocPath through OSSUtils under the fixed key "uploadFile/file". A loading view
     * covers the upload until either callback hides it.
     */
    fun uploadDoc(name: String) {
        if (fileDocPath.length>0){
            showLoading(mContext,this.resources.getString(R.string.zhengzaishangchuan))
            OSSUtils.newInstance(this)
                .putObjectMethod("uploadFile/" + "file", fileDocPath, object : ProgressCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(putObjectRequest: PutObjectRequest, putObjectResult: PutObjectResult, url: String) {
                        hideLoading()
                        // Storing the returned URL here is what makes the document part of the
                        // next submit.
                        file=url
                    }

                    override fun onFailure(putObjectRequest: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                        // A failed upload drops the pick as the delete action does, so the form
                        // sends neither the new name nor an earlier file's URL, and says so.
                        runOnUiThread {
                            showToast(resources.getString(R.string.wenjianshangchuanshibai))
                            fileDocPath = ""
                            file = ""
                            file_name = ""
                            (findViewById<LinearLayout>(R.id.ll_upload_01)).visibility = View.VISIBLE
                            (findViewById<LinearLayout>(R.id.ll_upload_02)).visibility = View.GONE
                        }
                        hideLoading()
                    }

                    // Progress is ignored; only the loading view marks the upload.
                    override fun onProgress(putObjectRequest: PutObjectRequest, currentSize: Long, totalSize: Long) {

                    }
                })
        }


    }


}
