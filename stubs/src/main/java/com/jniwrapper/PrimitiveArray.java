package com.jniwrapper;

/**
 * Stand-in for TeamDev JNIWrapper (commercial, not served): an array of primitive values (here bytes).
 */
public class PrimitiveArray extends Parameter
{
    private final byte[] data;

    public PrimitiveArray(byte[] data, Class elementType)
    {
        this.data = data;
    }

    public byte[] getData()
    {
        return data;
    }
}
