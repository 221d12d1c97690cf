/*
 * Defines the presenter and view pair for the index screen's data. Each Present request method has
 * a matching View callback that receives the parsed bean. The presenter is a BasePresent bound to
 * View, and it drives those callbacks.
 */
package com.dorromex.tihondanchem.ui.index

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.IndexBannerBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.IndexBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MarqueeViewBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MesListBean

interface IndexContract {
    interface View : BaseView {
        fun onGetIndexDataSuccess(bean: IndexBean)
        fun onGetGoodsDataSuccess(bean: ChanPinListBean)
        /**
         * Receives the same bean type as onGetGoodsDataSuccess; the two differ only in which
         * request filled them.
         */
        fun onGetHuoDongDataSuccess(bean: ChanPinListBean)
        fun onGetBannerDataSuccess(bean: IndexBannerBean)
        fun onGetNewsDataSuccess(bean:MarqueeViewBean)
        fun onGetMesListDataSuccess(bean:MesListBean)
        fun articleRecommendSuccess(bean:MarqueeViewBean)

    }

    abstract class Present : BasePresent<View>(){
        abstract fun getIndexData()
        abstract fun getGoodsData()
        abstract fun articleRecommend()
        abstract fun getHuoDongData()
        abstract fun getBannerData()
        /**
         * cid is forwarded as the request's cid parameter, and the reply arrives in
         * onGetNewsDataSuccess.
         */
        abstract fun getNewsData(cid:String)
        abstract fun getMesListData()

    }

}
