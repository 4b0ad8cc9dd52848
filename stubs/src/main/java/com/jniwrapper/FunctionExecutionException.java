package com.jniwrapper;

/**
 * Stand-in for TeamDev JNIWrapper (commercial, not served): a native call failed.
 */
public class FunctionExecutionException extends JNIWrapperException
{
    public FunctionExecutionException(String message)
    {
        super(message);
    }
}
