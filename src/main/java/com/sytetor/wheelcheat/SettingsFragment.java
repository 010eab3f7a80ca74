/*
 * Lets the user pick a game and turn the overlay and the status notification on or off. Each
 * control starts from its PhraseCheatPrefs value, and every change is written straight back. The
 * spinner's position is stored as the game index. The two checkboxes share this fragment as their
 * listener and are told apart by reference.
 */
package com.sytetor.wheelcheat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    public static SettingsFragment newInstance() { return new SettingsFragment(); }

    private Spinner gameSpinner;
    private ArrayAdapter<CharSequence> gameAdapter;
    private CheckBox overlayCheckBox;
    private CheckBox notificationCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings, container, false);

        gameSpinner = (Spinner)view.findViewById(R.id.game_spinner);
        overlayCheckBox = (CheckBox)view.findViewById(R.id.show_overlay_cb);
        notificationCheckBox = (CheckBox)view.findViewById(R.id.notification_cb);

        gameAdapter = ArrayAdapter.createFromResource(getContext(), R.array.game_select_str, android.R.layout.simple_spinner_item);
        gameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        gameSpinner.setAdapter(gameAdapter);
        // The stored index is applied before the listener is attached. If the spinner reports its
        // first selection, the listener just writes the same index back.
        gameSpinner.setSelection(PhraseCheatPrefs.getGamePlaying(getContext()));
        gameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> adapterView, View view, int pos, long id ) {
                // The raw position is stored, so entry order in game_select_str has to line up
                // with game_package_str, which getGamePackage indexes with this value.
                PhraseCheatPrefs.setGamePlaying(getContext(), pos);
            }

            @Override
            public void onNothingSelected( AdapterView<?> adapterView ) {
            }
        });

        // Each box is checked before its listener is attached, so loading the saved state causes
        // no write.
        overlayCheckBox.setChecked(PhraseCheatPrefs.isOverlayShown(getContext()));
        overlayCheckBox.setOnCheckedChangeListener(this);

        notificationCheckBox.setChecked(PhraseCheatPrefs.isNotificationShown(getContext()));
        notificationCheckBox.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Compared by identity; a change from any other button is ignored.
        if (buttonView == overlayCheckBox)
            PhraseCheatPrefs.setOverlayShown(getContext(), isChecked);

        else if (buttonView == notificationCheckBox)
            PhraseCheatPrefs.setNotificationShown(getContext(), isChecked);
    }
}
