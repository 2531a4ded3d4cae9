package com.example.viewrecordcamerarstp.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.viewrecordcamerarstp.OnItemClickListener;
import com.example.viewrecordcamerarstp.R;
import com.example.viewrecordcamerarstp.clsTienIch;
import com.example.viewrecordcamerarstp.models.ChiTietTranDau;

import java.util.ArrayList;

public class ChiTietTranDauAdapter extends RecyclerView.Adapter<ChiTietTranDauAdapter.ViewHolder> {
    ArrayList<ChiTietTranDau> chiTietTranDauArrayList;
    /**
     * RecyclerView.NO_POSITION means no row is selected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION; // Lưu vị trí item đang được chọn

    private OnItemClickListener listener;



    public ChiTietTranDauAdapter(ArrayList<ChiTietTranDau> chiTietTranDauArrayList, OnItemClickListener listener) {
        this.chiTietTranDauArrayList = chiTietTranDauArrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Trả về id chuẩn của layout cần hiển thị
        if(viewType==1){
            // View type 1 inflates the left-side row layout; any other type gets the right-side
            // one.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chitiet_trandau_trai, parent, false));
        }
        else
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chitiet_trandau_phai, parent, false));

    }

    /**
     * Kiểm tra xem chọn loại layout nào
     * @param position vị trí cần gọi tới
     * @return 1, 2
     */
    @Override
    public int getItemViewType(int position) {
        // Odd player numbers use view type 1 and all others use type 2, e.g. players 1 and 3 get
        // type 1 and player 2 gets type 2.
        return chiTietTranDauArrayList.get(position).getCoThuSoMay()%2==1?1:2;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_TenCoThu.setText(chiTietTranDauArrayList.get(position).getTenCoThu());
        // Next, the time cell gets (TimeKT - TimeBD) widened to long and multiplied by 1000, so a
        // difference of 75 is passed as 75000.
        holder.tv_Diem.setText(String.valueOf(chiTietTranDauArrayList.get(position).getDiem()));
        //tv_ThoiGianDinhDang_hhmmss
        holder.tv_ThoiGianDinhDang_hhmmss.setText(clsTienIch.DinhDanGioPhutGiay((chiTietTranDauArrayList.get(position).getTimeKT() - chiTietTranDauArrayList.get(position).getTimeBD())*1000));
        // Đặt margin dựa trên vị trí
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemContainer.getLayoutParams();
        // Margins are raw pixels, not dp. With a single item, only the first branch runs. Each
        // branch sets both margins, since a recycled row keeps those of its previous position.
        if (position == 0) {
            // Phần tử đầu tiên
            params.topMargin = 8; // cách 8 đvpx
            params.bottomMargin = 0;
        } else if (position == getItemCount() - 1) {
            // Phần tử cuối cùng
            params.topMargin = 0;
            params.bottomMargin = 8; // cách 8 đvpx
        } else {
            // Các phần tử giữa
            params.topMargin = 0;
            params.bottomMargin = 0;
        }
        holder.itemContainer.setLayoutParams(params);
        // Thiết lập trạng thái selected
        holder.itemContainer.setSelected(position == selectedPosition);

    }

    @Override
    public int getItemCount() {
        return chiTietTranDauArrayList.size();
    }

    /**
     * Inner, not static, so the click handler can update selectedPosition and call the adapter's
     * notify methods.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout itemContainer;
        TextView tv_ThoiGianDinhDang_hhmmss, tv_TenCoThu,tv_Diem;

        public ViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.item_container);
            tv_ThoiGianDinhDang_hhmmss = itemView.findViewById(R.id.tv_ThoiGianDinhDang_hhmmss);
            tv_TenCoThu = itemView.findViewById(R.id.tv_TenCoThu);
            tv_Diem = itemView.findViewById(R.id.tv_Diem);
            itemView.setOnClickListener(v -> {
                // A click while the row is being removed or rebound reports NO_POSITION and is
                // ignored.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    int previousSelected = selectedPosition;
                    selectedPosition = position;
                    // Thông báo cho các item để cập nhật giao diện
                    notifyItemChanged(previousSelected);
                    notifyItemChanged(selectedPosition);
                    // Gọi callback listener nếu có
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

        }


    }


    // Phương thức để reset selectedPosition
    public void resetSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
        // Rebinds every row so whichever row was selected clears its state.
        notifyDataSetChanged();
    }

}
