/*
 * Takes drops of copied objects and, while a drag is over the panel, shows a 72 by 72 picture of
 * the dragged file in a glass pane that follows the pointer. The drag listener resolves the
 * dragged object once on entry, reuses it on every move, and on drop hands both the resolved file
 * and the raw object to the subclass's dropAction. A marquee border can be swapped in and restores
 * the border it replaced when stopped.
 */
package com.bridevik.swing;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.swing.dlborders.BaseMarqueeBorder;
import com.bridevik.swing.glassPanes.GlassPaneManager;
import com.bridevik.swing.glassPanes.PictureGlassPane;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXPanel;

/**
 * A panel that accepts drops and shows a picture of the dragged file while it
 * is dragged over.
 *
 */
public abstract class BaseDragFeedbackJPanel extends JXPanel {

	/**
	 *
	 * @param file - The file dropped
	 * @param dragObject - The Object dragges
	 * @param location - The location of the drop
	 */
	abstract protected void dropAction(File file, Object dragObject, Point location);

	/**
	 *
	 * @param location
	 * @param dragObject
	 */
	protected void dragOverFeedback(Point location, Object dragObject) {
	}

	/**
	 * The marquee border while it runs; null means none is active.
	 */
	BaseMarqueeBorder border = null;

	/**
	 * Border that was in place before startMarqee, put back by stopMarqee.
	 */
	Border svBorder = null;

	protected void installDarAndDrop() {
		setDropTarget();
	}

	protected void setDropTarget() {
		// The DropTarget constructor attaches itself to this panel, so no reference to it is kept.
		new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetListener() {

			File displayDragObject = null;

			Object draggedObject = null;

			public void dragEnter(DropTargetDragEvent evt) {
				displayDragObject = null;
				// Resolved once per drag entry; dragOver and drop reuse this value rather than
				// reading the transferable again.
				draggedObject = getDragObject(evt);

				if (draggedObject instanceof ListCellValueProvider) {
					// The display file comes from a list cell value provider, the first entry of a
					// list of files, or a file itself; anything else shows no picture.
					displayDragObject = ((ListCellValueProvider) draggedObject).getDisplayFile(draggedObject);
				} else if (draggedObject instanceof java.util.List && ((List) draggedObject).size() > 0
						&& ((List) draggedObject).get(0) instanceof File) {
					displayDragObject = (File) ((List) draggedObject).get(0);
				} else if (draggedObject instanceof File) {
					displayDragObject = (File) draggedObject;
				}

				if (displayDragObject != null)
					showPictureGlassPane(displayDragObject, evt.getLocation());

			}

			public void dragOver(DropTargetDragEvent evt) {
				// Accepted on every move so the copy action stays allowed for the whole drag.
				evt.acceptDrag(DnDConstants.ACTION_COPY);
				dragOverFeedback(evt.getLocation(), draggedObject);

				updatePictureGlassPane(evt.getLocation());

			}

			public void dragExit(DropTargetEvent evt) {
				displayDragObject = null;
				draggedObject = null;
				hidePictureGlassPane();
				stopMarqee();
			}

			public void dropActionChanged(DropTargetDragEvent evt) {
			}

			public void drop(DropTargetDropEvent evt) {
				evt.acceptDrop(DnDConstants.ACTION_COPY);
				// The display file may be null when the dragged object gave no file, so dropAction
				// must handle a null file.
				dropAction(displayDragObject, draggedObject, evt.getLocation());
				evt.dropComplete(true);
				hidePictureGlassPane();
				displayDragObject = null;
				draggedObject = null;
			}

			private Object getDragObject(DropTargetDragEvent event) {
				Object result = null;
				Transferable trans = event.getTransferable();
				try {
					// The in-process object reference flavor is tried first, so drags inside this
					// program keep their original objects; outside drags fall back to the file
					// list flavor.
					if (trans.isDataFlavorSupported(new DataFlavor("application/x-java-jvm-local-objectref"))) {
						result = trans.getTransferData(new DataFlavor("application/x-java-jvm-local-objectref"));
					} else if (trans.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						result = trans.getTransferData(DataFlavor.javaFileListFlavor);
						// Keeps a non-empty list or a single file and turns anything else, such as
						// an empty list, into null.
						if (result instanceof List && (((List) result).size() > 0))
							;
						else if (result instanceof File)
							;
						else
							result = null;
					}
				} catch (Exception ufe) {
					// On any failure the result stays null, which dragEnter treats as nothing to
					// show.
					Debug.debug(ufe);
				}
				return result;
			}
		});
	}

	/**
	 * Convience function to get this panel as a JComponent.
	 *
	 * @return
	 */
	protected JComponent getThis() {
		return this;
	}

	/**
	 * The glass pane currently shown; updatePictureGlassPane moves it only while it is set.
	 */
	PictureGlassPane glassPane = null;

	protected void showPictureGlassPane(Object displayDragObject, Point location) {
		BufferedImage image = null;

		if (displayDragObject instanceof File) {
			// The rotation comes from a RotatedFile itself, otherwise from the metadata cache, so
			// the preview matches how the picture is shown elsewhere.
			image = MemoryManager.getImageLoader().loadImage((File) displayDragObject, new Dimension(72, 72));
			int rotattion =
					displayDragObject instanceof RotatedFile ? ((RotatedFile) displayDragObject).getRotation() : MemoryManager
							.getImageMetadataCache().getRotation((File) displayDragObject);
			image = BaseImageTransforms.RotateImage(image, rotattion);
		}
		if (image != null) {
			glassPane = new PictureGlassPane(image, new Dimension(72, 72), location);
			// The drag location is in panel coordinates and has to be converted into the glass
			// pane's own space before updating it.
			Point newLocation = SwingUtilities.convertPoint(this, location, glassPane);
			glassPane.update(newLocation);
			// Requires the panel's root to be a JFrame, since the cast fails for any other root.
			GlassPaneManager.showGlassPane((JFrame) SwingUtilities.getRoot(this), glassPane);
		}
	}

	protected void updatePictureGlassPane(Point location) {
		if (glassPane != null) {
			Point newLocation = SwingUtilities.convertPoint(this, location, glassPane);
			glassPane.update(newLocation);
		}
	}

	protected void hidePictureGlassPane() {
		GlassPaneManager.hideGlassPane((JFrame) SwingUtilities.getRoot(this));
	}

	public void startMarqee() {
		// Does nothing if a marquee border is already set, so the saved border is never
		// overwritten by the marquee itself.
		if (!(getBorder() instanceof BaseMarqueeBorder)) {
			svBorder = getBorder();
			border = new BaseMarqueeBorder();
			setBorder(border);
			border.startMarquee();
			repaint();
		}
	}

	public void stopMarqee() {

		// Only acts after startMarqee, so calling it with no marquee running leaves the border
		// alone.
		if (border != null) {
			border.stopMarquee();
			border = null;
			setBorder(svBorder);
			repaint();
		}
	}
}
