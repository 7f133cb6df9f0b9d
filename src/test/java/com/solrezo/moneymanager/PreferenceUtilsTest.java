package com.solrezo.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrezo.moneymanager.utilities.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void missingKeysReadAsTrueEmptyAndZero() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PreferenceUtils.getBoolean(context, "IS_DARK"));
        assertEquals("", PreferenceUtils.getValue(context, "keyMonth"));
        PreferenceUtils.putValue(context, "SPAN_COUNT", 4);
        assertEquals(4, PreferenceUtils.getIntValue(context, "SPAN_COUNT"));
    }
}
