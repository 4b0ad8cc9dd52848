/*
 * Builds and shows a popup menu when an image file or clip art is dropped onto an editor page, and
 * turns the chosen item into a page command. The single, spread and overlay background items first
 * call handleBackgroundLocation, which offers a download dialog when a background is not local.
 * They then send a PageSetBackgroundEvent carrying a PageBackground built from the file. The
 * picture items send a DraggedImageAddEvent with the file and a drop point. Which items appear
 * depends on the page number, an existing picture background, layout locking, whether the file is
 * a background thumbnail, and whether the drop is clip art.
 */
package com.bridevik.photobook.editor.book;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.ImageMetadata;
import com.bridevik.photobook.command.PageAddDraggedImageCommand;
import com.bridevik.photobook.command.event.DraggedImageAddEvent;
import com.bridevik.photobook.command.event.PageSetBackgroundEvent;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.dialog.RemoteContentDialog;
import com.bridevik.porting.Porting;
import com.bridevik.swing.glassPanes.PictureGlassPane;
import com.bridevik.swing.imagebrowse.ClipArt;
import com.bridevik.ui.Defaults;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class DropImageHandler {

	private File imageFile = null;

	private EditorPage page = null;

	private Point dropLocation = null;

	/**
	 * Created with the handler; formatPopup and handleDrop both append to this same menu.
	 */
	JPopupMenu popup = new JPopupMenu();

	MainWindow window = null;

	/**
	 * Set only by the clip-art constructor; hides the layout item and marks added pictures as clip
	 * art.
	 */
	boolean clipArtDrop = false;

	public DropImageHandler(ClipArt clipArt, EditorPage page,
			Point dropLocation) {
		this(clipArt.getCaFile(), page, dropLocation);
		// Set after delegating, since the file constructor leaves it false.
		clipArtDrop = true;
	}

	public DropImageHandler(File imageFile, EditorPage page,
			Point dropLocation) {

		// A file that is not already a RotatedFile is wrapped with the rotation read from its
		// image metadata.
		if (!(imageFile instanceof RotatedFile))
			this.imageFile = new RotatedFile(imageFile, ImageMetadata
					.getRotation(imageFile));
		else
			this.imageFile = imageFile;

		this.page = page;
		this.dropLocation = dropLocation;
		this.window = page.getWindow();
	}

	@SuppressWarnings("serial")
	public void handleDrop() {

		formatPopup();

		int pageNum = page.getPage().getNumber();
		// Spread is not offered for page 1 or for the book's last page.
		boolean canBeSpread = pageNum != 1
				&& !window.getUIContext().getBookEditor().isLastPage(pageNum);
		boolean coverPage = pageNum == 0
				|| pageNum == 1000;

		popup.add(JFactory.newJMenuItem(Messages.getString("PAGE_SINGLE"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// If the background is remote and the user declines the download, no
						// command runs.
						boolean proceed = handleBackgroundLocation();
						if (proceed) {
							PageSetBackgroundEvent pe = new PageSetBackgroundEvent(
									page, loadPictureBackground(imageFile),
									false, false);
							window.getCommandContext()
									.getPageAddBackgroundCommand()
									.actionPerformed(pe);
						}
					}
				}));

		if (canBeSpread) {
			popup.add(JFactory.newJMenuItem(Messages.getString("PAGE_SPREAD"),
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							boolean proceed = handleBackgroundLocation();
							if (proceed) {
								PageSetBackgroundEvent pe = new PageSetBackgroundEvent(
										page, loadPictureBackground(imageFile),
										true, false);
								window.getCommandContext()
										.getPageAddBackgroundCommand()
										.actionPerformed(pe);
							}
						}
					}));
		}

		// Overlay appears only when the page already has a picture background; it keeps the page's
		// current spread setting and passes true as the last flag.
		if (page.getPictureBackground() != null) {
			popup.add(JFactory.newJMenuItem(Messages
					.getString("BACKGROUND_OVERLAY"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					boolean proceed = handleBackgroundLocation();
					if (proceed) {
						PageSetBackgroundEvent pe = new PageSetBackgroundEvent(
								page, loadPictureBackground(imageFile), page
										.isSpread(), true);
						window.getCommandContext()
								.getPageAddBackgroundCommand().actionPerformed(
										pe);
					}
				}
			}));
		}

		popup.addSeparator();

		/* not applicable for drop on locked pages or background thumbnails */
		if (!page.getPage().isLayoutLocked()
				&& !isBackgroundThumbnail(imageFile)) {

			// Clip art gets no layout item, only the add item below.
			if (!clipArtDrop) {
				popup.add(JFactory.newJMenuItem(Messages
						.getString("PICTURE_LAYOUT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						DraggedImageAddEvent pe = new DraggedImageAddEvent(
								page, imageFile, "layoutPicture", dropLocation);
						window.getCommandContext()
								.getPageAddDraggedImageCommand()
								.actionPerformed(pe);
					}
				}));
			}

			popup.add(JFactory.newJMenuItem(Messages
					.getString("PICTURE_ADD"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// The default glass-pane mouse offset for a 72 by 72 image is added to the
					// drop point. The point is then converted from the book view's coordinates to
					// the page's, and finally to page-local coordinates with globalTolocal.
					Point offset = PictureGlassPane.getDefaultMouseOffset(72,
							72);
					Point nLocation = new Point(dropLocation.x + offset.x,
							dropLocation.y + offset.y);

					nLocation = SwingUtilities.convertPoint(window
							.getUIContext().getBookEditor().getView(),
							nLocation.x, nLocation.y, page);

					nLocation = page.globalTolocal(nLocation);

					DraggedImageAddEvent pe = new DraggedImageAddEvent(page, imageFile,
							(clipArtDrop ? "addClipart" : "addPicture"), nLocation);
					// A new command is built here with the window instead of being taken from the
					// command context.
					PageAddDraggedImageCommand command = new PageAddDraggedImageCommand("", window);
					command.actionPerformed(pe);

				}
			}));

			popup.addSeparator();
		}

		popup.add(JFactory.newJMenuItem(Messages.getString("CANCEL"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// intentionally empty
					}
				}));

		// The drop point is made relative to the page by subtracting the page's location before
		// the menu is shown.
		Point location = new Point(dropLocation);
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

		// The title panel goes in first, so every item added later appears below it.
		popup.add(panel);
	}

	private PageBackground loadPictureBackground(File picture) {
		PageBackground bkg = null;
		if (picture != null) {
			// Background thumbnails are swapped for the full background file from the DAO; other
			// files are used directly. A null picture yields null.
			if (isBackgroundThumbnail(picture)) {
				PageBackgroundDAO dao = new PageBackgroundDAO();
				picture = dao.getBackground(picture);
			}
			bkg = new PageBackground();
			bkg.setImage(picture);
		}
		return bkg;
	}

	private boolean isBackgroundThumbnail(File picture) {
		// Exact string comparison of the parent path with the thumbnail directory, so a
		// differently written path to the same directory does not match.
		return picture.getParent().equals(
				ContentManager.getInstance().getBackgroundsThumbnailDir()
						.toString());
	}

	/**
	 * Determine whether the background image is local. Present a dialog if
	 * download is needed.
	 * 
	 * @return true if image is local or the user chose to download.
	 */
	private boolean handleBackgroundLocation() {

		boolean result = true;
		PageBackgroundDAO dao = new PageBackgroundDAO();

		// Only background thumbnails are checked; any other file counts as local.
		if (isBackgroundThumbnail(imageFile)) {
			if (!dao.isLocalBackground(imageFile)) {
				result = false;
				RemoteContentDialog rcd = new RemoteContentDialog(
						window.getWindow());
				// The dialog is given the full background path, and its OK state becomes the
				// result.
				rcd.setFileName(dao.getBackgroundFilePath(imageFile));
				rcd.show();
				result = rcd.isOkay();
			}
		}
		return result;
	}
}
