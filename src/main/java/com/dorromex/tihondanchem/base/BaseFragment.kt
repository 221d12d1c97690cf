/*
 * Base for fragments that work with a presenter of type P. The layout from getLayoutRes is
 * inflated once and kept in rootView, so a later onCreateView returns the same view. Once the view
 * exists, the subclass hooks initAll, setListener and processLogic run in that order, before
 * super.onViewCreated. On destroy the presenter is detached if one is returned. Helpers show or
 * hide the soft keyboard through the host activity.
 */
package com.dorromex.tihondanchem.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import org.jetbrains.anko.inputMethodManager

abstract class BaseFragment<P : BasePresent<*>> : Fragment() {

    protected val TAG = javaClass.simpleName
    protected lateinit var mContext: Context
    protected var rootView: View? = null
    abstract fun getMPresenter(): P?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView outlives view recreation, so the layout is inflated only on the first call and
        // reused after that.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutRes(), null)
        }
        // Throws if the fragment is not attached to an activity.
        mContext = activity!!
        return rootView
    }

    abstract fun getLayoutRes(): Int

    protected abstract fun initAll()

    private fun initView() {
        // initAll runs first so views are set up before setListener attaches to them.
        initAll()
        setListener()
        processLogic()
    }

    protected abstract fun setListener()

    protected abstract fun processLogic()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
       // When getMPresenter returns null, nothing is detached.
       getMPresenter()?.run {
           detachView()
       }
    }

    protected fun hideSoftKeyboard(view: View) {
        // Does nothing when the fragment has no activity.
        activity?.apply { inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)}
    }

    /**
     * 显示键盘
     * @param view 要获取焦点的edittext
     */
    protected fun showSoftKeyboard(view: View) {
        activity?.apply { inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_FORCED)  }
    }
}
