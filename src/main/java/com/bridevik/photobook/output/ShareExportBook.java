/*
 * Exports a book as small JPEG pages into a temporary share folder and then publishes them as an
 * online flip book. The constructor fixes a scale that fits one page into 480 by 480 pixels.
 * getFileName names each image and records it in pages while adding to uploadSize. post_process
 * runs uploadFiles, which gets a book id and hash over HTTP, sends every recorded page, a blank
 * page and a generated config.xml over FTP, and then shows and opens the share address. The pages
 * list and uploadSize are the state that naming and uploading share.
 */
package com.bridevik.photobook.output;

import com.dordefen.shared.ftp.FTPAdapter;
import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPrintable;
import com.bridevik.output.printControlers.JPEGPrintController;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ShareExportBook extends JPEGPrintController {
	/**
	 * Viewer area of the online share; kMaxScreen keeps a 10 pixel margin, so a book shown there
	 * is at most 730 by 440 pixels.
	 */
	private static final Dimension kOnlineShareSize = new Dimension(740, 450);
	private final Dimension kMaxScreen = new Dimension(kOnlineShareSize.width - 10, kOnlineShareSize.height - 10);
	/**
	 * Bound for one exported page, in pixels.
	 */
	private static final Rectangle maxScreenBookSize = new Rectangle(480, 480);
	File folder;
	double scale = 1.0;
	Vector pages;
	int uploadSize = 0;

	public ShareExportBook(final Component parent, JFrame pFrame, final DLPrintable view) {
		super(parent, pFrame, view, true);
		folder = new File(ApplicationSupport.getTempFolder(), "share");
		if (folder != null && !folder.exists()) {
			folder.mkdir();
		}

		PageFormat pageFormat = view.getPageFormat(false, false);
		java.awt.Rectangle newSize = GeometricTransforms.fitInsideRect(new Dimension((int) pageFormat.getWidth(), (int) pageFormat
				.getHeight()), maxScreenBookSize, true);
		// The scale is the fitted width over the page width; a 600 point wide page fitted to 480
		// pixels gives 0.8.
		scale = newSize.width / pageFormat.getWidth();

		pages = new Vector(50, 20);
	}

	public File getOutputFolder() {
		return folder;
	}

	public double getScale() {
		return scale;
	}

	/**
	 * Index 0 is the front cover and any index above the page count is the back cover; the rest
	 * become Page_ plus three digits, so index 7 gives Page_007.jpg. Each call also appends the
	 * file to pages and adds its current length on disk to uploadSize, which later sets the
	 * progress bar's maximum.
	 */
	public String getFileName(int index) {
		String result;
		if (index == 0)
			result = "front_cover";
		else if (index > view.getActualPageCount())
			result = "back_cover";
		else {
			DecimalFormat format = new DecimalFormat("000");
			result = "Page_" + format.format(index);
		}

		result = result + ".jpg";

		File file = new File(folder, result);
		pages.add(file);
		uploadSize += file.length();
		return result;
	}

	private File getEmptyPageName() {
		return new File(folder, "empty.jpg");
	}

	private File createEmptyImage() {
		File empty = null;
		try {
			// The blank page takes the size of the first recorded image, so that image must
			// already exist on disk.
			Dimension imageSize = Imaging.getImageSize((File) pages.get(0));
			BufferedImage bi = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = bi.createGraphics();
			g2d.setColor(Color.white);
			g2d.fill(new Rectangle(0, 0, imageSize.width, imageSize.height));
			g2d.dispose();
			empty = getEmptyPageName();
			Imaging.writeImageToJPEG(bi, empty);
		} catch (Exception e) {
			Debug.debug(e);
			throw new RuntimeException(e.getMessage(), e);
		}
		return empty;
	}

	/**
	 * create the back cover image
	 * 
	 * @return BufferedImage - image of back cover
	 */
	protected BufferedImage getBackCoverPage() {
		// pages.size() serves as the page index, one past the images recorded so far.
		return view.getScreenDump(pages.size(), false, getScale());
	}

	private String createXML(String contentPrefic) throws Exception {
		String newline = System.getProperty("line.separator");
		Dimension imageSize = Imaging.getImageSize((File) pages.get(0));
		// Two pages side by side; if that exceeds kMaxScreen it is shrunk to fit, e.g. 480 by 480
		// pages give 960 by 480, which is wider than 730.
		Dimension bookSize = new Dimension(imageSize.width * 2, imageSize.height);
		if (bookSize.width > kMaxScreen.width || bookSize.height > kMaxScreen.height) {
			java.awt.Rectangle r = GeometricTransforms.fitInsideRect(bookSize, new Rectangle(0, 0, kMaxScreen.width, kMaxScreen.height),
					true);
			bookSize = r.getSize();
		}
		StringBuffer buf = new StringBuffer();
		buf.append("<FlippingBook>").append(newline);
		buf.append("<width>" + bookSize.width + "</width>").append(newline);
		buf.append("<height>" + bookSize.height + "</height>").append(newline);
		buf.append("<scaleContent>true</scaleContent>").append(newline);
		buf.append("<firstPage>0</firstPage>").append(newline);
		buf.append("<alwaysOpened> false </alwaysOpened>").append(newline);
		buf.append("<autoFlip> 200 </autoFlip>").append(newline);
		buf.append("<flipOnClick> true </flipOnClick>").append(newline);
		buf.append("<staticShadowsDepth> 1 </staticShadowsDepth>").append(newline);
		buf.append("<dynamicShadowsDepth> 2 </dynamicShadowsDepth>").append(newline);
		buf.append("<moveSpeed> 2 </moveSpeed>").append(newline);
		buf.append("<closeSpeed> 3 </closeSpeed>").append(newline);
		buf.append("<flipSound>01.mp3</flipSound>").append(newline);
		buf.append("<pageBack> 0x1C90CB </pageBack>").append(newline);
		buf.append("<loadOnDemand> true </loadOnDemand>").append(newline);
		buf.append("<cachePages> true </cachePages>").append(newline);
		buf.append("<cacheSize> 50 </cacheSize>").append(newline);
		buf.append("<preloaderType> Progress Bar </preloaderType>").append(newline);
		buf.append("<pages>").append(newline);

		// With n recorded pages the list becomes page 0, blank, pages 1 to n-2, blank, page n-1.
		// At index 1 and index n the blank is written without advancing the iterator, so n+2
		// entries come out; for n = 4 the order is page 0, blank, pages 1 and 2, blank, page 3.
		Iterator it = pages.iterator();
		int index = 0;
		while (it.hasNext()) {
			File f;
			if (index == pages.size() || index == 1)
				f = getEmptyPageName();
			else
				f = (File) it.next();
			buf.append("<page>");
			if (contentPrefic != null) {
				buf.append(contentPrefic);
			}
			buf.append(f.getName());
			buf.append("</page>").append(newline);
			index++;
		}
		buf.append("</pages>").append(newline);
		buf.append("</FlippingBook>").append(newline);
		return buf.toString();
	}

	/**
	 * Uploads the page images, an empty page and the book configuration to the sharing server.
	 */
	private void uploadFiles() {
		SafeProgressMonitor progressMonitor = null;
		Debug.debug("uploadFiles");
		HTTPUtils http = new HTTPUtils();
		String host = PrivateLabelManager.getSharingHost();
		String id = http.CreateBookIdOnly(host, new StringPointer());
		// Uploads are grouped by id modulo 100, so id 1234 goes under folder 34 and then 1234. A
		// non-numeric id throws here, before the try, and is reported by post_process.
		String folder = "" + new Integer(id).intValue() % 100;
		String hash = http.getBookHashFromID(host, id, new StringPointer());
		Debug.debug("id: " + id);
		Debug.debug("hash: " + hash);
		FTPAdapter adapter = null;
		try {
			adapter = FTPAdapter.factoryMethod();
			adapter.setChdirDebug(false);
			// The sharing host may name the port of its web site ("host:port"); the upload goes
			// to the same machine on the sharing FTP port. The FTP library takes its address from
			// the host alone, so a port other than 21 travels in it as "host:port".
			String ftpHost = host.indexOf(':') > 0 ? host.substring(0, host.indexOf(':')) : host;
			int ftpPort = PrivateLabelManager.getSharingFTPPort();
			if (ftpPort != 21)
				ftpHost = ftpHost + ":" + ftpPort;
			adapter.connect(ftpHost, ftpPort);
			adapter.login(PrivateLabelManager.getSharingUser(), PrivateLabelManager.getSharingPassowrd());
			adapter.setTransferType(0);
			String shareDirectory = PrivateLabelManager.getBookShareJobDir();
			// An empty setting or a lone slash keeps the login directory; otherwise the job
			// directory is entered before the group and id folders.
			if (shareDirectory != null && shareDirectory.length() > 0) {
				if (!shareDirectory.equalsIgnoreCase("/"))
				    adapter.changeDirectory(PrivateLabelManager.getBookShareJobDir());
			}
				
			adapter.changeDirectory(folder);
			adapter.changeDirectory(id);

			System.currentTimeMillis();
			long progress = 0;
			boolean canceled = false;
			// The monitor's maximum is uploadSize, and progress carries the bytes already sent so
			// each upload continues from there.
			progressMonitor = new SafeProgressMonitor(parent, Messages.getString("BOOK_SHARE_PROGRESS"), "", 0, uploadSize);
			progressMonitor.setMillisToDecideToPopup(0);
			Iterator it = pages.iterator();
			while (it.hasNext() && !canceled) {
				File file = (File) it.next();
				String remote_name = file.getName();
				// A false result from uploadFile counts as a cancel and stops the loop, so no
				// later file is sent.
				canceled = !adapter.uploadFile(file, remote_name, progressMonitor, progress);
				progress += file.length();
			}
			if (!canceled) {
				// The blank page and config.xml go only if every page went through; the XML names
				// each page by a relative path into the same group and id folders.
				File empty = createEmptyImage();
				canceled = !adapter.uploadFile(empty, empty.getName(), progressMonitor, progress);
				if (!canceled) {
					String xml = createXML("../../data/web_book_share/user/" + folder + "/" + id + "/");
					canceled = !adapter.uploadSimple(xml.getBytes(), "config.xml");
				}
			}

			if (progressMonitor != null) {
				progressMonitor.close();
			}
			if (canceled) {
				SwingTools.showMessageDialog(parent, Messages.getString("BOOK_SHARE_CANCELED"));
			} else {
				// Only a full upload shows the share address built from the host and hash and
				// opens it in the browser.
				String shareUrl = PrivateLabelManager.getShareURL(host, hash);
				SwingTools.showMessageDialog(parent, Messages.getString("BOOK_SHARE_LAUNCH") + "\n\n" + shareUrl);
				Porting.getPorting().openURL(shareUrl);
			}

		} catch (Exception e) {
			Debug.debug(e);
			if (progressMonitor != null) {
				progressMonitor.close();
			}
			SwingTools.showMessageDialog(parent, Messages.getString("BOOK_SHARE_ERROR") + "\n\n(" + e.getMessage() + ")");
		} finally {
			if (adapter != null) {
			    try {adapter.disconnect();}
			    catch(Exception e) {};
			}
			adapter = null;
		}
	}

	private void notifyUser() {
		Debug.debug("notifyUser");
	}

	/**
	 * Runs once the page images exist; any exception escaping uploadFiles is shown to the user
	 * instead of propagating.
	 */
	protected void post_process() {
		try {
			uploadFiles();
			notifyUser();
		} catch (Exception e) {
			Debug.debug(e);
			SwingTools.showMessageDialog(parent, Messages.getString("BOOK_SHARE_ERROR") + "\n\n(" + e.getMessage() + ")");
		}
	}

}
