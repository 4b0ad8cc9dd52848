package com.jniwrapper;

/**
 * Stand-in for TeamDev JNIWrapper (commercial, not served): a native call failed.
 */
public class JNIWrapperException extends Exception
{
    public JNIWrapperException(String message)
    {
        super(message);
    }
}
