/*
 * Handles this screen's two network requests through Net.post, using the attached context. Results
 * are passed on only while a view is attached (mView non-null). Failures are swallowed, so the
 * view gets no callback on error.
 */
package com.dorromex.tihondanchem.ui.mine.shouhou.tianxiedaohao

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.mine.shouhou.tianxiedanhao.TianXieDanHaoContract
import com.dorromex.tihondanchem.util.Convert

class TianXieDanHaoPresenter : TianXieDanHaoContract.Presenter() {

    override fun getExpressList() {
        // The carrier list request sends no parameters.
        val map = HashMap<String, String>()
        Net.post(mContext!!, UrlUtils.expressList, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.let {
                    // The response data is turned back into JSON text and then parsed by Convert
                    // into a list of strings using the Gson type token.
                    var jsonString = JSON.toJSONString(data)
                    val listType = object : TypeToken<List<String>>() {}.type
                    it.onExpressListSuccess(Convert.fromJson<List<String>>(jsonString, listType))
                }
            }

            override fun onError(apiException: Throwable?) {

            }
        })
    }

    override fun getExpressNum(rid: String, express_name: String, invoice_no: String) {
        val map = HashMap<String, String>()
        // The parameter keys rid, express_name and invoice_no are sent exactly as the activity
        // supplies them.
        map["rid"] = rid
        map["express_name"] = express_name
        map["invoice_no"] = invoice_no
        Net.post(mContext!!, UrlUtils.expressNum, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.let {
                    // The message comes from info, not data. For example, info ok is serialized to
                    // "ok" in quotes and parsed back to the plain text ok.
                    var jsonString = JSON.toJSONString(info)
                    val type = object : TypeToken<String>() {}.type
                    it.onExpressNumSuccess(Convert.fromJson<String>(jsonString, type))
                }

            }

            // A failed submit leaves the screen open with no feedback.
            override fun onError(apiException: Throwable?) {

            }
        })

    }

}
