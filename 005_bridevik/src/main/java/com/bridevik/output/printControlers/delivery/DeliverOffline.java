/*
 * Handles offline delivery. It stores the caller's frame, parent and name mapper in the base-class
 * fields, asks for a contact name and phone, and writes them into the info file if that file is in
 * the upload list. It then saves everything as an encrypted print package through the base class's
 * CreateBrideVikPrintPackage. The base class calls back into displayPrintPacgaeMessage to show
 * where the package went and to offer the printable order form.
 */
package com.bridevik.output.printControlers.delivery;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyZip;
import com.bridevik.Messages;
import com.bridevik.porting.Porting;

import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** handles offline job delivery by putting the files
 *  into a print package file
 */


public class DeliverOffline extends Deliver implements JobDeliver {

	public void deliverOrder(JFrame frame, Component parent,
			String preferedJobID, Vector filelist,
			File infoFile, NameMapper nameMapper, Map metaData, int appID, int appVersion, Number productID, Number jobTypeID, String jobPrefix) throws Exception {

		// These fields must be set before CreateBrideVikPrintPackage runs, because SaveZipFile
		// reads parent and nameMapper from them.
		this.frame = frame;
		this.parent = parent;
		this.nameMapper = nameMapper;

		JPanel headerPanel = JFactory.newJPanel();
		headerPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 4, 4));
		headerPanel.add(JFactory.newJLabel(Messages.getString("DeliverOffline.ContactInfoText")));

		JPanel namePanel = JFactory.newJPanel();
		namePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 4, 4));
		namePanel.add(JFactory.newJLabel(Messages.getString("DeliverOffline.ContactInfoName")));
		JTextField name = JFactory.newJTextField();
		name.setColumns(18);
		namePanel.add(name);

		JPanel phonePanel = JFactory.newJPanel();
		phonePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 4, 4));
		phonePanel.add(JFactory.newJLabel(Messages.getString("DeliverOffline.ContactInfoPhone")));
		JTextField phone = JFactory.newJTextField();
		phone.setColumns(18);
		phonePanel.add(phone);

		Object[] message = new Object[2];
		message[0] = namePanel;
		message[1] = phonePanel;

		int choice = JOptionPane.showConfirmDialog(parent, message, Messages.getString("DeliverOffline.ContactInfoTitle"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		// OK_OPTION and YES_OPTION share the value 0, so this is the OK button; Cancel or closing
		// the dialog skips both the contact info and the packaging.
		if (choice == JOptionPane.YES_OPTION) {
			// write contact info
			for(int i=0; i<filelist.size(); i++) { // look for the info file by name in the list of files
				// Files are matched only by name, ignoring case; if no entry matches, no contact
				// info is written. The settings are loaded from and saved to infoFile itself, not
				// the list entry.
				if(((File)filelist.get(i)).getName().equalsIgnoreCase(infoFile.getName())) {
					MySettings info = MySettings.factoryMethod();
					try {
						info.load(infoFile);
						info.put("contactname", name.getText());
						info.put("contactphone", phone.getText());
						info.save(infoFile);
					} catch (Exception e) {
						Debug.debug("error writing contact info in file " + infoFile.getName());
						Debug.debug(e.getMessage());
						Debug.debug(e);
					}
				}
			}

			String msg = Messages.getWrappedString("DeliverOffline.AboutToPrepareMsg1") + newline + newline +
			Messages.getWrappedString("DeliverOffline.AboutToPrepareMsg2") + newline + newline +
			Messages.getWrappedString("DeliverOffline.AboutToPrepareMsg3") + newline + newline;

			JOptionPane.showMessageDialog(this.parent, msg,
					Messages.getString("DeliverOffline.AboutToPrepareTitle"), JOptionPane.INFORMATION_MESSAGE);
			// Prompts for a save location; if the user cancels, nothing is written and no package
			// message is shown.
			CreateBrideVikPrintPackage(filelist);
		}

	}

	@Override
	protected void displayPrintPacgaeMessage(File file) {
		// Indexes 0, 1 and 2 (folder, file name, partner name) fill the placeholders of the
		// message formats below.
		Object arguments[] = {file.getParentFile().getPath(), file.getName(), com.bridevik.framework.utils.PrivateLabelManager.getPartnerName()};

		String msg = Messages.getWrappedString("UploadPrinting.PrintPackageCreated") + newline + newline +
		Messages.getWrappedString("UploadPrinting.FolderColon", arguments) + newline +
		Messages.getWrappedString("UploadPrinting.FileNameColon", arguments) + newline +
		newline;


		File form = new File(com.bridevik.framework.utils.PrivateLabelManager.getPLBase(), "printout.pdf");

		// The order-form instructions and the Acrobat choice appear only when printout.pdf exists
		// in the private-label base folder; otherwise a plain message is shown.
		if(form.exists()) {
			msg = msg + Messages.getWrappedString("UploadPrinting.OrderFormInstraction") + Messages.getWrappedString("needAdobe") + newline + newline + Messages.getWrappedString("HowToGetAcrobat") + newline + newline;
			String options[] = {Messages.getString("Continue"),Messages.getString("GetAcrobat")};

			int answer = JOptionPane.showOptionDialog(parent,msg,"",JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE,
					null,options,null);
			// Index 0, Continue, opens the form. Index 1, GetAcrobat, opens the download page and
			// then shows this dialog again, so the user comes back to the same choice. Closing the
			// dialog does neither.
			if(answer == JOptionPane.YES_OPTION) {
				Porting.getPorting().OpenInDefaultApplication(form);
			} else if(answer == JOptionPane.NO_OPTION) {
				Porting.getPorting().openURL(Messages.getString("AdobeURL"));
				displayPrintPacgaeMessage(file);
			}

		} else {
			JOptionPane.showMessageDialog(parent,msg);
		}
	}

	@Override
	protected void setEncryption(MyZip zip) {

		// Only offline packages get encryption; DeliverOnline keeps the base class's empty
		// setEncryption, so its fallback packages are written unencrypted.
		zip.setEncrypt(new Date().getTime() & ~0L,com.bridevik.framework.utils.PrivateLabelManager.getJobChananID(),26796L);
	}


}
