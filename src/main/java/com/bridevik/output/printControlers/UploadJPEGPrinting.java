/*
 * Extends the JPEG page writer in two steps that share the order folder. process first lets the
 * superclass write the cover and pages into outFolder, then adds the order XML and a preview
 * image. post_process runs after that: it shows the preview, asks for approval and passes the
 * folder's files to a deliverer chosen by the project name. If process fails, PDF.xml and PDF.jpg
 * are never written.
 */
package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPrintable;
import com.bridevik.output.printControlers.delivery.Deliver;
import com.bridevik.output.printControlers.delivery.JobDeliver;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Orders a project as JPEG pages: the pages go into the order folder (subclasses may write them
 * encrypted, as *.jpgx), with the order data PDF.xml and the preview PDF.jpg. The user looks at the
 * pages, approves them, and the folder is delivered (online, offline or in store).
 */
public class UploadJPEGPrinting extends JPEGPrintController {
	protected final File outFolder;
	protected final File infoFile;
	protected final File imageFile;
	protected final Map metaData;
	protected final String xml;
	protected final Number productID;
	protected final Number jobTypeID;
	protected final String jobPrefix;
	protected final int appID;
	protected final int appVersion;

	public UploadJPEGPrinting(Component parent, JFrame pFrame, DLPrintable view, File outFolder, boolean has_license, Map md, String xml, Number pid,
			Number jobTypeId, String prefix, int appID, int appVersion) {
		super(parent, pFrame, view, has_license);
		this.outFolder = outFolder;
		// PDF.xml and PDF.jpg have fixed names inside outFolder; post_process uses these same
		// objects to sort them out of the folder listing.
		this.infoFile = new File(outFolder, "PDF.xml");
		this.imageFile = new File(outFolder, "PDF.jpg");
		this.metaData = md;
		this.xml = xml;
		this.productID = pid;
		this.jobTypeID = jobTypeId;
		this.jobPrefix = prefix;
		this.appID = appID;
		this.appVersion = appVersion;
	}

	/**
	 * With this override, the superclass writes its pages into the order folder instead of its
	 * temporary jpeg folder.
	 */
	public File getOutputFolder() {
		return outFolder;
	}

	/** Shows the written pages before the order is approved; the default shows nothing. */
	public void showPreviewDialog(JFrame frame, File outputFolder, DLPrintable view) {
	}

	protected boolean process() {
		// A cancelled or failed page run returns at once, so no order data or preview is written.
		if (!super.process()) return false;
		try {
			OutputStream out = new FileOutputStream(infoFile);
			try {
				out.write(xml.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// The preview is a screen dump at the view's preferred index at half scale, not the
			// print scale used for the pages.
			Imaging.writeImageToJPEG(view.getScreenDump(view.getPrefferedScreenDumpIndex(), true, 0.5), imageFile);
			return true;
		} catch (Exception e) {
			Debug.debug(e);
			JOptionPane.showMessageDialog(parent, e.getMessage());
			return false;
		}
	}

	protected void post_process() {
		showPreviewDialog(parentFrame, outFolder, view);
		String[] options = { Messages.getString("Continue"), Messages.getString("Cancel") };
		int answer = SwingTools.showOptionDialog(parent, Messages.getString("UploadPrinting.ApprovalText"), Messages.getString("UploadPrinting.UploadDialog"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		// Only answer 0 (Continue) goes on; Cancel or any other answer returns without delivering.
		if (answer != 0) return;
		Vector filelist = new Vector();
		filelist.add(infoFile);
		filelist.add(imageFile);
		File[] files = outFolder.listFiles();
		// The info file goes first and the preview second. The loop skips those two by equals, so
		// neither is listed twice. If listFiles returns null, only the two are delivered.
		for (int i = 0; files != null && i < files.length; i++) {
			if (!files[i].equals(infoFile) && !files[i].equals(imageFile)) filelist.add(files[i]);
		}
		try {
			JobDeliver deliver = Deliver.getDeliverer(parent, view.getProjectName());
			// The preferred job ID and the name mapper are passed as null.
			deliver.deliverOrder(parentFrame, parent, null, filelist, infoFile, null, metaData, appID, appVersion, productID, jobTypeID, jobPrefix);
		} catch (Exception e) {
			// A delivery failure is logged and shown to the user, not rethrown.
			Debug.debug(e);
			SwingTools.showMessageDialog(parent, e.getMessage());
		}
	}
}
