/*
 * Static seed values kept as parallel arrays: eight expense categories, one income category, three
 * transaction type labels and two accounts. Within each group, entries at the same index describe
 * one item, so its name, color, icon file and id must stay aligned. The class only holds
 * constants, so any code that pairs these arrays by index relies on the arrays in a group having
 * equal lengths.
 */
package com.solrezo.moneymanager.data;

import com.github.mikephil.charting.utils.Utils;

class DefaultData {
    //Initialize default categories
    public static final String[] categoryNames = {
            "Health", "Medical", "Transport", "Restaurant",
            "Shopping", "Leisure", "Gift", "Fuel"};
    /**
     * Plain hex RGB values; index i colors categoryNames[i], so 0xF44336 goes with "Health".
     */
    public static final int[] categoryColors = {
            0xF44336, 0x9C27B0, 0x3f51b5, 0x03A9F4,
            0x009688, 0x8BC34A, 0xFFEB3B, 0xFF9800
    };
    public static final String[] categoryIcons = {
            "health.png", "medical.png", "taxi.png", "restaurant.png",
            "shopping.png", "movies.png", "gift.png", "gas_station.png"};

    public static final int[] categoryIds = {1, 2, 3, 4, 5, 6, 7, 8};

    //Initialize default income categories
    public static final String[] incomeCategoryNames = {
            "Salary"};
    public static final int[] incomeCategoryColors = {
            0x673AB7};
    public static final String[] incomeCategoryIcons = {
            "salary.png"};

    public static final int[] incomeCategoryIds = {1};

    //Initialize default transaction types
    public static final String[] transactionTypes = {
            "Expense", "Income", "Transfer"
    };

    //Initialize default account information
    public static final String[] accountNames = {"Cash", "Card"};
    /**
     * Starting balances use the charting library's Utils.DOUBLE_EPSILON, a near-zero value, rather
     * than a literal 0.0.
     */
    public static final Double[] accountAmounts = {
            Utils.DOUBLE_EPSILON, Utils.DOUBLE_EPSILON
    };
    public static final int[] accountColors = {
            0xFFC107, 0x673AB7};
    public static final String[] accountIcons = {
            "cash.png", "card.png"};

}
