/*
 * View contract for BaseKPresenter, with a single failure callback that takes a message.
 */
package com.dorromex.tihondanchem.base

interface IBaseView {
 fun onFail(msg: String)
}
