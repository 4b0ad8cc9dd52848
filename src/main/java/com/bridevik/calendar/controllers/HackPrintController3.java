package com.bridevik.calendar.controllers;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.output.printControlers.LocalPrinting;

import java.awt.Component;

/**
 * Prints a calendar or card on a printer of this computer.
 */
public class HackPrintController3 extends LocalPrinting
{
    public HackPrintController3(Component parent, BaseWindow window, PrintingView view, boolean hasLicense)
    {
        super(parent, window.GetFrame(), view, hasLicense);
    }
}
