/*
 * Builds the account tab: one click handler per row opens the matching screen, and the header and
 * order badges fill from two presenter requests. The flow runs from processLogic, which wires the
 * rows and the pull-to-refresh layout, to refreshUserInfo, which asks MinePresenter for the
 * profile and the order counts. The presenter hands the results back to onUserInfoSuccess and
 * getOrderStatSuccess, which write them into the views. A refresh runs when the tab becomes
 * visible to the user and on each pull or load-more gesture, and only while LoginUtils reports a
 * signed-in user.
 */
package com.dorromex.tihondanchem.ui.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.dorromex.fuoshi.ui.account.userInfo.ChangeLanguageActivity
import com.dorromex.fuoshi.ui.account.userInfo.PersonInfoActivity
import com.dorromex.fuoshi.ui.account.userInfo.ShouHouTuiKuanActivity
import com.dorromex.fuoshi.ui.main.user.main.mine.myCollect.MyCollectActivity
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.ui.mine.MyCoupons.MyCouponsActivity
import com.dorromex.tihondanchem.ui.mine.faPiao.FaPiaoGuanLiActivity
import com.dorromex.tihondanchem.ui.mine.setup.SetupActivity
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.MyAddressActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myFoot.MyFootActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.MyOrderActivity
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Acts as both the lazy-loading fragment and the MineContract.View that MinePresenter reports back
 * to.
 */
class MineFragment : BaseLazyFragment<MineContract.Presenter>(), MineContract.View {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_mine
    }

    override fun onError() {
    }

    override fun onEmpty() {
    }

    override fun loadData(isLoad: Boolean) {
    }

    /**
     * Looks views up through requireView(), so it must run only after the layout has been
     * inflated, or requireView() throws.
     */
    override fun processLogic() {
        requireView().findViewById<LinearLayout>(R.id.mine_click_person_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, PersonInfoActivity::class.java)
                startActivity(intent)

            }

        })

        // Each order shortcut opens the same MyOrderActivity and differs only in the string it
        // puts under "selectTab" ("1", "0", "200", "201", "202" or "205"). The receiving screen
        // reads that key, so the key and values must stay in step with it.
        requireView().findViewById<LinearLayout>(R.id.mine_click_all_order).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, MyOrderActivity::class.java)
                intent.putExtra("selectTab", "1")
                startActivity(intent)
            }

        })

        requireView().findViewById<LinearLayout>(R.id.mine_click_daifukuan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, MyOrderActivity::class.java)
                intent.putExtra("selectTab", "0")
                startActivity(intent)
            }

        })

        requireView().findViewById<LinearLayout>(R.id.mine_click_daifahuo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, MyOrderActivity::class.java)
                intent.putExtra("selectTab", "200")
                startActivity(intent)
            }

        })

        requireView().findViewById<LinearLayout>(R.id.mine_click_daishouhuo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, MyOrderActivity::class.java)
                intent.putExtra("selectTab", "201")
                startActivity(intent)
            }

        })

        requireView().findViewById<LinearLayout>(R.id.mine_click_daipingjia).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, MyOrderActivity::class.java)
                intent.putExtra("selectTab", "202")
                startActivity(intent)
            }

        })

        requireView().findViewById<LinearLayout>(R.id.mine_click_yiwancheng).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, MyOrderActivity::class.java)
                intent.putExtra("selectTab", "205")
                startActivity(intent)
            }

        })

        //售后退款
        requireView().findViewById<LinearLayout>(R.id.mine_click_shouhou_fukuan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, ShouHouTuiKuanActivity::class.java)
                startActivity(intent)
            }

        })

        requireView().findViewById<LinearLayout>(R.id.mine_click_wodeyouhuiquan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, MyCouponsActivity::class.java)
                startActivity(intent)
            }

        })

        //我的足迹
        requireView().findViewById<LinearLayout>(R.id.mine_click_wodezuji).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, MyFootActivity::class.java)
                startActivity(intent)
            }
        })
        //我的收藏
        requireView().findViewById<LinearLayout>(R.id.mine_click_wodeshoucang).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, MyCollectActivity::class.java)
                startActivity(intent)
            }
        })
        //发票管理
        requireView().findViewById<LinearLayout>(R.id.mine_click_fapiaoguanli).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, FaPiaoGuanLiActivity::class.java))
            }
        })

        // Puts "mine" under the "jumpType" extra so the address screen can tell it was opened from
        // this tab.
        requireView().findViewById<LinearLayout>(R.id.mine_click_dizhiguanli).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, MyAddressActivity::class.java)
                intent.putExtra("jumpType", "mine")
                startActivity(intent)
            }
        })

        //语言切换
        requireView().findViewById<LinearLayout>(R.id.mine_click_yuyanqiehuan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, ChangeLanguageActivity::class.java)
                startActivity(intent)
            }
        })

        //设置
        requireView().findViewById<LinearLayout>(R.id.mine_click_shezhi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, SetupActivity::class.java)
                startActivity(intent)
            }
        })

        // Attaches the refresh listener last, after all row handlers are in place.
        clickListener()
    }

    /**
     * Pull-down refresh and pull-up load-more both reload the same header data. Nothing here is
     * paged, so load-more has no further data to fetch.
     */
    private fun clickListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mine_refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多
                refreshUserInfo()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新
                refreshUserInfo()
            }

        })
    }

    /**
     * Public so other code can force a reload. When no user is signed in it makes no request at
     * all and leaves the header and badges as they were.
     */
    fun refreshUserInfo() {
        if (LoginUtils.isLogin()) {
            // Sends two independent requests. Their replies can arrive in either order, and each
            // updates its own views.
            mPresenter.userInfo()
            mPresenter.getOrderStat()
        }
    }

    /**
     * Refreshes on every switch to this tab, so the data can change between visits without a
     * manual pull.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive while the fragment is not attached, and the refresh and ImmersionBar
        // both need a host activity, so the method stops there.
        if (activity == null) {
            return
        }
        if (isVisibleToUser) {
            refreshUserInfo()
            // Sets a light status-bar font for this tab's header. The 0.2f is the status-bar alpha
            // that ImmersionBar uses with this call.
            ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init()
        }
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Each call builds a new MinePresenter bound to this fragment through attachView, so the
     * fragment must hold on to the result instead of calling this again.
     */
    override fun getMPresenter(): MineContract.Presenter {
        var presenter = MinePresenter()
        presenter.attachView(this)
        return presenter
    }

    /**
     * Hands the presenter the fragment's stored mContext, which the presenter passes to its
     * network calls.
     */
    override fun getContext(): Context {
        return mContext
    }

    /**
     * Only this reply stops the refresh and load-more spinners, so the spinners keep running until
     * the profile request succeeds.
     */
    override fun onUserInfoSuccess(bean: UserBean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.mine_refresh_layout).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.mine_refresh_layout).finishRefresh()
        // Loads the avatar URL into the round image and shows R.mipmap.my_ht by default.
        ImageLoader.loadHeadDefault(mContext, requireView().findViewById<RoundedImageView>(R.id.user_photo), bean.avatar, R.mipmap.my_ht)
        requireView().findViewById<TextView>(R.id.tv_user_name).text = bean.nickname
        // Shows the mobile number only after QTUtils.hideMiddleMobile has processed it, never the
        // raw value.
        requireView().findViewById<TextView>(R.id.tv_mobile).text = QTUtils.hideMiddleMobile(bean.mobile)
    }

    /**
     * Every badge follows the same rule: it is shown with the count as its text only when the
     * string is non-empty and parses to a number above zero. For example, "3" shows "3", while "0"
     * or "" hide the badge.
     */
    override fun getOrderStatSuccess(bean: StatsBean) {

        // Checks for an empty string first because toInt() on "" throws. An empty string is
        // StatsBean's default, so a field missing from the reply hides its badge.
        if (bean.wait_pay.length > 0) {
            if (bean.wait_pay.toInt() > 0) {
                requireView().findViewById<TextView>(R.id.tv_daifukuan_num).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_daifukuan_num).text = bean.wait_pay
            } else {
                // Uses GONE instead of INVISIBLE so a hidden badge frees its space in the layout.
                requireView().findViewById<TextView>(R.id.tv_daifukuan_num).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_daifukuan_num).visibility = View.GONE
        }

        if (bean.wait_ship.length > 0) {
            if (bean.wait_ship.toInt() > 0) {
                requireView().findViewById<TextView>(R.id.tv_daifahuo_num).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_daifahuo_num).text = bean.wait_ship
            } else {
                requireView().findViewById<TextView>(R.id.tv_daifahuo_num).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_daifahuo_num).visibility = View.GONE
        }

        if (bean.wait_receive.length > 0) {
            if (bean.wait_receive.toInt() > 0) {
                requireView().findViewById<TextView>(R.id.tv_daishouhuo_num).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_daishouhuo_num).text = bean.wait_receive
            } else {
                requireView().findViewById<TextView>(R.id.tv_daishouhuo_num).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_daishouhuo_num).visibility = View.GONE
        }

        if (bean.wait_comment.length > 0) {
            if (bean.wait_comment.toInt() > 0) {
                requireView().findViewById<TextView>(R.id.tv_daipingjia_num).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_daipingjia_num).text = bean.wait_comment
            } else {
                requireView().findViewById<TextView>(R.id.tv_daipingjia_num).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_daipingjia_num).visibility = View.GONE
        }

        // The after-sales badge reads all_refund, the only count that belongs to the refund entry
        // and not to an order tab.
        if (bean.all_refund.length > 0) {
            if (bean.all_refund.toInt() > 0) {
                requireView().findViewById<TextView>(R.id.tv_shouhou_num).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_shouhou_num).text = bean.all_refund
            } else {
                requireView().findViewById<TextView>(R.id.tv_shouhou_num).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_shouhou_num).visibility = View.GONE
        }

    }

}
