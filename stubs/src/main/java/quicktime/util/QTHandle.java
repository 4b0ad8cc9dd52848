package quicktime.util;

import quicktime.QTException;

/**
 * Stand-in for Apple QuickTime for Java (QTJava, Mac only, not on this machine): a block of memory QuickTime writes into.
 */
public class QTHandle
{
    public QTHandle() throws QTException
    {
        throw new QTException("QuickTime is not available");
    }

    public byte[] getBytes()
    {
        return new byte[0];
    }

    public void disposeQTObject()
    {
    }
}
