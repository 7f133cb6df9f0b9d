/*
 * Holds the app's shared constants: string keys for values read through PreferenceUtils (such as
 * the month, year and currency the update dialog uses), intent extra keys, int modes that select
 * expense, income, transfer or account behaviour, and request codes. All are static final with
 * constant initializers, so callers inline their values at compile time.
 */
package com.solrezo.moneymanager.utilities;

public class Tags {

    /**
     * Read together with KEY_YEAR to choose the month whose category percentages the update dialog
     * shows.
     */
    public static final String KEY_MONTH = "keyMonth";
    public static final String KEY_YEAR = "keyYear";

    public static final String KEY_MONTH_START = "keyMonthStart";
    public static final String KEY_YEAR_START = "keyYearStart";

    public static final String KEY_MONTH_END = "keyMonthEnd";
    public static final String KEY_YEAR_END = "keyYearEnd";

    public static final String KEY_DAY_START = "keyDayStart";
    public static final String KEY_DAY_END = "keyDayEnd";

    public static final String KEY_DATE_FILTER_TYPE = "Monthly";

    public static final String KEY_CATEGORIES_SAVED = "SavedCategories";
    public static final String KEY_SUMMARY_CATEGORIES_SAVED = "SavedSummaryCategories";
    public static final String KEY_EXPENSE_CATEGORIES_SAVED = "SavedExpenseCategories";
    public static final String KEY_INCOME_CATEGORIES_SAVED = "SavedIncomeCategories";
    public static final String KEY_WALLET_CATEGORIES_SAVED = "SavedWalletCategories";
    public static final String IS_APP_LOCK = "IS_APP_LOCK";

    public static final String IS_DEFAULT_COLOR = "IS_DEFAULT_COLOR";
    public static final String IS_AUTO_THEME = "IS_AUTO_THEME";
    public static final String IS_DEFAULT_THEME = "IS_DEFAULT_THEME";
    public static final String IS_DEFAULT_LANG = "IS_DEFAULT_LANG";
    public static final String KEY_HIDE_BALANCE = "hideBalance";
    public static final String SET_NOTIFICATION = "SetNotifNow";
    public static final String SHOW_CHARTS = "ShowCharts";

    public static final int DEFAULT_ID = 9999;
    /** Mode values are compared with == throughout. */
    public static final int MODE_EXPENSE = 1;
    public static final int MODE_INCOME = 2;
    public static final int MODE_TRANSFER = 3;
    /**
     * For this mode the update dialog hides delete, progress and percentage, and sends type code
     * "EAC" to AddNew.
     */
    public static final int MODE_ACCOUNT = 4;

    public static final String CURRENCY = "Currency";
    public static final String CURRENCY_NAME = "CURRENCY_NAME";
    /**
     * Intent extra key under which the update dialog passes its type code to AddNew.
     */
    public static final String TAG_TYPE = "type";
    public static final String SPAN_COUNT = "SPAN_COUNT";
    public static final String IS_EXPENSE = "IS_EXPENSE";

    public static final int REQUEST_CODE_ADD_EXPENSE = 101;
    public static final int REQUEST_CODE_ADD_INCOME = 102;
    public static final int REQUEST_CODE_ADD_ACCOUNT = 103;

}
