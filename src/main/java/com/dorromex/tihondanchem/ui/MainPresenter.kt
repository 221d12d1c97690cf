/*
 * Presenter for the main screen that adds nothing to its base class.
 */
package com.dorromex.tihondanchem.ui

import android.content.Context
import com.dorromex.tihondanchem.base.BaseKPresenter

class MainPresenter(context: Context) : BaseKPresenter<MainContract.View>(context), MainContract.Presenter
