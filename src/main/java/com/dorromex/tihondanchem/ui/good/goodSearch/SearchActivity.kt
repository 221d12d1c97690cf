/*
 * Search screen that takes a typed term, opens GoodSearchActivity with it in the "keywords" extra,
 * and keeps a history of past terms. The history is a Gson JSON list of SelectBean stored in the
 * SharedPreferences file "SRARCH_LIST" under "KEY_SRARCH_LIST_DATA". Each onResume calls getCache,
 * which replaces searrch_cache with the stored list and builds a new tag adapter over it.
 * Searching by keyboard, button or tag tap moves the term to the front of that list and saves it.
 * The delete icon clears the history after a confirming popup.
 */
package com.dorromex.tihondanchem.ui.good.goodSearch

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.util.SoftKeyboardUtils
import com.dorromex.tihondanchem.util.StringUtils
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search.*

import java.util.Collections
import java.util.Timer
import java.util.TimerTask

/**
 * View side of SearchContract; the presenter it builds adds no logic of its own.
 */
class SearchActivity : BaseActivity<SearchContract.Presenter>(), SearchContract.View {
    override fun getMPresenter(): SearchContract.Presenter {
        // apply returns the presenter after attachView, so it is linked to this activity before
        // first use.
        return SearchPresenter().apply { attachView(this@SearchActivity) }
    }
    override fun getLayoutRes(): Int =R.layout.activity_search

    /**
     * Newest-first once getCache has run; also the list behind the tag adapter, so tag positions
     * index into it.
     */
    var searrch_cache : ArrayList<SelectBean> = ArrayList()

    override fun useImmersionBar(): Boolean =true

    override fun getContext(): Context = mContext

    override fun onResume() {
        super.onResume()
        // The list is reloaded on each resume, so the tags are rebuilt when the user comes back
        // from the results screen.
        getCache()
    }
    override  fun initLogic(){
        tv_title.setText(mContext.getResources().getString(R.string.sousuo))
        image_back.setOnClickListener { this@SearchActivity.finish() }

        et_text.setFocusable(true);
        et_text.setFocusableInTouchMode(true);
        et_text.requestFocus();
        // showSoftInput runs 200 ms later on the Timer's own thread, after focus was requested
        // above.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(et_text, 0)
            }
        }, 200)
    }

    override fun processLogic() {
    }

    override fun setListener() {
        et_text.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Acts only on ACTION_UP, so one Enter press starts one search.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event!!.getAction() == KeyEvent.ACTION_UP) {
                        // Checks the raw length, so text of only spaces passes and is trimmed to
                        // an empty term.
                        if(et_text.text.length==0){
                            showToast(mContext.getResources().getString(R.string.qingshurusousuoneirong))
                        }else{
                            SoftKeyboardUtils.closeInoutDecorView(this@SearchActivity)

                            val intent = Intent(mContext, GoodSearchActivity::class.java)
                            intent.putExtra("keywords",et_text.text.toString().trim())
                            startActivity(intent)
                            // Reads et_text again, so it stores the same trimmed term that was
                            // sent.
                            addSearchJiLu()

                        }
                    }
                }
                // Returning false leaves the key event to the default handling.
                return false;
            }
        })
        // Same flow as the Enter key, except the keyboard is not closed here.
        tv_search.setOnClickListener {
            if(et_text.text.length==0){
                showToast(mContext.getResources().getString(R.string.qingshurusousuoneirong))
            }else {
                val intent = Intent(mContext, GoodSearchActivity::class.java)
                intent.putExtra("keywords",et_text.text.toString().trim())
                startActivity(intent)
                addSearchJiLu()
            }
        }

        im_delete.setOnClickListener {
            var popView : BasePopupView = XPopup.Builder(mContext)
                .asCustom(XDeleteTipPopup(mContext, mContext.getResources().getString(R.string.quedingshanchuhuancun),object :  XDeleteTipPopup.DialogDelegate {
                    override fun onSubmit() {

                        // An empty list serializes to "[]", which getCache treats as no history.
                        searrch_cache.clear()
                        var sharedPreferences = mContext.getSharedPreferences("SRARCH_LIST", Context.MODE_PRIVATE)
                        var json = Gson().toJson(searrch_cache)
                        var editor = sharedPreferences.edit()
                        editor.putString("KEY_SRARCH_LIST_DATA", json)
                        // commit writes synchronously before the panel is hidden.
                        editor.commit()

                        lin_cache.visibility=GONE
                    }

                    override fun onCancel() {
                    }
                }))
            popView.show()
        }

    }




    override fun onEmpty() {
    }

    override fun onError() {
    }
/**
 * Removes every stored entry equal to the trimmed input, then adds the input as the newest, so a
 * term appears once and is stored last. Any exception is swallowed and nothing is saved.
 */
public   fun addSearchJiLu(){

    try {
        if(!StringUtils.isEmpty(searrch_cache)){
            // walk backwards so removals don't shift indices still to be visited
            for(index in searrch_cache.size - 1 downTo 0){
                // Only an exact match of the trimmed text is removed; case and inner spacing
                // count.
                if(searrch_cache.get(index).text==et_text.text.toString().trim()){
                    searrch_cache.removeAt(index)
                }
            }
        }
        var selectBean = SelectBean()
        selectBean.text=et_text.text.toString().trim()
        // The list in memory is newest-first, as shown; it is stored oldest-first.
        searrch_cache.add(0, selectBean)

        var sharedPreferences = mContext.getSharedPreferences("SRARCH_LIST", Context.MODE_PRIVATE)
        // reversed() returns a new list, so searrch_cache itself stays newest-first.
        var json = Gson().toJson(searrch_cache.reversed())
        var editor = sharedPreferences.edit()
        editor.putString("KEY_SRARCH_LIST_DATA", json)
        editor.commit()

    } catch (e: Exception) {

    }
}


    /**
     * Scratch list, cleared on each tag tap, that carries the one bean inserted at the front.
     */
    var allList: java.util.ArrayList<SelectBean> = ArrayList()

    /**
     * Text of the last tapped tag.
     */
    var keyword:String =""
    fun getCache(){

        var sharedPreferences = mContext.getSharedPreferences("SRARCH_LIST", Context.MODE_PRIVATE)
        var searchlist = sharedPreferences.getString("KEY_SRARCH_LIST_DATA","")
        // A missing key yields "", and both "" and "[]" hide the history panel.
        if(!StringUtils.isEmpty(searchlist)&&!"[]".equals(searchlist)){
            lin_cache.visibility= VISIBLE

            // After this reverse, the in-memory list is newest-first. Later writes reverse it back
            // before saving.
            searrch_cache = Gson().fromJson(searchlist,object : TypeToken<List<SelectBean>>() {}.type)
            // newest entries first
            Collections.reverse(searrch_cache)

            val mInflater = LayoutInflater.from(mContext)
            // The adapter holds this list object, so a new adapter is needed whenever
            // searrch_cache is replaced.
            val tagAdapter = object : TagAdapter<SelectBean>(searrch_cache) {
                lateinit var tv: TextView
                override fun getView(parent: FlowLayout?, position: Int, bean: SelectBean): View {
                    // tv is overwritten on every call; only the last inflated view is kept in it.
                    tv = mInflater.inflate(R.layout.item_search, flowLayout_activity, false) as TextView
                    tv.setText(bean.text);
                    return tv
                }
            }

            flowLayout_activity.adapter = tagAdapter


        }else{
            lin_cache.visibility= GONE
        }
        // Example: newest-first [b, a, c], tap position 2 ("c") → c is removed and re-inserted at
        // 0 giving [c, b, a], saved as [a, b, c].
        flowLayout_activity.setOnTagClickListener { view, position, parent ->
            this.allList.clear()
            keyword = searrch_cache.get(position).text
            val intent = Intent(mContext, GoodSearchActivity::class.java)
            intent.putExtra("keywords",searrch_cache.get(position).text)
            startActivity(intent)

            // Only the first matching entry is removed, then the term is re-added as the newest.
            for(index in 0 until  searrch_cache.size){
                if(searrch_cache.get(index).text==searrch_cache.get(position).text){
                    searrch_cache.removeAt(index)
                    break
                }
            }
            var selectBean = SelectBean()
            selectBean.text=keyword
            allList.add(selectBean)
            searrch_cache.addAll(0, allList)

            var sharedPreferences1 = mContext.getSharedPreferences("SRARCH_LIST", Context.MODE_PRIVATE)

            // Stored oldest-first so the reverse in getCache restores newest-first.
            var json = Gson().toJson(searrch_cache.reversed())
            var editor = sharedPreferences1.edit()
            editor.putString("KEY_SRARCH_LIST_DATA", json).commit()

            // Returning true marks the tap as handled.
            true
        }
    }


}
