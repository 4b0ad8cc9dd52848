package com.bridevik.utils.imaging.ImageOps.RedEyeReduction;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;

/**
 * The image structure of the red-eye engine: size, pixel planes and whether it is corrected in place.
 */
public class RE_IMAGE extends Parameter
{
    public long m_width;
    public long m_height;
    public Pointer m_planes;
    public boolean m_correct;
    public boolean m_correctionParameters;
    public PrimitiveArray m_planesData = new PrimitiveArray(new byte[0], byte.class);

    public void ParamsInit(long width, long height, Pointer planes, boolean correct)
    {
        m_width = width;
        m_height = height;
        m_planes = planes;
        m_correct = correct;
    }

    public void SetCorrectionParameters()
    {
        m_correctionParameters = true;
    }
}
