package com.bridevik.imaging.adapter2;

import com.dordefen.shared.porting.PortingLite;
import com.bridevik.imaging.ImagingAdapter2;
import com.bridevik.imaging.macstubs.MacImagingAdapter2Vic;
import com.bridevik.imaging.winstubs.WindowsImagingAdapter2Vic;

/**
 * Base of the adapters over the VIC image library; factoryMethod picks the platform's one.
 */
public abstract class ImagingAdapter2Vic extends ImagingAdapter2
{
    public static ImagingAdapter2Vic factoryMethod()
    {
        if (PortingLite.getPlatform() == PortingLite.kWindows)
            return new WindowsImagingAdapter2Vic();
        if (PortingLite.getPlatform() == PortingLite.kMac)
            return new MacImagingAdapter2Vic();
        return null;
    }
}
