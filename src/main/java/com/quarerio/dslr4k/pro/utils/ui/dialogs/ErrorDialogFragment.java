/*
 * Dialog fragment that shows an error message with clickable web links and closes its host
 * activity when OK is pressed.
 */
package com.quarerio.dslr4k.pro.utils.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.quarerio.dslr4k.pro.R;

public class ErrorDialogFragment extends DialogFragment {

    /**
     * The message travels in the arguments Bundle, which the framework restores when the fragment
     * is recreated.
     */
    public static ErrorDialogFragment newInstance(String message) {
        ErrorDialogFragment frag = new ErrorDialogFragment();
        final Bundle args = new Bundle();
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    // Builds the error dialog
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // Falls back to the camera_error string when no message was supplied.
        SpannableString message = new SpannableString(getArguments().getString("message", this.getString(R.string.camera_error)));
        // make message links clickable
        Linkify.addLinks(message, Linkify.WEB_URLS);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // The activity captured at dialog creation is finished unless it is already
                    // finishing or was null.
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // exit the activity if needed
                        if (activity != null) {
                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    }
                });
        // Create the AlertDialog object and return it.
        return builder.create();
    }

    // Runs when the dialog is shown
    @Override
    public void onStart() {
        // The message TextView exists only after the dialog is shown; without this movement method
        // the Linkify spans display but do not respond to taps.
        super.onStart();

        // make message links clickable
        ((TextView) this.getDialog().findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
