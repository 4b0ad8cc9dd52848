/*
 * Shows a modal confirmation dialog before a print order is sent, and in the background stamps
 * each given PDF into a "proof_" copy that the user can open to review. init lays out the order
 * text, an approval checkbox, one view button per file and the OK and Cancel buttons, then starts
 * a one-shot two-second timer that calls generateProofFiles. That method runs on its own thread,
 * fills proofFiles from the last index to the first, enables each view button while no error has
 * been recorded, and stores any failure in errorInFiles and errMessage. The OK handler checks
 * those flags and the checkbox before closing with kDoOK, and callers read the outcome through
 * getStatus after the dialog closes.
 */
package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJDialog;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.io.EncryptedFileInputStream;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.PDFWriter;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ProgressReportPanel;
import com.bridevik.swing.ProgressReporter;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class UploadDialog extends SafeJDialog {

	
	/**
	 * Separates the review text from the Acrobat hint in the non-Mac layout.
	 */
	public static final String newline = System.getProperty("line.separator");
	/**
	 * Values stored in fStatus; unless the OK or Cancel handler runs, fStatus keeps its default of
	 * 0.
	 */
	public static final int kDoOK     = 1;
	public static final int kDoCancel = 3;

	int fStatus;
	JCheckBox approved;
	/**
	 * Written by the proof worker thread and read by the OK handler on the event thread.
	 */
	boolean errorInFiles = false;
	/**
	 * Set once the proof loop ends, whether or not it failed, so OK can tell "still working" apart
	 * from "done".
	 */
	boolean fileVerificationComplete = false;
	String errMessage = "";
	/**
	 * viewButton and proofFiles are both indexed in step with the file array given to the factory.
	 */
	JButton[] viewButton;
	File[] proofFiles;
	boolean drawCropMarks = true;
	int cropMarksShiftToCenter = 0;
	/**
	 * Holds the dialog so the anonymous Runnable in generateProofFiles can pass it to
	 * PDFWriter.stampPDF, where plain "this" would be the Runnable.
	 */
	UploadDialog myself;
	JPanel container;
	JPanel mainPanel;
	ProgressReportPanel progress;

	/**
	 * Builds the dialog on the event thread through safeInvokeAndWait; if that throws, the
	 * exception is logged and the dialog is built directly on the calling thread instead.
	 */
	public static UploadDialog factoryMethod(final Frame frame, final File[] fileName, final String[] names, final boolean drawCropMarks, final int cropMarksShiftToCenter, final long fileSize) {

		SwingRunnable runnable = new SwingRunnable() {
							@Override 
				public void run() {
				setResult(new UploadDialog(frame, fileName, names, drawCropMarks, cropMarksShiftToCenter, fileSize));
			}
		};

		UploadDialog result;
		try {
			SwingTools.safeInvokeAndWait(runnable);
			result = (UploadDialog) runnable.getResult();
		} catch (Exception e) {
			Debug.debug(e);
			result = new UploadDialog(frame, fileName, names, drawCropMarks, cropMarksShiftToCenter, fileSize);
		}
		return result;
	}
	/**
	 * Single-file form: with names null, the one button gets the "View" label.
	 */
	public static UploadDialog factoryMethod(final JFrame frame, final File fileName, final long fileSize) {
		File[] f = { fileName };
		return factoryMethod(frame, f, null, fileSize);
	}

	/**
	 * Defaults to crop marks on and no shift toward the center.
	 */
	public static UploadDialog factoryMethod(final Frame frame, final File[] fileName, final String[] names, final long fileSize) {
		return factoryMethod(frame, fileName, names, true, 0, fileSize);
	}
	public static String getAdobeAcrobatURL() {
		return Messages.getString("AdobeURL");
	}

	/**
	 * init starts the timer, but generateProofFiles runs at least two seconds later, so by then
	 * the crop-mark fields below are already assigned.
	 */
	private UploadDialog(final Frame frame, final File[] fileName, final String[] names, final boolean drawCropMarks, final int cropMarksShiftToCenter, final long fileSize) {
		super(frame);
		init(fileName, names, fileSize);
		this.drawCropMarks = drawCropMarks;
		this.cropMarksShiftToCenter = cropMarksShiftToCenter;
		this.myself = this;
	}
	/**
	 * Generate proof files to be uploaded.
	 */
	private void generateProofFiles(final File[] fileName) {

		// Entries stay null until their file has been stamped or copied.
		this.proofFiles = new File[fileName.length];
		Debug.purge_memory();

		Thread tagThread = Debug.newThread(new Runnable() {
			@Override
			public void run() {
				// Works from the last file to the first and stops at the first recorded error.
				// With three files, a failure at index 1 leaves proofFiles[0] null and its button
				// disabled.
				for (int i = proofFiles.length - 1; i >= 0;  i--) {
					if(isErrorInFiles()) {
						break;
					}
					try {
						// Writes the proof next to the source as "proof_" plus its name. Progress
						// messages from the stamper go to the progress panel.
						proofFiles[i] = PDFWriter.stampPDF(myself, fileName[i], new File(fileName[i].getParentFile(), "proof_" + fileName[i].getName()), PDFPrinting.kBleed, drawCropMarks, cropMarksShiftToCenter, new ProgressReporter() {						
							@Override
							public void setMessage(final String message) {
								// Progress text is shown as the "Exporting" label followed by the
								// stamper's message in parentheses; the update and repaint are
								// queued on the event thread.
								Runnable runnable = new Runnable() {
									@Override
									public void run() {
										progress.setMessage(Messages.getString("Exporting") + " (" + message +")");
										progress.invalidate();
										progress.validate();
										repaint();
									}
								};
								SwingUtilities.invokeLater(runnable);
							}
							
							@Override
							public void setMessageDuration(long time) {
							}
							
							@Override
							public void finish() {
							}
							
							@Override
							public void finish(boolean status) {
							}
														
						});						
					} catch (OutOfMemoryError e) {
						/*
						 * If stamping runs out of memory, copy the original file as the proof file
						 */
						Debug.debug("Error is PDFWriter.stampPDF : recovering");
						Debug.debug(e);
						Debug.purge_memory();
						try{
							// Fallback when stamping runs out of memory: the proof is a plain copy
							// of the source bytes, with no stamp.
							proofFiles[i] = new File(fileName[i].getParentFile(), "proof_" + fileName[i].getName());			
							// Removes any partial output left by the failed stamp before the copy.
							if(proofFiles[i].exists())
								new MyFileSystem().deleetFile(proofFiles[i]);

							InputStream inputStream;
							// Reads through EncryptedFileInputStream when shouldDecrypt says the
							// source needs it, so the copy holds the decrypted content.
							boolean encrypted = EncryptedFileInputStream.shouldDecrypt(fileName[i]);
							if (encrypted) {
								inputStream = new EncryptedFileInputStream(fileName[i]);
							} else {
								inputStream = new FileInputStream(fileName[i]);
							}					
							new FileIO().putInputStreamToFile(inputStream, proofFiles[i]);						
							Debug.debug("Error is PDFWriter.stampPDF : recovered succsesfully");
						} catch (Throwable th2) {
							// A failed fallback marks the whole batch as failed, and its message
							// is shown when OK is pressed.
							setErrorInFiles(true);
							setErrMessage(th2.getLocalizedMessage());
							Debug.debug(th2);
						}
					} catch (Exception ex) {
						setErrorInFiles(true);
						setErrMessage(ex.getLocalizedMessage());
						Debug.debug(ex);
					}					
					// Enables the button only when no error has been recorded, which includes this
					// file, so a button never opens a missing proof.
					if(!isErrorInFiles())						
						setEnabled(viewButton[i], true);
				}
				
				
				// Marked complete even after a failure, so the OK handler reports the error
				// instead of the "still printing" message.
				setFileVerificationComplete(true);
				// Hiding the progress panel is queued on the event thread because this code runs
				// on the worker thread.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						progress.setVisible(false);
						repaint();
					}
				};
				SwingUtilities.invokeLater(runnable);
			}
		});
		// 5 equals Thread.NORM_PRIORITY.
		tagThread.setPriority(5);
		tagThread.start();
	}

	/**
	 * Queues the change on the event thread, since the worker thread calls this as well as init.
	 */
	private void setEnabled(final JButton b, final boolean state) {
		SwingTools.safeInvokeLater(new Runnable() {
		
			@Override
			public void run() {	
				b.setEnabled(state);
			}
		});
	}

	private void setVisible(final JButton b, final boolean state) {
		SwingTools.safeInvokeLater(new Runnable() {			
			@Override
			public void run() {
				b.setVisible(state);
			}
		});		
	}

	/**
	 * Builds every component of the dialog and wires the buttons. The proof files are created only
	 * later, by the timer at the end.
	 */
	private void init(final File[] fileName, final String[] names, final long fileSize) {
		JButton CancelButton = JFactory.newJButton(Messages.getString("Cancel") );
		JButton OkButton     = JFactory.newJButton(Messages.getString("Continue"));
		JTextArea UploadText = JFactory.newStaticJTextArea();

		UploadText.setOpaque(false);			
		UploadText.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
		UploadText.setColumns(35);
		UploadText.setRows(4);

		String text = Messages.getString("UploadPrinting.OrderReadyToPrepared") + "\n\n";
		// Picks the order text. Offline and online both on gives the "Both" text, offline only
		// gives "Bring", and any other case, online only or neither, gives "Upload".
		if (PrivateLabelManager.hasOfflineOrdering() && PrivateLabelManager.hasOnlineOrdering()) {
			text += Messages.getString("UploadPrinting.OrderReadyForBoth") + "\n\n";
		}
		else if(PrivateLabelManager.hasOfflineOrdering()){
			text += Messages.getString("UploadPrinting.OrderReadyForBring") + "\n\n";
		}
		else{
			text += Messages.getString("UploadPrinting.OrderReadyForUpload") + "\n\n";
		}
		UploadText.setText(text);
		setTitle(Messages.getString("UploadPrinting.UploadDialog"));

		mainPanel = JFactory.newJPanel();
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BorderLayout(5, 5));
		getContentPane().setLayout(new BorderLayout(6, 6));
		getContentPane().add(mainPanel);

		container=JFactory.newJPanel();
		container.setOpaque(false);
		mainPanel.add(container);
		container.setLayout(new BorderLayout(5, 5));				
		Porting.getPortingUI().getUISettings();

		JPanel p = JFactory.newJPanel();
		p.setOpaque(false);
		p.setLayout(new BorderLayout(5, 5));

		JPanel approveWrapper = JFactory.newJPanel();
		approveWrapper.setLayout(new BorderLayout(0, 0));

		JPanel approve = JFactory.newJPanel();
		approve.setOpaque(false);
		approve.setLayout(new BorderLayout(2, 2));

		p.add(SwingTools.wrapWithInset(approve, 5), "Center");		
		approved = JFactory.newJCheckBox("");
		approved.setOpaque(false);		
		approveWrapper.add(approved, "North");

		approve.add(approveWrapper, "West");

		final String msg = Messages.getString("UploadPrinting.ApprovalText");
		// If building the approval text throws, the error is logged and the checkbox is shown
		// without its text.
		try {
			JTextArea approveText = JFactory.newStaticJTextArea();
			approveText.setOpaque(false);
			approveText.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
			approveText.setColumns(35);
			approveText.setRows(5);
			approveText.setText(msg);

			Font f = approveText.getFont();		
			approveText.setFont(new Font(f.getName(),Font.BOLD,f.getSize()));				

			approve.add(approveText, "Center");
		} catch (Exception e) {
			Debug.debug("try to get this one!");
			Debug.debug(e);
		}

		p.setOpaque(false);
		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		p.add(panel, "South");
		container.add("South", p);


		// Cancel comes before OK on the Mac
		if(Porting.getPorting().getPlatform() == Porting.kMac){
			panel.add(CancelButton);
			panel.add(OkButton);
		}
		else{
			panel.add(OkButton);
			panel.add(CancelButton);
		}

		JPanel top_panel = JFactory.newJPanel();
		top_panel.setOpaque(false);			
		// Zero rows and one column: one component per row, with as many rows as are added.
		top_panel.setLayout(new GridLayout2(0, 1, 5, 5));			
		container.add("Center", top_panel);
		top_panel.add(SwingTools.wrapWithTripleBorder(UploadText, 10));

		// Starts with the "Exporting" message; the worker later replaces it with stamper progress.
		progress = new ProgressReportPanel(BridevikUtils.getUISettings().getPanelFGColor());	
		progress.setMessageDuration(500);
		progress.setOpaque(false);		
		progress.setMessage(Messages.getString("Exporting"));
		JLabel mLabel = progress.getMessageLabel();
		Font messageFont = new Font("SansSerif", Font.BOLD, 12);
		mLabel.setFont(messageFont);
		mLabel.setOpaque(false);

		JPanel p1 = JFactory.newJPanel();
		p1.setOpaque(false);
		p1.setLayout(new BorderLayout(8, 8));		
		p1.add(SwingTools.wrapInFlowLayout(progress, 1), "Center");
		top_panel.add(p1);

		// On Mac the Adobe hint and the Get Acrobat row are left out.
		boolean mac = Porting.getPorting().getPlatform() == Porting.kMac;

		JPanel panel1 = JFactory.newJPanel();
		panel1.setOpaque(false);
		panel1.setLayout(new GridLayout2(0, 2, 5, 5));
		top_panel.add(SwingTools.wrapWithTripleBorder(panel1, 10));

		JTextArea jTextArea3 = JFactory.newStaticJTextArea();
		jTextArea3.setOpaque(false);			
		jTextArea3.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
		jTextArea3.setColumns(35);
		jTextArea3.setRows(4);
		jTextArea3.setText(Messages.getString("ToReview") + 
				(mac ? "" : newline + Messages.getString("needAdobe")));
				panel1.add(jTextArea3);

				JPanel viewPanel = JFactory.newJPanel();
				viewPanel.setLayout(new GridLayout2(0, 1, 5, 5));
				viewButton = new JButton[fileName.length];
				for(int i = 0; i < fileName.length; i++){
					// When names is given, it must have at least as many entries as fileName,
					// since names[i] labels button i.
					viewButton[i] = JFactory.newJButton(names != null ? names[i] : Messages.getString("View"));
					// Each button stays disabled until the worker has produced its proof.
					setEnabled(viewButton[i], false);
					viewPanel.add(SwingTools.wrapAtNaturalSize(viewButton[i]));
					// Copies the loop index into a final local so the anonymous listener can
					// capture it.
					final int ind = i;
					viewButton[i].addMouseListener(new MouseAdapter() {
						final int index = ind;
																	@Override
						public void mouseReleased(final MouseEvent e) {
							// Checks the enabled state so that a release on a button whose proof
							// is not ready does nothing.
							if (viewButton[index].isEnabled())
								ViewButtonMouseReleased(index);
						}
					});
				}
				panel1.add(SwingTools.wrapAtNaturalSize(viewPanel));

				if(!mac) {
					JButton GetAcrobatButton = JFactory.newJButton(Messages.getString("GetAcrobat"));
					JTextArea jTextArea1 = JFactory.newStaticJTextArea();

					jTextArea1.setOpaque(false);
					jTextArea1.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
					jTextArea1.setColumns(35);
					jTextArea1.setRows(4);
					jTextArea1.setText(Messages.getString("HowToGetAcrobat"));
					panel1.add(jTextArea1);
					panel1.add(SwingTools.wrapAtNaturalSize(GetAcrobatButton));

					GetAcrobatButton.addMouseListener(new MouseAdapter() {
																									@Override
						public void mouseReleased(final MouseEvent e) {
							GetAcrobatButtonMouseReleased(e);
						}
					});
				}

				// One-shot timer on the event thread. After two seconds it calls
				// generateProofFiles, which runs the stamping on a separate thread so the dialog
				// stays responsive.
				Timer t = new Timer(2000, new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						generateProofFiles(fileName);
					}
				});
				t.setRepeats(false);
				t.start();
				final Component dialog = this;
				// Checks run in order: generation finished, then no error, then approval ticked.
				// Only when all three pass does the dialog close with kDoOK. For example, pressing
				// OK while stamping is still running shows the printing message and leaves the
				// dialog open.
				OkButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) { 
						
						if (!isFileVerificationComplete()) {							
							SwingTools.showMessageDialog(dialog, Messages.getString("PrintController.Printing"));
						}
						else if(isErrorInFiles()) {														
							String msg = Messages.getString("LocalNetworkPrinting.ErrorSubmissionUseCashier1") + "\n\n" + getErrMessage();
							SwingTools.showMessageDialog(dialog, msg);							
						} else if(!approved.isSelected()) {
							SwingTools.showMessageDialog(dialog, Messages.getString("MustApprove"));
						} else {
							OkButtonActionPerformed(e);
						}
					}
				});
				CancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) { CancelButtonActionPerformed(e);}
				});
	}

	/**
	 * When showing, it packs, centers with a margin of 10 and sets modal before super.setVisible.
	 * Because the dialog is modal, that call blocks the caller until the dialog is hidden.
	 */
	@Override
	public void setVisible(final boolean b) {
		if (b) {
			this.pack();
			validate();
			SwingTools.centerOnScreen(this, 10);
			setTitle(Messages.getString("UploadPrinting.UploadDialog"));
			this.setResizable(false);
			this.setModal(true);
		}
		super.setVisible(b);
	}

	public int getStatus() {return fStatus;}

	/**
	 * Resolves the button index to its proof file. It is reached only for enabled buttons, whose
	 * proofs are already set.
	 */
	public void ViewButtonMouseReleased(final int i) {
		ViewButtonMouseReleased(proofFiles[i]);
	}

	public void ViewButtonMouseReleased(final File file) {
		Porting.getPorting().OpenInDefaultApplication(file);
	}

	public void GetAcrobatButtonMouseReleased(final MouseEvent e) {
		Porting.getPorting().openURL(getAdobeAcrobatURL());
	}

	/**
	 * fStatus is set before hiding, so a caller returning from the modal setVisible reads kDoOK.
	 * Listeners on the container are then sent "dialogstatechanged", going from true to false,
	 * before the dialog is disposed.
	 */
	public void OkButtonActionPerformed(final ActionEvent e) {
		fStatus = kDoOK;
		setVisible(false);
		container.firePropertyChange("dialogstatechanged", true, false);
		dispose();
		Debug.brief_pause();
	}

	/**
	 * Same close sequence as OK, but records kDoCancel.
	 */
	public void CancelButtonActionPerformed(final ActionEvent e) {
		fStatus = kDoCancel;
		setVisible(false);
		container.firePropertyChange("dialogstatechanged", true, false);
		dispose();
		Debug.brief_pause();
	}

	/**
	 * Shared with the worker thread, which sets this as soon as a file fails.
	 */
	public boolean isErrorInFiles() {
		return errorInFiles;
	}

	public void setErrorInFiles(final boolean errorInFiles) {
		this.errorInFiles = errorInFiles;
	}

	/**
	 * Holds the localized message of the last failure, which may be null when the exception had
	 * none.
	 */
	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(final String errMessage) {
		this.errMessage = errMessage;
	}

	public boolean isFileVerificationComplete() {
		return fileVerificationComplete;
	}

	public void setFileVerificationComplete(final boolean fileVerificationComplete) {
		this.fileVerificationComplete = fileVerificationComplete;
	}

	/**
	 * Exposes the panel on which "dialogstatechanged" is fired, so callers can listen for the
	 * dialog closing.
	 */
	public JPanel getContainer() {
		return container;
	}
}
