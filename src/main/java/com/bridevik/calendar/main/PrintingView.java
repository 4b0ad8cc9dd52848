package com.bridevik.calendar.main;

import com.bridevik.output.DLPrintable;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * What prints and renders the pages of a calendar or card.
 */
public interface PrintingView extends DLPrintable
{
    /** A view of the same project for printing or rendering apart from the editor. */
    PrintingView makeCopy();

    /** A page drawn to fit a size; withBackground paints the page white first. */
    ImageIcon getAsIcon(Dimension size, int page, boolean withBackground);
}
