/*
 * Builds a full-screen dialog showing the dialog_pass_check layout; no buttons or listeners are
 * wired here, so its behaviour comes from that layout and its style.
 */
package com.braneren.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;

import com.braneren.R;

public class PassCheckFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_pass_check,null);

        Dialog dialog = new Dialog(getActivity(),R.style.dialog_fullscreen);
        if (dialog.getWindow()!=null){
            // Only set when a window exists; it marks the dialog as an ordinary application window
            // before its content is set.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        }
        dialog.setContentView(view);
        return dialog;
    }
}
