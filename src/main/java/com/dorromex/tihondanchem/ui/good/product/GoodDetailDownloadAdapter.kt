/*
 * Lists a product's files by name and registers ll_download, so the host's child-click listener
 * receives taps on each row.
 */
package com.dorromex.tihondanchem.ui.good.product

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class GoodDetailDownloadAdapter : BaseQuickAdapter<ProductBean.FilesBean, BaseViewHolder>(R.layout.item_good_detail_download) {

    override fun convert(helper: BaseViewHolder, item: ProductBean.FilesBean) {
        helper.setText(R.id.tv_download, item.name)
        helper.addOnClickListener(R.id.ll_download)
    }


}
