/*
 * A view that draws nothing and is used as a spacer: its width is all the width it is offered, and
 * its height is the top window inset it was last given. The layout-fullscreen flag lets the inset
 * reach it, so onApplyWindowInsets sets the height that onMeasure reports.
 */
package com.solrezo.moneymanager.sparrow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

public class StatusBarView extends View {

    private int mStatusBarHeight;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        mStatusBarHeight = insets.getSystemWindowInsetTop();
        // The returned copy has its system window insets marked consumed, so the system window
        // inset values are used up here and do not reach other views.
        return insets.consumeSystemWindowInsets();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Full available width, height of the status bar inset
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mStatusBarHeight);
    }
}
