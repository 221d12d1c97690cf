/*
 * Defines a file-picker file type listed under the "Text" filter title with the unknown-file icon.
 * It accepts documents, images and archives, and verify decides this from the file name's
 * extension alone.
 */
package com.dorromex.tihondanchem.ui.good.zaixianzixun

import com.dorromex.tihondanchem.R

import me.rosuh.filepicker.filetype.FileType

class TextFileType: FileType {
    override fun getFileIconResId(): Int {
        return R.drawable.ic_unknown_file_picker //代表这种文件类型的图标, 显示在文件选择器中
    }

    override fun getFileType(): String {
        //用于文件类型过滤(对应标题)
        return "Text"
    }

    override fun verify(fileName: String): Boolean {
        //自定义添加文件类型逻辑，参数是文件名，需要检测是否匹配
        //得到文件后缀名, 用于文件类型过滤
        if (!fileName.contains(".")) return false
        // Takes the text after the last dot. "a.tar.zip" gives "zip" and matches, while "notes."
        // gives an empty suffix and fails.
        val suffix = fileName.substring(fileName.lastIndexOf(".") + 1)
        // Matching is case-sensitive, so "photo.JPG" is rejected.
        return when (suffix) {
            "doc" -> true
            "gif" -> true
            "jpg" -> true
            "pdf" -> true
            "png" -> true
            "ppt" -> true
            "rar" -> true
            "txt" -> true
            "xls" -> true
            "zip" -> true
            "docx" -> true
            "jpeg" -> true
            "word" -> true
            "xlsx" -> true
            "excel" -> true
            else -> false
        }
    }

}
