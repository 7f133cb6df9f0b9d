/*
 * Builds and shows a modal month-and-year picker as soon as it is constructed. It has a
 * four-column grid of month names, a year label with left and right arrows, and a header reading
 * "Month, Year". The starting month and year come from the stored "keyMonth" (1-based) and
 * "keyYear" values, or from the current date when those are not stored. Grid taps change the
 * selected month, and the arrows change the year. "Set" reports the month (1-based) and the year
 * through OnMyDialogResult, and the negative button reports 0, 0. The dialog is already showing
 * when the constructor returns, so setDialogResult must be called right after construction.
 */
package com.solrezo.moneymanager.utilities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.adapter.AdapterMonth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SetTextI18n")
public class GlobalMonthAndYearPickerDialog {

    private Context ctx;
    private TextView tvSelectedMonthYear;
    private TextView tvYear;
    private LinearLayout llParent;
    /**
     * Holds the month's name, not its index. The index is found again with monthList.indexOf when
     * the user confirms, so a repeated name would resolve to its first position.
     */
    private String selectedMonth;
    private AdapterMonth adapterMonth;

    public GlobalMonthAndYearPickerDialog(@NonNull Context context) {
        ctx = context;
        showPicker();


    }

    @SuppressLint("ResourceAsColor")
    private void showPicker() {

        View v = LayoutInflater.from(ctx).inflate(R.layout.prompts_month_year_picker, null);
        tvSelectedMonthYear = v.findViewById(R.id.tvSelectedMonthYear);
        tvYear = v.findViewById(R.id.tvYear);
        llParent = v.findViewById(R.id.llParent);
        ImageView ivRight = v.findViewById(R.id.ivRight);
        ImageView ivLeft = v.findViewById(R.id.ivLeft);
        RecyclerView rvCalender = v.findViewById(R.id.rvCalender);

        // PreferenceUtils.getBoolean defaults to true, so the light styling is used when the theme
        // flag has never been stored.
        if (PreferenceUtils.getBoolean(ctx, "IS_DEFAULT_THEME")) {
            ivRight.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
            ivLeft.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
            llParent.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
        } else {
            ivRight.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
            ivLeft.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
            llParent.setBackgroundColor(ContextCompat.getColor(ctx, R.color.darkBgLight));
        }
        // The year uses the primary color in the light theme and the accent color in the dark
        // theme.
        tvYear.setTextColor(ctx.getResources().getColor(PreferenceUtils.getBoolean(ctx, "IS_DEFAULT_THEME") ? Home.fetchThemeColorRes(ctx, Home.COLOR_PRIMARY) : Home.fetchThemeColorRes(ctx, Home.COLOR_ACCENT)));


        final List<String> monthList_ = Arrays.asList(ctx.getResources().getStringArray(R.array.stringArrayMonth));
        final ArrayList<String> monthList = new ArrayList<>(monthList_);

        // The grid highlight is 0-based but the stored month is 1-based: a stored "3" becomes
        // index 2. When nothing is stored or the value is not a number, Calendar.MONTH is used,
        // which is already 0-based.
        int selectedMonthIndex = 0;

        String adapterMonthPref = PreferenceUtils.getValue(ctx, "keyMonth");
        if (adapterMonthPref != null && !adapterMonthPref.isEmpty()) {
            try {
                selectedMonthIndex = Integer.parseInt(adapterMonthPref) - 1;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                selectedMonthIndex = Calendar.getInstance().get(Calendar.MONTH);
            }
        } else {
            selectedMonthIndex = Calendar.getInstance().get(Calendar.MONTH);
        }


        adapterMonth = new AdapterMonth(monthList, ctx, selectedMonthIndex);

        // Four month cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 4);
        rvCalender.setHasFixedSize(false);
        rvCalender.setLayoutManager(gridLayoutManager);
        rvCalender.setAdapter(adapterMonth);

        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);

        // The label and selected month start at the current year and month, and the stored
        // preferences below override them.
        tvYear.setText("" + year);

        selectedMonth = monthList.get(month);

        String labelMonthPref = PreferenceUtils.getValue(ctx, "keyMonth");
        String labelYearPref = PreferenceUtils.getValue(ctx, "keyYear");

        // getValue returns "" for a missing key, so an empty string means nothing is stored. For
        // example, a stored "11" selects monthList.get(10).
        if (!labelMonthPref.isEmpty())
            selectedMonth = monthList.get(Integer.parseInt(labelMonthPref) - 1);

        if (!labelYearPref.isEmpty())
            tvYear.setText("" + Integer.parseInt(labelYearPref));


        // Going back a year has no lower limit. The header is rebuilt from the name of the
        // selected month and the new label.
        ivLeft.setOnClickListener(view -> {
            tvYear.setText("" + (Integer.parseInt(tvYear.getText().toString()) - 1));
            tvSelectedMonthYear.setText(selectedMonth + ", " + tvYear.getText().toString());
        });

        // The year cannot be moved past the current one
        ivRight.setOnClickListener(view -> {
            int yearNew = Integer.parseInt(tvYear.getText().toString());
            // year is the calendar year read when the dialog opened. If the label shows that year,
            // a tap does nothing; if it shows the year before, a tap moves it up by one.
            if (yearNew == year) return;
            tvYear.setText("" + (yearNew + 1));
            tvSelectedMonthYear.setText(selectedMonth + ", " + tvYear.getText().toString());
        });


        // The adapter position of the tapped cell is used directly as an index into monthList.
        // mChangeMonth then moves the adapter's highlight to match.
        rvCalender.addOnItemTouchListener(new RecyclerItemClickListener(ctx, rvCalender, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedMonth = monthList.get(position);
                adapterMonth.mChangeMonth(position);
                tvSelectedMonthYear.setText(selectedMonth + ", " + tvYear.getText().toString());
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // The header always uses the primary color, whichever theme is active.
        tvSelectedMonthYear.setBackgroundColor(ctx.getResources().getColor(Home.fetchThemeColorRes(ctx, Home.COLOR_PRIMARY)));
        tvSelectedMonthYear.setTextColor(ctx.getResources().getColor(R.color.toolbar_color));
        tvSelectedMonthYear.setText(selectedMonth + ", " + tvYear.getText().toString());


        int theme = PreferenceUtils.getBoolean(ctx, "IS_DEFAULT_THEME") ?
                R.style.MyDialogLight :
                R.style.MyDialogDark;


        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, theme);
        builder.setView(v);
        // Because the dialog is not cancelable, back presses and outside taps do not close it, so
        // it closes only through the two buttons, and each button reports through the callback.
        builder.setCancelable(false)
                .setPositiveButton(ctx.getResources().getString(R.string.set), (dialog, id) -> {
                    if (mDialogResult != null) {
                        int yearOf = Integer.parseInt(tvYear.getText().toString());
                        // The month is reported 1-based: the name at index 2 is reported as 3.
                        mDialogResult.finish(monthList.indexOf(selectedMonth) + 1, yearOf);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(ctx.getResources().getString(R.string.dismiss), (dialog, id) -> {
                    // 0, 0 tells the caller the user dismissed the dialog, since a real month is
                    // never 0.
                    if (mDialogResult != null)
                        mDialogResult.finish(0, 0);
                    dialog.cancel();

                });

        android.app.AlertDialog alert = builder.create();
        alert.show();
        // getButton only gives the buttons once show() has built the dialog, so the coloring has
        // to come after alert.show().
        alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(PreferenceUtils.getBoolean(ctx, "IS_DEFAULT_THEME") ? ctx.getResources().getColor(Home.fetchThemeColorRes(ctx, Home.COLOR_PRIMARY)) : ctx.getResources().getColor(Home.fetchThemeColorRes(ctx, Home.COLOR_ACCENT)));
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(PreferenceUtils.getBoolean(ctx, "IS_DEFAULT_THEME") ? ctx.getResources().getColor(Home.fetchThemeColorRes(ctx, Home.COLOR_PRIMARY)) : ctx.getResources().getColor(Home.fetchThemeColorRes(ctx, Home.COLOR_ACCENT)));


    }


    /**
     * finish receives a month from 1 upward and the displayed year, or 0 and 0 when the user
     * dismisses.
     */
    public interface OnMyDialogResult {
        void finish(int month, int year);
    }

    /**
     * Stays null until setDialogResult is called; while it is null, both buttons skip the
     * callback.
     */
    private OnMyDialogResult mDialogResult;

    /**
     * The dialog is already visible at this point, so call this straight after the constructor,
     * before the user can press a button.
     */
    public void setDialogResult(OnMyDialogResult dialogResult) {
        mDialogResult = dialogResult;
    }


}
