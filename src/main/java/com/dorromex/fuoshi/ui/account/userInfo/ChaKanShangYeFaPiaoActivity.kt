/*
 * Presents a screen with a resource-based title, a back image that finishes it, and three tappable
 * images that each open a LookBigImagePopup through XPopup. All three popups get the same context
 * and the single path defined in setListener, so every tap shows the same image. When a popup
 * calls its delegate's onCancel, the activity shows a toast built from a string resource. The
 * activity creates and attaches its own presenter.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.widget.LookBigImagePopup
import com.lxj.xpopup.XPopup

class ChaKanShangYeFaPiaoActivity : BaseActivity<ChaKanShangYeFaPiaoContract.Presenter>(),
    ChaKanShangYeFaPiaoContract.View {
    override fun onEmpty() {

    }

    override fun onError() {

    }

    /**
     * Creates a new presenter and binds this activity to it before returning it.
     */
    override fun getMPresenter(): ChaKanShangYeFaPiaoContract.Presenter {
        val mPresenter = ChaKanShangYeFaPiaoPresenter()
        mPresenter.attachView(this)
        return mPresenter
    }

    override fun getLayoutRes(): Int = R.layout.activity_mine_chakan_shangye_fapiao

    override fun getContext(): Context = mContext

    override fun processLogic() {

    }

    override fun initLogic() {
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.chakanfapiao);
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }
    }

    override fun setListener() {
        // This one path is shared by all three click handlers below, so changing it changes what
        // each popup displays.
        val path =
            "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1642227470,233253118&fm=26&gp=0.jpg"

        // Each tap builds a new popup instance rather than reusing one, passing the current
        // context, the shared path and a dismiss delegate.
        findViewById<ImageView>(R.id.click_shangyefapiao).setOnClickListener {
            XPopup.Builder(mContext)
                .asCustom(
                    LookBigImagePopup(
                        mContext, path,
                        object : LookBigImagePopup.DismissDelegate {
                            // Runs when the popup calls onCancel on its delegate. The toast text
                            // is read from resources at that moment.
                            override fun onCancel() {
                                showToast(resources.getString(R.string.quxiao))
                            }
                        })
                )
                .show()
        }
        // Same popup, path and cancel toast as the handler above, bound to a different view.
        findViewById<ImageView>(R.id.click_msds).setOnClickListener {
            XPopup.Builder(mContext)
                .asCustom(
                    LookBigImagePopup(
                        mContext, path,
                        object : LookBigImagePopup.DismissDelegate {
                            override fun onCancel() {
                                showToast(resources.getString(R.string.quxiao))
                            }
                        })
                )
                .show()
        }
        // Third handler, identical to the previous two apart from the view it listens on.
        findViewById<ImageView>(R.id.click_zhijianbaogao).setOnClickListener {
            XPopup.Builder(mContext)
                .asCustom(
                    LookBigImagePopup(
                        mContext, path,
                        object : LookBigImagePopup.DismissDelegate {
                            override fun onCancel() {
                                showToast(resources.getString(R.string.quxiao))
                            }
                        })
                )
                .show()
        }
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
