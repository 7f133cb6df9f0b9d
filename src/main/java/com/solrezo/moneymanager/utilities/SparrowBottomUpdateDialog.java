/*
 * Shows a bottom sheet for one category or account. The constructor builds and shows it at once,
 * filling in the icon, name and amount, and for expense and income it also shows this month's
 * share from DbHelper. The delete icon asks for confirmation, deletes the category through
 * DbHelper and then calls the expense or income listener. The edit icon opens AddNew with the
 * item's data. The sheet is already showing when the constructor returns, so callers set the
 * listeners afterwards; this works because the listeners are only read when the user confirms a
 * delete.
 */
package com.solrezo.moneymanager.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.solrezo.moneymanager.AddNew;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.data.DbHelper;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;

public class SparrowBottomUpdateDialog {


    private Context mCtx;
    private DbHelper db;
    private BottomSheetDialog mBottomSheetDialog;
    private OnSparrowDialogDeleteExp mDialogDeleteExp;
    private OnSparrowDialogDeleteInc mDialogDeleteInc;
    /**
     * Position of the item in the caller's list, passed unchanged to AddNew as the "Position"
     * extra.
     */
    private int iIndex;
    /**
     * Starts false and is only set true when the delete icon is tapped, so it is still false when
     * the sheet's outside-touch setting is applied.
     */
    private boolean isUpdateMode;

    public interface OnSparrowDialogDeleteExp {
        /**
         * Called after an expense category is deleted, with zeros, nulls and Utils.DOUBLE_EPSILON
         * as arguments, so it only signals that the delete happened.
         */
        public void finish(int Id, int TypeId, int Quantity, Double price, String name, String amount);
    }

    public interface OnSparrowDialogDeleteInc {
        public void finish(int Id, int TypeId, int Quantity, Double price, String name, String amount);
    }

    /**
     * Builds and shows the sheet right away. id becomes the typeId used for the percentage lookup,
     * the delete and the AddNew extras, and mode selects expense, income or account handling.
     */
    public SparrowBottomUpdateDialog(Context mCtx, byte[] mImageIcon, String name, int color, Double amount, int id, int mode, int index) {
        this.mCtx = mCtx;
        this.iIndex = index;
        db = new DbHelper(mCtx);
        mShowUpdateExpenseDialog(mImageIcon, name, color, amount, id, mode);
    }

    @SuppressLint("SetTextI18n")
    private void mShowUpdateExpenseDialog(byte[] mIcon, String name, int color, Double amount, int typeId, int mode) {
        mBottomSheetDialog = new BottomSheetDialog(mCtx);
        mBottomSheetDialog.setCancelable(true);
        // isUpdateMode is false at this point, so a touch outside does not close the sheet, while
        // back still cancels it through setCancelable(true).
        mBottomSheetDialog.setCanceledOnTouchOutside(isUpdateMode);

        View sheetView = LayoutInflater.from(mCtx).inflate(R.layout.bottom_update_category, null);
        ImageView ivIcon = (ImageView) sheetView.findViewById(R.id.ivIcon);
        ImageView ivEdit = (ImageView) sheetView.findViewById(R.id.iv_edit_category);
        ImageView ivDelete = (ImageView) sheetView.findViewById(R.id.iv_delete_category);
        TextView tvTitle = (TextView) sheetView.findViewById(R.id.tv_category);
        TextView tvName = (TextView) sheetView.findViewById(R.id.tvName);
        TextView tvAmount = (TextView) sheetView.findViewById(R.id.tvAmount);
        TextView tvPercentage = (TextView) sheetView.findViewById(R.id.tvPercentage);
        LinearLayout llBackground = (LinearLayout) sheetView.findViewById(R.id.ll_background);
        LinearLayout llDelete = (LinearLayout) sheetView.findViewById(R.id.llDelete);
        RoundCornerProgressBar progressBar = (RoundCornerProgressBar) sheetView.findViewById(R.id.progress_1);

        TextView tvCountryCurrency = (TextView) sheetView.findViewById(R.id.tvCountryCurrency);
        tvCountryCurrency.setText(PreferenceUtils.getValue(mCtx, Tags.CURRENCY));


        if (mode == Tags.MODE_EXPENSE) {
            tvTitle.setText("Expense");
            // Share of this category within the month and year saved in preferences; the int is
            // used both as progress and as text, e.g. 42 gives "42%".
            int percentage = db.getUpdateCategoryPercentage(PreferenceUtils.getValue(mCtx, Tags.KEY_MONTH), PreferenceUtils.getValue(mCtx, Tags.KEY_YEAR), Tags.MODE_EXPENSE, typeId);
            progressBar.setProgress(percentage);
            tvPercentage.setText(percentage + "%");
        } else if (mode == Tags.MODE_INCOME) {
            tvTitle.setText("Income");
            int percentage = db.getUpdateCategoryPercentage(PreferenceUtils.getValue(mCtx, Tags.KEY_MONTH), PreferenceUtils.getValue(mCtx, Tags.KEY_YEAR), Tags.MODE_INCOME, typeId);
            progressBar.setProgress(percentage);
            tvPercentage.setText(percentage + "%");
        } else if (mode == Tags.MODE_ACCOUNT) {
            tvTitle.setText(mCtx.getResources().getString(R.string.account));
            // Accounts get no delete row, progress bar or percentage. For any other mode value
            // none of the branches run and the title keeps its layout text.
            llDelete.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            tvPercentage.setVisibility(View.GONE);
        }
        // Masking drops the alpha byte, so the parsed colour is fully opaque, e.g. 0x803366CC
        // becomes "#3366CC".
        String hex_color = String.format("#%06X", (0xFFFFFF & color));
        ivIcon.setImageBitmap(new GetImage().convertToBitmap(mIcon));
        ivIcon.setColorFilter(Color.parseColor(hex_color), PorterDuff.Mode.SRC_IN);
        llBackground.setBackgroundColor(Color.parseColor(hex_color));
        // The same Drawable object becomes the background of both the edit and delete icons,
        // tinted with MULTIPLY by the category colour.
        Drawable d = mCtx.getResources().getDrawable(R.drawable.background_circle_small);
        d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hex_color), PorterDuff.Mode.MULTIPLY));
        ivEdit.setBackground(d);
        ivDelete.setBackground(d);
        tvName.setText(name + "");
        // The amount goes through its string form, has commas stripped and is parsed back to
        // double before formatting. DecimalFormat groups by the last interval (three digits) and
        // keeps up to two decimals, so 1234567.5 shows as 1,234,567.5 in an English locale.
        tvAmount.setText(new DecimalFormat("##,##,##0.##").format(Double.parseDouble(amount.toString().replace(",", ""))) + "");
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records that a delete was started; the confirm handler checks this flag.
                isUpdateMode = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                builder.setMessage(mCtx.getResources().getString(R.string.delete_category));
                builder.setPositiveButton(mCtx.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Always true here, because the delete tap set it before this
                                // confirmation dialog was built.
                                if (isUpdateMode) {
                                    if (mode == Tags.MODE_EXPENSE) {
                                        // The listener must already be set, or finish throws a
                                        // NullPointerException.
                                        Log.d("YO", "" + db.deleteCategory(typeId, Tags.MODE_EXPENSE));
                                        mDialogDeleteExp.finish(0, 0, 0, Utils.DOUBLE_EPSILON, null, null);
                                    } else if (mode == Tags.MODE_INCOME) {
                                        Log.d("YO", "" + db.deleteCategory(typeId, Tags.MODE_INCOME));
                                        mDialogDeleteInc.finish(0, 0, 0, Utils.DOUBLE_EPSILON, null, null);
                                    }
                                }
                                // On Yes the sheet closes whatever the mode; on No only the
                                // confirmation closes and the sheet stays open.
                                mBottomSheetDialog.dismiss();
                            }
                        });
                builder.setNegativeButton(mCtx.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each mode adds the same extras and differs only in the type code. A mode outside
                // the three starts AddNew with no extras, and the sheet is dismissed after
                // startActivity in every case.
                Intent i = new Intent(mCtx, AddNew.class);
                if (mode == Tags.MODE_EXPENSE) {
                    i.putExtra(Tags.TAG_TYPE, "EEC");
                    i.putExtra("Name", name);
                    i.putExtra("Icon", mIcon);
                    i.putExtra("Color", color);
                    i.putExtra("Position", iIndex);
                    i.putExtra("typeId", typeId);
                }
                if (mode == Tags.MODE_INCOME) {
                    i.putExtra(Tags.TAG_TYPE, "EIC");
                    i.putExtra("Name", name);
                    i.putExtra("Icon", mIcon);
                    i.putExtra("Color", color);
                    i.putExtra("Position", iIndex);
                    i.putExtra("typeId", typeId);
                }
                if (mode == Tags.MODE_ACCOUNT) {
                    i.putExtra(Tags.TAG_TYPE, "EAC");
                    i.putExtra("Name", name);
                    i.putExtra("Icon", mIcon);
                    i.putExtra("Color", color);
                    i.putExtra("Position", iIndex);
                    i.putExtra("typeId", typeId);
                }
                mCtx.startActivity(i);
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    /**
     * Replaces any earlier listener, since only one expense listener is kept.
     */
    public void setmDialogDeleteExp(OnSparrowDialogDeleteExp mDialogDeleteExp) {
        this.mDialogDeleteExp = mDialogDeleteExp;
    }

    public void setmDialogDeleteInc(OnSparrowDialogDeleteInc mDialogDeleteInc) {
        this.mDialogDeleteInc = mDialogDeleteInc;
    }

}
