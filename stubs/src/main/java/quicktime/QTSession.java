package quicktime;

/**
 * Stand-in for Apple QuickTime for Java (QTJava, Mac only, not on this machine): opening a session fails, so the QuickTime adapter declines.
 */
public class QTSession
{
    public static void open() throws QTException
    {
        throw new QTException("QuickTime is not available");
    }

    public static void close()
    {
    }
}
