/*
 * A plain ViewPager with one public slot, pendingSelection, that other classes set and read; the
 * pager itself never touches it.
 */
package com.ixlerel.dev145147.app708028;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The galleries' ViewPager; they clear pendingSelection whenever a page is selected.
 */
public class PhotoViewPager extends ViewPager {
    public Object pendingSelection;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
