// Stand-in for Mob SecVerify's UiSettings (auth page animations): not served here.
package com.mob.secverify.datatype;

/**
 * Builder flags are stored but never read, so no animation runs, unlike SecVerify's auth page.
 */
public class UiSettings {
    private boolean translateAnim;
    private boolean rightTranslateAnim;
    private boolean bottomTranslateAnim;
    private boolean zoomAnim;
    private boolean fadeAnim;

    public static class Builder {
        private final UiSettings settings = new UiSettings();

        public Builder setTranslateAnim(boolean anim) {
            settings.translateAnim = anim;
            return this;
        }

        public Builder setRightTranslateAnim(boolean anim) {
            settings.rightTranslateAnim = anim;
            return this;
        }

        public Builder setBottomTranslateAnim(boolean anim) {
            settings.bottomTranslateAnim = anim;
            return this;
        }

        public Builder setZoomAnim(boolean anim) {
            settings.zoomAnim = anim;
            return this;
        }

        public Builder setFadeAnim(boolean anim) {
            settings.fadeAnim = anim;
            return this;
        }

        public UiSettings build() {
            return settings;
        }
    }
}
