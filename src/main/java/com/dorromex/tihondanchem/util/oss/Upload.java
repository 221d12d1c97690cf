/*
 * Opens the picture-selector gallery for one of three image-picking flows after asking at runtime
 * for camera and storage-read permission. Each method casts the given context to FragmentActivity
 * for RxPermissions and to Activity for the picker, so a context that is not such an activity
 * throws ClassCastException. On denial a short toast appears and nothing opens. On grant the
 * gallery starts from a posted task and later returns the choice to that activity's result handler
 * under the given request code.
 */
package com.dorromex.tihondanchem.util.oss;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.dorromex.tihondanchem.util.GlideEngine;
import com.dorromex.tihondanchem.util.utilcode.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

/**
 * 上传方法类
 */
public class Upload {

    /**
     * Single image with a required circular crop: the picked or newly shot photo is cropped
     * through a fixed frame with no frame outline or grid shown, then compressed.
     */
    public static void uploadHeadPhoto(Context context, int code) {
        new RxPermissions((FragmentActivity) context).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    // RxPermissions emits true here only when both requested permissions are
                    // granted.
                    if (aBoolean) {
                        // new Handler() binds to the current thread's Looper, so this callback
                        // must run on a thread that has one; the zero delay still defers opening
                        // until the current callback returns.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PictureSelector.create((Activity) context).openGallery(PictureMimeType.ofImage())
                                        .loadImageEngine(GlideEngine.createGlideEngine())  //加载引擎
                                        .selectionMode(PictureConfig.SINGLE)     //模式（单选）
                                        .imageSpanCount(3)     //显示列数
                                        .isCamera(true)   //是否有拍摄按钮
                                        .enableCrop(true)     //是否裁剪
                                        .circleDimmedLayer(true)     //开启圆形裁剪（会自动开启裁剪功能）
                                        .showCropFrame(false)     //是否显示裁减框
                                        .showCropGrid(false)    //设置是否显示裁剪矩形网格
                                        .freeStyleCropEnabled(false)  //裁剪框是否可拖拽
                                        .compress(true)
                                        .cropCompressQuality(60)    //裁剪压缩质量
                                        .forResult(code);
                            }

                        }, 0);
                    } else {
                        // The toast says authorization failed and camera or storage cannot be
                        // used.
                        ToastUtils.showShort("授权失败,无法使用拍照或存储功能");
                    }
                });
    }

    /**
     * Same grant flow as uploadHeadPhoto but one image with no crop step, only compression.
     */
    public static void uploadPhoto(Context context, int code) {
        new RxPermissions((FragmentActivity) context).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PictureSelector.create((Activity) context).openGallery(PictureMimeType.ofImage())
                                        .loadImageEngine(GlideEngine.createGlideEngine())  //加载引擎
                                        .isCompress(true)
                                        .selectionMode(PictureConfig.SINGLE)     //模式（单选）
                                        .imageSpanCount(3)     //显示列数
                                        .isCamera(true)   //是否有拍摄按钮
                                        .cropCompressQuality(60)    //裁剪压缩质量
                                        .forResult(code);
                            }

                        }, 0);
                    } else {
                        ToastUtils.showShort("授权失败,无法使用拍照或存储功能");
                    }
                });
    }

    /**
     * Multi-select of 1 to maxSize images, with selectList shown as already checked so earlier
     * picks can be kept or dropped.
     */
    public static void uploadMorePhoto(Context context, ArrayList<LocalMedia> selectList, int maxSize, int code) {
        new RxPermissions((FragmentActivity) context)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PictureSelector.create((Activity) context).openGallery(PictureMimeType.ofImage())
                                        .loadImageEngine(GlideEngine.createGlideEngine())  //加载引擎
                                        .maxSelectNum(maxSize)
                                        .selectionData(selectList)   //已选的图片
                                        .minSelectNum(1)
                                        .imageSpanCount(3)     //显示列数
                                        .isCamera(true)   //是否有拍摄按钮
                                        .compress(true)
                                        .cropCompressQuality(60)    //裁剪压缩质量
                                        .forResult(code);
                            }

                        }, 0);
                    } else {
                        // Denial gives the same toast as the other flows and opens nothing.
                        ToastUtils.showShort("授权失败,无法使用拍照或存储功能");
                    }
                });
    }

}
