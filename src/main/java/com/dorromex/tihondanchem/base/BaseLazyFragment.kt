/*
 * Base fragment that loads data lazily. onCreateView inflates the layout once and marks it
 * prepared, and loadData runs only while the fragment is both prepared and user-visible, with
 * isFirst marking the first load. It also sets the status-bar font colour, registers with EventBus
 * until onDestroy, and overlays a phone and customer-service contact panel on the activity window.
 * Subclasses supply the layout, presenter, processLogic and loadData, and the presenter is created
 * lazily and detached on destroy.
 */
package com.dorromex.tihondanchem.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.tihondanchem.widget.OnkeyLoginDialog
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.lxj.xpopup.XPopup
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import org.simple.eventbus.EventBus
import java.util.HashMap

abstract class BaseLazyFragment<P : BasePresent<*>> : Fragment() {
 protected var rootView: View? = null //根布局
 private var isVisble: Boolean = false //是否可见
 private var isPrepared: Boolean = false //是否加载完成
 /**
  * Cleared after the first loadData call, so loadData(true) happens once per fragment instance.
  */
 private var isFirst = true //是否第一次加载
 protected val TAG: String = this.javaClass.simpleName
 lateinit var mContext: Context
  protected set
 var contactView: FrameLayout? = null
 var onkeyLoginDialog: OnkeyLoginDialog? = null
 lateinit var im_phone: ImageView
 lateinit var im_service: ImageView
 lateinit var kefu_view: LinearLayout

 abstract fun getMPresenter(): P?
 @get:JvmName("presenterLazy")
 val mPresenter: P by lazy { getMPresenter()!! }
 protected fun isVisble(): Boolean {
  return isVisble
 }

 protected fun setVisble(isVisble: Boolean) {
  this.isVisble = isVisble
 }

 protected fun isPrepared(): Boolean {
  return isPrepared
 }

 protected fun setPrepared(isPrepared: Boolean) {
  this.isPrepared = isPrepared
 }

 protected fun isFirst(): Boolean {
  return isFirst
 }

 protected fun setFirst(isFirst: Boolean) {
  this.isFirst = isFirst
 }

 override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
  // Kept and reused if the fragment's view is recreated; inflating without a parent drops the
  // root's layout params.
  if (rootView == null) {
   rootView = inflater.inflate(getLayoutRes(), null)
  }
  mContext = activity as Context
  // Lets onVisible and onHiddenChanged know the view exists, since a visibility hint can arrive
  // before onCreateView.
  isPrepared = true
  return rootView
 }

 abstract fun getLayoutRes(): Int
 protected abstract fun processLogic()

 override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
  initView()
  super.onViewCreated(view, savedInstanceState)
 }

 open fun useImmersionBar(): Boolean {
  return false
 }

 open fun showPhone(): Boolean {
  return false
 }

 private fun initView() {
  // Subclass setup runs before the first loadData, so any views it binds are ready when data
  // loads.
  processLogic()
  if (isPrepared && userVisibleHint) {
   loadData(isFirst)
   if (isFirst) {
    isFirst = false
   }
  }
  // true gives dark status-bar text and false gives light text, and both pass 0.2 as the second
  // argument.
  if (useImmersionBar()) {

   val immersionBar = ImmersionBar.with(this)
   immersionBar.statusBarDarkFont(true, 0.2f)
   immersionBar.init()

  }else{

   val immersionBar = ImmersionBar.with(this)
   immersionBar.statusBarDarkFont(false, 0.2f)
   immersionBar.init()

  }

  val builder = StrictMode.VmPolicy.Builder()
  StrictMode.setVmPolicy(builder.build())
  builder.detectFileUriExposure()
  EventBus.getDefault().register(this)
  contact()

 }

 /**
  * Handles the visibility hint, for example from paging; onVisible loads only once isPrepared is
  * set.
  */
 override fun setUserVisibleHint(isVisibleToUser: Boolean) {
  super.setUserVisibleHint(isVisibleToUser)
  if (isVisibleToUser) {
   onVisible()
  } else {
   onInVisible()
  }
 }


 override fun onDestroy() {
  super.onDestroy()
  if (mPresenter != null) {
   mPresenter.detachView()
  }
  EventBus.getDefault().unregister(this)
 }

 abstract fun loadData(isFirstLoad: Boolean)

 protected fun onVisible() {
  if (isPrepared && userVisibleHint) {
   loadData(isFirst)
   if (isFirst) {
    isFirst = false
   }
  }
 }

 protected fun onInVisible() {

 }


 /**
  * Covers show and hide transactions, which leave userVisibleHint unchanged; showing reloads under
  * the same prepared-and-visible check.
  */
 override fun onHiddenChanged(hidden: Boolean) {
  super.onHiddenChanged(hidden)
  if (!hidden) {
   if (isPrepared && userVisibleHint) {
    loadData(isFirst)
    if (isFirst) {
     isFirst = false
    }
   }
  }
 }

 /**
  * 显示toast弹窗
  *
  * @param msg
  */
 protected fun showToast(msg: String) {
  ToastUtils.showShort(msg)
 }

 fun contact() {
  // The overlay is built and added to the window once per instance, and later calls only toggle
  // kefu_view.
  if (contactView == null) {
   contactView =
    LayoutInflater.from(mContext).inflate(R.layout.layout_contact, null) as FrameLayout

   kefu_view = contactView!!.findViewById(R.id.kefu_view)
   im_phone = contactView!!.findViewById(R.id.im_phone)
   im_service = contactView!!.findViewById(R.id.im_service)
   val contentView = activity?.window
   // Added over the activity's content at full size; with a null activity nothing is added, but
   // the listeners are still attached.
   contentView?.addContentView(contactView!!,
    WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
     WindowManager.LayoutParams.MATCH_PARENT))
   //电话
   im_phone.setOnClickListener(object : View.OnClickListener {
    override fun onClick(p0: View?) {
     getContactWay("1")
    }

   })
   //客服
   im_service.setOnClickListener(object : View.OnClickListener {
    override fun onClick(p0: View?) {
     getContactWay("2")

    }

   })


  }
  if (showPhone()) {
   kefu_view.visibility = View.VISIBLE
  } else {
   kefu_view.visibility = View.GONE
  }

 }

 fun showLoading(mContext: Context, content: String) {
  // An existing dialog is kept, so content applies only when a new one is made; hideLoading
  // discards the shown one.
  if (onkeyLoginDialog == null) {
   onkeyLoginDialog = OnkeyLoginDialog(mContext, R.style.CustomDialog, content)
  }
  onkeyLoginDialog!!.show()
 }

 fun hideLoading() {
  if (onkeyLoginDialog != null) {
   // The reference is cleared only if the dialog was showing, so a dialog that isn't showing is
   // reused by the next showLoading.
   if (onkeyLoginDialog!!.isShowing()) {
    onkeyLoginDialog!!.dismiss()
    onkeyLoginDialog = null
   }
  }
 }


 /**
  * Type "1" shows the returned phone number in a popup that opens the dialer, and "2" opens the
  * chat screen from MQIntentBuilder; any other value only hides the loading dialog.
  */
 fun getContactWay(type: String) {
  val map = HashMap<String, Any?>()
  val qingshaohou = getResources().getString(R.string.qingshaohou)
  showLoading(mContext, qingshaohou)
  Net.post(mContext, UrlUtils.contactWay, map, object : Net.Callback {
   override fun onError(apiException: Throwable?) {
    hideLoading()
   }

   override fun onSuccess(data: Any?, info: String?) {
    hideLoading()
    val map = HashMap<String, Any?>()
    // A null or non-Map response throws here.
    map.putAll(data as Map<String, Any?>)
    when (type) {
     "1" -> {
      XPopup.Builder(mContext)
       .asCustom(XDeleteTipPopup(mContext, map["phone"].toString(),
        object : XDeleteTipPopup.DialogDelegate {
         override fun onSubmit() {
          val intent = Intent(Intent.ACTION_DIAL);
          intent.data = Uri.parse("tel:${map["phone"]}");
          startActivity(intent);
         }

         override fun onCancel() {

         }
        }))
       .show()
     }
     "2" -> {
      val build = MQIntentBuilder(mContext).build()
      startActivity(build)
     }

    }
   }

  })
 }


 fun upDateApp() {
  val map = HashMap<String, Any?>()
  // The response's version and status strings go to loadUpDataView, and errors are ignored.
  Net.post(mContext, "PublicApi/androidVersion", map, object : Net.Callback {
   override fun onError(apiException: Throwable?) {

   }

   override fun onSuccess(data: Any?, info: String?) {
    val map = HashMap<String, Any?>()
    map.putAll(data as Map<String, Any?>)
    loadUpDataView(map["version"].toString(), map["status"].toString())
   }

  })
 }

 /**
  * Exits when QTUtils.isAllNum rejects data; otherwise the status is saved before any version
  * check, so it is stored even when a later check returns.
  */
 private fun loadUpDataView(data: String?, status: String?) {
  if (!QTUtils.isAllNum(data)) {
   return
  }
  PreferencesUtils.putString(mContext, "updateAppStatus", status)
  val updateVerName = PreferencesUtils.getString(mContext, "updateApp")
  //服务端版本号不大于当前版本号 直接返回
  val updateNum: Double = data?.toDouble()!!
  // Both sides are parsed as doubles: a server "12" against a version name of "12" gives 12.0 ≤
  // 12.0, so the method returns.
  if (updateNum <= QTUtils.getVerName(mContext).toDouble()) {
   return
  }
  //如果本地版本比后台大  就不弹了
  if (!QTUtils.isEmpty(updateVerName) && data != updateVerName) {
   if ((data?.toDouble()!! <= updateVerName.toDouble())) {
    return
   }
  }

 }

}
