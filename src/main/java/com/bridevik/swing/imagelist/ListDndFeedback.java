package com.bridevik.swing.imagelist;

import javax.swing.JList;

/**
 * The drop marker an image list shows while something is dragged over it.
 */
public class ListDndFeedback
{
    private static JList fList = null;
    private static int fIndex = -1;

    public static boolean isFeedbackAt(JList list, int index)
    {
        return list == fList && index == fIndex;
    }

    /** Removes the marker (the drag ended or left the list). */
    public static void endFeedback()
    {
        JList list = fList;
        fList = null;
        fIndex = -1;
        if (list != null)
            list.repaint();
    }
}
