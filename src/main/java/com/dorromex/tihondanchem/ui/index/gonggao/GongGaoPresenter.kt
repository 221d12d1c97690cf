package com.dorromex.tihondanchem.ui.index.gonggao

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MesListBean

class GongGaoPresenter :GongGaoContract.Presenter(){

    /**
     * 获取消息列表
     */
    override fun getMesListData(p: Int) {
        val map = HashMap<String, Any>()
        map["p"] = p
        mContext!!.let {
            Net.post(it, UrlUtils.getMesList, map, object : Net.Callback {
                override fun onSuccess(data: Any?, info: String?) {
                    mView?.let {
                        val json = JSON.toJSONString(data)
                        val type = object : TypeToken<MesListBean>() {

                        }.type
                        val bean = Convert.fromJson<MesListBean>(json, type)
                        it.onGetMesListDataSuccess(bean)
                    }
                }

                override fun onError(apiException: Throwable?) {
                    mView?.onError()
                }
            })
        }
    }
    /**
     * 阅读消息
     */
    override fun readMessage(message_id: String) {
        val map = HashMap<String, Any>()
        map["message_id"] = message_id
       mContext!!.let {
           Net.post(it, UrlUtils.readMessage, map, object : Net.Callback {
               override fun onSuccess(data: Any?, info: String?) {
                   mView?.let {
                       it.onReadMessageSuccess()
                   }
               }
               override fun onError(apiException: Throwable?) {
               }
           })
        }
    }
}
