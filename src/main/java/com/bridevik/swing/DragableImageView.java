/*
 * An image view that is both a drag source and a drop target. A drag carries the view itself as a
 * JVM-local object reference, with a half-transparent copy of its painting as the drag image.
 * Dropping another view swaps file and rotation between the two views. Dropping files loads a
 * single file, or fires the kImageListDropped property change with a Vector of the files when
 * several arrive. Every constructor runs setUp, which registers the drop target and the gesture
 * recognizer.
 */
package com.bridevik.swing;

import com.dordefen.shared.util.Debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("serial")
public class DragableImageView extends ImageView implements Transferable
{
    /**
     * Property name fired with this view as the old value and the dropped files as the new value.
     */
    public final static String kImageListDropped = "ImageListDropped";

    //------------------------------------------------------------------------
    private DragSource dragSource;
    private DragGestureListener dgListener;
    private DragSourceListener dsListener;

    /**
     * Aliases of this for the anonymous listeners, where this names the listener itself.
     */
    private Transferable transferable = this;

    private DragableImageView imageView = this;

    /**
     * Set when a drag starts: the pointer's offset from the view's position, the ghost image and
     * the view's bounds.
     */
    Point dragPointOffset;
    BufferedImage tempDragImage = null;
    Rectangle dragStartRect = null;

    //------------------------------------------------------------------------

    public DragableImageView()
    {
        super();
        setUp();
    }

    public DragableImageView(Dimension size)
    {
        super(size);
        setUp();
    }

    public DragableImageView(Dimension size, File f, BufferedImage image, int rotation)
    {
        super(size, f, image, rotation);
        setUp();
    }

    public DragableImageView(Dimension size, File f)
    {
        super(size, f);
        setUp();
    }

    public DragableImageView(File f)
    {
        super(f);
        setUp();
    }

    //------------------------------------------------------------------------
    private void setUp()
    {
        // The DropTarget attaches itself to this component, with ACTION_COPY as its default
        // action.
        new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetListener()
        {
            public void dragEnter(DropTargetDragEvent evt)
            {
            }

            public void dragOver(DropTargetDragEvent evt)
            {
                // while dragging over, allow either a copy or a move
                evt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
            }

            public void dragExit(DropTargetEvent evt)
            {
            }

            public void dropActionChanged(DropTargetDragEvent evt)
            {
            }

            public void drop(DropTargetDropEvent evt)
            {
                dropAction(evt);
            }
        }); // DnD Target

        dragSource = DragSource.getDefaultDragSource();

        dgListener = new DragGestureListener()
        {
            public void dragGestureRecognized(DragGestureEvent dge)
            {
                // The ghost image is built fresh for each drag from the current painting.
                tempDragImage = getGohstImage();
                Point ptDragOrigin = dge.getDragOrigin();
                dragStartRect = imageView.getBounds();
                // Offset of the drag origin from the view's x and y; for example, origin (30,40)
                // with bounds at (10,10) gives (20,30).
                dragPointOffset = new Point(ptDragOrigin.x - dragStartRect.x, ptDragOrigin.y - dragStartRect.y);

                // start dragging: set up an image so we can see the target
                // you are dragging.

                dragSource.startDrag(dge, null, tempDragImage, new Point(5, 5), transferable, dsListener);

            } // DragGestureRecognized
        };

        // dsListener is assigned after dgListener is built, but before the recognizer is created
        // at the end of setUp; dgListener reads the field only when a drag starts, so the value it
        // passes is never null.
        dsListener = new DragSourceListener()
        {

            public void dragDropEnd(DragSourceDropEvent dsde)
            {

            }

            public void dragEnter(DragSourceDragEvent dsde)
            {
            }

            public void dragExit(DragSourceEvent dse)
            {

            }

            public void dragOver(DragSourceDragEvent dsde)
            {

            }

            public void dropActionChanged(DragSourceDragEvent dsde)
            {
            }
        }; // dsListener

        // this source setup applies to this component only

        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, dgListener);

    }

    //------------------------------------------------------------------------
    private final static Component getWindow(Component c)
    {
        // Climbs the parents recursively and returns the topmost one, or c itself when it has no
        // parent.
        if (c.getParent() == null)
            return c;
        else
            return getWindow(c.getParent());
    }

    //------------------------------------------------------------------------
    private void dropAction(DropTargetDropEvent evt)
    {
        // Any failure during the drop is logged and the drop is reported as failed.
        try
        {

            // when a drop comes in - accept it as a copy action
            evt.acceptDrop(DnDConstants.ACTION_COPY);

            // acceptDrop comes first because the transfer data is read only after the drop is
            // accepted.
            Transferable trans = evt.getTransferable();

            // A drag from another image view carries a reference to that
            // view itself; a drag from elsewhere carries a list of files.

            Object obj;
            if (trans.isDataFlavorSupported(new DataFlavor("application/x-java-jvm-local-objectref")))
            {
                obj = trans.getTransferData(DataFlavor.javaFileListFlavor);
            }
            else
            {
                obj = trans.getTransferData(DataFlavor.javaFileListFlavor);
            }

            // A view dragged within the same JVM arrives as the object itself, since
            // getTransferData returns the source view.
            if (obj instanceof com.bridevik.swing.DragableImageView)
            {
                // swap files and rotations between the two views
                File f = ((com.bridevik.swing.DragableImageView) obj).GetFile();
                // Both values of the other view are saved before it is overwritten. setFile then
                // sets the rotation before loading, so each view reloads its new file turned by
                // its new angle; dropping a view on itself sets the same values back.
                int r = ((com.bridevik.swing.DragableImageView) obj).getRotation();
                ((com.bridevik.swing.DragableImageView) obj).setFile(GetFile(), getRotation());
                setFile(f, r);
                evt.dropComplete(true);
            }
            else
            {
                if (obj instanceof List)
                {
                    // List of files dropped?
                    if (((List) obj).size() == 1)
                    {
                        // With one entry, only a File is loaded, and this view keeps its current
                        // rotation.
                        obj = ((List) obj).get(0);
                        if (obj instanceof File)
                        {
                            this.SetFile((File) obj);
                        }
                    }
                    else if (((List) obj).size() > 1)
                    {
                        // With several entries, non-File items are left out, and nothing fires if
                        // none remain.
                        Vector multiDropFileList = new Vector();
                        int s = ((List) obj).size();
                        for (int i = 0; i < s; i++)
                        {
                            Object f = ((List) obj).get(i);
                            if (f instanceof File)
                            {
                                multiDropFileList.add(f);
                            }
                        }

                        if (multiDropFileList.size() > 0)
                        {
                            // The old and new values differ, so listeners always receive the
                            // event, with the Vector as the new value.
                            firePropertyChange(DragableImageView.kImageListDropped, this, multiDropFileList);
                        }
                    }
                }

                // An empty list or any other data still completes the drop as successful.
                evt.dropComplete(true);
            }

        }
        catch (Throwable e)
        {
            // Catching Throwable means an error, including one from the other view's reload, ends
            // the drop as failed.
            Debug.debug(getClass().getName() + " drop", e);
            evt.dropComplete(false);
        }

    }

    //------------------------------------------------------------------------
    /*
     * Interface Transferable
     */

    public Object getTransferData(DataFlavor flavor)
    {
        return this; // a reference to this view is put into the transferable,
        // whatever flavor is asked for - there's no checking or cloning.

    }

    public DataFlavor[] getTransferDataFlavors()
    {
        DataFlavor[] flavors = null;
        // The only flavor is the local object reference. If building it throws, the array keeps a
        // null element, which isDataFlavorSupported then matches against nothing.
        try
        {
            flavors = new DataFlavor[1];
            flavors[0] = new DataFlavor("application/x-java-jvm-local-objectref");
        }
        catch (Exception e)
        {
        }

        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        boolean result = false;
        DataFlavor[] flavours = getTransferDataFlavors();
        if (flavours != null && flavours.length > 0)
        {
            // Supported only when the requested flavor equals that one flavor.
            result = flavor.equals(flavours[0]);
        }
        return result;
    }

    //------------------------------------------------------------------------

}
