/*
 * Holds ad constants; CONTENT is the only banner placement the enum offers.
 */
package com.ixlerel.dev145147.app708028;

public final class AdConfig {

    private AdConfig() {
    }

    /**
     * Where on the screen a banner goes.
     */
    public enum Placement {
        CONTENT
    }
}
