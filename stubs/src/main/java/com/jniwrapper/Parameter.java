package com.jniwrapper;

/**
 * Stand-in for TeamDev JNIWrapper (commercial, not served): a value passed to or returned from a native function.
 */
public abstract class Parameter
{
}
