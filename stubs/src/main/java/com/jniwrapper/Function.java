package com.jniwrapper;

/**
 * Stand-in for TeamDev JNIWrapper (commercial, not served): a function of a native library (never obtained here, see Library).
 */
public class Function
{
    private Function()
    {
    }

    public void invoke(Parameter returnValue, Parameter[] parameters) throws FunctionExecutionException
    {
        throw new FunctionExecutionException("native library not installed");
    }
}
