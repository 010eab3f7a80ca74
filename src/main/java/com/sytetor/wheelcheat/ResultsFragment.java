/*
 * Shows solver results as a list of Puzzle names, or a no-results panel when the list is empty.
 * showResults may be called before or after the views exist. The list is kept in a field, drawn
 * again in every onResume, and saved to and restored from the instance-state Bundle so it survives
 * recreation. A submit link opens SubmitPhraseActivity with the category given to setCategory.
 * Each row's report button opens ReportPhraseActivity with that row's Puzzle.
 */
package com.sytetor.wheelcheat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytetor.wheelcheat.solver.Puzzle;

import java.util.ArrayList;
import java.util.List;

public class ResultsFragment extends Fragment {
    private ListView resultsList;
    private RelativeLayout noResultsLayout;
    private ResultsAdapter adapter;
    private ArrayList<Puzzle> puzzles;
    /**
     * Set only through setCategory, and null until then; it travels as CATEGORY_STRING when the
     * submit link is tapped.
     */
    private String category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup fragView = (ViewGroup)inflater.inflate(R.layout.phrase_results_fragment, container, false);

        resultsList = (ListView)(fragView.findViewById(R.id.phrase_results_listview));
        noResultsLayout = (RelativeLayout)fragView.findViewById(R.id.no_results_layout);

        TextView submitTextView = (TextView)fragView.findViewById(R.id.submit_phrase_textview);
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SubmitPhraseActivity.class);
                Bundle bundle = new Bundle();
                // The field is read when the tap happens, not when the listener is created, so a
                // setCategory call made after onCreateView still reaches the submit screen.
                bundle.putString("CATEGORY_STRING", category);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the kept list again on every resume. This also covers a list that was handed over
        // while resultsList was still null.
        if (puzzles != null)
            showResults(puzzles);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState(Bundle).
            ArrayList<Puzzle> data = savedInstanceState.getParcelableArrayList("RESULTS");
            if (data != null) {
                puzzles = data;
                // onActivityCreated runs after onCreateView, so resultsList is already set here
                // and the restored rows are drawn at once.
                showResults(data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null list is stored as null, and the null check in onActivityCreated then skips it on
        // restore.
        outState.putParcelableArrayList("RESULTS", puzzles);
    }

    public void showResults(ArrayList<Puzzle> puzzles) {
        // Stored before the view check, so a list given before onCreateView is kept and shown
        // later from onResume().
        this.puzzles = puzzles;
        // A null list leaves the current display as it is. A list given before the views exist is
        // drawn later from onResume.
        if (puzzles != null && resultsList != null) {
            if (puzzles.size() > 0) {
                // Each call builds a new adapter around the given list instead of changing the old
                // one, so the ListView shows whichever list was passed last.
                adapter = new ResultsAdapter(getContext(), puzzles);
                resultsList.setAdapter(adapter);
                resultsList.setVisibility(View.VISIBLE);
                noResultsLayout.setVisibility(View.GONE);
            }
            else {
                // An empty list hides the ListView and shows the no-results panel instead.
                resultsList.setVisibility(View.GONE);
                noResultsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * An inner, non-static class, so it can call the fragment's getContext() and getActivity(). It
     * holds the same list object the fragment passed in.
     */
    class ResultsAdapter extends BaseAdapter {
        private List<Puzzle> puzzles;

        ResultsAdapter(Context context, List<Puzzle> puzzles) {
            this.puzzles = puzzles;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater)getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rows are recycled, so the text and the click listener below are set again on every
            // call to overwrite what the row held for its previous position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.result_row, parent, false);
            }

            String phrase = puzzles.get(position).getName();
            ((TextView) convertView.findViewById(R.id.result_item)).setText(phrase);

            ImageButton reportButton = (ImageButton)convertView.findViewById(R.id.report_button);
            // Each bind attaches a fresh listener that captures this call's final position, so the
            // button reports the Puzzle the row shows now.
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ReportPhraseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PHRASE_OBJECT", puzzles.get(position));
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            });

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return puzzles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are tied to the current list and change when
            // a new list is shown.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows do not respond as list items; the report button is the only action a row
            // offers.
            return false;
        }

        @Override
        public int getCount() {
            return puzzles.size();
        }
    }
}
