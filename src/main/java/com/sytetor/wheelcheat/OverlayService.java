/*
 * Keeps an OverlayView floating over other apps as a system-alert window while the service runs in
 * the foreground. onCreate adds the view to the window manager once. Each start command passes the
 * intent's extras to the view and posts the ongoing notification again. onDestroy removes both the
 * notification and the window. onExitPressed stops the service through the base context, and
 * stopping the service leads to onDestroy.
 */
package com.sytetor.wheelcheat;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sytetor.wheelcheat.ui.OverlayView;

public class OverlayService extends Service {

	/**
	 * Has no members; binding only hands out this handle.
	 */
	public class OverlayBinder extends Binder {
	}

	private OverlayView overlayView = null;
	/**
	 * Uses the same id on every start, so repeated startForeground calls update a single
	 * notification instead of adding new ones.
	 */
	private static int notificationId = 1;
	private final IBinder binder = new OverlayBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

		if (overlayView == null) {
			// Full width and content height, anchored bottom-left. The window is not focusable and
			// not touch-modal, so key input and touches outside the overlay still reach the app
			// beneath it.
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			windowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			windowParams.setTitle(getString(R.string.overlay_name));
			overlayView = new OverlayView(this);
			windowManager.addView(overlayView, windowParams);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent, so the view state is updated only when an
		// intent is present.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			overlayView.setStateFromBundle(extras);
		}
		startForeground(notificationId, buildNotification());
		// START_STICKY asks the system to recreate the service if it is killed.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopForeground(true);

		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// Removes the window added in onCreate.
		windowManager.removeView(overlayView);
	}

	public void onExitPressed(View v) {
		Intent stopIntent = new Intent(getBaseContext(), OverlayService.class);
		getBaseContext().stopService(stopIntent);
	}

	private Notification buildNotification() {
	    String contentText = getResources().getString(R.string.status_ticker);
	    Intent notificationIntent = new Intent(this, WheelCheatActivity.class);
	    // Brings back an existing activity instance rather than stacking a new one on top.
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	    return new NotificationCompat.Builder(getApplicationContext())
	        .setContentTitle(getResources().getString(R.string.status_title))
	        .setTicker(contentText)
	        .setContentText(getResources().getString(R.string.status_text))
            .setSmallIcon(R.drawable.ic_actionbar)
            .setContentIntent(contentIntent)
	        .setWhen(System.currentTimeMillis())
	        .build();
	}
}
