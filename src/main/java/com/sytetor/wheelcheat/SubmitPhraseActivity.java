/*
 * Lets the user send a new phrase under a chosen category. The category spinner is filled from the
 * repository's names, and an optional "CATEGORY_STRING" extra preselects one of them. submitPhrase
 * resets errorMessage, shows a progress dialog and runs AddPuzzleTask with the name at the
 * selected position and the typed text. onPuzzleAdded records the result and dismisses the dialog,
 * and the dismiss listener then shows either a thank-you dialog that closes the screen or an error
 * dialog that offers a retry.
 */
package com.sytetor.wheelcheat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.sytetor.wheelcheat.net.AddPuzzleCallback;
import com.sytetor.wheelcheat.net.AddPuzzleTask;
import com.sytetor.wheelcheat.solver.CategoryRepository;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;

/**
 * Sends a user-typed phrase together with a category taken from the category repository's list.
 */
public class SubmitPhraseActivity extends Activity implements AddPuzzleCallback {
	private Spinner categorySpinner;
	private EditText phraseEditText;

	/**
	 * Holds the repository whose name array backs both the spinner rows and the lookup of the
	 * category sent.
	 */
	public CategoryRepository categories;

	private ProgressDialog progressDialog = null;
	/**
	 * Null means success; the progress dialog's dismiss listener reads it.
	 */
	private String errorMessage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.submit_activity);

		WheelCheatApplication app = (WheelCheatApplication)getApplicationContext();
		// The repository's category names fill the spinner, and their order defines the spinner
		// positions.
		categories = app.getCategoryRepository();

		categorySpinner = (Spinner)findViewById(R.id.category_spinner);
		phraseEditText = (EditText)findViewById(R.id.phrase_edittext);
		Button clearButton = (Button)findViewById(R.id.clear_phrase_edittext);
		Button submitButton = (Button)findViewById(R.id.submit_button);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories.getCategoryNames());
		// Dropdown rows use the app's own row layout, while the closed spinner uses the platform
		// layout.
		adapter.setDropDownViewResource(R.layout.spinner_dialog_row);
		categorySpinner.setAdapter(adapter);

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only empties the text box; the chosen category is kept.
				phraseEditText.setText("");
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPhrase();
			}
		});


		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.submitting_phrase));
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (errorMessage == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SubmitPhraseActivity.this);
					builder.setMessage(getString(R.string.submit_phrase_thank_you));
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
					AlertDialog.Builder builder = new AlertDialog.Builder(SubmitPhraseActivity.this);
					builder.setMessage(errorMessage);
					// Retry sends the current spinner selection and text again, so any edits made
					// in the meantime are included.
					builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							submitPhrase();
						}
					});
					builder.setNegativeButton(getString(R.string.cancel), null);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});

		// check intent
		Intent intent = getIntent();
		if (intent.hasExtra("CATEGORY_STRING")) {
			Bundle extras = intent.getExtras();
			String categoryStringKey = extras.getString("CATEGORY_STRING");
			// Looks up the extra in the same array that backs the adapter, so the index matches a
			// spinner row; for example names {A, B, C} and extra "B" select row 1.
			int categoryIndex = Arrays.asList(categories.getCategoryNames()).indexOf(categoryStringKey);
			categorySpinner.setSelection(categoryIndex);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Tracker tracker = ((WheelCheatApplication)this.getApplication()).getAnalyticsTracker();
		tracker.setScreenName("Submit Phrase Screen");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void submitPhrase() {
		progressDialog.show();
		// Cleared before each attempt; onPuzzleAdded sets it again from the result.
		errorMessage = null;

		int categoryNum = categorySpinner.getSelectedItemPosition();
		// Maps the spinner position back to its name through the same array, so the category is
		// sent as text, not as an index.
		String category = categories.getCategoryNames()[categoryNum];
		String phrase = phraseEditText.getText().toString();
		(new AddPuzzleTask(category, phrase, this)).execute();
	}

	@Override
	public void onPuzzleAdded(boolean success) {
		// Set before the dismiss, because dismissing runs the listener that chooses the dialog
		// from this value.
		errorMessage = success ? null : getString(R.string.submit_phrase_error);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
