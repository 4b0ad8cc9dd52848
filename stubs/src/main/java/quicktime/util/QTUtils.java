package quicktime.util;

/**
 * Stand-in for Apple QuickTime for Java (QTJava, Mac only, not on this machine): utilities.
 */
public class QTUtils
{
    public static void reclaimMemory()
    {
    }
}
