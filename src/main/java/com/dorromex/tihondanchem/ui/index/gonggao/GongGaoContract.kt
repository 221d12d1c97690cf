package com.dorromex.tihondanchem.ui.index.gonggao

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MesListBean

class GongGaoContract {
    interface View: BaseView {
        /**
         * 获取消息列表
         */
        fun onGetMesListDataSuccess(bean: MesListBean)
        /**
         * 阅读消息
         */
        fun onReadMessageSuccess()
    }
    abstract class Presenter: BasePresent<GongGaoContract.View>() {
        abstract fun getMesListData( p: Int)
        abstract fun readMessage(message_id: String)
    }
}
