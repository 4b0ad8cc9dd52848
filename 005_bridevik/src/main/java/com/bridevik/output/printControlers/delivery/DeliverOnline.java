/*
 * Handles online delivery over FTP. deliverOrder stores its arguments in fields and fixes a job
 * ID, then upload_attempt sends every file into a remote directory named after that ID. On success
 * it records the ID in the shared metadata map, registers usage and opens the shopping cart
 * through LaunchTransaction. It then schedules a delayed closing dialog. On failure the user can
 * retry, which calls upload_attempt again with the same job ID. If web upload on failure is
 * configured, the user can instead build a print package and go through the web upload page.
 */
package com.bridevik.output.printControlers.delivery;

import com.dordefen.shared.ftp.FTPAdapter;
import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/** handles the job delivery, be it through FTP or putting the files
 *  into a .zip file
 */


public class DeliverOnline extends Deliver implements JobDeliver {

	private static final int kPort = 21;

	/**
	 * Set once per deliverOrder and reused unchanged by every retry and by HTTPBased, so all
	 * attempts target the same remote directory and cart entry.
	 */
	protected String job_id;
	protected File tempPdf;
	/**
	 * Holds the caller's own map, so the JobID and product_id entries put here are visible to the
	 * caller.
	 */
	protected Map metaData;
	protected int appID;
	protected int appVersion;
	protected Number productID;

	public void deliverOrder(JFrame frame, Component parent,
			String preferedJobID, Vector filelist,
			File infoFile, NameMapper nameMapper, Map metaData, int appID, int appVersion, Number productID, Number jobTypeID, String jobPrefix) throws Exception {

		this.frame = frame;
		this.parent = parent;
		this.nameMapper = nameMapper;
		this.metaData = metaData;
		this.appID = appID;
		this.appVersion = appVersion;
		this.productID  = productID;

		job_id = getJobID(preferedJobID,jobTypeID,productID,jobPrefix);

		// Attempt numbering starts at 1 and goes up by one on each retry the user picks.
		upload_attempt(1,filelist);
	}

	/**
	 * This method uploads the files to the FTP server
	 *
	 * @param attempt number of this upload attempt
	 * @param filelist files to upload
	 */
	private void upload_attempt(int attempt,Vector filelist) throws Exception {

		String result = null;
		long totalSize = 0;
		// The sum of all file lengths is the progress maximum; each upload reports against a
		// running byte offset.
		for (int i=0;i<filelist.size();i++) totalSize += ((File)filelist.get(i)).length();

		FTPAdapter adapter = FTPAdapter.factoryMethod();
		SafeProgressMonitor progressMonitor = new SafeProgressMonitor(
				parent, Messages.getString("UploadPrinting.InProgress"), "", 0, (int)totalSize);
		progressMonitor.setMillisToDecideToPopup(0);

		boolean failed = false;

		try {

			if (attempt > 1) {
				job_id = job_id;
			}

			String host = "";
			// When job IDs come from the server, the server also names the host for this job; a
			// null answer falls back to the configured FTP host.
			if(com.bridevik.framework.utils.PrivateLabelManager.getJobIDOnline()) {
				host = new HTTPUtils().resolveJobToHost(job_id);
			} else {
				host = com.bridevik.framework.utils.PrivateLabelManager.getFTPHost();
			}

			if(host == null) host = com.bridevik.framework.utils.PrivateLabelManager.getFTPHost();

			adapter.connect(host, kPort);

			adapter.login(com.bridevik.framework.utils.PrivateLabelManager.getFTPUser(), com.bridevik.framework.utils.PrivateLabelManager.getFTPPassowrd());

			adapter.setTransferType(0);

			adapter.changeDirectory(com.bridevik.framework.utils.PrivateLabelManager.getFTPJobDir());

			// The directory is created and entered before any upload, so every file of the job
			// lands inside its own job_id folder.
			adapter.makeDirectory(job_id);

			adapter.changeDirectory(job_id);

			// upload the files

			long stattime = System.currentTimeMillis();

			long progress = 0;

			boolean canceled = false;

			// Stops after the first file whose upload returns false. The offset passed is the
			// bytes already sent: for files of 100 and 250 bytes, the second starts at 100 of 350.
			for (int i=0;i<filelist.size()&&(!canceled);i++) {
				File file = (File)filelist.get(i);
				Debug.debug("file[" + i + "]",file);

				String remote_name = file.getName();

				// Files are stored remotely under the mapped name; unlike SaveZipFile, nothing is
				// renamed locally.
				remote_name = nameMapper.getMappedName(file);

				canceled = !adapter.uploadFile(file, remote_name, progressMonitor, progress);

				progress += file.length();
			}

			// A cancel sends no completion notice and leaves failed false, so the method returns
			// without any retry dialog.
			if (canceled) {
				JOptionPane.showMessageDialog(parent,
						Messages.getString("UploadPrinting.UploadCancelled"));
			} else {

				String CompleteMsg = "msg";
				String defdata = "defdata";

				// The start time taken before the upload loop goes out with the completion notice.
				adapter.SendUploadComplete(CompleteMsg,stattime,defdata);

				result = job_id;
				metaData.put("JobID", result);

				new HTTPUtils().registerUsage(BridevikUtils.getUniqueUserID(), new Integer(appID), new Integer(appVersion), com.bridevik.framework.utils.PrivateLabelManager.getJobChannelID(), com.bridevik.framework.utils.PrivateLabelManager.getPartnerName(), "cartOpened", productID+"", new StringPointer());

				boolean infoOnlyUpload = com.bridevik.framework.utils.PrivateLabelManager.getInfoOnlyUpload();

				// close before next dialog
				if(progressMonitor != null) progressMonitor.close();

				Object arguments[] = {job_id};

				String msg = Messages.getString("UploadPrinting.OrderCreated", arguments) + newline + newline;

				if(!infoOnlyUpload) {
					msg = msg  +
					Messages.getWrappedString("UploadPrinting.OrderUploaded1") + newline + newline +
					Messages.getString("UploadPrinting.OrderUploaded2");
				}

				JOptionPane.showMessageDialog(parent,msg,Messages.getString("UploadPrinting.successful"), JOptionPane.INFORMATION_MESSAGE);

				// open the shopping cart unless only the info was uploaded
				if (!infoOnlyUpload) {
					// Blocks for up to 75 seconds while LaunchTransaction polls for the cart; the
					// final dialog is scheduled only after it returns.
					String url = LaunchTransaction(result);
					// show the final message once the cart is up
					FinalMessage(parent, result, url);
				};

			}

		} catch(Exception e) {
			// The catch wraps everything after the progress monitor is created. An exception after
			// a good upload, for example from registerUsage or the cart launch, therefore also
			// leads to the error dialog.
			Debug.debug(e);
			failed = true;
		} finally {
			// close the progress monitor
			if(progressMonitor != null) progressMonitor.close();
			// Disconnect errors are only logged, so they never change the failed flag.
			try {
				if (adapter != null)
					adapter.disconnect();
			} catch (Exception e) {
				Debug.debug(e);
			};
		}

		if (!failed) return;

		// Without the web fallback, only Try Again (index 0) and Cancel are offered.
		if (!com.bridevik.framework.utils.PrivateLabelManager.getUseWebUploadOnFail()) {
			Object arguments[] = {com.bridevik.framework.utils.PrivateLabelManager.getSupportEmail()};

			String msg = Messages.getString("UploadPrinting.UploadError")
			+ newline + newline +
			Messages.getString("UploadPrinting.UploadErrorAssistance",arguments)
			+ newline + newline;

			String options[] = {Messages.getString("TryAgain"), Messages.getString("Cancel")};
			int option = JOptionPane
			.showOptionDialog(parent, msg,
					Messages.getString("UploadPrinting.CommError"),
					JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
					null, options, options[0]);

			if (option == 0) {
				// A retry nests a full new call with a fresh connection and progress monitor, but
				// keeps the same job_id.
				upload_attempt(attempt+1, filelist);
			}

		} else {
			String msg = Messages.getString("UploadPrinting.UploadError")
			+ newline + newline +
			Messages.getString("LikeToTryAgain")
			+ newline + newline +
			Messages.getWrappedString("UploadPrinting.UploadErrorTryAgain")
			+ newline +
			Messages.getWrappedString("UploadPrinting.SelectTryAgain")
			+ newline +
			Messages.getWrappedString("UploadPrinting.SelectTryAlternative");


			// Index 0 retries, index 1 switches to a saved print package plus web upload, and
			// Cancel or closing does nothing.
			String options[] = {Messages.getString("TryAgain"), Messages.getString("UploadPrinting.TryAlternative"), Messages.getString("Cancel")};
			int option = JOptionPane
			.showOptionDialog(parent, msg,
					Messages.getString("UploadPrinting.CommError"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
					null, options, options[0]);

			if (option == 0) {
				upload_attempt(attempt+1, filelist);
			} else if (option == 1) {

				msg = Messages.getWrappedString("UploadPrinting.PrintPackageInstructions1") + newline + newline +
				Messages.getWrappedString("UploadPrinting.PrintPackageInstructions2") + newline + newline;

				JOptionPane.showMessageDialog(parent,msg);
				// A null result means the user cancelled the save dialog, and then the web upload
				// page is not opened.
				File f = CreateBrideVikPrintPackage(filelist);
				if (f != null) HTTPBased(f);
			}
		}

	}


	/** This method opens the configured shopping cart and verifies it
	 *
	 * @param JobID the JobID to reference when opening the shopping cart
	 * @return the url that was opened, or "" if the metadata could not be sent
	 */
	private String LaunchTransaction(String JobID) {
		return LaunchTransaction(JobID, com.bridevik.framework.utils.PrivateLabelManager.getShoppingCartURL());
	}

	/** This method opens a shopping cart and verifies it
	 *
	 * @param JobID the JobID to reference when opening the shopping cart
	 * @param shopping_cart_url Url of the shopping cart to use
	 * @return the url that was opened, or "" if the metadata could not be sent
	 */
	private String LaunchTransaction(String JobID, String shopping_cart_url) {
		// With a metadata cart, the metadata must reach the server first; on failure the user gets
		// support details and the browser is never opened.
		if (com.bridevik.framework.utils.PrivateLabelManager.UseMetaDataCart()) {
			// send the job metadata
			Map metadata = metaData;

			metadata.put("JobID", JobID);
			metadata.put("product_id", productID);
			Debug.dump("metadata",metadata);

			if(! new HTTPUtils().sendJobMetadata(metadata)) {

				Object[] arguments = {com.bridevik.framework.utils.PrivateLabelManager.getPartnerName(),com.bridevik.framework.utils.PrivateLabelManager.getSupportEmail(),JobID};

				JOptionPane.showMessageDialog(parent, Messages.getString("UploadPrinting.CouldntContact",arguments) + newline +
						Messages.getString("UploadPrinting.ConnectAndHelpInstructions1",arguments) + newline +
						Messages.getString("UploadPrinting.ConnectAndHelpInstructions2",arguments) + newline +
						Messages.getString("UploadPrinting.ConnectAndHelpInstructions3",arguments),
						Messages.getString("UploadPrinting.NetworkError"),JOptionPane.ERROR_MESSAGE);
				return "";
			}
		}

		// Must be an Integer when present; when absent, pgx is sent as 0.
		Object pages = metaData.get("PagesInJob");

		// make sure the url has a query string before appending parameters
		if (shopping_cart_url.indexOf('?') < 0) {
			shopping_cart_url += "?ig1=ig";

		}

		shopping_cart_url +=
			"&job_id=" + JobID +
			"&path=" + JobID +
			"&fname=" + "PDF" +
			"&no_xml=" + "true" +
			"&job_channel_id=" + com.bridevik.framework.utils.PrivateLabelManager.getJobChannelID() +
			"&pid=" + productID +
			"&pgx=" + (pages == null ? 0 : ((Integer)pages).intValue());

		Porting.getPorting().openURL(shopping_cart_url);

		// Polls at most 15 times, 5 seconds apart (75 seconds). With a partner cart it returns
		// after the first wait without asking the server. If the cart never shows up, the user is
		// warned but the URL is still returned.
		for(int count = 0; count < 15 ; count++) {
			try {
				Thread.sleep(5000);
			} catch(Throwable e) {
				Debug.debug(e);
			}
			if(com.bridevik.framework.utils.PrivateLabelManager.partnerShoppingCart() || new HTTPUtils().hasShoppingCartOpened(JobID))  return shopping_cart_url;
		}
		JOptionPane.showMessageDialog(parent, Messages.getString("UploadPrinting.CantOpenBrowserToPay"), Messages.getString("UploadPrinting.NetworkError"), JOptionPane.ERROR_MESSAGE);
		return shopping_cart_url;
	}

	/** just plain to call static version */

	public void FinalMessage(final Component parent, final String id, final String url) {
		// Only delegates, so the same delayed dialog can also be started without an instance.
		sFinalMessage(parent,id,url);
	}

	/** This method puts up the final confirmation dialog after a delay
	 *
	 * @param parent parent component of the dialog
	 * @param id the job id
	 * @param url url that can be copied to the clipboard
	 */
	public static void sFinalMessage(final Component parent, final String id, final String url) {
		// what to put up for a message
		int delay = 60000; //milliseconds
		final String sid = id;
		final Component dialogParent = parent;

		ActionListener taskPerformer = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				String supportPhone = com.bridevik.framework.utils.PrivateLabelManager.getSupportPhoneNumber();
				Object arguments[] = {com.bridevik.framework.utils.PrivateLabelManager.getSupportEmail(),supportPhone,sid};

				String msg =
					Messages.getString("UploadPrinting.AskIfHaveProblem1") + newline + newline +
					Messages.getString("UploadPrinting.AskIfHaveProblem6") + newline +
					Messages.getString("UploadPrinting.AskIfHaveProblem7") + newline +
					Messages.getString("UploadPrinting.AskIfHaveProblem8") + newline + newline +
					Messages.getString("UploadPrinting.AskIfHaveProblem2",arguments) + " ";

				// The phone sentence is added only when a non-empty support number is configured.
				if(supportPhone != null && supportPhone.length() > 0) msg = msg + Messages.getString("UploadPrinting.AskIfHaveProblem3",arguments);



				msg = msg +
				newline + newline +
				Messages.getString("UploadPrinting.AskIfHaveProblem4") + newline + newline +
				Messages.getString("UploadPrinting.AskIfHaveProblem5",arguments) + newline + newline;

				String options[] = {Messages.getString("UploadPrinting.Okay"), Messages.getString("UploadPrinting.CopyURL")};

				int opt = JOptionPane.showOptionDialog(dialogParent, msg, Messages.getString("UploadPrinting.spaceCompleted"),
						JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
						null, options, options[0]);

				// Index 1 is Copy URL; it puts the cart URL on the system clipboard, and a null
				// URL copies nothing.
				if(opt == 1 && url != null) {

					StringSelection sel = new StringSelection(url);
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, null);

				}


			}
		};

		// The Timer fires once, 60000 ms (one minute) after start, on the Swing event thread; the
		// calling method returns at once.
		Timer timer = new Timer(delay, taskPerformer);
		timer.setRepeats(false);
		timer.start();
	}

	public void HTTPBased(File file) {

		String url = com.bridevik.framework.utils.PrivateLabelManager.getWebUploadURL();

		// Reuses the upload's job_id, so the web upload page gets the same metadata step,
		// parameters and open-check polling as the normal cart.
		LaunchTransaction(job_id, url);
	}


	public static String getJobID(String preferedJobID, Number jobTypeID, Number productID, String jobPrefix) {

		String job_id;

		// A preferred ID is returned untouched, including spaces; only generated IDs have spaces
		// removed.
		if (preferedJobID != null) {
			// use the ID passed in
			job_id = preferedJobID;
		} else {
			// LetApp generate a jobID
			if(com.bridevik.framework.utils.PrivateLabelManager.getJobIDOnline()) {
				job_id = new HTTPUtils().getJobID(jobTypeID, productID, new StringPointer());
			} else {
				Date now = new Date();
				// millis since a base date followed by a random number
				job_id = jobPrefix + (now.getTime() - 1072224000000L) + (new Random().nextInt(9999));
			}

			job_id = job_id.replaceAll(" ","");
		}
		return job_id;
	}


	@Override
	protected void displayPrintPacgaeMessage(File file) {
		Object arguments[] = {file.getParentFile().getPath(), file.getName(), com.bridevik.framework.utils.PrivateLabelManager.getPartnerName()};

		// Unlike the offline version, this message adds the web browser and upload instructions
		// and always uses a single plain dialog.
		String msg = Messages.getString("UploadPrinting.PrintPackageCreated") + newline + newline +
		Messages.getString("UploadPrinting.FolderColon", arguments) + newline +
		Messages.getString("UploadPrinting.FileNameColon", arguments) + newline +
		newline +
		Messages.getWrappedString("UploadPrinting.WebBrowserOpen", arguments) + newline + newline +
		Messages.getWrappedString("UploadPrinting.WebMoreInstructions1") + newline + newline +
		Messages.getWrappedString("UploadPrinting.WebMoreInstructions2") + newline + newline;
		JOptionPane.showMessageDialog(parent,msg);
	}

}
