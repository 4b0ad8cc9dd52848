package vic;

/**
 * Stand-in for the Catenary VIC image library's refvar (a commercial Windows DLL, not on this machine).
 * A value returned by reference (a native buffer handle).
 */
public class refvar
{
    public int value;
}
