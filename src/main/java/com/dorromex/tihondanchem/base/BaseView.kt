/*
 * View contract for BasePresent, where getContext supplies the presenter's Context on attach.
 */
package com.dorromex.tihondanchem.base

import android.content.Context

interface BaseView {
    fun onEmpty()
    fun onError()
    fun getContext(): Context
}
