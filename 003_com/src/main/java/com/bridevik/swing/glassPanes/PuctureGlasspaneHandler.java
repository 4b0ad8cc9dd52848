package com.bridevik.swing.glassPanes;

import java.awt.Point;
import java.io.File;

/**
 * A view that shows what is dragged over it (a picture glass pane) and help over pictures.
 */
public interface PuctureGlasspaneHandler
{
    /** Shows the thumbnail of a dragged object (file, Thumbnailable or image). */
    public void showPictureGlassPane(Object o);

    public void updatePictureGlassPane(Point location);

    public void updatePictureGlassPane(Point[] locations);

    public void hidePictureGlassPane();

    public void showHelpGlassPane(File file);

    public void hideelpGlassPane();
}
