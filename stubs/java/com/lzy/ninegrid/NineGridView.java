// Stand-in for NineGridView (com.lzy.ninegrid): shows up to 9 pictures in a grid of 3 columns (a
// single picture at its own size), loaded through the ImageLoader set once by the app.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NineGridView extends ViewGroup {

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    private static final int MAX_SIZE = 9;
    private static final int COLUMNS = 3;

    private static ImageLoader imageLoader;

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    private NineGridViewAdapter adapter;
    private int singleImageSize;
    private float singleImageRatio = 1f;
    private final int gridSpacing;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        singleImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
    }

    public void setSingleImageSize(int size) {
        singleImageSize = size;
        requestLayout();
    }

    public void setSingleImageRatio(float ratio) {
        singleImageRatio = ratio;
        requestLayout();
    }

    public NineGridViewAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(final NineGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        final List<ImageInfo> infos = adapter.getImageInfo();
        // Pictures past the ninth are dropped here with no sign, whereas the library's grid marks
        // its last cell with the count of pictures it hides.
        int count = Math.min(infos.size(), MAX_SIZE);
        setVisibility(count == 0 ? GONE : VISIBLE);
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = adapter.generateImageView(getContext());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onImageItemClick(getContext(), NineGridView.this, index, infos);
                }
            });
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.onDisplayImage(getContext(), imageView, infos.get(i).getThumbnailUrl());
            }
        }
        requestLayout();
    }

    private int cellSize(int totalWidth) {
        int count = getChildCount();
        if (count == 1) {
            return Math.min(singleImageSize, totalWidth);
        }
        return (totalWidth - gridSpacing * (COLUMNS - 1)) / COLUMNS;
    }

    private int cellHeight(int cell) {
        return getChildCount() == 1 ? (int) (cell / singleImageRatio) : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = singleImageSize * COLUMNS;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = getPaddingTop() + getPaddingBottom();
        if (count > 0) {
            int cell = cellSize(available);
            int cellH = cellHeight(cell);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
            }
            int rows = (count + COLUMNS - 1) / COLUMNS;
            height += rows * cellH + (rows - 1) * gridSpacing;
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / COLUMNS;
            int column = i % COLUMNS;
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + gridSpacing);
            int top = getPaddingTop() + row * (child.getMeasuredHeight() + gridSpacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
