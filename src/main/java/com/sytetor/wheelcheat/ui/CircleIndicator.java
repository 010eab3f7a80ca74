/*
 * Draws a row or column of small dot views, one for each page of an attached ViewPager. The
 * current page's dot gets the selected drawable and an "in" animator, and the dot that was
 * selected before gets the unselected drawable and an "out" animator. Construction reads the XML
 * attributes, then fills in defaults and inflates four animators. setViewPager builds the dots and
 * registers the page listener, and dataSetObserver rebuilds them when the adapter's count changes,
 * but only if the caller registers it with the adapter. selectedPosition is shared by the
 * listener, the observer and setViewPager.
 */
package com.sytetor.wheelcheat.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.sytetor.wheelcheat.R;

public class CircleIndicator extends LinearLayout {

    /**
     * Left and right margin of each dot in pixels. It stays -1 until an attribute or setDefaults
     * fills it in.
     */
    private int margin;

    private int indicatorWidth;
    private int indicatorHeight;


    /**
     * animatorOutResource of 0 means the out animation is the in animator played backwards.
     */
    private int animatorResource;
    private int animatorOutResource;

    private Animator selectedIn;
    private Animator selectedOut;

    /**
     * The zero-duration copies are used while dots are being created, so a new dot takes its
     * selected or unselected end state without a visible animation.
     */
    private Animator selectedInInstant;

    private Animator selectedOutInstant;


    private int selectedDrawableRes;
    private int unselectedDrawableRes;


    private ViewPager viewPager;

    /**
     * Index of the dot currently drawn as selected, or -1 when no dot is.
     */
    private int selectedPosition = -1;


    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Fallback values are set first, XML attributes may override them, and setDefaults then
     * replaces anything still negative or zero. The animators are built only in setDefaults, so it
     * must run last.
     */
    private void init(Context context, AttributeSet attrs) {
        margin = -1;
        indicatorWidth = -1;
        indicatorHeight = -1;

        animatorResource = R.animator.scale_with_alpha;
        animatorOutResource = 0;

        selectedDrawableRes = R.drawable.white_radius;
        unselectedDrawableRes = R.drawable.white_radius;

        readAttributes(context, attrs);

        setDefaults(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);

            indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
            indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);

            margin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

            animatorResource = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator, R.animator.scale_with_alpha);
            animatorOutResource = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, 0);

            selectedDrawableRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.white_radius);
            unselectedDrawableRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, selectedDrawableRes);

            final int orientation = typedArray.getInt(R.styleable.CircleIndicator_ci_orientation, -1);
            // Any value other than VERTICAL, including the -1 returned for a missing attribute,
            // gives a horizontal layout.
            setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);

            final int gravity = typedArray.getInt(R.styleable.CircleIndicator_ci_gravity, -1);
            setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

            typedArray.recycle();
        }
    }

    private void setDefaults(Context context) {
        // Width, height and margin all fall back to DEFAULT_INDICATOR_WIDTH (5 dp). At density 2.0
        // that is (int)(5 * 2.0 + 0.5) = 10 px.
        indicatorWidth = (indicatorWidth < 0) ? dpToPx(DEFAULT_INDICATOR_WIDTH) : indicatorWidth;
        indicatorHeight = (indicatorHeight < 0) ? dpToPx(DEFAULT_INDICATOR_WIDTH) : indicatorHeight;
        margin = (margin < 0) ? dpToPx(DEFAULT_INDICATOR_WIDTH) : margin;

        animatorResource = (animatorResource == 0) ? R.animator.scale_with_alpha : animatorResource;

        selectedIn = createInAnimator(context);
        // Separate instances are inflated so that giving the instant copy a zero duration does not
        // shorten the visible selectedIn animation.
        selectedInInstant = createInAnimator(context);
        selectedInInstant.setDuration(0);

        selectedOut = createOutAnimator(context);
        selectedOutInstant = createOutAnimator(context);
        selectedOutInstant.setDuration(0);


        selectedDrawableRes = (selectedDrawableRes == 0) ? R.drawable.white_radius : selectedDrawableRes;
        unselectedDrawableRes = (unselectedDrawableRes == 0) ? selectedDrawableRes : unselectedDrawableRes;
    }

    private Animator createInAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, animatorResource);
    }

    /**
     * Without a reverse resource, the in animator is inflated again and given InverseInterpolator.
     * That interpolator maps progress t to |1 - t|, so the animation runs from its end values back
     * to its start values.
     */
    private Animator createOutAnimator(Context context) {
        Animator selectedOut;
        if (animatorOutResource == 0) {
            selectedOut = AnimatorInflater.loadAnimator(context, animatorResource);
            selectedOut.setInterpolator(new InverseInterpolator());
        } else {
            selectedOut = AnimatorInflater.loadAnimator(context, animatorOutResource);
        }
        return selectedOut;
    }

    /**
     * If the pager is null or has no adapter, the existing dots and selectedPosition are left as
     * they were.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;


        if ((this.viewPager != null) &&
            (this.viewPager.getAdapter() != null)) {

            selectedPosition = -1;

            createIndicators();

            // The listener is removed before it is added, so repeated setViewPager calls never
            // register it twice.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.addOnPageChangeListener(pageChangeListener);

            // Called by hand so the current item's dot gets the selected drawable and plays the in
            // animation straight away. selectedPosition is -1 at this point, so no out animation
            // runs.
            pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        }
    }

    /**
     * This class never registers the observer itself; the caller has to attach it to the pager's
     * adapter.
     */
    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager != null) {

            viewPager.removeOnPageChangeListener(onPageChangeListener);
            viewPager.addOnPageChangeListener(onPageChangeListener);

        } else {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                      int positionOffsetPixels) {
            // No action
        }

        @Override
        public void onPageSelected(int position) {
            if (viewPager.getAdapter() == null ||
                viewPager.getAdapter().getCount() <= 0) {

                return;
            }

            // end() jumps a running animator to its final values on its old target before it is
            // retargeted, so that dot is not left half-animated.
            if (selectedOut.isRunning()) {
                selectedOut.end();
                selectedOut.cancel();
            }

            if (selectedIn.isRunning()) {
                selectedIn.end();
                selectedIn.cancel();
            }

            // The old dot is given the unselected drawable before the new dot is set. So if
            // position equals selectedPosition, that dot still ends up with the selected drawable.
            if (selectedPosition >= 0) {
                View currentIndicator = getChildAt(selectedPosition);
                if (currentIndicator != null) {
                    currentIndicator.setBackgroundResource(unselectedDrawableRes);
                    selectedOut.setTarget(currentIndicator);
                    selectedOut.start();
                }
            }
            View selectedIndicator = getChildAt(position);
            if (selectedIndicator != null) {
                selectedIndicator.setBackgroundResource(selectedDrawableRes);
                selectedIn.setTarget(selectedIndicator);
                selectedIn.start();
            }
            selectedPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // No action
        }
    };

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null) {
                return;
            }

            // Nothing happens when the count still equals the number of dots, so content changes
            // that keep the same count leave the dots untouched.
            int count = viewPager.getAdapter().getCount();
            if (count != getChildCount()) {

                final int currentIndex;
                // If the previous selection is still in range, the pager's current item becomes
                // the selection; otherwise it is reset to -1. createIndicators then draws the
                // current item's dot as selected without an animation.
                if (selectedPosition < count) {
                    currentIndex = viewPager.getCurrentItem();
                } else {
                    currentIndex = -1;
                }
                selectedPosition = currentIndex;

                createIndicators();
            }
        }
    };

    /**
     * Rebuilds every dot from scratch. An adapter with zero items leaves the view empty. The dot
     * for the pager's current item gets the selected drawable and the instant in animator; all
     * other dots get the unselected drawable and the instant out animator.
     */
    private void createIndicators() {
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();

        for (int i = 0; i < count; i++) {
            if (currentItem == i) {
                addIndicator(selectedDrawableRes, selectedInInstant);
            } else {
                addIndicator(unselectedDrawableRes, selectedOutInstant);
            }
        }
    }

    private void addIndicator(int backgroundDrawableId, Animator animator) {
        // The same instant animator is retargeted to each new dot in turn, so any run still going
        // is ended first.
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        View indicator = new View(getContext());
        indicator.setBackgroundResource(backgroundDrawableId);
        // addView with a width and height creates LinearLayout LayoutParams, which is why the cast
        // below holds. Only the left and right margins are set, so dots are spaced by twice the
        // margin.
        addView(indicator, indicatorWidth, indicatorHeight);
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        indicator.setLayoutParams(lp);

        animator.setTarget(indicator);
        animator.start();
    }

    private class InverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Example: input 0.25 gives 0.75, and input 1 gives 0, which reverses the animation's
            // progress.
            return Math.abs(1.0f - input);
        }
    }

    /**
     * Adding 0.5 before truncating rounds a non-negative result to the nearest pixel.
     */
    public int dpToPx(float value) {
        return (int) (value *  getResources().getDisplayMetrics().density + 0.5f);
    }

    private static final float DEFAULT_INDICATOR_WIDTH = 5;
}
