package androidx.core.graphics;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solrezo.moneymanager.utilities.PreferenceUtils;

import java.text.DecimalFormat;

/**
 * Helpers that read int preferences, colour views and format amounts for a fragment.
 */

public abstract class a_2
{
    /**
     * Read the preference with the given key of the fragment's activity as an int.
     */
    public static int e(Fragment fragment, String key)
    {
        // "03" gives 3; an empty or missing value throws NumberFormatException.
        return Integer.parseInt(PreferenceUtils.getValue(fragment.getActivity(), key));
    }

    /**
     * Set the background of the layout to the given colour resource.
     */
    public static void w(Fragment fragment, int colorRes, LinearLayout layout)
    {
        layout.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), colorRes));
    }

    /**
     * Set the text colour of the TextView to the given colour resource.
     */
    public static void x(Fragment fragment, int colorRes, TextView textView)
    {
        textView.setTextColor(ContextCompat.getColor(fragment.requireContext(), colorRes));
    }

    /**
     * Show an amount string in the TextView, formatted with the given DecimalFormat.
     */
    public static void z(String value, String target, String replacement, DecimalFormat formatter, TextView textView)
    {
        // The target ("," here) is replaced first, because parseDouble rejects "1,234.5".
        textView.setText(formatter.format(Double.parseDouble(value.replace(target, replacement))));
    }
}
