package com.bridevik.photobook.editor.book;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.photobook.border.system.HolderBorder;
import com.bridevik.photobook.command.event.BorderSetEvent;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.porting.Porting;
import com.bridevik.swing.dlborders.CompoundsBorder;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.dlborders.ShapeBorder;
import com.bridevik.ui.Defaults;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Applies a dropped border to a picture, either directly or through a popup. The integer passed to
 * invokeBorderCommand is the operation sent with BorderSetEvent.
 */
public class DropBorderHandler {

	private PictureImage image = null;
	private Border border = null;
	private MainWindow window = null;

	/**
	 * the page that contains the picture frame this handler will
	 * operate on
	 */
	private EditorPage page = null;

	private Point dropLocation = null;

	private JPopupMenu popup = null;

	public DropBorderHandler(PictureImage image, PictureBorder border,
			MainWindow window, Point dropLocation) {
		this.image = image;
		this.border = border;
		this.window = window;
		this.dropLocation = dropLocation;
		// Captured when the handler is built; the popup is later positioned relative to this page.
		page = window.getUIContext().getPageContainer().getCurrentPage();
	}

	/**
	 * Does the given frame support the given border?
	 * 
	 * @param frame
	 *            frame to check
	 * @param drop
	 *            border being tested for drop support
	 */
	public static boolean accepts(PictureImage frame, PictureBorder drop) {
		// A frame with no border, or only a HolderBorder, accepts any border. A shape dropped on a
		// user border needs a frame border that supports shapes or is a shape. A non-shape dropped
		// on a shaped frame needs a drop that supports shapes.
		boolean result = true;

		// The frame paints the border's Swing border (e.g. a line border's inner one); the user
		// border itself is the frame's picture border.
		if (isUserBorder(frame.getBorder()) && frame.getPictureBorder() != null) {

			if (drop instanceof ShapeBorder) {
				result = frame.getPictureBorder().supportsShapes() || frame.getPictureBorder() instanceof ShapeBorder;
			} else {
				if (frame.getPictureBorder().hasShape()) {
					result = drop.supportsShapes();
				}
			}
		}

		return result;
	}

	public void handleDrop() {

		// Only user borders count here; HolderBorder is treated as no border.
		if (isUserBorder(image.getBorder()) && image.getPictureBorder() != null) {
			PictureBorder currentBorder = image.getPictureBorder();

			if (!(border instanceof ShapeBorder)) {
				if (currentBorder instanceof ShapeBorder) {
					// replace existing shape border with new non-shape border
					invokeBorderCommand(0);
				} else {
					/* outer replacement is only offered for breakable compound borders */
					if (currentBorder instanceof CompoundsBorder && ((CompoundsBorder)currentBorder).isBreakable()) {
						showPopup(true);
					} else {
						showPopup(false);
					}
				}
			} else {
				if (currentBorder instanceof ShapeBorder
						|| currentBorder.hasShape()) {
					// when existing frame has shape
					// replace shape with new shape
					invokeBorderCommand(4);
				} else {
					// picture does not have a shape - add one
					invokeBorderCommand(1);
				}
			}
		} else {
			/* no existing border */
			invokeBorderCommand(border instanceof ShapeBorder ? 4
					: 2);
		}
	}

	private static boolean isUserBorder(Border b) {
		return b != null && !(b instanceof HolderBorder);
	}

	private void invokeBorderCommand(int operation) {
		// This cast always succeeds, because the constructor only accepts a PictureBorder.
		BorderSetEvent e = new BorderSetEvent(image, (PictureBorder) border,
				operation);
		window.getCommandContext().getPictureSetBorderCommand()
				.actionPerformed(e);
	}

	private void showPopup(boolean enableOuterOption) {

		// Must run first, because it creates a new popup that the items below are added to.
		formatPopup();

		// Menu keys map to operations: BORDER_REPLACE to 2, BORDER_REPLACE_OUTER to 3, BORDER_ADD
		// to 0.
		popup.add(JFactory.newJMenuItem(Messages.getString("BORDER_REPLACE"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						invokeBorderCommand(2);
					}
				}));

		JMenuItem replaceOuter = JFactory.newJMenuItem(Messages
				.getString("BORDER_REPLACE_OUTER"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				invokeBorderCommand(3);
			}
		});
		popup.add(replaceOuter);
		// The outer option is always listed, but stays disabled unless the caller allows it.
		replaceOuter.setEnabled(enableOuterOption);

		popup.add(JFactory.newJMenuItem(Messages.getString("BORDER_ADD"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						invokeBorderCommand(0);
					}
				}));

		popup.addSeparator();

		popup.add(JFactory.newJMenuItem(Messages.getString("CANCEL"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// intentionally empty
					}
				}));

		Point location = new Point(dropLocation);
		// Moves the drop point into the page's coordinates. Example: a drop at (300,200) on a page
		// at (100,50) shows the popup at (192,126).
		location.translate(-page.getLocation().x, -page.getLocation().y);

		// uses padding offsets to get better positioning
		popup.show(page, location.x - 8, location.y - 24);
	}

	private void formatPopup() {
		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(true);
		panel.setLayout(new GridLayout2(0, 1));
		JLabel title = new JLabel(Messages.getString("HOW_TO_DROP"));
		title.setOpaque(true);
		title.setBorder(new EmptyBorder(0, 5, 2, 0));
		title.setBackground(Defaults.getDefaultElementBorderColor());
		title.setForeground(Porting.getPortingUI().getUISettings().getLightestGrayColor());
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		panel.add(title);

		popup = new JPopupMenu();
		popup.add(panel);
	}

}
