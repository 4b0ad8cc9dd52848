package com.bridevik.utils.imaging.ImageOps.RedEyeReduction;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

/**
 * The list of red-eye regions the engine fills.
 */
public class RE_LIST extends Parameter
{
    public Pointer m_self;

    public void ReListInit(Pointer self)
    {
        m_self = self;
    }
}
