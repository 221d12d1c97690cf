/*
 * Shows the signed-in user's profile and lets the user edit it one field at a time. onResume asks
 * the presenter for the user info and the country list, and the getUserInfoSuccess and
 * onGetCountryInfoSuccess callbacks fill the views and cache values in fields. Each row either
 * opens an editor screen with a request code, opens a picker or country dialog that sends the
 * change through mPresenter.editUserInfo at once, or, for the avatar, picks a photo, uploads it
 * with OSSUtils and then sends the returned URL. Editor results come back in onActivityResult,
 * which writes the returned "result" extra into the matching text view.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.dorromex.fuoshi.ui.account.mobile.EditMobileActivity
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.oss.OSSUtils
import com.dorromex.tihondanchem.util.oss.ProgressCallback
import com.dorromex.tihondanchem.util.oss.Upload
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.tihondanchem.widget.dialog.SelectCountryToDialog
import com.lxj.xpopup.XPopup
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_person_info.*

import java.io.File

/**
 * The activity acts as the view of the PersonInfoContract pair; it gets data back through the
 * presenter's callback methods below.
 */
class PersonInfoActivity() : BaseActivity<PersonInfoContract.Presenter>(), PersonInfoContract.View {

    override fun getLayoutRes(): Int {

        return R.layout.activity_person_info

    }

     /**
      * Holds the country list fetched in onResume; the country dialog reads it and maps a chosen
      * index to an id, so it stays empty until getCountryInfo has succeeded.
      */
     var countryList: ArrayList<CountryBean> = arrayListOf()

    /**
     * Sex and customer type pass through QTUtils helpers, and email and mobile are shown through
     * the hideMiddle helpers.
     */
    override fun getUserInfoSuccess(bean: UserBean) {

        ImageLoader.loadHead(mContext,person_info_photo_image,bean.avatar)

        person_info_nickname_tv.text = bean.nickname
        person_info_sex_tv.text = QTUtils.sex(mContext, bean.sex)
        person_info_email_tv.text = QTUtils.hideMiddleEmail(bean.email)
        person_info_phone_tv.text = QTUtils.hideMiddleMobile(bean.mobile)
        person_info_name_tv.text = bean.realname
        person_info_country_tv.text = bean.country
        person_info_province_and_city_tv.text = bean.province
        person_info_address_detail_tv.text = bean.address
        person_info_customer_type_tv.text = QTUtils.identity(mContext, bean.identity)
        person_info_unit_name_tv.text = bean.company

        // The values from the bean are kept as they came, so the email and phone editors get them
        // as extras rather than the displayed text.
        avatar_ti=bean.avatar
        mobile=bean.mobile
        email=bean.email


    }

    /**
     * Replaces the cached list with the presenter's list by casting it.
     */
    override fun onGetCountryInfoSuccess(list: List<CountryBean>) {
        this.countryList = list as ArrayList<CountryBean>

    }


    /**
     * When isRefreshView is true the whole profile is reloaded from the presenter; otherwise only
     * the avatar view is set from the local file path of the last picked photo.
     */
    override fun getEditUserInfoSuccess(info: String, isRefreshView: Boolean) {

        if (isRefreshView)
        {
            mPresenter.getUserInfo()

        }
        else
        {
            // path is the value set in onActivityResult for EDIT_HEAD, so this branch shows the
            // local copy of the image rather than loading the uploaded URL.
            var file:File = File(path)
            var uri:Uri = Uri.fromFile(file)
            person_info_photo_image.setImageURI(uri)


        }


    }

    override fun getAccountListSuccess(list: List<String>) {

        showToast("修改密码账户下拉列表")

    }




    /**
     * Returns the base class's mContext to satisfy the contract's view interface.
     */
    override fun getContext(): Context {
        return mContext
    }

    /**
     * Wires every row's click handler; the header title comes from R.string.gerenziliao.
     */
    override fun initLogic() {
        tv_title.text = resources.getString(R.string.gerenziliao)

        image_back.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View) {

                finish()

            }
        })


        //点击头像
        person_info_click_photo.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View) {

                // Upload.uploadHeadPhoto is given EDIT_HEAD, and the chosen photo is handled in
                // onActivityResult under that same request code.
                Upload.uploadHeadPhoto(mContext, EDIT_HEAD)
            }
        })

        /****昵称****/
        person_info_click_nickname.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View) {

                // EditNickNameActivity is a shared single-text editor; it gets a title, the
                // current text and a placeholder, and the same pattern is reused below for
                // customer name, region, detail address and unit name.
                var intent:Intent = Intent(mContext,EditNickNameActivity::class.java)
                intent.putExtra("titleName",resources.getString(R.string.nichengxiugai))
                intent.putExtra("textString",person_info_nickname_tv.text.toString())
                intent.putExtra("placeText",resources.getString(R.string.qingshurunicheng))
                startActivityForResult(intent,EDIT_NICK_NAME)
            }
        })

        //性别
        person_info_click_sex.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View) {

                // type must be set before the picker is built, because the picker's select
                // listener reads this field, not its title argument, to decide which value to
                // send.
                type=resources.getString(R.string.xingbie)
                 initCustomTypeOptionPicker(type)



            }
        })


        //邮箱
        person_info_click_email.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View) {
                /**验证邮箱***/
                var intent:Intent = Intent(mContext,EditMobileActivity::class.java)
                // The email and phone rows both open EditMobileActivity with the same email and
                // mobile extras; only the title and the request code differ.
                intent.putExtra("title",resources.getString(R.string.youxiangdizhi))
                intent.putExtra("email",email)
                intent.putExtra("mobile",mobile)
                startActivityForResult(intent,EDIT_EMAIL)
            }
        })

        //手机号
        person_info_click_phone.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View) {

                /**验证手机号**/
                var intent:Intent = Intent(mContext,EditMobileActivity::class.java)
                intent.putExtra("title",resources.getString(R.string.shoujihao))
                intent.putExtra("email",email)
                intent.putExtra("mobile",mobile)
                startActivityForResult(intent,EDIT_PHONE)
            }
        })



        /****客户名称****/
        person_info_click_name.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View) {

                var intent:Intent = Intent(mContext,EditNickNameActivity::class.java)
                intent.putExtra("titleName",resources.getString(R.string.kehumingcheng))
                intent.putExtra("textString",person_info_name_tv.text.toString())
                intent.putExtra("placeText",resources.getString(R.string.shurukehumingcheng))
                startActivityForResult(intent,EDIT_CUSTOMER_NAME)
            }
        })


        //国家
        person_info_click_country.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View) {

              // The dialog gets the country text currently shown and the cached countryList; a
              // selection goes straight to the presenter with no request code.
              XPopup.Builder(mContext)
                      .asCustom(
                              SelectCountryToDialog(
                                      mContext,person_info_country_tv.text.toString(),
                                      countryList,0,object:SelectCountryToDialog.SelectCountryDialogDelegate{
                                  override fun onSelect(index: Int) {
                                      // Only the fifth of the nine editUserInfo arguments is
                                      // filled, with the chosen country's id; the others are empty
                                      // strings.
                                      mPresenter.editUserInfo("","","","",countryList.get(index).id,"","","","")

                                  }

                                  override fun onDismissDialog() {

                                  }
                              }
                              ))
                      .show()



            }
        })



        //省/市/区
        person_info_click_province_and_city.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View) {

                var intent:Intent = Intent(mContext,EditNickNameActivity::class.java)
                intent.putExtra("titleName",resources.getString(R.string.diqu))
                intent.putExtra("textString",person_info_province_and_city_tv.text.toString())
                intent.putExtra("placeText",resources.getString(R.string.shurunindediqu))
                startActivityForResult(intent,EDIT_SHENGSHIQU)
            }
        })


        //详细地址
        person_info_click_address_detail.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View) {

                var intent:Intent = Intent(mContext,EditNickNameActivity::class.java)
                intent.putExtra("titleName",resources.getString(R.string.xiangxidizhi))
                intent.putExtra("textString",person_info_address_detail_tv.text.toString())
                intent.putExtra("placeText",resources.getString(R.string.qingshuruxiangxidizhi))
                startActivityForResult(intent,EDIT_DETAIL_ADDRESS)
            }
        })

        //客户类型
        person_info_click_customer_type.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View) {

                // Same picker as the sex row, switched to the customer type list by setting type
                // to R.string.kehuleixing.
                type=resources.getString(R.string.kehuleixing)
                initCustomTypeOptionPicker(type)

            }
        })


        //单位名称
        person_info_click_unit_name.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View) {

                var intent:Intent = Intent(mContext,EditNickNameActivity::class.java)
                intent.putExtra("titleName",resources.getString(R.string.danweimingcheng))
                intent.putExtra("textString",person_info_unit_name_tv.text.toString())
                intent.putExtra("placeText",resources.getString(R.string.shurudanweimingcheng))
                startActivityForResult(intent,EDIT_DANWEIMINGCHENG)
            }
        })


    }

    override fun onEmpty() {

    }

    override fun setListener() {


    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun processLogic() {


    }

    override fun onError() {

    }


    /**
     * Runs on every return to the foreground, including after an editor screen closes, so any text
     * written in onActivityResult is then overwritten by the server values when getUserInfoSuccess
     * arrives.
     */
    override fun onResume() {
        super.onResume()

        mPresenter.getUserInfo()
        mPresenter.getCountryInfo()
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on these values, so
     * each must stay distinct.
     */
    val EDIT_HEAD = 100
    val EDIT_NICK_NAME = 101
    val EDIT_SEX = 102
    val EDIT_EMAIL = 103
    val EDIT_PHONE = 104
    val EDIT_CUSTOMER_NAME = 105
    val EDIT_GUOJIA = 106
    val EDIT_SHENGSHIQU = 107
    val EDIT_DETAIL_ADDRESS = 108
    val EDIT_CUSTOMER_TYPE = 109
    val EDIT_DANWEIMINGCHENG = 110


    /**
     * Each call builds a new PersonInfoPresenter and attaches this activity as its view before
     * returning it.
     */
    override fun getMPresenter(): PersonInfoContract.Presenter {

        var presenter:PersonInfoPresenter =    PersonInfoPresenter()
        presenter.attachView(this)

        return presenter

    }

    /**
     * Last row chosen in the options picker; it is passed to setSelectOptions, and because both
     * pickers share it, the row last chosen in either picker is preselected when either opens.
     */
    var typeIndex:Int = 0


    /**
     * Avatar URL from the user info, replaced by the upload URL after a successful upload.
     */
    var avatar_ti:String=""
    var path:String =""
    var selectList = ArrayList<LocalMedia>()

    var mobile:String=""
    var email:String=""
    /**
     * Holds the string of the picker that was opened last, compared against R.string.xingbie and
     * R.string.kehuleixing.
     */
    var type:String=""
    var typeList:ArrayList<String> = arrayListOf()
    /**
     * Builds a new single-column options picker on each call, fills it with the list for the
     * current type and shows it.
     */
    private fun initCustomTypeOptionPicker(title: String) {// 条件选择器初始化
        val pvCustomOptions = OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置


            typeIndex=options1


            // options1 indexes the same list that is loaded into typeList below; for example
            // picking row 1 of the sex picker shows QTUtils.sexList(mContext)[1] and sends it in
            // the third editUserInfo argument.
            if (type==resources.getString(R.string.xingbie))
            {
                var typetxt:String= QTUtils.sexList(mContext).get(options1)
                person_info_sex_tv.text=typetxt


                mPresenter.editUserInfo("","",typetxt,"","","","","","")


            }
            else if (type==resources.getString(R.string.kehuleixing))
            {
                // For customer type the chosen text goes in the eighth editUserInfo argument, and
                // the text view is updated right away rather than waiting for a reload.
                var typetxt:String= QTUtils.identityList(mContext).get(options1)
                person_info_customer_type_tv.text=typetxt

                mPresenter.editUserInfo("","","","","","","",typetxt,"")


            }

        })

            .addOnCancelClickListener {

            }
            .setTitleText(title)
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

        // typeList is cleared before filling, so the rows never carry over from the other picker
        // type.
        typeList.clear()
        if (type==resources.getString(R.string.xingbie))
        {
            typeList.addAll( QTUtils.sexList(mContext))

        }
        if (type==resources.getString(R.string.kehuleixing))
        {
            typeList.addAll( QTUtils.identityList(mContext))

        }

        // The data is set after build() and before show(), since the listener above indexes into
        // the same lists.
        pvCustomOptions.setPicker(typeList)
        pvCustomOptions.show()




    }




    /**
     * Uploads the file at the given path through OSSUtils under "headImage" while a progress
     * dialog is shown; the dialog is hidden in both the success and failure callbacks.
     */
    fun upload2oss(path: String) {



        showDialog()
        // 调用oss 实例工具类
        OSSUtils.newInstance(this).putObjectMethod("headImage",path,object:ProgressCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult, url: String?) {

                // The upload URL becomes the new avatar value and is sent as the second of the
                // nine editUserInfo arguments.
                avatar_ti=url!!

                Log.e("avatar_ti",avatar_ti)
                hideDialog()

                mPresenter.editUserInfo("",avatar_ti,"","","","","","","")

            }

            // On failure only a short toast is shown; avatar_ti and the profile stay unchanged.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                hideDialog()
                ToastUtils.showShort(resources.getString(R.string.tupianshanchuanshibai))
            }

            // Progress is only logged as current size over total size, for example 2048/8192
            // bytes.
            override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                Log.e("TAG", resources.getString(R.string.tupianshangchuan) + ": " + currentSize + "/" + totalSize)
            }


        })

    }



    /**
     * Each branch acts only when resultCode is RESULT_OK; the text editors show the "result" extra
     * without calling the presenter here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == EDIT_HEAD) {

            if (resultCode ==Activity.RESULT_OK){

                // The picked media list replaces selectList, and only its first item is used.
                selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                if (selectList.size>0)
                {


                    // On Android 10 (API Q) and later the androidQToPath of the item is read, and
                    // on older versions its path.
                    path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        selectList.get(0).androidQToPath

                    } else {

                        selectList.get(0).path

                    }

                    // The value uploaded is the compressed path, which replaces the
                    // version-specific path assigned just above.
                    path=selectList.get(0).compressPath

                    upload2oss(path)

                }
            }
        }else if (requestCode == EDIT_NICK_NAME){

            // The nickname view takes the returned text only when the result intent carries a
            // "result" extra.
            if (resultCode == Activity.RESULT_OK){
                if (data!!.hasExtra("result")){

                    person_info_nickname_tv.text = data.getStringExtra("result")
                }
            }

        }else if (requestCode == EDIT_SEX){

            if (resultCode == Activity.RESULT_OK){
                if (data!!.hasExtra("result")){

                    person_info_sex_tv.text = data.getStringExtra("result")
                }
            }

        }else if (requestCode == EDIT_EMAIL){

            if (resultCode == Activity.RESULT_OK){
                if (data!!.hasExtra("result")){

                    person_info_email_tv.text = data.getStringExtra("result")
                }
            }

        }else if (requestCode == EDIT_PHONE){

            if (resultCode == Activity.RESULT_OK){
                if (data!!.hasExtra("result")){

                    person_info_phone_tv.text = data.getStringExtra("result")
                }
            }

        }else if (requestCode == EDIT_CUSTOMER_NAME){

            if (resultCode == Activity.RESULT_OK){
                if (data!!.hasExtra("result")){

                    person_info_name_tv.text = data.getStringExtra("result")
                }
            }

        }else if (requestCode == EDIT_GUOJIA){

            // This result code only shows a toast and does not change any field.
            if (resultCode == Activity.RESULT_OK){

                showToast(resources.getString(R.string.guojia))

            }

        }else if (requestCode == EDIT_SHENGSHIQU){

            if (resultCode == Activity.RESULT_OK){
                if (data!!.hasExtra("result")){

                    person_info_province_and_city_tv.text = data.getStringExtra("result")
                }
            }

        }else if (requestCode == EDIT_DETAIL_ADDRESS){

            if (resultCode == Activity.RESULT_OK){
                if (data!!.hasExtra("result")){

                    person_info_address_detail_tv.text = data.getStringExtra("result")
                }
            }

        }else if (requestCode == EDIT_CUSTOMER_TYPE){

            if (resultCode == Activity.RESULT_OK){

                // For EDIT_CUSTOMER_TYPE an OK result only shows a toast of R.string.kehuleixing
                // and leaves every field as it is.
                showToast(resources.getString(R.string.kehuleixing))

            }

        }else if (requestCode == EDIT_DANWEIMINGCHENG){

            if (resultCode == Activity.RESULT_OK){
                if (data!!.hasExtra("result")){

                    person_info_unit_name_tv.text = data.getStringExtra("result")
                }
            }

        }

    }

}
