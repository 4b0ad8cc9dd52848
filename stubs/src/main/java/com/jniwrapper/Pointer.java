package com.jniwrapper;

/**
 * Stand-in for TeamDev JNIWrapper (commercial, not served): a pointer to a value; null until a native function fills it.
 */
public class Pointer extends Parameter
{
    /** A null pointer argument. */
    public static class Void extends Pointer
    {
        public Void()
        {
            super(null);
        }
    }

    private Parameter referent;

    public Pointer(Parameter referent)
    {
        this.referent = referent;
    }

    public boolean isNull()
    {
        return referent == null;
    }
}
