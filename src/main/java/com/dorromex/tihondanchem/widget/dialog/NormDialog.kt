/*
 * Shows a bottom-sheet purchase picker for one product, where the buyer chooses options and a
 * quantity. The constructor inflates the layout, copies the product's property and spec lists,
 * fills in name, image, price and stock, and wires every button. Tapping an option marks it
 * selected, and getItemSpec then looks for the spec that matches all current picks, updating the
 * image, price, stock label, stock and itemSpec. The quantity buttons keep et_num between 1 and
 * stock. Submit checks the quantity, the spec choice and the stock before passing itemSpec and the
 * typed quantity to the delegate and closing.
 */
package com.dorromex.tihondanchem.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.good.product.ItemPropBean
import com.dorromex.tihondanchem.ui.good.product.ItemSpecBean
import com.dorromex.tihondanchem.ui.good.product.ProductBean
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.ItemPropAdapter
import org.jetbrains.anko.backgroundColorResource

/**
 * context is declared nullable, but the constructor dereferences it with !!, so passing null
 * throws while the dialog is being built.
 */
class NormDialog(context: Context?, private val productBean: ProductBean, delegate: DialogDelegate) {
    lateinit var recycler_view: RecyclerView
    var iv_close: ImageView
    var iv_sub: ImageView
    var iv_add: ImageView
    lateinit var et_num: EditText
    var tv_submit: TextView
    var tv_onlineZiXun: TextView
    var tv_name: TextView
    var iv_thumb: ImageView
    var tv_stock: TextView
    lateinit var view_line: View
    var tv_price_l: TextView
    /**
     * Upper bound for the quantity. setFristData sets it from the product's stock, and a spec
     * selection then replaces it with that spec's quantity. A value of 0 blocks submit.
     */
    var stock: Int = 0

    private val bottomSheet: BottomSheetDialog
    var delegate = delegate

    private val view: View
    var mContext: Context? = context

    /**
     * Starts as a blank ItemSpecBean and is replaced only by getItemSpec. Submit demands a
     * non-empty spc_code only when both lists are non-empty, so a product without specs submits
     * this blank bean.
     */
    lateinit var itemSpec: ItemSpecBean;
    lateinit var itemPropAdapter: ItemPropAdapter
    /**
     * The adapter is handed itemPropBeanList itself, so the isSelected flags set in the selection
     * callback are the same ones getItemSpec reads.
     */
    var itemPropBeanList: ArrayList<ItemPropBean> = ArrayList()
    var itemSpecBeanList: ArrayList<ItemSpecBean> = ArrayList()

    /**
     * Holds the last quantity parsed from et_num. Both buttons re-read the text before changing
     * it, so a number typed by hand is respected.
     */
    var num = 1
    fun show() {
        bottomSheet.show()
    }

    init {
        bottomSheet = BottomSheetDialog(context!!)
        // With cancel disabled, the back key and outside taps do not close the sheet; only
        // iv_close and a successful submit dismiss it.
        bottomSheet.setCancelable(false)
        view = View.inflate(context, R.layout.xpo_norm, null)
        bottomSheet.setContentView(view)
        // The parent exists only after setContentView, so this must follow it. Making the parent
        // transparent leaves only the inflated layout's own background visible.
        val parent = view.parent as View
        parent.backgroundColorResource = R.color.transparent
        recycler_view = view.findViewById(R.id.recycler_view)
        iv_close = view.findViewById(R.id.iv_close)
        iv_sub = view.findViewById(R.id.iv_sub)
        iv_add = view.findViewById(R.id.iv_add)
        et_num = view.findViewById(R.id.et_num)
        tv_submit = view.findViewById(R.id.tv_submit)
        tv_onlineZiXun = view.findViewById(R.id.click_zixun)
        tv_name = view.findViewById(R.id.tv_name)
        iv_thumb = view.findViewById(R.id.iv_thumb)
        tv_stock = view.findViewById(R.id.tv_stock)
        tv_price_l = view.findViewById(R.id.tv_price_l)

        itemPropBeanList.clear()
        itemSpecBeanList.clear()
        itemPropBeanList.addAll(productBean.item_prop)
        itemSpecBeanList.addAll(productBean.item_spec)

        itemSpec = ItemSpecBean()
        setFristData(productBean)
        iv_close.setOnClickListener {
            bottomSheet.dismiss()
        }
        iv_sub.setOnClickListener {
            try {
                // Text that is empty or not an integer makes parseInt throw, and the catch shows a
                // toast instead. For example, "3" becomes 2 and is written back, while "1" stays
                // and shows the lower-limit toast.
                num = Integer.parseInt(et_num.text.toString())
                if (num > 1) {
                    num--
                    et_num.setText("" + (num));
                } else {
                    ToastUtils.showShort(mContext?.resources?.getString(R.string.bunengzaijianshaole)!!);
                }
            } catch (e: Exception) {
                ToastUtils.showShort(mContext?.resources?.getString(R.string.nincaozuoguoyupinfan)!!);
            }
        }
        iv_add.setOnClickListener {
            try {
                // With stock 5, text "4" becomes 5, but text "5" is refused with the stock toast,
                // so the quantity never goes above stock.
                num = Integer.parseInt(et_num.text.toString())
                if (num < stock) {
                    num++;
                    et_num.setText("" + (num));
                } else {
                    ToastUtils.showShort(mContext?.resources?.getString(R.string.bunenedayukucun)!!);
                }
            } catch (e: Exception) {
                ToastUtils.showShort(mContext?.resources?.getString(R.string.nincaozuoguoyupinfan)!!);
            }
        }

        tv_onlineZiXun.setOnClickListener {
            this@NormDialog.delegate.onLineZiXun()
        }
        tv_submit.setOnClickListener {
            // The checks run in order and stop at the first failure: empty text, a quantity of
            // zero or less, a missing spec, zero stock, then a quantity above stock.
            if (et_num.text.length == 0) {
                ToastUtils.showShort(mContext?.resources?.getString(R.string.shangpinshuliangbunengxiaoyuyijian)!!)
                return@setOnClickListener
            }
            if (Integer.parseInt(et_num.text.toString()) <= 0) {
                ToastUtils.showShort(mContext?.resources?.getString(R.string.shangpinshuliangbunengxiaoyuyijian)!!)
                return@setOnClickListener
            }
            // This condition is the same one that makes the option list visible, so a spec is
            // required only when the buyer could actually choose one.
            if (!itemPropBeanList.isEmpty() && !itemSpecBeanList.isEmpty()) {
                if (itemSpec.spc_code.length == 0) {
                    ToastUtils.showShort(mContext?.resources?.getString(R.string.qingxuanzeguige)!!)
                    return@setOnClickListener
                }
            }
            if (stock == 0) {
                ToastUtils.showShort(mContext?.resources?.getString(R.string.kucunbuzu)!!)
                return@setOnClickListener
            }
            // For example, typed "6" against stock 5 is blocked, while "5" goes through.
            if (java.lang.Double.parseDouble(et_num.text.toString()) > stock) {
                ToastUtils.showShort(mContext?.resources?.getString(R.string.kucunbuzu)!!)
                return@setOnClickListener
            }

            // The delegate receives the trimmed text of et_num, not num.
            this@NormDialog.delegate.onBuy(itemSpec, et_num.text.toString().trim())
            bottomSheet.dismiss()
        }
        itemPropAdapter = ItemPropAdapter()
        itemPropAdapter.dialogDelegate = object : ItemPropAdapter.DialogDelegate {
            // Keeps a single selected option within the group at parentPosition. It then
            // re-resolves the spec and redraws the whole list so the selection marks update.
            override fun selected(parentPosition: Int, position: Int) {
                for (itemProp in itemPropBeanList[parentPosition].option) {
                    itemProp.isSelected = false
                }
                itemPropBeanList[parentPosition].option[position].isSelected = true
                getItemSpec(itemPropBeanList, itemSpecBeanList)
                itemPropAdapter.setNewData(itemPropBeanList)
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = itemPropAdapter
        recycler_view.clearFocus()
        recycler_view.isFocusable = false
        // The option list is hidden when either list is empty, and in that case submit does not
        // ask for a spec.
        if (itemPropBeanList.isEmpty() || itemSpecBeanList.isEmpty()) {
            recycler_view.visibility = View.GONE
        } else {
            recycler_view.visibility = View.VISIBLE
            itemPropAdapter.setNewData(itemPropBeanList)
        }
    }

    interface DialogDelegate {
        fun onBuy(itemSpec: ItemSpecBean, num: String)
        fun onLineZiXun()
    }

    fun setFristData(productBean: ProductBean) {
        tv_name.text = productBean.name
        ImageLoader.loadImage(mContext, iv_thumb, productBean.thumb)
        setPrice(productBean.price)
        // The label uses the R.string.kucun and R.string.jian resources, with literal fallbacks
        // when mContext is null. stock is then parsed from the same string, so a stock that is not
        // an integer throws here.
        tv_stock.text = "" + (if (mContext == null) "库存：" else mContext!!.resources.getString(R.string.kucun)) + (productBean.stock) + (if (mContext == null) "件" else mContext!!.resources.getString(R.string.jian))
        stock = Integer.parseInt(productBean.stock)
    }

    // Picks the spec whose code contains every selected option code
    fun getItemSpec(itemPropBean: List<ItemPropBean>, itemSpecBean: List<ItemSpecBean>) {
        val itemSpecBeanSel = ItemSpecBean()
        var spc_codes: ArrayList<String> = ArrayList()
        spc_codes.clear()
        for (itemPropBean_i in itemPropBean) {
            for (option_j in itemPropBean_i.option) {
                if (option_j.isSelected) {
                    spc_codes.add(option_j.code)
                }
            }
        }

        // The search runs only once every property group has a pick. selected() allows at most one
        // pick per group, so the counts match only when all groups are chosen. With two groups and
        // one pick, nothing changes, and the previous itemSpec and labels stay.
        if (spc_codes.size == itemPropBean.size && !spc_codes.isEmpty()) {
            for (itemSpecBean_k in itemSpecBean) {
                var sel = 0
                for (spc_code_m in spc_codes) {
                    // A code counts as present if it is one of the "_"-separated parts of
                    // spc_code. For picks "12" and "5", a spec coded "12_5" matches, and one coded
                    // "1_25" does not.
                    if (itemSpecBean_k.spc_code.split("_").contains(spc_code_m)) {
                        sel++
                    }
                }
                // On a full match the spec's fields are copied into itemSpecBeanSel, the view is
                // updated, the quantity resets to 1, and the loop stops.
                if (spc_codes.size == sel) {
                    itemSpecBeanSel.id = itemSpecBean_k.id
                    itemSpecBeanSel.img = itemSpecBean_k.img
                    itemSpecBeanSel.item_id = itemSpecBean_k.item_id
                    itemSpecBeanSel.price = itemSpecBean_k.price
                    itemSpecBeanSel.quantity = itemSpecBean_k.quantity
                    itemSpecBeanSel.spc_code = itemSpecBean_k.spc_code
                    itemSpecBeanSel.spec_option = itemSpecBean_k.spec_option
                    itemSpecBeanSel.status = itemSpecBean_k.status
                    // When the spec has no image of its own, the product thumbnail is shown.
                    if (itemSpecBeanSel.img.isEmpty()) {
                        ImageLoader.loadImage(mContext, iv_thumb, productBean.thumb)
                    } else {
                        ImageLoader.loadImage(mContext, iv_thumb, itemSpecBeanSel.img)
                    }
                    setPrice(itemSpecBeanSel.price)
                    tv_stock.text = "" + (if (mContext == null) "库存：" else mContext!!.resources.getString(R.string.kucun)) + (itemSpecBeanSel.quantity) + (if (mContext == null) "件" else mContext!!.resources.getString(R.string.jian))
                    stock = Integer.parseInt(itemSpecBeanSel.quantity)

                    et_num.setText("1")
                    num = 1

                    itemSpec = itemSpecBeanSel;
                    break;
                } else {
                    // Each spec that fails to match blanks the result: price "0.00", stock 0, and
                    // an empty spc_code assigned to itemSpec. A later match overwrites this. If no
                    // spec matches, submit stops at the spec-choice toast.
                    itemSpecBeanSel.id = ""
                    itemSpecBeanSel.img = ""
                    itemSpecBeanSel.item_id = ""
                    itemSpecBeanSel.price = "0.00"
                    itemSpecBeanSel.quantity = "0"
                    itemSpecBeanSel.spc_code = ""
                    itemSpecBeanSel.spec_option = ""
                    itemSpecBeanSel.status = ""
                    // img was just set to empty, so this branch always loads the product
                    // thumbnail.
                    if (itemSpecBeanSel.img.isEmpty()) {
                        ImageLoader.loadImage(mContext, iv_thumb, productBean.thumb)
                    } else {
                        ImageLoader.loadImage(mContext, iv_thumb, itemSpecBeanSel.img)
                    }
                    setPrice(itemSpecBeanSel.price)
                    tv_stock.text = "" + (if (mContext == null) "库存" else mContext!!.resources.getString(R.string.kucun)) + (itemSpecBeanSel.quantity) + (if (mContext == null) "件" else mContext!!.resources.getString(R.string.jian))
                    stock = Integer.parseInt(itemSpecBeanSel.quantity)
                    itemSpec = itemSpecBeanSel;

                    et_num.setText("1")
                    num = 1
                }
            }
        }
    }

    /**
     * The label shows the price string unchanged, after the R.string.fuhao symbol or a literal
     * fallback when mContext is null. An empty price shows the symbol alone.
     */
    fun setPrice(price: String) {
        if (!TextUtils.isEmpty(price)) {
            val split = price.split(".")
            if (split.size == 2) {
                val integerPart = split[0]
                val decimalPart = split[1]
            } else if (split.size == 1) {
                val integerPart = split[0]
            }
        }
        tv_price_l.setText("" + (if (mContext == null) "\u00a5" else mContext!!.resources.getString(R.string.fuhao)) + (price))
    }
}
