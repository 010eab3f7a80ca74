/*
 * Lets the user pick a category, type a pattern and stricken letters, and then looks up answers in
 * two ways at once: a server query through AnswerFetchTask and a local solve through the
 * application's PuzzleSolver. Both report back to this fragment through onPuzzles and onSolved,
 * and whichever arrives first dismisses the progress dialog. Results go into a ViewPager whose
 * first page is a ResultsFragment for server puzzles and whose later pages are
 * WordResultsFragments, one per entry in resultWords. The adapter keeps a map of attached page
 * fragments, so data pushed to a page reaches it only while it exists.
 */
package com.sytetor.wheelcheat;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytetor.wheelcheat.billing.Feature;
import com.sytetor.wheelcheat.billing.PurchaseStore;
import com.sytetor.wheelcheat.net.AnswerFetchTask;
import com.sytetor.wheelcheat.net.PuzzleListener;
import com.sytetor.wheelcheat.solver.CategoryRepository;
import com.sytetor.wheelcheat.solver.Puzzle;
import com.sytetor.wheelcheat.solver.PuzzleSolver;
import com.sytetor.wheelcheat.solver.SolveListener;
import com.sytetor.wheelcheat.ui.CircleIndicator;
import com.sytetor.wheelcheat.ui.StrickenTextWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SolverFragment extends Fragment implements PuzzleListener, SolveListener {

	private CircleIndicator pagerIndicator;
	public CategoryRepository categories;
	public PuzzleSolver solver;
	private Spinner categorySpinner;
	private EditText patternEditText, strikedEditText;
	private ResultsPagerAdapter pagerAdapter;
	private ViewPager resultsPager;
	private ProgressDialog progressDialog;
	private RelativeLayout websiteAdLayout;
	/**
	 * One list per extra pager page, so page n (n ≥ 1) shows element n - 1; onSolved replaces the
	 * whole list.
	 */
	private List<List<String>> resultWords = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wheel_cheat_view, container, false);
		// Both categories and solver are fetched from the application object rather than built
		// here.
		categories = ((WheelCheatApplication) getActivity().getApplicationContext()).getCategoryRepository();
		solver = ((WheelCheatApplication) getActivity().getApplicationContext()).getPuzzleSolver();

		progressDialog = new ProgressDialog(getActivity(), R.style.WheelCheatDialog);
		progressDialog.setMessage(getString(R.string.loading));
		// Not cancelable, so it stays up until onPuzzles or onSolved dismisses it, or the view is
		// destroyed.
		progressDialog.setCancelable(false);

		resultsPager = (ViewPager) view.findViewById(R.id.results_pager);
		pagerAdapter = new ResultsPagerAdapter(getChildFragmentManager());
		resultsPager.setAdapter(pagerAdapter);
		resultsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A page may have been created before the current data arrived, so selecting it
				// pushes fresh data. Page 0 gets the category name shown in the spinner, and page
				// n gets resultWords element n - 1, so page 2 shows resultWords.get(1). Pages the
				// adapter does not currently hold return null and are skipped.
				if (position == 0) {
					ResultsFragment resultsFragment = (ResultsFragment) pagerAdapter.getFragment(position);
					if (resultsFragment != null) {
						int category = categorySpinner.getSelectedItemPosition();
						resultsFragment.setCategory(categories.getCategoryNames()[category]);
					}
				} else {
					WordResultsFragment fragment = (WordResultsFragment) pagerAdapter.getFragment(position);
					if (fragment != null) {
						fragment.showWords(resultWords.get(position - 1));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		pagerIndicator = (CircleIndicator) view.findViewById(R.id.results_pager_indicator);
		pagerIndicator.setViewPager(resultsPager);

		categorySpinner = (Spinner) view.findViewById(R.id.category_spinner);
		patternEditText = (EditText) view.findViewById(R.id.pattern_edittext);
		strikedEditText = (EditText) view.findViewById(R.id.striked_edittext);
		Button clearPatternButton = (Button) view.findViewById(R.id.clear_pattern_edittext);
		Button clearStrikedButton = (Button) view.findViewById(R.id.clear_striked_edittext);
		Button solveButton = (Button) view.findViewById(R.id.solve_button);
		websiteAdLayout = (RelativeLayout) view.findViewById(R.id.website_ad_layout);

		// Spinner positions match the indexes of getCategoryNames(), which solve and
		// onPageSelected rely on when they map the selected position back to a name.
		ArrayAdapter<String> categoryAdapter =
				new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, categories.getCategoryNames());
		categoryAdapter.setDropDownViewResource(R.layout.spinner_dialog_row);
		categorySpinner.setAdapter(categoryAdapter);

		StrickenTextWatcher textWatcher = new StrickenTextWatcher(getContext());
		strikedEditText.addTextChangedListener(textWatcher);

		// Pressing Done on the keyboard in the stricken-letters field runs the same path as the
		// solve button.
		strikedEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitQuery();
					handled = true;
				}
				return handled;
			}
		});

		clearPatternButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				patternEditText.setText("");
			}
		});

		clearStrikedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strikedEditText.setText("");
			}
		});

		solveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitQuery();
			}
		});

		// nextInt(4) yields 0 to 3, so the website layout stays visible only when it returns 0,
		// about one view creation in four; onPuzzles and onSolved hide it again once results
		// appear.
		Random rand = new Random();
		if (rand.nextInt(4) != 0) {
			websiteAdLayout.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissed here so the dialog does not outlive the fragment's view.
		progressDialog.dismiss();
		categories = null;
	}

	@Override
	public void onSaveInstanceState(Bundle saveInstanceState) {
		// Saves the spinner's text and both fields; restoreState looks the category up again by
		// name rather than by position.
		final String category = categorySpinner.getSelectedItem().toString();
		saveInstanceState.putString("CATEGORY_STRING",
				(category == null) ? (categories.getCategoryNames()[0]) : category);
		saveInstanceState.putString("PATTERN_STRING", patternEditText.getText().toString());
		saveInstanceState.putString("STRICKEN_STRING", strikedEditText.getText().toString());
	}

	/**
	 * Must run after onCreateView because it writes to the views; it also reruns the query so the
	 * results reappear.
	 */
	public void restoreState(Bundle savedInstanceState) {
		categorySpinner.setSelection(
			Arrays.asList(categories.getCategoryNames()).indexOf(savedInstanceState.getString(
				"CATEGORY_STRING")));
		patternEditText.setText(savedInstanceState.getString("PATTERN_STRING"));
		strikedEditText.setText(savedInstanceState.getString("STRICKEN_STRING"));
		submitQuery();
	}

	private void solve() {
		int selectedCategory = categorySpinner.getSelectedItemPosition();
		String category = categories.getCategoryNames()[selectedCategory];

		String pattern = patternEditText.getText().toString();
		String stricken = strikedEditText.getText().toString();

		// The first page receives the category name in its displayed case, before the lowercase
		// copy is made for the query.
		ResultsFragment fragment = (ResultsFragment) pagerAdapter.getFragment(0);
		if (fragment != null) {
			fragment.setCategory(category);
		}

		category = category.toLowerCase();
		pattern = pattern.toLowerCase();
		stricken = stricken.toLowerCase();

		// A dot in the pattern becomes a question mark, so "c.t" is sent as "c?t"; the server task
		// and the local solver both get this converted, lowercased pattern.
		pattern = pattern.replaceAll("\\.", "\\?");
		new AnswerFetchTask(category, pattern, stricken, this).execute();

		// The server request and the local solve run side by side, and neither waits for the
		// other.
		solver.solveAsync(pattern, stricken, this);
	}

	private void submitQuery() {
		// Hide the keyboard.
		InputMethodManager inputManager =
			(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

		// Jumps back to the first page so the server results are in view while the new query runs.
		resultsPager.setCurrentItem(0);

		// Users without the full-version purchase see a full-screen ad before each query.
		if (!PurchaseStore.isPurchased(Feature.FULL_VERSION)) {
			WheelCheatActivity activity = (WheelCheatActivity) getActivity();
			activity.adManager.showFullScreenAd();
		}

		// Shown before solve() so that the dialog is already up before either asynchronous result
		// can come back and dismiss it.
		progressDialog.show();

		solve();
	}

	@Override
	public void onPuzzles(List<Puzzle> puzzles) {
		progressDialog.dismiss();
		resultsPager.setVisibility(View.VISIBLE);
		pagerIndicator.setVisibility(View.VISIBLE);
		websiteAdLayout.setVisibility(View.GONE);

		ResultsFragment fragment = (ResultsFragment) pagerAdapter.getFragment(0);
		if (fragment != null) {
			// Passes a new ArrayList, so the results page holds its own list rather than the one
			// built by the task.
			fragment.showResults(new ArrayList<Puzzle>(puzzles));
		}
	}

	@Override
	public void onSolved(List<List<String>> results) {
		// Replacing the list changes getCount, so the adapter and the indicator are told next to
		// redraw their pages and dots.
		resultWords = results;

		progressDialog.dismiss();
		resultsPager.setVisibility(View.VISIBLE);
		pagerIndicator.setVisibility(View.VISIBLE);
		websiteAdLayout.setVisibility(View.GONE);
		pagerAdapter.notifyDataSetChanged();
		pagerIndicator.getDataSetObserver().onChanged();
	}

	private class ResultsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Maps each page position to the fragment currently attached there. It is filled in
		 * instantiateItem and cleared in destroyItem, so getFragment returns null for pages that
		 * are not attached.
		 */
		Map<Integer, Fragment> fragments = new HashMap<>();

		public ResultsPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		/**
		 * FragmentPagerAdapter calls this only when it has no fragment for the position; otherwise
		 * instantiateItem reuses the existing fragment, which is why onPageSelected pushes data
		 * again.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if (position == 0) {
				fragment = new ResultsFragment();
			} else {
				WordResultsFragment wordFragment = new WordResultsFragment();
				wordFragment.showWords(resultWords.get(position - 1));
				fragment = wordFragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// One fixed results page plus one page per word list, so 3 lists give 4 pages.
			return Math.max(1, (resultWords.size() + 1));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			fragments.remove(position);
			super.destroyItem(container, position, obj);
		}

		public Fragment getFragment(int position) {
			return fragments.get(position);
		}
	}
}
