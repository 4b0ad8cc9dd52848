/*
 * Collects, step by step, the settings for uploading a gallery to a web service and stores them in
 * one shared WebUploadInfo. Each inner panel builds its controls in getPanel() and returns the
 * following panel from next(), so the chain runs from Welcome to a GenericFinalMessage. Welcome
 * checks the connection. selectName reserves and activates an event ID over HTTP. Cover text,
 * cover image, image sizes, watermark choice and details, enhancement and upload mode follow, and
 * the watermark details step is skipped when no watermark is wanted. Most steps copy their
 * controls back into info in aboutToClose(), and all of them share info, httpUtils and
 * wizardStatus.
 */
package com.bridevik.plugins.webgalleries.guplod;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.framework.menus.FontSizeComboBox;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.JFontComboBox;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.framework.menus.TextStylePanel;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.swing.AsynchImageView;
import com.bridevik.swing.MyFilterJTextField;
import com.bridevik.swing.SmartImageView;
import com.bridevik.swing.imagelist.ImageListPanel;
import com.bridevik.swing.imagelist.ImagePanel;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.StringPointer;
import com.bridevik.utils.UIItems;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.ShowImageEnhancmentDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This wizard is used to collect the user preferences to reserve a gallery ID
 * and upload a gallery
 * 
 */

public class WebUploadWizard extends BaseWizard {

	/**
	 * Self-reference so that inner panels and anonymous listeners can reach the wizard's parent
	 * component as an owner for dialogs.
	 */
	WebUploadWizard theWizard = this;
	/**
	 * Settings shared by every step. It is built from the gallery in the constructor, read when
	 * each panel is built and written back as the user leaves each step.
	 */
	WebUploadInfo info = null;
	/**
	 * One HTTP helper is reused for the connection check, the event lookup, reservation,
	 * activation and deactivation of event IDs.
	 */
	GalleriesHTTPUtils httpUtils = new GalleriesHTTPUtils();
	
	/**
	 * Reported by every step through getClosingStatus(). Only selectName's updateNextButton
	 * changes it: 1 when both the event code and account ID are non-empty, otherwise 0.
	 */
	int wizardStatus = 0;

	/**
	 * The only constructor
	 * @param parent
	 * @param title
	 * @param gallery
	 */
	public WebUploadWizard(Component parent, String title, Gallery gallery) {
		super(parent, title);
		// info must exist before start(), because the first panel and every later one read from it
		// while building their controls.
		info = WebUploadInfo.facotryMethod(gallery);
		// Starts the chain at the Welcome step. Each later step is whatever the previous step's
		// next() returns.
		start(new Welcome());
	}

	@Override
	protected String getBGText()
	{
		return Messages.getString("UPLOAD_GALLERY");
	}

	@Override
	protected int getNumberOfSteps() {
		// Matches the highest step index, 10, which is given to GenericFinalMessage.
		return 10;
	}

	@Override
	protected void close(int stat) {
		super.close(stat);
	}

	/***
	 * Debugging hook for the step panels; currently does nothing.
	 * @param topView the top level component of each step
	 */
	private void debugPanels(JComponent topView)
	{
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	//  Step implementation
	
	/***
	 * A subclass of a generic wizard panel which provides some common functionality
	 */
	abstract class GaleryWizardPanel extends WizardPanel
	{
		/**
		 * Step number used for the counts drawn in the background text. Each concrete step's
		 * constructor sets it, from 1 for Welcome to 10 for the final message.
		 */
		int index = 0;
		
		/**
		 * Return the UI component for this step
		 */
		abstract public JComponent getPanel();

		/**
		 * Every step must have an index. This index is used to draw 
		 * the index counts in the background text
		 */
		public int getIndex()
		{
			return index;
		}

		/**
		 * Allow the user to go to next step
		 */
		public boolean enableNext()
		{
			return true;
		}

		/**
		 * Every step except the final message has a next step
		 */
		public boolean hasNext()
		{
			return true;
		}

		/**
		 * Default with no following step. Each concrete step overrides it to return the panel that
		 * comes after it.
		 */
		public WizardPanel next()
		{
			return null;
		}
		
		/**
		 * This method can be used to carry out any action when user moves to
		 * next step.
		 */
		public void aboutToClose()
		{
			
		}

		/**
		 * The parent class will call this
		 */
		public void wizrdResized()
		{
			
		}

		/**
		 * Status reported by the wizard when the dialog is closed
		 */
		public int getClosingStatus()
		{
			// All steps read the same outer wizardStatus field, so the value last set by
			// selectName is what any step reports.
			return wizardStatus;
		}
		
		/**
		 * This method is called by the parent when the user press close control
		 * the X button on title bar or hits ESCAPE key. 
		 * @return NO - ignore the clsoe button. Allow the dialgo not to close.
		 */
		public boolean willDialogClose()
		{
			// Closing with the title bar or Escape saves the settings gathered so far. Returning
			// false keeps the dialog open. Only GenericFinalMessage overrides this to let the
			// dialog close.
			info.saveInfo();
			return false;
		}

	}
	
	/***
	 * First dialog of the wizard. Welcome message and an option to cancel or continue uploading
	 */
	final class Welcome extends GaleryWizardPanel  
	{

		public Welcome()
		{
			super();
			setHeader(Messages.getString("UPLOAD_GALLERY"));
			// Index 1 for the first step shown.
			index =1;
		}

		public JComponent getPanel()
		{
			JPanel panel = JFactory.newJPanel(); 
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			// The three welcome paragraphs are joined with blank lines. The static text area is
			// set to 40 columns so the text wraps at a readable width.
			String msg = "\n" + Messages.getString("GALLERY_UPLOAD_WIZARD_WELCOM_1") + "\n\n" +
			Messages.getString("GALLERY_UPLOAD_WIZARD_WELCOM_2") + 
			"\n\n" + Messages.getString("GALLERY_UPLOAD_WIZARD_WELCOM_3");
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			panel.add(ta);
			return panel;
		}
		
		
		public WizardPanel next()
		{
			WizardPanel result;
			try
			{
				// Both a false result and any exception from the check end the wizard on the
				// connection-error final message instead of moving on to selectName.
				if (!httpUtils.CheckConnection())
				{
					result = getFinalMessage(Messages.getString("GALLERIES_CON_ERROR1") + "\n\n" + 
							Messages.getString("GALLERIES_CON_ERROR2"));
				}
				else
				{
					// A working connection leads to the event ID step.
					result = new selectName();
				}
			}
			catch(Exception e)
			{
				result = getFinalMessage(Messages.getString("GALLERIES_CON_ERROR1") + "\n\n" + 
						Messages.getString("GALLERIES_CON_ERROR2"));
			}

			return result;
		}
		
	}

	/***
	 * In this panel the user selects gallery name and pin or info pulled of disk
	 * if he had uploaded gallery before.
	 */
	final class selectName extends GaleryWizardPanel
	{

		JTextField tfEventCode;
		JTextField tfAccountID;
		JComboBox cbGaleyValidFor;
		JCheckBox rememebrMe;

		public selectName()
		{
			super();
			setHeader(Messages.getString("GALLERY_UPLOAD_SUBTITLE"));
			// The skip-button setup below depends only on the stored event ID, not on whether the
			// server still knows it.
			index = 2;

			// if we have an event ID for this gallery, show the skip button
			// labelled as an upload shortcut
			String eventCode = info.getEventID();
			// When an event ID is already stored, the skip button is shown, enabled and relabelled
			// with the upload text. What skipping does is decided by the base wizard.
			if ( eventCode != null && eventCode.length() > 0)
			{
				setShowSkipButton(true);
				getSkipButton().setEnabled(true);
				getSkipButton().setText(Messages.getString("UPLOAD_GALLERY"));
			}
	
		}

		public JComponent getPanel()
		{
			JPanel p = JFactory.newJPanel();
			p.setLayout(new BorderLayout( 5, 5));
			p.setOpaque(false);

			String msg = Messages.getString("GALLERY_UPLOAD_TEXT_1") + "\n\n" + 
										Messages.getString("GALLERY_UPLOAD_TEXT_2") + "\n\n"+
						Messages.getString("GALLERY_UPLOAD_TEXT_3") + "\n\n" ;
			
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			p.add(ta, BorderLayout.NORTH);
						
			// find out if this event ID is okay
			boolean active = false, inactive = false;
			
			// The stored event code is checked against the server before the form is built, so the
			// expiry combo can be enabled or disabled correctly.
			String eventCode = info.getEventID();
			if ( eventCode != null && eventCode.length() > 0)
			{
				StringPointer result_ptr = new StringPointer();
				try {
					// The reply text is inspected only when the call returns non-null, and only
					// the exact strings "RESULT=ACTIVE" and "RESULT=NOT ACTIVE" set the flags. A
					// thrown exception shows a connection error dialog and leaves both flags
					// false, which makes the event count as new.
					if (null != httpUtils.galleryDBEntryExists(eventCode, result_ptr))
					{
						active = result_ptr.value != null && result_ptr.value.equals("RESULT=ACTIVE");
						inactive = result_ptr.value != null && result_ptr.value.equals("RESULT=NOT ACTIVE");
					}
				}
				catch(Exception e)
				{
					String message =  Messages.getString("GALLERIES_CON_ERROR1") 
					+ "\n\n" +  Messages.getString("GALLERIES_CON_ERROR2");
					SwingTools.showMessageDialog(theWizard.getParent(), message);
				}
			}
			
			//if we failed both active and inactve calls, then the user does not have this gallery
			boolean newEvent = !active && !inactive;
			
			JPanel inputPanel = JFactory.newJPanel();
			// Three columns per row: label, input, then a button or spacer. Every row below adds
			// exactly three components so that the grid stays aligned.
			inputPanel.setLayout(new GridLayout2(0, 3, 6, 8));
			inputPanel.setOpaque(false);
			p.add(inputPanel, BorderLayout.CENTER);

			
			inputPanel.add(JFactory.newJLabel(Messages.getString("GALERY_EVENTID"), SwingConstants.RIGHT));
			
			// The event field is locked only when a code is stored and info records that the user
			// owns it. After that, the code can only change through the change-ID button.
			boolean hasEventID = eventCode != null && eventCode.length()  > 0 && info.doesOwnsEvent();
			// The text field applies the input filter supplied by httpUtils to what can be typed
			// as an event code.
			tfEventCode = MyFilterJTextField.factoryMethod(httpUtils.getEcentCodeFilter() );
			tfEventCode.setText(eventCode);
			// Every edit to the event code re-evaluates whether Next is enabled.
			tfEventCode.getDocument().addDocumentListener(new DocumentListener()
			{

				public void changedUpdate(DocumentEvent e)
				{
					updateNextButton();
				}

				public void insertUpdate(DocumentEvent e)
				{
					updateNextButton();
				}

				public void removeUpdate(DocumentEvent e)
				{
					updateNextButton();
				}

			});

			inputPanel.add(tfEventCode);
			
			if ( hasEventID)
			{
				tfEventCode.setEnabled(false);
				// The current expiry choice is stored in info first, because the reservation
				// inside changeEventID passes info.getValidForDays() to the server.
				JButton button = JFactory.newJButton(Messages.getString("GALERY_CHAMGE_EVENTID"), new ActionListener() {
					public void actionPerformed(ActionEvent e)
					{
						info.setValidFor(cbGaleyValidFor.getSelectedIndex());
						String newID = changeEventID(tfEventCode.getText(), tfAccountID.getText());
						// On success the new ID is stored and shown, the field is locked again, a
						// forced upload is flagged and eventIDChanged is set. ForceUpload later
						// uses eventIDChanged to preselect and keep the forced option.
						if ( newID != null && newID.length() > 0)
						{
							info.setEventID(newID);
							tfEventCode.setText(newID);
							tfEventCode.setEnabled(false);

							info.setForecUpload(true);
							// cbGaleyValidFor is assigned further down in getPanel. This handler
							// only runs on a click after the panel is built, so by then the combo
							// exists.
							if (cbGaleyValidFor != null)
								cbGaleyValidFor.setEnabled(true);
							info.setEventIDChanged(true);
						}
					}
				});

				inputPanel.add(button);
			}
			else
			{
				// The spacer fills the third column when there is no change button.
				inputPanel.add(JFactory.newJLabel("  "));
			}

			inputPanel.add(JFactory.newJLabel(Messages.getString("GALERY_ACCOUNTID"), SwingConstants.RIGHT));

			// The account ID is prefilled from info, and its edits also drive the Next button.
			tfAccountID = JFactory.newJTextField(info.getAccountID());
			inputPanel.add(tfAccountID);
			inputPanel.add(JFactory.newJLabel("  "));

			tfAccountID.getDocument().addDocumentListener(new DocumentListener()
			{
				public void changedUpdate(DocumentEvent e) {
					updateNextButton();
				}

				public void insertUpdate(DocumentEvent e) {
					updateNextButton();
				}

				public void removeUpdate(DocumentEvent e) {
					updateNextButton();
				}

			});


			inputPanel.add(JFactory.newJLabel(Messages.getString("GALERY_EXPIRES_IN"),SwingConstants.RIGHT));
			// Expiry choices. The selected position is what info.setValidFor stores, so this order
			// must match the index meaning that info uses.
			String[] times = new String[] {
					Messages.getString("GALLERY_EXPIRATION_14D"),
					Messages.getString("GALLERY_EXPIRATION_1M"), 
					Messages.getString("GALLERY_EXPIRATION_3M"),
					Messages.getString("GALLERY_EXPIRATION_6M"),
					Messages.getString("GALLERY_EXPIRATION_1Y"),
					Messages.getString("GALLERY_EXPIRATION_NEVER")
			};
			cbGaleyValidFor = JFactory.newJComboBox(times);
			// The stored index is applied directly, so it must lie in 0..5 for these six entries.
			cbGaleyValidFor.setSelectedIndex(info.getValidFor());
			// Expiry can only be chosen for an event the server reported as neither active nor
			// inactive, or after the event ID is changed through the button.
			cbGaleyValidFor.setEnabled(newEvent	);
			cbGaleyValidFor.setMaximumRowCount(times.length);
			inputPanel.add(cbGaleyValidFor);
			inputPanel.add(JFactory.newJLabel("  "));
			tfEventCode.requestFocus();

			rememebrMe = JFactory.newJCheckBox(Messages.getString("GALLERY_ID_REMEMEBR"));
			rememebrMe.setSelected(info.isRememebrMe());
			rememebrMe.setOpaque(false);
			p.add(rememebrMe, BorderLayout.SOUTH);
			// Applies the Next state and wizardStatus for the prefilled values before the panel is
			// shown.
			updateNextButton();
			return SwingTools.wrapAtNaturalSize(p);
		}

		private void updateNextButton()
		{
			// Both fields must contain text. For example, event "abc" with an empty account
			// disables Next and sets wizardStatus to 0.
			boolean enable = tfEventCode.getText().length() > 0 &&
							tfAccountID.getText().length() > 0;
			getNextButton().setEnabled(enable);
			wizardStatus = enable ? 1 : 0;
		}
		
		/**
		 * Asks for confirmation, then prompts for a new ID and tries to reserve it, repeating the
		 * prompt until a reservation returns a non-null ID. Returns null if the user cancels or
		 * enters a blank ID.
		 */
		private String changeEventID(String oldEventID, String accountID)
		{
			// ask the user if he really wants to get a new ID
			
			String[] params = new String[] {oldEventID};
			
			int choice = SwingTools.showConfirmDialog(theWizard.getParent(),
					MessageFormat.format(Messages.getString("GALLERY_CHANGE_WARNING_1"), params) +
					"\n\n"+
					Messages.getString("GALLERY_CHANGE_WARNING_2") +
					"\n",
					Messages.getString("GALLERY_CHANGE_WARNING_2"),
					JOptionPane.OK_CANCEL_OPTION);
			
			// Only an explicit Cancel stops here. Any other result from the confirmation dialog
			// goes on to the input prompt.
			if(choice == JOptionPane.CANCEL_OPTION)
				return null;
			
			String new_eventid = null;
			// setEventID returns null when the reservation yields none, which reopens the prompt
			// prefilled with the old ID.
			while ( new_eventid == null)
			{
				new_eventid = JOptionPane.showInputDialog( 
						theWizard.getParent(),
						Messages.getString("GALLERY_ENTER_NEW_ID"),
						oldEventID );

				// Cancelling the prompt or entering only whitespace ends the change with null, and
				// nothing in info is touched.
				if (new_eventid == null || new_eventid.trim().length() < 1)
					return null;

				new_eventid = new_eventid.trim();
				
				new_eventid = setEventID(new_eventid,
						oldEventID, accountID, info.getValidForDays(), info.getProjectID(),
						info.getProjectFile());
			}
			
			
			return new_eventid;
			
		}
		
		/**
		 * Reserves the ID through httpUtils, then activates it. Info's ownership flag follows the
		 * activation result. The reserved ID is returned even when activation fails, so callers
		 * must check doesOwnsEvent() as well as the return value. The expiry days and project
		 * values are read from info.
		 */
		private String setEventID(String eventid, String oldEventID, String accountID, int validFor,
									String projectID, String projectTitle )
		{
			String new_eventid = httpUtils.reserverEventID(theWizard.getParent(), eventid, accountID, info.getValidForDays(),
					info.getProjectID(), info.getProjectFile());
			
			// Activation is attempted only for a non-empty reserved ID. Otherwise ownership stays
			// as it was.
			if (new_eventid != null && new_eventid.length() > 0)
			{
				if( !httpUtils.activateGallery(new_eventid, accountID, info.getValidForDays(), false, "", 
						info.getProjectID(), info.getProjectFile(),null) )
				{
					Debug.debug("error activating gallery");
					info.setOwnsEvent(false);
				}
				else
				{
					// Settings are saved to disk only after a successful activation. The old event
					// is then deactivated, but only when an old ID was given. next() passes null,
					// so a first reservation deactivates nothing.
					info.setOwnsEvent(true);
					info.saveInfo();
					if (oldEventID != null)
					{
						StringPointer result_ptr = new StringPointer();
						httpUtils.deactivateEventID(oldEventID, result_ptr);
					}
				}
			}
			
			return new_eventid;
		}

		/**
		 * The form is copied into info first, so the reservation uses the values just entered. A
		 * reservation is attempted only when the user does not already own the event.
		 */
		public WizardPanel next()
		{
			info.setEventID(tfEventCode.getText());
			info.setAccountID(tfAccountID.getText());
			info.setValidFor(cbGaleyValidFor.getSelectedIndex());
			info.setRememebrMe(rememebrMe.isSelected());
			
			if ( !info.doesOwnsEvent())
			{
				setEventID(tfEventCode.getText(), null, tfAccountID.getText(), info.getValidForDays(),
						info.getProjectID(), info.getProjectFile());
			}
			
			// If ownership is still false after the attempt, the wizard stays on this same step by
			// returning this.
			if (info.doesOwnsEvent())
				return new SelectCoverPageText();
			else
				return this;
		}
		
		/**
		 * Mirrors the copy in next(), so leaving the step by any route keeps the edits. It also
		 * re-enables Next, undoing any disable set by updateNextButton.
		 */
		public void aboutToClose()
		{
			info.setEventID(tfEventCode.getText());
			info.setAccountID(tfAccountID.getText());
			info.setValidFor(cbGaleyValidFor.getSelectedIndex());
			info.setRememebrMe(rememebrMe.isSelected());
			getNextButton().setEnabled(true);
		}

	}
	
	/***
	 * In this step the user selects the text for the gallery caption
	 */
	final class SelectCoverPageText extends GaleryWizardPanel
	{
		JTextField tfCovertext;
		
		public SelectCoverPageText()
		{
			super();
			setHeader(Messages.getString("GALLERY_SUBTITLE_TEXT"));
			// Index 3. The text field is prefilled from info and written back only in
			// aboutToClose.
			index = 3;
		}
		
		public JComponent getPanel()
		{
			JPanel p = JFactory.newJPanel();
			p.setLayout(new BorderLayout(5, 5));
			p.setOpaque(false);
			
			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			tetxtPanel.setOpaque(false);
			String msg = Messages.getString("GALLERY_TITLE_TEXT");
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			tetxtPanel.add(ta);
			p.add(tetxtPanel, BorderLayout.NORTH);
			
			
			JPanel centerPanel = JFactory.newJPanel();
			centerPanel.setLayout(new BorderLayout());
			centerPanel.setOpaque(false);
			
			JPanel covertextPanel = JFactory.newJPanel();
			covertextPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			covertextPanel.setOpaque(false);
			centerPanel.add(covertextPanel, BorderLayout.CENTER);
			
			covertextPanel.add(new JLabel(Messages.getString("GALLERY_TITLE"), SwingConstants.RIGHT));
			
			tfCovertext = JFactory.newJTextField(info.getCoverText());
			// 30 columns for the title field.
			tfCovertext.setColumns(30);
			covertextPanel.add(tfCovertext);
			
			p.add(centerPanel, BorderLayout.CENTER);
			debugPanels(p);
			return p;
		}
		
		@Override
		public WizardPanel next()
		{												
			return new SelectCoverPageImage();
		}
		
		@Override
		public void aboutToClose()
		{
			// The cover text is stored only when leaving the step. Nothing is validated, so empty
			// text is accepted.
			info.setCoverText(tfCovertext.getText());
		}
		
	}
	
	/***
	 * In this panel the user selects the image for the gallery caption
	 */
	final class SelectCoverPageImage extends GaleryWizardPanel
	{
		SmartImageView imageView;

		/**
		 * The shared ImagePanel scale as it was before this step. getPanel forces it to 1.0 and
		 * aboutToClose restores this value.
		 */
		double savedImagePanelSize;
		
		public SelectCoverPageImage()
		{
			super();
			// Captured in the constructor, before getPanel changes the scale.
			savedImagePanelSize = ImagePanel.getScreenSize();
			setHeader(Messages.getString("GALLERY_SUBTITLE_TEXT"));
			index = 4;
		}
		
		public JComponent getPanel()
		{
			JPanel p = JFactory.newJPanel();
			p.setLayout(new BorderLayout(5, 5));
			p.setOpaque(false);
			
			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			tetxtPanel.setOpaque(false);
			String msg = Messages.getString("GALLERY_TITLE_IMAGE");
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			tetxtPanel.add(ta);
			p.add(tetxtPanel, BorderLayout.NORTH);
			
			JPanel centerPanel = JFactory.newJPanel();
			centerPanel.setLayout(new BorderLayout());
			centerPanel.setOpaque(false);
			
			// A cover file is required here, because its name is read without a null check.
			File f = info.getCoverFile();
			
			// A 144x144 preview of the current cover, owned by the wizard's parent component.
			imageView = new SmartImageView(1, 
					new Dimension( 144, 144),
					f, f.getName(),
					theWizard.getParent(),
					MemoryManager.getImageLoader(),MemoryManager.getImageMetadataCache()
			);
			imageView.resetUI(false, false);
			imageView.setBorder(BorderFactory.createEmptyBorder());

			imageView.setOpaque(false);
			centerPanel.add(imageView, BorderLayout.NORTH);
			
			JPanel covertextPanel = JFactory.newJPanel();
			covertextPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			covertextPanel.setOpaque(false);
			centerPanel.add(covertextPanel, BorderLayout.CENTER);
			
			JPanel imagePanles = new JPanel();
			imagePanles.setLayout(new BorderLayout()); 
			imagePanles.setOpaque(false);
			centerPanel.add(imagePanles, BorderLayout.SOUTH);
			imagePanles.add(new JLabel("   "), BorderLayout.NORTH);

			imagePanles.add(new JLabel(Messages.getString("GALLERY_COVER_IMAGE_CLICK")), BorderLayout.CENTER); 
			
			JPanel listPpanel = JFactory.newJPanel();
			listPpanel.setLayout(new BorderLayout()); 
			listPpanel.setOpaque(false);

			JScrollPane scrollingList = new JScrollPane(listPpanel);
			scrollingList.setOpaque(false);
			scrollingList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// The thumbnails form one horizontal strip, so only horizontal scrolling is allowed.
			scrollingList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			imagePanles.add(scrollingList, BorderLayout.SOUTH);
			
			// The shared ImagePanel scale is set to 1.0 before the list is built. It stays changed
			// until aboutToClose restores savedImagePanelSize.
			ImagePanel.setScreenSize(1.0);

			// The list shows every gallery file. An "updateList" property change from the list
			// panel refreshes the preview from the list's current selection.
			ImageListPanel lp = new ImageListPanel(info.getAllGalleryFiles(), 
					2,
					new PropertyChangeListener()
					{
						public void propertyChange(PropertyChangeEvent evt)
						{
							if (evt.getPropertyName().equalsIgnoreCase("updateList"))
							{
								updateImage((JList) evt.getSource());
							}
						}
					});
			lp.getList().setShowVisualFeedback(false);
			// Selection changes and "imageRotated" events both call updateImage, so the preview
			// follows both the chosen image and its rotation.
			lp.getList().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					updateImage((JList) e.getSource());
				}
			});

			lp.getList().addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e)
				{
					if (e.getPropertyName().equalsIgnoreCase("imageRotated"))
					{
						updateImage((JList) e.getSource());
					}
				}
			});

			lp.getList().setOpaque(false);
			lp.setOpaque(false);
			lp.getList().setLayoutOrientation(JList.HORIZONTAL_WRAP);
			// Preferred width is cell width times item count, and height is one cell plus 8. For
			// example, 20 images in 100-pixel cells give 2000 by 108 pixels, while the scroll pane
			// shows 475 pixels of it.
			lp.setPreferredSize(new Dimension(
					lp.getList().getFixedCellWidth() * lp.getList().getModel().getSize(), 
					lp.getList().getFixedCellHeight() + 8 ));
			listPpanel.add(lp, BorderLayout.CENTER);
			scrollingList.setPreferredSize(new Dimension(475, lp.getList().getFixedCellHeight()));
  
			p.add(centerPanel, BorderLayout.CENTER);
			debugPanels(p);
			return p;
		}
		
		private void updateImage(JList list)
		{
			// Expects a selected item, and every list element is cast to RotatedFile so that the
			// preview gets that file's rotation.
			File f = (File) list.getModel().getElementAt(list.getSelectedIndex());
			imageView.setFile(f,((RotatedFile) f).getRotation());

		}
		
		@Override
		public WizardPanel next()
		{												
			return new ImageSizeInfo();
		}
		
		@Override
		public void aboutToClose()
		{
			// The cover becomes whatever file the preview shows. The shared scale is restored so
			// that other image panels are not left at 1.0.
			info.setCoverFile(imageView.getFile());
			ImagePanel.setScreenSize(savedImagePanelSize);
		}
		
	}
	/***
	 * In this panel the user select the style of the gallery. The new gallery style
	 * we use different image sizes. When the new style is used, the image dimension
	 * settings are hidden.
	 */
	final class ImageSizeInfo extends GaleryWizardPanel
	{
		JRadioButton newStyleGaleries;
		JRadioButton oldStyleGaleries;
		
		JSpinner smallImageSize;
		JSpinner zoomImageSize;
		JSpinner coverImageSize;
		
		/**
		 * Replaced by a new group each time getPanel runs.
		 */
		ButtonGroup galeryStyleGroup = new ButtonGroup();
		JComponent oldStyleGaleryInfo;
		
		public ImageSizeInfo()
		{
			super();
			setHeader(Messages.getString("GALLERY_SIZES_SUBTITLE"));
			// Index 5.
			index = 5;
		}
		
		public JComponent getPanel()
		{
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new BorderLayout(5, 5));
			panel.setOpaque(false);
			
			// * style panel
			JPanel stylePanel = JFactory.newJPanel();
			stylePanel.setLayout(new BorderLayout(5, 5));
			stylePanel.setOpaque(false);
			
			//  * text and explanation
			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			tetxtPanel.setOpaque(false);
			String msg = Messages.getString("GALLERY_STYLE");
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			tetxtPanel.add(ta);
			stylePanel.add(tetxtPanel, BorderLayout.NORTH);
			
			//  * radio buttons with list of options
			JPanel centerPanel = JFactory.newJPanel();
			centerPanel.setLayout(new GridLayout2(0, 1));
			centerPanel.setOpaque(false);
			stylePanel.add(centerPanel, BorderLayout.CENTER);

			galeryStyleGroup = new ButtonGroup();
			JPanel panel1 = JFactory.newJPanel();
			panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel1.setOpaque(false);
			newStyleGaleries = JFactory.newJRadioButton(Messages.getString("GALLERY_STYLE_NEW"));
			newStyleGaleries.setOpaque(false);
			galeryStyleGroup.add(newStyleGaleries);
			newStyleGaleries.setSelected(info.isNewStyleGalery());
			panel1.add(newStyleGaleries);
			centerPanel.add(panel1);
			
			JPanel panel2 = JFactory.newJPanel();
			panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel2.setOpaque(false);
			oldStyleGaleries = JFactory.newJRadioButton(Messages.getString("GALLERY_STYLE_OLD"));
			oldStyleGaleries.setOpaque(false);
			galeryStyleGroup.add(oldStyleGaleries);
			oldStyleGaleries.setSelected(!info.isNewStyleGalery());
			panel2.add(oldStyleGaleries);
			centerPanel.add(panel2);
			
			// Only the new-style button has a listener. Because both buttons share one group,
			// selecting either changes its state, and the old-style size panel is shown only when
			// the new style is not selected.
			newStyleGaleries.addChangeListener(new ChangeListener(){
				
				public void stateChanged(ChangeEvent e)
				{
					oldStyleGaleryInfo.setVisible(!newStyleGaleries.isSelected());
				}
				
			});
			
			// add everything to thepanel
			panel.add(stylePanel, BorderLayout.NORTH);
			
			
			// old info
			JPanel p = JFactory.newJPanel();
			p.setLayout(new BorderLayout(5, 5));
			p.setOpaque(false);
			panel.add(p, BorderLayout.CENTER);
			
			// Assigned before getPanel returns, and so before any user click can reach the
			// listener above that reads it.
			oldStyleGaleryInfo = p;
			
			JPanel tetxtPanel1 = JFactory.newJPanel();
			tetxtPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			tetxtPanel1.setOpaque(false);
			String msg1 = Messages.getString("GALLERY_SIZES") +
			 "\n\n";

			
			JTextArea ta1 = JFactory.newStaticJTextArea(msg1);
			ta1.setColumns(40);
			tetxtPanel1.add(ta1);
			p.add(tetxtPanel1, BorderLayout.NORTH);
			
			// * spinners for the image sizes
			JPanel centerPanel1 = JFactory.newJPanel();
			centerPanel1.setLayout(new GridLayout2(0, 1));
			centerPanel1.setOpaque(false);

			// * cover image
			JPanel coverSize = JFactory.newJPanel();
			coverSize.setOpaque(false);
			coverSize.setLayout(new FlowLayout(FlowLayout.LEFT));
			coverSize.add(JFactory.newJLabel( Messages.getString("GALLERY_COVER_SIZE")));
			// Spinner ranges are cover 180–1024, thumbnails 100–380 and zoom 320–1024, each in
			// steps of 1. SpinnerNumberModel throws IllegalArgumentException when the starting
			// value from info lies outside its range.
			coverImageSize = JFactory.newJSpinner(new SpinnerNumberModel(info.getCoverImageSize(),180, 1024, 1));
			coverSize.add(coverImageSize);
			coverSize.add(JFactory.newJLabel((Messages.getString("GALLERY_WIDTH_MESSAGE"))));
			centerPanel1.add(coverSize);
			
			// * thumbnail size
			JPanel imageSize = JFactory.newJPanel();
			imageSize.setOpaque(false);
			imageSize.setLayout(new FlowLayout(FlowLayout.LEFT));
			imageSize.add(JFactory.newJLabel((Messages.getString("GALLERY_SMALL_IMAGE_SIZE"))));
			smallImageSize = JFactory.newJSpinner(new SpinnerNumberModel(info.getSmallImageSize(), 100, 380, 1));
			imageSize.add(smallImageSize);
			imageSize.add(JFactory.newJLabel((Messages.getString("GALLERY_WIDTH_MESSAGE"))));
			centerPanel1.add(imageSize);
			
			JPanel zoomImageSizePanel = JFactory.newJPanel();
			zoomImageSizePanel.setOpaque(false);
			zoomImageSizePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			zoomImageSizePanel.add(JFactory.newJLabel((Messages.getString("GALLERY_LARGE_IMAGE_SIZE"))));
			zoomImageSize = JFactory.newJSpinner(new SpinnerNumberModel(info.getZoomImageSize(), 320, 1024, 1));
			zoomImageSizePanel.add(zoomImageSize);
			zoomImageSizePanel.add(JFactory.newJLabel((Messages.getString("GALLERY_WIDTH_MESSAGE"))));
			centerPanel1.add(zoomImageSizePanel);

			p.add(centerPanel1, BorderLayout.CENTER);

			JButton restore = JFactory.newJButton(
					Messages.getString("GALLERY_IMAGE_SIZE_DEFAULTS"),
					new ActionListener()
					{
						// Restores the defaults: cover 360, zoom 504 and thumbnail 140, each
						// inside its spinner's range.
						public void actionPerformed(ActionEvent e)
						{
							((SpinnerNumberModel)coverImageSize.getModel()).setValue(new Integer(360));
							((SpinnerNumberModel)zoomImageSize.getModel()).
							setValue(new Integer(504));
							((SpinnerNumberModel)smallImageSize.getModel()).setValue(new Integer(140));
						}
					}
			);

			// The restore button is kept at its natural size with a 32-pixel inset below the
			// spinners.
			p.add(SwingTools.wrapWithInset(SwingTools.wrapAtNaturalSize(restore), 32), BorderLayout.SOUTH);

			debugPanels(panel);
			// Initial visibility follows the stored style. Later changes go through the change
			// listener.
			oldStyleGaleryInfo.setVisible(oldStyleGaleries.isSelected());
			return panel;
		}
		
		@Override
		public WizardPanel next()
		{												
			return new WaterMarkInformation();
		}	
		
		@Override
		public void aboutToClose()
		{
			info.setNewStyleGalery(newStyleGaleries.isSelected());
			// The new style stores a cover size of 1000 whatever the spinner shows. The zoom and
			// thumbnail sizes are always read from their spinners, even while the old-style panel
			// is hidden.
			info.setCoverImageSize(newStyleGaleries.isSelected() ? 1000 : ((SpinnerNumberModel)coverImageSize.getModel()).getNumber().intValue());
			info.setZoomImageSize(((SpinnerNumberModel)zoomImageSize.getModel()).getNumber().intValue());
			info.setSmallImageSize(((SpinnerNumberModel)smallImageSize.getModel()).getNumber().intValue());
		}
	
	}
	
	/***
	 * In this step we collect the user preferences on where to apply the watermark
	 */
	final class WaterMarkInformation extends GaleryWizardPanel
	{
		JRadioButton doNotApply;
		JRadioButton applyOnZoomedImage;
		JRadioButton applyOnAllImages;
		
		public WaterMarkInformation()
		{
			super();
			setHeader(Messages.getString("GALLERY_WATERMARK_SUBTITLE"));
			// Index 6.
			index = 6;
		}
		
		public JComponent getPanel()
		{
			JPanel p = JFactory.newJPanel();
			p.setLayout(new BorderLayout(5, 5));
			p.setOpaque(false);
						
			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			tetxtPanel.setOpaque(false);
			String msg = Messages.getString("GALLERY_WATERMARK_TEXT") +"\n";
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			tetxtPanel.add(ta);
			p.add(tetxtPanel, BorderLayout.NORTH);

			JPanel centerPanel = JFactory.newJPanel();
			centerPanel.setLayout(new GridLayout2(0, 1)); 
			centerPanel.setOpaque(false);

			ButtonGroup group = new ButtonGroup();
						

			JPanel panel1 = JFactory.newJPanel();
			panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel1.setOpaque(false);
			doNotApply = JFactory.newJRadioButton(Messages.getString("GALLERY_WATERMARK_DONT"));
			doNotApply.setOpaque(false);
			group.add(doNotApply);
			// Watermark types: 1 is none, 2 is zoomed images only, 3 is all images. A stored value
			// outside 1..3 leaves no button selected.
			doNotApply.setSelected(info.getWatermarkType() == 1);
			panel1.add(doNotApply);
			centerPanel.add(panel1);
			
			JPanel panel2 = JFactory.newJPanel();
			panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel2.setOpaque(false);
			applyOnZoomedImage = JFactory.newJRadioButton(Messages.getString("GALLERY_WATERMARK_ZOOM_ONLY"));
			applyOnZoomedImage.setOpaque(false);
			group.add(applyOnZoomedImage);
			applyOnZoomedImage.setSelected(info.getWatermarkType() == 2);
			panel2.add(applyOnZoomedImage);
			centerPanel.add(panel2);

			JPanel panel3 = JFactory.newJPanel();
			panel3.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel3.setOpaque(false);
			applyOnAllImages = JFactory.newJRadioButton(Messages.getString("GALLERY_WATERMARK_ALL"));
			applyOnAllImages.setOpaque(false);
			group.add(applyOnAllImages);
			applyOnAllImages.setSelected(info.getWatermarkType() == 3);
			panel3.add(applyOnAllImages);
			centerPanel.add(panel3);

			p.add(centerPanel, BorderLayout.SOUTH);
			return p;
		}
		
		@Override
		public WizardPanel next()
		{
			// A selection with no button chosen falls back to type 1.
			if (applyOnAllImages.isSelected())
				info.setWatermarkType(3);
			else if (applyOnZoomedImage.isSelected())
				info.setWatermarkType(2);
			else
				info.setWatermarkType(1);
				
			// Type 1 skips the watermark definition step and goes straight to enhancement.
			if (info.getWatermarkType() == 1)
				return new SetAutoEnhance();
			else
				return new WaterMarkDefintion();
		}	
		
		@Override
		public void aboutToClose()
		{
		}
	
	}

	/***
	 * In this step the user defines the watermark 
	 */
	final class WaterMarkDefintion extends GaleryWizardPanel
	{
		JTextField tfWatermarkText;
		JSlider alphaSlider;
		JFontComboBox fFontMenu;
		JColorChooserPopUp fColorChooser;
		FontSizeComboBox fSizeMenu;
		TextStylePanel fStylePanel;
		/**
		 * The cover image loaded once at 170x170. Every sample redraw draws the watermark onto
		 * this same source.
		 */
		BufferedImage image;
		SampleImageView sampleImageView;

		
	    // * show sample image
		public class SampleImageView extends AsynchImageView
		{

			public SampleImageView()
			{
				super();

			}

			@Override
			public void paintImage(Graphics g, BufferedImage image, Rectangle loc)
			{
				super.paintImage(g, image, loc);
				
			}

		}

		public WaterMarkDefintion()
		{
			super();
			setHeader(Messages.getString("GALLERY_WATERMARK_SUBTITLE"));
			index = 7;
		}
		/**
		 * Builds a WaterMark from the current text, font name and colour, with the size ratio,
		 * positions and alpha values taken from info. It draws the watermark on the cover sample
		 * and repaints. The preview always uses a plain 12-point font. Every control's listener
		 * calls it, and getPanel calls it once at the end.
		 */
		private void updateSample()
		{

			WaterMark wm = new WaterMark(  tfWatermarkText.getText(), info.getWateMark().getSizeRatio(),info.getWateMark().getVerticalLocation(),
					info.getWateMark().getHorizontalLocation(),new Font(fFontMenu.getSelectedFontName(), // TODO add style as well
							Font.PLAIN, 12), fColorChooser.getSelectedColor());
			
			wm.setAlphaFill(info.getWateMark().getAlphaFill());			
			wm.setAlphaOutline(info.getWateMark().getAlphaOutline());
			
			BufferedImage wemimage = TumbnaileImages.watermarkImage(image, wm);
			sampleImageView.setImage(wemimage);
			sampleImageView.repaint();
		}
		 
		public JComponent getPanel()
		{
			
			JPanel p = JFactory.newJPanel();
			p.setLayout(new BorderLayout(2, 2));
			p.setOpaque(false);
						
			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
			tetxtPanel.setOpaque(false);
			String msg = Messages.getString("GALLERY_WATERMARK_TEXT") +"\n";
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			tetxtPanel.add(ta);
			p.add(tetxtPanel, BorderLayout.NORTH);

			JPanel centerPanel = JFactory.newJPanel();
			centerPanel.setLayout(new BorderLayout(2, 2)); 
			centerPanel.setOpaque(false);
			
			sampleImageView = new SampleImageView();
			sampleImageView.setOpaque(true);
			// Loaded before any control that can trigger updateSample is created.
			image = MemoryManager.getImageLoader().loadImage(info.getCoverFile(), new Dimension(170, 170), true);
			
			centerPanel.add(sampleImageView ,  BorderLayout.NORTH);
			sampleImageView.setPreferredSize(new Dimension(170, 170));
	        
			
			  JPanel panel7 = JFactory.newJPanel();
				panel7.setLayout(new FlowLayout(FlowLayout.LEFT));
				panel7.setOpaque(false);
	
			JPanel panel10 = JFactory.newJPanel();
			panel10.setLayout(new BoxLayout(panel10, BoxLayout.Y_AXIS));
			panel10.setOpaque(false);
			panel10.add(panel7);
			centerPanel.add(panel10,  BorderLayout.CENTER);
			
			// TEXT
			JPanel panel4 = JFactory.newJPanel();
			panel4.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel4.setOpaque(false);
		
			panel4.add(new JLabel(Messages.getString("WATERMARK_TEXT"), SwingConstants.RIGHT));
			tfWatermarkText = JFactory.newJTextField(info.getWateMark().getText());
			tfWatermarkText.setColumns(10);
			// Each edit to the watermark text redraws the sample. Only aboutToClose stores the
			// text in info.
			tfWatermarkText.getDocument().addDocumentListener(new DocumentListener() {
				// Document model listener
				public void changedUpdate(DocumentEvent e) {
					updateSample();
				}

				public void insertUpdate(DocumentEvent e) {
					updateSample();
				}

				public void removeUpdate(DocumentEvent e) {
					updateSample();
				}
			});

			panel4.add(tfWatermarkText);
		
			panel7.add(panel4);
			
			// FONT
			JPanel panel11 = JFactory.newJPanel();
			panel11.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel11.setOpaque(false);
			fFontMenu = new JFontComboBox();
			panel11.add(fFontMenu);
			// The stored font is selected before the action listener is attached, so this
			// selection does not trigger a redraw while the panel is still incomplete.
			fFontMenu.setSelectedFontName(info.getWateMark().getFont() );
	
			fFontMenu.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e)
				{
					updateSample();
				}
				
			});

			panel7.add(panel11);
			
			// SIZE
			JPanel panelTools =  new JPanel();
			panelTools.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel10.add(panelTools);
			panelTools.setOpaque(false);
			panelTools.add(new JLabel(Messages.getString("WATERMARK_SIZE")));	
			// Each size button pairs caption_add.png, scaled to 16, 24 or 32 pixels, with
			// caption_addP.png at the same size as its selected icon.
			ImageIcon iconS = new ImageIcon(BridevikUtils.getResourceFile("caption_add.png").getAbsolutePath());
			iconS.setImage(iconS.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH));
			JRadioButton small = new JRadioButton(iconS);
			ImageIcon iconLS = new ImageIcon(BridevikUtils.getResourceFile("caption_addP.png").getAbsolutePath());
			iconLS.setImage(iconLS.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH));
			small.setSelectedIcon(iconLS);
		
			panelTools.add(SwingTools.wrapAtNaturalSize(small));		
			
			
			ImageIcon iconM = new ImageIcon(BridevikUtils.getResourceFile("caption_add.png").getAbsolutePath());
			iconM.setImage(iconM.getImage().getScaledInstance(24, 24, Image.SCALE_SMOOTH));
			JRadioButton medium = new JRadioButton(iconM);
			ImageIcon iconLM = new ImageIcon(BridevikUtils.getResourceFile("caption_addP.png").getAbsolutePath());
			iconLM.setImage(iconLM.getImage().getScaledInstance(24, 24, Image.SCALE_SMOOTH));
			medium.setSelectedIcon(iconLM);
			panelTools.add(SwingTools.wrapAtNaturalSize(medium));
			
			ImageIcon iconL = new ImageIcon(BridevikUtils.getResourceFile("caption_add.png").getAbsolutePath());
			iconL.setImage(iconL.getImage().getScaledInstance(32, 32, Image.SCALE_SMOOTH));
			JRadioButton large = new JRadioButton(iconL);
			ImageIcon iconLP = new ImageIcon(BridevikUtils.getResourceFile("caption_addP.png").getAbsolutePath());
			iconLP.setImage(iconLP.getImage().getScaledInstance(32, 32, Image.SCALE_SMOOTH));
			large.setSelectedIcon(iconLP);
			panelTools.add(SwingTools.wrapAtNaturalSize(large));
			
			ButtonGroup sizeGroup = new ButtonGroup();
			sizeGroup.add(small);
			sizeGroup.add(medium);
			sizeGroup.add(large);
			// Size ratio 90 selects large and 50 selects small. Any other ratio, such as the
			// medium 70, selects medium without changing the stored ratio.
			if (info.getWateMark().getSizeRatio() == 90)
			{
				large.setSelected(true);
			}
			else if (info.getWateMark().getSizeRatio() == 50)
			{
				small.setSelected(true);
			}
			else 
			{
				medium.setSelected(true);
			}
			
			small.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					
					// Size buttons write into info's watermark at once. Text, font and colour are
					// only written in aboutToClose.
					info.getWateMark().setSizeRatio(50);
					updateSample();
				}
			});
		
		
		medium.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					
					info.getWateMark().setSizeRatio(70);
					updateSample();
				}
			});		
			large.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					
					info.getWateMark().setSizeRatio(90);
					updateSample();
				}
			});
			
			
			// * Alignment 
			String[] vAlighn =      {Messages.getString("AllignCommand.AlignLeft"),Messages.getString("AllignCommand.AlignVerticalCenter"),Messages.getString("AllignCommand.AlignRight")};
			String[] hAlighn     =  {Messages.getString("AllignCommand.AlignTop"),Messages.getString("AllignCommand.AlignHorizontalCenter"),Messages.getString("AllignCommand.AlignBottom")};
		
			JComboBox vAlighComboBox = new JComboBox(vAlighn);
			JComboBox hAlighComboBox = new JComboBox(hAlighn);
	
			panelTools.add(SwingTools.wrapAtNaturalSize(vAlighComboBox));		
			panelTools.add(SwingTools.wrapAtNaturalSize(hAlighComboBox));
			
			// Maps the stored vertical code to a combo position: 3 gives 0, 1 gives 2, and
			// anything else gives 1. The listener below applies the reverse mapping, so choosing
			// position 1 stores 2.
			if ( info.getWateMark().getVerticalLocation() == 3)
			{
				vAlighComboBox.setSelectedIndex(0);
			}
			else if( info.getWateMark().getVerticalLocation() == 1)
			{
				vAlighComboBox.setSelectedIndex(2);
			}
			else 
			{
				vAlighComboBox.setSelectedIndex(1);
			}
			
			// Maps the stored horizontal code to a combo position: 1 gives 0, 3 gives 2, and
			// anything else gives 1. The listener below reverses this.
			if ( info.getWateMark().getHorizontalLocation() == 1)
			{
				hAlighComboBox.setSelectedIndex(0);
			}
			else if( info.getWateMark().getHorizontalLocation() == 3)
			{
				hAlighComboBox.setSelectedIndex(2);
			}
			else 
			{
				hAlighComboBox.setSelectedIndex(1);
			}
			
			vAlighComboBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					
					// This local index shadows the step's index field inside the listener.
					int index = ((JComboBox)e.getSource()).getSelectedIndex();
					int verticlaLocation = 2;
					if ( index == 0)
					{
						verticlaLocation = 3;
					}
					else if( index == 2)
					{
						verticlaLocation = 1;
					}
					info.getWateMark().setVerticalLocation(verticlaLocation);
					
					updateSample();
				}
			});
			hAlighComboBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					
					int index = ((JComboBox)e.getSource()).getSelectedIndex();
					int horizontalLocation = 2;
					if ( index == 0)
					{
						horizontalLocation = 1;
					}
					else if( index == 2)
					{
						horizontalLocation = 3;
					}
					info.getWateMark().setHorizontalLocation(horizontalLocation);
					
					updateSample();
				}
			});
			
			// ALPHA
			JPanel panel6 = JFactory.newJPanel();
			panel6.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel6.setOpaque(false);
		
			panel6.add(new JLabel(Messages.getString("WATERMARK_TRANLUCENCY"), SwingConstants.RIGHT));
			// The slider runs 0..100 and stands for the alpha as a hundredth. A stored fill of
			// 0.357 shows as 35 because of the int cast, and moving the slider to 60 stores 0.6.
			alphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
			alphaSlider.setOpaque(false);
			alphaSlider.setMajorTickSpacing(10);
			alphaSlider.setPaintTicks(true);
			alphaSlider.setValue((int) (info.getWateMark().getAlphaFill() * 100));
			
			alphaSlider.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e)
				{
					JSlider source = (JSlider) e.getSource();				
					// The alpha is written into info at once, so later redraws pick it up from
					// getAlphaFill().
					info.getWateMark().setAffa(((float) source.getValue()) / 100.0f);
 
					updateSample();
					
				}
			});

			panel6.add(alphaSlider);

			// COLOR
			
			Image image = theWizard.getParent().getToolkit().getImage(UIItems.kTextColorIcon);
			// The colour popup gets an owner frame only when the wizard's parent is a JFrame,
			// otherwise null.
			fColorChooser = new JColorChooserPopUp(image, TextAttributesPanel.kSamllButtonSize, theWizard.getParent() instanceof JFrame ? (JFrame) theWizard.getParent() : null, false);
			panel6.add(fColorChooser);
			
			fColorChooser.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					// Only the "ColorChange" property redraws the sample. Other property events
					// from the popup are ignored.
					if ( e.getPropertyName().equalsIgnoreCase("ColorChange")) {
						updateSample();
					}
				}
			});

			fColorChooser.setEnabled(true);
			
			panel10.add(panel6);
			p.add(centerPanel, BorderLayout.SOUTH);
			// First redraw. All controls that updateSample reads exist by this point.
			updateSample();
			return p;
		}
		
		@Override
		public WizardPanel next()
		{
			return new SetAutoEnhance();
		}	
		
		@Override
		public void aboutToClose()
		{  
			// The font is stored as a plain 24-point font with the chosen name. The preview uses
			// 12 points.
			info.getWateMark().setColor(fColorChooser.getSelectedColor());
			info.getWateMark().setText(tfWatermarkText.getText());
			info.getWateMark().setFont(new Font(fFontMenu.getSelectedFontName() , Font.PLAIN, 24));
		}
	
	}

	/***
	 * In this step we collect the user preferences on if he wants to use auto enhancement feature
	 */
	final class SetAutoEnhance extends GaleryWizardPanel
	{
		JRadioButton autoEnhanceOn;
		JRadioButton autoEnhanceOff;

		JCheckBox autoSharp;
		JRadioButton sharpLow;
		JRadioButton sharpMedium;
		JRadioButton sharpHigh;

				
		public SetAutoEnhance()
		{
			super();
			setHeader(Messages.getString("GALLERY_IMAGE_ENHAMCMENT_SUBTITLE"));
			// Index 8.
			index = 8;
		}
		
		public JComponent getPanel()
		{
			JPanel p = JFactory.newJPanel();
			p.setLayout(new BorderLayout(5, 5));
			p.setOpaque(false);
			
			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			tetxtPanel.setOpaque(false);
			String msg = Messages.getString("GALLERY_IMAGE_ENHAMCMENT_TEXT") +"\n\n";
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			tetxtPanel.add(ta);
			p.add(tetxtPanel, BorderLayout.NORTH);

			JPanel centerPanel = JFactory.newJPanel();
			centerPanel.setLayout(new GridLayout2(0, 1)); 
			centerPanel.setOpaque(false);

			ButtonGroup group = new ButtonGroup();
			JPanel panel1 = JFactory.newJPanel();
			panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel1.setOpaque(false);
			autoEnhanceOff = JFactory.newJRadioButton(Messages.getString("GALLERY_IMAGE_ENHAMCMENT_NO"));
			autoEnhanceOff.setOpaque(false);
			group.add(autoEnhanceOff);
			// The two enhancement buttons mirror the stored flag, so exactly one of them starts
			// selected.
			autoEnhanceOff.setSelected(!info.isAutoEnhanceImages());
			panel1.add(autoEnhanceOff);
			centerPanel.add(panel1);
			
			JPanel panel2 = JFactory.newJPanel();
			panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel2.setOpaque(false);
			autoEnhanceOn = JFactory.newJRadioButton(Messages.getString("GALLERY_IMAGE_ENHAMCMENT_YES"));
			autoEnhanceOn.setOpaque(false);
			group.add(autoEnhanceOn);
			autoEnhanceOn.setSelected(info.isAutoEnhanceImages());
			panel2.add(autoEnhanceOn);
			centerPanel.add(panel2);
			
			centerPanel.add(Box.createVerticalStrut(24)); 
			
			ButtonGroup sharpenGroup = new ButtonGroup();
			JPanel panel5 = JFactory.newJPanel();
			panel5.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel5.setOpaque(false);
			autoSharp  = JFactory.newJCheckBox(Messages.getString("GALLERY_IMAGE_AUTOHSARP"));
			autoSharp.setOpaque(false);
			// The sharpen checkbox is independent of the enhancement radio buttons.
			autoSharp.setSelected(info.isAutoSharpenImages());
			panel5.add(autoSharp);
			centerPanel.add(panel5); 
			
			JPanel panel4 = JFactory.newJPanel();
			panel4.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel4.add(Box.createHorizontalStrut(24));
			panel4.add(new JLabel(Messages.getString("GALLERY_IMAGE_AUTOHSARP_LEVEL")));
			
			sharpLow = JFactory.newJRadioButton(Messages.getString("GALLERY_IMAGE_AUTOHSARP_LOW"));
			sharpLow.setOpaque(false);
			sharpenGroup.add(sharpLow);
			// Sharpen levels: 1 is low, 2 is medium, 3 is high. The level buttons stay usable
			// whether or not the sharpen box is ticked.
			sharpLow.setSelected(info.getAutoSharpenLevel() == 1);
			panel4.add(sharpLow);
			
			sharpMedium = JFactory.newJRadioButton(Messages.getString("GALLERY_IMAGE_AUTOHSARP_MEDIUM"));
			sharpMedium.setOpaque(false);
			sharpenGroup.add(sharpMedium);
			sharpMedium.setSelected(info.getAutoSharpenLevel() == 2);
			panel4.add(sharpMedium);
			
			sharpHigh = JFactory.newJRadioButton(Messages.getString("GALLERY_IMAGE_AUTOHSARP_HIGH"));
			sharpHigh.setOpaque(false);
			sharpenGroup.add(sharpHigh);
			sharpHigh.setSelected(info.getAutoSharpenLevel() == 3);
			panel4.add(sharpHigh);
			
			group.add(autoEnhanceOn);
			centerPanel.add(panel4);

			
			centerPanel.add(Box.createVerticalStrut(24));
			
			JPanel panel3 = JFactory.newJPanel();
			panel3.setOpaque(false);
			panel3.setLayout(new FlowLayout(FlowLayout.CENTER));
			JButton showMe = JFactory.newJButton( Messages.getString("GALLERY_IMAGE_ENHAMCMENT_SHOW"),
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							showImageEnhancmentSample();
						}
					});
			
			
			panel3.add(SwingTools.wrapAtNaturalSize(showMe));

			centerPanel.add(panel3);
			
			p.add(centerPanel, BorderLayout.CENTER);
			return p;
		}
		
		private void showImageEnhancmentSample()
		{
			// The sample dialog is owned by the wizard's dialog and shows all files of the gallery
			// held by info.
			ShowImageEnhancmentDialog dialog = new ShowImageEnhancmentDialog(theWizard.dialog, info.getGallery().getAllGalleryFiles() );
			dialog.show();
		}
		
		@Override
		public WizardPanel next()
		{												
			return new ForceUpload();
		}	
		
		@Override
		public void aboutToClose()
		{
			// The level is stored as 1 for low and 3 for high. Anything else, including no button
			// selected, is stored as 2.
			info.setAutoEnhanceImages(autoEnhanceOn.isSelected());
			info.setAutoSharpenImages(autoSharp.isSelected());
			if ( sharpLow.isSelected() )
				info.setAutoSharpenLevel(1);
			else if ( sharpHigh.isSelected() )
				info.setAutoSharpenLevel(3);
			else
				info.setAutoSharpenLevel(2);
		}
	
	}

	/***
	 * In this step the user preferences on if forcing the gallery is needed or not
	 */
	final class ForceUpload extends GaleryWizardPanel
	{
		JRadioButton forceUpload;
		JRadioButton uploadChangesOnly;
		JCheckBox compatibaleMode;
		
		public ForceUpload()
		{
			super();
			setHeader(Messages.getString("GALLERY_UPLOAD_NC_SUBTITLE"));
			// Index 9, the last step before the final message.
			index = 9;
		}
		
		public JComponent getPanel()
		{
			JPanel p = JFactory.newJPanel();
			p.setLayout(new BorderLayout(5, 5));
			p.setOpaque(false);
			
			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			tetxtPanel.setOpaque(false);
			String msg = Messages.getString("GALLERY_UPLOAD_TEXT") +"\n\n";
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			tetxtPanel.add(ta);
			p.add(tetxtPanel, BorderLayout.NORTH);

			
			JPanel centerPanel = JFactory.newJPanel();
			centerPanel.setLayout(new GridLayout2(0, 1)); 
			centerPanel.setOpaque(false);

			ButtonGroup group = new ButtonGroup();
			JPanel panel1 = JFactory.newJPanel();
			panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel1.setOpaque(false);
			uploadChangesOnly = JFactory.newJRadioButton(Messages.getString("GALLERY_UPLOAD_CHANGES_ONLY"));
			uploadChangesOnly.setOpaque(false);
			group.add(uploadChangesOnly);
			// The changes-only upload is preselected unless the event ID was changed in this
			// wizard. The stored force flag is not read back here.
			uploadChangesOnly.setSelected(!info.isEventIDChanged());
			panel1.add(uploadChangesOnly);
			centerPanel.add(panel1);
			
			JPanel panel2 = JFactory.newJPanel();
			panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel2.setOpaque(false);
			forceUpload = JFactory.newJRadioButton(Messages.getString("GALLERY_UPLOAD_FORCE_UPLOAD"));
			forceUpload.setOpaque(false);
			group.add(forceUpload);
			forceUpload.setSelected(info.isEventIDChanged());
			panel2.add(forceUpload);
			centerPanel.add(panel2);
			
			centerPanel.add(Box.createVerticalStrut(100));
			
			p.add(centerPanel, BorderLayout.CENTER);
			compatibaleMode = JFactory.newJCheckBox(Messages.getString("GALLERIS_UPLOAD_COMPATIBLE"));
			// Compatible mode is prefilled from info and stored back in aboutToClose.
			compatibaleMode.setSelected(info.getCompatibaleMode());
			compatibaleMode.setOpaque(false);
			compatibaleMode.setFocusable(false);
			p.add(compatibaleMode, BorderLayout.SOUTH);
			return p;
		}
		
		@Override
		public WizardPanel next()
		{
			// Normal completion leads to the standard final message.
			return getFinalMessage();
		}	
		
		@Override
		public void aboutToClose()
		{
			// A forced upload set earlier by an event ID change is kept; otherwise the choice
			// made on this step is stored.
			info.setForecUpload(forceUpload.isSelected() || info.isEventIDChanged());
			info.setCompatibaleMode(compatibaleMode.isSelected());
		}
	
	}
	
	/***
	 * Last step of the wizard. Shows a closing message, either the regular final
	 * message or an error such as no connection being detected.
	 */
	final class GenericFinalMessage extends GaleryWizardPanel
	{
		/**
		 * The text shown on the last page, either the completion message or a connection error.
		 */
		String msg = "";
		public GenericFinalMessage(String message)
		{
			super();
			msg = message;
			setHeader(Messages.getString("GALLERY_UPLOAD_FINAL_SUBTITLE"));
			// Index 10, which matches getNumberOfSteps().
			index = 10;
		}
		
		@Override
		public JComponent getPanel()
		{
			JPanel panel = JFactory.newJPanel(); 
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			panel.add(ta);
			return panel;
		}
		
		/**
		 * No further step, so the wizard ends here.
		 */
		public boolean hasNext()
		{
			return false;
		}
		
		public WizardPanel next()
		{
			return null;
		}

		/**
		 * Unlike the other steps, closing here is allowed and does not call saveInfo.
		 */
		public boolean willDialogClose()
		{
			return true;
		}
		
		@Override
		public void aboutToClose()
		{
		}
		
	}
	

	private GaleryWizardPanel getFinalMessage()
	{
		// The standard completion message, followed by a blank line.
		return getFinalMessage(Messages.getString("GALLERY_UPLOAD_FINAL_MESSAGE") + "\n\n");
	}

	/**
	 * Builds the last page with any message. Both the normal end and the connection-error ends use
	 * it.
	 */
	private GaleryWizardPanel getFinalMessage(String messahe)
	{
		return new GenericFinalMessage(messahe);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	//  Public
	
	public File getGaleryFolder()
	{
		return null;
	}

	public String getGaleryName()
	{
		return null;
	}

	public WebUploadInfo getInfo()
	{
		// The same object the steps filled in, so callers see every setting chosen in the wizard.
		return info;
	}
	

}
