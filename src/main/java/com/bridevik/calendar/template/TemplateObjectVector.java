package com.bridevik.calendar.template;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * The objects of one page, back to front; also the clipboard form of a multiple selection.
 */
public class TemplateObjectVector extends Vector implements Transferable
{
    public static final DataFlavor kFlavor = new DataFlavor(TemplateObjectVector.class, "TemplateObjectVector");

    public TemplateObjectVector(int initialCapacity, int capacityIncrement)
    {
        super(initialCapacity, capacityIncrement);
    }

    /** A copy holding the same objects. */
    public TemplateObjectVector duplicate()
    {
        TemplateObjectVector v = new TemplateObjectVector(size() + 5, 5);
        v.addAll(this);
        return v;
    }

    /** A copy holding clones of the objects. */
    public TemplateObjectVector deepCopy()
    {
        TemplateObjectVector v = new TemplateObjectVector(size() + 5, 5);
        for (int i = 0; i < size(); i++)
            v.add(((TemplateObject) get(i)).clone());
        return v;
    }

    /** The objects of one class id (1 graphic, 2 image, 3 text, 4 day grid, 5 mini month). */
    public Vector GetEllemnts(int classId)
    {
        Vector result = new Vector();
        for (int i = 0; i < size(); i++)
            if (((TemplateObject) get(i)).GetClassID() == classId)
                result.add(get(i));
        return result;
    }

    public void MoveElemnt(int from, int to)
    {
        if (from < 0 || from >= size())
            return;
        Object o = remove(from);
        insertElementAt(o, Math.max(0, Math.min(size(), to)));
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return new DataFlavor[] {kFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return kFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
        if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
        return this;
    }
}
