/*
 * Lets the user edit a player name: the dialog opens with the current name from its arguments, OK
 * passes the trimmed text to the hosting activity's callback and closes, and Cancel closes without
 * calling it.
 */
package com.example.viewrecordcamerarstp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Đổi tên cơ thủ: mở với tên hiện tại, OK trả tên mới về activity đang chứa popup.
 */
public class popup_thay_doi_ten_co_thu extends DialogFragment {
    /**
     * The host activity must implement this, since OK casts the activity to it and a host without
     * it fails at that moment.
     */
    public interface OnKetQuaTraVeListenerThayDoiTenCoThu {
        void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe);
    }

    public static popup_thay_doi_ten_co_thu newInstance(String tenHienTai) {
        popup_thay_doi_ten_co_thu popup = new popup_thay_doi_ten_co_thu();
        Bundle args = new Bundle();
        // Stored under "ten" in the arguments, which the fragment keeps across recreation;
        // requireArguments in onCreateDialog throws if the popup was made without newInstance.
        args.putString("ten", tenHienTai);
        popup.setArguments(args);
        return popup;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_thay_doi_ten_co_thu, null);
        EditText edt_ten_co_thu = view.findViewById(R.id.edt_ten_co_thu);
        Button btnOk = view.findViewById(R.id.btnOk);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        edt_ten_co_thu.setText(requireArguments().getString("ten"));
        // Only outer spaces are dropped before the name goes back; nothing else is checked, so an
        // empty name is passed on.
        btnOk.setOnClickListener(v -> {
            ((OnKetQuaTraVeListenerThayDoiTenCoThu) requireActivity()).ketQuaTraVe_popup_thay_doi_ten_co_thu(edt_ten_co_thu.getText().toString().trim());
            dismiss();
        });
        btnCancel.setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }
}
