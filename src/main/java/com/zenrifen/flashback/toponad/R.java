package com.zenrifen.flashback.toponad;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }
        public static int splash_ad = 0x7f0a0335;
        public static int splash_bg = 0x7f0a0336;
    }
    public static final class layout {
        private layout() {
        }
        public static int layout_splash_ad = 0x7f0d009e;
    }
}
