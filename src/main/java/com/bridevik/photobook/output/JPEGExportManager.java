/*
 * Checks for a valid registration when it is built and asks the user to register if there is none;
 * printBook then does nothing without a license. With one, it needs the manager initialized, asks
 * for a target folder and starts a JPEG print controller whose subclass supplies that folder, the
 * back cover image and a completion message.
 */
package com.bridevik.photobook.output;

import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.output.printControlers.JPEGPrintController;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.swing.MyJFileChooser;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Exports the book as one JPEG image per page (front cover, pages, back cover) into a folder the
 * user picks. Like the PDF export this needs a license, checked once in the constructor.
 */
public class JPEGExportManager extends PrintManager {

	boolean has_license = false;

	public JPEGExportManager(MainWindow window) {
		super(window);

		has_license = SoftwareRegistration.hasValidRegistration(3, 1, Environment.kVersion, 4);
		if (!has_license) {
			// The second validity check runs only when the registration dialog reports success, so
			// a cancelled registration leaves has_license false.
			has_license = SoftwareRegistration.handleRegistration(window.GetFrame(), "My Photobook", 3)
					&& SoftwareRegistration.hasValidRegistration(3, 1, Environment.kVersion, 4);
		}
		if (!has_license) {
			String msg = "Exporting as JPEG images requires a commercial license.\n\n Export can not be comepleted.\n";
			JOptionPane.showMessageDialog(window, msg, "Printing", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	protected String getOutputFormat() {
		return "JPEG";
	}

	public void printBook() {
		if (!has_license) {
			return;
		}
		// init is inherited from PrintManager and must already be set, or this throws.
		if (!init) {
			throw new RuntimeException("PrintManager should be initialized before printing.");
		}
		final PrintableBook printable = new PrintableBook(book, bookContainer);
		final File outFolder = MyJFileChooser.selectFolder(window, "Select location for export", "Select Folder");
		// Cancelling the folder chooser returns null and ends the export before any controller is
		// made.
		if (outFolder == null) {
			return;
		}
		JPEGPrintController export = new JPEGPrintController(window, window.GetFrame(), printable, has_license) {
			public File getOutputFolder() {
				return outFolder;
			}

			protected BufferedImage getBackCoverPage() {
				// The back cover is rendered as the page one past the last, so a 20-page book asks
				// for index 21.
				return view.getScreenDump(view.getActualPageCount() + 1, false, getScale());
			}

			protected void post_process() {
				JOptionPane.showMessageDialog(parent, "Export Complete: " + outFolder.getName() + ".");
			}
		};
		export.start();
	}
}
