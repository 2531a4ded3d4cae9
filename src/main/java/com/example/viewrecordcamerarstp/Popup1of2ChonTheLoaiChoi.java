/*
 * Shows the first of two setup dialogs for a billiards match: the user picks a game type (Carom 1
 * băng, Carom 3 băng, Libre, Pool), a mode, and several numeric settings, each from a row of
 * buttons that acts as a single-choice group. Each click highlights the chosen button, resets its
 * siblings to the default background, and writes the choice into a static field of clsTienIch, the
 * only place this class keeps the selections. The game-type and mode handlers then show or hide
 * the other rows, so which settings are visible depends on type first and mode second.
 * onCreateDialog binds the views, wires the groups and simulates clicks to set defaults; Next
 * closes this dialog and opens Popup2of2ChonSoNguoiChoiVaDiem, while Cancel only closes it.
 */
package com.example.viewrecordcamerarstp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

public class Popup1of2ChonTheLoaiChoi extends DialogFragment {

    /**
     * Made visible only together with the pool sub-type buttons, by AnHienPoolCon(false) from
     * NutPool, and hidden by the type listener and AnHienPoolCon(true) for every other type.
     */
    private LinearLayout lnCacTheLoaiBiDaPool;
    /**
     * Hidden by NutPool and shown again by the Carom and Libre handlers.
     */
    private LinearLayout lnMode;
    private LinearLayout lnTimeOut;
    private LinearLayout lnDemNguoc;
    private LinearLayout ln_GiaiLao;

    private Button btnCarom1Bang;
    private Button btnCarom3Bang;
    private Button btnLibre;
    private Button btnPool;

    private Button btn9bi;
    private Button btn10bi;
    private Button btn15bi;
    private Button btn15bitudo;

    private Button btnNhanh;
    private Button btnThoiGian;
    private Button btnLoaiTru;
    private Button btnThiDau;

    private Button btnTimeout0;
    private Button btnTimeout1;
    private Button btnTimeout2;
    private Button btnTimeout3;

    private Button btnDemNguoc30s;
    private Button btnDemNguoc35s;
    private Button btnDemNguoc40s;
    private Button btnDemNguoc45s;
    private Button btnDemNguoc50s;
    private Button btnDemNguoc55s;
    private Button btnDemNguoc60s;

    private Button btnCancel;
    private Button btnNext;

    private TextView tv_DemNguoc;
    private TextView tv_TimeOut;
    private TextView tv_KhoiDong;
    private TextView tv_GiaiLao;

    /**
     * Clicking one of these stores 0, 1, 2, 3, 5, 10 or 15, in this order, in
     * clsTienIch.LuuKhoiDong.
     */
    Button btn_0p,btn_1p,btn_2p,btn_3p,btn_5p,btn_10p,btn_15p;
    /**
     * Clicking one of these stores 0, 5, 10, 15, 20, 25 or 30, in this order, in
     * clsTienIch.LuuGiaiLao.
     */
    Button btn_0pGiaiLao,btn_5pGiaiLao,btn_10pGiaiLao,btn_15pGiaiLao,btn_20pGiaiLao,btn_25pGiaiLao,btn_30pGiaiLao;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // The layout is inflated with a null parent, so its root's layout_ attributes are not
        // applied; the dialog's width is set in onStart instead.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup1of2chontheloaichoi, null);
        builder.setView(view);
        // Pads the view with id cv_popup1of2 by the system-bar insets so its content stays clear
        // of the status and navigation bars; returning the insets unconsumed lets its children
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.cv_popup1of2), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // AnhXa must run first, because every later call reads the fields it fills; with an
        // unbound field the first setOnClickListener would throw a NullPointerException.
        AnhXa(view);
        Nutcancel();
        NutNext();

        // --- Highlight group 1: NoiDung (Carom 1/3 bang, Libre, Pool)
        setHighlight4ButtonNoiDung(
                btnCarom1Bang, btnCarom3Bang, btnLibre, btnPool,
                R.drawable.bg_default_button,
                R.drawable.bg_highlight_button,
                lnCacTheLoaiBiDaPool,
                () -> NutCarom1Bang(),
                () -> NutCarom3Bang(),
                () -> NutLibre(),
                () -> NutPool()
        );
        // This click runs the listener just attached: it highlights Carom 1 băng, hides the pool
        // sub-type row and calls NutCarom1Bang, which hides the TimeOut, DemNguoc, GiaiLao and
        // pool rows and stores "Carom 1 băng" in LuuNoiDungThiDau.
        btnCarom1Bang.performClick();

        // --- Highlight group 2: MODE (Nhanh/Thoi gian/Loai tru/Thi dau)
        setHighlight4Button_NhanhThoiGianLoaiTruThiDau(
                btnNhanh,btnThoiGian, btnLoaiTru, btnThiDau,
                R.drawable.bg_default_button,
                R.drawable.bg_highlight_button,
                () -> NutNhanh(),
                () -> NutThoiGian(),
                () -> NutLoaiTru(),
                () -> NutThiDau()
        );
        // NutCarom1Bang also clicks btnNhanh, but it does so before this mode listener is
        // attached, so this click is the first that highlights Nhanh and runs NutNhanh, which also
        // hides KhoiDong.
        btnNhanh.performClick();

        // --- Highlight group 3: Pool con (chi hien khi chon BTN_Pool)
        setHighlight4Button_9bi_10bi_15bi_15bitudo(
                btn9bi, btn10bi, btn15bi,btn15bitudo,
                R.drawable.bg_default_button,
                R.drawable.bg_highlight_button
        );

        // --- Highlight group 4: TimeOut
        setHighlight4Button_TimeOut_0123(
                btnTimeout0,btnTimeout1, btnTimeout2, btnTimeout3,
                R.drawable.bg_default_button,
                R.drawable.bg_highlight_button
        );

        // --- Highlight group 5: DemNguoc
        setHighlight7Button_DemNguoc(
                btnDemNguoc30s, btnDemNguoc35s,btnDemNguoc40s, btnDemNguoc45s, btnDemNguoc50s,btnDemNguoc55s, btnDemNguoc60s,
                R.drawable.bg_default_button,R.drawable.bg_highlight_button
        );
        //--- 7 Button_KhoiDong
        setHighlight7Button_KhoiDong(
                btn_0p,btn_1p,btn_2p,btn_3p,btn_5p,btn_10p,btn_15p,
                R.drawable.bg_default_button,R.drawable.bg_highlight_button
        );
        //--- 7 Button_GiailAo
        setHighlight7Button_GiaiLao(
                btn_0pGiaiLao,btn_5pGiaiLao,btn_10pGiaiLao,btn_15pGiaiLao,btn_20pGiaiLao,btn_25pGiaiLao,btn_30pGiaiLao,
                R.drawable.bg_default_button,R.drawable.bg_highlight_button
        );

        //--------------------------------------------------------------------------------------
        // chọn giá trị mặc định cho các nhóm nút
        btnNhanh.performClick();
        // The hidden rows still get defaults, because performClick calls the listener whatever the
        // view's visibility. These clicks highlight the buttons and store LuuTimeOut_SoLan 2,
        // LuuThoiGianDemNguoc 40, LuuKhoiDong 0 and LuuGiaiLao 0. They must stay after the
        // setHighlight calls above, which attach the listeners.
        btnTimeout2.performClick();
        btnDemNguoc40s.performClick();
        btn_0p.performClick();
        btn_0pGiaiLao.performClick();
        //--------------------------------------------------------------------------------------

        AlertDialog dialog = builder.create();
        // A transparent window background leaves only the inflated layout's own drawing visible,
        // without the default dialog frame behind it.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Neither Back nor a touch outside closes the popup; Cancel and Next are the only ways
        // out, and both clear DaMoDialogPopup1of2.
        setCancelable(false);
        // The dialog is returned without calling show(); DialogFragment shows it, and onStart then
        // fixes its size.
        return dialog;
    }

    // ánh xạ widget
    void AnhXa(View view){
        // Each id must exist in layout_popup1of2chontheloaichoi; findViewById returns null for a
        // missing one, and the listener wiring in onCreateDialog would then fail.
        lnCacTheLoaiBiDaPool = view.findViewById(R.id.ln_CacTheLoaiBiDaPool);
        lnMode = view.findViewById(R.id.ln_Mode);
        lnTimeOut = view.findViewById(R.id.ln_TimeOut);
        lnDemNguoc = view.findViewById(R.id.ln_DemNguoc);
        ln_GiaiLao = view.findViewById(R.id.ln_GiaiLao);

        btnCarom1Bang = view.findViewById(R.id.btn_Carom1Bang);
        btnCarom3Bang = view.findViewById(R.id.btn_Carom3Bang);
        btnLibre = view.findViewById(R.id.btn_Libre);
        btnPool = view.findViewById(R.id.btn_Pool); // A

        btn9bi = view.findViewById(R.id.btn_9bi);
        btn10bi = view.findViewById(R.id.btn_10bi);
        btn15bi = view.findViewById(R.id.btn_15bi);
        btn15bitudo = view.findViewById(R.id.btn_15bitudo);

        btnNhanh = view.findViewById(R.id.btn_Nhanh); // B
        btnThoiGian = view.findViewById(R.id.btn_ThoiGian); // B
        btnLoaiTru = view.findViewById(R.id.btn_LoaiTru); // B
        btnThiDau = view.findViewById(R.id.btn_ThiDau); // B

        btnTimeout0 = view.findViewById(R.id.btn_Timeout0); // C
        btnTimeout1 = view.findViewById(R.id.btn_Timeout1); // C
        btnTimeout2 = view.findViewById(R.id.btn_Timeout2); // C
        btnTimeout3 = view.findViewById(R.id.btn_Timeout3);// C

        btnDemNguoc30s = view.findViewById(R.id.btn_DemNguoc30s); //D
        btnDemNguoc35s = view.findViewById(R.id.btn_DemNguoc35s); //D
        btnDemNguoc40s = view.findViewById(R.id.btn_DemNguoc40s); //D
        btnDemNguoc45s = view.findViewById(R.id.btn_DemNguoc45s); //D
        btnDemNguoc50s = view.findViewById(R.id.btn_DemNguoc50s); //D
        btnDemNguoc55s = view.findViewById(R.id.btn_DemNguoc55s); //D
        btnDemNguoc60s = view.findViewById(R.id.btn_DemNguoc60s);//D

        btn_0p = view.findViewById(R.id.btn_0p);
        btn_1p = view.findViewById(R.id.btn_1p);
        btn_2p = view.findViewById(R.id.btn_2p);
        btn_3p = view.findViewById(R.id.btn_3p);
        btn_5p = view.findViewById(R.id.btn_5p);
        btn_10p = view.findViewById(R.id.btn_10p);
        btn_15p = view.findViewById(R.id.btn_15p);

        btn_0pGiaiLao = view.findViewById(R.id.btn_0pGiaiLao);
        btn_5pGiaiLao = view.findViewById(R.id.btn_5pGiaiLao);
        btn_10pGiaiLao = view.findViewById(R.id.btn_10pGiaiLao);
        btn_15pGiaiLao = view.findViewById(R.id.btn_15pGiaiLao);
        btn_20pGiaiLao = view.findViewById(R.id.btn_20pGiaiLao);
        btn_25pGiaiLao = view.findViewById(R.id.btn_25pGiaiLao);
        btn_30pGiaiLao = view.findViewById(R.id.btn_30pGiaiLao);

        btnCancel = view.findViewById(R.id.btnCancel);
        btnNext = view.findViewById(R.id.btnNext);

        tv_DemNguoc = view.findViewById(R.id.tv_DemNguoc);
        tv_TimeOut = view.findViewById(R.id.tv_TimeOut);
        tv_KhoiDong = view.findViewById(R.id.tv_KhoiDong);
        tv_GiaiLao = view.findViewById(R.id.tv_GiaiLao);
    }

    // Button Cancel
    void Nutcancel(){
        // Cancel only clears the flag and closes the dialog; values the button clicks already
        // wrote to clsTienIch stay as they are.
        btnCancel.setOnClickListener(view -> {
            clsTienIch.DaMoDialogPopup1of2 = false;
            dismiss();
        });
    }

    // Button Next
    void NutNext(){
        // The choices are not passed to the next dialog as arguments; in this class they exist
        // only as the clsTienIch fields the button listeners wrote.
        btnNext.setOnClickListener(view -> {
            clsTienIch.DaMoDialogPopup1of2 = false;
            dismiss(); // Đóng popup hiện tại
            // The new dialog is added through the fragment manager this fragment belongs to, not
            // through its child manager, so its lifetime is not tied to this dismissed fragment.
            new Popup2of2ChonSoNguoiChoiVaDiem().show(getParentFragmentManager(), "popup2"); // Hiển thị popup mới
        });
    }

    // Chỉ bật đúng 1 nút, tắt các nút còn lại
    public static void setHighlight4ButtonNoiDung(
            Button btnA,Button btnB, Button btnC, Button btnD,
            int backgroundDefault,int backgroundHighlight,
            LinearLayout layout,
            @Nullable Runnable actionA,@Nullable Runnable actionB,
            @Nullable Runnable actionC,@Nullable Runnable actionD
    ) {
        // One listener serves all four buttons: it resets every background to the default and then
        // highlights the clicked one, so exactly one stays highlighted. The cast to Button holds
        // because the listener is set only on the four Buttons below.
        View.OnClickListener listener = vClick -> {
            btnA.setBackgroundResource(backgroundDefault);
            btnB.setBackgroundResource(backgroundDefault);
            btnC.setBackgroundResource(backgroundDefault);
            btnD.setBackgroundResource(backgroundDefault);
            ((Button) vClick).setBackgroundResource(backgroundHighlight);


            // A click on any of the first three buttons hides the pool sub-type row here; a click
            // on btnD leaves it as it is, and actionD (NutPool in this class) is what shows it.
            if (vClick == btnA || vClick == btnB || vClick == btnC) {
                layout.setVisibility(View.GONE);
            }else if (vClick == btnC) {
                layout.setVisibility(View.VISIBLE);
            }

            // Actions run after the highlight and visibility steps, so an action can override the
            // visibility set above. The checks compare object identity, and a null action is
            // simply skipped.
            if (vClick == btnA && actionA != null) actionA.run();
            if (vClick == btnB && actionB != null) actionB.run();
            if (vClick == btnC && actionC != null) actionC.run();
            if (vClick == btnD && actionD != null) actionD.run();
        };

        // Calling this method again replaces these listeners, because a View holds a single
        // OnClickListener.
        btnA.setOnClickListener(listener);
        btnB.setOnClickListener(listener);
        btnC.setOnClickListener(listener);
        btnD.setOnClickListener(listener);
    }
    // Chỉ bật đúng 1 nút, tắt các nút còn lại
    public static void setHighlight4Button_NhanhThoiGianLoaiTruThiDau(
            Button btnA,Button btnB, Button btnC, Button btnD,
            int backgroundDefault,int backgroundHighlight,
            @Nullable Runnable actionA,@Nullable Runnable actionB,
            @Nullable Runnable actionC,@Nullable Runnable actionD
    ) {
        // Same single-choice pattern as the type group, but with no layout to toggle; the mode
        // handlers passed in set row visibility themselves.
        View.OnClickListener listener = vClick -> {
            btnA.setBackgroundResource(backgroundDefault);
            btnB.setBackgroundResource(backgroundDefault);
            btnC.setBackgroundResource(backgroundDefault);
            btnD.setBackgroundResource(backgroundDefault);
            ((Button) vClick).setBackgroundResource(backgroundHighlight);

            if (vClick == btnA && actionA != null) actionA.run();
            if (vClick == btnB && actionB != null) actionB.run();
            if (vClick == btnC && actionC != null) actionC.run();
            if (vClick == btnD && actionD != null) actionD.run();
        };

        btnA.setOnClickListener(listener);
        btnB.setOnClickListener(listener);
        btnC.setOnClickListener(listener);
        btnD.setOnClickListener(listener);
    }
    // Chỉ bật đúng 1 nút, tắt các nút còn lại
    public static void setHighlight4Button_9bi_10bi_15bi_15bitudo(
            Button btnA,Button btnB, Button btnC, Button btnD,
            int backgroundDefault,int backgroundHighlight
    ) {
        // This group takes no callbacks: the clicked button maps straight to a string in
        // clsTienIch.LuuPool_Con. onCreateDialog clicks none of these buttons; only NutPool
        // selects btn9bi.
        View.OnClickListener listener = vClick -> {
            btnA.setBackgroundResource(backgroundDefault);
            btnB.setBackgroundResource(backgroundDefault);
            btnC.setBackgroundResource(backgroundDefault);
            btnD.setBackgroundResource(backgroundDefault);
            ((Button) vClick).setBackgroundResource(backgroundHighlight);
            if(vClick == btnA) clsTienIch.LuuPool_Con = "9 bi";
            if(vClick == btnB) clsTienIch.LuuPool_Con = "10 bi";
            if(vClick == btnC) clsTienIch.LuuPool_Con = "15 bi";
            if(vClick == btnD) clsTienIch.LuuPool_Con = "15 bi tự do";
        };
        btnA.setOnClickListener(listener);
        btnB.setOnClickListener(listener);
        btnC.setOnClickListener(listener);
        btnD.setOnClickListener(listener);
    }
    // Chỉ bật đúng 1 nút, tắt các nút còn lại
    public static void setHighlight4Button_TimeOut_0123(
            Button btnA,Button btnB, Button btnC, Button btnD,
            int backgroundDefault,int backgroundHighlight
    ) {
        View.OnClickListener listener = vClick -> {
            btnA.setBackgroundResource(backgroundDefault);
            btnB.setBackgroundResource(backgroundDefault);
            btnC.setBackgroundResource(backgroundDefault);
            btnD.setBackgroundResource(backgroundDefault);
            ((Button) vClick).setBackgroundResource(backgroundHighlight);

            // Button order maps directly to the count, btnA giving 0 through btnD giving 3; the
            // default click on btnTimeout2, passed as btnC, stores 2.
            if(vClick == btnA) clsTienIch.LuuTimeOut_SoLan = 0;
            if(vClick == btnB) clsTienIch.LuuTimeOut_SoLan = 1;
            if(vClick == btnC) clsTienIch.LuuTimeOut_SoLan = 2;
            if(vClick == btnD) clsTienIch.LuuTimeOut_SoLan = 3;
        };
        btnA.setOnClickListener(listener);
        btnB.setOnClickListener(listener);
        btnC.setOnClickListener(listener);
        btnD.setOnClickListener(listener);
    }
    // Chỉ bật đúng 1 nút, tắt các nút còn lại
    public static void setHighlight7Button_DemNguoc(
            Button btnA,Button btnB, Button btnC, Button btnD, Button btnE, Button btnF, Button btnG,
            int backgroundDefault,int backgroundHighlight
    ) {
        View.OnClickListener listener = vClick -> {
            btnA.setBackgroundResource(backgroundDefault);
            btnB.setBackgroundResource(backgroundDefault);
            btnC.setBackgroundResource(backgroundDefault);
            btnD.setBackgroundResource(backgroundDefault);
            btnE.setBackgroundResource(backgroundDefault);
            btnF.setBackgroundResource(backgroundDefault);
            btnG.setBackgroundResource(backgroundDefault);
            ((Button) vClick).setBackgroundResource(backgroundHighlight);

            // Values rise in steps of 5 from 30 at btnA to 60 at btnG; the default btnDemNguoc40s
            // is passed as btnC and stores 40.
            if(vClick == btnA) clsTienIch.LuuThoiGianDemNguoc = 30;
            if(vClick == btnB) clsTienIch.LuuThoiGianDemNguoc = 35;
            if(vClick == btnC) clsTienIch.LuuThoiGianDemNguoc = 40;
            if(vClick == btnD) clsTienIch.LuuThoiGianDemNguoc = 45;
            if(vClick == btnE) clsTienIch.LuuThoiGianDemNguoc = 50;
            if(vClick == btnF) clsTienIch.LuuThoiGianDemNguoc = 55;
            if(vClick == btnG) clsTienIch.LuuThoiGianDemNguoc = 60;
        };
        btnA.setOnClickListener(listener);
        btnB.setOnClickListener(listener);
        btnC.setOnClickListener(listener);
        btnD.setOnClickListener(listener);
        btnE.setOnClickListener(listener);
        btnF.setOnClickListener(listener);
        btnG.setOnClickListener(listener);
    }
    // Chỉ bật đúng 1 nút, tắt các nút còn lại
    public static void setHighlight7Button_KhoiDong(
            Button btnA,Button btnB, Button btnC, Button btnD, Button btnE, Button btnF, Button btnG,
            int backgroundDefault,int backgroundHighlight
    ) {
        View.OnClickListener listener = vClick -> {
            btnA.setBackgroundResource(backgroundDefault);
            btnB.setBackgroundResource(backgroundDefault);
            btnC.setBackgroundResource(backgroundDefault);
            btnD.setBackgroundResource(backgroundDefault);
            btnE.setBackgroundResource(backgroundDefault);
            btnF.setBackgroundResource(backgroundDefault);
            btnG.setBackgroundResource(backgroundDefault);
            ((Button) vClick).setBackgroundResource(backgroundHighlight);

            // The stored values are not the button positions: btnE stores 5, btnF 10 and btnG 15,
            // so code reading LuuKhoiDong gets these numbers and not an index from 0 to 6.
            if(vClick == btnA) clsTienIch.LuuKhoiDong = 0;
            if(vClick == btnB) clsTienIch.LuuKhoiDong = 1;
            if(vClick == btnC) clsTienIch.LuuKhoiDong = 2;
            if(vClick == btnD) clsTienIch.LuuKhoiDong = 3;
            if(vClick == btnE) clsTienIch.LuuKhoiDong = 5;
            if(vClick == btnF) clsTienIch.LuuKhoiDong = 10;
            if(vClick == btnG) clsTienIch.LuuKhoiDong = 15;
        };
        btnA.setOnClickListener(listener);
        btnB.setOnClickListener(listener);
        btnC.setOnClickListener(listener);
        btnD.setOnClickListener(listener);
        btnE.setOnClickListener(listener);
        btnF.setOnClickListener(listener);
        btnG.setOnClickListener(listener);
    }
    // Chỉ bật đúng 1 nút, tắt các nút còn lại
    public static void setHighlight7Button_GiaiLao(
            Button btnA,Button btnB, Button btnC, Button btnD, Button btnE, Button btnF, Button btnG,
            int backgroundDefault,int backgroundHighlight
    ) {
        View.OnClickListener listener = vClick -> {
            btnA.setBackgroundResource(backgroundDefault);
            btnB.setBackgroundResource(backgroundDefault);
            btnC.setBackgroundResource(backgroundDefault);
            btnD.setBackgroundResource(backgroundDefault);
            btnE.setBackgroundResource(backgroundDefault);
            btnF.setBackgroundResource(backgroundDefault);
            btnG.setBackgroundResource(backgroundDefault);
            ((Button) vClick).setBackgroundResource(backgroundHighlight);

            // btnA stores 0 and each later button adds 5, up to 30 at btnG; the default
            // btn_0pGiaiLao stores 0.
            if(vClick == btnA) clsTienIch.LuuGiaiLao = 0;
            if(vClick == btnB) clsTienIch.LuuGiaiLao = 5;
            if(vClick == btnC) clsTienIch.LuuGiaiLao = 10;
            if(vClick == btnD) clsTienIch.LuuGiaiLao = 15;
            if(vClick == btnE) clsTienIch.LuuGiaiLao = 20;
            if(vClick == btnF) clsTienIch.LuuGiaiLao = 25;
            if(vClick == btnG) clsTienIch.LuuGiaiLao = 30;
        };
        btnA.setOnClickListener(listener);
        btnB.setOnClickListener(listener);
        btnC.setOnClickListener(listener);
        btnD.setOnClickListener(listener);
        btnE.setOnClickListener(listener);
        btnF.setOnClickListener(listener);
        btnG.setOnClickListener(listener);
    }


    // Hàm nút Carom1bang
    void NutCarom1Bang(){
        // The Carom and Libre handlers build the same layout. They show the LoaiTru and ThiDau
        // modes that NutPool hides, hide the TimeOut, DemNguoc, GiaiLao and pool rows, show the
        // mode row and reset the mode to Nhanh. Only the stored string differs.
        btnLoaiTru.setVisibility(View.VISIBLE);
        btnThiDau.setVisibility(View.VISIBLE);
        AnHienTimeOut(true);
        AnHienDemNguoc(true);
        AnHienGiaiLao(true);
        AnHienPoolCon(true);
        lnMode.setVisibility(View.VISIBLE);
        // Because the mode is reset on every type change, an earlier mode choice does not carry
        // over; once the mode listener is attached, this click stores "Nhanh" and hides KhoiDong
        // too.
        btnNhanh.performClick();
        clsTienIch.LuuNoiDungThiDau = "Carom 1 băng";
    }
    // Hàm nút Carom3Bang
    void NutCarom3Bang(){
        // Same steps as NutCarom1Bang; only the value stored in LuuNoiDungThiDau differs.
        btnLoaiTru.setVisibility(View.VISIBLE);
        btnThiDau.setVisibility(View.VISIBLE);
        AnHienTimeOut(true);
        AnHienDemNguoc(true);
        AnHienGiaiLao(true);
        AnHienPoolCon(true);
        lnMode.setVisibility(View.VISIBLE);
        btnNhanh.performClick();
        clsTienIch.LuuNoiDungThiDau = "Carom 3 băng";
    }

    // Hàm nút Libre
    void NutLibre(){
        // Same steps as the two Carom handlers, storing "Libre".
        btnLoaiTru.setVisibility(View.VISIBLE);
        btnThiDau.setVisibility(View.VISIBLE);
        AnHienTimeOut(true);
        AnHienDemNguoc(true);
        AnHienGiaiLao(true);
        AnHienPoolCon(true);
        lnMode.setVisibility(View.VISIBLE);
        btnNhanh.performClick();
        clsTienIch.LuuNoiDungThiDau = "Libre";
    }
    // Hàm nút Pool
    void NutPool(){
        // Pool offers no mode choice: LoaiTru and ThiDau are hidden, and then the whole mode row,
        // while the click below still sets the mode to Nhanh.
        btnLoaiTru.setVisibility(View.GONE);
        btnThiDau.setVisibility(View.GONE);
        AnHienTimeOut(true);
        AnHienDemNguoc(true);
        AnHienGiaiLao(true);
        AnHienPoolCon(false);
        // This must come after AnHienPoolCon(false), which makes all four sub-type buttons
        // visible; the result is 9 bi, 10 bi and 15 bi showing and 15 bi tự do hidden.
        btn15bitudo.setVisibility(View.GONE);
        lnMode.setVisibility(View.GONE);
        // Pool always starts on 9 bi, so LuuPool_Con is "9 bi" until the user picks another; the
        // Nhanh click then stores that mode and hides the TimeOut, DemNguoc, KhoiDong and GiaiLao
        // rows.
        btn9bi.performClick();
        btnNhanh.performClick();
        clsTienIch.LuuNoiDungThiDau = "Pool";
    }

    /**
     * true hides (GONE) and false shows (VISIBLE) the four pool sub-type buttons and
     * lnCacTheLoaiBiDaPool together; GONE also frees their space in the layout, unlike INVISIBLE.
     */
    void AnHienPoolCon(boolean anTruehienFalse) {
        if(anTruehienFalse) {
            btn9bi.setVisibility(View.GONE);
            btn10bi.setVisibility(View.GONE);
            btn15bi.setVisibility(View.GONE);
            btn15bitudo.setVisibility(View.GONE);
            lnCacTheLoaiBiDaPool.setVisibility(View.GONE);
        } else {
            btn9bi.setVisibility(View.VISIBLE);
            btn10bi.setVisibility(View.VISIBLE);
            btn15bi.setVisibility(View.VISIBLE);
            btn15bitudo.setVisibility(View.VISIBLE);
            lnCacTheLoaiBiDaPool.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule, true hides and false shows, for the four time-out buttons and tv_TimeOut; hiding
     * does not reset LuuTimeOut_SoLan, which keeps its last value.
     */
    void AnHienTimeOut(boolean anTruehienFalse) {
        if(anTruehienFalse) {
            btnTimeout0.setVisibility(View.GONE);
            btnTimeout1.setVisibility(View.GONE);
            btnTimeout2.setVisibility(View.GONE);
            btnTimeout3.setVisibility(View.GONE);
            tv_TimeOut.setVisibility(View.GONE);
        } else {
            btnTimeout0.setVisibility(View.VISIBLE);
            btnTimeout1.setVisibility(View.VISIBLE);
            btnTimeout2.setVisibility(View.VISIBLE);
            btnTimeout3.setVisibility(View.VISIBLE);
            tv_TimeOut.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule for the seven DemNguoc buttons and tv_DemNguoc; LuuThoiGianDemNguoc keeps its
     * value while they are hidden.
     */
    void AnHienDemNguoc(boolean anTruehienFalse) {
        if(anTruehienFalse) {
            btnDemNguoc30s.setVisibility(View.GONE);
            btnDemNguoc35s.setVisibility(View.GONE);
            btnDemNguoc40s.setVisibility(View.GONE);
            btnDemNguoc45s.setVisibility(View.GONE);
            btnDemNguoc50s.setVisibility(View.GONE);
            btnDemNguoc55s.setVisibility(View.GONE);
            btnDemNguoc60s.setVisibility(View.GONE);
            tv_DemNguoc.setVisibility(View.GONE);
        } else {
            btnDemNguoc30s.setVisibility(View.VISIBLE);
            btnDemNguoc35s.setVisibility(View.VISIBLE);
            btnDemNguoc40s.setVisibility(View.VISIBLE);
            btnDemNguoc45s.setVisibility(View.VISIBLE);
            btnDemNguoc50s.setVisibility(View.VISIBLE);
            btnDemNguoc55s.setVisibility(View.VISIBLE);
            btnDemNguoc60s.setVisibility(View.VISIBLE);
            tv_DemNguoc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule for the seven KhoiDong buttons and tv_KhoiDong; only NutThiDau ever passes false.
     */
    void AnHienKhoiDong(boolean anTruehienFalse) {
        if(anTruehienFalse) {
            btn_0p.setVisibility(View.GONE);
            btn_1p.setVisibility(View.GONE);
            btn_2p.setVisibility(View.GONE);
            btn_3p.setVisibility(View.GONE);
            btn_5p.setVisibility(View.GONE);
            btn_10p.setVisibility(View.GONE);
            btn_15p.setVisibility(View.GONE);
            tv_KhoiDong.setVisibility(View.GONE);
        } else {
            btn_0p.setVisibility(View.VISIBLE);
            btn_1p.setVisibility(View.VISIBLE);
            btn_2p.setVisibility(View.VISIBLE);
            btn_3p.setVisibility(View.VISIBLE);
            btn_5p.setVisibility(View.VISIBLE);
            btn_10p.setVisibility(View.VISIBLE);
            btn_15p.setVisibility(View.VISIBLE);
            tv_KhoiDong.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule for the seven GiaiLao buttons and tv_GiaiLao; as with KhoiDong, only NutThiDau
     * shows them.
     */
    void AnHienGiaiLao(boolean anTruehienFalse) {
        if(anTruehienFalse) {
            btn_0pGiaiLao.setVisibility(View.GONE);
            btn_5pGiaiLao.setVisibility(View.GONE);
            btn_10pGiaiLao.setVisibility(View.GONE);
            btn_15pGiaiLao.setVisibility(View.GONE);
            btn_20pGiaiLao.setVisibility(View.GONE);
            btn_25pGiaiLao.setVisibility(View.GONE);
            btn_30pGiaiLao.setVisibility(View.GONE);
            tv_GiaiLao.setVisibility(View.GONE);
        } else {
            btn_0pGiaiLao.setVisibility(View.VISIBLE);
            btn_5pGiaiLao.setVisibility(View.VISIBLE);
            btn_10pGiaiLao.setVisibility(View.VISIBLE);
            btn_15pGiaiLao.setVisibility(View.VISIBLE);
            btn_20pGiaiLao.setVisibility(View.VISIBLE);
            btn_25pGiaiLao.setVisibility(View.VISIBLE);
            btn_30pGiaiLao.setVisibility(View.VISIBLE);
            tv_GiaiLao.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mode handlers decide which setting rows are visible; Nhanh hides all four of TimeOut,
     * DemNguoc, KhoiDong and GiaiLao.
     */
    void NutNhanh(){
        AnHienTimeOut(true);
        AnHienDemNguoc(true);
        AnHienKhoiDong(true);
        AnHienGiaiLao(true);
        clsTienIch.LuuMode_Nhanh_ThoiGian_LoaiTru_ThiDau = "Nhanh";
    }
    /**
     * Thời gian shows only TimeOut and DemNguoc.
     */
    void NutThoiGian(){
        AnHienTimeOut(false);
        AnHienDemNguoc(false);
        AnHienKhoiDong(true);
        AnHienGiaiLao(true);
        clsTienIch.LuuMode_Nhanh_ThoiGian_LoaiTru_ThiDau = "Thời gian";
    }
    /**
     * Loại trừ shows only DemNguoc.
     */
    void NutLoaiTru(){
        AnHienDemNguoc(false);
        AnHienTimeOut(true);
        AnHienKhoiDong(true);
        AnHienGiaiLao(true);
        clsTienIch.LuuMode_Nhanh_ThoiGian_LoaiTru_ThiDau = "Loại trừ";
    }
    /**
     * Thi đấu is the only mode that shows all four rows.
     */
    void NutThiDau(){
        AnHienTimeOut(false);
        AnHienDemNguoc(false);
        AnHienKhoiDong(false);
        AnHienGiaiLao(false);
        clsTienIch.LuuMode_Nhanh_ThoiGian_LoaiTru_ThiDau = "Thi đấu";
    }

    @Override
    public void onStart() {
        // Runs each time the fragment starts, so size and flags are applied again after the app
        // comes back to the foreground; the null checks cover a fragment that has no dialog or
        // window.
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Window.setLayout takes pixels, so 750 is a fixed pixel width whatever the screen
            // density, and the height follows the content.
            getDialog().getWindow().setLayout(750, LayoutParams.WRAP_CONTENT);
            // Hides the status and navigation bars for the dialog window; with IMMERSIVE_STICKY, a
            // swipe from the edge shows them briefly and they then hide again.
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }
}
