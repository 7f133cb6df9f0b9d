/*
 * Adapts view touch events to one of five fragment dropdown handlers, chosen by caseIndex.
 * Whatever boolean the chosen handler returns becomes the onTouch result.
 */
package com.solrezo.moneymanager.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

public final class FragmentTouchListener implements View.OnTouchListener {
    public final int caseIndex;

    /**
     * Holds an AutoCompleteTextView for cases 0–3, handed to a static handler, but the
     * SummaryFragment itself for any other index.
     */
    public final Object target;

    public FragmentTouchListener(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Android treats a true result as the event being consumed. The listener therefore lets
        // each handler decide whether the view still gets its default touch handling.
        return switch (caseIndex){
            case 0 -> HomeFragment.handleDropdownTouch((AutoCompleteTextView) target, view, motionEvent);
            case 1 -> HomeFragmentExpense.onDropdownTouched((AutoCompleteTextView) target, view, motionEvent);
            case 2 -> HomeFragmentIncome.showDropdown((AutoCompleteTextView) target, view, motionEvent);
            case 3 -> TransactionsFragment.onDropdownTouch((AutoCompleteTextView) target, view, motionEvent);
            default -> ((SummaryFragment) target).onDropdownTouched(view, motionEvent);
        };
    }
}
