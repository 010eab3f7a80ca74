/*
 * A floating panel that a Service adds to the window manager. It holds the category, pattern and
 * stricken-letter inputs, a keyboard view and a category list. The hide button toggles between a
 * full-width expanded panel and a narrow strip showing only the quick buttons. The animation
 * listener resizes the window and flips the expanded flag when each slide animation ends. Solving
 * packs the three inputs into a Bundle, starts WheelCheatActivity with it and stops the service,
 * and setStateFromBundle reads the same keys back in.
 */
package com.sytetor.wheelcheat.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sytetor.wheelcheat.R;
import com.sytetor.wheelcheat.WheelCheatActivity;
import com.sytetor.wheelcheat.WheelCheatApplication;
import com.sytetor.wheelcheat.keyboard.InvisibleKeyboardView;
import com.sytetor.wheelcheat.keyboard.SoftInputTouchListener;
import com.sytetor.wheelcheat.solver.CategoryRepository;

public class OverlayView extends LinearLayout {

    /**
     * The owning service supplies the context, the window manager and the resources, and both the
     * exit and solve actions stop it.
     */
    private Service service;

    private FrameLayout overlayFrame;
    private RelativeLayout contentsLayout;
    private TableLayout inputLayout;
    private LinearLayout quickButtonLayout;
    private LinearLayout buttonLayout;
    private EditText patternEdit;
    private EditText strikenEdit;
    private Button solveButton;
    private ImageView hideButton;
    private TextView categoryText;
    private ListView categoryList;
    public CategoryRepository categoryProvider;
    private InvisibleKeyboardView keyboardView;

    private Animation slideUpAnimation;
    private Animation slideDownAnimation;

    /**
     * True while the full panel is shown. It flips only when a slide animation ends, so while an
     * animation runs it still holds the state from before that animation.
     */
    private boolean expanded = true;


    public OverlayView(Service service) {
        super(service);

        this.service = service;
        // The cast requires the application context to be a WheelCheatApplication.
        categoryProvider = ((WheelCheatApplication)this.service.getApplicationContext()).getCategoryRepository();

        LayoutInflater li = (LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view, so its views become children and the findViewById
        // calls below can find them.
        li.inflate(R.layout.overlay, this);

        slideUpAnimation = AnimationUtils.loadAnimation(service, R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(service, R.anim.slide_down);

        slideUpAnimation.setAnimationListener(animationListener);
        slideDownAnimation.setAnimationListener(animationListener);

        overlayFrame = (FrameLayout) findViewById(R.id.overlay_layout);
        contentsLayout = (RelativeLayout) findViewById(R.id.contents_layout);
        inputLayout = (TableLayout) findViewById(R.id.ui_input_layout_ovr);
        quickButtonLayout = (LinearLayout) findViewById(R.id.quick_button_layout_ovr);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout_ovr);
        categoryText = (TextView) findViewById(R.id.category_textview_ovr);
        patternEdit = (EditText) findViewById(R.id.pattern_edittext_ovr);
        strikenEdit = (EditText) findViewById(R.id.striked_edittext_ovr);
        Button clearPatternButton = (Button) findViewById(R.id.clear_pattern_edittext_ovr);
        Button clearStrikenButton = (Button) findViewById(R.id.clear_striked_edittext_ovr);
        solveButton = (Button) findViewById(R.id.solve_button_ovr);
        hideButton = (ImageView) findViewById(R.id.hide_button_ovr);
        ImageView exitButton = (ImageView) findViewById(R.id.exit_button_ovr);
        keyboardView = (InvisibleKeyboardView)findViewById(R.id.ol_keyboard);
        categoryList = (ListView) findViewById(R.id.category_listview);

        new SoftInputTouchListener(this.service, patternEdit, keyboardView, true);
        new SoftInputTouchListener(this.service, strikenEdit, keyboardView, true);

        strikenEdit.addTextChangedListener(new StrickenTextWatcher(this.getContext()));


        clearPatternButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patternEdit.setText("");
            }
        });


        clearStrikenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strikenEdit.setText("");
            }
        });

        // Tapping the category text hides the contents and shows the list. A row click in
        // CategoryAdapter switches them back.
        categoryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Change from main layout to list view
                contentsLayout.setVisibility(View.GONE);
                categoryList.setVisibility(View.VISIBLE);
            }
        });


        solveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSolve();
            }
        });


        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direction depends on the current state: sliding down collapses an expanded
                // panel, and sliding up expands a collapsed one.
                if (expanded)
                    overlayFrame.startAnimation(slideDownAnimation);
                else
                    overlayFrame.startAnimation(slideUpAnimation);
            }
        });


        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayView.this.service.stopSelf();
            }
        });

        // The adapter receives the category names once, at construction.
        categoryList.setAdapter(new CategoryAdapter(this.service, categoryProvider.getCategoryNames()));
    }


    /**
     * These are the keys startSolve writes, so a Bundle from there restores all three fields.
     */
    public void setStateFromBundle(Bundle b) {
        categoryText.setText(b.getString("CATEGORY_STRING"));
        patternEdit.setText(b.getString("PATTERN_STRING"));
        strikenEdit.setText(b.getString("STRICKEN_STRING"));
    }


    private final Animation.AnimationListener animationListener =
        new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // When expanding, the window is widened to full width and the hidden sections are
            // shown at the start, so the slide-up animates the whole content. When collapsing,
            // only the keyboard is hidden at the start, and the shrink waits until the animation
            // ends.
            if (!expanded) {
                WindowManager wm =
                    (WindowManager)OverlayView.this.service.getSystemService(Context.WINDOW_SERVICE);

                WindowManager.LayoutParams params =
                    new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);

                params.gravity = Gravity.LEFT | Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;

                wm.updateViewLayout(OverlayView.this, params);

                inputLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);
            }
            else {
                keyboardView.hide();
            }
        }


        @Override
        public void onAnimationRepeat(Animation animation) {
            // None
        }


        @Override
        public void onAnimationEnd(Animation animation) {
            if (expanded) {
                WindowManager wm = (WindowManager)OverlayView.this.service.getSystemService(Context.WINDOW_SERVICE);

                Rect r = new Rect();
                // The visible rectangle of the quick buttons gives their right edge. The window
                // width is that edge plus two normal margins; for example, a right edge of 300 px
                // and a 16 px margin give 332 px.
                quickButtonLayout.getLocalVisibleRect(r);

                int width = r.right + (int)service.getResources().getDimension(R.dimen.normal_margin)*2;

                WindowManager.LayoutParams params =
                    new WindowManager.LayoutParams(
                        width,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);

                params.gravity = Gravity.LEFT | Gravity.BOTTOM;

                wm.updateViewLayout(OverlayView.this, params);

                // With the input and button sections gone, only the quick buttons remain inside
                // the narrow window.
                inputLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);

                hideButton.setImageResource(R.drawable.button_show);
            }
            else {
                hideButton.setImageResource(R.drawable.button_hide);
            }

            // The flag flips only after both branches have acted on its old value.
            expanded = !expanded;
        }
    };


    private void startSolve() {
        Intent intent = new Intent();
        // The flag is needed because the activity is started from a Service context rather than
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(OverlayView.this.getContext(), WheelCheatActivity.class);

        Bundle b= new Bundle();
        b.putString("CATEGORY_STRING", categoryText.getText().toString());
        b.putString("PATTERN_STRING", patternEdit.getText().toString());
        b.putString("STRICKEN_STRING", strikenEdit.getText().toString());
        // Marks that the activity should open with results showing.
        b.putBoolean("RESULTS_SHOWING", true);
        intent.putExtras(b);

        service.startActivity(intent);
        // The service is stopped only after the activity has been started, which removes this
        // overlay.
        service.stopSelf();
    }




    /**
     * Lists category names. Whole rows are disabled, so each choice is handled by the click
     * listener on that row's TextView.
     */
    class CategoryAdapter extends BaseAdapter {

        private String[] categories;


        CategoryAdapter(Context context, String[] categories) {
            this.categories = categories;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater =
                (LayoutInflater)OverlayView.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = convertView;
            // A recycled row is reused; a new row is inflated only when none is passed in.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.spinner_dialog_row, parent, false);
            }

            TextView item = (TextView) rowView.findViewById(R.id.textViewSpinnerItem);
            item.setText(categories[position]);
            item.setTextColor(Color.WHITE);
            // A new listener is set each time a row is bound and captures that row's position. It
            // reads the name from categoryProvider rather than from this adapter's array.
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    categoryText.setText(categoryProvider.getCategoryNames()[position]);

                    // Change from list view back to main layout
                    contentsLayout.setVisibility(View.VISIBLE);
                    categoryList.setVisibility(View.GONE);
                }
            });

            return rowView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false keeps the list from handling row selection, so clicks reach only the
            // TextView listener set in getView.
            return false;
        }


        @Override
        public int getCount() {
            return categories.length;
        }

        @Override
        public Object getItem(int position) {
            return categories[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
