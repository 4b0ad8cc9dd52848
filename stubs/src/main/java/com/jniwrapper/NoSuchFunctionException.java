package com.jniwrapper;

/**
 * Stand-in for TeamDev JNIWrapper (commercial, not served): a native call failed.
 */
public class NoSuchFunctionException extends JNIWrapperException
{
    public NoSuchFunctionException(String message)
    {
        super(message);
    }
}
