/*
 * Base activity whose onCreate sets mContext, inflates layoutId, then runs initView and initData
 * in that order. After that it lays a contact overlay over the content. The overlay's phone and
 * service buttons call getContactWay, which asks the server for contact details behind a loading
 * dialog, then shows the number with a dial button or opens the Meiqia chat. showLoading and
 * hideLoading share one dialog field.
 */
package com.dorromex.tihondanchem.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.widget.OnkeyLoginDialog
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.lxj.xpopup.XPopup
import com.meiqia.meiqiasdk.util.MQIntentBuilder

/**
 * Base of activities without a BasePresent (MainActivity). It is not put into App's activity
 * list and does not register with any EventBus; subclasses do that themselves.
 */
abstract class BaseKActivity : AppCompatActivity() {
    /**
     * Set first in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
        protected set
    private var onkeyLoginDialog: OnkeyLoginDialog? = null

    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()
    open fun showPhone(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // Must come before initView, so that views looked up there exist.
        setContentView(layoutId())
        initView()
        initData()
        // Runs after initData, so showPhone can rely on state that the subclass set during init.
        contact()
    }

    /**
     * The same contact overlay as BaseActivity.contact: phone and customer-service buttons,
     * shown when showPhone() is true.
     */
    private fun contact() {
        val overlay = LayoutInflater.from(this).inflate(R.layout.layout_contact, null)
        // Sized to match the window, so the overlay sits above the whole content.
        window.addContentView(overlay, WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT))
        overlay.findViewById<View>(R.id.im_phone).setOnClickListener { getContactWay("1") }
        overlay.findViewById<View>(R.id.im_service).setOnClickListener { getContactWay("2") }
        overlay.findViewById<View>(R.id.kefu_view).visibility = if (showPhone()) View.VISIBLE else View.GONE
    }

    fun showLoading(mContext: Context, content: String) {
        // An existing dialog is reused, and content only takes effect when the dialog is built. A
        // second call with other text still shows the first text until hideLoading clears the
        // field.
        if (onkeyLoginDialog == null) {
            onkeyLoginDialog = OnkeyLoginDialog(mContext, R.style.CustomDialog, content)
        }
        onkeyLoginDialog!!.show()
    }

    fun hideLoading() {
        // Only a dialog that is showing is dismissed and dropped; one that was built but is not
        // showing stays for reuse.
        if (onkeyLoginDialog != null && onkeyLoginDialog!!.isShowing) {
            onkeyLoginDialog!!.dismiss()
            onkeyLoginDialog = null
        }
    }

    /**
     * "1" shows the phone number with a dial button, "2" opens the customer-service chat.
     */
    open fun getContactWay(type: String) {
        showLoading(mContext, getString(R.string.qingshaohou))
        val map = hashMapOf<String, Any>()
        Net.post(mContext, UrlUtils.contactWay, map, object : Net.Callback {
            override fun onSuccess(t: Any?, info: String?) {
                hideLoading()
                val data = hashMapOf<String, Any?>()
                // The payload is expected to be a map that holds the phone entry; any other shape
                // throws here.
                data.putAll(t as Map<String, Any?>)
                when (type) {
                    "1" -> {
                        XPopup.Builder(mContext)
                                .asCustom(XDeleteTipPopup(mContext, data["phone"].toString(), object : XDeleteTipPopup.DialogDelegate {
                                    override fun onSubmit() {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // and does not place the call.
                                        val intent = Intent(Intent.ACTION_DIAL)
                                        intent.data = Uri.parse("tel:" + data["phone"])
                                        startActivity(intent)
                                    }

                                    override fun onCancel() {
                                    }
                                }))
                                .show()
                    }
                    "2" -> startActivity(MQIntentBuilder(mContext).build())
                }
            }

            override fun onError(apiException: Throwable?) {
                // A failed request only closes the loading dialog; the user gets no message.
                hideLoading()
            }
        })
    }
}
