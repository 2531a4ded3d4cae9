/*
 * Shows 10, 20 and 30 second buttons and highlights the one equal to the value given to
 * newInstance. A tap sends that number to the hosting activity, which must implement
 * OnSecondsEnteredListener. The current value is kept in the fragment arguments under "giay", so
 * it is still there when the dialog is recreated.
 */
package com.example.viewrecordcamerarstp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Chọn độ trễ phát lại 10, 20 hoặc 30 giây; độ trễ đang dùng được tô sáng.
 */
public class InputSecondsDialogFragment extends DialogFragment {
    public interface OnSecondsEnteredListener {
        void onSecondsEntered(int seconds);
    }

    /**
     * Any value other than 10, 20 or 30 leaves every button unhighlighted.
     */
    public static InputSecondsDialogFragment newInstance(int giayHienTai) {
        InputSecondsDialogFragment popup = new InputSecondsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("giay", giayHienTai);
        popup.setArguments(args);
        return popup;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_seconds, null);
        int giayHienTai = requireArguments().getInt("giay");
        int[] ids = {R.id.btn_10s, R.id.btn_20s, R.id.btn_30s};
        for (int i = 0; i < ids.length; i++) {
            // Index i gives (i + 1) * 10 seconds, so 0 gives 10, 1 gives 20 and 2 gives 30; the
            // ids array must stay in that order.
            int giay = (i + 1) * 10;
            Button btn = view.findViewById(ids[i]);
            btn.setBackgroundResource(giay == giayHienTai ? R.drawable.bg_highlight_button : R.drawable.bg_default_button);
            // The cast throws ClassCastException if the hosting activity does not implement
            // OnSecondsEnteredListener.
            btn.setOnClickListener(v -> {
                ((OnSecondsEnteredListener) requireActivity()).onSecondsEntered(giay);
                dismiss();
            });
        }
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }
}
