/*
 * Hosts a four-tab screen whose bottom buttons stay in step with a pager that cannot be swiped.
 * Tabs 2 and 3 open the login screen when no user is logged in. initView builds the buttons,
 * selects tab 0, then creates the fragments and adapter. setFragmentShow and the page listener
 * both clear every button and then mark the chosen one. A static reference to the live instance
 * and an event-bus subscription let other code send the screen back to the first tab.
 */
package com.dorromex.tihondanchem.ui

import android.content.Intent
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseKActivity
import com.dorromex.tihondanchem.ui.account.login.LoginActivity
import com.dorromex.tihondanchem.ui.cart.CartFragment
import com.dorromex.tihondanchem.ui.index.IndexFragment
import com.dorromex.tihondanchem.ui.mine.MineFragment
import com.dorromex.tihondanchem.ui.sort.SortFragment
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.eventBus.EventJ
import com.dorromex.tihondanchem.util.language.switchLanguageUtil
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.tihondanchem.widget.NativeTabButton
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseKActivity(), MainContract.View {
    override fun showPhone(): Boolean {
        return true
    }
    override fun onFail(msg: String) {

    }

    private lateinit var adapter: CustomFragmentPagerAdapter
    private var exitTime: Long = 0
    /**
     * Built in initFragment and passed by reference to the adapter, so it stays null until
     * initView has run.
     */
    private var mFragments: Array<Fragment>? = null
    /**
     * Set in initTab; setFragmentShow and the page listener unwrap it with !!, so neither may run
     * before initTab.
     */
    private var mTabButtons: Array<NativeTabButton>? = null
    val mPresenter by lazy { MainPresenter(this) }
    /**
     * These three arrays are indexed by tab position 0 to 3 and must match the buttons in length
     * and order.
     */
    private val title = intArrayOf(R.string.shouye, R.string.fenlei, R.string.gouwuche, R.string.wode)
    private val checkImage = intArrayOf(R.mipmap.nav_shouye, R.mipmap.nav_fenlei, R.mipmap.nav_gouwuche, R.mipmap.nav_wode)
    private val unCheckImage = intArrayOf(R.mipmap.nav_shouye1, R.mipmap.nav_fenlei1, R.mipmap.nav_gouwuche1, R.mipmap.nav_wode1)
    companion object {
        // Set in initView and not reset anywhere in this class, so callers get null before then
        // and the last initialized activity afterwards.
        private var instance: MainActivity? = null

        fun instance(): MainActivity? {
            return instance
        }
    }
    override fun initView() {
        instance = this
        EventBus.getDefault().register(this)

        // initTab must come first because setFragmentShow reads the buttons; index 0 is never
        // gated, so the login check passes.
        initTab()
        setFragmentShow(0)
        initFragment()

    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventJ) {
        // Only SetTabbarToHome with value 100 is acted on, and it returns to the first tab.
        if (event.code == EventCode.SetTabbarToHome) {
            when (event.values) {
                100 -> {
                    setFragmentShow(0)
                    //切换主页
                }
            }
        }
    }

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    private fun initTab() {
        val tab0 = findViewById<NativeTabButton>(R.id.tab0)
        val tab1 = findViewById<NativeTabButton>(R.id.tab1)
        val tab2 = findViewById<NativeTabButton>(R.id.tab2)
        val tab3 = findViewById<NativeTabButton>(R.id.tab3)

        mTabButtons = arrayOf(tab0, tab1, tab2, tab3)

        for (i in mTabButtons!!.indices) {
            mTabButtons!![i].setTitle(getString(title[i]))
            mTabButtons!![i].setIndex(i)
            mTabButtons!![i].setSelectedImage(ContextCompat.getDrawable(this, checkImage[i]))
            mTabButtons!![i].setUnselectedImage(ContextCompat.getDrawable(this, unCheckImage[i]))
        }
    }

    private fun initFragment() {
        mFragments = arrayOf(IndexFragment(), SortFragment(), CartFragment(), MineFragment())
        adapter = CustomFragmentPagerAdapter(mFragments, supportFragmentManager)
        viewPage.adapter = adapter
        // A limit of 4 exceeds the three other pages, so all four fragments stay alive once
        // created.
        viewPage.offscreenPageLimit = 4
        //设置ViewPager是否可以滑动
        viewPage.setScroll(false)
        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                // Without a login, positions 2 and 3 open the login screen and leave the button
                // highlight unchanged.
                if((position==2||position==3)&&!LoginUtils.isLogin()){
                    //判断是否登录了
                    val mintent = Intent(this@MainActivity.mContext, LoginActivity::class.java)
                    startActivity(mintent)
                }else{
                    for (mTabButton in mTabButtons!!) {
                        mTabButton.setSelectedButton(false)
                    }
                    mTabButtons!![position].setSelectedButton(true)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    fun setFragmentShow(index: Int) {
        // For example, setFragmentShow(3) while logged out only starts LoginActivity and the pager
        // stays put; any other index moves without animation and highlights exactly one button.
        if((index==2||index==3)&&!LoginUtils.isLogin()){
            //判断是否登录了
            val mintent = Intent(this@MainActivity.mContext, LoginActivity::class.java)
            startActivity(mintent)
        }else {
            viewPage.setCurrentItem(index, false)
            for (mTabButton in mTabButtons!!) {
                mTabButton.setSelectedButton(false)
            }
            mTabButtons!![index].setSelectedButton(true)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // For example, a first press at 10000 ms shows the toast and records 10000. A press at
            // 11500 is 1500 ms later, not over 2000, so the process exits. A press at 12500 would
            // show the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showShort(mContext.resources.getString(R.string.press_again_to_exit_the_program))
                exitTime = System.currentTimeMillis()
            } else {
                System.exit(0)
            }
            // Back key-down events are always consumed here, so the default back handling never
            // sees them.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        switchLanguageUtil.setChangeLanguage()
    }
}
