/*
 * Base for presenter-backed activities. onCreate sets the layout, status bar, portrait lock and
 * EventBus registration, then runs the subclass hooks, builds a progress dialog and overlays a
 * contact panel. The panel's icons ask the server for contact details and show a loading dialog
 * until the reply arrives; the phone choice offers a dial confirmation, and the service choice
 * starts the intent from MQIntentBuilder. onDestroy undoes the EventBus and App registration and
 * detaches the presenter. Fragment helpers add, replace or show fragments in a container, and
 * upDateApp fetches the server's version and stores its status.
 */
package com.dorromex.tihondanchem.base

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar
import com.dorromex.tihondanchem.App
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.language.switchLanguageUtil
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.tihondanchem.widget.OnkeyLoginDialog
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.lxj.xpopup.XPopup
import com.meiqia.meiqiasdk.util.MQIntentBuilder

import org.jetbrains.anko.inputMethodManager
import org.simple.eventbus.EventBus

abstract class BaseActivity<P: BasePresent<*>> : AppCompatActivity() {
    /**
     * Uses the runtime subclass name, so log tags name the concrete activity.
     */
    protected val TAG: String = this.javaClass.simpleName
    protected var dialog: ProgressDialog?=null
    lateinit var mContext: Context
        protected set
    private var contactView: FrameLayout?=null
    protected abstract fun setListener()
    protected abstract fun processLogic()
    protected abstract fun initLogic()
    abstract fun getLayoutRes(): Int
    /**
     * May return null. mPresenter caches the first result and throws if it is null, whereas
     * onDestroy calls this method again and tolerates null.
     */
    abstract fun getMPresenter(): P?
    @get:JvmName("presenterLazy")
    val mPresenter: P by lazy { getMPresenter()!! }
    lateinit var kefu_view: LinearLayout;
    lateinit var im_phone: ImageView;
    lateinit var im_service: ImageView;
    lateinit var mGestureDetector: GestureDetector
    var onkeyLoginDialog: OnkeyLoginDialog?=null
    /**
     * True gives dark status-bar text and false gives light text; 0.2f is the alpha ImmersionBar
     * falls back to when dark text is unsupported.
     */
    open fun useImmersionBar(): Boolean = false
    /**
     * Read by contact() each time it runs to show or hide kefu_view.
     */
    open fun showPhone():Boolean=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        switchLanguageUtil.setChangeLanguage()
        // This is set after setContentView(getLayoutRes()), so getLayoutRes must not use mContext,
        // but every hook in initView can.
        mContext = this
        if (useImmersionBar()) {
            ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init()
        } else {
            ImmersionBar.with(this).statusBarDarkFont(false,0.2f).init()
        }
        // Paired with removeActivity in onDestroy.
        App.instance().addActivity(this)

        // Android 8.0 rejects a fixed orientation on translucent or floating activities
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
        } else {
            // Portrait is forced everywhere except on API 26 translucent or floating activities,
            // where the empty branch leaves the orientation untouched.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        EventBus.getDefault().register(this)
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        initView()
    }

    /**
     * The hooks run before initDialog, so showDialog called inside them does nothing because
     * dialog is still null. The contact overlay is added last, above whatever the hooks built.
     */
    private fun initView(){
        initLogic()
        setListener()
        processLogic()
        initDialog()
        contact()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (getMPresenter() != null)
            getMPresenter()?.detachView()
        EventBus.getDefault().unregister(this)
        App.instance().removeActivity(this)
    }

    protected fun hideSoftKeyboard(view: View) {
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    protected fun showSoftKeyboard(view: View) {
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Open so subclasses can restyle or skip the progress dialog; showDialog and hideDialog
     * tolerate it staying null.
     */
    protected open fun initDialog() {
        dialog = ProgressDialog(mContext)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog!!.setMessage(mContext.getString(R.string.connecting))
    }
    /**
     * Does nothing when the dialog is missing or already showing, so repeated calls do not stack.
     */
    fun showDialog(){
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }
    fun hideDialog(){
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }
    fun showToast(msg:String){
        ToastUtils.showShort(msg)
    }
    /**
     * Reads the hidden Window styleable and ActivityInfo.isTranslucentOrFloating by reflection.
     * Any failure is printed and yields false, which makes onCreate force portrait.
     */
    fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        try {
            val styleableRID = Class.forName("com.android.internal.R\$styleable").getField("Window").get(null) as IntArray
            val ta = this.obtainStyledAttributes(styleableRID)
            val m = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            m.isAccessible = true
            isTranslucentOrFloating = m.invoke(null, ta) as Boolean
            m.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTranslucentOrFloating
    }
    /**
     * Finds the fragment by tag and only creates, adds and attaches a bundle when none exists; it
     * then hides every other fragment the manager holds and shows the target. If newInstance
     * throws, the error is swallowed and show(targetFragment!!) fails with a NullPointerException.
     */
    fun toggleFragment(fragmentClass: Class<out Fragment>, bundle: Bundle?, containerViewId: Int, replace: Boolean, tag: String) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // An existing fragment keeps its original arguments; a new bundle is ignored in that case.
        var targetFragment: Fragment? = fragmentManager.findFragmentByTag(tag)
        if (targetFragment == null) {
            try {
                targetFragment = fragmentClass.newInstance()
            } catch (e: Exception) {
            }
            try {
                if (bundle != null) {
                    targetFragment!!.arguments = bundle
                }
                // Replace removes the container's current fragments, while add keeps them so the
                // loop below can hide them and they can be shown again later.
                if (replace) {
                    transaction.replace(containerViewId, targetFragment!!, tag)
                } else {
                    transaction.add(containerViewId, targetFragment!!, tag)
                }
            } catch (e: Exception) {
            }
        }

        val fragments = fragmentManager.fragments
        if (fragments != null) {
            for (fragment in fragments) {
                if (fragment != null && fragment !== targetFragment) {
                    transaction.hide(fragment)
                }
            }
        }

        transaction.show(targetFragment!!)
        transaction.commit()
    }
    /**
     * The tag defaults to the class name, so each class gets at most one instance through this
     * path.
     */
    fun toggleFragment(fragmentClass: Class<out Fragment>, bundle: Bundle?, containerViewId: Int, replace: Boolean) {
        toggleFragment(fragmentClass,bundle,containerViewId,replace,fragmentClass.name)
    }

    /**
     * Always replaces without a tag and hides nothing, so the fragment cannot be found later by
     * the tagged overloads.
     */
    fun toggleFragment(fragment: Fragment, bundle: Bundle?, containerViewId: Int) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (bundle != null) {
            fragment.arguments = bundle
        }
        transaction.replace(containerViewId, fragment)
        transaction.commit()
    }

    fun toggleFragment(fragmentClass: Class<out Fragment>, containerViewId: Int, replace: Boolean) {
        toggleFragment(fragmentClass, null, containerViewId, replace)
    }

    /**
     * Inflates and attaches the full-screen contact overlay only on the first call. Later calls
     * only recheck kefu_view visibility against showPhone().
     */
    fun contact() {
        if (contactView == null) {
            contactView = LayoutInflater.from(this).inflate(R.layout.layout_contact,null) as FrameLayout
            kefu_view = contactView!!.findViewById(R.id.kefu_view)
            im_phone = contactView!!.findViewById(R.id.im_phone)
            im_service = contactView!!.findViewById(R.id.im_service)
            window.addContentView(contactView!!, WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT))
            // "1" and "2" select the dial and service branches in getContactWay.
            im_phone.setOnClickListener { getContactWay("1") }
            im_service.setOnClickListener { getContactWay("2") }
        }
        if (showPhone()) kefu_view.visibility= View.VISIBLE else kefu_view.visibility= View.GONE
        setGesture()
    }
    fun setGesture(){}
    /**
     * Creates the dialog with the first content only; later calls reuse it with the old text until
     * hideLoading clears it.
     */
    fun showLoading(mContext: Context, content: String) {
        if (onkeyLoginDialog == null) {
            onkeyLoginDialog = OnkeyLoginDialog(mContext, R.style.CustomDialog,content)
        }
        onkeyLoginDialog!!.show()
    }

    /**
     * Clears the cached dialog only if it is showing, so a hidden one is kept and reused with its
     * original text.
     */
    fun hideLoading() {
        if (onkeyLoginDialog != null) {
            if (onkeyLoginDialog!!.isShowing) {
                onkeyLoginDialog!!.dismiss()
                onkeyLoginDialog=null
            }
        }
    }

    /**
     * Posts an empty parameter map; both callbacks hide the loading dialog before doing anything
     * else.
     */
    open fun getContactWay(type: String) {
        showLoading(mContext,getString(R.string.qingshaohou))
        val map = hashMapOf<String, Any>()
        Net.post(mContext,UrlUtils.contactWay,map,object:Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                hideLoading()
                val map = hashMapOf<String,Any>().also {
                    // Any non-map response throws ClassCastException here.
                    it.putAll(data as Map<out String, Any>)
                }
                when (type) {
                    "1" -> {
                        XPopup.Builder(mContext)
                                .asCustom(XDeleteTipPopup(mContext, map["phone"].toString(), object : XDeleteTipPopup.DialogDelegate {
                                    override fun onSubmit() {
                                        val intent = Intent(Intent.ACTION_DIAL)
                                        // A missing "phone" key yields "tel:null". ACTION_DIAL
                                        // only opens the dialer, so no call permission is needed.
                                        val data: Uri = Uri.parse("tel:" + map["phone"])
                                        intent.data = data
                                        startActivity(intent)
                                    }

                                    override fun onCancel() {

                                    }
                                }))
                                .show()
                    }
                    "2" -> {
                        val intent = MQIntentBuilder(mContext).build()
                        startActivity(intent)
                    }
                }
            }

            override fun onError(apiException: Throwable?) {
                hideLoading()
            }

        })
    }
    /**
     * The request goes to a fixed relative path; failures are ignored without any message.
     */
    fun upDateApp() {
        val map = hashMapOf<String, Any>()
        Net.post(mContext,"PublicApi/androidVersion", map, object : Net.Callback {
            override fun onError(apiException: Throwable?) {

            }

            override fun onSuccess(data: Any?, info: String?) {
                val map = hashMapOf<String, Any>()
                map.putAll(data as Map<out String, Any>)
                // Missing keys become the string "null" through toString().
                loadUpDataView(map["version"].toString(), map["status"].toString())
            }
        })
    }

    /**
     * Drops versions that QTUtils.isAllNum rejects, stores status under "updateAppStatus" before
     * any comparison, and reads the last version saved under "updateApp".
     */
    private fun  loadUpDataView(version: String, status: String) {

        if (!QTUtils.isAllNum((version))) {
            return
        }
        PreferencesUtils.putString(mContext, "updateAppStatus", status)
        val updateVer = PreferencesUtils.getString(mContext, "updateApp")
        // The comparison is numeric, so a server "2" against an installed "1.5" gives 2.0 > 1.5.
        if (version.toDouble() > QTUtils.getVerName(mContext).toDouble()) {
            if (!QTUtils.isEmpty(updateVer)) {
                if (version != updateVer) {
                    if (version.toDouble() > updateVer.toDouble()) {
                    }
                }
            }
        }
    }
}
