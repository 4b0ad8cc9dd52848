/*
 * Extends PDF printing so that each print job also produces a JPEG preview and an XML data file in
 * the output folder, then hands the order on for delivery. process writes the preview and the data
 * file before running the inherited printing. post_process calls upload_job, which shows a modal
 * UploadDialog on the Swing thread and, once the user approves, either uploads over FTP or passes
 * the files to the configured deliverer. The FTP path creates a job directory, uploads each file
 * with progress, reports completion, registers usage and opens the shopping cart. When that fails,
 * the user can retry or save a zipped package and open a web upload page.
 */
package com.bridevik.output.printControlers;

import com.dordefen.shared.ftp.FTPAdapter;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJDialog;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyZip;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPrintable;
import com.bridevik.output.printControlers.delivery.Deliver;
import com.bridevik.output.printControlers.delivery.DeliverOnline;
import com.bridevik.output.printControlers.delivery.JobDeliver;
import com.bridevik.output.printControlers.delivery.NameMapper;
import com.bridevik.porting.Porting;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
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
import javax.swing.Timer;

/**
 * In addition to the normal printing, create a preview, a data file and
 * upload the pdf file to a hot folder.
 * 
 */
public class UploadPrinting extends PDFPrinting {

	/**
	 * FTP control port passed to adapter.connect on every upload attempt.
	 */
	private static final int kPort = 21;

	/**
	 * Both files share the output file's base name in the output folder, so "card.pdf" gives
	 * "card.xml" and "card.jpg".
	 */
	private File infoFile;//Data file
	private File imageFile;//Preview file
	/**
	 * XML text that createDataFile writes verbatim to infoFile.
	 */
	private String xml;
	private Number productID;
	/**
	 * The caller's map itself, not a copy; upload_attempt and LaunchTransaction put "JobID" and
	 * "product_id" into it, so the caller sees those keys afterwards.
	 */
	private Map metaData;
	private Number jobTypeID;
	/**
	 * Starts the job ID when IDs are generated locally, and is passed unchanged to deliverers that
	 * are not online.
	 */
	private String jobPrefix;
	int appID;
	int appVersion;

	/**
	 * A file equal to this one is stored on the server as "PrintJob.zip"; it is null by default,
	 * so no file matches it.
	 */
	protected File tempZip = null;

	//Shared private constructor
	private UploadPrinting(Component parent, JFrame frame, DLPrintable view,
			File output_folder, boolean has_license, String fileName, Map md,
			String x, Number pid, Number jtID, String jobPrefix, int appID,
			int appVersion) {
		// Derives the XML and JPEG paths from the given name; the public constructors set
		// output_file only after this returns.
		super(parent, frame, view, output_folder, has_license);
		String name = getBaseDataFilesName(fileName);
		infoFile = new File(output_folder, name + ".xml");
		imageFile = new File(output_folder, name + ".jpg");
		this.xml = x;
		this.productID = pid;
		this.metaData = md;
		this.jobTypeID = jtID;
		this.jobPrefix = jobPrefix;
		this.hide_original = true;

		this.appID = appID;
		this.appVersion = appVersion;
	}

	public UploadPrinting(Component parent, JFrame frame, DLPrintable view,
			File output_folder, File[] output_file, boolean has_license, Map md,
			String x, Number pid, Number jtID, String jobPrefix, int appID,
			int appVersion) {
		// The last output file names the data files, so {a.pdf, b.pdf} gives b.xml and b.jpg; an
		// empty array throws ArrayIndexOutOfBoundsException here.
		this(parent, frame, view, output_folder, has_license, output_file[output_file.length -1].getName(),
				md, x, pid, jtID, jobPrefix, appID, appVersion);
		this.output_file = output_file;
	}

	public UploadPrinting(Component parent, JFrame frame, DLPrintable view,
			File output_folder, File output_file, boolean has_license, Map md,
			String x, Number pid, Number jtID, String jobPrefix, int appID,
			int appVersion) {
		this(parent, frame, view, output_folder, has_license, output_file
				.getName(), md, x, pid, jtID, jobPrefix, appID, appVersion);
		this.output_file = new File[1];
		this.output_file[0] = output_file;
	}

	/**
	 * Cuts at the last dot, so "job.v2.pdf" gives "job.v2"; a name with no dot is returned whole,
	 * and ".pdf" gives an empty name.
	 */
	protected String getBaseDataFilesName(String fileName) {
		int dot = fileName.lastIndexOf(".");
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	//Create a preview file
	private void createPreviewImage() throws Exception {
		BufferedImage bi = view.getScreenDump(view.getPrefferedScreenDumpIndex(), true,
				0.5);
		Imaging.writeImageToJPEG(bi, imageFile);
	}

	//Create a data file
	private void createDataFile() throws Exception {
		BufferedWriter out = null;
		try {
			// FileWriter uses the platform default encoding for the XML. On an IOException the
			// writer is closed and the error is passed on, so processing stops.
			out = new BufferedWriter(new FileWriter(infoFile));
			out.write(xml);
			out.close();
		} catch (IOException e) {
			Debug.debug(e);
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				Debug.debug(ex);
			}
			throw e;
		}
	}

	public boolean process() {
		boolean result = false;
		try {
			// mkdir creates only the last directory level, not missing parents.
			if (!output_folder.exists()) {
				output_folder.mkdir();
			}
			// The preview and the data file are written before the inherited process runs, so they
			// exist when upload sizes are summed and files are sent.
			createPreviewImage();
			createDataFile();
			super.process();
			// This will allow the view to do somethings like print receipt
			result = view.postPrinting();
			//check for cancel
		} catch (Throwable e) {
			// Any Throwable, including one from the inherited process, is logged and its message
			// is shown; process then returns false.
			Debug.debug(e);
			SwingTools.showMessageDialog(parent, e.getMessage());
			return false;
		}
		// A canceled print returns false; otherwise the result is the negation of postPrinting, so
		// a postPrinting of false returns true.
		return view.printingCanceled() ? false : !result;
	}

	/**
	 * Adds the data and preview file lengths to the given files' total; File.length returns 0 for
	 * a missing file, so it adds nothing.
	 */
	protected long getUploadSize(File[] list) {

		long loadSize = 0;

		for (int i = 0; i < list.length; i++) {
			loadSize += list[i].length();
		}

		return loadSize + infoFile.length() + imageFile.length();

	}

	/**
	 * The dialog shows one View button per file returned here; a null label array from
	 * getPreviewFileText makes every button read "View".
	 */
	protected File[] getPreviewFileList() {
		return new File[] { getTempFile() };
	}

	protected String[] getPreviewFileText() {
		return null;
	}

	protected void upload_job() {
		try {

			// This total feeds the dialog's upload time estimate.
			long loadSize = getUploadSize(output_file);

			// the dialog is built and shown on the Swing thread (this runs on the print controller's)
			final long size = loadSize;
			// The result holds either the dialog status as an Integer or a RuntimeException caught
			// on the Swing thread, which is rethrown below so the outer catch reports it.
			com.dordefen.shared.swing.SwingRunnable ask = new com.dordefen.shared.swing.SwingRunnable() {
				public void run() {
					try {
						UploadDialog dialog = new UploadDialog(frame, getPreviewFileList(), getPreviewFileText(), size);
						dialog.setVisible(true);
						setResult(Integer.valueOf(dialog.getStatus()));
						dialog.dispose();
					} catch (RuntimeException e) {
						setResult(e);
					}
				}
			};
			// Blocks until the modal dialog is hidden by one of its buttons.
			SwingTools.safeInvokeAndWait(ask);
			if (ask.getResult() instanceof RuntimeException)
				throw (RuntimeException) ask.getResult();

			// Only kDoOK continues; kDoCancel or the initial status 0 skips delivery.
			if (Integer.valueOf(UploadPrinting.UploadDialog.kDoOK).equals(ask.getResult())) {
				// online ordering uploads here; offline or in the store, the deliverer the settings choose takes the order
				JobDeliver deliver = Deliver.getDeliverer(parent, view.getProjectName());
				// Online delivery goes to the FTP upload starting at attempt 1; any other
				// deliverer gets the same file list plus a mapper that gives tempPdf the temp
				// file's name, as the FTP loop does.
				if (deliver instanceof DeliverOnline)
					upload_attempt(1);
				else
					deliver.deliverOrder(frame, parent, null, getFileList(), infoFile, new NameMapper() {
						public String getMappedName(File file) {
							return file.equals(tempPdf) ? getTempFile().getName() : file.getName();
						}
					}, metaData, appID, appVersion, productID, jobTypeID, jobPrefix);
			}

			Debug.brief_pause();
		} catch (Exception e) {
			Debug.debug(e);
			// A null exception message is shown as "unknown".
			String msg = "Error in uploading ("
					+ (e.getMessage() == null ? "unknown" : e.getMessage())
					+ ")";
			SwingTools.showMessageDialog(parent, msg);
		}
	}

	private void upload_attempt(int attempt) {

		upload_attempt(attempt, getFileList());

	}

	/**
	 * Order is data file, preview, then each output file; uploads and packages follow this order.
	 */
	private Vector getFileList() {

		Vector filelist = new Vector();
		filelist.add(infoFile);
		filelist.add(imageFile);

		for (int i = 0; i < output_file.length; i++) {
			filelist.add(output_file[i]);
		}

		return filelist;

	}

	/**
	 * The byte total of the list is the progress maximum, and each uploaded file moves the
	 * progress on by its length.
	 */
	private void upload_attempt(int attempt, Vector filelist) {

		String result = null;
		long totalSize = 0;

		for (int i = 0; i < filelist.size(); i++) {
			totalSize += ((File) filelist.get(i)).length();
		}

		FTPAdapter adapter = FTPAdapter.factoryMethod();

		SafeProgressMonitor progressMonitor = new SafeProgressMonitor(parent,
				"In Progress", "", 0, (int) totalSize);

		// A delay of 0 makes the monitor pop up at once.
		progressMonitor.setMillisToDecideToPopup(0);

		boolean failed = false;

		try {
			// Step 1: Get log in info/Job ID and attempt the login
			String job_id = "";
			String host = "";

			if (PrivateLabelManager.getJobIDOnline()) {

				// Use partner's servers to get in job id/host
				job_id = new HTTPUtils().getJobID(this.jobTypeID,
						this.productID, new StringPointer());
				host = new HTTPUtils().resolveJobToHost(job_id);

			} else {
				//Use locally generated in job
				job_id = jobPrefix + "-"
						+ (((new Date()).getTime() - 1072224000000L))
						+ new Random().nextInt(9999);
				host = PrivateLabelManager.getFTPHost();
			}

			// Online resolution can yield a null host, so the configured FTP host is used instead.
			if (host == null)
				host = PrivateLabelManager.getFTPHost();

			// Step 2: Connect and Upload
			adapter.connect(host, kPort);
			adapter.login(PrivateLabelManager.getFTPUser(), PrivateLabelManager
					.getFTPPassowrd());
			adapter.setTransferType(0);
			adapter.changeDirectory(PrivateLabelManager.getFTPJobDir());
			adapter.makeDirectory(job_id);
			adapter.changeDirectory(job_id);

			// Note the time for upload complete message
			long stattime = System.currentTimeMillis();

			// Loop through each xml/image file
			long progress = 0;
			boolean canceled = false;
			// The loop stops at the first file whose uploadFile returns false, and later files are
			// not sent.
			for (int i = 0; i < filelist.size() && !canceled; i++) {

				File file = (File) filelist.get(i);

				Debug.debug("file[" + i + "]", file);

				String remote_name = file.getName();

				// The temporary PDF is stored under getTempFile's name instead of its own.
				if (file.equals(tempPdf)) {
					remote_name = getTempFile().getName();
				} else if (file.equals(tempZip)) {
					remote_name = "PrintJob.zip";
				}

				// The running byte count is passed as an offset so the monitor keeps advancing
				// across files.
				canceled = !adapter.uploadFile(file, remote_name,
						progressMonitor, progress);
				progress += file.length();
			}

			if (canceled) {
				SwingTools.showMessageDialog(parent, "Upload Cancelled");
			} else {
				// Step 3: Send upload complete and get back result
				String CompleteMsg = "msg";
				String defdata = "defdata";
				adapter.SendUploadComplete(CompleteMsg, stattime, defdata);

				result = job_id;

				//Post usage metrics
				metaData.put("JobID", result);

				new HTTPUtils().registerUsage(BridevikUtils.getUniqueUserID(),
						new Integer(appID), new Integer(appVersion),
						PrivateLabelManager.getJobChannelID(), PrivateLabelManager
								.getPartnerName(), "cartOpened",
						"" + productID, new StringPointer());

				// Step 4: Launch payment
				if (!PrivateLabelManager.getInfoOnlyUpload()) {
					// Closes the monitor before the modal message so it does not stay on screen
					// behind it.
					if (progressMonitor != null)
						progressMonitor.close();
					String msg = "Your order was created and uploaded successfully.\n\n"
							+ "A web browser will now open to let you complete\n"
							+ "the order. This may take up to 30 seconds.\n\n"
							+ "Click Okay to open a web browser and complete the order.\n"
							+ "\n";

					SwingTools.showMessageDialog(parent, msg,
							" successful", JOptionPane.INFORMATION_MESSAGE);

					// LaunchTransaction blocks this thread for up to 75 seconds of polling;
					// FinalMessage only schedules a later message.
					LaunchTransaction(result);
					FinalMessage(parent, result);
				}
			}

		} catch (Exception e) {
			
			// Any exception in steps 1 to 4 marks the attempt failed; the finally block closes the
			// monitor and disconnects before any retry dialog.
			Debug.debug(e);
			failed = true;

		} finally {
			if (progressMonitor != null)
				progressMonitor.close();
			// Step N: Disconnect
			try {
				if (adapter != null)
					adapter.disconnect();
			} catch (Exception e) {
				Debug.debug(e);
			}
		}

		if (!failed) {
			return;
		}

		// Without the web fallback, only the support message is shown and nothing is retried.
		if (!PrivateLabelManager.getUseWebUploadOnFail()) {
			String msg = "An error occurred while uploading the order files.\n\n"
					+ "For assistance, please contact "
					+ PrivateLabelManager.getSupportEmail()
					+ "\n\n";

			SwingTools.showMessageDialog(parent, msg);
		} else {
			String msg = "An error occurred while uploading the order files.\n"
					+ "Would you like to try again?\n\n"
					+ "Select \"Try Again\" to try again. If  fails\n"
					+ "again for a couple of times, you might need to try an\n"
					+ "alternative method to transfer your files for printing.\n\n"
					+ "Select \"Try Again\" to try again. Select \"Try Alternative Method\"\n"
					+ "for an alternative online method.\n\n";

			String[] options = { "Try Again", "Try Alternative Method" };
			// Index 0 is "Try Again" and 1 the alternative; closing the dialog returns neither, so
			// nothing more happens.
			int option = SwingTools.showOptionDialog(parent, msg,
					"Communication Error",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.ERROR_MESSAGE, null, 
					options,	options[0]);

			//Recursive call
			if (option == 0) {
				// Each retry recurses with the same file list and a fresh connection, with no
				// limit on how many times the user retries.
				upload_attempt(attempt + 1, filelist);
				return;
			} else if (option == 1) {
				msg = "First you will need to create a \"printing package\" and\n"
						+ "save it to your desktop or hard drive.\n\n"
						+ "Later you will be asked to select the location and name of\n"
						+ "the package. Make sure to rememebr this location as you\n"
						+ "will use this package in a later stage.\n\n";
				SwingTools.showMessageDialog(parent, msg);
				
				// Null means the user canceled the file chooser or the zip failed, and then no web
				// page opens.
				File f = CreateBrideVikPrintPackage(filelist);
				if (f != null) {
					HTTPBased(f);
				}
			}
		}
	}

	/**
	 * Lets the user pick a location, adds ".dgl" when the name lacks it (case-insensitive, so
	 * "photo.DGL" is kept), zips the files there and explains the web upload; it returns null if
	 * canceled or zipping fails.
	 */
	public File CreateBrideVikPrintPackage(Vector filelist) {
		
		MyFileFilter filter = new MyFileFilter("dgl", //$NON-NLS-1$
				PrivateLabelManager.getPartnerName() + " Print Package");

		File file = MyJFileChooser.saveFile(parent, "Save package", //$NON-NLS-1$
				filter);

		if (file == null) {
			return null;
		}

		if (!file.getName().toLowerCase().endsWith(".dgl")) //$NON-NLS-1$
			file = new DebugFile(file.getParentFile(), file.getName() + ".dgl"); //$NON-NLS-1$

		if (!SaveZipFile(file, filelist)) {
			return null;
		}

		SwingTools.showMessageDialog(parent, "A print ready package was created.\n\n"
				+ "Folder: " +	file.getParentFile().getPath() + "\n"
				+ "File name: "	+ file.getName() + "\n\n"
				+ "A web browser will now open. Use this web page to upload\n" 
				+ "your print ready package to " +  PrivateLabelManager.getPartnerName() + "\n\n"
				+ "If needed, you can also open the web based \n" 
				+ "page from the \"Help\" menu\n\n"
				+ "Be aware that our automated system does ignore all files unless they\n" 
				+ "are in the print ready package format created by the software.\n\n");

		return file;
	}

	private boolean SaveZipFile(File outputFile, Vector filelist) {
		
		parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Vector zipAdditions = new Vector(5, 5);
		for (int i = 0; i < filelist.size(); i++) {
			File f = (File) filelist.elementAt(i);
			//Check to see if it is the PDF file and rename the actual temp file back to original copy, this is a hack
			if (f.equals(tempPdf)) {
				// The file at getTempFile is deleted first so renameTo can take its place; the zip
				// entry then carries the same name the FTP path maps to.
				File displayeFile = getTempFile();
				displayeFile.delete();
				tempPdf.renameTo(displayeFile);
				f = displayeFile;
			}
			String name = f.getName();
			zipAdditions.add(new MyZip.AdditionFile(name, f));
		}

		// The 0 to 100 range is handed to createZip with the monitor.
		SafeProgressMonitor progressMonitor = new SafeProgressMonitor(parent,
				"Preparing Files", "", 0, 100);

		progressMonitor.setMillisToDecideToPopup(50);

		try {
			new MyZip().createZip(outputFile, zipAdditions, progressMonitor);
		} catch (Exception e) {
			// Failure and success both close the monitor and restore the default cursor; only the
			// return value differs.
			Debug.debug(e);
			progressMonitor.close();
			parent.setCursor(Cursor.getDefaultCursor());
			return false;
		}

		if (progressMonitor != null)
			progressMonitor.close();

		parent.setCursor(Cursor.getDefaultCursor());

		return true;

	}
	
	/**
	 * Opens the configured web upload page through the porting layer.
	 */
	public void HTTPBased(File file) {

		String param = (file != null ? ("?file=" + file.getPath()) : "");
		String url = PrivateLabelManager.getWebUploadURL();

		Porting.getPorting().openURL(url);
	}

	/**
	 * Schedules a single support message with the order number 60000 ms later and returns at once,
	 * so the caller is not held up.
	 */
	public void FinalMessage(Component parent, String id) {

		// Show a support message after 60 seconds
		int delay = 60000;
		final String sid = id;
		final Component p = parent;

		ActionListener taskPerformer = new ActionListener() {

			public void actionPerformed(ActionEvent evt) {

				String msg = "Having a problem completing an order, or with your web\n"
						+ "browser not opening?\n\n"
						+ "If so, simply email us at "
						+ PrivateLabelManager.getSupportEmail();

				String supportPhone = PrivateLabelManager
						.getSupportPhoneNumber();

				// An empty phone number leaves the phone out; the value must not be null.
				if (supportPhone.length() > 0) {
					msg += " or call us at "
							+ supportPhone;
				}

				msg += ".\n\nTo expedite your email please reference your order number.\n\n"
						+ "Your order number is: " + sid + "\n" + "\n";

				SwingTools.showMessageDialog(p, msg, " Completed",
						JOptionPane.INFORMATION_MESSAGE);
			}
		};

		// The timer will execute the event once. I also do not want the
		// program to stop because the user wants to leave the print direction.
		// So the timer is out side the dialog box.
		Timer timer = new Timer(delay, taskPerformer);
		// Without setRepeats(false) the message would reappear every 60 seconds.
		timer.setRepeats(false);
		timer.start();
	}

	/**
	 * When the metadata cart is on, posts the metadata with JobID and product_id first, and a
	 * failed post shows an error and returns without opening the cart; it then builds the cart
	 * URL, opens it and polls for the cart to open.
	 */
	private void LaunchTransaction(String JobID) {

		// Save off the Job Meta Data online in our db and launch the shopping cart.
		if (PrivateLabelManager.UseMetaDataCart()) {
			Map metadata = metaData;
			metadata.put("JobID", JobID);
			metadata.put("product_id", productID);

			Debug.dump("metadata", metadata);
			if (!new HTTPUtils().sendJobMetadata(metadata)) {
				JOptionPane
						.showMessageDialog(
								parent,
								"Couldn't contact "
										+ PrivateLabelManager.getPartnerName()
										+ " servers to complete order. \n"
										+ "Make sure you are connected to the Internet and try again.\n "
										+ "You can also email us at support@vendor.example. \n"
										+ "Make sure to refer Job ID ="
										+ JobID, "Network Error",
								JOptionPane.ERROR_MESSAGE);

				return;
			}
		}

		String shopping_cart_url = PrivateLabelManager.getShoppingCartURL();

		// A URL with no query gets the placeholder parameter ig1=ig so the following "&"
		// parameters attach, giving for example "...?ig1=ig&job_id=...".
		if (shopping_cart_url.indexOf('?') < 0) {
			shopping_cart_url += "?ig1=ig";
		}

		shopping_cart_url += "&job_id=" + JobID;
		shopping_cart_url += "&path=" + JobID;
		shopping_cart_url += "&fname=PDF";
		shopping_cart_url += "&no_xml=true";
		shopping_cart_url += "&job_channel_id="
				+ PrivateLabelManager.getJobChannelID();
		shopping_cart_url += "&pid=" + productID;

		Porting.getPorting().openURL(shopping_cart_url);

		//Poll every 5 seconds, up to 15 times, until the shopping cart is reported open
		for (int i = 0; i < 15; i++) {

			try {
				Thread.sleep(5000);
			} catch (Throwable t) {
				Debug.debug(t);
			}

			//get out if we have an online success flag
			if (PrivateLabelManager.partnerShoppingCart()
					|| new HTTPUtils().hasShoppingCartOpened(JobID))
				return;
		}

		// Reached only when none of the 15 polls reports the cart open.
		SwingTools.showMessageDialog(parent,
				"Couldn't open browser to pay for order.", "Network Error",
				JOptionPane.ERROR_MESSAGE);

	}

	public void process_result_file(File f) {

	}

	// Upload the job
	protected void post_process() {

		// Hands the finished print job to the upload and delivery flow.
		upload_job();

	}

	//////////////////////////////////////////////////////////////////////////////
	//
	//	UploadDialog code
	//
	public class UploadDialog extends SafeJDialog {

		/**
		 * Neither constant equals the initial status 0.
		 */
		public final static int kDoOK = 1;
		public final static int kDoCancel = 3;

		int fStatus;

		JCheckBox approved;

		public UploadDialog(Frame frame, File[] fileName, String[] names,
				long fileSize) {
			super(frame);
			init(fileName, names, fileSize);
		}

		public UploadDialog(Frame frame, File fileName, long fileSize) {
			super(frame);
			File[] f = { fileName };
			init(f, null, fileSize);
		}

		private void init(File[] fileName, String[] names, long fileSize) {

			
			JButton CancelButton = JFactory.newJButton("Cancel");
			JButton OkButton = JFactory.newJButton("Continue");

			JTextArea jTextArea2 = JFactory.newStaticJTextArea();
			jTextArea2.setColumns(35);
			jTextArea2.setText("Printer drivers, fonts and other settings on your system may, "
							+ "in some cases, cause the printed output to look different in print "
							+ "than on screen. To ensure the quality of your job,"
							+ "please review your job at this point.");

			JTextArea UploadText = JFactory.newStaticJTextArea();
			UploadText.setColumns(35);
			UploadText.setText("Your order is now ready for upload to "
					+ PrivateLabelManager.getPartnerName()
					+ ". "
					+ "Upload time may vary based on the Internet connection type, network load "
					+ "and file size. "
					+ "The current file upload time is estimated to take approximately "
					+ (int) (fileSize * 10 / 56000 / 60)
					+ " minutes on a 56.6 modem.");

			setTitle("Upload Dialog");

			Container container = getContentPane();
			container.setLayout(new BorderLayout(5, 5));

			JPanel p = JFactory.newJPanel();
			p.setLayout(new BorderLayout(5, 5));

			JPanel approve = JFactory.newJPanel();
			approve.setLayout(new FlowLayout(FlowLayout.LEFT));

			approved = JFactory.newJCheckBox("");
			approve.add(approved);

			JTextArea approveText = JFactory.newStaticJTextArea();
			approveText.setColumns(40);
			Font f = approveText.getFont();
			approveText.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
			approveText
					.setText("I have examined the proof for correctness of text, fonts, "
							+ "missing images and image quality. I understand that this proof"
							+ " represents the final printed item. "
							+ "I approve the printing to be done based on this file.");

			approve.add(approveText);

			p.add(SwingTools.wrapWithInset(approve, 5), BorderLayout.CENTER);

			p.setOpaque(false);

			JPanel panel = JFactory.newJPanel();
			panel.setOpaque(false);
			panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

			p.add(panel, BorderLayout.SOUTH);

			container.add(BorderLayout.SOUTH, p);

			// The Mac places Cancel before Continue. The same test also hides the Acrobat hint
			// and button below.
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
			boolean mac = (Porting.getPorting().getPlatform() == Porting.kMac);

			JPanel panel1 = JFactory.newJPanel();
			panel1.setOpaque(false);
			panel1.setLayout(new GridLayout2(0, 2, 5, 5));
			top_panel.add(SwingTools.wrapWithTripleBorder(panel1, 10));

			JTextArea jTextArea3 = JFactory.newStaticJTextArea();
			jTextArea3.setColumns(35);
			jTextArea3.setText("To review your job before it is sent to print, click View."
					+ (mac ? "" : "\n(You will need Adobe Acrobat Reader to view the file.)"));
			panel1.add(jTextArea3);

			JPanel viewPanel = JFactory.newJPanel();
			viewPanel.setLayout(new GridLayout2(0, 1, 5, 5));

			// A non-null names array needs at least as many entries as there are files, since both
			// share the index.
			for (int i = 0; i < fileName.length; i++) {

				JButton ViewButton = JFactory
						.newJButton((names != null) ? names[i] : "View");

				viewPanel.add(SwingTools.wrapAtNaturalSize(ViewButton));

				// Each iteration gets its own final copy, so each button opens its own file.
				final File f1 = fileName[i];

				ViewButton.addMouseListener(new MouseAdapter() {

					final File file = f1;

					public void mouseReleased(MouseEvent e) {
						ViewButtonMouseReleased(file);
					}
				});

			}

			panel1.add(SwingTools.wrapAtNaturalSize(viewPanel));

			if (!mac) {

				JButton GetAcrobatButton = JFactory.newJButton("Get Acrobat");

				JTextArea jTextArea1 = JFactory.newStaticJTextArea();
				jTextArea1.setColumns(35);
				jTextArea1
						.setText("To get Acrobat Reader, click on the Get Acrobat button");
				panel1.add(jTextArea1);

				panel1.add(SwingTools.wrapAtNaturalSize(GetAcrobatButton));
				GetAcrobatButton
						.addMouseListener(new MouseAdapter() {
							public void mouseReleased(MouseEvent e) {
								GetAcrobatButtonMouseReleased(e);
							}
						});
			}

			final Component dialog = this;

			OkButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Without the tick, a warning is shown and the dialog stays open with its
					// status unchanged.
					if (!approved.isSelected()) {

						JOptionPane
								.showMessageDialog(
										dialog,
										"You must approve the order terms before sending files to print");

					} else {
						OkButtonActionPerformed(e);
					}
				}
			});

			CancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CancelButtonActionPerformed(e);
				}
			});

			pack();
			pack(); // the wrapped texts know their width only after the first layout
			validate();
			SwingTools.centerOnScreen(this, 10);
			setTitle("Upload Dialog");
			setResizable(false);
			// Modality is set after building, so setVisible(true) in upload_job blocks until a
			// button hides the dialog.
			setModal(true);
		}

		public int getStatus() {
			return fStatus;
		}

		public void ViewButtonMouseReleased(File file) {
			Porting.getPorting().OpenInDefaultApplication(file);
		}

		public void GetAcrobatButtonMouseReleased(MouseEvent e) {
			Porting.getPorting().openURL("http://www.adobe.com");
		}

		public void OkButtonActionPerformed(ActionEvent e) {
			// The status is set before hiding because hiding releases the waiting setVisible(true)
			// caller, which then reads getStatus.
			fStatus = kDoOK;
			setVisible(false);
			dispose();
			Debug.brief_pause();
		}

		public void CancelButtonActionPerformed(ActionEvent e) {
			fStatus = kDoCancel;
			setVisible(false);
			dispose();
			Debug.brief_pause();
		}
	}
}
