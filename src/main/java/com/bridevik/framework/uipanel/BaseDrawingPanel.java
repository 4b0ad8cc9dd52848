/*
 * A Swing panel that plays two roles: a page, meaning the top panel, which has no BaseDrawingPanel
 * ancestor, and the wrapper placed on a page around each item's component, inset by half a
 * selection handle. The top panel owns the zoom transform, grid, unzoomed size and paint clip,
 * which nested panels reach through getDrawingPanel, while each item panel keeps a rotation
 * transform about its centre. On an event-handling page, getMouseEventOwner routes a mouse press
 * down to the innermost panel under the point; dragBegin picks a drag type and a MouseCommand,
 * drags feed that command, and the release performs it or turns the gesture into a click, popup or
 * new item. Keys, the wheel and file drops become commands run through the shared CommandHandler.
 * Painting and printing both walk children from the last index to the first so index 0 lands on
 * top, then add the overlay, selection handles, rubber band and grid.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.commands.AddCommand;
import com.bridevik.framework.uipanel.commands.CropDragCommand;
import com.bridevik.framework.uipanel.commands.DeleteCommand;
import com.bridevik.framework.uipanel.commands.DragCommand;
import com.bridevik.framework.uipanel.commands.DuplicateCommand;
import com.bridevik.framework.uipanel.commands.LayerCommand;
import com.bridevik.framework.uipanel.commands.MouseCommand;
import com.bridevik.framework.uipanel.commands.MoveCommand;
import com.bridevik.framework.uipanel.commands.PasteCommand;
import com.bridevik.framework.uipanel.commands.ResizeCommand;
import com.bridevik.framework.uipanel.commands.RotateCommand;
import com.bridevik.framework.uipanel.commands.UndoNotifier;
import com.bridevik.framework.uipanel.commands.ZoomImageCommand;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.output.PDFWriter;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.porting.Porting;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Implements Cloneable so clone can use Object.clone; the listener interfaces it implements are
 * registered on itself only when it is built as an event handler.
 */
public class BaseDrawingPanel extends SafeJPanel implements PropertyChangeListener, GridOwner, MouseMotionListener, MouseListener, java.awt.event.MouseWheelListener, Cloneable,  UndoNotifier, com.bridevik.framework.uipanel.feedback.SuppoertEffects
{
	/**
	 * Cursor ids answered by getPreferedCursorID. kImageCursor and kTextCursor put the page in
	 * add-item mode, where presses go to the page itself and a dragged rectangle becomes a new
	 * image or text item; kMoveCursor starts internal drags and kRotateCursor starts rotations.
	 */
	public final static int kDragCursor = 0;
	public final static int kMoveCursor = 1;
	public final static int kRotateCursor = 2;
	public final static int kImageCursor = 3;
	public final static int kTextCursor = 4;
	public final static int kDefauktBackgroundFade = 70;

	/**
	 * Handle size in pixels at zoom 1. Item panels are built half of it (3) larger on every side
	 * than their component, so handles centred on the component's edge stay inside the panel. Most
	 * code reads the overridable getSelectionSize rather than this value.
	 */
	public final static int kSelectionSize = 6;
	/**
	 * Drag types stored on the MouseEventOwner by dragBegin; kDrag and kAddItemDrag are only
	 * inputs to setDragType, which turns them into a handle id or kBodyDrag.
	 */
	public final static int kDrag = 16;
	public final static int kRotate = 17;
	public final static int kResize = 18;
	public final static int kPassHandling = 19; //pass events to children
	public final static int kInternalDrag = 20;
	public final static int kAddItemDrag = 21;
	public final static int kShowControlsDrag = 22;
	public final static int kEditDrag = 23;
	/**
	 * Handle ids shared by getSelectionRect, setDragType, getDragRect and the anchor of setBounds;
	 * kNoAnchor makes setBounds keep the rectangle's own location.
	 */
	public final static int kNoAnchor = -1;
	public final static int kBootomRight = 4;
	public final static int kTopRight = 2;
	public final static int kBottomLeft = 3;
	public final static int kTopLeft = 1;
	public final static int kLeft = 5;
	public final static int kRight = 6;
	public final static int kBottom = 7;
	public final static int kTop = 8;
	/**
	 * Ids of the four selection controls. setDragType returns them, and dragBegin maps them to
	 * kRotate, kEditDrag, kInternalDrag and kShowControlsDrag.
	 */
	public final static int kRotateSelectionTag = 51;
	public final static int kEditSelectionTag = 52;
	public final static int kInternalDragSelectionTag = 53;
	public final static int kShowControlsTag = 54;
	/**
	 * What setDragType answers when the press hits no handle or control; dragBegin gives it a
	 * DragCommand.
	 */
	public final static int kBodyDrag = 15;
	/**
	 * Smallest width and height handed to each ResizeCommand.
	 */
	private final static int MIN_WIDTH = 30;
	private final static int MIN_HEIGHT = 30;

	/**
	 * Static, so every panel shares one loader and one metadata cache; clearGlobalCache empties
	 * the loader for all of them.
	 */
	public static AsynchImageLoader imageLoader = MemoryManager.getImageLoader();

	public static ImageMetadataCache metadataCache = MemoryManager.getImageMetadataCache();

	JFrame                  fParentFrame = null;
	/**
	 * Snapping uses only the top panel's grid, because getGrid climbs to it, though postPaint
	 * draws the grid of whichever panel it is set on.
	 */
	Grid                    fGrid = null;

	/**
	 * On the top panel this is also what getItsComponent answers, so clicks and zoom commands on
	 * the page reach the background picture.
	 */
	BaseImage       fBackgroundImage = null;

	/**
	 * On the top panel this is the zoom; on an item panel it is a rotation about the panel's
	 * centre. paint, repaint, hit testing and coordinate mapping all apply it, and each of them
	 * checks for null.
	 */
	protected AffineTransform   fTransform = null;
	int                                     fRotation = 0;
	boolean                         fSizeFixed = false;
	boolean                         fEventHandler = false;
	boolean                         fSelected = false;
	boolean                         fAllowMultipleSelection = false;
	JComponent              fItsComponent = null;

	/**
	 * Read only by getClipShape, which falls back to the whole panel when this is null.
	 */
	Shape                   fClipRect = null;
	/**
	 * Gutter added on every side of a page: the constructor widens the bounds by twice this value,
	 * fillPanel shifts loaded items in by it, and getAsTemplateObjectsList shifts them back out.
	 */
	int                     fBleedExtra = 0;

	private ClipboardProvider fClipboardProvider = null;
	BaseDrawingItemProvider     fBaseDrawingItemProvider = null;

	protected CommandHandler        fCommandHandler = null;
	/**
	 * While true, getDragBounds keeps the rubber band 18 pixels inside the panel.
	 */
	private boolean                         fProtectedDrag = true;
	protected boolean               forceProportionalScaling = false;

	/**
	 * The page size at zoom 1. silenSetTransform, paint on the top panel, setBackgroundImage with
	 * setInfo false and getAsBufferedImage all read it, so it must be set before any of them runs.
	 */
	private Dimension               fNonZoomSize = null;

	/**
	 * Wrapper for one item: not an event handler, no gutter, and transparent so the page shows
	 * around the component. The component sits half a handle (3, 3) from the corner, so a 106x86
	 * panel holds a 100x80 component.
	 */
	public BaseDrawingPanel (Rectangle aRect, JComponent aComponent)
	{
		this(null, aRect, false, false, 0);

		setOpaque(false);

		fItsComponent = aComponent;

		aComponent.setLocation(new Point (getSelectionSize() >> 1, getSelectionSize() >> 1));

		add(aComponent);
	}

	/**
	 * Builds a page or an item panel with a null layout, so children keep the bounds they are
	 * given. The bounds are widened by the gutter on both sides; for example, 600x400 with a
	 * gutter of 10 becomes 620x420. Only an event handler listens to the mouse, binds keys and
	 * accepts drops, and each key action runs only while isActivityEnabled answers true.
	 */
	public BaseDrawingPanel(
			JFrame aParentFrame,
			Rectangle aRect,
			boolean aSizeFixed,
			boolean aIsEventHandler,
			int adjustForGutterSize)
	{
		fParentFrame = aParentFrame;
		fSizeFixed = aSizeFixed;

		fEventHandler = aIsEventHandler;

		fBleedExtra = adjustForGutterSize;

		Rectangle localBounds = new Rectangle(aRect);

		setBackground(Color.white);
		setOpaque(true);
		setLayout(null);

		Rectangle newBounds = new Rectangle(localBounds);

		newBounds.width += 2 * adjustForGutterSize;
		newBounds.height += 2 * adjustForGutterSize;

		// Goes through this class's setBounds, which leaves fTransform as an identity transform
		// rather than null; silenSetTransform resizes nothing yet because fNonZoomSize is still
		// null.
		setBounds(newBounds);

		if (fEventHandler)
		{
			addMouseMotionListener(this);

			addMouseListener(this);

			addMouseWheelListener(this);

			// These bindings go in the panel's default input map, which fires only while this
			// panel has focus; setSelect's focus request on the page is what lets them fire.
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK), "DuplicateSelected");
			getActionMap().put("DuplicateSelected", new AbstractAction("Duplicate") {
				public void actionPerformed(ActionEvent evt) {
					if (isActivityEnabled())
					{
						handleDuplicate();
					}
				}
			});

			// Backspace and Delete share one action.
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,0), "DeleteSelected");
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0), "DeleteSelected");
			getActionMap().put("DeleteSelected", new AbstractAction("DeleteSelected") {
				public void actionPerformed(ActionEvent evt) {
					if (isActivityEnabled())
					{
						handleDelete();
					}
				}
			});

			// Each arrow key, and its keypad twin, moves the selection by one unit through a
			// MoveCommand.
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0), "MoveSelectedDown");
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN,0), "MoveSelectedDown");
			getActionMap().put("MoveSelectedDown", new AbstractAction("MoveSelectedLeft") {
				public void actionPerformed(ActionEvent evt) {
					if (isActivityEnabled())
					{
						moveSelected(0, 1);
					}
				}
			});

			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0), "MoveSelectedLeft");
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT,0), "MoveSelectedLeft");
			getActionMap().put("MoveSelectedLeft", new AbstractAction("MoveSelectedLeft") {
				public void actionPerformed(ActionEvent evt) {
					if (isActivityEnabled())
					{
						moveSelected(-1, 0);
					}
				}
			});

			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0), "MoveSelectedRight");
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT,0), "MoveSelectedRight");
			getActionMap().put("MoveSelectedRight", new AbstractAction("MoveSelectedRight") {
				public void actionPerformed(ActionEvent evt) {
					if (isActivityEnabled())
					{
						moveSelected(1, 0);
					}
				}
			});

			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0), "MoveSelectedUp");
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "MoveSelectedUp");
			getActionMap().put("MoveSelectedUp", new AbstractAction("MoveSelectedUp") {
				public void actionPerformed(ActionEvent evt) {
					if (isActivityEnabled())
					{
						moveSelected(0, -1);
					}
				}
			});

			// Copy and paste need a ClipboardProvider and do nothing without one; cut still
			// deletes without one.
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "CopySelected");
			getActionMap().put("CopySelected", new AbstractAction("CopySelected") {
				public void actionPerformed(ActionEvent evt) {
					if (isActivityEnabled())
					{
						copySelected();
					}
				}
			});

			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), "PerformPaste");
			getActionMap().put("PerformPaste", new AbstractAction("PerformPaste") {
				public void actionPerformed(ActionEvent evt) {
					if (isActivityEnabled())
					{
						performPaste();
					}
				}
			});

			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), "CutSelected");
			getActionMap().put("CutSelected", new AbstractAction("CutSelected") {
				public void actionPerformed(ActionEvent evt) {
					if (isActivityEnabled())
					{
						cutSelected();
					}
				}
			});

			// PerformUndo does nothing in this class, so Ctrl+Z has an effect only where it is
			// overridden.
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), "PerformUndo");
			getActionMap().put("PerformUndo", new AbstractAction("PerformUndo") {
				public void actionPerformed(ActionEvent evt) {
					if (isActivityEnabled())
					{
						PerformUndo();
					}
				}
			});


			// Registers the copy-only drop target that forwards drops to dropAction.
			setDropTarget();
		}
	}

	/**
	 * The unzoomed page size, from which zoom and image export are measured.
	 */
	public void setNonZoomSize(int x, int y)
	{
		fNonZoomSize = new Dimension(x, y);
	}

	public Dimension getNonZoomSize()
	{
		return fNonZoomSize;
	}
	/**
	 * Removes the mouse listeners and the bindings named here, deactivates the drop target, then
	 * clears fEventHandler so isEventHandler answers false.
	 */
	public void disableEventHandling()
	{
		removeMouseMotionListener(this);
		removeMouseListener(this);
		removeMouseWheelListener(this);

		getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
		getActionMap().remove("DuplicateSelected");

		getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
		getActionMap().remove("DeleteSelected");

		getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN,0));
		getActionMap().remove("MoveSelectedDown");

		getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT,0));
		getActionMap().remove("MoveSelectedLeft");

		getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT,0));
		getActionMap().remove("MoveSelectedRight");

		getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0));
		getActionMap().remove("MoveSelectedUp");

		getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		getActionMap().remove("CopySelected");

		getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		getActionMap().remove("PerformPaste");

		getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		getActionMap().remove("CutSelected");

		getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
		getActionMap().remove("PerformUndo");

		getDropTarget().setActive(false);
		fEventHandler = false;
	}

	public boolean isEventHandler()
	{
		return fEventHandler;
	}

	public void PerformUndo(){}
	public void handleDelete()
	{
		deleteSelected();
	}

	/**
	 * Constructing the DropTarget attaches it to this panel. dragOver accepts a copy on every move
	 * so the cursor shows a drop is possible, and drop hands the event to dropAction.
	 */
	protected void setDropTarget()
	{
		new DropTarget(this, DnDConstants.ACTION_COPY,
				new DropTargetListener() {
					public void dragEnter( DropTargetDragEvent evt){}
					public void dragOver( DropTargetDragEvent evt){evt.acceptDrag(DnDConstants.ACTION_COPY);}
					public void dragExit( DropTargetEvent evt){}
					public void dropActionChanged( DropTargetDragEvent evt){}
					public void drop( DropTargetDropEvent evt){dropAction(evt);} });
	}

	/**
	 * Popup for a right click on the page; it is null here, so doPopupMenu shows nothing unless
	 * this is overridden.
	 */
	protected JPopupMenu getPopupMenu()
	{
		return null;
	}

	public void setClipboardProvider(ClipboardProvider provider)
	{
		fClipboardProvider = provider;
	}

	public void setBaseBaseDrawingItemProvider(BaseDrawingItemProvider aProvider)
	{
		fBaseDrawingItemProvider = aProvider;
	}

	public void setCommandHandler(CommandHandler handler)
	{
		fCommandHandler = handler;
	}

	public CommandHandler getCommandHandler()
	{
		return fCommandHandler;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		// Makes a shallow copy through Object.clone, so the copy shares references such as
		// fTransform and the background image. If cloning throws, the failure is logged and this
		// panel itself is returned.
		BaseDrawingPanel result = this;
		try
		{
			result = (BaseDrawingPanel)super.clone();
		}
		catch (Exception ex)
		{
			Debug.debug(ex);
		}

		return result;
	}

	public final void setBackgroundImage(BaseImage aImage)
	{
		setBackgroundImage(aImage, false);
	}

	/**
	 * With setInfo false, the picture is stretched over the unzoomed page plus the bleed on every
	 * side and moved up-left by the bleed: a 500x700 page with bleed b gives a (500+2b)x(700+2b)
	 * picture at (-b, -b). With setInfo true, the picture keeps its own bounds. Passing null
	 * removes the background.
	 */
	public void setBackgroundImage(BaseImage aImage, boolean setInfo)
	{
		if (aImage != null)
		{
			// the picture knows its page before it is sized (a spread background measures
			// itself through its page)
			aImage.setOwner(this);
			if (setInfo == false)
			{
				Dimension itsSize = fNonZoomSize;

				aImage.setSize(itsSize.width + 2 * PDFPrinting.kBleed, itsSize.height + 2 * PDFPrinting.kBleed);

				aImage.setLocation(-PDFPrinting.kBleed, -PDFPrinting.kBleed);
			}
		}

		fBackgroundImage = aImage;
		if (aImage != null)
		{
			fBackgroundImage.setOwner(this);
		}
	}

	public final BaseImage getBackgroundImage()
	{
		return fBackgroundImage;
	}

	BaseImage fBackgroundOverlay = null;

	/**
	 * isBackground false makes the image an overlay: it is drawn over the items (e.g. a page frame)
	 * instead of under them.
	 */
	public void setBackgroundImage(BaseImage aImage, boolean setInfo, boolean isBackground)
	{
		// Overlay path: runs the normal setter so the picture is owned and sized the same way,
		// then moves the result to fBackgroundOverlay and restores the previous background. paint
		// and print draw the overlay after the children.
		if (isBackground)
		{
			setBackgroundImage(aImage, setInfo);
			return;
		}
		BaseImage background = fBackgroundImage;
		setBackgroundImage(aImage, setInfo);
		fBackgroundOverlay = fBackgroundImage;
		fBackgroundImage = background;
	}

	public BaseImage getBackgroundOverlay()
	{
		return fBackgroundOverlay;
	}

	public void removeBackgroundOverlay()
	{
		fBackgroundOverlay = null;
		repaint();
	}

	/** Whether the picture of the background can be moved inside the page (by default it can). */
	public boolean isBackgroundMovable()
	{
		return true;
	}

	/** With multiple selection, Ctrl adds the item pressed to the selection. */
	public void allowMultipleSelection(boolean allow)
	{
		fAllowMultipleSelection = allow;
	}

	/**
	 * Read by dragBegin, which gives a locked item's panel no move, resize or rotate command.
	 */
	boolean fLocked = false;

	/** A locked item can be selected but not moved, resized or rotated. */
	public void lockSizeAndPosition(boolean lock)
	{
		fLocked = lock;
	}

	public boolean isLocked()
	{
		return fLocked;
	}

	boolean fForceShowBleed = false;

	/** Shows the bleed area even where the page hides it (e.g. while an item is rotated). */
	public void setForceShowBleed(boolean show)
	{
		// Repaints at once so the change shows without waiting for another event.
		fForceShowBleed = show;
		repaint();
	}

	public boolean isForceShowBleed()
	{
		return fForceShowBleed;
	}

	/**
	 * Read by paintComponent; false leaves the area under the background picture unfilled.
	 */
	boolean fDrawOpaque = true;

	/** Whether the panel fills its background before drawing. */
	public void setDrawOpaque(boolean opaque)
	{
		fDrawOpaque = opaque;
		repaint();
	}

	/** The zoom of the page (1 at actual size). */
	public double getScaleValue()
	{
		// Read from the top panel; getScaleX equals the zoom only while that transform carries no
		// rotation or shear.
		AffineTransform t = getDrawingPanel().getTransform();
		return (t == null) ? 1.0 : t.getScaleX();
	}

	/**
	 * Stored per page and refreshed by every paint of the top panel. The printing value is static,
	 * so it holds whichever page printed last.
	 */
	Object[] fCurrentPaintClip = null;
	static Object[] sPrintingPaintClip = null;

	/** The page's clip and transform while its items paint: {Shape clip, AffineTransform}. */
	public Object[] getCurrentPaintClip()
	{
		return getDrawingPanel().fCurrentPaintClip;
	}

	/** The same while a page prints. */
	public static Object[] printingGetCurrentPaintClip()
	{
		return sPrintingPaintClip;
	}

	/**
	 * Told by its images each time one has painted; a page showing load progress overrides it.
	 */
	public void reportLoadProgress()
	{
	}

	/** Zooms the selected picture (else the background) a step in (positive) or out. */
	public ZoomImageCommand getZoomImageCommand(CommandHandler commandHandler, int step)
	{
		// Zooms only a single selected picture. With no selection, several items selected, or a
		// selected item that is not a picture, the background is used instead; with no background
		// either, the answer is null.
		BaseImage image = fBackgroundImage;
		Vector selected = getSelectedItems();
		if (selected.size() == 1 && ((BaseDrawingPanel)selected.get(0)).getItsComponent() instanceof BaseImage)
			image = (BaseImage)((BaseDrawingPanel)selected.get(0)).getItsComponent();
		return (image == null) ? null : new ZoomImageCommand(commandHandler, image, step);
	}

	/** The command that moves a picture inside its frame while the mouse drags. */
	public CropDragCommand getCropDragCommand(CommandHandler commandHandler, MouseEventOwner mouseEventOwner)
	{
		// Overridable factory that dragBegin uses for internal drags on a picture.
		return new CropDragCommand(commandHandler, mouseEventOwner);
	}

	/**
	 * Zoom step for one wheel notch.
	 */
	public static final int kWheelZoomStep = 10;

	/** The wheel zooms the picture (see getZoomImageCommand). */
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		// The wheel rotation is negated, so a notch away from the user (rotation -1) asks for +10
		// and a notch toward the user asks for -10.
		if (isActivityEnabled() && fCommandHandler != null)
		{
			ZoomImageCommand command = getZoomImageCommand(fCommandHandler, -e.getWheelRotation() * kWheelZoomStep);
			if (command != null)
				command.doIt();
		}
	}

	/**
	 * Repaints through the overridden repaint, so a rotated item's whole turned area is refreshed.
	 */
	public final void setTransform(AffineTransform transform)
	{
		silenSetTransform(transform);
		repaint();
	}

	/**
	 * Sets the transform without repainting. On the top panel, the zoomed size is the unzoomed
	 * size pushed through the transform; the panel grows to it only when both sides get bigger and
	 * otherwise falls back to the unzoomed size. For example, 500x700 at scale 2 becomes
	 * 1000x1400, while at 0.5 it stays 500x700. super.setSize bypasses this class's setSize, which
	 * would resize the component and touch the rotation.
	 */
	public final void silenSetTransform(AffineTransform transform)
	{
		fTransform = transform;
		if (isTopDrawingPanel() && (transform != null))
		{
			if ((fNonZoomSize != null) && (fNonZoomSize.width >  0) && (fNonZoomSize.height >  0))
			{
				Dimension newSize = getScreenSize(new Dimension(fNonZoomSize.width, fNonZoomSize.height));

				if ((newSize.width > fNonZoomSize.width) && (newSize.height > fNonZoomSize.height))
				{
					super.setSize(newSize);

					System.out.println("set transform: fActualSize = " + transform.toString());
					System.out.println("set transform: fNonZoomSize = " + fNonZoomSize.toString());
					System.out.println("set transform: new size = " + getSize().toString());
				}
				else
				{
					super.setSize(fNonZoomSize);
				}
			}
		}
	}

	public final AffineTransform getTransform()
	{
		return fTransform;
	}

	/**
	 * Builds a rotation of aRotation degrees about the panel's centre, or the identity at 0; for
	 * example, 90 on a 106x86 panel turns about (53, 43). Unlike setRotation, it does not skip the
	 * top panel.
	 */
	private final void setRotationAskNoQuestion(int aRotation)
	{
		BaseDrawingItem c = (BaseDrawingItem)getItsComponent();

		fRotation = aRotation;

		if (aRotation == 0)
			fTransform = new AffineTransform();
		else
			fTransform =
					AffineTransform.getRotateInstance(
							GeometricTransforms.degree2Radian(aRotation),
							getSize().width >> 1,
							getSize().height >> 1);

		setTransform(fTransform);
	}

	/**
	 * Ignored on the top panel, so a rotation can never replace the page's zoom transform.
	 */
	public final void setRotation(int aRotation)
	{
		if (isTopDrawingPanel() == false)
		{
			setRotationAskNoQuestion(aRotation);
		}
	}

	public final int getRotation()
	{
		return fRotation;
	}


	/**
	 * The panel's rectangle at the origin, grown by the bleed; for example, 600x400 with bleed b
	 * gives (-b, -b, 600+2b, 400+2b).
	 */
	public final Rectangle getPrintingBounds()
	{
		Rectangle itsBounds = new Rectangle(getSize());

		itsBounds.grow(PDFPrinting.kBleed, PDFPrinting.kBleed);

		return itsBounds;
	}

	/**
	 * The size without the gutter; for example, 620x420 with a gutter of 10 gives 600x400.
	 */
	public final Dimension getPrintingSize()
	{
		Dimension itsSize = getSize();

		return new Dimension(itsSize.width - fBleedExtra * 2, itsSize.height - fBleedExtra * 2);
	}

	public final JFrame getJFrame()
	{
		return fParentFrame;
	}

	public final void setJFrame(JFrame frame)
	{
		fParentFrame = frame;
	}

	/**
	 * Always returns the top panel's grid. setGrid stores the grid on this panel, so only a grid
	 * set on the page is used for snapping.
	 */
	public final Grid getGrid()
	{
		return getDrawingPanel().fGrid;
	}

	public final void setGrid(Grid aGrid)
	{
		fGrid = aGrid;
		repaint();
	}

	/**
	 * A panel is top when no ancestor is a BaseDrawingPanel, so a freshly built item panel that
	 * has not been added yet also counts as top.
	 */
	public boolean isTopDrawingPanel()
	{
		return this == getDrawingPanel();
	}

	/**
	 * Climbs while the parent is a BaseDrawingPanel and answers the last one reached.
	 */
	public BaseDrawingPanel getDrawingPanel()
	{
		BaseDrawingPanel result = this;

		Component c = getParent();

		if ((c != null) && (c instanceof BaseDrawingPanel))
		{
			return ((BaseDrawingPanel)c).getDrawingPanel();
		}

		return result;
	}

	/**
	 * A transformed item panel can paint outside its own bounds, so its dirty area is mapped
	 * through its transform, shifted by its location and repainted on the parent. For example, a
	 * 100x20 panel rotated 90 degrees about (50, 10) turns (0, 0, 100, 20) into (40, -40, 20, 100)
	 * before the shift. The top panel and panels without a transform repaint themselves.
	 */
	public void repaint(Rectangle aDirtyRect)
	{
		Rectangle r = aDirtyRect;
		Component c = getParent();
		if ((fTransform != null) && (c != null)
				&& (c instanceof BaseDrawingPanel))
		{
			r = (fTransform.createTransformedShape(aDirtyRect)).getBounds();
			Point loc = getLocation();
			r.translate(loc.x, loc.y);
			c.repaint(r.x, r.y, r.width, r.height);
		}
		else
			super.repaint(r.x, r.y, r.width, r.height);
	}

	/**
	 * Both other repaint forms funnel into the rectangle version, so rotation is always taken into
	 * account.
	 */
	public void repaint()
	{
		repaint(new Rectangle(getSize()));
	}

	public void repaint(int x, int y, int width, int height)
	{
		repaint(new Rectangle(x, y, width, height));
	}

	private Shape getClipShape()
	{
		return (fClipRect != null) ? fClipRect : new Rectangle(getSize());
	}

	/**
	 * Hook that does nothing here; it is called after the top panel's children paint and print.
	 */
	protected void hideNonPrintableArea(Graphics g)
	{
	}

	/**
	 * Hook that may move or resize the page's clip rectangle in paint; it returns the argument
	 * unchanged here.
	 */
	protected Rectangle adjustForGutter(Rectangle aRect)
	{
		return aRect;
	}

	/**
	 * Paints in this order: the panel's own fill and background, the border, the children and the
	 * overlay. The top panel then adds the non-printable mask and its border again, and every
	 * panel finishes with its handles, rubber band and grid. The top panel clips to its unzoomed
	 * size after its transform is applied, so the clip is in page units (500x700 at zoom 2 covers
	 * 1000x1400 pixels), and it saves that clip and transform for items to read. The caller's
	 * transform and clip are restored in finally; exceptions are logged, not rethrown.
	 */
	public void paint(Graphics g)
	{
		AffineTransform saveAT = ((Graphics2D)g).getTransform();
		Shape svClip = ((Graphics2D)g).getClip();

		try
		{
			Rectangle itsBounds = new Rectangle(getSize());

			if (fTransform != null)
			{
				((Graphics2D)g).transform(fTransform);
			}
			if (isTopDrawingPanel())
				itsBounds = adjustForGutter(new Rectangle(getNonZoomSize()));

			g.clipRect(itsBounds.x, itsBounds.y, itsBounds.width, itsBounds.height);
			if (isTopDrawingPanel())
				fCurrentPaintClip = new Object[] { g.getClip(), ((Graphics2D)g).getTransform() };
			paintComponent(g);
			paintBorder(g);
			paintChildren(g);
			if (fBackgroundOverlay != null)
				fBackgroundOverlay.paintComponent(g);

			if (isTopDrawingPanel())
			{
				hideNonPrintableArea(g);

				paintBorder(g);
			}

			paintSelection(g);
			postPaint(g);
		}
		catch (Exception ex)
		{
			Debug.debug(ex);
		}
		finally
		{
			((Graphics2D)g).setTransform(saveAT);
			((Graphics2D)g).setClip(svClip);
		}
	}

	/**
	 * The rubber band is drawn in black in this panel's coordinates; the grid is left out when
	 * drawing into an export image.
	 */
	public void postPaint(Graphics g)
	{
		if (fDragRect != null)
		{
			g.setColor(Color.black);
			g.drawRect(fDragRect.x, fDragRect.y, fDragRect.width, fDragRect.height);
		}

		if ((fGrid != null) && (drawingAsBufferedImage(g) == false))
			fGrid.DrawGrid(g, getSize());
	}

	/**
	 * Fills with the background colour when fDrawOpaque is on, the colour is set, and the panel is
	 * opaque or is the page. Wrappers from the first constructor are not opaque, so they stay
	 * clear. The background picture, if any, draws over the fill.
	 */
	protected void paintComponent(Graphics g)
	{
		// the page's own colour under everything (also when the page itself is not opaque, as
		// the photo book's pages are, and when drawn into an image); an item's panel only when
		// it is opaque
		if (fDrawOpaque && getBackground() != null && (isOpaque() || isTopDrawingPanel()))
		{
			Color c = g.getColor();
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(c);
		}

		if (fBackgroundImage != null)
		{
			fBackgroundImage.paintComponent(g);
		}
	}

	/**
	 * Runs from the last index to the first, so index 0 is drawn last and lands on top, matching
	 * addDrawingItem's add at index 0. Each child paints on this Graphics shifted to its location
	 * and applies its own transform in paint. The transform is restored and failures are logged
	 * per child, so one bad item does not stop the rest.
	 */
	protected void paintChildren(Graphics g)
	{
		Component[] comps = getComponents();
		for (int i = comps.length-1; i >= 0; i--)
		{
			AffineTransform saveAT = ((Graphics2D)g).getTransform();
			try
			{
				Point itsLocation = comps[i].getLocation();
				((Graphics2D)g).translate(itsLocation.x,itsLocation.y);
				comps[i].paint(g);
			}
			catch (Exception ex)
			{
				Debug.debug(ex);
			}
			finally
			{
				((Graphics2D)g).setTransform(saveAT);
			}
		}
	}

	protected void paintBorder(Graphics g)
	{
		super.paintBorder(g);
	}

	/**
	 * Only the top panel draws the tag. Its font size is a fifth of the width, for example 120 on
	 * a 600-wide page.
	 */
	public void printProofTag(Graphics g)
	{
		if (isTopDrawingPanel())
		{
			AffineTransform saveAT = ((Graphics2D)g).getTransform();

			try
			{
				PDFWriter.drawProofTag ((Graphics2D)g, new Font("Ariel", 0, (2 * getWidth()) / 10), getWidth(), getHeight(), false, 0);
			}
			catch (Exception ex)
			{
				Debug.debug(ex);
			}
			finally
			{
				((Graphics2D)g).setTransform(saveAT);
			}
		}
	}

	/**
	 * The page moves its origin by the bleed minus the gutter so its content sits inside the
	 * printed bleed; an item panel applies its rotation instead. Only item panels print a border,
	 * and the page saves its clip and transform in the static sPrintingPaintClip. Only the
	 * transform is restored in finally.
	 */
	public void print(Graphics g)
	{
		AffineTransform saveAT = ((Graphics2D)g).getTransform();

		try
		{
			boolean isTopPanel = isTopDrawingPanel();

			if (isTopPanel)
				g.translate(PDFPrinting.kBleed - fBleedExtra, PDFPrinting.kBleed - fBleedExtra);
			else
			{
				if (fTransform != null)
				{
					((Graphics2D)g).transform(fTransform);
				}
			}

			if (isTopPanel)
				sPrintingPaintClip = new Object[] { g.getClip(), ((Graphics2D)g).getTransform() };
			printComponent(g);

			if (isTopPanel == false)
				printBorder(g);

			printChildren(g);
			if (fBackgroundOverlay != null)
				fBackgroundOverlay.printComponent(g);

			if (isTopPanel)
				hideNonPrintableArea(g);
		}
		catch (Exception ex)
		{
			Debug.debug(ex);
		}
		finally
		{
			((Graphics2D)g).setTransform(saveAT);
		}
	}

	/**
	 * Same last-to-first order as paintChildren, but a failing child here ends the loop, and print
	 * logs the failure.
	 */
	protected void printChildren(Graphics g)
	{
		Component[] comps = getComponents();
		for (int i = comps.length-1; i >= 0; i--)
		{
			AffineTransform saveAT = ((Graphics2D)g).getTransform();
			Point itsLocation = comps[i].getLocation();
			((Graphics2D)g).translate(itsLocation.x,itsLocation.y);
			comps[i].print(g);
			((Graphics2D)g).setTransform(saveAT);
		}
	}

	/**
	 * Returns a new rectangle grown by the bleed on every side, leaving the argument unchanged.
	 */
	protected Rectangle adjustForBleed(Rectangle r)
	{
		Rectangle rect = new Rectangle(r);

		rect.grow(PDFPrinting.kBleed, PDFPrinting.kBleed);

		return rect;
	}

	/**
	 * With a background picture, it prints clipped to the panel grown by the bleed; a 600x400
	 * panel gives (-b, -b, 599+2b, 399+2b). Without a picture, only the page fills that area with
	 * its colour, and only when the colour is not white.
	 */
	public void printComponent(Graphics g)
	{
		if (fBackgroundImage != null)
		{
			Shape svClip = g.getClip();
			AffineTransform svTRansform = ((Graphics2D)g).getTransform();

			Rectangle clipRect = new Rectangle(0, 0, getSize().width - 1, getSize().height - 1);

			clipRect = adjustForBleed(clipRect);

			((Graphics2D)g).setClip(clipRect);

			fBackgroundImage.printComponent(g);

			((Graphics2D)g).setTransform(svTRansform);

			((Graphics2D)g).setClip(svClip);
		}
		else if (isTopDrawingPanel())
		{
			Color bg = getBackground();
			if ((bg != null) && (bg.equals(Color.WHITE) == false))
			{
				Shape svClip = g.getClip();
				AffineTransform svTRansform = ((Graphics2D)g).getTransform();

				Rectangle clipRect = new Rectangle(0, 0, getSize().width - 1, getSize().height - 1);

				// a page that takes no bleed (a cover or spine) answers null: it is filled as it is
				Rectangle bled = adjustForBleed(clipRect);
				if (bled != null)
					clipRect = bled;

				((Graphics2D)g).setClip(clipRect);

				Color svColor = g.getColor();

				g.setColor(bg);

				g.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

				g.setColor(svColor);

				((Graphics2D)g).setTransform(svTRansform);
				((Graphics2D)g).setClip(svClip);
			}
		}
	}

	/**
	 * Spans the two points, then hands the result to positionRectOnRect with this panel's bounds
	 * and the anchor.
	 */
	private Rectangle setActualSize(
			Point pt1,
			Point pt2,
			int anchor)
	{
		Rectangle result = new Rectangle(pt1);
		result.add(pt2);

		result = GeometricTransforms.positionRectOnRect(result, getBounds(), anchor);

		return result;
	}

	/**
	 * Each handle case pairs a point of actualRect with a corner or edge of the handle-sized box
	 * centred on the mouse, and setActualSize spans the two. For kBootomRight at zoom 1,
	 * actualRect (0, 0, 100, 50) and mouse (130, 70) give the box (127, 67, 7, 7), the points
	 * (100, 50) and (127, 67), and the span (100, 50, 27, 17) before positioning.
	 */
	public Rectangle getDragRect(
			Rectangle actualRect,
			Point mouse,
			int dragType)
	{
		Point pt = null;
		Point nMouse = null;

		Rectangle selRect = getSelectionRect(mouse.x, mouse.y);
		Rectangle limits = null;

		switch (dragType)
		{
			case kTopLeft:
				pt = new Point(actualRect.x, actualRect.y);
				nMouse = new Point(selRect.x + selRect.width, selRect.y + selRect.height);

				if (limits != null)
				{
					// right, bottom
					nMouse = new Point(Math.min(limits.x + limits.width, nMouse.x), Math.min(limits.y + limits.height, nMouse.y));
				}
				break;
			case kTopRight:
				pt = new Point(actualRect.x + actualRect.width, actualRect.y);
				nMouse = new Point(selRect.x, selRect.y + selRect.height);
				if (limits != null)
				{
					nMouse = new Point(Math.max(limits.x, nMouse.x), Math.min(limits.y + limits.height, nMouse.y));
				}
				break;
			case kBottomLeft:
				pt = new Point(actualRect.x, actualRect.y + actualRect.height);
				nMouse = new Point(selRect.x, selRect.y + selRect.height);
				if (limits != null)
				{
					nMouse = new Point(Math.min(limits.x + limits.width, nMouse.x), Math.max(limits.y, nMouse.y));
				}
				break;
			case kBootomRight:
				pt = new Point(actualRect.x + actualRect.width, actualRect.y + actualRect.height);
				nMouse = new Point(selRect.x, selRect.y);
				if (limits != null)
				{
					nMouse = new Point(Math.max(limits.x, nMouse.x), Math.max(limits.y, nMouse.y));
				}
				break;
			case kLeft:
				pt = new Point(actualRect.x, actualRect.y);
				nMouse = new Point(selRect.x + selRect.width, actualRect.y + actualRect.height);

				if (limits != null)
				{
					nMouse = new Point(Math.min(limits.x + limits.width, nMouse.x), Math.max(limits.y, nMouse.y));
				}
				break;
			case kRight:
				pt = new Point(actualRect.x + actualRect.width, actualRect.y);
				nMouse = new Point(selRect.x + selRect.width, actualRect.y + actualRect.height);
				if (limits != null)
				{
					nMouse = new Point(Math.max(limits.x, nMouse.x), Math.max(limits.y, nMouse.y));
				}
				break;
			case kBottom:
				pt = new Point(actualRect.x, actualRect.y + actualRect.height);
				nMouse = new Point(actualRect.x + actualRect.width, selRect.y);
				if (limits != null)
				{
					nMouse = new Point(Math.min(limits.x + limits.width, nMouse.x), Math.max(limits.y, nMouse.y));
				}
				break;
			case kTop:
				pt = new Point(actualRect.x, actualRect.y);
				nMouse = new Point(actualRect.x + actualRect.width, selRect.y);
				if (limits != null)
				{
					nMouse = new Point(Math.max(limits.x, nMouse.x), Math.min(limits.y + limits.height, nMouse.y));
				}
				break;
			default:
				pt = new Point(actualRect.x, actualRect.y + actualRect.height);
				nMouse = new Point(selRect.x, selRect.y + selRect.height);
				if (limits != null)
				{
					nMouse = new Point(Math.min(limits.x + limits.width, nMouse.x), Math.max(limits.y, nMouse.y));
				}
		}

		return setActualSize(pt, nMouse, dragType);		
	}

	/**
	 * Finds what the press hit, in the owner's own coordinates. Rotate and internal drags pass
	 * through unchanged. Otherwise the corners are tested first, then the edges, then the four
	 * controls, each control only when the owner's component allows that action. Each test assigns
	 * result before testing, so the id of the first hit stands; with no hit, the answer is
	 * kBodyDrag.
	 */
	private int setDragType(MouseEventOwner eventOwner, int dragType)
	{
		Point curentMouse = eventOwner.globalToLocal(eventOwner.getFirstMouse());
		Rectangle r = new Rectangle(getSize());
		r.grow(-(getSelectionSize()>>1),-(getSelectionSize()>>1));
		int result = kBodyDrag;

		if ((dragType == kRotate) || (dragType == kInternalDrag))
		{
			result = dragType;
		}
		else
		{
			result = kBodyDrag;

			SupportsUICommands component = getSelectedEditableItem(this);

			if (new Rectangle(getSelectionRect((result = kTopLeft))).contains(curentMouse.x, curentMouse.y))
				;
			else if (new Rectangle(getSelectionRect((result = kBottomLeft))).contains(curentMouse.x, curentMouse.y))
				;
			else if (new Rectangle(getSelectionRect((result = kTopRight))).contains(curentMouse.x, curentMouse.y))
				;
			else if (new Rectangle(getSelectionRect((result = kBootomRight))).contains(curentMouse.x, curentMouse.y))
				;
			else if (new Rectangle(getSelectionRect((result = kTop))).contains(curentMouse.x, curentMouse.y))
				;
			else if (new Rectangle(getSelectionRect((result = kBottom))).contains(curentMouse.x, curentMouse.y))
				;
			else if (new Rectangle(getSelectionRect((result = kRight))).contains(curentMouse.x, curentMouse.y))
				;
			else if (new Rectangle(getSelectionRect((result = kLeft))).contains(curentMouse.x, curentMouse.y))
				;
			else if ((new Rectangle(getControlRect(result = kRotateSelectionTag))).contains(curentMouse.x, curentMouse.y) && component != null && component.canRotate())
				;
			else if ((new Rectangle(getControlRect(result = kEditSelectionTag))).contains(curentMouse.x, curentMouse.y) && component != null && component.canEdit())
				;
			else if ((new Rectangle(getControlRect(result = kInternalDragSelectionTag))).contains(curentMouse.x, curentMouse.y) && component != null && component.canMoveInteranly())
				;
			else if ((new Rectangle(getControlRect(result = kShowControlsTag))).contains(curentMouse.x, curentMouse.y) && component != null && component.canShowControls())
				;
			else
				result = kBodyDrag;
		}
		return result;
	}

	/**
	 * The page answers its background picture; an item panel answers the component it wraps.
	 */
	public JComponent getItsComponent()
	{
		return (isTopDrawingPanel()) ? fBackgroundImage : fItsComponent;
	}

	public int getAngale(Point pt)
	{
		return getAngale(pt.x, pt.y);
	}

	/**
	 * Returns the angle in whole degrees, clockwise from straight up, of the point around the
	 * panel's centre, with y flipped so up is positive. On a 100x100 panel, (100, 0) gives 45,
	 * (100, 100) gives 135, (0, 100) gives 225 and (0, 0) gives 315.
	 */
	public int getAngale(int x, int y)
	{
		int cx = getSize().width >> 1;
		int cy = getSize().height >> 1;
		int px = x - cx;
		int py = cy - y;
		int degree;

		if (py == 0)
		{
			degree = (px > 0) ? 90 : 270;
		}
		else
		{
			degree = (int)Math.toDegrees(Math.atan((double)Math.abs(py)/Math.abs(px)));

			if ((px > 0) && (py < 0))
			{
				degree += 90;
			}
			else if ((px < 0) && (py < 0))
			{
				degree = 270-degree;
			}
			else if ((px < 0) && (py > 0))
			{
				degree += 270;
			}
			else
			{
				degree = 90 - degree;
			}
		}

		return degree;
	}

	/**
	 * Hook called after every setSize; it does nothing here.
	 */
	public void setToolTipText()
	{
	}

	/**
	 * The rotation is removed while the size and location change, so both are unrotated values,
	 * then put back. With an anchor, the new size is placed against the old bounds by
	 * positionRectOnRect; with kNoAnchor, aRect's own location is used.
	 */
	public void setBounds(Rectangle aRect, int anchor)
	{
		int rotation = getRotation();

		setRotationAskNoQuestion(0);

		Rectangle current = new Rectangle(getBounds());

		setSize(aRect.getSize());

		Rectangle rb = new Rectangle(getSize());

		Point loc = (anchor != kNoAnchor) ?
				GeometricTransforms.positionRectOnRect(rb, current, anchor).getLocation() : aRect.getLocation();

		setLocation(loc);

		setRotationAskNoQuestion(rotation);
	}

	/**
	 * Always uses the rectangle's own location.
	 */
	public void setBounds(Rectangle aRect)
	{
		Rectangle nr = aRect;

		if (fSizeFixed)
		{
		}
		setBounds(nr, kNoAnchor);
	}

	/**
	 * For a wrapper, the component gets the size minus one handle, and the panel then takes
	 * whatever size the component kept plus one handle. A component that rounds or refuses a size
	 * therefore drives the panel; 106x86 gives the component 100x80. The rotation is dropped
	 * around super.setSize so the transform is rebuilt about the new centre; on the page,
	 * setRotation is ignored.
	 */
	public void setSize(Dimension aSize)
	{
		Dimension actualSize = aSize;

		if (fItsComponent != null)
		{
			actualSize = new Dimension(aSize.width-getSelectionSize(), aSize.height-getSelectionSize());

			fItsComponent.setSize(actualSize);

			actualSize = fItsComponent.getSize();

			actualSize = new Dimension(actualSize.width + getSelectionSize(), actualSize.height + getSelectionSize());
		}

		int rotation = fRotation;

		setRotation(0);
		super.setSize(actualSize);
		setRotation(rotation);
		setToolTipText();
	}

	/**
	 * Overridable handle size, used for the wrapper margin, the handle boxes and hit testing.
	 */
	protected int getSelectionSize()
	{
		return kSelectionSize;
	}

	/**
	 * Handle boxes are centred on points of the panel inset by half a handle, that is, on the
	 * component's edge. A 106x86 panel gives the inset (3, 3, 100, 80), so kTopRight is centred on
	 * (102, 3), kRight on (103, 43) and kBottom on (53, 83). Unknown ids get the top-left box.
	 */
	private Rectangle getSelectionRect(int which)
	{
		Rectangle r = new Rectangle(getSize());

		r.grow(-(getSelectionSize()>>1),-(getSelectionSize()>>1));

		Rectangle result;

		switch (which)
		{
			case kTopLeft:
				result = getSelectionRect(r.x, r.y);
				break;
			case kTopRight:
				result = getSelectionRect(r.x + r.width - 1, r.y);
				break;
			case kBottomLeft:
				result = getSelectionRect(r.x, r.y + r.height - 1);
				break;
			case kBootomRight:
				result = getSelectionRect(r.x + r.width - 1, r.y + r.height - 1);
				break;
			case kLeft:
				result = getSelectionRect(r.x, r.y + r.height / 2);
				break;
			case kRight:
				result = getSelectionRect(r.x + r.width, r.y + r.height / 2);
				break;
			case kBottom:
				result = getSelectionRect(r.x + r.width / 2, r.y + r.height);
				break;
			case kTop:
				result = getSelectionRect(r.x + r.width / 2, r.y);
				break;
			default:
				result = getSelectionRect(r.x, r.y);
		}

		return result;
	}

	/**
	 * Returns a box of 1 plus twice half the handle, for example 7x7 for a 6-pixel handle, centred
	 * on (cx, cy). The handle is divided by the page zoom so it keeps the same size on screen: at
	 * zoom 2 the inverse turns (6, 6) into (3, 3) and the box is 3x3. Only the x value is used,
	 * for both sides.
	 */
	private Rectangle getSelectionRect(int cx, int cy)
	{
		int selectionSize = getSelectionSize();

		AffineTransform transform = getDrawingPanel().getTransform();
		try
		{
			if (transform != null)
			{
				Point p = new Point(getSelectionSize(), getSelectionSize());

				transform.inverseTransform(p, p);

				selectionSize = p.x;
			}
		}

		catch (Exception ex)
		{
			Debug.debug(ex);
		}

		Rectangle result = new Rectangle(cx,cy,1,1);
		result.grow(selectionSize>>1,selectionSize>>1);

		return result;
	}

	/**
	 * The colour of selected list rows in the current look and feel.
	 */
	protected Color getSelectionColor()
	{
		return UIManager.getLookAndFeel().getDefaults().getColor("List.selectionBackground");
	}

	/**
	 * Drawn only for a selected panel: eight filled handles, the four controls, then a one-pixel
	 * frame 2 pixels in from the corner, for example at (2, 2, 101, 81) on a 106x86 panel.
	 */
	private void paintSelection(Graphics g)
	{
		if (fSelected)
		{
			Color c = getSelectionColor();

			g.setColor(c);

			((Graphics2D)g).setStroke(new BasicStroke(1));

			drawSelectionRect(g, kTopLeft, true);
			drawSelectionRect(g, kBottomLeft, true);
			drawSelectionRect(g, kTopRight, true);
			drawSelectionRect(g, kBootomRight, true);

			drawSelectionRect(g, kLeft, true);
			drawSelectionRect(g, kRight, true);
			drawSelectionRect(g, kTop, true);
			drawSelectionRect(g, kBottom, true);

			drawSelctionControls(g, kRotateSelectionTag);
			drawSelctionControls(g, kEditSelectionTag);
			drawSelctionControls(g, kInternalDragSelectionTag);
			drawSelctionControls(g, kShowControlsTag);

			((Graphics2D)g).setStroke(new BasicStroke(1));
			Rectangle frame = new Rectangle(getSize());
			frame.setBounds(frame.x + 2, frame.y + 2, frame.width -5, frame.height -5);
			g.drawRect(frame.x, frame.y, frame.width, frame.height);
		}
	}

	private Rectangle getControlRect(int tag)
	{
		return getControlRect(tag, new Dimension(20,20));
	}

	/**
	 * Control positions in this panel: rotate at half the width and a quarter of the height, edit
	 * 8 pixels in from the bottom-right, show-controls 8 pixels in from the top-right, and
	 * internal drag at the centre. The size is divided by the page zoom and the box is centred on
	 * the position; a 106x86 panel with 20x20 gives the rotate control (43, 11, 20, 20) and the
	 * edit control (68, 48, 20, 20). Any other tag gives an empty rectangle at the origin, which
	 * contains no point.
	 */
	private Rectangle getControlRect(int tag, Dimension size)
	{
		Rectangle r = new Rectangle(getSize());

		Point location = null;
		Rectangle result = new Rectangle();
		Dimension localSize = size;

		if (tag == kRotateSelectionTag)
			location = new Point((r.x + r.width) / 2, (r.y + r.height) / 4);
		else if (tag == kEditSelectionTag)
			location = new Point(r.x + r.width - 8 - size.height, r.y + r.height - 8 - size.width);
		else if (tag == kShowControlsTag)
			location = new Point(r.x + r.width - 8 - size.width, r.y + 8 + size.height);
		else if (tag == kInternalDragSelectionTag)
			location = new Point((r.x + r.width) / 2, (r.y + r.height) / 2);

		if (location != null)
		{
			AffineTransform transform = getDrawingPanel().getTransform();
			try
			{
				if (transform != null)
				{
					Point pt = new Point(size.width, size.height);
					Point localPt = pt;
					transform.inverseTransform(pt, localPt);

					localSize = new Dimension(localPt.x, localPt.y);
				}
			}

			catch (Exception ex)
			{
			}

			result = new Rectangle(localSize);
			result.setLocation(location.x - localSize.width/2, location.y - localSize.height/2);
		}

		return result;

	}
	/**
	 * Optionally draws a line from the panel's top edge down to the control's centre and a
	 * half-transparent white disc, then the image stretched to the box. Colour and composite are
	 * restored after the disc.
	 */
	private void drawSelectionControl(Graphics g, Rectangle location, Image controlImage, boolean drawLine, boolean drawY)
	{
		if (drawLine)
		{
			Point center = new Point(location.x + location.width / 2, location.y + location.height / 2);

			g.drawLine(center.x, 0, center.x, center.y);
		}

		int kCorner = 4 + (location.width/2);

		if (drawY)
		{
			{
				Color c = g.getColor();
				g.setColor(Color.white);
				Composite comp = ((Graphics2D)g).getComposite();
				((Graphics2D)g).setComposite(
						AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.5));
				g.fillOval(location.x,location.y, location.width, location.height);
				g.setColor(c);
				((Graphics2D)g).setComposite(comp);
			}
		}

		g.drawImage(controlImage, location.x, location.y, location.width, location.height, null);
	}

	/**
	 * Hook; while it answers false, drawSelctionControls draws nothing.
	 */
	protected boolean supportSpecialSelectionCommands()
	{
		return false;
	}

	/**
	 * The cursor image supplies both the picture and its size. Rotate gets the line and the disc,
	 * internal drag gets the disc alone, and edit and show-controls get the image alone.
	 */
	private void drawSelctionControls(Graphics g, int anchor)
	{
		if (supportSpecialSelectionCommands() == false)
			return;
		Rectangle r = new Rectangle(getSize());

		SupportsUICommands component = getSelectedEditableItem(this);

		if (component != null)
		{
			if ((anchor == kRotateSelectionTag) && component != null && component.canRotate())
			{
				Image controlImage = getCursorImage(kRotateCursor);

				Rectangle location = getControlRect(anchor,
						new Dimension(controlImage.getWidth(null), controlImage.getHeight(null)));

				drawSelectionControl(g, location, controlImage, true, true);
			}

			else if ((anchor == kEditSelectionTag) && component != null && component.canEdit())
			{
				Image controlImage = getCursorImage(kEditSelectionTag);

				Rectangle location = getControlRect(anchor,
						new Dimension(controlImage.getWidth(null), controlImage.getHeight(null)));

				drawSelectionControl(g, location, controlImage, false, false);
			}
			else if ((anchor == kShowControlsTag) && component != null && component.canShowControls())
			{
				Image controlImage = getCursorImage(kShowControlsTag);

				Rectangle location = getControlRect(anchor,
						new Dimension(controlImage.getWidth(null), controlImage.getHeight(null)));

				drawSelectionControl(g, location, controlImage, false, false);
			}
			else if ((anchor == kInternalDragSelectionTag) && component != null && component.canMoveInteranly())
			{
				Image controlImage = getCursorImage(kMoveCursor);

				Rectangle location = getControlRect(anchor,
						new Dimension(controlImage.getWidth(null), controlImage.getHeight(null)));

				drawSelectionControl(g, location, controlImage, false, true);
			}
		}
	}

	/**
	 * Cut to the current clip's bounds, so handles at the panel's edge draw only their inner part.
	 */
	private void drawSelectionRect(Graphics g, int corner, boolean drawInside)
	{
		Rectangle r = getSelectionRect(corner);

		r = r.intersection(g.getClip().getBounds());

		if (drawInside)
			g.fillRect(r.x, r.y, r.width, r.height);
		else
			g.drawRect(r.x, r.y, r.width, r.height);
	}


	/**
	 * Four nested outlines, 2 pixels apart, in black, red, green and blue; the stroke is restored
	 * afterwards.
	 */
	public void debugPaintComponent(Graphics g)
	{
		Rectangle r = new Rectangle(getSize());
		r.width--;
		r.height--;

		Stroke currentStroke = ((Graphics2D)g).getStroke();

		((Graphics2D)g).setStroke(new BasicStroke(new Integer(1).floatValue()));

		g.setColor(Color.black);
		g.drawRect(r.x, r.y, r.width, r.height);
		r.grow(-2,-2);
		g.setColor(Color.red);
		g.drawRect(r.x, r.y, r.width, r.height);
		r.grow(-2,-2);
		g.setColor(Color.green);
		g.drawRect(r.x, r.y, r.width, r.height);
		r.grow(-2,-2);
		g.setColor(Color.blue);
		g.drawRect(r.x, r.y, r.width, r.height);

		((Graphics2D)g).setStroke(currentStroke);
	}

	/**
	 * The first selected child's component when it supports UI commands; null when nothing is
	 * selected or when that component does not support them.
	 */
	private SupportsUICommands getSelectedEditableItem()
	{
		Vector sel = getSelectedItems();

		if (sel.isEmpty())
			return null;

		BaseDrawingPanel dp = (BaseDrawingPanel)sel.get(0);

		return getSelectedEditableItem(dp);
	}

	private SupportsUICommands getSelectedEditableItem(BaseDrawingPanel dp)
	{
		JComponent c = dp.getItsComponent();

		if ((c != null) && (c instanceof SupportsUICommands))
		{
			return (SupportsUICommands)c;
		}

		return null;
	}

	/**
	 * Direct children only, in component order with index 0 on top; a new Vector on each call,
	 * never null.
	 */
	public Vector getSelectedItems()
	{
		Component[] comps = getComponents();

		Vector result = new Vector(comps.length);

		for (int i = 0; i < comps.length; i++)
		{
			if (
					(comps[i] instanceof BaseDrawingPanel)
							&& ((BaseDrawingPanel)comps[i]).isSelected()
					)
				result.add((BaseDrawingPanel)comps[i]);
		}

		return result;
	}

	/**
	 * The selected child panels; with includeLocked false those that are locked are left out.
	 */
	public Vector getSelectedItems(boolean includeLocked)
	{
		// Removes from the end so the remaining indices stay valid.
		Vector result = getSelectedItems();
		if (!includeLocked)
		{
			for (int i = result.size() - 1; i >= 0; i--)
			{
				if (((BaseDrawingPanel) result.get(i)).isLocked())
					result.remove(i);
			}
		}
		return result;
	}

	/** The child's index in this panel (its z-order; 0 is on top), or -1. */
	public int getIndexOf(Component c)
	{
		return c.getParent() == this ? getComponentZOrder(c) : -1;
	}

	/**
	 * All direct child panels, selected or not.
	 */
	public Vector getItems()
	{
		Component[] comps = getComponents();

		Vector result = new Vector(comps.length);

		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof BaseDrawingPanel)
				result.add((BaseDrawingPanel)comps[i]);
		}

		return result;
	}

	/**
	 * On an item panel, this sets its flag, repaints and tells the page's listeners; the old and
	 * new values differ, so the "selection" event fires every time. The page has no flag of its
	 * own. Focus moves to the page while anything is selected so its key bindings work.
	 */
	public void setSelect(boolean aValue)
	{
		if (getDrawingPanel() != this)
		{
			fSelected = aValue;

			repaint();

			getDrawingPanel().firePropertyChange("selection", false, true);
		}

		if (getDrawingPanel().hasSelection())
		{
			getDrawingPanel().requestFocusInWindow();
		}
	}


	public boolean isSelected()
	{
		return fSelected;
	}

	/**
	 * The page clears its selected children one level deep; an item clears itself.
	 */
	public void deselectItems()
	{
		if (isTopDrawingPanel())
			selectItems(getSelectedItems(), false);
		else
			setSelect(false);
	}

	public void selectItems(List selectedObjects)
	{
		selectItems(selectedObjects, true);
	}

	/**
	 * Elements must be BaseDrawingPanels. Each one is set separately, so each fires its own
	 * selection event.
	 */
	public void selectItems(List selectedObjects, boolean aValue)
	{
		for (int i = 0; i < selectedObjects.size(); i++)
		{
			BaseDrawingPanel item = (BaseDrawingPanel)selectedObjects.get(i);

			item.setSelect(aValue);
		}
	}

	public boolean hasSelection()
	{
		return getSelectedItems().size() > 0;
	}

	/**
	 * Needs a selected item whose component supports UI commands. One click goes to
	 * handleSingleClick and any other count to handleDoubleClick, both with no event.
	 */
	public void editSelected(int mouseClickCount)
	{
		SupportsUICommands sel = getSelectedEditableItem();

		if (mouseClickCount == 1)
			sel.handleSingleClick(null);
		else
			sel.handleDoubleClick(null);
	}

	/**
	 * Runs even with nothing selected; what an empty move does is up to MoveCommand.
	 */
	public void moveSelected(int deltaX, int deltaY)
	{
		Vector sel = getSelectedItems();

		MoveCommand command = new MoveCommand(fCommandHandler, sel, new Point(deltaX, deltaY), this);

		command.doIt();
	}

	public void deleteSelected()
	{
		Vector sel = getSelectedItems();

		DeleteCommand command = new DeleteCommand(fCommandHandler, this, sel);

		command.doIt();
	}

	private void deleteObject(JComponent object)
	{
		remove(object);
	}

	/**
	 * Copies only the first selected item.
	 */
	public void copySelected()
	{
		SupportsUICommands c = getSelectedEditableItem();

		if (c != null)
		{
			doCopyObject(c);
		}
	}

	private void doCopyObject(SupportsUICommands c)
	{
		if (fClipboardProvider != null)
		{
			fClipboardProvider.copyObject(c);
		}
	}

	/**
	 * PasteCommand gets whatever the provider answers.
	 */
	public void performPaste()
	{
		if (fClipboardProvider != null)
		{
			DataContainer obj = fClipboardProvider.getPastedObject();

			PasteCommand command = new PasteCommand(fCommandHandler, this, obj);

			command.doIt();
		}
	}

	public List handleDuplicate()
	{
		return duplicateSelected();
	}

	/**
	 * Clones the drawing item behind each selected child, keeping items and originals
	 * index-aligned. An exception ends the gathering and is logged, and the command still runs
	 * with what was gathered. Answers the panels the command added.
	 */
	public List duplicateSelected()
	{
		Vector items = new Vector(10, 5);
		Vector originals = new Vector(10, 5);

		try
		{

			Vector sel = getSelectedItems();

			for (int i = 0; i < sel.size(); i++)
			{
				BaseDrawingPanel base = (BaseDrawingPanel)sel.get(i);
				SupportsUICommands item = getSelectedEditableItem(base);

				if (item != null)
				{
					JComponent dup = (JComponent)(item.getUIDrawingItem()).clone();

					items.add(dup);
					originals.add(base);
				}
			}
		}
		catch (Exception ex)
		{
			Debug.debug("DuplicateSelected: Error " + ex.getMessage());
		}

		DuplicateCommand command = new DuplicateCommand(fCommandHandler, this, items, originals);

		command.doIt();

		return command.getNewItems();
	}

	/**
	 * The item is deleted first and then copied from the reference still held in sel; without a
	 * clipboard provider it is only deleted.
	 */
	public void cutSelected()
	{
		Vector sel = getSelectedItems();

		DeleteCommand command = new DeleteCommand(fCommandHandler, this, sel);

		command.doIt();

		if (sel.size() > 0)
		{
			BaseDrawingPanel d = (BaseDrawingPanel)sel.get(0);

			SupportsUICommands c = getSelectedEditableItem(d);

			if (c != null)
			{
				doCopyObject(c);
			}
		}

		repaint();
	}

	/**
	 * Snaps to the page's grid when there is one; otherwise returns the point unchanged.
	 */
	public Point adjustDragging(Point aPoint)
	{
		Grid grid = getGrid();

		return (grid != null) ? grid.SnapToGridPoint(aPoint) : aPoint;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
	}

	/**
	 * Clears each selected panel except leave, descending only through children that are selected.
	 * Every level fires a "selection" event and repaints. The page itself is never marked.
	 */
	protected final void deselectAll(Object leave)
	{
		if (( this != leave) && (isTopDrawingPanel() == false))
			setSelect(false);

		Vector sel = getSelectedItems();

		for (int i = 0; i < sel.size(); i++)
		{
			BaseDrawingPanel item = (BaseDrawingPanel)sel.get(i);

			item.deselectAll(leave);
		}

		firePropertyChange("selection", false, true);

		repaint();
	}

	private void doPopupMenu(MouseEvent e)
	{
		JPopupMenu popupMenu = getPopupMenu();

		if (popupMenu != null)
		{
			popupMenu.show(e.getComponent(),e.getX(), e.getY());
		}
	}

	/**
	 * Uses the container's own location.
	 */
	public BaseDrawingPanel dddTemplateObjectAsDrawingItem(DataContainer tob)
	{
		return addTemplateObjectAsDrawingItem(tob, tob.getBounds().getLocation());
	}

	/**
	 * Works on a clone so the caller's container is not changed. The clone is reset to no rotation
	 * at the origin before the item is built, so the item is built unrotated at its own size, and
	 * the rotation is then put back on the wrapper. Answers null if anything throws.
	 */
	public BaseDrawingPanel addTemplateObjectAsDrawingItem(DataContainer tob, Point itsLocation)
	{
		BaseDrawingPanel dp = null;

		try
		{
			DataContainer to = (DataContainer)tob.clone();

			int rotation = to.getRotationAngle();

			Rectangle loc = to.getBounds();

			to.setRotationAngle(0);
			to.setBounds(new Rectangle(loc.getSize()));

			BaseDrawingItem item = BaseDrawingItem.factoryMethod(to, fBaseDrawingItemProvider);

			item.setBounds(new Rectangle(loc.getSize()));

			dp = addDrawingItem(item, rotation, itsLocation);
		}
		catch (Exception ex)
		{
			Debug.debug(ex);
		}

		return dp;
	}

	/**
	 * Adding goes through AddCommand; answers the panel it added.
	 */
	public BaseDrawingPanel addItem(DataContainer aContainer, Point aLaction, Dimension ad)
	{
		AddCommand command = new AddCommand(fCommandHandler, this, aContainer, aLaction, ad);

		command.doIt();

		return command.getAddedItem();
	}

	public BaseDrawingPanel addDrawingItem(JComponent aComponent)
	{
		return addDrawingItem(aComponent, 0, new Point(0,0));
	}

	public BaseDrawingPanel addDrawingItem(JComponent aComponent, Point aLocation)
	{
		return addDrawingItem(aComponent, 0, aLocation);
	}

	/**
	 * Factory for wrappers, called by addDrawingItem, so an overriding class can wrap items in its
	 * own panel type.
	 */
	public BaseDrawingPanel createNewDrawingPanel(Rectangle r, JComponent aComponent)
	{
		return new BaseDrawingPanel(r, aComponent);
	}

	/**
	 * The wrapper is the component's bounds grown by half a handle on each side and placed half a
	 * handle up-left of aLaction, so the component lands on aLaction; a 100x80 component at (50,
	 * 40) gets a 106x86 wrapper at (47, 37). It is added at index 0, on top. setRotation must come
	 * after add: before it, the wrapper has no parent, counts as top and would ignore the
	 * rotation.
	 */
	public BaseDrawingPanel addDrawingItem(JComponent aComponent, int rotation, Point aLaction)
	{
		Rectangle r = aComponent.getBounds();

		aComponent.setSize(r.getSize());

		// Bounds are read again because the component's setSize may have changed them.
		r = aComponent.getBounds();
		r.grow(getSelectionSize()>>1, getSelectionSize()>>1);

		BaseDrawingPanel result = createNewDrawingPanel(r, aComponent);

		result.setLocation(aLaction.x-(getSelectionSize()>>1), aLaction.y-(getSelectionSize()>>1));
		add(result, 0);

		result.setRotation(rotation);

		repaint();

		return result;
	}

	/**
	 * Dropped files arrive at a fixed size of 144x144.
	 */
	private final void addDroped(Object droped, Point p)
	{
		if (fClipboardProvider != null)
		{
			DataContainer to = fClipboardProvider.getDroppedObject(droped);

			addItem(to, p, new Dimension(144,144));
		}
	}

	/**
	 * acceptDrop must come before getTransferData. Only the file-list flavour is read, and each
	 * file after the first is offset by 8 pixels, so three files dropped at (200, 100) land at
	 * (200, 100), (208, 108) and (216, 116).
	 */
	public void dropAction(DropTargetDropEvent evt)
	{
		try
		{
			evt.acceptDrop(DnDConstants.ACTION_COPY);
			Transferable trans = evt.getTransferable();

			Object item = trans.getTransferData(DataFlavor.javaFileListFlavor);
			Point l = evt.getLocation();
			if (item instanceof List)
			{
				List dropList = (List)item;

				int listSize = dropList.size();

				//if add more than one item, should use a delta in order to show the items
				for (int i = 0; i < listSize; i++)
				{
					addDroped(dropList.get(i), l);
					l.x += 8;
					l.y += 8;
				}
			}
			else
			{
				addDroped(item, l);
			}

			evt.dropComplete(true);
		}

		catch(Throwable e)
		{
			Debug.debug(this.getClass().getName()+ " drop", e);
		}
	}

	/**
	 * Linear search of direct children; -1 when the component is absent.
	 */
	public int getComponentIndex(Component c)
	{
		int result = -1;
		Component[] cl = getComponents();

		for(int i=0; i<cl.length; i++)
			if (cl[i] == c) return i;
		return result;
	}

	/**
	 * Needs at least one selected item. Only the first is resized, to fill the panel grown by one
	 * handle on every side.
	 */
	public void sizeToFill()
	{
		Vector sel = getSelectedItems();

		JComponent c = (JComponent)sel.get(0);

		Rectangle bounds = new Rectangle(getSize());

		bounds.grow(getSelectionSize(), getSelectionSize());
		Rectangle r = GeometricTransforms.scaleRectToFillTarget(new Rectangle(c.getSize()), bounds);

		c.setBounds(r);

		repaint();
	}

	/**
	 * Needs at least one selected item; only the first changes layer.
	 */
	public void moveLayer(int movment)
	{
		Vector sel = getSelectedItems();

		Vector singleSel = new Vector();
		singleSel.add(sel.get(0));

		LayerCommand command = new LayerCommand(fCommandHandler, this, singleSel, movment);

		command.doIt();
	}

	public BufferedImage getAsBufferedImage()
	{
		return getAsBufferedImage(1.0);
	}

	/**
	 * The scale is the ratio of the fitted width to the page width; for example, 250 on a 500-wide
	 * page gives 0.5.
	 */
	public BufferedImage getAsBufferedImage(Dimension targetSize)
	{
		Dimension d = GeometricTransforms.getRatioSize(fNonZoomSize, targetSize);

		return getAsBufferedImage((double)d.width/fNonZoomSize.width);
	}

	/**
	 * Graphics of the image being exported; drawingAsBufferedImage compares against it.
	 */
	Graphics2D big = null;

	/**
	 * Set on the thread of getAsBufferedImage while it paints: the items are handed copies of big,
	 * and an item may answer to another panel than the one painted.
	 */
	private static final ThreadLocal<Boolean> fDrawingAsImage = new ThreadLocal<Boolean>();

	/**
	 * True for big itself, or for any Graphics on this thread while an export paints, since items
	 * may receive copies of big.
	 */
	private boolean drawingAsBufferedImage(Graphics g)
	{
		return g == big || fDrawingAsImage.get() != null;
	}

	/** Whether g draws the page into an image (getAsBufferedImage), not onto the screen. */
	public boolean isDrawingAsBufferedImage(Graphics g)
	{
		BaseDrawingPanel top = getDrawingPanel();
		return top != null && top.drawingAsBufferedImage(g);
	}

	/**
	 * The image is the unzoomed size times scaling, truncated to int; 500x700 at 0.5 gives
	 * 250x350. The inverse of the screen transform undoes the zoom so page units map one to one
	 * before scaling. The border and the selection are removed for the paint and restored
	 * afterwards, so neither appears in the image.
	 */
	public BufferedImage getAsBufferedImage(double scaling)
	{
		Dimension size = getSize();

		// now create display buffer
		int w = fNonZoomSize.width;
		int h = fNonZoomSize.height;

		if (scaling != 1.0)
		{
			w *= scaling;
			h *= scaling;
		}

		BufferedImage bi = new BufferedImage(w, h,
				BufferedImage.TYPE_INT_RGB);

		big = bi.createGraphics();

		if (scaling != 1.0)
		{
			big.scale(scaling, scaling);
		}

		if (getTransform() != null)
		{
			try
			{
				big.transform(getTransform().createInverse());
			}
			catch (Exception ex)
			{
				Debug.debug(ex);
			}
		}

		Border b = getBorder();
		setBorder(BorderFactory.createEmptyBorder());
		Vector v = getSelectedItems();
		selectItems(v, false);
		fDrawingAsImage.set(Boolean.TRUE);
		try {
			paint(big);
		} finally {
			fDrawingAsImage.remove();
		}
		selectItems(v, true);
		setBorder(b);

		return bi;
	}

	/**
	 * Walks the list backwards, and each add goes to index 0, so the list's first element ends on
	 * top. Each panel is shifted in by the gutter. Elements of other types are skipped.
	 */
	public void fillPanel(Vector templateObjectsList)
	{
		if (templateObjectsList != null)
		{
			for (int i = templateObjectsList.size() - 1; i >= 0; i--)
			{
				Object obj = templateObjectsList.elementAt(i);
				if (obj instanceof DataContainer)
				{
					BaseDrawingPanel dp = dddTemplateObjectAsDrawingItem((DataContainer)obj);

					Point p = dp.getLocation();

					dp.setLocation(p.x + fBleedExtra, p.y + fBleedExtra);
				}
			}
		}
	}

	public Vector getAsTemplateObjectsList()
	{
		return getAsTemplateObjectsList(false);
	}

	/**
	 * Walks children from the last index, so the first element is the bottom-most item. Each
	 * wrapped component's container gets the panel's rotation and bounds, shrunk back to the
	 * component when compansateForSeelction is true, then shifted out of the gutter. Every child
	 * panel must wrap a SupportsUICommands component.
	 */
	public Vector getAsTemplateObjectsList(boolean compansateForSeelction)
	{
		Vector v = new Vector(10, 10);

		Component[] comps = getComponents();

		for (int i = comps.length - 1; i >= 0; i--)
		{
			if (comps[i] instanceof BaseDrawingPanel)
			{
				BaseDrawingPanel dp = (BaseDrawingPanel) comps[i];

				SupportsUICommands c = getSelectedEditableItem(dp);

				DataContainer to = c.getUIDrawingItem().getAsDataContainer();

				to.setRotationAngle(dp.getRotation());
				Rectangle loc = dp.getBounds();

				if (compansateForSeelction)
				{
					loc.grow(-(getSelectionSize()>>1),-(getSelectionSize()>>1));
				}

				to.setBounds(loc);

				to.move(-fBleedExtra, -fBleedExtra);

				v.add(to);
			}
		}

		return v;
	}

	/**
	 * Only the page's transform counts, and the size is transformed as a point, so a scale of 1.5
	 * turns 400x600 into 600x900. Item panels ask the page.
	 */
	public Dimension getScreenSize(Dimension aSize)
	{
		if (isTopDrawingPanel())
		{
			try
			{
				if (fTransform == null)
					return aSize;

				Point pt = new Point(aSize.width, aSize.height);

				fTransform.transform(pt, (pt = new Point(aSize.width, aSize.height)));

				return new Dimension(pt.x, pt.y);
			}

			catch (Exception ex)
			{
				Debug.debug(ex);
			}

			return aSize;
		}

		return getDrawingPanel().getScreenSize(aSize);
	}

	/**
	 * Applies this panel's inverse transform, then subtracts its location and passes the point to
	 * its parent, ending at the top panel, where only the inverse transform applies. Inversion
	 * failures are logged and the point goes on untransformed.
	 */
	public Point globalTolocal(Point pt)
	{
		Point localPt = new Point(pt);

		try
		{
			if (fTransform != null)
			{
				fTransform.inverseTransform(pt, (localPt = new Point(pt)));
			}
		}
		catch (Exception ex)
		{
			Debug.debug(ex);
		}

		if (!isTopDrawingPanel())
		{
			Point loc = getLocation();
			localPt.translate(-loc.x, -loc.y);
			return ((BaseDrawingPanel)getParent()).globalTolocal(localPt);
		}

		return localPt;
	}

	/**
	 * Mirror of globalTolocal: applies the forward transform, adds the location and passes the
	 * point upwards.
	 */
	public Point localToGlobal(Point pt)
	{
		Point localPt = new Point(pt);

		try
		{
			if (fTransform != null)
			{
				fTransform.transform(pt, ( localPt = new Point(pt)));
			}
		}
		catch (Exception ex)
		{
			Debug.debug(ex);
		}

		if (!isTopDrawingPanel())
		{
			Point loc = getLocation();
			localPt.translate(loc.x, loc.y);
			return ((BaseDrawingPanel)getParent()).localToGlobal(localPt);
		}

		return localPt;
	}

	/**
	 * Starts the search at this panel with an identity mapper.
	 */
	protected MouseEventOwner getMouseEventOwner(Point fisrtMouse, MouseEvent e)
	{
		return getMouseEventOwner(fisrtMouse, e, new AffineTransform(), new Point(0,0));
	}

	private boolean myContains(Point pt)
	{
		Point tempPoint = new Point(pt);

		try
		{
			if (fTransform != null)
			{
				fTransform.inverseTransform(tempPoint, tempPoint);
			}
		}
		catch (Exception ex)
		{
			Debug.debug(ex);
		}

		return contains(tempPoint.x, tempPoint.y);
	}

	/**
	 * Rubber-band limits: the panel shrunk by three handles on every side, so 600x400 gives (18,
	 * 18, 564, 364); null when fProtectedDrag is off.
	 */
	public Rectangle getDragBounds()
	{
		Rectangle result = null;

		if (fProtectedDrag)
		{
			// need to calculate the bounds from the border size.
			result = new Rectangle(getSize());
			result.grow(-(kSelectionSize * 3), -(kSelectionSize * 3));
		}

		return result;
	}

	/**
	 * Builds the mapping from the event source's coordinates into this panel: every panel except
	 * the source adds its location, every panel adds its transform, and the inverse turns
	 * firstMouse into local coordinates. Outside this panel the answer is null. Inside, children
	 * are asked in index order so the topmost hit wins; in add-item mode they are skipped so the
	 * page owns the press.
	 */
	private MouseEventOwner getMouseEventOwner(Point firstMouse, MouseEvent e, AffineTransform itsMapper, Point delta)
	{
		Point localPoint = new Point(firstMouse);
		AffineTransform localMapper = new AffineTransform(itsMapper);

		try
		{
			if (e.getComponent() != this)
			{
				Point loc = getLocation();
				localMapper.translate(loc.x, loc.y);
			}
			if (fTransform != null)
			{
				localMapper.concatenate(fTransform);
			}

			localMapper.inverseTransform(localPoint, localPoint);
		}
		catch (Exception ex)
		{
			Debug.debug(ex);
		}

		if (this.contains(localPoint))
		{
			boolean addDrag = ((getPreferedCursorID() == kImageCursor) || (getPreferedCursorID() == kTextCursor));

			Vector sel = new Vector(10,10);

			Component[] comps = getComponents();

			for (int i = 0; (i < comps.length) && (addDrag == false); i++)
			{
				if (comps[i] instanceof BaseDrawingPanel)
				{
					BaseDrawingPanel aComopnent = (BaseDrawingPanel) comps[i];

					MouseEventOwner mouseOwner = aComopnent.getMouseEventOwner(firstMouse, e, localMapper, delta);

					if (mouseOwner != null)
						return mouseOwner;
				}
			}

			return new MouseEventOwner(this, this, this, e, firstMouse, localMapper);
		}
		return null;
	}

	/**
	 * Reuses the owner found at the press. When the owner is this panel, any pending command is
	 * dropped, and the rubber band becomes the normalised rectangle between the press and the
	 * mouse in owner coordinates, cut to getDragBounds; for example, (10, 10) and (4, 30) give (4,
	 * 10, 6, 20). Otherwise the pending command gets feedback.
	 */
	public void mouseDragged(MouseEvent e)
	{
		if (isActivityEnabled() == false)
			return;

		Point pt = new Point(e.getX(), e.getY());

		MouseEventOwner mouseEventOwner = (fCurrentMouseEventOwner == null)? getMouseEventOwner(pt, e): fCurrentMouseEventOwner;

		if (mouseEventOwner == null)
			return;

		if (mouseEventOwner.getOwner() == this)
		{
			fMouseCommand = null;

			Point firstMouse = mouseEventOwner.getFirstMouse();
			Point mouse1 = mouseEventOwner.globalToLocal(firstMouse);
			Point mouse2 = mouseEventOwner.globalToLocal(pt);

			fDragRect = new Rectangle(Math.min(mouse1.x, mouse2.x), Math.min(mouse1.y, mouse2.y), Math.abs(mouse2.x - mouse1.x), Math.abs(mouse2.y - mouse1.y));

			if (getDragBounds() != null)
				fDragRect = fDragRect.intersection(getDragBounds());

			repaint();
		}
		else if ( fMouseCommand != null)
		{
			fMouseCommand.mouseFeedback(pt);
		}
	}

	/**
	 * Cursor feedback only. Over an item wrapping a BaseDrawingItem in normal mode, the handle
	 * under the mouse picks a resize cursor; the page, the move and rotate modes, and other
	 * components keep the preferred cursor.
	 */
	public void mouseMoved(MouseEvent e)
	{
		if (isActivityEnabled() == false)
			return;

		JComponent cTest = null;
		int dragType = kBodyDrag;

		String toolTipText = null;

		MouseEventOwner owner = getMouseEventOwner(e.getPoint(), e);

		if ((owner != null) && (owner.getOwner().isTopDrawingPanel() == false))
		{
			setCursor(getPreferedCursor());

			cTest = owner.getOwner().getItsComponent();

			if (cTest instanceof BaseDrawingItem)
			{
				int cursor = getPreferedCursorID();

				if ((cursor == kMoveCursor) || (cursor == kRotateCursor))
				{
				}
				else
				{
					dragType = owner.getOwner().setDragType(owner, kDrag);

					switch (dragType)
					{
						case kTopLeft:
							setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
							break;
						case kTopRight:
							setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
							break;
						case kBottomLeft:
							setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
							break;
						case kBootomRight:
							setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
							break;
						case kLeft:
							setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
							break;
						case kRight:
							setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
							break;
						case kBottom:
							setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
							break;
						case kTop:
							setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
							break;
						default:
							setCursor(getPreferedCursor());
							break;
					}
				}
			}
			else
				setCursor(getPreferedCursor());
		}
		else
		{
			setCursor(getPreferedCursor());
		}

		if (toolTipText != null)
		{
			setToolTipText(toolTipText);
		}
	}

	/**
	 * On the page, a double click goes to the background picture and any other count clears the
	 * selection. On an item, popup events aside, a single click selects it and clears the others
	 * unless multiple selection is on and Ctrl is down; in add-item mode it also gets
	 * handleSingleClick. Two or more clicks go to the component's handleDoubleClick.
	 */
	public void mouseClicked(MouseEvent e)
	{
		if (isActivityEnabled() == false)
			return;

		Point pt = new Point(e.getX(), e.getY());

		MouseEventOwner mouseEventOwner = getMouseEventOwner(pt, e);

		int clicks = e.getClickCount();

		if (mouseEventOwner == null)
			return;

		if (mouseEventOwner.getOwner() == this)
		{
			if (clicks == 2)
			{
				if (fBackgroundImage != null)
					fBackgroundImage.handleDoubleClick(e);
			}
			else
				deselectAll(null);
		}
		else if (Porting.getPorting().isPopupEvent(e) == false)
		{
			if ((clicks == 1) && ((this.getPreferedCursorID() == this.kTextCursor) || (getPreferedCursorID() == this.kImageCursor)))
			{
				if (fAllowMultipleSelection == false || (fAllowMultipleSelection && e.isControlDown() == false))
					deselectAll(null);

				mouseEventOwner.getOwner().setSelect(true);

				JComponent c = mouseEventOwner.getOwner().getItsComponent();

				if (c instanceof SupportsUICommands)
				{
					((SupportsUICommands)c).handleSingleClick(mouseEventOwner.getOriginalEvent());
				}
			}
			else if (clicks == 1)
			{
				if (fAllowMultipleSelection == false || (fAllowMultipleSelection && e.isControlDown() == false))
					deselectAll(null);

				mouseEventOwner.getOwner().setSelect(true);
			}
			else if (clicks >= 2)
			{
				JComponent c = mouseEventOwner.getOwner().getItsComponent();

				if (c instanceof SupportsUICommands)
				{
					((SupportsUICommands)c).handleDoubleClick(mouseEventOwner.getOriginalEvent());
				}
			}
		}
	}

	/**
	 * Hooks that define the modes: kDragCursor, no images and the default cursor unless
	 * overridden.
	 */
	public int getPreferedCursorID()
	{
		return kDragCursor;
	}

	public Image getCursorImage(int aCursorID)
	{
		return null;
	}

	public Cursor getPreferedCursor()
	{
		return Cursor.getDefaultCursor();
	}

	Cursor svCursor = null;

	/**
	 * Tests against the zoomed page size at the origin.
	 */
	public boolean mouseInside(Point whereMouse)
	{
		return new Rectangle(getScreenSize(getNonZoomSize())).contains(whereMouse);
	}

	public void mouseEntered(MouseEvent e)
	{
		if (isTopDrawingPanel())
		{
		}

		setCursor(getPreferedCursor());
	}

	/**
	 * Only the page restores the default cursor on exit.
	 */
	public void mouseExited(MouseEvent e)
	{
		if (isTopDrawingPanel())
		{
			setCursor(Cursor.getDefaultCursor());

			svCursor = null;
		}
	}

	/**
	 * Per-gesture state: the rubber band, the owner found at the press, the pending command and
	 * the selection as it was before the press; clearDrag resets all four.
	 */
	Rectangle fDragRect = null;

	MouseEventOwner fCurrentMouseEventOwner = null;
	MouseCommand fMouseCommand = null;
	Vector fOriginalSelected = null;

	protected Rectangle getDragRect(){return fDragRect;}

	/**
	 * The item that was the only selection at the press, else null.
	 */
	protected BaseDrawingPanel getOriginalSelection()
	{
		if (
				(fOriginalSelected != null)
						&& (fOriginalSelected.size() <= 1)
						&& (fOriginalSelected.size() != 0)
				)
		{
			return (BaseDrawingPanel)fOriginalSelected.get(0);
		}
		return null;
	}

	/**
	 * Selects the pressed panel, keeping the rest only with multiple selection and Ctrl, then
	 * chooses the drag: add-item mode, internal drag in move mode, and otherwise rotate when the
	 * modifier is held or rotate mode is on. Porting's platform value 2 uses Ctrl as the modifier;
	 * any other value uses Alt. setDragType refines the choice to a handle, control or body hit,
	 * and a matching command is created: any handle hit gets a ResizeCommand, while edit and
	 * show-controls drags get none and finish as clicks in dragEnd.
	 */
	private void dragBegin(Point pt, MouseEventOwner eventOwner)
	{
		fCurrentMouseEventOwner = eventOwner;

		if (!(fAllowMultipleSelection && eventOwner.getOriginalEvent() != null && eventOwner.getOriginalEvent().isControlDown()))
			deselectItems();

		fCurrentMouseEventOwner.getOwner().setSelect(true);

		getDrawingPanel().repaint();

		int dragType;
		int preferedCursorID = getPreferedCursorID();

		if ((preferedCursorID == kImageCursor) || (preferedCursorID == kTextCursor))
		{
			dragType = kAddItemDrag;
		}
		else if (preferedCursorID == kMoveCursor)
		{
			dragType = kInternalDrag;
		}
		else
		{
			if (Porting.getPorting().getPlatform() == 2)
			{
				dragType = (eventOwner.getOriginalEvent().isControlDown() || (getPreferedCursorID() == kRotateCursor)) ? kRotate : kDrag;
			}
			else
			{
				dragType = (eventOwner.getOriginalEvent().isAltDown() || (getPreferedCursorID() == kRotateCursor)) ? kRotate : kDrag;
			}
		}

		dragType = eventOwner.getOwner().setDragType(eventOwner, dragType);

		// a press on one of the selection's controls starts that control's drag
		if (dragType == kRotateSelectionTag)
			dragType = kRotate;
		else if (dragType == kInternalDragSelectionTag)
			dragType = kInternalDrag;
		else if (dragType == kEditSelectionTag)
			dragType = kEditDrag;
		else if (dragType == kShowControlsTag)
			dragType = kShowControlsDrag;

		eventOwner.setDragType(dragType);

		// A locked item gets no command for moves, resizes or rotations; internal, edit and
		// show-controls drags still go ahead.
		if (eventOwner.getOwner().isLocked() && (dragType != kInternalDrag) && (dragType != kShowControlsDrag) && (dragType != kEditDrag))
		{
			// a locked item keeps its size and position
		}
		else if (dragType == kRotate)
		{
			fMouseCommand = new RotateCommand(fCommandHandler, fCurrentMouseEventOwner);
		}
		else if (dragType == kBodyDrag)
		{
			fMouseCommand = new DragCommand(fCommandHandler, fCurrentMouseEventOwner);
		}
		else if (dragType == kInternalDrag)
		{
			// An internal drag moves a picture inside its frame through getCropDragCommand; any
			// other component is dragged whole.
			JComponent component = fCurrentMouseEventOwner.getOwner().getItsComponent();

			if (component instanceof BaseImage)
			{
				fMouseCommand = getCropDragCommand(fCommandHandler, fCurrentMouseEventOwner);
			}
			else
				fMouseCommand = new DragCommand(fCommandHandler, fCurrentMouseEventOwner);
		}
		else if ((dragType == kShowControlsDrag) || (dragType == kEditDrag))
		{
		}
		else
			fMouseCommand = new ResizeCommand(fCommandHandler, fCurrentMouseEventOwner, fCurrentMouseEventOwner.isForceProportionalScaling(), MIN_WIDTH,MIN_HEIGHT);
	}

	public void mousePressed(MouseEvent e)
	{
		// The selection is snapshotted before dragBegin changes it, for getOriginalSelection.
		fOriginalSelected = getSelectedItems();

		Point pt = new Point(e.getX(), e.getY());

		MouseEventOwner eventOwner = getMouseEventOwner(pt, e);

		// A press beyond the zoomed-out page has no owner and begins no drag.
		if (eventOwner == null)
			return;

		dragBegin(pt, eventOwner);
	}

	/**
	 * Ends a gesture; every release path calls it.
	 */
	protected void clearDrag()
	{
		fMouseCommand = null;
		fDragRect = null;
		fCurrentMouseEventOwner = null;
		fOriginalSelected = null;
	}

	/**
	 * Hooks for a rubber band drawn in image or text mode; nothing is added here.
	 */
	protected void addEmptyImage(Rectangle r)
	{
	}

	protected void addEmptyText(Rectangle r)
	{
	}

	/**
	 * A pending command runs only when it answers that it should. Otherwise, a non-empty rubber
	 * band in image or text mode becomes an empty item, and a gesture without one counts as a
	 * click. In that case, text mode reopens the item that was the only selection at the press,
	 * and the show-controls and edit controls send a double or a single click. Needs
	 * fCurrentMouseEventOwner, which mouseReleased guarantees.
	 */
	protected void dragEnd(Point pt)
	{
		if ((fMouseCommand != null) && fMouseCommand.shouldPerformCommend())
		{
			fMouseCommand.doIt();
		}
		else
		{
			if ((fDragRect != null) && (fDragRect.isEmpty() == false))
			{
				if (getPreferedCursorID() == kImageCursor)
				{
					addEmptyImage(fDragRect);
					setCursor(getPreferedCursor());
				}
				else if (getPreferedCursorID() == kTextCursor)
				{
					addEmptyText(fDragRect);
					setCursor(getPreferedCursor());
				}
			}
			else
			{
				if (getPreferedCursorID() == kTextCursor)
				{
					BaseDrawingPanel p = getOriginalSelection();

					if (p != null)
					{
						p.setSelect(true);

						SupportsUICommands sel = getSelectedEditableItem();

						sel.handleSingleClick(null);
					}
				}
				else if (fCurrentMouseEventOwner.getDragType() == kShowControlsDrag)
				{
					SupportsUICommands sel = getSelectedEditableItem(fCurrentMouseEventOwner.getOwner());

					sel.handleDoubleClick(null);
				}
				else if (fCurrentMouseEventOwner.getDragType() == kEditDrag)
				{
					SupportsUICommands sel = getSelectedEditableItem(fCurrentMouseEventOwner.getOwner());

					sel.handleSingleClick(null);
				}
			}

			repaint();
		}

		clearDrag();

		fireStateChanged();
	}

	public void mouseReleased(MouseEvent e)
	{
		// The popup trigger is checked on release, and on the press where it comes with the press
		// (X11). The top panel shows its menu; an item gets a right click with the original press
		// event; the pending command is dropped, not performed. fCurrentMouseEventOwner is set by
		// mousePressed; a press beyond the zoomed-out page sets none, so its release only clears
		// the drag.
		if (fCurrentMouseEventOwner == null)
		{
			clearDrag();
			// Erases any rubber band still drawn.
			repaint();
		}
		else if (Porting.getPorting().isPopupEvent(e) || (fCurrentMouseEventOwner != null
				&& fCurrentMouseEventOwner.getOriginalEvent().isPopupTrigger()))
		{
			if (fCurrentMouseEventOwner.getOwner().isTopDrawingPanel())
			{
				doPopupMenu(e);
			}
			else
			{
				JComponent c = fCurrentMouseEventOwner.getOwner().getItsComponent();

				if (c instanceof SupportsUICommands)
				{
					((SupportsUICommands)c).handleRightClick(fCurrentMouseEventOwner.getOriginalEvent());
				}
			}

			clearDrag();
		}
		else
		{
			Point pt = new Point(e.getX(), e.getY());

			dragEnd(pt);
		}
	}

	/**
	 * Per-panel flag with a getter and a setter; nothing in this class reads it.
	 */
	public boolean isForceProportionalScaling()
	{
		return forceProportionalScaling;
	}

	public void setForceProportionalScaling(boolean forceProportionalScaling)
	{
		this.forceProportionalScaling = forceProportionalScaling;
	}

	/**
	 * @see UndoNotifier#fireUndoEvent()
	 */
	public void fireUndoEvent()
	{

	}

	/**
	 * @see UndoNotifier#fireStateChanged()
	 */
	public void fireStateChanged()
	{

	}

	/**
	 * Gate checked by the key actions, the wheel, drags, mouse moves and clicks; it answers true
	 * here.
	 */
	public boolean isActivityEnabled()
	{
		return true;
	}

	/**
	 * Clears the loader shared by every panel.
	 */
	public static void clearGlobalCache()
	{
		imageLoader.clearCache();
	}
}
