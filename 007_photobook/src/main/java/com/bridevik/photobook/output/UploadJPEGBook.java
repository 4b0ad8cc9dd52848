/*
 * Renders a book as JPEG images for upload, either one page per image or, when the private label
 * asks for spreads, two facing pages side by side on one reused canvas. getPage builds the image
 * for an index, saveImage writes it encrypted, and donePrinting reports when the indexes have
 * passed the last page. getCoverPage renders the cover separately at the same scale. The spread
 * canvas is kept in cachedImage and released by cleanMemory when the run ends, is post-processed
 * or is cancelled.
 */
package com.bridevik.photobook.output;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.EncryptedFileOutputStream;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPrintable;
import com.bridevik.output.printControlers.UploadJPEGPrinting;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.util.Map;

import javax.swing.JFrame;

public class UploadJPEGBook extends UploadJPEGPrinting {

	/**
	 * Set once in the constructor from the private label setting; it decides both how getPage lays
	 * out images and how donePrinting counts them.
	 */
	boolean asSpreads = true;

	public UploadJPEGBook(Component parent, JFrame pFrame, PrintableBook view, File outputFolder, boolean has_license, Map md,
			String x, Number pid, Number jtID, String prefix, int appID, int appVersion) {
		super(parent, pFrame, view, outputFolder, has_license, md, x, pid, jtID, prefix, appID, appVersion);
		asSpreads = PrivateLabelManager.aGxPagesAsSpreads();
	}

	public boolean hasCoverOptions() {
		return true;
	}

	protected String[] getPreviewFileText() {
		String[] list = { Messages.getString("ACTION_VIEW_PAGES") };
		return list;
	}

	protected BufferedImage getCoverPage() {
		java.awt.print.PageFormat coverPage = ((PrintableBook) view).getCoverPageFormat();
		// Pixel size is the cover page format times the output scale; the Graphics2D is scaled by
		// the same factor below, so the cover draws in page units and fills the image.
		int w = (int) (coverPage.getWidth() * getScale());
		int h = (int) (coverPage.getHeight() * getScale());
		java.awt.image.BufferedImage result = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);

		Graphics2D big = result.createGraphics();
		java.awt.RenderingHints hints = big.getRenderingHints();
		hints.put(java.awt.RenderingHints.KEY_COLOR_RENDERING, java.awt.RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		hints.put(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		hints.put(java.awt.RenderingHints.KEY_RENDERING, java.awt.RenderingHints.VALUE_RENDER_QUALITY);
		hints.put(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		big.setRenderingHints(hints);

		// Filling white first gives any area the cover does not paint a white background instead
		// of the black of a fresh RGB image.
		big.setBackground(Color.white);
		big.setColor(Color.white);
		big.fillRect(0, 0, w, h);
		big.scale(getScale(), getScale());

		((PrintableBook) view).printCoverPage(big, coverPage);

		// clean up
		big.dispose();
		big = null;
		return result;
	}

	public void showPreviewDialog(JFrame frame, File outputFolder, final DLPrintable view) {
		PreviewDialog dialog = new PreviewDialog(parentFrame, outputFolder, view, asSpreads);
		dialog.setVisible(true);
	}
	
	/**
	 * Single spread canvas reused for every page; each spread-mode getPage returns this same
	 * object, so the image must be saved before the next index is requested.
	 */
	BufferedImage cachedImage = null;

	private BufferedImage prepareSpreadImage() {
		Debug.TempMemoryStatus2("prepareSpreadImage");
		if (cachedImage == null) {
			PageFormat page = view.getActualPageFormat();
			try {
				// Twice the scaled page width holds two facing pages; the height is one scaled
				// page.
				cachedImage = new BufferedImage(((int) (page.getWidth() * getScale()) * 2), (int) (page.getHeight() * getScale()),
						BufferedImage.TYPE_INT_RGB);
			}
			catch (OutOfMemoryError oom) {
			    Debug.debug("UploadJPEGBook.prepareSpreadImage: OutOfMemoryError ");
			    Debug.debug("requeste size: " + new Dimension(((int) (page.getWidth() * getScale()) * 2), (int) (page.getHeight() * getScale())));
			    Debug.debug(oom);
			    // After logging the requested size, memory is freed and the allocation is tried
			    // once more; a second OutOfMemoryError is not caught and leaves this method.
			    MemoryManager.cleanSomeMemory();
			    MemoryManager.cleanSomeMemory();
			    Debug.TempMemoryStatus2("prepareSpreadImage - OOM - (will try again)");
			    
				cachedImage = new BufferedImage(((int) (page.getWidth() * getScale()) * 2), (int) (page.getHeight() * getScale()),
						BufferedImage.TYPE_INT_RGB);
			}
		}
		return cachedImage;
	}

	protected BufferedImage getPage(int index) {
		BufferedImage result = null;
		if (asSpreads == false) {
			result = view.getScreenDump(index, false, getScale());
		} else {
			result = prepareSpreadImage();
			Graphics2D g = result.createGraphics();
			// Filling the whole canvas with the empty-page colour wipes the previous spread and
			// shows wherever a half gets no page.
			g.setColor(PrivateLabelManager.getSpreadEmptpageColor());
			g.fillRect(0, 0, result.getWidth(), result.getHeight());
			// Index 1 puts page 1 alone on the right half, drawn at an x of one page width,
			// leaving the left half in the empty colour.
			if (index == 1) {
				BufferedImage page = view.getScreenDump(index, false, getScale());
				g.drawImage(page, page.getWidth(), 0, Color.WHITE, null);
			} else {
				// Later indexes pair page 2(index-1) on the left with 2(index-1)+1 on the right,
				// so index 3 shows pages 4 and 5. A page past the actual page count is skipped, so
				// a last spread may have only its left half filled.
				if ((index - 1) * 2 <= view.getActualPageCount()) {
					BufferedImage page = view.getScreenDump((index - 1) * 2, false, getScale());
					if (page != null)
						g.drawImage(page, 0, 0, Color.WHITE, null);
				}
				if ((index - 1) * 2 + 1 <= view.getActualPageCount()) {
					BufferedImage page = view.getScreenDump((index - 1) * 2 + 1, false, getScale());
					if (page != null)
						g.drawImage(page, page.getWidth(), 0, Color.WHITE, null);
				}
				g.dispose();
			}
		}
		return result;
	}

	protected void saveImage(BufferedImage image, File outFolder, int index) throws Exception {
		// The name from getFileName gets an extra "x" suffix, and the JPEG, at quality 85, is
		// written through an encrypting stream.
		EncryptedFileOutputStream stream = new EncryptedFileOutputStream(new File(outFolder, getFileName(index) + "x"));
		Imaging.writeImageToJPEG(image, stream, 85);
		stream.close();
	}

	protected boolean donePrinting(int index) {
		// In spread mode the run ends once the left page of the next spread passes the page count:
		// with 10 pages, index 6 (pages 10 and 11) still runs and index 7 (page 12) stops.
		// Otherwise it ends when index passes the count.
		boolean done = asSpreads ? ((index - 1) * 2) > view.getActualPageCount() : index > view.getActualPageCount();
		if (done) {
			cleanMemory();
		}
		return done;
	}

	
	@Override
	protected void post_process() {
		cleanMemory();
		super.post_process();
	}
	
	@Override
	protected void post_cancel() {
		cleanMemory();
		super.post_cancel();
	}
	
	/**
	 * Can run more than once per export; the null check makes later calls do nothing.
	 */
	private void cleanMemory() {
		if (cachedImage != null) {
			cachedImage.flush();
			cachedImage = null;
		}
	}
}
