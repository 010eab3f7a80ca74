package com.sytetor.wheelcheat;

import android.app.Application;
import android.content.Context;

import com.sytetor.wheelcheat.billing.PurchaseStore;
import com.sytetor.wheelcheat.solver.CategoryRepository;
import com.sytetor.wheelcheat.solver.PuzzleSolver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Both solvers are built once at process start and kept in static fields, so every screen shares
 * the same instances. PurchaseStore is initialised first, before any activity asks it about
 * purchases.
 */
public class WheelCheatApplication extends Application {
    public static CategoryRepository primarySolver;
    public static PuzzleSolver secondarySolver;
    private Tracker analyticsTracker = null;

    @Override
    public void onCreate() {
        PurchaseStore.init(getApplicationContext());
        primarySolver = new CategoryRepository(this);
        secondarySolver = new PuzzleSolver(this);
    }

    public CategoryRepository getPrimarySolver() {
        return primarySolver;
    }

    public PuzzleSolver getSecondarySolver() {
        return secondarySolver;
    }

    /**
     * The tracker is created on the first call and reused afterwards.
     */
    public Tracker getAnalyticsTracker() {
        if (analyticsTracker == null)
            this.analyticsTracker = GoogleAnalytics.getInstance((Context)this).newTracker(R.xml.analytics);
        return analyticsTracker;
    }
}
