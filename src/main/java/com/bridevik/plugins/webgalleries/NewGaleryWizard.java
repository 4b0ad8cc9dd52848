/*
 * Runs a four-step modal wizard that collects a new gallery's name and source image folder. Each
 * panel's next() builds the following step (Welcome, then selectName, then SelectImages, then
 * FinalMessage), and each panel sets index to its step number. The panels write their input into
 * the wizard's galeryName and galeryFolder fields, which the caller reads through the getters
 * after show() returns.
 */
package com.bridevik.plugins.webgalleries;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.swing.ImagePreview;
import com.bridevik.swing.MyFilterJTextField;
import com.bridevik.swing.MyJFileChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This wizard allows the end user to specify the creation details for a new Galery.
 */
public class NewGaleryWizard extends BaseWizard {
		/**
		 * Gives the inner panel classes a plain reference to the enclosing wizard, for its parent
		 * window and debugPanels.
		 */
		NewGaleryWizard theWizard = this;
		/**
		 * Starts empty rather than null, so selectName can call length() on its first display; it
		 * is set only in selectName.aboutToClose.
		 */
		String galeryName="";
		/**
		 * Stays null until a folder is chosen, and SelectImages keeps Next disabled while it is
		 * null.
		 */
		File galeryFolder=null;

		/**
		 * Creates the wizard and starts it at the welcome panel.
		 * 
		 * @param parent
		 *          The parent component
		 */
		public NewGaleryWizard(Component parent) {
			super(parent, Messages.getString("GALLERY_WIZARD_TITLE"));
			start(new Welcome());
		}

		protected String getBGText(){
			return Messages.getString("BUTTON_WEBGALLERIES");
		}
		protected int getNumberOfSteps() {
			// Matches the index values 1 to 4 set by the four panels.
			return 4;
		}

		protected void close(int stat) {

			super.close(stat);
		}
	
		private void debugPanels(JComponent topView) {}

		/**
		 * Base class for all wizard panels
		 */
		abstract class GaleryWizardPanel extends WizardPanel {
			int index=0;

			public abstract JComponent getPanel();

			public int getIndex(){
				return index;
			}

			public boolean enableNext() {
				return true;
			}

			public boolean hasNext() {
				return true;
			}

			public WizardPanel next(){
				return null;
			}

			public boolean willDialogClose() {
				return false;
			}

			/**
			 * Does nothing by default.
			 */
			public void aboutToClose() {}

			/**
			 * Does nothing by default.
			 */
			public void wizrdResized() {}

			public int getClosingStatus() {
				return 1;
			}
		}

		final class Welcome extends GaleryWizardPanel {

			/**
			 * Constructor for the Welcome panel.
			 * 
			 */
			public Welcome() {
				super();
				setHeader(Messages.getString("GALLERY_WIZARD_TITLE"));
				index=1;
			}

			public JComponent getPanel() {
				JPanel panel = JFactory.newJPanel();
				panel.setLayout(new FlowLayout(FlowLayout.LEFT));
				
				String msg = Messages.getString("GALLERY_WIZARD_WELCOME1")+"\n\n" +
						Messages.getString("GALLERY_WIZARD_WELCOME2");
				
				JTextArea ta = JFactory.newStaticJTextArea(msg);
				ta.setColumns(40);
				panel.add(ta);

				theWizard.debugPanels(panel);

				return panel;
			}

			public WizardPanel next() {
				return new selectName();
			}
		}

		final class selectName extends GaleryWizardPanel {
			JTextField name;
			public selectName() {
				super();
				setHeader(Messages.getString("GALLERY_NAME_TEXT"));
				index=2;
			}

			public JComponent getPanel() {
				JPanel p = JFactory.newJPanel();
				p.setLayout(new BorderLayout(5, 5));
				
				JPanel tetxtPanel=JFactory.newJPanel();
				tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
				tetxtPanel.setOpaque(false);
				tetxtPanel.add(new JLabel(Messages.getString("GALLERY_NAME")));

				// The field is pre-filled with galeryName, so a panel rebuilt after going back or
				// after a rejected name shows the stored text.
				name=MyFilterJTextField.getFilename(galeryName);
				getNextButton().setEnabled(galeryName.length()>0);
				
				tetxtPanel.add(name);
				name.setColumns(30);

				
				p.add(tetxtPanel,BorderLayout.CENTER);
				
				// Keeps Next in step with the text on every edit. The check uses the untrimmed
				// text, so spaces alone enable Next, and newProjectItem then rejects the blank
				// name.
				name.getDocument().addDocumentListener(new DocumentListener() {

					public void changedUpdate(DocumentEvent e) {
						updateNextButton();
					}

					public void insertUpdate(DocumentEvent e) {
						updateNextButton();
					}

					public void removeUpdate(DocumentEvent e) {
						updateNextButton();
					}
					
					private void updateNextButton(){
						getNextButton().setEnabled(name.getText().length()>0);
					}
					
				});
				return SwingTools.wrapAtNaturalSize(p);
			}

			public WizardPanel next() {
				// The name is trimmed and cut to at most 48 characters before the existence check,
				// so a 60-character name is checked by its first 48. aboutToClose stores the whole
				// trimmed text.
				String gname=name.getText().trim().substring(0, Math.min(48, name.getText().trim().length()));
				File galeryFile= GalleriesPlugIn.getGalleryFile(gname);
				if(galeryFile.exists()){
					// A taken name shows a message and stays on this step by returning a fresh
					// selectName panel.
					SwingTools.showMessageDialog(theWizard.getParent(), Messages.getString("SAVEAS.ProjectExist"));
					return new selectName();
				}
				
				return new SelectImages();
			}

			public void aboutToClose() {
				// Copies the trimmed text into galeryName, which getGaleryName returns, and turns
				// Next back on.
				getNextButton().setEnabled(true);
				galeryName=name.getText().trim();
			}
		}

		final class SelectImages extends GaleryWizardPanel {
			JLabel directory;
			public SelectImages() {
				super();
				setHeader(Messages.getString("GALLERY_SELCET_Images_1"));
				index=3;
			}

			public JComponent getPanel() {
				JPanel p = JFactory.newJPanel();
				p.setLayout(new BorderLayout(5, 5));
				p.setOpaque(false);
				
				JTextArea ta = JFactory.newStaticJTextArea(Messages.getString("GALLERY_SELCET_Images_2"));
				ta.setColumns(40);
				p.add(ta,BorderLayout.NORTH);


				JPanel center = JFactory.newJPanel();
				center.setLayout(new BorderLayout(5, 5));
				center.setOpaque(false);
				p.add(center,BorderLayout.CENTER);
				
				JPanel tetxtPanel=JFactory.newJPanel();
				tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
				tetxtPanel.setOpaque(false);
				tetxtPanel.add(new JLabel(Messages.getString("GALLERY_SELCET_FOLDER")));
	
				JButton seelctImages = JFactory.newJButton(Messages.getString("GALLERY_SELCET_FOLDER_BUTTON"), new ActionListener(){
				
					public void actionPerformed(ActionEvent e) {
						// Whatever selectFolder returns replaces galeryFolder, and updatePanels
						// then brings the label and the Next button into line with it.
						galeryFolder = MyJFileChooser.selectFolder(theWizard.getParent(), null, Messages.getString("GALLERY_SELCET_FOLDER_BUTTON"), 
								Messages.getString("GALLERY_SELCET_LOAD_BUTTON"), new ImagePreview(), 1, false);
						updatePanels();
					}});
				tetxtPanel.add(SwingTools.wrapAtNaturalSize(seelctImages));
	
				center.add(tetxtPanel,BorderLayout.NORTH);
	
				directory=new JLabel();
				center.add(SwingTools.wrapWithInset(directory,5),BorderLayout.CENTER);
				// Called while the panel is built, so returning to this step with a folder already
				// chosen shows its path and keeps Next enabled.
				updatePanels();
				return SwingTools.wrapAtNaturalSize(p);
			}
			
			private void updatePanels(){
				// Next is enabled only when a folder is set, so the wizard cannot reach
				// FinalMessage without one.
				if(galeryFolder!=null){
					directory.setText(galeryFolder.getPath());
					getNextButton().setEnabled(true);
				}else{
					directory.setText("");
					getNextButton().setEnabled(false);
				}
			}

			
			public WizardPanel next() {
				return new FinalMessage();
			}

		}

		
		final class FinalMessage extends GaleryWizardPanel {
			int status;
			public FinalMessage() {
				super();
				setHeader(Messages.getString("GALLERY_FINISH_TITLE"));
				index=4;
			}
			public JComponent getPanel() {
				JPanel panel = JFactory.newJPanel();
				panel.setLayout(new FlowLayout(FlowLayout.LEFT));
				
				String msg = Messages.getString("GALLERY_FINAL_MESSAGE_1")+"\n\n";
				JTextArea ta = JFactory.newStaticJTextArea(msg);
				ta.setColumns(40);
				panel.add(ta);
				
				return panel;
			}

			public WizardPanel next() {
				return null;
			}
			
			/**
			 * Reporting no following step, together with willDialogClose returning true, makes
			 * this the last panel.
			 */
			public boolean hasNext(){
				return false;
			}
			
			public boolean willDialogClose() {
				return true;
			}

		}

		public File getGaleryFolder() {
			// Read by newProjectItem after the wizard closes; it can be null only if the wizard
			// ended before a folder was chosen.
			return galeryFolder;
		}

		public String getGaleryName() {
			return galeryName;
		}
	}
