/*
 * Requests one page of recommended goods by posting is_recommend "1" and the page number to the
 * items endpoint, then hands the parsed page or the error to the view.
 */
package com.dorromex.tihondanchem.ui.index.tuijiangood

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListBean
import com.dorromex.tihondanchem.util.Convert

class TuiJianGoodsPresenter : TuiJianGoodsContract.Presenter() {
    override fun getGoodsData(page: Int) {
        var map = HashMap<String, Any>()
        map["is_recommend"] = "1"
        map["p"] = page
        // mContext!! throws if the presenter has no context when this is called.
        Net.post(mContext!!, UrlUtils.getItems, map, object : Net.Callback {
            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }

            override fun onSuccess(data: Any?, info: String?) {
                // The untyped data is turned back into JSON with fastjson and parsed into
                // ChanPinListBean by Convert with a Gson TypeToken. If mView is null, both
                // callbacks skip the view.
                mView?.onGetGoodsDataSuccess(
                    bean = Convert.fromJson(
                        JSON.toJSONString(data),
                        object : TypeToken<ChanPinListBean>() {
                        }.type
                    )
                )
            }

        })
    }
}
