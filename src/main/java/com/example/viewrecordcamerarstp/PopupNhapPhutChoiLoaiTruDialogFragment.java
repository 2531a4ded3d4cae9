/*
 * Asks for a whole number of minutes and passes it to the hosting activity, which must implement
 * OnMinutesEnteredListener. Cancel closes the dialog without a callback.
 */
package com.example.viewrecordcamerarstp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Nhập số phút chơi của trận loại trừ; OK trả số phút về activity.
 */
public class PopupNhapPhutChoiLoaiTruDialogFragment extends DialogFragment {
    public interface OnMinutesEnteredListener {
        void onMinutesEntered(int phut);
    }

    public static PopupNhapPhutChoiLoaiTruDialogFragment newInstance() {
        return new PopupNhapPhutChoiLoaiTruDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_popup_nhap_phut_choi_loai_tru, null);
        EditText edtPhut = view.findViewById(R.id.edtPhut);
        Button btnOk = view.findViewById(R.id.btnOk);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        // Empty text, text that is not a number, or a number too large for an int throws
        // NumberFormatException. A toast shows and the dialog stays open. Values such as "0" or
        // "-5" parse and are passed on unchanged.
        btnOk.setOnClickListener(v -> {
            try {
                ((OnMinutesEnteredListener) requireActivity()).onMinutesEntered(Integer.parseInt(edtPhut.getText().toString().trim()));
                // dismiss runs only after the callback returns, so a failed parse skips both.
                dismiss();
            } catch (NumberFormatException e) {
                Toast.makeText(getContext(), "Số phút không hợp lệ", Toast.LENGTH_SHORT).show();
            }
        });
        btnCancel.setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }
}
