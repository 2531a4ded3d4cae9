package com.example.viewrecordcamerarstp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Cho biết địa chỉ và cổng của thiết bị để nối remote (cổng 12345 của ActivityLoaiTru2_carom_libre).
 */
public class InputRemoteDialogFragment extends DialogFragment {
    public static InputRemoteDialogFragment newInstance() {
        return new InputRemoteDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The port is a fixed text, not read from any setting, so it must be changed here if the
        // listening port changes.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_remote, null);
        ((TextView) view.findViewById(R.id.tv_ip)).setText(clsTienIch.layIPThietBi());
        ((TextView) view.findViewById(R.id.tv_port)).setText("12345");
        Button btnOk = view.findViewById(R.id.btnOk);
        // Closes the dialog without sending any value back to the activity.
        btnOk.setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }
}
