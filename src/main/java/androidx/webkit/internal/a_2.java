package androidx.webkit.internal;

import android.app.job.JobInfo;
import android.net.Uri;

import java.util.StringJoiner;

/**
 * Helpers that create JobInfo content triggers and StringJoiners.
 */

public abstract class a_2
{
    /**
     * Create a new TriggerContentUri for the given uri and flags.
     */
    public static JobInfo.TriggerContentUri c (final Uri uri, int flags)
    {
        // Flags are 0 or JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS.
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    /**
     * Return a new instance of StringJoiner.
     */
    public static StringJoiner i()
    {
        // Each added string is joined with ", " inside the prefix and suffix. With "x" and "y"
        // added this gives "(one of: x, y)"; with none it gives "(one of: )".
        return new StringJoiner(", ", "(one of: ", ")");
    }

    /**
     * This method does nothing
     */
    public static void j()
    {

    }

    /**
     * Set the delay after a content change in the JobInfo builder.
     */
    public static void k(JobInfo.Builder builder, long triggerContentUpdateDelay)
    {
        // The delay is in milliseconds.
        builder.setTriggerContentUpdateDelay(triggerContentUpdateDelay);
    }

    /**
     * Add a new TriggerContentUri to this job.
     */
    public static void l(JobInfo.Builder builder, final JobInfo.TriggerContentUri uri)
    {
        builder.addTriggerContentUri(uri);
    }

    /**
     * Add a string to the given StringJoiner
     */
    public static void  r(StringJoiner joiner, String  errorString)
    {
        joiner.add(errorString);
    }

    /**
     * Return a new instance of StringJoiner.
     */
    public static StringJoiner y()
    {
        // With "x" and "y" added this gives " conversion category (one of: x, y)". The leading
        // space lets it follow other text directly.
        return new StringJoiner(", ", " conversion category (one of: ", ")");
    }

    /**
     * This method sets the max delay after content change in the JobInfo builder
     */
    public static void z(JobInfo.Builder builder, long triggerContentMaxDelay)
    {
        // The maximum delay is in milliseconds.
        builder.setTriggerContentMaxDelay(triggerContentMaxDelay);
    }
}
