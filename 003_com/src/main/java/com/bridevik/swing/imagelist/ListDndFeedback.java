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
}
