/*
 * Runs a PDF print job and then turns its output into an in-store order. process creates the
 * output folder, writes a JPEG preview of the view and the supplied XML text next to the output
 * file, then lets the inherited PDF step run. When that succeeds, PrintController.run calls
 * post_process, which runs upload_job. upload_job asks for cover type, copy count and name,
 * records them in the XML and shows a modal approval dialog. On Continue it copies the XML, JPEG
 * and output files into a fresh job folder under the drop folder and shows an invoice; it depends
 * on the files process wrote, so it must run after process.
 */
package com.bridevik.output.printControlers;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJDialog;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.Messages;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPrintable;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class LocalNetworkPrinting extends PDFPrinting {
	/**
	 * Both data files sit in output_folder and share the output file's base name, so for output
	 * "card.pdf" they are card.xml and card.jpg; process writes them and upload_job copies them
	 * into the job folder.
	 */
	private File infoFile;
	private File imageFile;
	/**
	 * Written as-is to infoFile by createDataFile; addToXml later reloads that file and adds the
	 * user's answers.
	 */
	private String xml;
	private Number productID;
	/**
	 * Read by key in selectQuantity and upload_job: "PagesInJob" and "product_id" are cast to
	 * Integer and "ProductName" to String. A missing key gives a NullPointerException and a value
	 * of another type a ClassCastException, and upload_job reports either through its ErrUploading
	 * message.
	 */
	private Map metaData;
	private Number jobTypeID;
	/**
	 * First part of every job folder name built in getDropFolder.
	 */
	private String jobPrefix;
	int appID;
	int appVersion;

	/**
	 * Shared by both public constructors: it fixes the data file names from fileName, while
	 * output_file is left for the calling constructor to assign.
	 */
	private LocalNetworkPrinting(Component parent, JFrame frame,
			DLPrintable view, File output_folder, boolean has_license,
			String fileName, Map md, String x, Number pid, Number jtID,
			String prefix, int appID, int appVersion) {
		super(parent, frame, view, output_folder, has_license);
		String name = getBaseDataFilesName(fileName);
		infoFile = new File(output_folder, name + ".xml");
		imageFile = new File(output_folder, name + ".jpg");
		xml = x;
		productID = pid;
		metaData = md;
		jobTypeID = jtID;
		jobPrefix = prefix;
		hide_original = true;
		this.appID = appID;
		this.appVersion = appVersion;
	}

	/**
	 * The last file's name sets the data file base name, so an empty array throws
	 * ArrayIndexOutOfBoundsException here. output_file is assigned after this(...), which Java
	 * requires to come first.
	 */
	public LocalNetworkPrinting(Component parent, JFrame frame,
			DLPrintable view, File output_folder, File[] output_file,
			boolean has_license, Map md, String x, Number pid, Number jtID,
			String prefix, int appID, int appVersion) {
		this(parent, frame, view, output_folder, has_license,
				output_file[output_file.length - 1].getName(), md, x, pid,
				jtID, prefix, appID, appVersion);
		this.output_file = output_file;
	}

	public LocalNetworkPrinting(Component parent, JFrame frame,
			DLPrintable view, File output_folder, File output_file,
			boolean has_license, Map md, String x, Number pid, Number jtID,
			String prefix, int appID, int appVersion) {
		this(parent, frame, view, output_folder, has_license, output_file
				.getName(), md, x, pid, jtID, prefix, appID, appVersion);
		// Wrapped in a one-element array so upload_job copies output files the same way for both
		// constructors.
		this.output_file = new File[1];
		this.output_file[0] = output_file;
	}

	/**
	 * Cuts the name at its last dot: "book.v2.pdf" gives "book.v2". A name with no dot makes
	 * lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
	 */
	protected String getBaseDataFilesName(String fileName) {
		return fileName.substring(0, fileName.lastIndexOf("."));
	}

	private void createPreviewImage() throws Exception {
		// Takes a screen dump of the view at its preferred index and writes it to imageFile as
		// JPEG, replacing any earlier file of that name.
		BufferedImage bi = view.getScreenDump(view
				.getPrefferedScreenDumpIndex(), true, 0.5);
		Imaging.writeImageToJPEG(bi, imageFile);

	}

	/**
	 * An IOException is logged, the writer is closed if it was opened, and the same exception is
	 * rethrown so process shows its message and returns false.
	 */
	private void createDataFile() throws Exception {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(infoFile));
			out.write(xml);
			out.close();
		} catch (IOException e) {
			Debug.debug(e);
			try {
				if (out != null)
					out.close();
			} catch (IOException e1) {
				Debug.debug(e1);
			}
			throw e;
		}
	}

	public boolean process() {
		boolean result = false;
		try {
			// The folder must exist before the preview and data file are written into it; mkdir
			// makes only the last folder level, so its parent must already exist.
			if (!output_folder.exists())
				output_folder.mkdir();
			createPreviewImage();
			createDataFile();
			super.process();
			result = view.postPrinting();
		} catch (Throwable e) {
			Debug.debug(e);
			SwingTools.showMessageDialog(parent, e.getMessage());
			return false;
		}
		// A cancelled job returns false; otherwise the result is the negation of postPrinting's
		// value, so postPrinting returning false yields true and upload_job runs.
		return view.printingCanceled() ? false : !result;
	}

	// ================================================================
	// dialog things
	// ================================================================

	protected File[] getPreviewFileList() {
		// UploadDialog shows one View button per entry, so the dialog offers just this one file.
		File[] list = { getTempFile() }; // only the preview file.
		return list;
	}

	protected String[] getPreviewFileText() {
		// With no names, each View button in UploadDialog takes the generic "View" label.
		return null;
	}

	/**
	 * Builds a name of the form prefix-month-day-year-n, where getMonth is zero-based (hence +1),
	 * getYear counts from 1900 and n is a random number from 0 to 9998. For prefix "J", month
	 * index 2 and draw 412, the name starts "J-3-" and ends "-412".
	 */
	protected File getDropFolder() {
		File jobDrop = InStoreManager.getJobDropFolder();
		String job_id;
		Date date = new Date();
		job_id = jobPrefix + "-" + (date.getMonth() + 1) + "-" + date.getDate() + "-"
				+ (1900 + date.getYear()) + "-" + (new Random()).nextInt(9999);
		// Only the random part is redrawn; the date is read once, so every retry keeps the same
		// prefix and date.
		while ((new File(jobDrop, job_id)).exists()) {
			job_id = jobPrefix + "-" + (date.getMonth() + 1) + "-" + date.getDate()
					+ "-" + (1900 + date.getYear()) + "-" + (new Random()).nextInt(9999);
		}
		File job = new File(jobDrop, job_id);
		// Created here so the copies in upload_job have a destination, and the folder itself is
		// returned.
		job.mkdir();
		return job;
	}

	/**
	 * Reloads the XML that createDataFile wrote, stores the name, count and cover under Name,
	 * Quantity and CoverType, and saves it back in place. Any exception is discarded, so
	 * upload_job goes on with the file as it was.
	 */
	private void addToXml(int quantity, String name, String cover) {
		MySettings info = MySettings.factoryMethod();
		try {
			info.load(infoFile);
			info.put("Name", name);
			info.put("Quantity", quantity);
			info.put("CoverType", cover);
			info.save(infoFile);
		} catch (Exception e) {
		}
	}

	/**
	 * Each prompt can end the job early: a null cover type skips everything, and a quantity of
	 * zero or below, including -1 from a cancelled prompt, skips the name prompt, the dialog and
	 * the copy.
	 */
	protected void upload_job() {
		UploadDialog dialog = null;
		try {
			String coverType = selectCoverType();
			if (coverType != null) {
				int quantity = selectQuantity();
				if (quantity > 0) {
					// enterName never returns null, so a cancelled name prompt still continues
					// with a single space as the name.
					String name = enterName();
					// Must run before the copy below so the XML placed in the job folder carries
					// these answers.
					addToXml(quantity, name, coverType);
					// The dialog is modal, so setVisible blocks until it is hidden; status stays 0
					// unless Continue or Cancel was pressed. It is built and shown on the Swing
					// thread (this runs on the print controller's).
					SwingRunnable ask = new SwingRunnable() {
						public void run() {
							setResult(new UploadDialog(frame, getPreviewFileList(), getPreviewFileText()));
							((UploadDialog) getResult()).setVisible(true);
						}
					};
					SwingTools.safeInvokeAndWait(ask);
					dialog = (UploadDialog) ask.getResult();
					// copy all the files to the drop folder.

					if (dialog.getStatus() == UploadDialog.kDoOK) {
						File job = getDropFolder();
						// Copy order is XML, JPEG, then each output file; the capacity 5 is only a
						// starting size.
						Vector filelist = new Vector(5);
						filelist.add(infoFile);
						filelist.add(imageFile);
						for (int i = 0; i < output_file.length; i++)
							filelist.add(output_file[i]);
						// OK - time to copy.
						for (int i = 0; i < filelist.size(); i++) {
							File src = (File) filelist.get(i);
							// copy the file.
							(new com.dordefen.shared.util.MyFileSystem())
									.copy_to_folder(src, job,
											new MyFileSystem.RenamingFilter() {
												// Applied to the name each copy gets: the temporary
												// PDF's name becomes the temp file's name, and any
												// other name passes through unchanged.
												public String filter(String s) {
													if (s.equals(tempPdf.getName()))
														s = getTempFile().getName();
													return s;
												}

											});
						}
						// create the quantity file
						(new File(job, "Qty_" + quantity)).createNewFile();
						// Same metadata casts as selectQuantity; these values fill the invoice
						// rows below.
						int pages = ((Integer) metaData.get("PagesInJob")).intValue();
						int productID = ((Integer) metaData.get("product_id"))
								.intValue();
						String decription = (String) metaData.get("ProductName");
						// titels and values are paired by index, eight each, so a row added to one
						// must be added to the other at the same place.
						String[] titels = { Messages.getString("LocalNetworkPrinting.DateColon"),
								Messages.getString("LocalNetworkPrinting.OrderNumberColon"),
								Messages.getString("LocalNetworkPrinting.NameColon"),
								Messages.getString("LocalNetworkPrinting.TypeColon"),
								Messages.getString("LocalNetworkPrinting.PagesColon"),
								Messages.getString("LocalNetworkPrinting.CoverColon"),
								Messages.getString("LocalNetworkPrinting.QuantityColon"),
								Messages.getString("LocalNetworkPrinting.UnitPriceColon") };
						// The last value comes from getPrice with quantity 1, so the invoice shows
						// the unit price, not the total for all copies.
						String[] values = {
								(new SimpleDateFormat(Messages.getString("LocalNetworkPrinting.SimpleDateFormat")))
										.format(new Date(System.currentTimeMillis())),
										job.getName(),
										name,
										decription,
										" " + pages,
										coverType,
										" " + quantity,
										InStoreManager.getPrice(productID, pages, 1) };
						showLocalInvoice.doShowInvoice(this.parentFrame, titels,
								values);
						// Width given to getWrappedString for the last three paragraphs; the first
						// paragraph is not wrapped.
						int lineWidth = 80;
                        
						String msg = Messages.getString("LocalNetworkPrinting.OrderPlacedMsg1") 
								+ newline + newline
								+ Messages.getWrappedString("LocalNetworkPrinting.OrderPlacedMsg2", lineWidth)
								+ newline + newline
								+ Messages.getWrappedString("LocalNetworkPrinting.OrderPlacedMsg3", lineWidth)
								+ newline + newline
								+ Messages.getWrappedString("LocalNetworkPrinting.OrderPlacedMsg4", lineWidth);
						                       					
                        String[] options = {
                                Messages.getString("LocalNetworkPrinting.ClosePrj"),
                                Messages.getString("LocalNetworkPrinting.BackToPrj") };
                        // Option 0 is ClosePrj and exits the application; BackToPrj or closing the
                        // dialog returns another value and upload_job just ends.
                        int result = SwingTools.showOptionDialog(parent, msg,
                                Messages.getString("LocalNetworkPrinting.ClosePrj"), JOptionPane.YES_NO_OPTION,
                                JOptionPane.INFORMATION_MESSAGE, null, /* icon */
                                options /* button titles */, null /* default button title */);
                        if(result == 0)
                            AppApplication.SystemExit(0);

					}
				}
				Debug.brief_pause();
			}
		} catch (Exception e) {
			// Any failure, including the metadata casts and the file copies, ends here; the
			// message falls back to unknownErr when the exception has none.
			Debug.debug(e);
			String msg = Messages.getString("ErrUploading", //$NON-NLS-1$
					new Object[] { e.getMessage() == null ? Messages.getString("unknownErr") : e.getMessage() }); //$NON-NLS-1$
			SwingTools.showMessageDialog(parent, msg);
			return;
		} finally {
			// Disposed here as well as in the button handlers, so a dialog is still released when
			// the upload fails part way.
			if (dialog != null)
				dialog.dispose();
		}

	}

	/**
	 * Modal approval dialog: the user can open each listed file and must tick approved before
	 * Continue closes it with kDoOK.
	 */
	public class UploadDialog extends SafeJDialog {
		public static final int kDoOK = 1;
		public static final int kDoCancel = 3;
		int fStatus;
		JCheckBox approved;

		public UploadDialog(Frame frame, File[] fileName, String[] names) {
			super(frame);
			init(fileName, names);

		}

		/**
		 * Single-file form of the other constructor, with no labels.
		 */
		public UploadDialog(Frame frame, File fileName) {
			super(frame);
			File[] f = { fileName };
			init(f, null);
		}

		/**
		 * When names is not null it needs at least as many entries as fileName, since button i is
		 * labelled names[i].
		 */
		private void init(File[] fileName, String[] names) {
			JButton CancelButton = JFactory.newJButton(Messages.getString("Cancel")); //$NON-NLS-1$
			JButton OkButton = JFactory.newJButton(Messages.getString("Continue")); //$NON-NLS-1$
			JTextArea jTextArea2 = JFactory.newStaticJTextArea();
			jTextArea2.setColumns(35);
			jTextArea2
			        .setText(Messages.getString("LocalNetworkPrinting.UploadingYourFiles1") + PrintController.newline //$NON-NLS-1$
							+ PrintController.newline
							+ Messages.getWrappedString("LocalNetworkPrinting.UploadingYourFiles2")); //$NON-NLS-1$
			JTextArea UploadText = JFactory.newStaticJTextArea();
			UploadText.setColumns(35);
			UploadText
			        .setText(Messages.getString("LocalNetworkPrinting.AlmostThereKeepReceipt1") + PrintController.newline //$NON-NLS-1$
							+ PrintController.newline
							+ Messages.getString("LocalNetworkPrinting.AlmostThereKeepReceipt2") + PrintController.newline //$NON-NLS-1$
							+ PrintController.newline
							+ Messages.getString("LocalNetworkPrinting.AlmostThereKeepReceipt3")); //$NON-NLS-1$

			setTitle(Messages.getString("Upload")); //$NON-NLS-1$
			Container container = getContentPane();

			container.setLayout(new BorderLayout(5, 5));

			JPanel p = JFactory.newJPanel();
			p.setLayout(new BorderLayout(5, 5));

			JPanel approve = JFactory.newJPanel();
			approve.setLayout(new FlowLayout(FlowLayout.LEFT));
			approved = JFactory.newJCheckBox(""); //$NON-NLS-1$
			approve.add(approved);
			JTextArea approveText = JFactory.newStaticJTextArea();
			approveText.setColumns(40);
			Font f = approveText.getFont();
			approveText.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
			approveText.setText(Messages.getWrappedString("LocalNetworkPrinting.IExaminedProof", 80)); //$NON-NLS-1$
			approve.add(approveText);

			p.add(SwingTools.wrapWithInset(approve, 5), BorderLayout.CENTER);

			p.setOpaque(false);

			JPanel panel = JFactory.newJPanel();
			panel.setOpaque(false);
			panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

			p.add(panel, BorderLayout.SOUTH);
			container.add(BorderLayout.SOUTH, p);
			// Cancel goes first on the Mac
			if (Porting.getPorting().getPlatform() == Porting.kMac) {
				panel.add(CancelButton);
				panel.add(OkButton);
			} else {
				panel.add(OkButton);
				panel.add(CancelButton);
			}

			JPanel top_panel = JFactory.newJPanel();
			top_panel.setOpaque(false);
			top_panel.setLayout(new GridLayout2(0, 1, 5, 5));

			container.add(BorderLayout.CENTER, top_panel);
			top_panel.add(SwingTools.wrapWithTripleBorder(UploadText, 10));
			top_panel.add(SwingTools.wrapWithTripleBorder(jTextArea2, 10));

			boolean mac = Porting.getPorting().getPlatform() == Porting.kMac;
			JPanel panel1 = JFactory.newJPanel();
			panel1.setOpaque(false);
			panel1.setLayout(new GridLayout2(0, 2, 5, 5));
			top_panel.add(SwingTools.wrapWithTripleBorder(panel1, 10));

			JTextArea jTextArea3 = JFactory.newStaticJTextArea();
			jTextArea3.setColumns(35);
			jTextArea3.setText(Messages.getString("ToReview") + ""); //$NON-NLS-1$

			panel1.add(jTextArea3);
				
			JPanel viewPanel = JFactory.newJPanel();
			viewPanel.setLayout(new GridLayout2(0, 1, 5, 5));

			// One View button per file, stacked one per row in viewPanel; releasing the mouse on
			// it opens that file in the system's default application.
			for (int i = 0; i < fileName.length; i++) {
				JButton ViewButton = JFactory.newJButton(names != null ? names[i] : Messages.getString("View")); //$NON-NLS-1$

				viewPanel.add(SwingTools.wrapAtNaturalSize(ViewButton));
				// Copied into a final local so the anonymous listener can capture the file for
				// this iteration.
				final File f1 = fileName[i];
				ViewButton.addMouseListener(new MouseAdapter() {
					final File file = f1;

					public void mouseReleased(MouseEvent e) {
						ViewButtonMouseReleased(file);
					}
				});
			}
			panel1.add(SwingTools.wrapAtNaturalSize(viewPanel));

			final Component dialog = this;
			OkButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Without the tick the dialog stays open and only shows MustApprove; fStatus
					// keeps its value.
					if (!approved.isSelected())
						JOptionPane.showMessageDialog(dialog, Messages.getString("MustApprove")); //$NON-NLS-1$
					else
						OkButtonActionPerformed(e);
				}
			});

			CancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CancelButtonActionPerformed(e);
				}
			});
			// Packing before centering lets centerOnScreen work from the final size.
			pack();
			validate();
			SwingTools.centerOnScreen(this, 10);
			setTitle(Messages.getString("Upload")); //$NON-NLS-1$
			setResizable(false);
			setModal(true);
		}
		public int getStatus() {
			return fStatus;
		}

		public void ViewButtonMouseReleased(File file) {
			Porting.getPorting().OpenInDefaultApplication(file);
		}

		public void GetAcrobatButtonMouseReleased(MouseEvent e) {
			Porting.getPorting().openURL(Messages.getString("AdobeURL")); //$NON-NLS-1$			
		}

		/**
		 * fStatus is set before hiding, since hiding releases the blocked setVisible in
		 * upload_job, which then reads getStatus.
		 */
		public void OkButtonActionPerformed(ActionEvent e) {
			fStatus = kDoOK;
			this.setVisible(false);
			this.dispose();
			Debug.brief_pause();
		}

		public void CancelButtonActionPerformed(ActionEvent e) {
			fStatus = kDoCancel;
			this.setVisible(false);
			this.dispose();
			Debug.brief_pause();
		}

	}

	public void FinalMessage(java.awt.Component parent, String id, String url) {

	}

	/**
	 * A cancelled prompt yields a single space, not null, so callers can use the result directly.
	 */
	private String enterName() {
		String Msg = Messages.getString("LocalNetworkPrinting.PlsTypeName"); //$NON-NLS-1$
		Object selectedValue = SwingTools.showInputDialog(frame, Msg, ""); //$NON-NLS-1$
		return selectedValue == null ? " " : (String) selectedValue; //$NON-NLS-1$

	}

	/**
	 * Offers the configured cover options with the first preselected. Returns null when none are
	 * configured or the prompt is cancelled, which makes upload_job stop.
	 */
	private String selectCoverType() {
		String result = null;
		String[] covers = PrivateLabelManager.getCoverOptions();
		if (covers != null && covers.length > 0) {
			Object selectedValue = SwingTools.showInputDialog(frame, Messages.getString("LocalNetworkPrinting.ChooseCoverType"), //$NON-NLS-1$
			Messages.getString("LocalNetworkPrinting.ChooseCoverType"), JOptionPane.INFORMATION_MESSAGE, null, //$NON-NLS-1$
					covers, covers[0]);
			if (null != selectedValue)
				result = (String) selectedValue;
		}
		return result;

	}

	/**
	 * Reads pages, product and name from metaData and passes them to the static prompt along with
	 * this job's frame.
	 */
	private int selectQuantity() {
		Map metadata = metaData;

		int pages = ((Integer) metadata.get("PagesInJob")).intValue();
		int productID = ((Integer) metadata.get("product_id")).intValue();
		String description = (String) metadata.get("ProductName");
		return selectQuantity(frame, description, productID, pages);
	}

	/**
	 * Returns the parsed count, or -1 when cancelled. An entry that does not parse, such as "abc"
	 * or one beyond int range, shows InvalidNumber and asks again. So does one that differs from
	 * its parsed form. Each retry is a recursive call. Zero and negatives are returned as entered;
	 * upload_job drops them. The in-store delivery asks its copies here too.
	 */
	public static int selectQuantity(Component frame, String description, int productID, int pages) {
		// params fills both message templates: description, page count and the price of one copy
		// from getPrice.
		Object[] params = { description, new Integer(pages),
				InStoreManager.getPrice(productID, pages, 1) };
		String Msg = Messages.getString("LocalNetworkPrinting.pagesCost", params) //$NON-NLS-1$
				+ newline
				+ newline
				+ Messages.getString("LocalNetworkPrinting.CostPerItem", params) //$NON-NLS-1$
				+ newline
				+ newline
				+ Messages.getString("LocalNetworkPrinting.EnterNumCopies"); //$NON-NLS-1$
		int copies = 1;
		// The prompt starts with "1"; copies is reassigned only when the entry parses.
		Object selectedValue = SwingTools.showInputDialog(frame, Msg, ""
				+ copies);
		// Holds the raw entry so InvalidNumber can echo what was typed.
		Object[] params1 = { selectedValue };
		if (null != selectedValue) {
			try {
				copies = Integer.parseInt((String) selectedValue, 10);

				// only accept the entry if it is written exactly as the parsed
				// number (rejects forms like "05" or "+5")
				if (!((String)selectedValue).equalsIgnoreCase("" + copies))
					;
				else
					return copies;

				SwingTools.showMessageDialog(frame, Messages.getString(
						"LocalNetworkPrinting.InvalidNumber", params1)
						+ newline + newline + Messages.getString("PleaseTryAgain")); //$NON-NLS-1$

				// Asks again by recursion, so every rejected entry adds a stack frame until one is
				// accepted or the prompt is cancelled.
				return selectQuantity(frame, description, productID, pages);
			} catch (Exception e) {
				SwingTools.showMessageDialog(frame, Messages.getString(
						"LocalNetworkPrinting.InvalidNumber", params1)
						+ newline + newline + Messages.getString("PleaseTryAgain")); //$NON-NLS-1$
				return selectQuantity(frame, description, productID, pages);
			}
		}

		// Reached only when the prompt is cancelled.
		copies = -1;

		return copies;

	}

	private void LaunchConfirmation(File dropFolder, String JobID, int Qty) {
		try {
			Map metadata = metaData;
			int pages = ((Integer) metadata.get("PagesInJob")).intValue();
			int productID = ((Integer) metadata.get("product_id")).intValue();
			String decription = (String) metadata.get("ProductName");
			File orderForm = new File(BridevikUtils
					.getAppDataFolder(), "orderform.html");
			FileIO io = new FileIO();
			String invoiceText = io.getTextFile(orderForm);
			Date date = new Date();
			invoiceText = invoiceText.replaceAll("%%%ORDERNUMBER%%%", JobID);
			invoiceText = invoiceText.replaceAll("%%%ORDERDATE%%%", (date
					.getMonth() + 1)
					+ "/" + date.getDate() + "/" + (1900 + date.getYear()));
			invoiceText = invoiceText.replaceAll("%%%ITEMNAME%%%", decription);
			invoiceText = invoiceText.replaceAll("%%%QTY%%%", "" + Qty);
			invoiceText = invoiceText.replaceAll("%%%PRICEPERUNIT%%%",
					InStoreManager.getPrice(productID, pages, 1));
			invoiceText = invoiceText.replaceAll("%%%TOTAL%%%", InStoreManager
					.getPrice(productID, pages, Qty));
			File invoiceFile = new File(dropFolder, "Order_" + JobID + ".html");
			io.writeToFile(invoiceText, invoiceFile);
			Porting.getPorting().openURL(invoiceFile.toURI().toURL());

		} catch (Exception e) {
			Object[] params = { JobID };

			SwingTools.showMessageDialog(frame, Messages.getString(
					"LocalNetworkPrinting.ErrorSubmissionUseCashier1") //$NON-NLS-1$
					+ newline
					+ newline
					+ Messages.getString("LocalNetworkPrinting.ErrorSubmissionUseCashier2") + newline //$NON-NLS-1$
					+ newline + Messages.getString("LocalNetworkPrinting.ErrorSubmissionUseCashier3", params)); //$NON-NLS-1$
		}

	}

	/**
	 * Called by PrintController.run only after process returned true and the progress monitor was
	 * closed.
	 */
	protected void post_process() {
		upload_job();
	}

	public void process_result_file(File f) {
	}
}
