package com.amazon.alexa.flexiblemetrics.minerva;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {}
        public static final int apwebviewlayout = 2131558431;
        public static final int authchallengehandleactivitylayout = 2131558432;
        public static final int enrollwebviewlayout = 2131558448;
        public static final int signupandenrollwebviewlayout = 2131558836;
    }

    public static final class integer {
        private integer() {}
        public static final int config_maskLocaleOrientationKeyboardKeyboardHiddenLayoutDirectionScreenSize = 2131427336;
    }

    public static final class id {
        private id() {}
        public static final int apimageview = 2131361834;
        public static final int apparentlayout = 2131361836;
        public static final int approgressbar = 2131361837;
        public static final int apspinner_progressbar = 2131361838;
        public static final int apwebview = 2131361839;
        public static final int authchallengehandleactivitywebview = 2131361841;
        public static final int enrollwebview = 2131361890;
        public static final int signupandenrollwebview = 2131362279;
    }

    public static final class anim {
        private anim() {}
        public static final int delay_fade_anim = 2130771980;
    }
}
