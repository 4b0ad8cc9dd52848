package com.jniwrapper;

/**
 * Stand-in for TeamDev JNIWrapper (commercial, not served): a signed 8-bit integer.
 */
public class Int8 extends Parameter
{
    private byte value;

    public Int8()
    {
    }

    public Int8(byte value)
    {
        this.value = value;
    }
}
