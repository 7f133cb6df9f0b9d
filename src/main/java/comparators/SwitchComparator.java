package comparators;

import androidx.constraintlayout.core.utils.GridCore;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.internal.firebase.inappmessaging.v1.CampaignProto;

import java.io.File;
import java.util.Comparator;

/**
 *  SwitchComparator.java contains comparisons for various classes
 */

public final class SwitchComparator implements Comparator {
    public final int mClassType;

    @Override
    public final int compare(Object a1, Object a2) {
        // mClassType fixes the element type: 0 takes Strings, 1 Doubles, 2 ThickContent, and 3 or
        // any other value Files. Elements of another type throw ClassCastException.
        switch (mClassType) {
            case 0:
                return GridCore.d((String) a1, (String) a2);
            case 1:
                // Double.compareTo orders NaN above every number and -0.0 below 0.0.
                return ((Double) a1).compareTo((Double) a2);
            case 2:
                return InAppMessageStreamManager.u((CampaignProto.ThickContent) a1, (CampaignProto.ThickContent) a2);
            case 3:
                return CrashlyticsReportPersistence.d((File) a1, (File) a2);
            default:
                return CrashlyticsReportPersistence.c((File) a1, (File) a2);
        }
    }

    /**
     * Base constructor
     * @param i : which comparison to use
     */
    public SwitchComparator(int i) {
        this.mClassType = i;
    }
}
