package com.dorromex.tihondanchem.ui.good.evaluate

import android.content.Context
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.NineGridViewAdapter

/**
 * The comment pictures of a NineGridView; the images are drawn by the loader App sets on
 * NineGridView.
 */
class ImageAdapter(context: Context, imageInfo: List<ImageInfo>) : NineGridViewAdapter(context, imageInfo)
