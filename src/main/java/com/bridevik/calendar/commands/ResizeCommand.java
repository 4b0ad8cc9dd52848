/*
 * Resizes one template object on the canvas as an undoable command. While the user drags,
 * mouseFeedback turns the mouse point into a new rectangle through CalculateSize, or grows the
 * current bounds toward a given width. In both cases it resizes only the drawable, with the grid
 * forced on and bleed shown. doIt then copies the drawable's bounds into the template object and
 * restores the grid state saved at construction. It may also move the object to another layer
 * through placeInLayer. Undo and redo reapply the saved old or new location and image location,
 * repaint the area the object left, and reverse or replay the layer move.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.calendar.GridDialog;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.ui.Drawabale;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Resize command class performs resize of template object
 * 
 */
public class ResizeCommand extends Command {
    DrawingPane fTheCanvas;

    TemplateObject fTheTemplateObject;

    Drawabale fTheDrawabale;

    /**
     * Object bounds taken at construction; undo restores them and redo repaints this area.
     */
    Rectangle fOldLocation;
    
    Rectangle fOldImageLocation;

    /**
     * Drawable bounds read in doIt after the drag; redo reapplies them.
     */
    Rectangle fNewLocation;
    
    Rectangle fNewImageLocation;

    int fResizeType;

    /**
     * Position of the object in fTov, or -1 when no list was given or the object is not in it;
     * every layer move needs this to be 0 or more.
     */
    int fOriginalLayer = -1;

    TemplateObjectVector fTov = null;

    /**
     * Target layer set through setMoveToBaclLayer; -1 disables the layer move, and placeInLayer
     * may replace the value with 1.
     */
    int fMoveToBaclLayer = -1;

    /**
     * Page whose day-info layer was raised, or -1 if none, so undo and redo know whether to
     * restore it.
     */
    int fDayLayerPage = -1;

    int fOldDayLayer;

    /**
     * Grid state read at construction; the feedback methods force the grid on, and doIt puts this
     * value back.
     */
    boolean gridStatus = false;

    /**
     * Width over height of the starting bounds, passed to ContainResize; the float division means
     * a zero height gives an infinite or NaN ratio rather than an exception.
     */
    float aspectRatio = 1;

    //~ Constructors ----------------------------------------------------------
    public ResizeCommand(BaseWindow theWindow, DrawingPane theCanvas,
            Drawabale theDrawabale, TemplateObject theTempObject, int resizeType) {
        // Without an object list no layer move can happen, because fOriginalLayer stays -1.
        this(theWindow, theCanvas, theDrawabale, theTempObject, null, resizeType);
    }

    /**
     * Constructs an instance of the ResizeCommand with calendar window,
     * drawing template, drawabale, template object and image resize type.
     * 
     * @param theWindow
     *            instance of the calendar window.
     * @param theCanvas
     *            instance of the drawing template.
     * @param theDrawabale
     *            instance of the drawabale object.
     * @param theTempObject
     *            instance of the template objects.
     * @param resizeType
     *            integer to hold resize type.
     */
    public ResizeCommand(BaseWindow theWindow, DrawingPane theCanvas,
            Drawabale theDrawabale, TemplateObject theTempObject, TemplateObjectVector tov, int resizeType) {
        super(theWindow);

        fTheCanvas = theCanvas;
        fTheTemplateObject = theTempObject;
        fTheDrawabale = theDrawabale;
        fResizeType = resizeType;

        fOldLocation = fTheTemplateObject.GetLocation();
        fOldImageLocation = fTheDrawabale.getImageLocation();
        gridStatus = GridDialog.GetGridState();

        if (tov != null) {
            fTov = tov;
            fOriginalLayer = tov.indexOf(theTempObject);
        }
        aspectRatio = (float) fOldLocation.width / fOldLocation.height;

        fCommandName = Messages.getString("ResizeCommand.RESIZE");

    }

    //~ Methods ---------------------------------------------------------------

    /**
     * Disposes the command by calling parent commit.
     */
    public void commit() {
        fTheCanvas = null;
        fTheTemplateObject = null;
        fTheDrawabale = null;
        fOldLocation = null;
        fNewLocation = null;
        fOldImageLocation = null;
        fNewImageLocation = null;
        super.commit();
    }

    /**
     * Takes a rectangle whose width and height hold the right and bottom edges, and returns one
     * with a real width and height of at least 16 each. Example: x 100 with right edge 150 gives
     * width 50; right edge 110 gives 16, since 100 + 16 is not below 110.
     */
    public Rectangle NormalizeRect(Rectangle r) {
        int width = 16;
        int height = 16;
        if (r.x + width < r.width) {
            width = r.width - r.x;
        }
        if (r.y + height < r.height) {
            height = r.height - r.y;
        }
        return new Rectangle(r.x, r.y, width, height);
    }

    // Internal helper commands
    public void CalculateSize(Point mousePoint) {
        // The mouse point is unscaled by the canvas and snapped to the grid, and the resize type
        // picks which edges follow it. ancor is set to the paired type (1 with 4, 2 with 3, 5 with
        // 6, 7 with 8) and passed to ContainResize.
        int ancor = 1;
        Rectangle r = fTheTemplateObject.GetLocation();
		// The top edge is raised by the drawable's drawing adjustment before any edge is moved.
		int adjustment = fTheDrawabale.GetDrawingAdjustment();
		// width and height temporarily hold the right and bottom edges
		r.setBounds(r.x,r.y-adjustment,r.width+r.x,r.height+r.y);
        mousePoint = fTheCanvas.ReverseScalePoint(mousePoint);
        
        mousePoint = GridDialog.SnapToGrid(new Rectangle(mousePoint.x, mousePoint.y, 1, 1));

        // Types 1 to 4 move two edges: 1 the left and top, 2 the right and top, 3 the left and
        // bottom, 4 the right and bottom. Types 5 to 8 move one edge: top, bottom, right and left.
        // Any other value leaves the rectangle as it was.
        switch (fResizeType) {
        case 1:
            r.setBounds(mousePoint.x, mousePoint.y, r.width, r.height);
            ancor = 4;
            break;
        case 2:
            r.setBounds(r.x, mousePoint.y, mousePoint.x, r.height);
            ancor = 3;
            break;
        case 3:
            r.setBounds(mousePoint.x, r.y, r.width, mousePoint.y);
            ancor = 2;
            break;
        case 4:
            r.setBounds(r.x, r.y, mousePoint.x, mousePoint.y);
            ancor = 1;
            break;
        case 5:
            r.setBounds(r.x, mousePoint.y, r.width, r.height);
            ancor = 6;
            break;
        case 6:
            r.setBounds(r.x, r.y, r.width, mousePoint.y);
            ancor = 5;
            break;
        case 7:
            r.setBounds(r.x, r.y, mousePoint.x, r.height);
            ancor = 8;
            break;
        case 8:
            r.setBounds(mousePoint.x, r.y, r.width, r.height);
            ancor = 7;
            break;
        default:
            break;
        }
        
        Rectangle nLoc = NormalizeRect(r);

        int prefHeight = fTheTemplateObject.getExactHeight(nLoc.width);

        // A positive preferred height for the new width clamps the height into the range from
        // prefHeight to prefHeight + 24. Example: with a preferred height of 40, a height of 30
        // becomes 40, 90 becomes 64, and 50 stays 50.
        if (prefHeight > 0) {
            nLoc.height = (nLoc.height < prefHeight) ? prefHeight : Math.min(
                    prefHeight + 24, nLoc.height);
        }
        // The old bounds are read before Resize, so ContainResize can compare against them.
        Rectangle oldLocation = fTheDrawabale.GetLocation();
        fTheDrawabale.Resize(nLoc);
        nLoc = fTheDrawabale.ContainResize(oldLocation, nLoc, aspectRatio, ancor);
    }

    public void mouseFeedback(MouseEvent e) {
        fTheCanvas.setDrawBleed(true);
        // The grid is forced on during the drag; doIt restores the state saved at construction.
        GridDialog.SetGridState(true);
        CalculateSize(e.getPoint());
        fTheCanvas.repaint();
    }

    /**
     * Resizes about the center so the width becomes about n, changing the height by the same
     * amount; only the drawable changes until doIt.
     */
    public void mouseFeedback(int n) {
        GridDialog.SetGridState(true);
        fTheCanvas.setDrawBleed(true);
        int currentWidth = fTheTemplateObject.GetLocation().width;
        int currentHeight = fTheTemplateObject.GetLocation().height;
        int diff = ( n - currentWidth) / 2;
        
        Rectangle nLoc = new Rectangle(fTheTemplateObject.GetLocation());
        // If a side would end up 16 or less, it shrinks to about 32 around the center instead.
        // Example: width 100 and n 10 give diff -45, which would leave 10, so the width is grown
        // by -34 to 32.
        nLoc.grow(currentWidth + diff + diff > 16 ? diff : -(currentWidth/2 -16)
                , 	currentHeight + diff + diff > 16 ? diff : -(currentHeight/2-16)
        );
        fTheDrawabale.Resize(nLoc);
        fTheCanvas.repaint();
    }

    /**
     * Sets the drawable to the given size and lets ContainResize adjust it against the starting
     * bounds with anchor -1; the template object takes these bounds only when doIt runs.
     */
    public void ResizeTo(Rectangle newSize) {
        fTheDrawabale.Resize(newSize);
        fTheDrawabale.ContainResize(fOldLocation, newSize, aspectRatio, -1);
    }

    private void placeInLayer() {
        // Runs only when a target layer was set, the object was found in fTov, and the list is not
        // empty.
        if (fMoveToBaclLayer > -1 && fOriginalLayer >= 0 && fTov.size() > 0) {
            TemplateObject to = (TemplateObject) fTov.get(0);
            // When the first layer holds a graphic and the object covers the whole page, the
            // target becomes layer 1. With two pages per sheet, covering either half inset by 12
            // has the same effect.
            if (to.GetClassID() == TemplateObject.kGraphic) {
                TemplateObject ti = (TemplateObject) fTov.get(fOriginalLayer);
                Rectangle iLoc = ti.GetLocation();
                Rectangle pageSzie = new Rectangle(fTheCanvas.GetPageSize());
                if (iLoc.contains(pageSzie)) {
                    fMoveToBaclLayer = 1;
                } else if (fTheCanvas.GetTemplate() != null
                        && fTheCanvas.GetTemplate() instanceof CalTemplate) {
                    CalTemplate t = (CalTemplate) fTheCanvas.GetTemplate();
                    if (t.GetPagesPerSheet() == 2) {
                        Rectangle pageSzie1 = new Rectangle(pageSzie.x,
                                pageSzie.y, pageSzie.width, pageSzie.height / 2);
                        pageSzie1.grow(-12, -12);
                        Rectangle pageSzie2 = new Rectangle(pageSzie.x, pageSzie.y
                                + pageSzie.height / 2, pageSzie.width,
                                pageSzie.height / 2);
                        pageSzie2.grow(-12, -12);
                        if (iLoc.contains(pageSzie1) || iLoc.contains(pageSzie2)) {
                            fMoveToBaclLayer = 1;
                        }
                    }

                }

            }

            // After the move, the current page's day-info layer index goes up by one. The old
            // value and the page are saved so undo can restore them and redo can set old + 1.
            fTov.MoveElemnt(fOriginalLayer, fMoveToBaclLayer);

            TemplateCommands template = fTheCanvas.GetTemplate();

            if (template instanceof CalTemplate) {
                int pageIndex = fTheCanvas.GetCurrentPage().GetPageIndex();
                fDayLayerPage = pageIndex;
                fOldDayLayer = ((CalTemplate) template).GetDayInfoLayer(pageIndex);

                ((CalTemplate) template).SetDayInfoLayer(pageIndex,
                        ((CalTemplate) template).GetDayInfoLayer(pageIndex) + 1);
            }

        }
    }

    /**
     * Performs resize on drawabale object.
     * 
     * @see com.bridevik.calendar.commands.Command#doIt()
     */
    public void doIt() {
        fTheCanvas.setDrawBleed(false);
        // Restores the grid state saved at construction, which the feedback methods forced on.
        GridDialog.SetGridState(gridStatus);

        // The drawable's bounds from the drag become the template object's location.
        fNewLocation = fTheDrawabale.GetLocation();
        fTheTemplateObject.SetLocation(fNewLocation);
        fTheDrawabale.Resized();
        
        // The image location is captured after Resized, for redo to reapply.
        fNewImageLocation = fTheDrawabale.getImageLocation();

        placeInLayer();

        // A full redraw runs when the drawable asks for one or when the object belongs to a layer
        // list, since the layer order may have changed.
        if (fTheDrawabale.ChangeForcesRedraw() || fOriginalLayer >= 0) {
            fTheCanvas.DoUpdate(false);
        }
        fTheCanvas.GetYear().GetCurrentPage().SelectItem(fTheDrawabale);
        super.doIt();
        fTheCanvas.repaint();
    }

    /**
     * Undo resize of drawabale object.
     * 
     * @see com.bridevik.calendar.commands.Command#undoIt()
     */
    public void undoIt() {
        // The template object and its drawable go back to the location and image location from
        // construction; an image object also gets its own image location reset.
        fTheTemplateObject.SetLocation(fOldLocation);
        fTheDrawabale.setImageLocation(fOldImageLocation);
        if (fTheTemplateObject instanceof TemplateImage) {
	        ( (TemplateImage) fTheTemplateObject).setImageLocation(fOldImageLocation);
        }
        fTheDrawabale.Resized();
        // The area the object covered after the resize, with an 8-unit margin, is repainted
        // because the object has left it.
        Rectangle r = new Rectangle(fNewLocation);
        r.grow(8, 8);
        fTheCanvas.DoVisualUpdateScaled(false, r);
        fTheCanvas.DoPartialUpdate(fTheTemplateObject,
                                   kObjectChanged);

        // Moves the object back to its old layer and restores the saved day-info layer index.
        if (fMoveToBaclLayer > -1 && fOriginalLayer >= 0) {
            fTov.MoveElemnt(fMoveToBaclLayer, fOriginalLayer);
            if (fDayLayerPage >= 0)
                fTheCanvas.GetTemplate().SetDayInfoLayer(fDayLayerPage, fOldDayLayer);
        }
        if (fTheDrawabale.ChangeForcesRedraw() || fOriginalLayer >= 0) {
            fTheCanvas.DoUpdate(false);
        }
        fTheCanvas.GetYear().GetCurrentPage().SelectItem(fTheDrawabale);
        super.undoIt();
    }

    /**
     * Redo resize of drawabale object.
     * 
     * @see com.bridevik.calendar.commands.Command#redoIt()
     */
    public void redoIt() {
        fTheTemplateObject.SetLocation(fNewLocation);
        fTheDrawabale.setImageLocation(fNewImageLocation);
        if (fTheTemplateObject instanceof TemplateImage) {
	        ( (TemplateImage) fTheTemplateObject).setImageLocation(fNewImageLocation);
        }
        fTheDrawabale.Resized();
        // Repaints the pre-resize area with the same 8-unit margin, since the object leaves it
        // again.
        Rectangle r = new Rectangle(fOldLocation);
        r.grow(8, 8);
        fTheCanvas.DoVisualUpdateScaled(false, r);
        fTheCanvas.DoPartialUpdate(fTheTemplateObject, kObjectChanged);
        if (fMoveToBaclLayer > -1 && fOriginalLayer >= 0) {
            // Repeats the layer move to the target placeInLayer settled on, without recomputing
            // it.
            fTov.MoveElemnt(fOriginalLayer, fMoveToBaclLayer);
            if (fDayLayerPage >= 0)
                fTheCanvas.GetTemplate().SetDayInfoLayer(fDayLayerPage, fOldDayLayer + 1);
        }
        if (fTheDrawabale.ChangeForcesRedraw() || fOriginalLayer >= 0) {
            fTheCanvas.DoUpdate(false);
        }
        fTheCanvas.GetYear().GetCurrentPage().SelectItem(fTheDrawabale);
        super.redoIt();
    }

    /**
     * Takes effect only if set before doIt, because placeInLayer reads it there.
     */
    public void setMoveToBaclLayer(int moveToBaclLayer) {
        fMoveToBaclLayer = moveToBaclLayer;
    }

}
