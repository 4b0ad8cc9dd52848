/*
 * Collects a contact name and phone number, writes them into the order's info file, and then
 * builds a print package for offline delivery. deliverOrder shows the contact fields in a confirm
 * dialog or as a step of the shared progress dialog, unless anonymous offline ordering skips the
 * prompt. When the user continues, it rewrites the matching info file, shows preparation notes,
 * calls CreateBrideVikPrintPackage and closes the progress dialog. displayPrintPacgaeMessage
 * reports where the package was written, and setEncryption sets the zip encryption parameters.
 * Each UI step checks PrintProgressDialog.getProgressDialog() to choose between a standalone
 * dialog and the progress dialog.
 */
package com.bridevik.output.printControlers.delivery;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyZip;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.progress.PrintProgressDialog;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;

public class DeliverOffline extends Deliver implements JobDeliver
{
	public DeliverOffline(String projectName)
	{
		super(projectName);
	}
	
	/**
	 * Collect the contact info and create the print package
	 */
	public String deliverOrder(JFrame frame,Component parent,String preferedJobID,Vector
		filelist,File infoFile,NameMapper nameMapper,Map metaData,int appID,int appVersion,
		Number productID,Number jobTypeID,String jobPrefix)
		throws Exception
	{
		// frame and parent are stored in inherited fields so later steps, such as
		// displayPrintPacgaeMessage, can use parent as the dialog owner.
		this.frame=frame;
		this.parent=parent;
		setNameMapper(nameMapper);
		//collect contact info
		JPanel headerPanel=JFactory.newJPanel();
		// With no progress dialog the header row aligns LEADING; inside the progress dialog it
		// aligns LEFT.
		headerPanel.setLayout(new FlowLayout((
			PrintProgressDialog.getProgressDialog()==null)?FlowLayout.LEADING:FlowLayout.LEFT,4,4));
		JLabel l=JFactory.newJLabel(Messages.getString("DeliverOffline.ContactInfoText"));
		l.setOpaque(false);
		l.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
				
		headerPanel.add(l);
		//namePanel
		JPanel namePanel=JFactory.newJPanel();
		// Standalone, the name and phone rows align RIGHT; inside the progress dialog they align
		// LEFT.
		namePanel.setLayout(new FlowLayout((
			PrintProgressDialog.getProgressDialog()==null)?FlowLayout.RIGHT:FlowLayout.LEFT,4,4));
		JLabel ln=JFactory.newJLabel(Messages.getString("DeliverOffline.ContactInfoName"));
		ln.setOpaque(false);
		ln.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
		namePanel.add(ln);
		//name textField
		JTextField name=JFactory.newJTextField();
		name.setColumns(18);
		namePanel.add(name);
		//phonePanel
		JPanel phonePanel=JFactory.newJPanel();
		phonePanel.setLayout(new FlowLayout((
			PrintProgressDialog.getProgressDialog()==null)?FlowLayout.RIGHT:FlowLayout.LEFT,4,4));
		JLabel lp=JFactory.newJLabel(Messages.getString("DeliverOffline.ContactInfoPhone"));
		lp.setOpaque(false);
		lp.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
		phonePanel.add(lp);
		//phone textField
		JTextField phone=JFactory.newJTextField();
		phone.setColumns(18);
		phonePanel.add(phone);
		// contentPanel
		ln.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
		lp.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
		JPanel labelPanel=new JPanel();
		labelPanel.setOpaque(false);
		BoxLayout fl=new BoxLayout(labelPanel,BoxLayout.Y_AXIS);
		labelPanel.setLayout(fl);
		labelPanel.add(ln);
		labelPanel.add(lp);
		
		name.setAlignmentX(JTextField.LEFT_ALIGNMENT);
		phone.setAlignmentX(JTextField.LEFT_ALIGNMENT);
		JPanel fieldPanel=new JPanel();
		fieldPanel.setOpaque(false);
		BoxLayout fl2=new BoxLayout(fieldPanel,BoxLayout.Y_AXIS);
		fieldPanel.setLayout(fl2);
		fieldPanel.add(name);
		fieldPanel.add(phone);
		JPanel contentPanel=new JPanel();
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		contentPanel.add(labelPanel);
		contentPanel.add(fieldPanel);

		// The message holds only contentPanel, so the header text appears only on the
		// progress-dialog path.
		Object[] message=new Object[] 
			{
				contentPanel
			};
		// When anonymous offline ordering is on, no prompt is shown and the fields are read
		// without the user ever seeing them.
		boolean doContiinue=PrivateLabelManager.anonymousOfflineOrdering();
		if (!doContiinue)
		{
			if (PrintProgressDialog.getProgressDialog()==null)
			{
				// Only a result of 0, the OK choice, continues. Any other result leaves
				// doContiinue false, so nothing is written or packaged and null is returned.
				doContiinue= 0 == SwingTools.showConfirmDialog(this.parent,message,Messages.
					getString("DeliverOffline.ContactInfoTitle"),SwingTools.
					OK_CANCEL_OPTION,SwingTools.QUESTION_MESSAGE);
			}
			else
			{
				String[] options=
					{
						Messages.getString("Continue")
					};
				// This step offers only Continue and its result is ignored, so delivery always
				// proceeds on this path.
				PrintProgressDialog.getProgressDialog().nextStep(
					new Object[] {headerPanel,contentPanel},0,options,false);
				doContiinue=true;
			}
		}
		if (doContiinue)
		{
			for (int i=0;i<filelist.size();i++)
			{
				// Entries are matched to infoFile by file name only, ignoring case and folder.
				// Each match rewrites infoFile itself rather than the list entry.
				if (((File)filelist.get(i)).getName().equalsIgnoreCase(infoFile.getName()))
				{//the info file
					//build the xml and write to file
					MySettings info=MySettings.factoryMethod();
					try
					{
						String preKodak="";
						String postKodak="";
						Reader in=new FileReader(infoFile);
						// In tagged mode only the settings block is parsed. For text A<Preferences
						// x>B</Preferences>C, the prefix is A, the parsed block is <Preferences
						// x>B</Preferences> and the suffix is C. If the opening tag is missing,
						// indexOf gives -1 and substring throws; the catch below logs this and
						// leaves the file unchanged.
						if (PrivateLabelManager.useKodakXMLTags())
						{//read the file
							String data=FileUtils.readFileToString(infoFile);
							int start=data.indexOf("<Preferences ");
							preKodak=data.substring(0,start);
							int end=data.indexOf("</Preferences>")+"</Preferences>".length();
							postKodak=data.substring(end,data.length());
							String center=data.substring(start,end);
							in.close();
							in=new StringReader(center);
						}

						try
						{
							info.load(in);
						}
						finally
						{
							in.close();
						}
						// The typed values are stored under contactname and contactphone before
						// the settings are serialized.
						info.put("contactname",name.getText());
						info.put("contactphone",phone.getText());
						StringWriter writer=info.save();
						// The serialized block is wrapped again in the original prefix and suffix
						// so the surrounding text survives the rewrite.
						if (PrivateLabelManager.useKodakXMLTags())
						{//re write the file
							StringWriter tempWriter=new StringWriter();
							tempWriter.write(preKodak);
							tempWriter.write(writer.getBuffer().toString());
							tempWriter.write(postKodak);
							writer=tempWriter;
						}
						FileWriter fileWriter=new FileWriter(infoFile);
						fileWriter.write(writer.getBuffer().toString());
						fileWriter.close();
					}
					catch (Exception e)
					{
						// A failure is only logged, so packaging still runs with the info file as
						// it was.
						Debug.debug("error writing contact info in file "+infoFile.getName());
						Debug.debug(e.getMessage());
						Debug.debug(e);
					}
				}
			}
			String msg=Messages.getWrappedString("DeliverOffline.AboutToPrepareMsg1")+newline+newline+
				Messages.getWrappedString("DeliverOffline.AboutToPrepareMsg2")+newline+newline+
				Messages.getWrappedString("DeliverOffline.AboutToPrepareMsg3")+newline+newline;
			if (PrintProgressDialog.getProgressDialog()==null)
			{
				SwingTools.showMessageDialog(this.parent,msg,Messages.
					getString("DeliverOffline.AboutToPrepareTitle"),
					SwingTools.INFORMATION_MESSAGE);
			}
			else
			{
				String[] options=
					{
						Messages.getString("Continue")
					};
				PrintProgressDialog.getProgressDialog().nextStep(msg,0,options,false);
			}

			// Packaging runs after the info file has been rewritten, and the progress dialog is
			// closed once it returns.
			CreateBrideVikPrintPackage(filelist);
			PrintProgressDialog.endProgressDilaog();
		}
		// null is returned on every path, whether or not a package was built.
		return null;
	}
	
	/**
	 * Reports where the package was written. If the order form exists, choosing GetAcrobat (1)
	 * opens the download page and then shows this message again, until Continue is chosen or the
	 * message is closed.
	 */
	protected void displayPrintPacgaeMessage(File file)
	{
		// The placeholders are filled with the folder, the file name and the partner name, in that
		// order.
		Object[] params={file.getParentFile().getPath(),file.getName(),
			PrivateLabelManager.getPartnerName()};
		String msg=Messages.getWrappedString("UploadPrinting.PrintPackageCreated")+newline+
			newline+Messages.getWrappedString("UploadPrinting.FolderColon",params)+newline+
			Messages.getWrappedString("UploadPrinting.FileNameColon",params)+newline+newline;
		//offer the user to open the order form if exists
		File form=new File(ApplicationSupport.getUserPLFolder(),"printout.pdf");
		if (form.exists())
		{
			msg+=Messages.getWrappedString("UploadPrinting.OrderFormInstraction")+newline+
				newline+Messages.getWrappedString("HowToGetAcrobat")+newline+newline;;
				String[] options=new String[] {Messages.getString("Continue"),
					Messages.getString("GetAcrobat")};
			int result=0;
			if (PrintProgressDialog.getProgressDialog()==null)
			{
				result=SwingTools.showOptionDialog(parent, msg, "",
					SwingTools.YES_NO_OPTION, SwingTools.INFORMATION_MESSAGE,
					null, options, null);
			}
			else
			{
				result=PrintProgressDialog.getProgressDialog().nextStep(msg,0,options,false);
			}
			// Continue (0) opens the order form in the default application. A result other than 0
			// or 1 ends without any action.
			if (result==0)
			{
				Porting.getPorting().OpenInDefaultApplication(form);
			}
			else if (result==1)
			{
				Porting.getPorting().openURL(Messages.getString("AdobeURL"));
				displayPrintPacgaeMessage(file);
			}
		}
		else
		{
			// Without an order form, the message is shown with only a Continue option or as a
			// plain information dialog.
			if (PrintProgressDialog.getProgressDialog()!=null)
			{
				String[] options=
					{
						Messages.getString("Continue")
					};
				PrintProgressDialog.getProgressDialog().nextStep(msg,0,options,false);
			}
			else
			SwingTools.showMessageDialog(parent,msg,
				Messages.getString("UploadPrinting.PrintPackageCreatedTitle"),
				SwingTools.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Passes the current time as the key, together with the job channel ID and a fixed value, to
	 * MyZip.setEncrypt. ANDing with a mask of all one bits leaves the millisecond count unchanged,
	 * so the key comes from the moment the package is encrypted.
	 */
	protected void setEncryption(MyZip zip)
	{
		// encription key: milliseconds from Jan. 1, 1970, GMT.
		zip.setEncrypt((new Date().getTime())&(~((long)0)),
			PrivateLabelManager.getJobChananID(),
			26796);
	}
}
