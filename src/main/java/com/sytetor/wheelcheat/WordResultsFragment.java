/*
 * Shows one list of words on a pager page: the first word as a heading and the rest as rows, or a
 * no-results message when the list holds only the heading. Data may arrive before the view exists,
 * so showWords stores the list and onResume replays it once the views are in place.
 */
package com.sytetor.wheelcheat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class WordResultsFragment extends Fragment {

	private ListView listView;
	private TextView wordTextView, noResultsTextView;
	List<String> words;
	private WordListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView =
			(ViewGroup) inflater.inflate(R.layout.word_results_fragment, container, false);
		wordTextView = (TextView) rootView.findViewById(R.id.word_textview);
		listView = (ListView) rootView.findViewById(R.id.words_results_listview);
		noResultsTextView = (TextView) rootView.findViewById(R.id.no_results_textview);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Replays a list that showWords received before onCreateView ran, while listView was still
		// null.
		if (words != null) {
			showWords(words);
		}
	}

	public void showWords(List<String> words) {
		this.words = words;
		// A list with more than one entry fills the heading and the rows, and a list with exactly
		// one entry shows the heading with the no-results message. An empty list leaves the views
		// as they were.
		if (words != null && listView != null) {
			if (words.size() > 1) {
				wordTextView.setText(words.get(0));
				adapter = new WordListAdapter(getContext(), words);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
				noResultsTextView.setVisibility(View.GONE);
			} else if (words.size() == 1) {
				wordTextView.setText(words.get(0));
				listView.setVisibility(View.GONE);
				noResultsTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows every word after the first one in a result row.
	 */
	class WordListAdapter extends BaseAdapter {
		private List<String> words;

		WordListAdapter(Context context, List<String> words) {
			this.words = words;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup p) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = vi.inflate(R.layout.result_word_row, p, false);
			}

			TextView word = (TextView) convertView.findViewById(R.id.result_item);
			word.setText((String) getItem(position));

			return convertView;
		}

		@Override
		public Object getItem(int i) {
			// Skips the heading, so for ["cat", "act", "tac"] row 0 is "act" and row 1 is "tac".
			return words.get(i + 1);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows cannot be tapped or selected.
			return false;
		}

		@Override
		public int getCount() {
			// One less than the list size, to leave out the heading. The adapter is only created
			// for lists of two or more entries, so this is at least 1.
			return words.size() - 1;
		}
	}
}
