/*
 * Package-private holder of six empty nested classes, each extending BaseColumns, so each one
 * exposes only the inherited _ID and _COUNT column-name constants.
 */
package com.solrezo.moneymanager.data;

import android.provider.BaseColumns;

class DataContract {

    public static final class ColumnsCurrenciesMaster implements BaseColumns {
    }

    public static final class ColumnsAccount implements BaseColumns {
    }

    public static final class ColumnsExpenseTypeMaster implements BaseColumns {
    }

    public static final class ColumnsIncomeTypeMaster implements BaseColumns {
    }

    public static final class ColumnsModeMaster implements BaseColumns {
    }

    public static final class ColumnsTransactions implements BaseColumns {
    }
}
