package com.jniwrapper;

/**
 * Stand-in for TeamDev JNIWrapper (commercial, not served): an unsigned 32-bit integer.
 */
public class UInt32 extends Parameter
{
    private long value;

    public UInt32()
    {
    }

    public UInt32(long value)
    {
        this.value = value & 0xFFFFFFFFL;
    }

    public long getValue()
    {
        return value;
    }
}
