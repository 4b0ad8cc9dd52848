package com.bridevik.utils.imaging.ImageOps.RedEyeReduction;

import com.jniwrapper.Parameter;

/**
 * One red-eye region found by the engine.
 */
public class RE_REGION extends Parameter
{
}
