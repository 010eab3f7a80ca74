package com.sytetor.wheelcheat;

import android.app.Application;

import com.sytetor.wheelcheat.billing.PurchaseStore;
import com.sytetor.wheelcheat.solver.CategoryRepository;
import com.sytetor.wheelcheat.solver.PuzzleSolver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The category repository and the word solver are built once at process start and kept in static
 * fields, so every screen shares the same instances. PurchaseStore is initialised first, before
 * any activity asks it about purchases.
 */
public class WheelCheatApplication extends Application {
    public static CategoryRepository categoryRepository;
    public static PuzzleSolver puzzleSolver;
    private Tracker analyticsTracker = null;

    @Override
    public void onCreate() {
        PurchaseStore.init(getApplicationContext());
        categoryRepository = new CategoryRepository(this);
        puzzleSolver = new PuzzleSolver(this);
    }

    public CategoryRepository getCategoryRepository() {
        return categoryRepository;
    }

    public PuzzleSolver getPuzzleSolver() {
        return puzzleSolver;
    }

    /**
     * The tracker is created on the first call and reused afterwards.
     */
    public Tracker getAnalyticsTracker() {
        if (analyticsTracker == null)
            this.analyticsTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
        return analyticsTracker;
    }
}
