package android.support.v4.media;

/**
 * Helper that starts a StringBuilder.
 */

public abstract class a_2
{
    /**
     * Return a new StringBuilder that already holds the given string.
     */
    public static StringBuilder t(String s)
    {
        return new StringBuilder().append(s);
    }
}
