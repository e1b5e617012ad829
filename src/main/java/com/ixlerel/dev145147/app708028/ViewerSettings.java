/*
 * An immutable pair of colour ints resolved once by from(). Because it is Serializable, it travels
 * in each page's argument Bundle, so a page reads the colours back without resolving resources
 * again. The fields are package-private so PhotoViewerFragment can read them.
 */
package com.ixlerel.dev145147.app708028;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;

/**
 * Colours of the caption panel, read from the colour resources and handed to each photo page.
 */
public final class ViewerSettings implements Serializable {
    final int captionBackgroundColor;
    final int captionTextColor;

    private ViewerSettings(int captionBackgroundColor, int captionTextColor) {
        this.captionBackgroundColor = captionBackgroundColor;
        this.captionTextColor = captionTextColor;
    }

    public static ViewerSettings from(Context context) {
        return new ViewerSettings(ContextCompat.getColor(context, R.color.caption_background),
                ContextCompat.getColor(context, R.color.caption_text));
    }
}
