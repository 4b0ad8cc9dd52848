package quicktime;

/**
 * Stand-in for Apple QuickTime for Java (QTJava, Mac only, not on this machine): QuickTime is not available.
 */
public class QTException extends Exception
{
    public QTException(String message)
    {
        super(message);
    }
}
