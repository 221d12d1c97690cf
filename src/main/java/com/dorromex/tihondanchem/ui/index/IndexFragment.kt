/*
 * Builds the app's home screen inside a scroll view: top and bottom image banners, a scrolling
 * notice line, two recommended-product grids, a goods grid, an event list and a news grid.
 * processLogic first starts loadIndexData, then creates every adapter, wires the section headers
 * and search and language buttons, rounds the banners' corners and fades the title bar as the page
 * scrolls. loadDateApp posts to the version endpoint, and unless its status is "1" it asks the
 * presenter for seven sections. Each presenter callback hands its bean to a set*View method that
 * fills one section. Those methods use the lateinit adapters, so they must not run before
 * processLogic has assigned them.
 */
package com.dorromex.tihondanchem.ui.index

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.ImagePreview

import com.gyf.immersionbar.ImmersionBar
import com.dorromex.fuoshi.ui.account.userInfo.TiJiaoGoodDetailActivity
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.good.goodSearch.SearchActivity
import com.dorromex.tihondanchem.ui.good.product.BannerBean
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListActivity
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListBean
import com.dorromex.tihondanchem.ui.index.gonggao.GongGaoActivity
import com.dorromex.tihondanchem.ui.index.huodongchanpin.HuoDongChanPinActivity
import com.dorromex.tihondanchem.ui.index.importnews.ImportNewsActivity
import com.dorromex.tihondanchem.ui.index.tuijiangood.TuiJianGoodsActivity
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.ui.sort.category.CategoryGoodActivity
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.language.switchLanguageUtil
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.IndexBannerBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.IndexBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MarqueeViewBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MesListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.stx.xhb.xbanner.XBanner
import com.superluo.textbannerlibrary.ITextBannerItemClickListener
import com.superluo.textbannerlibrary.TextBannerView

class IndexFragment : BaseLazyFragment<IndexContract.Present>(), IndexContract.View {
    /**
     * Each time the fragment becomes visible to the user, the status bar is set back to light
     * font. The activity check skips this while the fragment is detached.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (activity != null) {
            if (isVisibleToUser) {
                ImmersionBar.with(this).statusBarDarkFont(false,0.2f).init()
            }
        }
    }

    /**
     * The adapters are created in processLogic. Reaching one before then throws
     * UninitializedPropertyAccessException, because they are lateinit.
     */
    lateinit var jingxihuaAdapter: CustomMadeAdapter
    lateinit var chroAdapter: CustomMadeAdapter
    lateinit var recProductAdapter: GoodsMadeAdapter
    lateinit var eventProductAdapter: EventProductAdapter
    lateinit var importNewsAdapter: ImportNewsAdapter
    lateinit var topNavigaAdapter: TopNavigaAdapter

    /**
     * These hold the rec_id of the first two index sections and stay empty until index data
     * arrives. The section header click handlers read them at click time, so a tap before loading
     * passes an empty id.
     */
    var rec_jingxihuaxue_id = ""
    var rec_fenxisepu_id = ""

    /**
     * Image URLs for the banner's full-screen preview, kept in the same order as the banner list
     * so a tapped position picks the same picture. Each is cleared and refilled on every banner
     * result.
     */
    private val topImageList = ArrayList<String>()
    private val bottomImageList = ArrayList<String>()

    override fun getLayoutRes(): Int {
        return R.layout.fragment_index
    }

    override fun onEmpty() {
    }

    override fun onError() {
    }

    //获取Presenter
    override fun getMPresenter(): IndexContract.Present {
        // Each call builds a fresh IndexPresenter and attaches this view to it, so every
        // getMPresenter() call in loadUpDataView sends its request through its own instance.
        val present = IndexPresenter()
        present.attachView(this)
        return present
    }

    fun setIndexDataView(bean: IndexBean) {

        // Only the first two entries of result are used: index 0 fills the first grid and index 1
        // the second, and any further entries are ignored. If result has fewer than two entries,
        // the grids it does not reach keep their earlier data and titles.
        for (i in 0 until bean.result.size) {
            if (i == 0) {
                view!!.findViewById<TextView>(R.id.title_jingxihuaxue).text =
                    bean.result[i].name
                rec_jingxihuaxue_id = bean.result[i].rec_id
                jingxihuaAdapter.setNewData(bean.result[i].itemList)
                // The listener captures this bean. A tap at position p therefore opens the item_id
                // of result[0].itemList[p] from the latest index data.
                jingxihuaAdapter.setOnItemClickListener { adapter, view, position ->
                    val intent = Intent(mContext, GoodDetailActivity::class.java)
                    intent.putExtra("item_id", bean.result[0].itemList[position].item_id)
                    startActivity(intent)
                }
            }
            if (i == 1) {
                view!!.findViewById<TextView>(R.id.title_fenxisepu).text =
                    bean.result[i].name
                rec_fenxisepu_id = bean.result[i].rec_id
                chroAdapter.setNewData(bean.result[i].itemList)
                chroAdapter.setOnItemClickListener { adapter, view, position ->
                    val intent = Intent(mContext, GoodDetailActivity::class.java)
                    intent.putExtra("item_id", bean.result[1].itemList[position].item_id)
                    startActivity(intent)
                }

            }
        }
    }

    fun setGoodsDataView(bean: ChanPinListBean) {


        // Replaces the grid's data and re-registers the click listener, so positions always index
        // into this bean's result list.
        recProductAdapter.setNewData(bean.result)
        recProductAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mContext, GoodDetailActivity::class.java)
            intent.putExtra("item_id", bean.result[position].id)
            startActivity(intent)
        }

    }

    fun setArticleRecommendDataView(bean: MarqueeViewBean) {
        topNavigaAdapter.setNewData(bean.result)
        topNavigaAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.xinwen))
            // The article address is the base string, then "=", then the article id. For id 42 the
            // url is the base followed by "=42".
            intent.putExtra("url", UrlUtils.getArticleInfo + "=" + bean.result[position].id)
            startActivity(intent)
        }
    }

    fun setHuoDongDataView(bean: ChanPinListBean) {
        eventProductAdapter.setNewData(bean.result)
        eventProductAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mContext, GoodDetailActivity::class.java)
            intent.putExtra("item_id", bean.result[position].id)
            startActivity(intent)
        }
    }

    fun setTopBannerView(list: List<BannerBean>) {

        // Returns quietly when the inflated layout has no top banner.
        if (view!!.findViewById<XBanner>(R.id.top_xbanner) == null) {
            return
        }
        view!!.findViewById<XBanner>(R.id.top_xbanner).setBannerData(R.layout.fragment_index_banner, list)
        // Each page loads its image from the list passed here, indexed by the page position.
        view!!.findViewById<XBanner>(R.id.top_xbanner).loadImage { banner, model, view, position ->
            val image = view.findViewById<ImageView>(R.id.image_thumb)
            ImageLoader.loadImageBanner2(mContext, image, list[position].image)
        }


        topImageList.clear()
        for (bean in list) {
            topImageList.add(bean.image)
        }

        // Each item's type picks the target. Type "1" opens the link as a web page, with the title
        // when one is present. Type "2" treats the link as an item_id for goods detail. Type "5"
        // treats the link as a category cid. Any other type, including null, shows a full-screen
        // preview of all top images starting at the tapped one.
        view!!.findViewById<XBanner>(R.id.top_xbanner).setOnItemClickListener { banner, model, view, position ->
            when (list[position].type) {
                "1" -> {
                    val intent = Intent(mContext, WebActivity::class.java)
                    if (list[position].title.isNullOrEmpty().not()) {
                        intent.putExtra("title", list[position].title)
                    }
                    intent.putExtra("url", list[position].link)
                    startActivity(intent)
                }
                "2" -> {
                    val intent = Intent(mContext, GoodDetailActivity::class.java)
                    intent.putExtra("item_id", list[position].link)
                    startActivity(intent)
                }
                "5" -> {
                    val intent = Intent(mContext, CategoryGoodActivity::class.java)
                    if (list[position].title.isNullOrEmpty().not()) {
                        intent.putExtra("title", list[position].title)
                    }
                    intent.putExtra("cid", list[position].link)
                    // This branch starts the activity through mContext rather than the fragment,
                    // unlike the other branches.
                    mContext.startActivity(intent)
                }
                else -> {

                    ImagePreview
                        .getInstance()
                        .setContext(mContext)
                        .setIndex(position)
                        .setImageList(topImageList)
                        .setShowDownButton(false)
                        .setShowCloseButton(true)
                        .start()
                }
            }
        }
    }

    /**
     * Does the same work as setTopBannerView, but for the bottom banner and its own preview list
     * bottomImageList.
     */
    fun setBottomBannerView(list: List<BannerBean>) {

        if (view!!.findViewById<XBanner>(R.id.bottom_xbanner) == null) {
            return
        }
        view!!.findViewById<XBanner>(R.id.bottom_xbanner).setBannerData(R.layout.fragment_index_banner, list)
        view!!.findViewById<XBanner>(R.id.bottom_xbanner).loadImage { banner, model, view, position ->
            val image = view.findViewById<ImageView>(R.id.image_thumb)
            ImageLoader.loadImageBanner2(mContext, image, list[position].image)
        }

        bottomImageList.clear()
        for (bean in list) {
            bottomImageList.add(bean.image)
        }
        view!!.findViewById<XBanner>(R.id.bottom_xbanner).setOnItemClickListener { banner, model, view, position ->
            when (list[position].type) {
                "1" -> {
                    val intent = Intent(mContext, WebActivity::class.java)
                    if (list[position].title.isNullOrEmpty().not()) {
                        intent.putExtra("title", list[position].title)
                    }
                    intent.putExtra("url", list[position].link)
                    startActivity(intent)
                }
                "2" -> {
                    val intent = Intent(mContext, GoodDetailActivity::class.java)
                    intent.putExtra("item_id", list[position].link)
                    startActivity(intent)
                }
                "5" -> {
                    val intent = Intent(mContext, CategoryGoodActivity::class.java)
                    if (list[position].title.isNullOrEmpty().not()) {
                        intent.putExtra("title", list[position].title)
                    }
                    intent.putExtra("cid", list[position].link)
                    mContext.startActivity(intent)
                }
                else -> {

                    ImagePreview
                        .getInstance()
                        .setContext(mContext)
                        .setIndex(position)
                        .setImageList(bottomImageList)
                        .setShowDownButton(false)
                        .setShowCloseButton(true)
                        .start()
                }
            }
        }
    }

    /**
     * The notice row is shown only when at least one title exists and is hidden for an empty list.
     * Tapping any notice opens the notice list screen, whatever item was tapped.
     */
    fun setMarqueeView(list: List<MesListBean.ResultBean>) {

        if (view!!.findViewById<TextBannerView>(R.id.tv_banner) == null) {
            return
        }
        val listString = ArrayList<String>()
        for (i in 0 until list.size) {
            listString.add(list[i].title)
        }
        if (listString.size > 0) {
            view!!.findViewById<LinearLayout>(R.id.ll_gonggao).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_gonggao).visibility = View.GONE
        }
        view!!.findViewById<TextBannerView>(R.id.tv_banner).clearFocus()
        view!!.findViewById<TextBannerView>(R.id.tv_banner).setDatas(listString)
        view!!.findViewById<TextBannerView>(R.id.tv_banner).setItemOnClickListener(object : ITextBannerItemClickListener {
            override fun onItemClick(data: String?, position: Int) {
                val intent = Intent(mContext, GongGaoActivity::class.java)
                startActivity(intent)
            }
        })
    }

    fun setNewsView(list: List<MarqueeViewBean.ResultBean>) {
        importNewsAdapter.setNewData(list)
    }

    override fun processLogic() {
        // The version request starts before the adapters below are created. Its section callbacks
        // arrive later through the network round trip.
        loadIndexData()

        val isEnglish = QTUtils.isEnglish()
        // The switch button shows the language the user can switch to, and the middle image uses
        // the artwork for the current language.
        if (isEnglish) {
            view!!.findViewById<TextView>(R.id.tv_switch).text = resources.getString(R.string.change_chinese)
            view!!.findViewById<ImageView>(R.id.middle_imageview).setImageResource(R.mipmap.banner_dingzhi_english)
        } else {
            view!!.findViewById<TextView>(R.id.tv_switch).text = resources.getString(R.string.change_english)
            view!!.findViewById<ImageView>(R.id.middle_imageview).setImageResource(R.mipmap.banner_dingzhi)
        }

        if (PreferencesUtils.getString(mContext, "isLoginView") != null) {
            PreferencesUtils.getString(mContext, "isLoginView").equals("1")
        }

        view!!.findViewById<TextView>(R.id.click_look).setOnClickListener {
            val intent = Intent(mContext, GongGaoActivity::class.java)
            startActivity(intent)
        }


        topNavigaAdapter = TopNavigaAdapter()
        view!!.findViewById<RecyclerView>(R.id.recycler_top_view).layoutManager =
            GridLayoutManager(mContext, 2)
        view!!.findViewById<RecyclerView>(R.id.recycler_top_view).adapter = topNavigaAdapter
        // Each list is also made non-focusable so it does not take focus inside the scroll view.
        view!!.findViewById<RecyclerView>(R.id.recycler_top_view).clearFocus()
        view!!.findViewById<RecyclerView>(R.id.recycler_top_view).isFocusable = false


        jingxihuaAdapter = CustomMadeAdapter()
        view!!.findViewById<RecyclerView>(R.id.rev_made).layoutManager = GridLayoutManager(mContext, 2)
        view!!.findViewById<RecyclerView>(R.id.rev_made).adapter = jingxihuaAdapter
        view!!.findViewById<RecyclerView>(R.id.rev_made).clearFocus()
        view!!.findViewById<RecyclerView>(R.id.rev_made).isFocusable = false

        // The header opens the full product list for this section. It passes the rec_id saved by
        // setIndexDataView and the title shown on screen, once as CharSequence under "name" and
        // once as String under "title".
        view!!.findViewById<RelativeLayout>(R.id.click_home_jingxihuaxue).setOnClickListener {
            val intent = Intent(mContext, ChanPinListActivity::class.java)
            intent.putExtra("rec_id", rec_jingxihuaxue_id)
            intent.putExtra("name", view!!.findViewById<TextView>(R.id.title_jingxihuaxue).text)
            intent.putExtra("title", view!!.findViewById<TextView>(R.id.title_jingxihuaxue).text.toString())
            startActivity(intent)
        }

        chroAdapter = CustomMadeAdapter()
        view!!.findViewById<RecyclerView>(R.id.rev_chro).layoutManager = GridLayoutManager(mContext, 2)
        view!!.findViewById<RecyclerView>(R.id.rev_chro).adapter = chroAdapter
        view!!.findViewById<RecyclerView>(R.id.rev_chro).clearFocus()
        view!!.findViewById<RecyclerView>(R.id.rev_chro).isFocusable = false

        view!!.findViewById<RelativeLayout>(R.id.click_home_fenxisepu).setOnClickListener {
            val intent = Intent(mContext, ChanPinListActivity::class.java)
            intent.putExtra("rec_id", rec_fenxisepu_id)
            intent.putExtra("name", view!!.findViewById<TextView>(R.id.title_fenxisepu).text)
            intent.putExtra("title", view!!.findViewById<TextView>(R.id.title_fenxisepu).text.toString())
            startActivity(intent)
        }

        recProductAdapter = GoodsMadeAdapter()
        view!!.findViewById<RecyclerView>(R.id.rev_recommend).layoutManager = GridLayoutManager(mContext, 2)
        view!!.findViewById<RecyclerView>(R.id.rev_recommend).adapter = recProductAdapter
        // The decoration is added only when none exists yet, so running this setup again does not
        // stack extra spacing. The arguments ask for 2 columns with 30 px spacing and no outer
        // edge spacing.
        if (view!!.findViewById<RecyclerView>(R.id.rev_recommend).itemDecorationCount == 0) {
            view!!.findViewById<RecyclerView>(R.id.rev_recommend).addItemDecoration(
                GridSpacingItemDecoration(2, 30, false)
            )
        }
        view!!.findViewById<RecyclerView>(R.id.rev_recommend).clearFocus()
        view!!.findViewById<RecyclerView>(R.id.rev_recommend).isFocusable = false


        view!!.findViewById<RelativeLayout>(R.id.click_home_tuijianshangpin).setOnClickListener {
            val intent = Intent(mContext, TuiJianGoodsActivity::class.java)
            startActivity(intent)
        }


        eventProductAdapter = EventProductAdapter()
        view!!.findViewById<RecyclerView>(R.id.rev_home_huodongshangpin).layoutManager =
            LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rev_home_huodongshangpin).adapter = eventProductAdapter
        view!!.findViewById<RecyclerView>(R.id.rev_home_huodongshangpin).clearFocus()
        view!!.findViewById<RecyclerView>(R.id.rev_home_huodongshangpin).isFocusable = false

        view!!.findViewById<RelativeLayout>(R.id.click_home_huodongchapin).setOnClickListener {
            val intent = Intent(mContext, HuoDongChanPinActivity::class.java)
            startActivity(intent)
        }

        importNewsAdapter = ImportNewsAdapter()
        view!!.findViewById<RecyclerView>(R.id.rev_home_zhongyaoxinwen).layoutManager =
            GridLayoutManager(mContext, 2)
        view!!.findViewById<RecyclerView>(R.id.rev_home_zhongyaoxinwen).adapter = importNewsAdapter
        view!!.findViewById<RecyclerView>(R.id.rev_home_zhongyaoxinwen).clearFocus()
        view!!.findViewById<RecyclerView>(R.id.rev_home_zhongyaoxinwen).isFocusable = false

        view!!.findViewById<RelativeLayout>(R.id.click_import_new).setOnClickListener {
            val intent = Intent(mContext, ImportNewsActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.gengduoxinwen))
            // Category "13" is the same one that loadUpDataView asks for in getNewsData, so the
            // "more" screen continues the news shown here.
            intent.putExtra("cid", "13")
            startActivity(intent)
        }


        // Clips the banner to a rectangle the size of the view with 5 dp corners, converted to
        // pixels by QTUtils.dip2px. The outline only takes effect because clipToOutline is set
        // below.
        view!!.findViewById<XBanner>(R.id.top_xbanner).outlineProvider =
            object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    if (view != null && outline != null) {
                        val left = 0
                        val top = 0
                        val right = view.width
                        val bottom = view.height
                        val radius = QTUtils.dip2px(mContext, 5f)
                        outline.setRoundRect(left, top, right, bottom, radius.toFloat())
                    }
                }
            }
        view!!.findViewById<XBanner>(R.id.top_xbanner).clipToOutline = true

        view!!.findViewById<XBanner>(R.id.bottom_xbanner).outlineProvider =
            object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    if (view != null && outline != null) {
                        val left = 0
                        val top = 0
                        val right = view.width
                        val bottom = view.height
                        val radius = QTUtils.dip2px(mContext, 5f)
                        outline.setRoundRect(left, top, right, bottom, radius.toFloat())
                    }
                }
            }
        view!!.findViewById<XBanner>(R.id.bottom_xbanner).clipToOutline = true

        // Scroll distance in pixels over which the title bar fades from clear to white.
        var imageHeight = 155
        view!!.findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // There are three bands. At the top (scrollY ≤ 0) the bar is fully transparent,
                // with alpha 0 so its colour channels don't show, and the text is white with the
                // light search icons. Between 1 and imageHeight the bar fades in. Beyond that it
                // is opaque white with grey #666666 text, the grey icons, the divider line and a
                // dark status bar font.
                if (scrollY <= 0) {
                    view!!.findViewById<RelativeLayout>(R.id.rl_title)
                        .setBackgroundColor(Color.argb(0, 0, 99, 185))
                    view!!.findViewById<TextView>(R.id.search_tv).setTextColor(Color.parseColor("#ffffff"))
                    view!!.findViewById<ImageView>(R.id.search_imageview)
                        .setImageDrawable(resources.getDrawable(R.mipmap.searchbar_icon_search))
                    view!!.findViewById<TextView>(R.id.tv_switch).setTextColor(Color.parseColor("#ffffff"))
                    view!!.findViewById<ImageView>(R.id.image_searchback).setBackgroundResource(R.drawable.shape_search)
                    val drawable: Drawable = resources.getDrawable(R.mipmap.login_change_02)
                    view!!.findViewById<TextView>(R.id.tv_switch)
                        .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    view!!.findViewById<View>(R.id.navigation_line).visibility = View.GONE
                    val immersionbar = ImmersionBar.with(this@IndexFragment).statusBarDarkFont(false, 0.2f)
                    immersionbar.init()
                } else if (scrollY > 0 && scrollY <= imageHeight) {
                    // All four ARGB channels get the same value, so the bar runs from transparent
                    // to opaque white through translucent greys. For example, scrollY 62 gives
                    // scale 62/155 = 0.4 and alpha 102, so the colour is argb(102,102,102,102).
                    val scale = (scrollY.toFloat() / imageHeight)
                    val alpha = (255 * scale)
                    view!!.findViewById<RelativeLayout>(R.id.rl_title)
                        .setBackgroundColor(Color.argb(alpha.toInt(), alpha.toInt(), alpha.toInt(), alpha.toInt()))
                    view!!.findViewById<TextView>(R.id.search_tv).setTextColor(Color.parseColor("#ffffff"))
                    view!!.findViewById<ImageView>(R.id.search_imageview)
                        .setImageDrawable(resources.getDrawable(R.mipmap.searchbar_icon_search))
                    view!!.findViewById<TextView>(R.id.tv_switch).setTextColor(Color.parseColor("#ffffff"))
                    view!!.findViewById<ImageView>(R.id.image_searchback).setBackgroundResource(R.drawable.shape_search)
                    val drawable: Drawable = resources.getDrawable(R.mipmap.login_change_02)
                    view!!.findViewById<TextView>(R.id.tv_switch)
                        .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    view!!.findViewById<View>(R.id.navigation_line).visibility = View.GONE
                    val immersionbar = ImmersionBar.with(this@IndexFragment).statusBarDarkFont(false, 0.2f)
                    immersionbar.init()
                } else {

                    view!!.findViewById<RelativeLayout>(R.id.rl_title)
                        .setBackgroundColor(Color.argb(255, 255, 255, 255))
                    view!!.findViewById<TextView>(R.id.search_tv).setTextColor(Color.parseColor("#666666"))
                    view!!.findViewById<ImageView>(R.id.search_imageview)
                        .setImageDrawable(resources.getDrawable(R.mipmap.search_home))
                    view!!.findViewById<TextView>(R.id.tv_switch).setTextColor(Color.parseColor("#666666"))
                    view!!.findViewById<ImageView>(R.id.image_searchback).setBackgroundResource(R.drawable.shape_search_e9e9e9)
                    val drawable: Drawable = resources.getDrawable(R.mipmap.login_change_03)
                    view!!.findViewById<TextView>(R.id.tv_switch)
                        .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    view!!.findViewById<View>(R.id.navigation_line).visibility = View.VISIBLE
                    val immersionbar = ImmersionBar.with(this@IndexFragment).statusBarDarkFont(true, 0.2f)
                    immersionbar.init()
                }
            }
        })

        clickListener()
    }


    private fun setLanguage() {
        // The language is toggled: English switches to Chinese and anything else switches to
        // English. The result of the QTUtils setter is handed to changeLanguage along with the
        // context.
        switchLanguageUtil.changeLanguage(if (QTUtils.isEnglish()) QTUtils.setChinese() else QTUtils.setEnglish(), mContext, false)
    }

    private fun clickListener() {
        view!!.findViewById<TextView>(R.id.tv_switch).setOnClickListener {

            setLanguage()

        }

        view!!.findViewById<RelativeLayout>(R.id.search_good).setOnClickListener {
            val intent = Intent(mContext, SearchActivity::class.java)
            startActivity(intent)
        }

        // A pull to refresh reloads everything through loadIndexData. Load-more does nothing.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {}
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadIndexData()
            }
        })


        view!!.findViewById<ConstraintLayout>(R.id.click_dingzhi).setOnClickListener {
            val intent = Intent(mContext, TiJiaoGoodDetailActivity::class.java)
            startActivity(intent)
        }
    }

    override fun loadData(isSHowDialog: Boolean) {

    }

    override fun onGetIndexDataSuccess(bean: IndexBean) {
        // Each data callback ends both the refresh and load-more states. With several requests in
        // flight, whichever answers first stops the spinner. The banner, notice and news callbacks
        // do not touch the refresh state.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        setIndexDataView(bean)
    }

    override fun onGetGoodsDataSuccess(bean: ChanPinListBean) {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        setGoodsDataView(bean)
    }

    override fun articleRecommendSuccess(bean: MarqueeViewBean) {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        setArticleRecommendDataView(bean)
    }

    override fun onGetHuoDongDataSuccess(bean: ChanPinListBean) {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        setHuoDongDataView(bean)
    }

    override fun onGetBannerDataSuccess(bean: IndexBannerBean) {
        // A single banner response carries both lists and feeds the top and bottom banners in
        // turn.
        setTopBannerView(bean.top)
        setBottomBannerView(bean.bottom)
    }

    override fun onGetMesListDataSuccess(bean: MesListBean) {
        setMarqueeView(bean.result)
    }

    override fun onGetNewsDataSuccess(bean: MarqueeViewBean) {
        setNewsView(bean.result)
        // The listener is set here rather than in setNewsView. It captures this bean, so positions
        // map to this result list. Unlike the article recommendation links, it also passes
        // isLanguage "1".
        importNewsAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.xinwen))
            intent.putExtra("url", UrlUtils.getArticleInfo + "=" + bean.result[position].id)
            intent.putExtra("isLanguage", "1")
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The notice banner animates only between onResume and onStop. upDateApp runs on every
        // resume.
        view!!.findViewById<TextBannerView>(R.id.tv_banner).startViewAnimator()
        upDateApp()
    }

    override fun onStop() {
        super.onStop()
        view!!.findViewById<TextBannerView>(R.id.tv_banner).stopViewAnimator()
    }

    private fun loadIndexData() {
        loadDateApp()
    }

    fun loadDateApp() {
        // The version check posts an empty parameter map. Its status field decides whether the
        // home sections are requested at all.
        val map = HashMap<String, Any>()
        Net.post(mContext, "PublicApi/androidVersion", map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                val map = HashMap<String, Any>()
                map.putAll(data as Map<String, Any>)
                // The status is read with toString. A missing key gives "null", which is not "1",
                // so in that case the sections still load.
                loadUpDataView(map.get("status").toString())
            }

            // On failure nothing is requested, so none of the home sections load until the next
            // refresh, which the pull can start again once this one is finished.
            override fun onError(apiException: Throwable?) {
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            }
        })
    }

    private fun loadUpDataView(status: String) {
        // A status of exactly "1" skips all seven requests, and the sections keep whatever they
        // showed before. Any other value requests the notices, index sections, goods, article
        // recommendations, events, banners and news category "13", each through a newly built
        // presenter.
        if (!status.equals("1")) {
            getMPresenter().getMesListData()
            getMPresenter().getIndexData()
            getMPresenter().getGoodsData()
            getMPresenter().articleRecommend()
            getMPresenter().getHuoDongData()
            getMPresenter().getBannerData()
            getMPresenter().getNewsData("13")
        }
    }

    /**
     * Always hands back the fragment's stored context instead of the framework's nullable one.
     */
    override fun getContext(): Context {
        return mContext
    }
}
