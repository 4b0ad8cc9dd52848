package com.bridevik.imaging.adapter2;

import com.dordefen.shared.porting.PortingLite;
import com.bridevik.imaging.ImagingAdapter2;
import com.bridevik.imaging.macstubs.MacImagingAdapter2MyQT2;
import com.bridevik.imaging.winstubs.WindowsImagingAdapter2MyQT2;

/**
 * Base of the adapters over the native MyQT library (Mac); factoryMethod picks the platform's one.
 */
public abstract class ImagingAdapter2MyQT2 extends ImagingAdapter2
{
    public static ImagingAdapter2MyQT2 factoryMethod()
    {
        if (PortingLite.getPlatform() == PortingLite.kWindows)
            return new WindowsImagingAdapter2MyQT2();
        if (PortingLite.getPlatform() == PortingLite.kMac)
            return new MacImagingAdapter2MyQT2();
        return null;
    }
}
