package com.bridevik.calendar.main;

/**
 * The desktop of card editors: like the calendar's, without a spiral.
 */
public class CardsDesktop extends Desktop
{
    public CardsDesktop(BaseWindow theWindow, DrawingPane theCanvas)
    {
        super(theWindow, theCanvas);
    }
}
