/*
 * Lets the user report a puzzle, choosing a reason from a resource list. The puzzle arrives as a
 * parcelable extra. Submitting first checks a JSON array of already-reported ids kept in the
 * default shared preferences. If the id is new, a progress dialog is shown and ReportPuzzleTask
 * runs with the puzzle id and the reason position. onReported records the result in errorMessage
 * and dismisses the dialog, and the dismiss listener then shows either a thank-you dialog, which
 * saves the id and closes the screen, or an error dialog that offers a retry.
 */
package com.sytetor.wheelcheat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytetor.wheelcheat.net.ReportCallback;
import com.sytetor.wheelcheat.net.ReportPuzzleTask;
import com.sytetor.wheelcheat.solver.Puzzle;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportPhraseActivity extends Activity implements ReportCallback {
	/**
	 * Set only from the "PHRASE_OBJECT" extra, but onCreate uses it right away, so that extra is
	 * required.
	 */
	private Puzzle puzzle;
	private Spinner reasonSpinner;

	private ProgressDialog progressDialog = null;
	/**
	 * Null means the last report succeeded; the progress dialog's dismiss listener reads it to
	 * decide which dialog to show.
	 */
	private String errorMessage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_activity);

		Intent intent = getIntent();
		if (intent.hasExtra("PHRASE_OBJECT")) {
			Bundle extras = intent.getExtras();
			puzzle = extras.getParcelable("PHRASE_OBJECT");
		}

		TextView answerTextView = (TextView)findViewById(R.id.answer_textview);
		answerTextView.setText(puzzle.getName().toUpperCase());

		reasonSpinner = (Spinner)findViewById(R.id.reason_spinner);
		ArrayAdapter<CharSequence> reasonAdapter = ArrayAdapter.createFromResource(this, R.array.reason_array, android.R.layout.simple_spinner_item);
		reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reasonSpinner.setAdapter(reasonAdapter);

		Button reportButton = (Button)findViewById(R.id.report_button);
		reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitReport();
			}
		});

		Button cancelButton = (Button)findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.reporting_phrase));
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (errorMessage == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ReportPhraseActivity.this);
					builder.setMessage(getString(R.string.report_thank_you));
					builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The id is stored only when the user presses OK, so only acknowledged
							// reports are remembered.
							saveReportedId(puzzle.getId());
							finish();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(ReportPhraseActivity.this);
					builder.setMessage(errorMessage);
					builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener()	{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry goes through submitReport again, which repeats the
							// already-reported check before sending.
							submitReport();
						}
					});
					builder.setNegativeButton(getString(R.string.cancel), null);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Tracker tracker = ((WheelCheatApplication)this.getApplication()).getAnalyticsTracker();
		tracker.setScreenName("Report Phrase Screen");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void submitReport() {
		if (isReported(puzzle.getId())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.phrase_already_reported));
			builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		else {
			// The reason is passed as the zero-based spinner position, not as its text, so it
			// depends on the order of reason_array.
			progressDialog.show();
			(new ReportPuzzleTask(puzzle.getId(), reasonSpinner.getSelectedItemPosition(), this)).execute();
		}
	}

	/***************************************************************************************************
	 ***** Manage list of reported phrase ids, stored with Android Preferences
	 ***************************************************************************************************/

	private boolean isReported(int id)
	{
		// Reads the whole list from preferences on every call and scans it one entry at a time.
		boolean found = false;
		List<Integer> idList = loadReportedIds();
		for (Integer listId : idList) {
			// The boxed Integer is unboxed for the comparison with the int, so values are
			// compared, not references.
			if (listId == id) {
				found = true;
				break;
			}
		}

		return found;
	}

	private List<Integer> loadReportedIds()
	{
		List<Integer> idList = new ArrayList<Integer>();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The ids are stored as JSON text under one key; the default "[]" yields an empty list.
		String jsonString = settings.getString("reported_phrase_id_key", "[]");
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				int id = jsonArray.getInt(i);
				idList.add(id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return idList;
	}

	private void saveReportedId(int id)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Rereads the stored array and appends to it; for example "[3,7]" with id 9 becomes
		// "[3,7,9]".
		String jsonString = settings.getString("reported_phrase_id_key", "[]");
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			jsonArray.put(id);

			SharedPreferences.Editor editor = settings.edit();
			editor.putString("reported_phrase_id_key", jsonArray.toString());
			// apply() updates the in-memory preferences at once and writes them to disk in the
			// background.
			editor.apply();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReported(boolean success) {
		// errorMessage must be set before the dismiss, because dismissing triggers the listener
		// that reads it.
		errorMessage = success ? null : getString(R.string.report_phrase_error);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
