/*
 * ImageView that sizes itself from its drawable's aspect ratio. The constructor reads the fit
 * flags, an optional reference ancestor id and width and height ratios from XML attributes.
 * onMeasure starts from the measure spec sizes minus padding. It may shrink those limits to a
 * fraction of the nearest ancestor that has the reference id, then turns the drawable's intrinsic
 * size into an exact size according to the fit flags. Without a drawable, a usable intrinsic size
 * or any fit flag, it falls back to normal ImageView measuring.
 */
package com.ixlerel.dev145147.app708028;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    /**
     * Bit flags of the fit attribute. With both bits set, the image fits inside both
     * limits.
     */
    private final static int FIT_WIDTH  = 0x01;
    private final static int FIT_HEIGHT = 0x02;

    /**
     * View.NO_ID when no reference view is set; otherwise the id of an ancestor whose size caps
     * this view.
     */
    private final int referenceViewId;
    private final boolean fitWidth, fitHeight;
    /**
     * Fractions of the reference view's width and height used as limits; both default to 1.
     */
    private final double widthRatio, heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);
        // Defaults are no fit, no reference view and ratios of 1.
        fitWidth        = (a.getInt(R.styleable.AspectRatioImageView_fit, 0) & FIT_WIDTH) == FIT_WIDTH;
        // The same fit attribute is read again; each flag tests its own bit, so a value of 3 sets
        // both.
        fitHeight       = (a.getInt(R.styleable.AspectRatioImageView_fit, 0) & FIT_HEIGHT) == FIT_HEIGHT;
        referenceViewId = a.getResourceId(R.styleable.AspectRatioImageView_referenceView, View.NO_ID);
        widthRatio      = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
        heightRatio     = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int paddingWidth = getPaddingLeft() + getPaddingRight();
        final int paddingHeight = getPaddingTop() + getPaddingBottom();

        double maxWidth, maxHeight;
        // Padding is removed so the ratio math works on the content area and padding is added back
        // in the final specs.
        maxWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        maxHeight = View.MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;
        // The ancestor search runs only when a ratio differs from 1; with both ratios at 1 the
        // reference view is ignored.
        if (referenceViewId != View.NO_ID && (widthRatio != 1 || heightRatio != 1)) {
            View view = (View)this.getParent();
            do {
                if (view == null) {
                    break;
                }

                if (view.getId() == referenceViewId) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params != null) {
                        double referenceWidth, referenceHeight;
                        // A positive params size is an explicit pixel size; MATCH_PARENT and
                        // WRAP_CONTENT are negative, so the measured size is used instead.
                        referenceWidth = params.width > 0 ? params.width : view.getMeasuredWidth();
                        referenceWidth = referenceWidth * widthRatio;
                        referenceWidth -= paddingWidth;
                        referenceHeight = params.height > 0 ? params.height : view.getMeasuredHeight();
                        referenceHeight = referenceHeight * heightRatio;
                        referenceHeight -= paddingHeight;

                        // A reference limit only ever lowers a limit, and only when positive; e.g.
                        // params.width 600, widthRatio 0.5, padding 20 gives 280, so a maxWidth of
                        // 500 becomes 280.
                        if (referenceWidth > 0 && maxWidth > referenceWidth) {
                            maxWidth = referenceWidth;
                        }

                        if (referenceHeight > 0 && maxHeight > referenceHeight) {
                            maxHeight = referenceHeight;
                        }
                    }

                    break;
                }

                view = (View)view.getParent();
            } while (true);
        }

        final Drawable drawable = getDrawable();
        if (drawable != null) {
            // Scales by the smaller multiplier so the image fits both limits; e.g. limits 300x400
            // and drawable 200x100 give multipliers 1.5 and 4, so 1.5 yields 300x150.
            if (fitWidth && fitHeight) {
                double widthResult = drawable.getIntrinsicWidth();
                if (widthResult > 0) {
                    double heightResult = drawable.getIntrinsicHeight();
                    if (heightResult > 0) {
                        // abs keeps the multiplier non-negative when padding exceeds the spec
                        // size.
                        double widthMultiplier = Math.abs(maxWidth / widthResult);
                        double heightMultiplier = Math.abs(maxHeight / heightResult);
                        double multiplier = Math.min(widthMultiplier, heightMultiplier);
                        widthResult *= multiplier;
                        // Adding 0.5 before the int cast rounds to the nearest pixel instead of
                        // truncating.
                        widthResult += 0.5;
                        heightResult *= multiplier;
                        heightResult += 0.5;
                        super.onMeasure(
                                View.MeasureSpec.makeMeasureSpec((int)widthResult + paddingWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec((int)heightResult + paddingHeight, View.MeasureSpec.EXACTLY));
                        return;
                    }
                }
            } else if (fitWidth) {
                double widthResult = drawable.getIntrinsicWidth();
                if (widthResult > 0) {
                    double heightResult = drawable.getIntrinsicHeight();
                    // Height follows the width limit; e.g. drawable 200x100 with maxWidth 300
                    // gives 100*300/200 = 150, while the width spec is passed through unchanged.
                    heightResult *= maxWidth;
                    heightResult /= widthResult;
                    heightResult += 0.5;
                    super.onMeasure(
                            widthMeasureSpec,
                            View.MeasureSpec.makeMeasureSpec((int)heightResult + paddingHeight, View.MeasureSpec.EXACTLY));
                    return;
                }
            } else if (fitHeight) {
                double heightResult = drawable.getIntrinsicHeight();
                if (heightResult > 0) {
                    double widthResult = drawable.getIntrinsicWidth();
                    // Width follows the height limit; e.g. drawable 200x100 with maxHeight 50
                    // gives 200*50/100 = 100.
                    widthResult *= maxHeight;
                    widthResult /= heightResult;
                    widthResult += 0.5;
                    super.onMeasure(
                            View.MeasureSpec.makeMeasureSpec((int)widthResult + paddingWidth, View.MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                    return;
                }
            }
        }

        // Reached when there is no drawable, no fit flag, or an intrinsic size of zero or less (as
        // for drawables without one).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
