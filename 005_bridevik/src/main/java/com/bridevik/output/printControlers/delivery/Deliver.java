package com.bridevik.output.printControlers.delivery;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.util.MyZip;
import com.bridevik.Messages;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.swing.MyJFileChooser;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** this class handles the job delivery, be it through FTP or putting files
 *  into a .zip file
 */

public abstract class Deliver {

	protected JFrame			frame;
	protected Component			parent;
	protected boolean 			encrypt = false;
	protected NameMapper		nameMapper;

	public static final String newline = System.getProperty("line.separator");

	/** gets the proper job deliverer
	 *
	 * @param parent a component to use for the parent of future dialogs
	 * @return JobDeliver job deliverer
	 */
	public static JobDeliver getDeliverer(Component parent) {
		JobDeliver deliver;
		if(com.bridevik.framework.utils.PrivateLabelManager.hasOnlineOrdering() &&
				!com.bridevik.framework.utils.PrivateLabelManager.hasOfflineOrdering()) {
			deliver = new DeliverOnline();
		} else if(!com.bridevik.framework.utils.PrivateLabelManager.hasOnlineOrdering() &&
				com.bridevik.framework.utils.PrivateLabelManager.hasOfflineOrdering()) {
			deliver = new DeliverOffline();
		} else {
			String options[] = {Messages.getString("Deliver.DeliverOnlineButton"), Messages.getString("Deliver.DeliverOfflineButton")};
			String msg = Messages.getWrappedString("Deliver.DeliverOptionsText1") + newline + newline +
			Messages.getWrappedString("Deliver.DeliverOptionsText2") + newline + newline +
			Messages.getWrappedString("Deliver.DeliverOptionsText3") + newline + newline;


			if(JOptionPane.showOptionDialog(parent, msg,
					Messages.getWrappedString("Deliver.DeliverOptionsTitle"),
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, null) == 0) {
				// yes online
				deliver = new DeliverOnline();

			} else {
				// no not online
				deliver = new DeliverOffline();
			}
		}

		return deliver;
	}

	/**
	 * This method Creates a zip file with the list of files
	 *
	 * @param filelist filenames to zip
	 * @return zip file we just created
	 */
	protected File CreateBrideVikPrintPackage(Vector filelist) throws Exception {

		Object arguments[] = {com.bridevik.framework.utils.PrivateLabelManager.getPartnerName()};

		MyFileFilter filter = new MyFileFilter("dgl", Messages.getString("UploadPrinting.PrintPackage", arguments));
		File file = MyJFileChooser.saveFile(parent, Messages.getString("UploadPrinting.SavePackage"), filter);

		if (file == null)
			return null;

		if (!file.getName().toLowerCase().endsWith(".dgl")) file = new DebugFile(file.getParentFile(),file.getName() + ".dgl");

		if (!SaveZipFile(file,filelist))
			return null;

		displayPrintPacgaeMessage(file);

		return file;
	}

	protected abstract void displayPrintPacgaeMessage(File file);

	/**
	 * This method Creates a zip file with the list of files
	 *
	 * @param filelist filenames to zip
	 * @return true = success
	 */
	protected boolean SaveZipFile(File outputFile,Vector filelist) throws Exception {
		parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));


		Vector zipAdditions = new Vector(5,5);

		for (int i = 0; i < filelist.size(); i++) {

			File f = (File) filelist.elementAt(i);

			String newName = nameMapper.getMappedName(f);
			String name = f.getName();
			if ( !newName.equalsIgnoreCase(f.getName()) ) {
				//rename the file; if that fails it is packed under the new name all the same
				File temp = new File( f.getParentFile(), newName );
				temp.delete();
				File  ff = new File( f.getParentFile(), newName);
				if (f.renameTo( ff ))
					f = ff;
				name = newName;
			}

				zipAdditions.add(new MyZip.AdditionFile(name,f));
		}

		SafeProgressMonitor progressMonitor = new SafeProgressMonitor(
				parent, Messages.getString("UploadPrinting.PreparingFiles"), "", 0, 100);


		progressMonitor.setMillisToDecideToPopup(50);

		MyZip zip = new MyZip();

		setEncryption(zip);

		try {
			zip.createZip(outputFile, zipAdditions, progressMonitor);
		} finally {
			// close the progress monitor
			if(progressMonitor != null) progressMonitor.close();

			parent.setCursor(Cursor.getDefaultCursor());
		}

		return true;
	}

	protected void setEncryption(MyZip zip) {

	}


}
