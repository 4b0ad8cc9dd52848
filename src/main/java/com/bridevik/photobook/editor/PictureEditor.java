/*
 * Keeps the set of currently selected book items (pictures, captions, or the current page when
 * nothing is selected), answers state queries about that set, and turns picture actions into
 * undoable commands. Selection arrives through itemStateChanged or setItem; either replaces the
 * active set and then refreshes both controllers so their controls match it. actionPerformed reads
 * the command string and the values stored on the firing Action, builds image and parent arrays
 * from the set, and runs the matching rotate, zoom, filter, fade, enhancement or drop-shadow
 * command. Editor pages in the set get the set as a change listener, so page edits also refresh
 * the controllers. init must run before any selection update or action, since the controllers are
 * created there.
 */
package com.bridevik.photobook.editor;

import com.bridevik.Messages;
import com.bridevik.framework.uipanel.BaseDrawingItem;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.BaseText;
import com.bridevik.framework.uipanel.commands.EnhanceImageCommand;
import com.bridevik.framework.uipanel.commands.FadeImageOpsCommand;
import com.bridevik.framework.uipanel.commands.FilterImageOpsCommand;
import com.bridevik.framework.uipanel.commands.RotateCommand;
import com.bridevik.framework.uipanel.commands.ZoomImageCommand;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.clipboard.ClipboardVector;
import com.bridevik.photobook.command.DropShadowCommand;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.editor.book.ProofBookEditorPage;
import com.bridevik.photobook.output.PrintableBook;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.BookItemSelectable;
import com.bridevik.photobook.ui.event.PictureItemListener;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.swing.dlborders.ShapeBorder;
import com.dordefen.shared.swing.SwingTools;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PictureEditor implements ActionListener, PictureItemListener, PictureEditorConstants {

	/**
	 * Replaced by setItem, refilled in place by updateActiveItems. The inner class's queries loop
	 * over this field rather than over their own instance, so they read whichever set is current.
	 */
	private ActiveItems activeItems = new ActiveItems();
	private PictureEditorController picController;
	private TextFormatController textController;
	/**
	 * Supplies the command context, UI context and book editor used for command creation, page
	 * lookups and spine width.
	 */
	MainWindow window = null;

	/**
	 * Only stores the window; both controllers stay null until init is called.
	 */
	public PictureEditor(MainWindow win) {
		this.window = win;

	}

	/**
	 * Both controllers receive this editor as their source of selection state. The picture
	 * controller is also registered with the command context, so other parts of the window reach
	 * the same instance.
	 */
	public void init() {
		textController = new TextFormatController(this);
		picController = new PictureEditorController(this);
		window.getCommandContext().registerPictureController(picController);
	}

	/**
	 * Rebuilds the set from the source's selection and then refreshes the picture controller
	 * before the text controller.
	 */
	public synchronized void updateActiveItems(BookItemSelectable source) {
		activeItems.update(source);
		picController.updateState();
		textController.updateState();
	}

	/**
	 * Refreshes both controllers without touching the selection, for callers whose items changed
	 * state but not membership.
	 */
	public void updateActiveItemsState() {
		picController.updateState();
		textController.updateState();
	}

	/**
	 * Old pages must drop the listener before the set is discarded, or they would keep refreshing
	 * the controllers. The new single-item set is not added as a listener to the item, even when
	 * it is an EditorPage.
	 */
	public void setItem(Component item) {
		for (Component old : activeItems) {
			if (old instanceof EditorPage)
				((EditorPage) old).removeChangeListener(activeItems);
		}
		activeItems = new ActiveItems();
		activeItems.add(item);
		picController.updateState();
		textController.updateState();
	}

	/**
	 * Does nothing when the set is empty. The event source is cast to Action because the
	 * parameters (rotation degree, filter op, fade value) are stored as values on the action
	 * itself.
	 */
	public void actionPerformed(ActionEvent e) {
		if (!hasActiveItems())
			return;

		String command = e.getActionCommand();
		Action action = (Action) e.getSource();

		if (command.equalsIgnoreCase("rotateCW")
				|| command.equalsIgnoreCase("rotateCCW")
				|| command.equalsIgnoreCase("rotateCancel")) {

			// The Integer stored under "rotationDegree" distinguishes the clockwise,
			// counter-clockwise and cancel actions, which share this branch.
			int degree = ((Integer) action.getValue("rotationDegree")).intValue();

			// Rotation works on the whole active set, not on the picture array built below.
			RotateCommand rc = new RotateCommand(window, activeItems);
			rc.setNewRotation(degree);

		}

		else {
			// Element 0 holds the images to process and element 1 their parent pages, as built by
			// ActiveItems.getAsPictureArray.
			Object[] items = getAsPictureArray();
			BaseImage[] pictureList = (BaseImage[]) items[0];
			Component[] parentList = (Component[]) items[1];

			// Worked values: zoomIn gives 5 without Ctrl and 1 with it; zoomOut gives -5 and -1.
			if (command.equalsIgnoreCase("zoomIn") || command.equalsIgnoreCase("zoomOut")) {
				// holding Ctrl zooms in small steps
				int zoom = (command.equalsIgnoreCase("zoomIn") ? (e.getModifiers() & ActionEvent.CTRL_MASK) == 0 ? 5 : 1
						: (e.getModifiers() & ActionEvent.CTRL_MASK) == 0 ? -5 : -1);
				ZoomImageCommand zc = null;
				// For a background image the list holds one background per spread page. One page
				// zooms alone; two pages zoom together with an offset of half the spine width
				// (spine 30 gives 15 after the shift); three pages use offset 0. Any other length
				// leaves zc null.
				if (activeItems.isBackgroundImage()) {
					if (pictureList.length == 1)
						zc = new ZoomImageCommand(window, pictureList[0], zoom);
					else if (pictureList.length == 2)
						zc = new ZoomImageCommand(window, pictureList[0], pictureList[1], zoom, PrintableBook
								.getSpineWidth(window.getUIContext().getBookEditor().getBook()) >> 1);
					else if (pictureList.length == 3)
						zc = new ZoomImageCommand(window, pictureList[0], pictureList[1], pictureList[2], zoom,0);

				}
				else
					zc = new ZoomImageCommand(window, pictureList, zoom);

				zc.doIt();
			} else {
				if (command.equalsIgnoreCase("filterColor") || command.equalsIgnoreCase("filterBW")
						|| command.equalsIgnoreCase("filterSepia")) {

					// The Integer under "filterOp" selects colour, black-and-white or sepia for
					// the same command class.
					int filter = ((Integer) action.getValue("filterOp")).intValue();

					FilterImageOpsCommand ioc = new FilterImageOpsCommand(window, pictureList, parentList, filter);
					ioc.doIt();
				} else if (command.startsWith("filterFade")) {
					Object f = action.getValue("fadeValue");
					if (f != null) {
						int fade = (Integer) f;
						if (fade != -1) {
							FadeImageOpsCommand ioc = new FadeImageOpsCommand(window, pictureList, parentList);
							// The undo name combines the localized fade label with the firing
							// action's display name.
							ioc.setCommandName(Messages.getString("COMMAND_NAME_FILTER_FADE") + " "
									+ (String) action.getValue(Action.NAME));
							// The fade level is handed to the command before doIt runs it.
							ioc.feedback(fade);
							ioc.doIt();
						}
					}
				} else if (command.equalsIgnoreCase("imageEnhancement")) {
					// The boolean is the only difference from the removal branch below: true
					// applies the enhancement, false removes it.
					EnhanceImageCommand ioc = new EnhanceImageCommand(window,
							pictureList, parentList, true);
					ioc.doIt();
				} else if (command.equalsIgnoreCase("imageEnhancementRemove")) {
					EnhanceImageCommand ioc = new EnhanceImageCommand(window,
							pictureList, parentList, false);
					ioc.doIt();
				} else if (command.equalsIgnoreCase("dropShadow")) {
					// The command context hands out one shared drop-shadow command. Its action
					// command key is rewritten before each run, so that instance serves both add
					// and remove.
					DropShadowCommand dropShadowCommand = window.getCommandContext().getDropShadowCommand();
					dropShadowCommand.putValue(Action.ACTION_COMMAND_KEY, "dropShadow");
					dropShadowCommand.doIt();
				} else if (command.equalsIgnoreCase("dropShadowRemove")) {
					DropShadowCommand dropShadowCommand = window.getCommandContext().getDropShadowCommand();
					dropShadowCommand.putValue(Action.ACTION_COMMAND_KEY, "dropShadowRemove");
					dropShadowCommand.doIt();
				}
			}
		}

		// Only the picture controller is refreshed after an action; the text controller keeps its
		// state.
		picController.updateState();

	}

	/**
	 * Only SELECTED events change the active set; other states are ignored.
	 */
	public void itemStateChanged(BookItemEvent event) {
		if (event.getState() == BookItemEvent.SELECTED) {
			updateActiveItems((BookItemSelectable) event.getSource());
		}
	}

	/* Accessors for derived active items */

	public Vector getPictures() {
		return activeItems.getPictures();
	}

	public Vector getCaptions() {
		return activeItems.getCaptions();
	}

	public PictureImage getSinglePicture() {
		return activeItems.getSinglePicture();

	}

	public Component getFirstComponent() {
		return activeItems.getFirstComponent();
	}

	public Object[] getAsPictureArray() {
		return activeItems.getAsPictureArray();
	}

	/**
	 * Returns the live set itself, so callers see later in-place updates and can alter it.
	 */
	public Vector getActiveItems() {
		return activeItems;
	}

	public boolean hasActiveItems() {
		return !activeItems.isEmpty();
	}

	public boolean isEventHandler() {
		return activeItems.isEventHandler();
	}

	public boolean hasHomogeneousItems() {
		return activeItems.hasHomogeneousItems();
	}

	public boolean hasPageItems() {
		return activeItems.hasPageItems();
	}

	public boolean hasBackground() {
		return activeItems.isBackgroundImage();
	}

	public boolean isBackgroundEditable() {
		return activeItems.isBackgroundEditable();
	}

	public boolean canRotate() {
		return activeItems.canRotate();
	}

	public boolean hasText() {
		return activeItems.hasText();
	}

	public boolean hasImage() {
		return activeItems.hasImage();
	}

	public boolean hasPictures() {
		return activeItems.hasPictures();
	}

	public boolean isImageEditable() {
		return activeItems.isImageEditable();
	}

	public boolean hasImageEnhancement() {
		return activeItems.hasImageEnhancement();
	}

	public boolean hasBorder() {
		return activeItems.hasBorder();
	}

	public boolean hasShape() {
		return activeItems.hasShape();
	}

	public boolean hasDropShadow() {
		return activeItems.hasDropShadow();
	}

	public boolean isBorderAllowed() {
		return activeItems.isBorderAllowed();
	}

	public boolean hasRemovableItems() {
		// True for an empty or fully locked selection as well, whenever the book editor's current
		// page is a proof page.
		return activeItems.hasRemovableItems()
				|| window.getUIContext().getBookEditor().getCurrentPage() instanceof ProofBookEditorPage;
	}

	public boolean isLayoutLocked() {
		return window.getUIContext().getBookEditor().getCurrentPage().isLayoutLocked();
	}

	public boolean isClipboardNotEmpty() {
		// Empty when the clipboard has no contents or holds an empty ClipboardVector. The contents
		// are read twice and cast to ClipboardVector.
		return PhotoBookApp.getClipboard().getContents(null) != null
				&& !((ClipboardVector) PhotoBookApp.getClipboard().getContents(null)).isEmpty();
	}

	public PictureEditorController getController() {
		return picController;
	}

	public void showControls() {
		picController.showControls();
	}

	public void hideControls() {
		picController.hideControls();
	}

	/**
	 * Empty bodies: enabling is left to the controllers' updateState.
	 */
	public void disableControls() {
	}

	public void enableControls() {
	}

	/**
	 * Selected components plus the listener hook for any EditorPage among them. Most queries only
	 * consider members that are BaseDrawingPanels and inspect the item each panel wraps via
	 * getItsComponent.
	 */
	class ActiveItems extends Vector<Component> implements ChangeListener {

		public ActiveItems() {
		}

		public synchronized void update(BookItemSelectable source) {

			// we always copy the contents since the reference is not ours

			for (Component item : activeItems) {
				if (item instanceof EditorPage)
					((EditorPage) item).removeChangeListener(this);
			}
			clear();
			// A null or empty selection falls back to the current page of the page container, so
			// the set is never left empty here.
			if (source.getSelectedObjects() != null && !source.getSelectedObjects().isEmpty()) {
				addAll(source.getSelectedObjects());
			} else {
				add(window.getUIContext().getPageContainer().getCurrentPage());
			}

			// Pages are registered only after the set is filled, so exactly the pages now in the
			// set report changes.
			for (Component item : activeItems) {
				if (item instanceof EditorPage)
					((EditorPage) item).addChangeListener(this);
			}
		}

		/**
		 * Relies on getPictures returning null, never an empty vector, when no picture is present.
		 */
		public boolean hasPictures() {
			return getPictures() != null;
		}

		public Vector<PictureImage> getPictures() {
			// Stays null until the first picture is found; pictures keep the set's order.
			Vector<PictureImage> result = null;
			for (Component item : activeItems) {
				if (item instanceof BaseDrawingPanel && ((BaseDrawingPanel) item).getItsComponent() != null) {
					if (((BaseDrawingPanel) item).getItsComponent() instanceof PictureImage) {
						PictureImage image = (PictureImage) ((BaseDrawingPanel) item).getItsComponent();
						if (result == null)
							result = new Vector<PictureImage>();
						result.add(image);
					}
				}
			}
			return result;
		}

		public Vector<CaptionText> getCaptions() {
			Vector<CaptionText> result = null;
			for (Component item : activeItems) {
				if (item instanceof BaseDrawingPanel && ((BaseDrawingPanel) item).getItsComponent() != null) {
					if (((BaseDrawingPanel) item).getItsComponent() instanceof CaptionText) {
						CaptionText caption = (CaptionText) ((BaseDrawingPanel) item).getItsComponent();
						if (result == null)
							result = new Vector<CaptionText>();
						result.add(caption);
					}
				}
			}
			return result;
		}

		/**
		 * elementAt throws on an empty set, so callers need hasActiveItems first.
		 */
		public Component getFirstComponent() {
			return elementAt(0);
		}

		public PictureImage getSinglePicture() {
			// First picture in set order, or null when none.
			PictureImage result = null;
			if (!isEmpty()) {
				for (Component item : activeItems) {
					if (item instanceof BaseDrawingPanel)
						if (((BaseDrawingPanel) item).getItsComponent() instanceof PictureImage) {
							result = (PictureImage) ((BaseDrawingPanel) item).getItsComponent();
							break;
						}

				}
			}
			return result;
		}

		public boolean hasPageItems() {
			// True as soon as one panel is not the top drawing panel.
			boolean result = false;
			if (!isEmpty()) {
				for (Component item : activeItems) {
					if (item instanceof BaseDrawingPanel)
						if (!((BaseDrawingPanel) item).isTopDrawingPanel()) {
							result = true;
							break;
						}

				}
			}
			return result;
		}

		public boolean hasHomogeneousItems() {
			// False only when pictures and text are both present; an empty set counts as
			// homogeneous.
			return (!hasPictures() || !hasText());
		}

		public boolean isEventHandler() {
			// Logical AND over every panel's drawing-panel flag; a set with no panels yields true.
			boolean result = true;
			if (!isEmpty()) {
				for (Component item : activeItems) {
					if (item instanceof BaseDrawingPanel) {
						result = result && ((BaseDrawingPanel) item).getDrawingPanel().isEventHandler();
					}
				}
			}
			return result;
		}

		public boolean hasText() {
			// Any wrapped BaseText sets the flag; the loop runs to the end without breaking.
			boolean result = false;
			if (!isEmpty()) {
				for (Component item : activeItems) {
					if (item instanceof BaseDrawingPanel && ((BaseDrawingPanel) item).getItsComponent() != null) {
						if (((BaseDrawingPanel) item).getItsComponent() instanceof BaseText)
							result = true;
					}
				}
			}
			return result;
		}

		// this checks if our board contains a default image or not...
		public boolean hasImage() {
			// True at the first picture that is not the default placeholder; a placeholder-only
			// selection gives false.
			boolean result = false;
			if (!isEmpty()) {
				for (Component item : activeItems) {
					if (item instanceof BaseDrawingPanel && ((BaseDrawingPanel) item).getItsComponent() != null) {
						if (((BaseDrawingPanel) item).getItsComponent() instanceof PictureImage) {
							PictureImage image = (PictureImage) ((BaseDrawingPanel) item).getItsComponent();
							if (!image.isDefaultPlaceHolder()) {
								result = true;
								break;
							}
						}
					}
				}
			}
			return result;
		}

		public boolean isImageEditable() {
			// One locked picture makes the whole selection non-editable. An empty set gives false,
			// but a set with no pictures gives true.
			boolean result = true;
			if (!isEmpty()) {
				for (Component item : activeItems) {
					if (item instanceof BaseDrawingPanel && ((BaseDrawingPanel) item).getItsComponent() != null) {
						if (((BaseDrawingPanel) item).getItsComponent() instanceof PictureImage) {
							PictureImage image = (PictureImage) ((BaseDrawingPanel) item).getItsComponent();
							if (image.isImageLocked()) {
								result = false;
								break;
							}
						}
					}
				}
			} else
				result = false;
			return result;
		}

		public boolean hasImageEnhancement() {
			boolean result = false;
			if (!isEmpty()) {
				for (Component item : activeItems) {
					if (item instanceof BaseDrawingPanel && ((BaseDrawingPanel) item).getItsComponent() != null) {
						BaseImage bi = null;
						// Checks any BaseImage, not only PictureImage.
						if (((BaseDrawingPanel) item).getItsComponent() instanceof BaseImage) {
							bi = (BaseImage) ((BaseDrawingPanel) item).getItsComponent();
							if (bi.hasImageEnhancment()) {
								result = true;
								break;
							}
						}
					}
				}
			}
			return result;
		}

		public boolean hasBorder() {
			boolean result = false;
			if (!isEmpty()) {
				for (Component item : activeItems) {
					if (item instanceof BaseDrawingPanel && ((BaseDrawingPanel) item).getItsComponent() != null) {
						if (((BaseDrawingPanel) item).getItsComponent() instanceof PictureImage) {
							PictureImage image = (PictureImage) ((BaseDrawingPanel) item).getItsComponent();
							if (image.getPictureBorder() != null) {
								// Shape borders are excluded here; hasShape below reports them
								// instead.
								if (!(image.getPictureBorder() instanceof ShapeBorder)) {
									result = true;
									break;
								}
							}
						}
					}
				}
			}
			return result;
		}

		public boolean hasShape() {
			boolean result = false;
			if (!isEmpty()) {
				for (Component item : activeItems) {
					if (item instanceof BaseDrawingPanel && ((BaseDrawingPanel) item).getItsComponent() != null) {
						if (((BaseDrawingPanel) item).getItsComponent() instanceof PictureImage) {
							PictureImage image = (PictureImage) ((BaseDrawingPanel) item).getItsComponent();
							if (image.getPictureBorder() != null) {
								if (image.getPictureBorder().hasShape()) {
									result = true;
									break;
								}
							}
						}
					}
				}
			}
			return result;
		}

		// has at least one drop shadow
		public boolean hasDropShadow() {
			boolean result = false;
			if (hasPictures()) {
				for (PictureImage pic : getPictures()) {
					if (pic.getDropShadow() != null) {
						result = true;
						break;
					}
				}
			}
			return result;
		}

		// all pics have to allow border

		public boolean isBorderAllowed() {
			// A selection without pictures allows borders.
			boolean result = true;
			if (hasPictures()) {
				for (PictureImage pic : getPictures()) {
					result = result && pic.isBorderAllowed();
				}
			}
			return result;
		}

		// do we have something to delete
		public boolean hasRemovableItems() {
			boolean result = false;
			if (!isEmpty()) {
				for (Component item : activeItems) {
					if (item instanceof BaseDrawingPanel) {
						// One unlocked panel is enough for a deletable selection.
						if (!((BaseDrawingPanel) item).isLocked()) {
							result = true;
							break;
						}
					}
				}
			}
			return result;
		}

		public boolean isBackgroundImage() {
			boolean result = false;
			if (!isEmpty()) {
				// Only the first element decides, cast to BaseDrawingPanel.
				BaseDrawingPanel panel = (BaseDrawingPanel) elementAt(0);
				if (panel != null && panel.getItsComponent() != null) {
					if (panel.getItsComponent() instanceof PictureImage) {
						PictureImage image = (PictureImage) panel.getItsComponent();
						result = image.isBackgroundImage();
					}
				}
			}
			return result;
		}

		public boolean isBackgroundEditable() {
			// Stays true when the set is empty or the first item is not a picture; for a picture,
			// it must be a background image and its panel must allow moving the background.
			boolean result = true;

			if (!isEmpty()) {
				BaseDrawingPanel panel = (BaseDrawingPanel) elementAt(0);
				if (panel != null && panel.getItsComponent() != null) {
					if (panel.getItsComponent() instanceof PictureImage) {
						PictureImage image = (PictureImage) panel.getItsComponent();
						result = image.isBackgroundImage() && panel.isBackgroundMovable();
					}
				}
			}
			return result;
		}

		public boolean canRotate() {
			boolean result = false;
			if (!isEmpty()) {
				for (Component item : activeItems) {
					// Any wrapped BaseDrawingItem that reports canRotate is enough.
					if (item instanceof BaseDrawingPanel && ((BaseDrawingPanel) item).getItsComponent() != null) {

						if (((BaseDrawingPanel) item).getItsComponent() instanceof BaseDrawingItem) {
							BaseDrawingItem bdi = (BaseDrawingItem) ((BaseDrawingPanel) item).getItsComponent();
							if (bdi.canRotate()) {
								result = true;
								break;
							}
						}
					}
				}
			}
			return result;
		}

		// for a background image the background images of all spread pages
		// are taken; returns null when there is nothing to process
		public Object[] getAsPictureArray() {
			Object[] result = null;
			try {
				if (!isEmpty()) {

					BaseImage[] pictureList;
					Component[] parentList;
					// Background: images and parents come from every page of the current spread.
					// Otherwise all selected pictures go into the image array and the parent array
					// holds one page, the owner of the last picture iterated; three pictures on
					// one page give arrays of length 3 and 1.
					if (activeItems.isBackgroundImage()) {
						Object[] objects = getTargetImages();
						pictureList = (PictureImage[]) objects[0];
						parentList = (EditorPage[]) objects[1];
					} else {
						Vector items = getPictures();
						if (items == null || items.size() == 0)
							return null;
						pictureList = new BaseImage[items.size()];

						Iterator it = items.iterator();
						BaseImage image = null;
						int index = 0;
						while (it.hasNext()) {
							image = (BaseImage) it.next();
							pictureList[index++] = image;
						}

						parentList = new Component[1];
						parentList[0] = (EditorPage) image.getOwner();
					}
					result = new Object[2];
					result[0] = pictureList;
					result[1] = parentList;
				}
			} catch (Exception e) {
				// Any failure while collecting, such as a failed cast, turns into a null result.
				result = null;
			}
			return result;
		}

		// this gets single or spread pages to be processed
		private final Object[] getTargetImages() {
			Object[] result = new Object[2];
			PictureImage[] image = null;

			EditorPage[] source = null;
			// The two arrays are parallel: index i holds page i of the spread and that page's
			// background image, cast to PictureImage.
			List<EditorPage> pages = window.getUIContext().getBookEditor().getCurrentPage().getSpreadMembers(true);
			image = new PictureImage[pages.size()];
			source = new EditorPage[pages.size()];

			for (int i = 0; i < pages.size(); i++) {
				image[i] = (PictureImage) pages.get(i).getBackgroundImage();
				source[i] = pages.get(i);
			}
			result[0] = image;
			result[1] = source;
			return result;
		}

		public void stateChanged(ChangeEvent e) {
			// Pages also change on worker threads (template apply, autofill); the controls change
			// on the Swing thread only.
			SwingTools.safeInvokeAndWait(new Runnable() {
				public void run() {
					// The refresh order matches updateActiveItems: picture controller first, then
					// text controller.
					picController.updateState();
					textController.updateState();
				}
			});
		}

	}

	public TextFormatController getTextController() {
		return this.textController;
	}

	public MainWindow getWindow() {
		return this.window;
	}

}
