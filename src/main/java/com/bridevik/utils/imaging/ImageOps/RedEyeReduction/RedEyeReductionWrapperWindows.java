package com.bridevik.utils.imaging.ImageOps.RedEyeReduction;

/**
 * The red-eye engine on Windows (RedEye32/RedEye64 library, chosen by the base class).
 */
public class RedEyeReductionWrapperWindows extends RedEyeReductionWrapper
{
    public RedEyeReductionWrapperWindows() throws RedEyeReductionException
    {
        super();
    }
}
