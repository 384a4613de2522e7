/*
 * Pages through guide images read from disk in a full-screen view. On first use, show adds one
 * black ImageView over the content, and every show restarts at firstPage. Each tap advances page
 * and loads the next file, and the first missing file hides the view. onStop frees the bitmap but
 * leaves the view visible, which lets onStart decode the same page again.
 */
package com.talribex.elp.title.guide;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talribex.elp.meta.TalribexPath;

import javatool.FileTool;
import tool.bitmap.RecycleHelper;

/** The guide images from disk over the screen, from the first page on; a tap shows the next one. */
public class Guide {
    public static final String TAG = "Guide";

    private Activity activity;
    private int firstPage;
    private int page;
    private ImageView view = null;

    public Guide(Activity activity, int firstPage) {
        this.activity = activity;
        this.firstPage = firstPage;
    }

    public void show() {
        if (view == null) {
            view = new ImageView(activity);
            view.setBackgroundColor(Color.BLACK);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page++;
                    showPage();
                }
            });
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // page counts from zero while the files count from 1, so with firstPage 0 the first file
        // asked for is number 1.
        page = firstPage;
        showPage();
    }

    /** Image files are numbered from 1; past the last one the guide hides. */
    private void showPage() {
        String path = TalribexPath.get().getGuideImgPath(page + 1);
        if (!FileTool.checkFile(path)) {
            hide();
            return;
        }
        // The previous page's bitmap is recycled before the next decode, so only one guide bitmap
        // is held at a time.
        RecycleHelper.recycleImgView(TAG, view);
        view.setImageBitmap(BitmapFactory.decodeFile(path));
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
            RecycleHelper.recycleImgView(TAG, view);
        }
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void onStart() {
        if (isShowing()) {
            showPage();
        }
    }

    /**
     * The view stays VISIBLE with no image here, which is what lets onStart see isShowing and
     * reload the page.
     */
    public void onStop() {
        if (isShowing()) {
            RecycleHelper.recycleImgView(TAG, view);
        }
    }

    public void onDestroy() {
        hide();
    }
}
