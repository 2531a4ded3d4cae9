/*
 * Shows a list of recorded matches in a RecyclerView, one card per TranDau record, and reports
 * taps on each card's replay button to the OnItemClickListener given at construction.
 * onCreateViewHolder inflates item_trandau, and the ViewHolder looks up its child views once.
 * onBindViewHolder then fills those views from the record at that position, using clsTienIch
 * helpers to split the date-time, format the play time and pick per-player values out of string
 * fields. Because holders are recycled, each bind first restores row visibility, row colours and
 * block margins, then applies the layout for the record's player count.
 */
package com.example.viewrecordcamerarstp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.viewrecordcamerarstp.OnItemClickListener;
import com.example.viewrecordcamerarstp.R;
import com.example.viewrecordcamerarstp.clsTienIch;
import com.example.viewrecordcamerarstp.models.TranDau;

import java.util.ArrayList;

/**
 * The layout has five player rows, and a record's getSoNguoiChoi decides how many are shown; only
 * the values 2, 3, 4 and 5 have a layout branch in onBindViewHolder.
 */
public class TranDauAdapter extends RecyclerView.Adapter<TranDauAdapter.ViewHolder> {
    /**
     * Read by position in onBindViewHolder and sized in getItemCount; it is the caller's list
     * object, not a copy, so changes made through the caller's reference are what this adapter
     * reads the next time it binds or counts.
     */
    ArrayList<TranDau> tranDauArrayList;
    /**
     * Called from every card's replay button with that card's current adapter position; it is
     * invoked without a null check, so it must be non-null.
     */
    private OnItemClickListener listener;
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Both arguments are stored as given; the list must be non-null because getItemCount calls
     * size on it.
     */
    public TranDauAdapter(ArrayList<TranDau> tranDauArrayList, OnItemClickListener listener) {
        this.tranDauArrayList = tranDauArrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TranDauAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the card itself, while parent still
        // supplies the layout params type used to inflate it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trandau, parent, false);
        return new TranDauAdapter.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull TranDauAdapter.ViewHolder holder, int position) {
        // Date and time come from the same getNgayGio value; the helper is asked for the "Ngay"
        // part here and for the "Gio" part on the next line.
        holder.tv_Ngay.setText(clsTienIch.catThoiGianLayNgayHoacGio(tranDauArrayList.get(position).getNgayGio(), "Ngay"));
        holder.tv_ThoiGian.setText(clsTienIch.catThoiGianLayNgayHoacGio(tranDauArrayList.get(position).getNgayGio(), "Gio"));
        holder.tv_NoiDung.setText(tranDauArrayList.get(position).getNoiDungThiDau());
        holder.tv_TheLoai.setText(tranDauArrayList.get(position).getTheLoai());
        // The stored total is a count of seconds, and the helper turns it into the display string
        // for the play time.
        holder.tv_ThoiGianChoi.setText(clsTienIch.dinhDangThoiGianKhiTruyenVaoSoGiay(tranDauArrayList.get(position).getTongSoGiayThiDau()));
        // A new listener is set on each bind, replacing the one from the holder's previous row, so
        // a recycled button never reports an old row.
        holder.btn_XemLai.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured from the bind
                // parameter, so it stays correct after items above it are inserted or removed
                // without a rebind; it can be RecyclerView.NO_POSITION, which is passed on
                // unchanged.
                int pos = holder.getBindingAdapterPosition();
                listener.onItemClick(pos);
            }
        });
        // ViewHolder có thể được tái sử dụng, hiện lại các người chơi đã bị ẩn trước đó
        holder.ln_NguoiChoi3.setVisibility(View.VISIBLE);
        holder.ln_NguoiChoi4.setVisibility(View.VISIBLE);
        holder.ln_NguoiChoi5.setVisibility(View.VISIBLE);
        // A recycled holder also gets back the layout's colours on rows 2 to 4 (one of them may
        // have been the last row) and the zero top margin on every AVG/HR block.
        holder.ln_NguoiChoi2.setBackgroundColor(0xFFFFF176);
        holder.ln_NguoiChoi3.setBackgroundColor(0xFFEF9A9A);
        holder.ln_NguoiChoi4.setBackgroundColor(0xFF81D4FA);
        // For example, a holder first bound to a 4-player record has block 4 at -5; when it is
        // rebound to a 3-player record, this loop sets all four blocks back to 0 and the 3-player
        // branch then sets block 3 to -5, so only the last visible row's block stays shifted. Each
        // block's parent must lay it out with LinearLayout.LayoutParams, or the cast throws.
        for (int id : new int[]{R.id.ln_AVG_HT_NguoiChoi2, R.id.ln_AVG_HT_NguoiChoi3, R.id.ln_AVG_HT_NguoiChoi4, R.id.ln_AVG_HT_NguoiChoi5}) {
            ((LinearLayout.LayoutParams) holder.itemView.findViewById(id).getLayoutParams()).topMargin = 0;
        }
        //Sau nay thêm người, sửa đổi ở đây:
        if(tranDauArrayList.get(position).getSoNguoiChoi() == 2){
            // Ẩn những người chơi chưa có từ trước ra
            holder.ln_NguoiChoi3.setVisibility(View.GONE);
            // GONE also removes the space these rows take, so the card shrinks to two player rows;
            // the reset above makes them visible again for a later record with more players.
            holder.ln_NguoiChoi4.setVisibility(View.GONE);
            holder.ln_NguoiChoi5.setVisibility(View.GONE);

            // Each branch gives its last visible row the rounded right-corner drawable for that
            // row number, so with 2 players row 2 ends the card.
            holder.ln_NguoiChoi2.setBackgroundResource(R.drawable.bogoc_topright_bottomright_nguoithu2);
            // Player k reads index k−1 of each per-player string field (names, final scores, AVG,
            // HR); this branch reads only indexes 0 and 1, so entries beyond the count are never
            // shown.
            holder.tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),0));
            holder.tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),1));

            holder.tv_DiemKetQuaNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),0));
            holder.tv_DiemKetQuaNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),1));
            // The AVG and HR values get a fixed "AVG: " or "HR: " label prepended by string
            // concatenation.
            holder.tv_AVG1.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),0));
            holder.tv_AVG2.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),1));

            holder.tv_HR1.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),0));
            holder.tv_HR2.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),1));
            // Lấy LinearLayout theo id
            LinearLayout myLayout = holder.itemView.findViewById(R.id.ln_AVG_HT_NguoiChoi2);
            // Lấy các LayoutParams
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myLayout.getLayoutParams();
            // Thay đổi marginTop
            params.setMargins(params.leftMargin, -5, params.rightMargin, params.bottomMargin);
            // Đặt lại LayoutParams cho View
            myLayout.setLayoutParams(params);
        }

        // These are separate ifs rather than else-if, but each compares the same count to a
        // different value, so at most one branch runs per bind. A count outside 2 to 5 runs none
        // of them, which leaves all five rows visible with whatever text the layout or an earlier
        // bind left in them.
        if(tranDauArrayList.get(position).getSoNguoiChoi()==3){
            // Ẩn những người chơi chưa có từ trước ra
            holder.ln_NguoiChoi4.setVisibility(View.GONE);
            holder.ln_NguoiChoi5.setVisibility(View.GONE);

            holder.ln_NguoiChoi3.setBackgroundResource(R.drawable.bogoc_topright_bottomright_nguoithu3);
            holder.tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),0));
            holder.tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),1));
            holder.tv_TenNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),2));

            holder.tv_DiemKetQuaNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),0));
            holder.tv_DiemKetQuaNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),1));
            holder.tv_DiemKetQuaNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),2));
            holder.tv_AVG1.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),0));
            holder.tv_AVG2.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),1));
            holder.tv_AVG3.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),2));

            holder.tv_HR1.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),0));
            holder.tv_HR2.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),1));
            holder.tv_HR3.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),2));

            // Lấy LinearLayout theo id
            LinearLayout myLayout = holder.itemView.findViewById(R.id.ln_AVG_HT_NguoiChoi3);
            // Lấy các LayoutParams
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myLayout.getLayoutParams();
            // Thay đổi marginTop
            params.setMargins(params.leftMargin, -5, params.rightMargin, params.bottomMargin);
            // Đặt lại LayoutParams cho View
            myLayout.setLayoutParams(params);
        }

        // With 4 players only row 5 needs hiding; rows 3 and 4 are already visible from the reset
        // at the top of the method.
        if(tranDauArrayList.get(position).getSoNguoiChoi()==4){
            // Ẩn những người chơi chưa có từ trước ra
            holder.ln_NguoiChoi5.setVisibility(View.GONE);

            holder.ln_NguoiChoi4.setBackgroundResource(R.drawable.bogoc_topright_bottomright_nguoithu4);
            holder.tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),0));
            holder.tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),1));
            holder.tv_TenNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),2));
            holder.tv_TenNguoiChoi4.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),3));

            holder.tv_DiemKetQuaNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),0));
            holder.tv_DiemKetQuaNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),1));
            holder.tv_DiemKetQuaNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),2));
            holder.tv_DiemKetQuaNguoiChoi4.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),3));
            holder.tv_AVG1.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),0));
            holder.tv_AVG2.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),1));
            holder.tv_AVG3.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),2));
            holder.tv_AVG4.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),3));

            holder.tv_HR1.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),0));
            holder.tv_HR2.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),1));
            holder.tv_HR3.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),2));
            holder.tv_HR4.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),3));

            // Lấy LinearLayout theo id
            LinearLayout myLayout = holder.itemView.findViewById(R.id.ln_AVG_HT_NguoiChoi4);
            // Lấy các LayoutParams
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myLayout.getLayoutParams();
            // Thay đổi marginTop
            params.setMargins(params.leftMargin, -5, params.rightMargin, params.bottomMargin);
            // Đặt lại LayoutParams cho View
            myLayout.setLayoutParams(params);
        }

        // No row is hidden for 5 players, because the reset already showed rows 3 to 5; this
        // branch reads indexes 0 to 4 and shifts block 5.
        if(tranDauArrayList.get(position).getSoNguoiChoi()==5){
            holder.ln_NguoiChoi5.setBackgroundResource(R.drawable.bogoc_topright_bottomright_nguoithu5);
            holder.tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),0));
            holder.tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),1));
            holder.tv_TenNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),2));
            holder.tv_TenNguoiChoi4.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),3));
            holder.tv_TenNguoiChoi5.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getTenTungNguoiChoi(),4));

            holder.tv_DiemKetQuaNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),0));
            holder.tv_DiemKetQuaNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),1));
            holder.tv_DiemKetQuaNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),2));
            holder.tv_DiemKetQuaNguoiChoi4.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),3));
            holder.tv_DiemKetQuaNguoiChoi5.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getDiemKetThucTungNguoi(),4));
            holder.tv_AVG1.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),0));
            holder.tv_AVG2.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),1));
            holder.tv_AVG3.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),2));
            holder.tv_AVG4.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),3));
            holder.tv_AVG5.setText("AVG: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getAVGTungNguoi(),4));

            holder.tv_HR1.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),0));
            holder.tv_HR2.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),1));
            holder.tv_HR3.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),2));
            holder.tv_HR4.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),3));
            holder.tv_HR5.setText("HR: "+clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauArrayList.get(position).getHRTungNguoi(),4));

            // Lấy LinearLayout theo id
            LinearLayout myLayout = holder.itemView.findViewById(R.id.ln_AVG_HT_NguoiChoi5);
            // Lấy các LayoutParams
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myLayout.getLayoutParams();
            // Thay đổi marginTop
            params.setMargins(params.leftMargin, -5, params.rightMargin, params.bottomMargin);
            // Đặt lại LayoutParams cho View
            myLayout.setLayoutParams(params);
        }


    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it has to match what onBindViewHolder
        // will index; positions run from 0 to size−1.
        return tranDauArrayList.size();
    }

    /**
     * Holds direct references to the card's views so each bind can set text and visibility without
     * searching the view tree; the AVG/HR blocks are not cached here and are looked up by id in
     * onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        Button btn_XemLai;
        TextView tv_Ngay, tv_ThoiGian, tv_NoiDung, tv_TheLoai, tv_ThoiGianChoi,
                tv_TenNguoiChoi1, tv_DiemKetQuaNguoiChoi1, tv_AVG1, tv_HR1,
                tv_TenNguoiChoi2, tv_DiemKetQuaNguoiChoi2, tv_AVG2, tv_HR2,
                tv_TenNguoiChoi3, tv_DiemKetQuaNguoiChoi3, tv_AVG3, tv_HR3,
                tv_TenNguoiChoi4, tv_DiemKetQuaNguoiChoi4, tv_AVG4, tv_HR4,
                tv_TenNguoiChoi5, tv_DiemKetQuaNguoiChoi5, tv_AVG5, tv_HR5;
        LinearLayout ln_NguoiChoi1, ln_NguoiChoi2, ln_NguoiChoi3, ln_NguoiChoi4, ln_NguoiChoi5;
        /**
         * Every id looked up here must exist in item_trandau; otherwise findViewById returns null,
         * the field stays null, and the first bind that touches it throws.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btn_XemLai = itemView.findViewById(R.id.btn_XemLai);
            tv_Ngay = itemView.findViewById(R.id.tv_Ngay);
            tv_ThoiGian = itemView.findViewById(R.id.tv_ThoiGian);
            tv_NoiDung = itemView.findViewById(R.id.tv_NoiDung);
            tv_TheLoai = itemView.findViewById(R.id.tv_TheLoai);
            tv_ThoiGianChoi = itemView.findViewById(R.id.tv_ThoiGianChoi);
            //Đây là người chơi số 1
            tv_TenNguoiChoi1 = itemView.findViewById(R.id.tv_TenNguoiChoi1);
            tv_DiemKetQuaNguoiChoi1 = itemView.findViewById(R.id.tv_DiemKetQuaNguoiChoi1);
            tv_AVG1 = itemView.findViewById(R.id.tv_AVG1);
            tv_HR1 = itemView.findViewById(R.id.tv_HR1);
            //Đây là người chơi số 2
            tv_TenNguoiChoi2 = itemView.findViewById(R.id.tv_TenNguoiChoi2);
            tv_DiemKetQuaNguoiChoi2 = itemView.findViewById(R.id.tv_DiemKetQuaNguoiChoi2);
            tv_AVG2 = itemView.findViewById(R.id.tv_AVG2);
            tv_HR2 = itemView.findViewById(R.id.tv_HR2);
            //Đây là người chơi số 3
            tv_TenNguoiChoi3 = itemView.findViewById(R.id.tv_TenNguoiChoi3);
            tv_DiemKetQuaNguoiChoi3 = itemView.findViewById(R.id.tv_DiemKetQuaNguoiChoi3);
            tv_AVG3 = itemView.findViewById(R.id.tv_AVG3);
            tv_HR3 = itemView.findViewById(R.id.tv_HR3);
            //Đây là người chơi số 4
            tv_TenNguoiChoi4 = itemView.findViewById(R.id.tv_TenNguoiChoi4);
            tv_DiemKetQuaNguoiChoi4 = itemView.findViewById(R.id.tv_DiemKetQuaNguoiChoi4);
            tv_AVG4 = itemView.findViewById(R.id.tv_AVG4);
            tv_HR4 = itemView.findViewById(R.id.tv_HR4);
            //Đây là người chơi số 5
            tv_TenNguoiChoi5 = itemView.findViewById(R.id.tv_TenNguoiChoi5);
            tv_DiemKetQuaNguoiChoi5 = itemView.findViewById(R.id.tv_DiemKetQuaNguoiChoi5);
            tv_AVG5 = itemView.findViewById(R.id.tv_AVG5);
            tv_HR5 = itemView.findViewById(R.id.tv_HR5);
            //Các LinearLayout riêng cho từng người chơi
            ln_NguoiChoi1 = itemView.findViewById(R.id.ln_NguoiChoi1);
            // ln_NguoiChoi2 to ln_NguoiChoi5 are the rows that onBindViewHolder hides, recolours
            // and gives rounded drawables according to the player count.
            ln_NguoiChoi2 = itemView.findViewById(R.id.ln_NguoiChoi2);
            ln_NguoiChoi3 = itemView.findViewById(R.id.ln_NguoiChoi3);
            ln_NguoiChoi4 = itemView.findViewById(R.id.ln_NguoiChoi4);
            ln_NguoiChoi5 = itemView.findViewById(R.id.ln_NguoiChoi5);
        }
    }
}
