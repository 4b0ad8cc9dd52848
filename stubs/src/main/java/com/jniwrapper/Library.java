package com.jniwrapper;

/**
 * Stand-in for TeamDev JNIWrapper (commercial, not served): a native library. No native library is installed here, so it has no functions: getFunction throws NoSuchFunctionException and the callers report the engine as not available.
 */
public class Library
{
    private final String name;

    public Library(String name, byte callingConvention)
    {
        this.name = name;
    }

    public Function getFunction(String functionName) throws NoSuchFunctionException
    {
        throw new NoSuchFunctionException(functionName + " (library " + name + " is not installed)");
    }
}
