/*
 * Declares callbacks for moving, dismissing, selecting and clearing rows; selection and clearing
 * take AdapterExpenseType's holder type.
 */
package com.solrezo.moneymanager.adapter;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onRowMoved(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onRowSelected(AdapterExpenseType.MyViewHolder viewHolder);

    void onRowClear(AdapterExpenseType.MyViewHolder viewHolder);

}
