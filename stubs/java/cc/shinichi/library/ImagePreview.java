// Stand-in for BigImageViewPager (cc.shinichi.library): collects the pictures and opens them in
// cc.shinichi.library.view.ImagePreviewActivity at the given index.
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.bean.ImageInfo;
import cc.shinichi.library.view.ImagePreviewActivity;

public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    private Context context;
    private int index;
    private final ArrayList<String> urls = new ArrayList<>();
    private boolean showCloseButton;

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        urls.clear();
        urls.addAll(imageList);
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        urls.clear();
        for (ImageInfo info : imageInfoList) {
            urls.add(info.getOriginUrl() != null ? info.getOriginUrl() : info.getThumbnailUrl());
        }
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        showCloseButton = show;
        return this;
    }

    /** The project always turns the download button off; this stand-in has none. */
    public ImagePreview setShowDownButton(boolean show) {
        return this;
    }

    public void start() {
        // With no context or no pictures this stub just returns, and a non-Activity context gets
        // FLAG_ACTIVITY_NEW_TASK. The library's start throws IllegalArgumentException in each of
        // these cases.
        if (context == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_URLS, new ArrayList<>(urls));
        intent.putExtra(ImagePreviewActivity.EXTRA_INDEX, Math.max(0, Math.min(index, urls.size() - 1)));
        intent.putExtra(ImagePreviewActivity.EXTRA_SHOW_CLOSE, showCloseButton);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        context = null;
    }
}
