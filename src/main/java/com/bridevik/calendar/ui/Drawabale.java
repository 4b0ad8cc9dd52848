/*
 * Base of every on-screen page object. It copies the template object's location, frame, fill,
 * justification and rotation, while fTheTemplateObject stays the stored model. SetUpDrawabale and
 * ResetDrawabale bracket painting in page coordinates. Selection handles and controls are computed
 * in screen coordinates from getScreenLocation. Mouse, key and toolbar actions become commands:
 * MoveCommand, ResizeCommand, RotateCommand and FrameSettingsCommand. Each command's doIt applies
 * the change, and MoveCommand also writes the new locations back into the template objects.
 */
package com.bridevik.calendar.ui;

import com.bridevik.Messages;
import com.bridevik.calendar.calendar.GridDialog;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.FrameSettingsCommand;
import com.bridevik.calendar.commands.ResizeCommand;
import com.bridevik.calendar.commands.RotateCommand;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.FrameCommandHandler;
import com.bridevik.calendar.main.JPopupFactory;
import com.bridevik.calendar.main.Page;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.uipanel.DropShadow;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.utils.BridevikUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

/**
 * One object of a page on screen. Its location is in page coordinates (points); the canvas
 * paints all objects into a graphics scaled to the zoom, while mouse points, selection handles
 * and the object's controls are in screen coordinates of the canvas.
 */
public abstract class Drawabale extends JComponent
{
    /** Side of the selection handles, in screen pixels. */
    static final int kHandle = 8;

    /**
     * Page-coordinate location, kept equal to the component bounds by setBounds. GetLocation hands
     * out copies.
     */
    protected Rectangle fLocation;
    protected DrawingPane fTheCanvas;
    /**
     * Set to null by CleanUp, after which isLocked reports true.
     */
    protected TemplateObject fTheTemplateObject;
    protected int fhJust;
    protected int fvJust;
    protected boolean fFrame;
    protected int fFrameWidth;
    protected int fFrameCorner;
    protected Color fFrameColor;
    protected boolean fFill;
    protected Color fBgColor;
    protected double fRotation;
    protected boolean fSelected = false;
    protected boolean fMouseOver = false;
    /**
     * Replaced by Invalidate, so the shadow drawn for an old size or rotation is not reused.
     */
    protected DropShadow dropShadow = new DropShadow();

    /**
     * Loaded once for the class. The value is null when the resource file is missing, and
     * drawControl then draws nothing.
     */
    protected static Image paneImage = loadImage("pan.png");
    protected static Image cCWotateCImage = loadImage("rotateCCW.png");
    protected static Image cWotateCImage = loadImage("rotateCW.png");
    protected static Image dragSwitchmage = loadImage("switch.png");
    protected static Image resolutionWarning = loadImage("resolutionwarning.png");

    /**
     * The clip and transform saved by SetUpDrawabale for the matching ResetDrawabale. The two
     * calls must be paired on the same Graphics.
     */
    private Shape fSavedClip;
    private AffineTransform fSavedTransform;

    static Image loadImage(String name)
    {
        java.io.File f = BridevikUtils.getResourceFile(name);
        return f.exists() ? Toolkit.getDefaultToolkit().getImage(f.getAbsolutePath()) : null;
    }

    public Drawabale(Rectangle location, int vJust, int hJust, DrawingPane theCanvas, boolean frame, Color frameColor, int frameWidth,
        int frameCorner, boolean fill, Color bgColor, double rotation, TemplateObject theTemplateObject)
    {
        // Copied, so later changes to the caller's rectangle do not move the object.
        fLocation = new Rectangle(location);
        fvJust = vJust;
        fhJust = hJust;
        fTheCanvas = theCanvas;
        fFrame = frame;
        // A null frame colour becomes black. A null background is allowed because paintComponent
        // checks it before filling.
        fFrameColor = frameColor != null ? frameColor : Color.black;
        fFrameWidth = frameWidth;
        fFrameCorner = frameCorner;
        fFill = fill;
        fBgColor = bgColor;
        fRotation = rotation;
        fTheTemplateObject = theTemplateObject;
        // fLocation is already set, so the JComponent version is enough here.
        super.setBounds(fLocation);
    }

    // ------------------------------------------------------------ context

    public TemplateObject GetTemplateObject()
    {
        return fTheTemplateObject;
    }

    public TemplateCommands GetTemplate()
    {
        return fTheCanvas.GetTemplate();
    }

    public BaseWindow GetWindow()
    {
        return fTheCanvas.GetWindow();
    }

    public Page GetCurrentPage()
    {
        return fTheCanvas.GetCurrentPage();
    }

    public DrawingPane getDrawingPane()
    {
        return fTheCanvas;
    }

    public JFrame GetFrame()
    {
        return fTheCanvas.GetFrame();
    }

    public FrameCommandHandler getCommandHandler()
    {
        return GetWindow().getCommandHandler();
    }

    // ------------------------------------------------------------ geometry

    public Rectangle GetLocation()
    {
        return new Rectangle(fLocation);
    }

    public void setBounds(Rectangle r)
    {
        // The single place where fLocation and the component bounds change together. Resize and
        // MoveBy both go through it.
        fLocation = new Rectangle(r);
        super.setBounds(r);
    }

    public void Resize(Rectangle newLocation)
    {
        // Invalidate follows, so the drop shadow is rebuilt for the new size.
        setBounds(newLocation);
        Invalidate();
    }

    /** Called after a resize was taken over by the template object. */
    public void Resized()
    {
        Invalidate();
    }

    /** Adjusts a resize to what the object allows; returns the resulting location. */
    public Rectangle ContainResize(Rectangle oldRect, Rectangle newRect, float aspectRatio, int ancor)
    {
        // The base class ignores the requested rectangle and returns the current location, which
        // keeps the object's size unless a subclass overrides this.
        return GetLocation();
    }

    public void MoveBy(int dx, int dy)
    {
        // For example, (10, 20) moved by (5, -3) becomes (15, 17). The work goes through
        // setBounds, so overrides such as BaseSyncMonth can move their parts as well.
        Rectangle r = GetLocation();
        r.translate(dx, dy);
        setBounds(r);
    }

    public Rectangle getImageLocation()
    {
        // null means there is no picture area inside the object.
        return null;
    }

    public void setImageLocation(Rectangle r)
    {
    }

    /** Extra height above the location a resize must allow for (the grid header). */
    public int GetDrawingAdjustment()
    {
        return 0;
    }

    /** True when resizing this object changes other objects of the page. */
    public boolean ChangeForcesRedraw()
    {
        return false;
    }

    /** Drops what was drawn from the old state (the drop shadow). */
    public void Invalidate()
    {
        dropShadow = new DropShadow();
    }

    public void CleanUp()
    {
        // Afterwards GetTemplateObject returns null and isLocked returns true.
        fTheTemplateObject = null;
    }

    public boolean PointInRect(Rectangle r, Point p)
    {
        return r != null && p != null && r.contains(p);
    }

    /** The location on screen. */
    protected Rectangle getScreenLocation()
    {
        // The page location scaled by the canvas zoom, which is the space of mouse points and
        // handles.
        return fTheCanvas.ScaleRect(fLocation);
    }

    public Rectangle getControlRect(int type)
    {
        // The control side is a quarter of the shorter screen side, clamped to 16..24. For
        // example, 200 x 60 gives 15, raised to 16, and 200 x 200 gives 50, capped at 24.
        int size = Math.max(16, Math.min(24, Math.min(getScreenLocation().width, getScreenLocation().height) / 4));
        return getControlRect(type, new Dimension(size, size));
    }

    /**
     * Screen rectangle of a control: 53 the pan area, 56 the switch handle, 57 rotate clockwise,
     * 58 rotate counter-clockwise, 99 the resolution warning; -1 only gives the size.
     */
    public Rectangle getControlRect(int type, Dimension size)
    {
        Rectangle r = getScreenLocation();
        switch (type)
        {
        case 53:
            Rectangle pan = new Rectangle(r);
            // Shrinks by a quarter on each side, keeping the middle half. For example, (0, 0, 200,
            // 120) becomes (50, 30, 100, 60). The result is null unless it is larger than a
            // control.
            pan.grow(-r.width / 4, -r.height / 4);
            return pan.width > size.width && pan.height > size.height ? pan : null;
        case 56:
            return new Rectangle(r.x + 4, r.y + 4, size.width, size.height);
        case 57:
            // Top right corner with a 4-pixel inset. For width 200 and size 24 the rectangle
            // starts at x 172.
            return new Rectangle(r.x + r.width - size.width - 4, r.y + 4, size.width, size.height);
        case 58:
            // Just left of 57 with a 4-pixel gap. For width 200 and size 24 it starts at x 144 and
            // ends at 168.
            return new Rectangle(r.x + r.width - 2 * size.width - 8, r.y + 4, size.width, size.height);
        case 99:
            return new Rectangle(r.x + 4, r.y + r.height - size.height - 4, size.width, size.height);
        default:
            // -1 or any unlisted type gives a rectangle at 0, 0 with only the size.
            return new Rectangle(size);
        }
    }

    /** True when the screen point lies on the object, rotation included. */
    public boolean isClickHandler(Point p)
    {
        Rectangle r = getScreenLocation();
        if (fRotation == 0)
            return r.contains(p);
        Point center = new Point(r.x + r.width / 2, r.y + r.height / 2);
        Point unrotated = new Point();
        // Turns the point back by -fRotation around the screen centre and then tests the upright
        // rectangle. This mirrors SetUpDrawabale, which turns the drawing by +fRotation around the
        // centre.
        AffineTransform.getRotateInstance(-fRotation, center.x, center.y).transform(p, unrotated);
        return r.contains(unrotated);
    }

    // ------------------------------------------------------------ painting

    /** The outline of the object: a rectangle, rounded by the frame corner. */
    protected Shape getFrameShape()
    {
        // The arc sizes are diameters, so doubling gives each corner a radius of fFrameCorner.
        if (fFrameCorner > 0)
            return new RoundRectangle2D.Float(fLocation.x, fLocation.y, fLocation.width, fLocation.height, 2 * fFrameCorner, 2 * fFrameCorner);
        return new Rectangle(fLocation);
    }

    /** Turns the graphics by the object's rotation and clips to its outline; returns the clip before. */
    public Shape SetUpDrawabale(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        fSavedClip = g2.getClip();
        fSavedTransform = g2.getTransform();
        // Rotates about the page-coordinate centre, the same centre isClickHandler uses after
        // scaling.
        if (fRotation != 0)
            g2.rotate(fRotation, fLocation.getCenterX(), fLocation.getCenterY());
        // the frame is drawn inside the location, so nothing of the object reaches past it (one
        // pixel more on the right and bottom for the selection outline)
        Rectangle clip = new Rectangle(fLocation.x, fLocation.y, fLocation.width + 1, fLocation.height + 1);
        g2.clip(clip);
        return fSavedClip;
    }

    public void ResetDrawabale(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        // The transform is restored before the clip because setClip reads its shape in the current
        // user space. A clip restored while still rotated would land rotated.
        if (fSavedTransform != null)
            g2.setTransform(fSavedTransform);
        g2.setClip(fSavedClip);
    }

    /** Fill and frame of the object. */
    public void paintComponent(Graphics g, boolean isPrinting)
    {
        Graphics2D g2 = (Graphics2D) g;
        // The fill is painted before the frame, so the frame lies on top of it.
        if (fFill && fBgColor != null)
        {
            g2.setColor(fBgColor);
            g2.fill(getFrameShape());
        }
        // a picture border, when there is one, takes the place of the plain frame
        if (fFrame && fFrameWidth > 0 && getBorder() == null)
        {
            Stroke stroke = g2.getStroke();
            g2.setStroke(new BasicStroke(fFrameWidth));
            g2.setColor(fFrameColor);
            Rectangle r = new Rectangle(fLocation);
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // location. Width 6 insets by 3, and with integer division width 5 insets by 2.
            r.grow(-fFrameWidth / 2, -fFrameWidth / 2);
            if (fFrameCorner > 0)
                g2.draw(new RoundRectangle2D.Float(r.x, r.y, r.width, r.height, 2 * fFrameCorner, 2 * fFrameCorner));
            else
                g2.draw(r);
            g2.setStroke(stroke);
        }
        // The outline is skipped when printing. paintSelectionInNeeded also checks the canvas's
        // own printing flag.
        if (!isPrinting)
            paintSelectionInNeeded(g);
    }

    /** Paints with a faded part; objects without masking paint as usual. */
    public void paintComponent(Graphics g, boolean isPrinting, Rectangle maskRect, int maskLevel)
    {
        // The mask arguments are ignored at this level.
        paintComponent(g, isPrinting);
    }

    /** Outlines a selected object, in page coordinates. */
    public void paintSelectionInNeeded(Graphics g)
    {
        if (fSelected && !fTheCanvas.IsPrinting())
        {
            Graphics2D g2 = (Graphics2D) g;
            Stroke stroke = g2.getStroke();
            // The graphics is scaled by the zoom, so dividing by the scale keeps a 1-pixel line
            // with 4-pixel dashes on screen. At scale 2 the stroke is 0.5 page units.
            g2.setStroke(new BasicStroke((float) (1 / fTheCanvas.GetScale()), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[] {(float) (4 / fTheCanvas.GetScale())}, 0f));
            g2.setColor(Color.gray);
            g2.draw(fLocation);
            g2.setStroke(stroke);
        }
    }

    /** The object's controls and selection handles, in screen coordinates. */
    public void paintTools(Graphics g)
    {
        // Locked objects get no handles, matching GetSelectionHandle, which never reports one for
        // them.
        if (fSelected && !isLocked())
        {
            g.setColor(Color.white);
            for (int type = 1; type <= 8; type++)
            {
                Rectangle r = GetSelectionRect(type);
                if (r != null)
                {
                    g.setColor(Color.white);
                    g.fillRect(r.x, r.y, r.width, r.height);
                    g.setColor(Color.darkGray);
                    g.drawRect(r.x, r.y, r.width, r.height);
                }
            }
        }
    }

    public void drawControl(Graphics g, Rectangle r, Image image)
    {
        if (r != null && image != null)
            g.drawImage(image, r.x, r.y, r.width, r.height, null);
    }

    /** Crosses the object out and writes a message over it. */
    public void paintX(Graphics g, String msg)
    {
        g.setColor(Color.red);
        g.drawLine(fLocation.x, fLocation.y, fLocation.x + fLocation.width, fLocation.y + fLocation.height);
        g.drawLine(fLocation.x + fLocation.width, fLocation.y, fLocation.x, fLocation.y + fLocation.height);
        if (msg != null)
            g.drawString(msg, fLocation.x + 4, fLocation.y + fLocation.height / 2);
    }

    // ------------------------------------------------------------ selection and mouse

    public boolean IsSelected()
    {
        return fSelected;
    }

    public void Select(boolean selected)
    {
        fSelected = selected;
    }

    public boolean isMouseOver()
    {
        return fMouseOver;
    }

    public void setMouseOver(boolean over)
    {
        fMouseOver = over;
    }

    /**
     * Screen rectangle of a selection handle: 1 top left, 2 top right, 3 bottom left, 4 bottom
     * right, 5 top, 6 bottom, 7 right, 8 left.
     */
    public Rectangle GetSelectionRect(int type)
    {
        Rectangle r = getScreenLocation();
        // Each handle is an 8-pixel square centred on a corner or an edge midpoint. For screen
        // rectangle (100, 100, 200, 50), handle 4 is (296, 146, 8, 8).
        int h = kHandle, x0 = r.x - h / 2, y0 = r.y - h / 2, x1 = r.x + r.width - h / 2, y1 = r.y + r.height - h / 2;
        int xm = r.x + r.width / 2 - h / 2, ym = r.y + r.height / 2 - h / 2;
        switch (type)
        {
        case 1:
            return new Rectangle(x0, y0, h, h);
        case 2:
            return new Rectangle(x1, y0, h, h);
        case 3:
            return new Rectangle(x0, y1, h, h);
        case 4:
            return new Rectangle(x1, y1, h, h);
        case 5:
            return new Rectangle(xm, y0, h, h);
        case 6:
            return new Rectangle(xm, y1, h, h);
        case 7:
            return new Rectangle(x1, ym, h, h);
        case 8:
            return new Rectangle(x0, ym, h, h);
        default:
            return null;
        }
    }

    /** The handle under a screen point, or 0. */
    public int GetSelectionHandle(Point p)
    {
        // Rotated objects have no handles because the handle rectangles ignore rotation and would
        // not sit on the turned corners.
        if (!fSelected || isLocked() || fRotation != 0)
            return 0;
        // The first hit wins, and corners come before edge midpoints. On a very small object where
        // handles overlap, the corner is chosen.
        for (int type = 1; type <= 8; type++)
            if (PointInRect(GetSelectionRect(type), p))
                return type;
        return 0;
    }

    /** A click selects the object; with shift it joins the selection. */
    public void DoSingleClick(boolean fromToolbar, MouseEvent e)
    {
        Page page = GetCurrentPage();
        // Shift is ignored for toolbar clicks. A plain click on an already selected object changes
        // nothing, so a multiple selection survives for dragging.
        if (e != null && e.isShiftDown() && !fromToolbar)
            page.AddToSelection(this);
        else if (!fSelected)
            page.SelectItem(this);
    }

    public void DoDoubleClick()
    {
    }

    /** Returns true when the object must be repainted. */
    public boolean DoMouseMoved(MouseEvent e) throws Exception
    {
        // Clears any tool tip and always asks for a repaint.
        fTheCanvas.setToolTipText(null);
        return true;
    }

    public Command DoMouseDragged(Vector selectedDrawbales, Vector selectedTemplteObjects, Point prevMouse, MouseEvent e) throws Exception
    {
        return getDraggCommand(selectedDrawbales, selectedTemplteObjects, prevMouse);
    }

    /** A resize when a handle is pressed, otherwise a move of the selection. */
    protected Command getDraggCommand(Vector selectedDrawbales, Vector selectedTemplteObjects, Point prevMouse)
    {
        // prevMouse is checked for a handle first, so a press on a handle resizes rather than
        // moves.
        int handle = GetSelectionHandle(prevMouse);
        if (handle > 0)
            return getResizeCommand(handle, null);
        if (!canDrag())
            return null;
        // The whole selection moves when this object is part of it. Otherwise only this object
        // moves.
        Vector items = selectedDrawbales != null && selectedDrawbales.contains(this) ? selectedDrawbales : new Vector();
        if (items.isEmpty())
            items.add(this);
        return new MoveCommand(GetWindow(), fTheCanvas, items, prevMouse);
    }

    protected ResizeCommand getResizeCommand(int opType, TemplateObjectVector tov)
    {
        return new ResizeCommand(GetWindow(), fTheCanvas, this, fTheTemplateObject, tov, opType);
    }

    /** Arrow keys move the selection by one point. */
    public boolean DoKeyPressed(Vector selectedDrawbales, Vector selectedTemplteObjects, int keyCode)
    {
        Point delta = null;
        switch (keyCode)
        {
        case KeyEvent.VK_LEFT:
            delta = new Point(-1, 0);
            break;
        case KeyEvent.VK_RIGHT:
            delta = new Point(1, 0);
            break;
        case KeyEvent.VK_UP:
            delta = new Point(0, -1);
            break;
        case KeyEvent.VK_DOWN:
            delta = new Point(0, 1);
            break;
        }
        // Non-arrow keys return false so that other handlers can take them. Arrow keys on an
        // object that cannot be dragged return false as well.
        if (delta == null || !DoesHandleKey(keyCode))
            return false;
        // No start point is given. moveBy sets every new location relative to the original one.
        MoveCommand command = new MoveCommand(GetWindow(), fTheCanvas, selectedDrawbales, null);
        command.moveBy(delta);
        // doIt applies the move at once and registers it for undo only when something moved.
        command.doIt();
        return true;
    }

    public boolean DoesHandleKey(int keyCode)
    {
        return canDrag();
    }

    public boolean canDrag()
    {
        return !isLocked();
    }

    /** True for a picture with a drop shadow. */
    public boolean hasDropShadow()
    {
        return fTheTemplateObject instanceof com.bridevik.calendar.template.TemplateImage
            && ((com.bridevik.calendar.template.TemplateImage) fTheTemplateObject).hasDropShadow();
    }

    protected boolean isLocked()
    {
        // An object is locked when it has no template object, is not customizable, or is a
        // background object while the template's background is locked.
        return fTheTemplateObject == null || !fTheTemplateObject.IsCustomizable()
            || (fTheTemplateObject.isBackground() && GetTemplate().isBackgroundLocked());
    }

    /** The object that takes a drop of the dragged object at a point, or null. */
    public Drawabale getDropTarget(Object draggedObject, Point location)
    {
        return null;
    }

    public JPopupMenu BuildPopUp()
    {
        JPopupFactory popup = new JPopupFactory();
        popup.addOrderSet(GetCurrentPage());
        popup.addSeperator();
        popup.addRotateCommands(GetWindow(), fTheCanvas, this);
        popup.addSeperator();
        popup.addCutCopySet(GetCurrentPage(), true, GetWindow().GetClipboard().hasContent());
        return popup.getPopup();
    }

    // ------------------------------------------------------------ rotation

    public double GetRotation()
    {
        return fRotation;
    }

    public int GetRotationDegree()
    {
        // The remainder keeps the sign, so negatives are shifted. For example, -90° gives -90 and
        // then 270, and 450° gives 90.
        int degree = (int) Math.round(Math.toDegrees(fRotation)) % 360;
        return degree < 0 ? degree + 360 : degree;
    }

    public void SetRotation(double rotation)
    {
        fRotation = rotation;
        Invalidate();
    }

    public void SetRotation(int degree)
    {
        SetRotation(Utils.Degree2Radian(degree));
    }

    public void PerformRotateCommand(int degrees)
    {
        // The new angle starts from the template object's rounded whole degrees, so a fractional
        // rotation is rounded first. For example, about 45.8° plus 90 gives 136.
        RotateCommand command = new RotateCommand(GetWindow(), fTheCanvas, fTheTemplateObject, this, fTheTemplateObject.GetRotationInfo(),
            Utils.Degree2Radian(fTheTemplateObject.GetRotation() + degrees));
        command.doIt();
    }

    // ------------------------------------------------------------ toolbar hooks

    /** The frame, fill and corner of the current object, changed by one setting. */
    private Command frameCommand(Drawabale d, Boolean frame, Integer width, Integer corner, Color frameColor, Color fill)
    {
        TemplateObject to = d.GetTemplateObject();
        // A null argument keeps the template object's current value. Old values come first and new
        // ones second. Location and rotation are passed unchanged as both old and new.
        boolean newFrame = frame != null ? frame.booleanValue() : to.hasFrame();
        int newWidth = width != null ? width.intValue() : to.GetObjectFrameWidth();
        Rectangle loc = to.GetLocation();
        FrameSettingsCommand command = new FrameSettingsCommand(GetWindow(), fTheCanvas, to, to.hasFrame(), to.GetObjectFrameWidth(),
            to.GetFrameCornerInfo(), to.GetFrameColor(), newFrame, newWidth, corner != null ? corner.intValue() : to.GetFrameCornerInfo(),
            frameColor != null ? frameColor : to.GetFrameColor(), loc, loc, d.GetRotation(), d.GetRotation());
        // The fill is given separately, with the current fill colour, or null when fill is off, as
        // the old value.
        if (fill != null)
            command.setFill(to.GetFillInfo(), fill);
        return command;
    }

    private Command forAll(Vector drawabales, Boolean frame, Integer width, Color frameColor, Color fill)
    {
        Command last = null;
        if (GetWindow() != null)
            GetWindow().stopRregisteringCommands(false);
        for (Object o : drawabales)
        {
            // The corner is never changed for a group. Each command runs at once, and only the
            // last one is returned.
            last = frameCommand((Drawabale) o, frame, width, null, frameColor, fill);
            last.doIt();
        }
        return last;
    }

    public Command FrameWidthChanmged(int width)
    {
        // Width 0 turns the frame off, and any positive width turns it on.
        Command c = frameCommand(this, Boolean.valueOf(width > 0), new Integer(width), null, null, null);
        c.doIt();
        return c;
    }

    public Command FrameWidthChanmged(int width, Vector drawabales)
    {
        return forAll(drawabales, Boolean.valueOf(width > 0), new Integer(width), null, null);
    }

    public Command FrameColorChanmged(Color color)
    {
        Command c = frameCommand(this, null, null, null, color, null);
        c.doIt();
        return c;
    }

    public Command FrameColorChanmged(Color color, Vector drawabales)
    {
        return forAll(drawabales, null, null, color, null);
    }

    public Command FillColorChanmged(Color color)
    {
        Command c = frameCommand(this, null, null, null, null, color);
        c.doIt();
        return c;
    }

    public Command FillColorChanmged(Color color, Vector drawabales)
    {
        return forAll(drawabales, null, null, null, color);
    }

    /** A corner command driven by the corner slider (percent of the shorter side). */
    public Command FrameCornerSliderPressed()
    {
        // Not executed here. It starts equal to the current frame settings.
        return frameCommand(this, null, null, null, null, null);
    }

    /** A rotation command driven by the rotation slider (degrees). */
    public Command RotationSliderPressed()
    {
        // Not executed here. Old and new rotation start equal.
        return new RotateCommand(GetWindow(), fTheCanvas, fTheTemplateObject, this, fTheTemplateObject.GetRotationInfo(),
            fTheTemplateObject.GetRotationInfo());
    }

    public Command ZoomPressed(int zoom)
    {
        // Base objects have no zoom command.
        return null;
    }

    /**
     * Aligns the selected objects to this one: 2 left edges, 1 right edges, 6 horizontal centres,
     * 4 tops, 5 bottoms, 3 vertical centres.
     */
    public void JustifyMultiple(int type, Vector templateObjects, Vector drawabales)
    {
        // The anchor is this object's location. When this object is in the list, its delta is
        // zero.
        Rectangle anchor = GetLocation();
        MoveCommand command = new MoveCommand(GetWindow(), fTheCanvas, drawabales, null);
        for (Object o : drawabales)
        {
            Rectangle r = ((Drawabale) o).GetLocation();
            Point d = new Point();
            switch (type)
            {
            case 2:
                d.x = anchor.x - r.x;
                break;
            case 1:
                // Right edges: the anchor x 100, width 200 gives right edge 300. An object at x
                // 50, width 80 moves by 170 so that it also ends at 300.
                d.x = anchor.x + anchor.width - r.x - r.width;
                break;
            case 6:
                // The cast truncates toward zero. For example, centres 150 and 100.5 give a
                // difference of 49.5, so the object moves by 49.
                d.x = (int) (anchor.getCenterX() - r.getCenterX());
                break;
            case 4:
                d.y = anchor.y - r.y;
                break;
            case 5:
                d.y = anchor.y + anchor.height - r.y - r.height;
                break;
            case 3:
                d.y = (int) (anchor.getCenterY() - r.getCenterY());
                break;
            }
            command.moveBy((Drawabale) o, d);
        }
        // Alignment shows in undo under its own name instead of a plain move.
        command.fCommandNameOverride = Messages.getString("MultiItemCommand.ALIGN");
        command.doIt();
    }

    /** Makes the object cover the page, plus the print bleed, behind the other objects. */
    public void ResizeItemActionPerformed(ActionEvent e)
    {
        TemplateObjectVector tov = GetTemplate().GetPageTemplates(GetCurrentPage().GetPageIndex());
        ResizeCommand command = getResizeCommand(0, tov);
        // The page's real size grown by the bleed on every side, so width and height each gain
        // twice the bleed.
        Rectangle target = new Rectangle(fTheCanvas.GetRaelSize());
        int bleed = PrivateLabelManager.getBleedValue();
        target.grow(bleed, bleed);
        command.setMoveToBaclLayer(0);
        command.ResizeTo(target);
        command.doIt();
    }

    /**
     * Moves drawables: by the mouse (from a start point), by the arrow keys or by alignment.
     * Undo puts every object back where it was.
     */
    public static class MoveCommand extends Command
    {
        /**
         * fOld and fNew are parallel to fItems by index.
         */
        DrawingPane fCanvas;
        Vector fItems;
        Rectangle[] fOld;
        Rectangle[] fNew;
        Point fStart;
        String fCommandNameOverride;

        public MoveCommand(BaseWindow window, DrawingPane canvas, Vector items, Point start)
        {
            super(window);
            fCanvas = canvas;
            // The list is copied, so later changes to the caller's selection vector do not affect
            // the command.
            fItems = new Vector(items);
            fStart = start;
            fOld = new Rectangle[fItems.size()];
            fNew = new Rectangle[fItems.size()];
            for (int i = 0; i < fOld.length; i++)
            {
                fOld[i] = ((Drawabale) fItems.get(i)).GetLocation();
                // Each new location starts equal to the old one, so hasMoved is false until moveBy
                // changes something.
                fNew[i] = new Rectangle(fOld[i]);
            }
        }

        public void moveBy(Point delta)
        {
            // Every item moves by the same delta from its original location. Repeated calls
            // replace the offset rather than add to it.
            for (int i = 0; i < fNew.length; i++)
                fNew[i].setLocation(fOld[i].x + delta.x, fOld[i].y + delta.y);
        }

        public void moveBy(Drawabale d, Point delta)
        {
            // Drawables that are not part of the command are ignored.
            int i = fItems.indexOf(d);
            if (i >= 0)
                fNew[i].setLocation(fOld[i].x + delta.x, fOld[i].y + delta.y);
        }

        /** Follows the mouse, snapping the first object to the grid. */
        public void mouseFeedback(MouseEvent e)
        {
            // Both points are turned from screen to page coordinates. fStart must be non-null
            // here, so a command built with a null start must not receive mouse feedback.
            Point p = fCanvas.ReverseScalePoint(e.getPoint());
            Point s = fCanvas.ReverseScalePoint(fStart);
            Rectangle first = new Rectangle(fOld[0]);
            first.translate(p.x - s.x, p.y - s.y);
            // Only the first object is snapped, and its offset is applied to all, which keeps the
            // objects' spacing.
            Point snapped = GridDialog.SnapToGrid(first);
            moveBy(new Point(snapped.x - fOld[0].x, snapped.y - fOld[0].y));
            // Without commit only the drawables move. Template objects keep their locations until
            // doIt.
            apply(fNew, false);
            fCanvas.repaint();
        }

        void apply(Rectangle[] locations, boolean commit)
        {
            for (int i = 0; i < locations.length; i++)
            {
                Drawabale d = (Drawabale) fItems.get(i);
                Rectangle r = d.GetLocation();
                // Uses MoveBy rather than setBounds so that overrides such as BaseSyncMonth carry
                // their day cells along.
                d.MoveBy(locations[i].x - r.x, locations[i].y - r.y);
                if (commit && d.GetTemplateObject() != null)
                    d.GetTemplateObject().UglySetLocation(locations[i]);
            }
        }

        public boolean hasMoved()
        {
            for (int i = 0; i < fNew.length; i++)
                if (!fNew[i].equals(fOld[i]))
                    return true;
            return false;
        }

        public String getCommandName()
        {
            return fCommandNameOverride != null ? fCommandNameOverride : Messages.getString("MoveCommand.MOVE");
        }

        public void doIt()
        {
            apply(fNew, true);
            fCanvas.DoUpdate(false);
            // The new locations are always applied. The base doIt runs only when something moved,
            // so a click without a drag adds no undo step.
            if (hasMoved())
                super.doIt();
        }

        public void undoIt()
        {
            // Undo writes the old rectangles into the template objects as well as the drawables.
            apply(fOld, true);
            fCanvas.DoUpdate(false);
        }

        public void redoIt()
        {
            apply(fNew, true);
            fCanvas.DoUpdate(false);
        }
    }
}
