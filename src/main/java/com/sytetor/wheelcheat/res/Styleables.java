package com.sytetor.wheelcheat.res;

import com.sytetor.wheelcheat.R;

public final class Styleables {
    public static final int[] CircleIndicator = {
        R.attr.ci_width,
        R.attr.ci_height,
        R.attr.ci_margin,
        R.attr.ci_animator,
        R.attr.ci_animator_reverse,
        R.attr.ci_drawable,
        R.attr.ci_drawable_unselected,
        R.attr.ci_orientation,
        R.attr.ci_gravity,
    };
}
