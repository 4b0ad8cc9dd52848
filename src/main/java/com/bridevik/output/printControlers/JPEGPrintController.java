package com.bridevik.output.printControlers;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPrintable;
import com.bridevik.platform.ApplicationSupport;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Prints a project as one JPEG per page into an output folder: index 0 is the front cover, then the
 * pages 1..n until donePrinting, then the back cover. Subclasses choose the folder, the scale, the
 * file names, how a page is drawn and how it is saved.
 */
public class JPEGPrintController extends PrintController {
	/** Print resolution over the 72-point page format: 300 dpi. */
	protected static final double kPrintScale = 300.0 / 72.0;

	protected final boolean has_license;

	public JPEGPrintController(Component parent, JFrame pFrame, DLPrintable view, boolean has_license) {
		super(parent, pFrame, view);
		this.has_license = has_license;
	}

	protected boolean init() {
		return view.prePrinting(parentFrame, has_license);
	}

	public File getOutputFolder() {
		return new File(ApplicationSupport.getTempFolder(), "jpeg");
	}

	public double getScale() {
		return kPrintScale;
	}

	public String getFileName(int index) {
		if (index == 0)
			return "front_cover.jpg";
		if (index > view.getActualPageCount())
			return "back_cover.jpg";
		return "Page_" + new DecimalFormat("000").format(index) + ".jpg";
	}

	protected BufferedImage getCoverPage() {
		return view.getScreenDump(0, false, getScale());
	}

	protected BufferedImage getPage(int index) {
		return view.getScreenDump(index, false, getScale());
	}

	protected BufferedImage getBackCoverPage() {
		return null;
	}

	protected void saveImage(BufferedImage image, File outFolder, int index) throws Exception {
		Imaging.writeImageToJPEG(image, new File(outFolder, getFileName(index)));
	}

	protected boolean donePrinting(int pageIndex) {
		return view.printingCanceled() || pageIndex > view.getActualPageCount();
	}

	protected int getRealPageIndex(int pageIndex) {
		return pageIndex;
	}

	/**
	 * Writes the cover, the pages and the back cover. Returns false when the user cancels or a page
	 * cannot be written.
	 */
	protected boolean process() {
		File folder = getOutputFolder();
		if (!folder.exists()) folder.mkdirs();
		try {
			BufferedImage image = getCoverPage();
			if (image != null) saveImage(image, folder, 0);
			int index = 1;
			while (!donePrinting(index)) {
				if (setProgress(index)) return false;
				image = getPage(index);
				if (image != null) saveImage(image, folder, getRealPageIndex(index));
				index++;
			}
			if (view.printingCanceled()) return false;
			image = getBackCoverPage();
			if (image != null) saveImage(image, folder, getRealPageIndex(index));
			view.postPrinting();
			return true;
		} catch (Throwable e) {
			Debug.debug(e);
			JOptionPane.showMessageDialog(parent, e.getMessage());
			return false;
		}
	}
}
