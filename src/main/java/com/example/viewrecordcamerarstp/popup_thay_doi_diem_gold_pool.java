/*
 * Shows a dialog with one number field filled from the value passed in; OK hands the trimmed text
 * back to the hosting activity through the callback below and then closes, while Cancel closes
 * with no callback. The value travels in and out as a String and is never parsed here.
 */
package com.example.viewrecordcamerarstp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Đổi điểm chạm (race to) của trận pool: mở với điểm hiện tại, OK trả điểm mới về activity.
 */
public class popup_thay_doi_diem_gold_pool extends DialogFragment {
    /**
     * Any activity that shows this popup must implement this interface, because OK casts the host
     * activity to it.
     */
    public interface OnKetQuaTraVeListenerThayDoiDiemGold {
        void ketQuaTraVe_popup_thay_doi_diem_gold(String diemTraVe);
    }

    public static popup_thay_doi_diem_gold_pool newInstance(String diemHienTai) {
        popup_thay_doi_diem_gold_pool popup = new popup_thay_doi_diem_gold_pool();
        Bundle args = new Bundle();
        // Kept in the fragment arguments so the value survives the fragment being recreated;
        // onCreateDialog reads it back under the same key "diem", and requireArguments throws if
        // the popup was built without newInstance.
        args.putString("diem", diemHienTai);
        popup.setArguments(args);
        return popup;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_thay_doi_diem_gold_pool, null);
        EditText edt_diem_gold = view.findViewById(R.id.edt_diem_gold);
        Button btnOk = view.findViewById(R.id.btnOk);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        // Offers a digit keyboard only, but the field can still be cleared, so OK may send an
        // empty string.
        edt_diem_gold.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_diem_gold.setText(requireArguments().getString("diem"));
        // The host is called before dismiss, with leading and trailing spaces removed.
        btnOk.setOnClickListener(v -> {
            ((OnKetQuaTraVeListenerThayDoiDiemGold) requireActivity()).ketQuaTraVe_popup_thay_doi_diem_gold(edt_diem_gold.getText().toString().trim());
            dismiss();
        });
        btnCancel.setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }
}
