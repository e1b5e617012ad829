package com.ixlerel.dev145147.app708028;

public final class StyleableIds {

    private StyleableIds() {
    }

    public static final class AspectRatioStyleable {
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
