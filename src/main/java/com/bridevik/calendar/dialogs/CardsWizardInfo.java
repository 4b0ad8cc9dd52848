package com.bridevik.calendar.dialogs;

import com.bridevik.calendar.cards.FrameInfo;

import java.util.List;

/**
 * What the cards wizard collected for a new card.
 */
public class CardsWizardInfo
{
    int fProductID;
    boolean fLandscape;
    FrameInfo fFrame;
    List fImageFiles;

    public int getProductID()
    {
        return fProductID;
    }

    public boolean isLandscape()
    {
        return fLandscape;
    }

    /** The design for the front, or null. */
    public FrameInfo getFrame()
    {
        return fFrame;
    }

    public List getImageFiles()
    {
        return fImageFiles;
    }
}
