package com.jniwrapper;

/**
 * Stand-in for TeamDev JNIWrapper (commercial, not served): a signed 32-bit integer.
 */
public class Int extends Parameter
{
    private long value;

    public Int(long value)
    {
        this.value = (int) value;
    }

    public long getValue()
    {
        return value;
    }
}
