package com.bridevik.utils.imaging.ImageOps.RedEyeReduction;

/**
 * A failure of the red-eye engine; it counts as an error once a message is set.
 */
public class RedEyeReductionException extends Exception
{
    private String fReason = null;

    public RedEyeReductionException()
    {
        super();
    }

    public RedEyeReductionException(String reason)
    {
        super(reason);
        fReason = reason;
    }

    public boolean IsErr()
    {
        return fReason != null;
    }

    public String GetReason()
    {
        return fReason;
    }

    public void SetErrMsg(String reason)
    {
        fReason = reason;
    }

    public String getMessage()
    {
        return (fReason != null) ? fReason : super.getMessage();
    }
}
