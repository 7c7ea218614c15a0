/*
 * A banner layout that starts an asynchronous update check when it is inflated from XML; its first
 * two children are a TextView and a Button. It stays hidden unless a check actually starts; then
 * it shows a "checking" text. The callback then either shows the update button with new text or
 * hides the whole view. Long-pressing the view offers to turn update checks off, and the button
 * opens the app's store page.
 */
package com.fenvalix.common.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalix.common.R;

public class UpdateCheckingView extends LinearLayout {

	private final int checkingTextStringId;
	private final int newVersionAvailableStringId;
	private TextView checkingTextView;
	private Button updateButton;
	/**
	 * Each view creates its own checker, but the check time stored in shared preferences still
	 * limits checks to one a day.
	 */
	private final DefaultUpdateCheckerImplementation defaultUpdateCheckerImplementation;
    private final Context context;

    public UpdateCheckingView(Context context, AttributeSet attrs) {
		super(context, attrs);
        defaultUpdateCheckerImplementation = new DefaultUpdateCheckerImplementation(context);

        this.context = context;
		this.checkingTextStringId = R.string.update_checking_text;
		this.newVersionAvailableStringId = R.string.update_checking_new_version_text;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Depends on child order in the layout: child 0 must be a TextView and child 1 a Button,
		// or the casts throw.
		checkingTextView = (TextView) getChildAt(0);
		checkingTextView.setGravity(Gravity.CENTER_VERTICAL);
		updateButton = (Button) getChildAt(1);
		// Tints the button background by multiplying it with an opaque reddish color.
		updateButton.getBackground().setColorFilter(0xffe06060, PorterDuff.Mode.MULTIPLY);
		updateButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		// The button stays hidden until the callback reports a new version.
		updateButton.setVisibility(View.GONE);

        // False means checks are disabled or the daily limit was reached; the view then hides and
        // no click listener is attached.
        if (defaultUpdateCheckerImplementation.asynchronousUpdateCheck(new CheckStatusCallback()) == false) {
			setVisibility(View.GONE);
		} else {
			checkingTextView.setText(checkingTextStringId);
			updateButton.setOnClickListener(new UpdateClickedListener());
		}
        setLongClickable(true);
        // The long-click offer is registered whether or not the check started.
        setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(final View view) {
               offerDisabling();
                return true;
            }
        });
	}

    private void offerDisabling() {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.disable_update_checks_title)
                .setMessage(R.string.disable_update_checks_text)
                .setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the choice to the preference that controls both check paths.
                        defaultUpdateCheckerImplementation.setUpdateCheckingEnabled(false);
                    }
                })
                .setNegativeButton(R.string.text_no, null)
                .show();
    }

    /**
     * Receives the result of the asynchronous check. A failure and a "no update" result both hide
     * the view; only a new version keeps it visible and shows the button.
     */
    private class CheckStatusCallback implements INewVersionCallback {

		public void failedToCheckNewVersion() {
			setVisibility(View.GONE);

		}

		public void newVersionAvailable() {
			checkingTextView.setText(newVersionAvailableStringId);
			updateButton.setVisibility(View.VISIBLE);

		}

		public void noNewVersionAvailable() {
			setVisibility(View.GONE);

		}

	}

	private class UpdateClickedListener implements OnClickListener {

		public void onClick(View view) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id="+context.getPackageName()));
			context.startActivity(intent);

		}

	}
}
