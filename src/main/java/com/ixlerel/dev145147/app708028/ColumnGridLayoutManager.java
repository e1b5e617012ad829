/*
 * GridLayoutManager that, in landscape, raises the column count so each column's width comes close
 * to the screen's real height divided by the requested count. setSpanCount records the requested
 * count in lastSpanCount. On attach, computeSpanCount derives the actual count from that value and
 * applies it through super, which leaves lastSpanCount untouched. If the RecyclerView has no width
 * yet, a one-shot global layout listener repeats the computation after layout. The RecyclerView is
 * held weakly and cleared on detach, so while it is detached the requested count is used
 * unchanged.
 */
package com.ixlerel.dev145147.app708028;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected WeakReference<RecyclerView> recyclerViewRef;
    protected int                         lastSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    protected final int computeSpanCount(int spanCount) {
        final RecyclerView rv = recyclerViewRef.get();
        if (rv == null) {
            return spanCount;
        }

        final int width = rv.getWidth();
        if (width == 0) {
            // Width is 0 before the first layout, so the computation is deferred to the listener
            // and the requested count is used for now.
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new RecyclerLayoutListener(rv));

            return spanCount;
        }

        final Context context = rv.getContext();
        final boolean landscape = ThemeUtils.isLandscape(context);
        if (landscape) {
            // e.g. real height 1080 and spanCount 2 give a reference of 540; with width 1920 the
            // diffs for 2, 3, 4 and 5 columns are 420, 100, 60 and 156, so the loop stops at 5 and
            // returns 4.
            final int referenceWidth = ThemeUtils.getRealHeight(context) / spanCount;
            int prevDiff = Integer.MAX_VALUE;
            int minDiff = Integer.MAX_VALUE;
            int computedSpanCount = spanCount;
            // Tries at most nine counts, from spanCount to spanCount + 8, and stops early once the
            // difference starts growing again.
            for (int i = 0; i < 9; i++) {
                // Column width for this candidate span count compared to the reference width
                final int diff = Math.abs(width / (spanCount + i) - referenceWidth);
                if (diff < minDiff) {
                    minDiff = diff;
                    computedSpanCount = i + spanCount;
                } else if (diff > prevDiff) {
                    break;
                }

                prevDiff = diff;
            }

            return computedSpanCount;
        } else {
            // Let's not do anything -- don't change column number
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        // Calls super so lastSpanCount keeps the requested count; going through the override would
        // store the widened count, and the next computation would widen it again.
        super.setSpanCount(computeSpanCount(lastSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        lastSpanCount = spanCount;
    }

    /**
     * Removes itself on its first callback, so each zero-width attempt schedules exactly one
     * retry.
     */
    protected final class RecyclerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public RecyclerLayoutListener(RecyclerView rv) {
            recyclerView = rv;
        }

        @Override
        public final void onGlobalLayout() {
            // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(lastSpanCount));
        }
    }

}
