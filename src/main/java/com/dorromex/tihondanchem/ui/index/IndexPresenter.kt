/*
 * Fetches the index screen's data and hands each parsed result to the matching IndexContract.View
 * callback. Every method takes the same path: build a string parameter map, post it with Net.post
 * to a UrlUtils endpoint using mContext, then in onSuccess re-serialise the untyped data with
 * fastjson and parse it into the target bean via Convert and a Gson TypeToken. The requests are
 * independent and can be issued in any order. A reply is delivered only while mView is non-null.
 */
package com.dorromex.tihondanchem.ui.index

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListBean
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.IndexBannerBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.IndexBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MarqueeViewBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MesListBean

import java.util.HashMap

class IndexPresenter : IndexContract.Present() {
    /**
     * Posts to getItems with is_recommend set to "1". getHuoDongData hits the same endpoint with
     * is_sale instead, and the two results go to different callbacks.
     */
    override fun getGoodsData() {
        val map: HashMap<String, String> = HashMap()
        map["is_recommend"] = "1"
        // A context must already be set on the presenter; otherwise !! throws NullPointerException
        // before any request is sent.
        val mContext = mContext!!
        Net.post(mContext, UrlUtils.getItems, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // If mView is null when the reply arrives, the block is skipped and the result is
                // dropped.
                mView?.apply {
                    // data arrives untyped, so it is turned back into JSON and re-parsed. The
                    // TypeToken gives Convert.fromJson the full target type.
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<ChanPinListBean>() {}.type
                    val date = Convert.fromJson<ChanPinListBean>(json, type)
                    onGetGoodsDataSuccess(date)
                }
            }

            // Failures produce no view callback, so the view hears nothing when this request
            // fails.
            override fun onError(apiException: Throwable?) {

            }
        })
    }

    /**
     * Posts an empty map. The MarqueeViewBean result goes to articleRecommendSuccess, not
     * onGetNewsDataSuccess, although both callbacks take the same bean.
     */
    override fun articleRecommend() {
        val map: HashMap<String, String> = HashMap()
        val mContext = mContext!!
        Net.post(mContext, UrlUtils.articleRecommend, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.apply {
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<MarqueeViewBean>() {}.type
                    val date = Convert.fromJson<MarqueeViewBean>(json, type)
                    articleRecommendSuccess(date)
                }
            }

            override fun onError(apiException: Throwable?) {

            }
        })
    }

    override fun getHuoDongData() {
        val map: HashMap<String, String> = HashMap()
        // Same getItems request as getGoodsData but filtered by is_sale, and delivered to
        // onGetHuoDongDataSuccess.
        map["is_sale"] = "1"
        val mContext = mContext!!
        Net.post(mContext, UrlUtils.getItems, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.apply {
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<ChanPinListBean>() {}.type
                    val date = Convert.fromJson<ChanPinListBean>(json, type)
                    onGetHuoDongDataSuccess(date)
                }
            }

            override fun onError(apiException: Throwable?) {

            }
        })
    }

    /**
     * Posts to getCategoryIndex with no parameters and delivers an IndexBean.
     */
    override fun getIndexData() {
        val map: HashMap<String, String> = HashMap()
        val mContext = mContext!!
        Net.post(mContext, UrlUtils.getCategoryIndex, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.apply {
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<IndexBean>() {}.type
                    val date = Convert.fromJson<IndexBean>(json, type)
                    onGetIndexDataSuccess(date)
                }
            }

            override fun onError(apiException: Throwable?) {

            }
        })
    }

    /**
     * Posts to getAdvMerge with no parameters, and the reply is parsed as IndexBannerBean.
     */
    override fun getBannerData() {
        val map: HashMap<String, String> = HashMap()
        val mContext = mContext!!
        Net.post(mContext, UrlUtils.getAdvMerge, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.apply {
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<IndexBannerBean>() {}.type
                    val date = Convert.fromJson<IndexBannerBean>(json, type)
                    onGetBannerDataSuccess(date)
                }
            }

            override fun onError(apiException: Throwable?) {

            }
        })
    }

    /**
     * Posts to getMesList with no parameters, and the reply is parsed as MesListBean.
     */
    override fun getMesListData() {
        val map: HashMap<String, String> = HashMap()
        val mContext = mContext!!
        Net.post(mContext, UrlUtils.getMesList, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.apply {
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<MesListBean>() {}.type
                    val date = Convert.fromJson<MesListBean>(json, type)
                    onGetMesListDataSuccess(date)
                }
            }

            override fun onError(apiException: Throwable?) {

            }
        })
    }

    override fun getNewsData(cid: String) {
        val map: HashMap<String, String> = HashMap()
        // The caller's cid is sent unchanged, so an empty string is posted as an empty cid rather
        // than left out.
        map["cid"] = cid
        val mContext = mContext!!
        Net.post(mContext, UrlUtils.getMarquee, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.apply {
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<MarqueeViewBean>() {}.type
                    val date = Convert.fromJson<MarqueeViewBean>(json, type)
                    onGetNewsDataSuccess(date)
                }
            }

            override fun onError(apiException: Throwable?) {

            }
        })
    }
}
