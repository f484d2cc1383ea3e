package com.amazon.speech.attenuation;

public final class R {
    public static final class style {
        public static final int Attenuation = 2131755020;
        public static final int Attenuation_knight = 2131755021;
        public static final int Attenuation_pablo = 2131755022;
        public static final int Attenuation_rook = 2131755023;
    }

    public static final class styleable {
        public static final int[] attenuation_spec;
        public static final int attenuation_spec_a2dp_use_linear_attenuation = 0;
        public static final int attenuation_spec_line_out_use_linear_attenuation = 1;
        public static final int attenuation_spec_linear_attenuation_level = 2;
        public static final int attenuation_spec_low_end_attenuation_subtraction = 3;
        public static final int attenuation_spec_normal_volume_level = 4;
        public static final int attenuation_spec_standard_attenuation_level = 5;
        public static final int attenuation_spec_standard_attenuation_level_threshold = 6;

        static {
            attenuation_spec = new int[]{2130968576, 2130969252, 2130969253, 2130969267, 2130969286, 2130969382, 2130969383};
        }
    }
}
