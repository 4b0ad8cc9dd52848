package com.sun.jimi.core;

/**
 * Stand-in for Jimi's exception (see Jimi): reading or writing an image failed.
 */
public class JimiException extends Exception
{
    public JimiException(String message)
    {
        super(message);
    }
}
