/*
 * Shows a dialog with no title bar. It displays the installed app version followed by the
 * about_text string, and it closes when its OK button is pressed.
 */
package com.sytetor.wheelcheat.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sytetor.wheelcheat.R;

public class AboutDialog extends Dialog implements View.OnClickListener {

    private TextView versionText;
    private Button okButton;


    public AboutDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView below, because window features can
        // no longer be requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String appVersion;
        try {
            appVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AboutDialog", "Package name not found!");
            // If the package lookup fails, the dialog still opens and shows "?.?.?" in place of
            // the version.
            appVersion = "?.?.?";
        }

        setContentView(R.layout.about_dialog);

        Window w = getWindow();
        // The layout is set after setContentView so the dialog spans the full screen width but is
        // only as tall as its contents.
        w.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        versionText = (TextView) findViewById(R.id.about_text);
        okButton = (Button) findViewById(R.id.about_dialog_ok_button);

        versionText.setText("Version " + appVersion + "\n" + context.getString(R.string.about_text));

        okButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The dialog listens only to the OK button, so a click from any other view is ignored.
        if (v == okButton) {
            dismiss();
        }
    }
}
