/*
 * Holds the stored state of one page object in page coordinates: location, frame, fill, rotation
 * in radians, justification, and the customizable and background flags. CreateDrawabale turns that
 * state into the on-screen object, and subclasses override it. The same instance serves as a
 * clipboard Transferable under its own flavor and hands out itself. Saving and loading go through
 * the static TRANSLATOR. Its encode writes the "class" id from GetClassID and then calls the
 * protected encode chain. Its decode builds a blank instance of the type named by that id and then
 * runs the decode chain, so a new subclass must extend both methods and appear in the switch.
 */
package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncText;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Map;

/**
 * One object of a template page, in page coordinates (points). The plain object is a graphic: a
 * rectangle with an optional frame and fill. Subclasses hold images, texts, the day grid and mini
 * months.
 */
public class TemplateObject implements Transferable, Cloneable
{
    /**
     * Ids written under "class" by TRANSLATOR.encode and matched by its decode switch. Changing a
     * value changes which type an already encoded map turns back into.
     */
    public static final int kGraphic = 1;
    public static final int kImage = 2;
    public static final int kText = 3;
    public static final int kDay = 4;
    public static final int kMiniMonth = 5;

    /**
     * Its representation class is TemplateObject. isDataFlavorSupported accepts only flavors equal
     * to this one.
     */
    public static final DataFlavor kFlavor = new DataFlavor(TemplateObject.class, "TemplateObject");

    /**
     * The default is a 144 x 144 square at the page origin. decode keeps it when the map has no
     * "location".
     */
    protected Rectangle fLocation = new Rectangle(0, 0, 144, 144);
    protected boolean fFrame;
    protected int fFrameWidth;
    protected int fFrameCorner = 0;
    protected Color fFrameColor = Color.black;
    protected boolean fFill = false;
    protected Color fFillColor = Color.white;
    /** Radians. */
    protected double fRotation = 0;
    protected boolean fCustomizable = true;
    protected boolean fBackground = false;
    /**
     * Both justifications default to 2, and decode falls back to the same value. They are handed
     * to SyncText unchanged.
     */
    protected int fVJust = 2;
    protected int fHJust = 2;

    /**
     * The frame flag follows from the width: 0 or a negative width means no frame. TRANSLATOR
     * builds plain graphics as TemplateObject(0).
     */
    public TemplateObject(int frameWidth)
    {
        fFrameWidth = frameWidth;
        fFrame = frameWidth > 0;
    }

    public int GetClassID()
    {
        return kGraphic;
    }

    /** Makes the on-screen object of this template object for a page of the canvas. */
    public Drawabale CreateDrawabale(DrawingPane canvas, int pageIndex)
    {
        // A plain graphic is drawn as a SyncText with empty text and no font, so only frame, fill
        // and rotation show. Passing this lets the drawable reach its model.
        return new SyncText("", null, Color.black, GetLocation(), fVJust, fHJust, canvas, fFrame, fFrameWidth, fFrameCorner, fFrameColor,
            fFill, fFillColor, fRotation, this);
    }

    public Rectangle GetLocation()
    {
        // Returns a copy, so callers cannot move the object by changing the returned rectangle.
        return new Rectangle(fLocation);
    }

    public void SetLocation(Rectangle r)
    {
        fLocation = new Rectangle(r);
    }

    /** Sets the location without any derived update. */
    public void UglySetLocation(Rectangle r)
    {
        // In this class it does the same as SetLocation. MoveCommand in Drawabale calls this one
        // when a move is committed.
        fLocation = new Rectangle(r);
    }

    /** The height the object needs at a width, or -1 when any height fits. */
    public int getExactHeight(int width)
    {
        // -1 means there is no height constraint. TemplateText overrides it.
        return -1;
    }

    public int GetObjectFrameWidth()
    {
        return fFrameWidth;
    }

    public boolean hasFrame()
    {
        return fFrame;
    }

    public int GetFrameCornerInfo()
    {
        return fFrameCorner;
    }

    public Color GetFrameColor()
    {
        return fFrameColor;
    }

    public void SetFrameInfo(boolean frame, int width, int corner, Color color)
    {
        // The flag and the width are set independently, so a frame can be off while keeping a
        // positive width for later.
        fFrame = frame;
        fFrameWidth = width;
        fFrameCorner = corner;
        // A null colour keeps the current frame colour.
        if (color != null)
            fFrameColor = color;
    }

    /** The fill colour, or null for no fill. */
    public Color GetFillInfo()
    {
        // With fill off the stored colour is kept, and encode still writes it, but callers see
        // null.
        return fFill ? fFillColor : null;
    }

    public void SetFillInfo(Color color)
    {
        // A null colour turns the fill off and keeps the last colour. Any other colour turns the
        // fill on and replaces it.
        fFill = color != null;
        if (color != null)
            fFillColor = color;
    }

    /** Rotation in whole degrees. */
    public int GetRotation()
    {
        // For example, fRotation π/4 gives 45. The value is not folded into 0..359, so -π/2 gives
        // -90.
        return (int) Math.round(Math.toDegrees(fRotation));
    }

    public double GetRotationInfo()
    {
        return fRotation;
    }

    public void SetRotationInfo(double rotation)
    {
        fRotation = rotation;
    }

    public boolean IsCustomizable()
    {
        return fCustomizable;
    }

    public void SetCustomizable(boolean customizable)
    {
        fCustomizable = customizable;
    }

    public boolean isBackground()
    {
        return fBackground;
    }

    public void setBackground(boolean background)
    {
        fBackground = background;
    }

    /**
     * Only fLocation gets its own copy. Colours are immutable, so sharing them between the clone
     * and the original is harmless.
     */
    public Object clone()
    {
        try
        {
            TemplateObject o = (TemplateObject) super.clone();
            o.fLocation = new Rectangle(fLocation);
            return o;
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot happen, because the class implements Cloneable. It is wrapped only to satisfy
            // the checked signature.
            throw new RuntimeException(e);
        }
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
        // The receiver gets this same instance, not a copy.
        return this;
    }

    /** Writes the fields of this class; subclasses add theirs. */
    protected void encode(MyMap map)
    {
        // Stores a copy of the location, so later changes to fLocation do not alter the map.
        map.put("location", GetLocation());
        map.put("frame", Boolean.valueOf(fFrame));
        map.put("frameWidth", new Integer(fFrameWidth));
        map.put("frameCorner", new Integer(fFrameCorner));
        map.put("frameColor", fFrameColor);
        map.put("fill", Boolean.valueOf(fFill));
        map.put("fillColor", fFillColor);
        map.put("rotation", new Double(fRotation));
        map.put("customizable", Boolean.valueOf(fCustomizable));
        map.put("background", Boolean.valueOf(fBackground));
        map.put("vJust", new Integer(fVJust));
        map.put("hJust", new Integer(fHJust));
    }

    protected void decode(MyMap map)
    {
        // With no "location" key the current location, normally the 144-point default, is kept.
        Rectangle r = (Rectangle) map.get("location");
        if (r != null)
            fLocation = r;
        // The fallback values equal the field initializers, so a map lacking a key decodes like a
        // freshly made object.
        fFrame = map.get("frame", false);
        fFrameWidth = map.get("frameWidth", 0);
        fFrameCorner = map.get("frameCorner", 0);
        fFrameColor = (Color) map.get("frameColor", (Object) Color.black);
        fFill = map.get("fill", false);
        fFillColor = (Color) map.get("fillColor", (Object) Color.white);
        Object rotation = map.get("rotation");
        // Any Number is accepted, for example an Integer 0. Anything else, or a missing key, gives
        // no rotation.
        fRotation = rotation instanceof Number ? ((Number) rotation).doubleValue() : 0;
        fCustomizable = map.get("customizable", true);
        fBackground = map.get("background", false);
        fVJust = map.get("vJust", 2);
        fHJust = map.get("hJust", 2);
    }

    /**
     * One translator for the whole family: the map's "class" key names the subclass, so a
     * template page vector reads back with the right object types.
     */
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {
        public String getSignature()
        {
            return "CalTemplateObject";
        }

        public boolean canEncode(Object object)
        {
            return object instanceof TemplateObject;
        }

        public Map encode(Object object)
        {
            MyMap map = new MyMap();
            // The class id is written before the fields so that decode can pick the type before
            // reading them.
            map.put("class", new Integer(((TemplateObject) object).GetClassID()));
            ((TemplateObject) object).encode(map);
            return map;
        }

        public Object decode(MyMap map)
        {
            TemplateObject o;
            // A missing or unknown class id falls back to a plain graphic.
            switch (map.get("class", kGraphic))
            {
            case kImage:
                // The constructor arguments only make a blank instance. The decode call below
                // overwrites the fields.
                o = new TemplateImage((java.io.File) null);
                break;
            case kText:
                o = new TemplateText("");
                break;
            case kDay:
                o = new TemplateDay();
                break;
            case kMiniMonth:
                o = new TempMiniMonth(0);
                break;
            default:
                o = new TemplateObject(0);
            }
            // The call dispatches to the subclass, so each level reads its own keys after its
            // superclass.
            o.decode(map);
            return o;
        }
    };
}
