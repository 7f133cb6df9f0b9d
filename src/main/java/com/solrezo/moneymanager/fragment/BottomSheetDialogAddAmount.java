/*
 * Bottom-sheet numeric keypad that builds an amount string in amountView. Each digit key calls
 * appendDigit, the dot key adds at most one decimal point, and backspace trims one character. Both
 * paths strip the commas from an integer-only amount and regroup it with DecimalFormat, while
 * amounts with a decimal point are edited as raw text. The currency label is read from the
 * "Currency" preference.
 */
package com.solrezo.moneymanager.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrezo.moneymanager.AdAdmob;
import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BottomSheetDialogAddAmount extends BottomSheetDialogFragment {
    public TextView amountView;
    public LinearLayout zeroLayout, oneLayout, twoLayout, threeLayout, fourLayout,
            fiveLayout, sixLayout, sevenLayout, eightLayout, nineLayout;
    public LinearLayout dotLayout, backspaceLayout;

    /**
     * Returns a bare instance with no argument Bundle.
     */
    public static BottomSheetDialogAddAmount getInstance() {
        return new BottomSheetDialogAddAmount();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.bottom_add_amount_board, null);
        new AdAdmob(getActivity(), AdAdmob.FULLSCREEN_ADS);

        mInit(contentView);
        Home.set_language(getActivity());
        Home.set_theme(getContext(), getActivity());
        return contentView;
    }

    @SuppressLint({"SetTextI18n", "NewApi"})
    private void mInit(View v) {
        zeroLayout = v.findViewById(R.id.ll_no_zero);
        oneLayout = v.findViewById(R.id.ll_no_one);
        twoLayout = v.findViewById(R.id.ll_no_two);
        threeLayout = v.findViewById(R.id.ll_no_three);
        fourLayout = v.findViewById(R.id.ll_no_four);
        fiveLayout = v.findViewById(R.id.ll_no_five);
        sixLayout = v.findViewById(R.id.ll_no_six);
        sevenLayout = v.findViewById(R.id.ll_no_seven);
        eightLayout = v.findViewById(R.id.ll_no_eight);
        nineLayout = v.findViewById(R.id.ll_no_nine);
        dotLayout = v.findViewById(R.id.ll_no_dot);
        backspaceLayout = v.findViewById(R.id.ll_backspace);

        // amountView is both the display and the only state. appendDigit and backspace read it
        // back, reformat it and rewrite it, and they expect it never to be empty.
        amountView = v.findViewById(R.id.tv_amount);
        TextView currency = v.findViewById(R.id.tvCountryCurrency);
        currency.setText(PreferenceUtils.getValue(getActivity(), "Currency"));

        // Removes the last character and then normalises. For example, "12,345" becomes "12,34",
        // commas are stripped to "1234", and it is shown as "1,234".
        backspaceLayout.setOnClickListener(view -> {
            String text = amountView.getText().toString();
            if (text.length() < 1) {
                return;
            }

            text = text.substring(0, text.length() - 1);
            // An emptied field falls back to "0", so appendDigit's charAt(0) always has a
            // character to read.
            if (text.length() < 1) {
                amountView.setText("0");
            } else if (!text.contains(".") && text.length() > 2) {
                // Grouped with commas in every language, since the dot is the decimal point here.
                DecimalFormat dF = new DecimalFormat("##,##,##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                // The last group in the pattern has three places, and DecimalFormat reuses that
                // interval, so grouping is every three digits with no fraction shown. This branch
                // is only reached when there is no dot.
                amountView.setText(dF.format(Double.parseDouble(text.replace(",", ""))));
            } else {
                amountView.setText(text);
            }
        });

        zeroLayout.setOnClickListener(view -> {
            appendDigit("0");
        });
        oneLayout.setOnClickListener(view -> {
            appendDigit("1");
        });
        twoLayout.setOnClickListener(view -> {
            appendDigit("2");
        });
        threeLayout.setOnClickListener(view -> {
            appendDigit("3");
        });
        fourLayout.setOnClickListener(view -> {
            appendDigit("4");
        });
        fiveLayout.setOnClickListener(view -> {
            appendDigit("5");
        });
        sixLayout.setOnClickListener(view -> {
            appendDigit("6");
        });
        sevenLayout.setOnClickListener(view -> {
            appendDigit("7");
        });
        eightLayout.setOnClickListener(view -> {
            appendDigit("8");
        });
        nineLayout.setOnClickListener(view -> {
            appendDigit("9");
        });
        // Blocks a second decimal point here, because appendDigit appends "." without checking.
        dotLayout.setOnClickListener(view -> {
            if (amountView.getText().toString().contains(".")) {
                return;
            }
            appendDigit(".");
        });
    }

    /**
     * Appends one key press to amountView and decides between replacing a lone zero, regrouping an
     * integer, or appending raw text.
     */
    public final void appendDigit(String c) {
        // The 12-character cap counts commas and the dot, and it is checked before the new
        // character is added and before regrouping.
        if (amountView.getText().length() == 12) {
            return;
        }

        String text = amountView.getText().toString();
        // charAt(0) needs non-empty text, and that holds only because backspace resets an empty
        // field to "0".
        String firstNumber = String.valueOf(text.charAt(0));

        // A dot is appended raw, so "0" becomes "0." rather than being replaced.
        if (c.equals(".")) {
            amountView.setText(amountView.getText().toString() + c);
            return;
        }

        // A lone "0" is replaced by the digit, so "0" plus "7" gives "7", not "07".
        if ((firstNumber.equals("0") && text.length() == 1) && !c.equals(".")) {
            amountView.setText(c);
        } else if (!text.contains(".") && amountView.length() > 2) {
            // amountView.length() is the length before appending. For example, "123" plus "4" is
            // stripped to 1234 and shown as "1,234".
            DecimalFormat dF = new DecimalFormat("##,##,##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            amountView.setText("" + dF.format(Double.parseDouble((text + c).replaceAll(",", ""))));
        } else {
            // Covers short integers ("12" plus "3" gives "123") and any digit after the decimal
            // point ("1,234.5" plus "6" gives "1,234.56", with the fraction left ungrouped).
            amountView.setText(amountView.getText().toString() + c);
        }
    }
}
