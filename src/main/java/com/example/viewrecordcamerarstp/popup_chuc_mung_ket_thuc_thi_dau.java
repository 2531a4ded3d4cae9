/*
 * Shows an end-of-match summary dialog whose texts are read from the static fields of
 * ActivityThiDau2_carom_libre.LuuThongTin when the dialog is built. The host activity must
 * implement OnKetQuaTraVeListenerHienThongTinThiDau, or attaching fails. The dialog cannot be
 * cancelled; its OK button closes it, finishes the host activity and opens ActivityManHinhChinh.
 * onStart then resizes the window and hides the system bars.
 */
package com.example.viewrecordcamerarstp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class popup_chuc_mung_ket_thuc_thi_dau extends DialogFragment {

    private OnKetQuaTraVeListenerHienThongTinThiDau listener;
    EditText edt_ten_co_thu;
    TextView tv_title, tv_TenNguoiChoi1, tv_DiemNguoiChoi1, tv_TenNguoiChoi2, tv_DiemNguoiChoi2,
            tv_AVG_NguoiChoi1, tv_AVG_NguoiChoi2, tv_DiemCaoNhatNguoi1, tv_DiemCaoNhatNguoi2,
            tv_DiemCaoNhiNguoi1, tv_DiemCaoNhiNguoi2, tv_LuotCo;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast happens at attach time, so a host that does not implement the interface
            // fails at once with a message naming that interface, not later on use.
            listener = (OnKetQuaTraVeListenerHienThongTinThiDau) context;
            // Kiểm tra xem Activity có implement interface hay không
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " phải implement OnKetQuaTraVeListenerHienThongTinThiDau");
        }
    }
    // Interface để giao tiếp với Activity
    public interface OnKetQuaTraVeListenerHienThongTinThiDau {
        void ketQuaTraVe_popup_ket_thuc_thi_dau(String result);
    }

    // Tạo instance mới của Dialog
    public static popup_chuc_mung_ket_thuc_thi_dau newInstance(String defaultSeconds) {
        // Values go into the arguments bundle so the framework can restore them if it recreates
        // the fragment.
        popup_chuc_mung_ket_thuc_thi_dau fragment = new popup_chuc_mung_ket_thuc_thi_dau();
        Bundle args = new Bundle();
        args.putString("default_seconds", defaultSeconds);
        fragment.setArguments(args);
        return fragment;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // Inflate custom layout
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated with a null root because AlertDialog supplies its own container; the root
        // layout params in the XML are therefore not applied.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_chuc_mung_ket_thuc_thi_dau, null);

        // Any exception here is swallowed. For example, a null TenNguoiChienThang throws on
        // toString, and every setText after it is then skipped.
        try{
            tv_title = view.findViewById(R.id.tvTitle);
            //setup cac tv
            tv_TenNguoiChoi1 = view.findViewById(R.id.tv_TenNguoiChoi1);
            tv_DiemNguoiChoi1 = view.findViewById(R.id.tv_DiemNguoiChoi1);
            tv_TenNguoiChoi2 = view.findViewById(R.id.tv_TenNguoiChoi2);
            tv_DiemNguoiChoi2 = view.findViewById(R.id.tv_DiemNguoiChoi2);

            tv_AVG_NguoiChoi1 = view.findViewById(R.id.tv_AVG1);
            tv_AVG_NguoiChoi2 = view.findViewById(R.id.tv_AVG2);

            tv_DiemCaoNhatNguoi1 = view.findViewById(R.id.tv_DiemCaoNhatNguoi1);
            tv_DiemCaoNhatNguoi2 = view.findViewById(R.id.tv_DiemCaoNhatNguoi2);
            tv_DiemCaoNhiNguoi1 = view.findViewById(R.id.tv_DiemCaoNhiNguoi1);
            tv_DiemCaoNhiNguoi2 = view.findViewById(R.id.tv_DiemCaoNhiNguoi2);
            tv_LuotCo = view.findViewById(R.id.tv_LuotCo);

            // toUpperCase uses the device's default locale.
            tv_title.setText("CHÚC MỪNG CƠ THỦ: "+ ActivityThiDau2_carom_libre.LuuThongTin.TenNguoiChienThang.toString().toUpperCase());

            tv_TenNguoiChoi1.setText(ActivityThiDau2_carom_libre.LuuThongTin.TenNguoiChoi1);
            tv_DiemNguoiChoi1.setText(ActivityThiDau2_carom_libre.LuuThongTin.DiemNguoiChoi1);
            tv_LuotCo.setText(ActivityThiDau2_carom_libre.LuuThongTin.LuotCo);

            tv_TenNguoiChoi2.setText(ActivityThiDau2_carom_libre.LuuThongTin.TenNguoiChoi2);
            tv_DiemNguoiChoi2.setText(ActivityThiDau2_carom_libre.LuuThongTin.DiemNguoiChoi2);

            tv_AVG_NguoiChoi1.setText(ActivityThiDau2_carom_libre.LuuThongTin.AVG_NguoiChoi1);
            tv_AVG_NguoiChoi2.setText(ActivityThiDau2_carom_libre.LuuThongTin.AVG_NguoiChoi2);

            tv_DiemCaoNhatNguoi1.setText(ActivityThiDau2_carom_libre.LuuThongTin.DiemCaoNhatNguoiChoi1);
            tv_DiemCaoNhatNguoi2.setText(ActivityThiDau2_carom_libre.LuuThongTin.DiemCaoNhatNguoiChoi2);
            tv_DiemCaoNhiNguoi1.setText(ActivityThiDau2_carom_libre.LuuThongTin.DiemCaoNhiNguoiChoi1);
            tv_DiemCaoNhiNguoi2.setText(ActivityThiDau2_carom_libre.LuuThongTin.DiemCaoNhiNguoiChoi2);
        }
        catch (Exception ex){

        }

        // Back presses and taps outside do not close the dialog, so the OK button is the only way
        // out.
        setCancelable(false);
        Button btnOk = view.findViewById(R.id.btnOk);
        // The order is dismiss, then finish the host, then start the main screen, so the match
        // screen does not stay on the back stack.
        btnOk.setOnClickListener(v -> {
            //đóng popup
            dismiss();

            //đóng activity hiện tại
            if (getActivity() != null) {
                getActivity().finish();
            }
            //và mở view man hinh chinh
            Intent intent = new Intent(getActivity(), ActivityManHinhChinh.class);
            startActivity(intent);
        });

        builder.setView(view);
        Dialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            // A transparent window background lets the custom layout's own background show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }


        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // For example, a screen 1080 px wide gives (int)(1080 × 0.9) = 972 px, while the
            // height wraps the content.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9); // 90% màn hình
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Asks for the soft keyboard to be shown when the window gains focus.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            // Ẩn system UI
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
