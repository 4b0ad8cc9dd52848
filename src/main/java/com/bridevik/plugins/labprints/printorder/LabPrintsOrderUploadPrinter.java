/*
 * Builds a lab prints order and hands it to a delivery service on a background thread. process()
 * shows either the unified PrintProgressDialog or a Swing ProgressMonitor, chosen by
 * PrintController.kUnifiedProgress. A SwingWorker then prepares each item through
 * LabPrintsOrderSpooler, finishes the order folder, may show an HTML preview, asks for approval
 * and passes the folder's files plus getMetaData() to a JobDeliver. Worker progress reaches
 * whichever progress UI exists through a property change listener. Each step re-checks
 * PrintProgressDialog.getProgressDialog() for null to decide whether progressMonitor is the UI in
 * use.
 */
package com.bridevik.plugins.labprints.printorder;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.browser.ShoppingCartPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.PrintController;
import com.bridevik.output.printControlers.delivery.Deliver;
import com.bridevik.output.printControlers.delivery.DeliverOnline;
import com.bridevik.output.printControlers.delivery.JobDeliver;
import com.bridevik.output.printControlers.progress.PrintProgressDialog;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.utils.BridevikConstants;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import org.jdesktop.swingworker.SwingWorker;

public class LabPrintsOrderUploadPrinter {
	PrintsOrder printsOrder;
	boolean useOriginalImages;
	boolean processFinalImages;
	boolean waiting = false;
	ShoppingCartPanel shoppingCartPanel = null;

	public LabPrintsOrderUploadPrinter(PrintsOrder printsOrder) {
		this.printsOrder = printsOrder;
		// Both flags are read once here, so a settings change after construction does not affect
		// this printer.
		useOriginalImages = PrintsUtils.useOriginalImages();
		processFinalImages = PrintsUtils.processFinalImages();
	}

	public Map getMetaData() {
		Map metadata = new Hashtable();

		metadata.put("AppID", Integer.valueOf(10));
		metadata.put("AppVersion", new Integer(ApplicationEnvironment
				.getIntVersion()));
		metadata.put("PagesInJob", new Integer(printsOrder
				.getNumberOfprintsInorder()));
		metadata.put("CouponID", PrivateLabelManager.getPartnerID());
		metadata.put("product_id", new Integer(30));
		// The price is converted from cents with float division and formatted with at least one
		// integer digit and two decimals, e.g. 1234 cents gives "12.34" and 5 cents gives "0.05".
		String price = new DecimalFormat("#######0.00")
				.format(printsOrder.getPriceInCents() / 100.0f);
		metadata.put("Price", price);
		metadata.put("ProductName", "Lab Prints");
		metadata.put("software_id", new Integer(10));
		metadata.put("PageType", new Integer(
				BridevikConstants.kProduct_Lab_Prints.getProductID()));
		Rectangle2D.Float maxSize = printsOrder.getMaxSizeInOrder();
		// Adding 0.75 before the int cast truncates, so fractions of 0.25 or more round up: width
		// 5.3 gives 6, width 4.2 gives 4; MaxSize then reads like "6x4".
		metadata.put("MaxWidth", new Integer(
				(int) (maxSize.getWidth() + 0.75D)));
		metadata.put("MaxHeight", new Integer((int) (maxSize.getHeight() + 0.75D)));
		metadata.put("MaxSize", "" + (int) (maxSize.getWidth() + 0.75D) + "x"
				+ (int) (maxSize.getHeight() + 0.75D));
		metadata.put("sqi", new Integer(printsOrder.getOrderSQI()));
		Number chanalID = PrivateLabelManager.getJobChannelID();
		// Hashtable throws on a null value, so the channel entry is added only when one exists.
		if (chanalID != null) {
			metadata.put("job_channel_id", PrivateLabelManager
					.getJobChannelID());
		}

		return metadata;
	}

	/**
	 * Created only when the unified progress dialog is off; otherwise it stays null and is used
	 * only after getProgressDialog() returns null.
	 */
	ProgressMonitor progressMonitor = null;
	
	/**
	 * Returns as soon as the worker is started; preparation, approval and delivery all run on the
	 * worker thread.
	 */
	public void process() {
		if (PrintController.kUnifiedProgress) {
			PrintProgressDialog progress = PrintProgressDialog
					.startProgressDilaog(ApplicationHost.getInstance()
							.getFirstWindow());
			progress.startProgress("", Messages.getString("ORDER.PROCESSING"),
					0, 100);
		} else {
			progressMonitor = new ProgressMonitor(ApplicationHost.getInstance()
					.getFirstWindow(), Messages.getString("ORDER.PROCESSING"),
					"", 0, 100);
			SwingTools.showProgressMonitorNow(progressMonitor);
		}

		final SwingWorker worker = new SwingWorker() {
			protected Object doInBackground() {
				Boolean result = Boolean.TRUE;
				try {
					MemoryManager.cleanSomeMemory();

					Vector<PrintOrderItem> items = printsOrder.getOrderItems();

					LabPrintsOrderSpooler spooler = new LabPrintsOrderSpooler(
							useOriginalImages, processFinalImages,
							printsOrder);

					Debug.debug("LabPrints - prepareing Items");
					boolean isCanceld = false;
					for (int i = 0; (i < items.size()) && (!isCanceld); i++) {
						spooler.prepareItem(i + 1, items.get(i));
						 // Progress is computed before counting the current item, so with 4 items
						 // it reports 0, 25, 50 and 75, and 100 is set only after the loop.
						 setProgress((int) ((i/(float)items.size())*100));
						isCanceld = PrintProgressDialog.getProgressDialog() != null ? PrintProgressDialog
								.getProgressDialog().isCanceled()
								: progressMonitor.isCanceled();
					}

					// A cancelled order is never finished or delivered; done() still closes
					// whichever progress UI remains.
					if (isCanceld) {
						PrintProgressDialog.endProgressDilaog();
						return Boolean.TRUE;
					}
					setProgress(100);
					Debug.debug("LabPrints - Finish Order");
					File orderFolder = spooler.finishOrder();
					// The monitor is closed here so that it does not stay up during the preview
					// and the approval dialog.
					if (PrintProgressDialog.getProgressDialog() == null) {
						progressMonitor.close();
					}

					// The preview appears only outside the in-store system and only if finishOrder
					// wrote preview.html; polling once a second blocks the worker thread, not the
					// event thread.
					if ((!PrivateLabelManager.inStoreSystem())
							&& (new File(orderFolder, "preview.html").exists())) {
						String url = "file://"
								+ new File(orderFolder, "preview.html")
										.getPath();

						// wait until the user closes the preview window
						JFrame frame = ShoppingCartPanel.openURL(url);
						while (frame.isVisible()) {
							Debug.brief_pause(1000L);
						}

					}

					boolean isCanceled = false;
					if (PrintProgressDialog.getProgressDialog() == null) {
						// Any answer other than OK (Cancel or closing the dialog) ends the job.
						isCanceled = JOptionPane.OK_OPTION != SwingTools
								.showConfirmDialog(
										ApplicationHost.getInstance()
												.getFirstWindow(),
										Messages
												.getWrappedString(
														"UploadPrinting.ApprovalText",
														60),
										Messages.getString(
												"JImageListPanel.CONFIRM_OPERATION"),
										JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.INFORMATION_MESSAGE);
					} else {
						String[] options = { Messages.getString("OK"),
								Messages.getString("Cancel") };
						// nextStep returns the index of the chosen option, and index 1 is Cancel
						// in the options array.
						isCanceled = 1 == PrintProgressDialog
								.getProgressDialog()
								.nextStep(
										Messages
												.getWrappedString(
														"UploadPrinting.ApprovalText",
														80), 0, options, true);
					}
					if (isCanceled) {
						 PrintProgressDialog.endProgressDilaog();
						SwingTools
								.showMessageDialog(
										ApplicationHost.getInstance()
												.getFirstWindow(),
										Messages
												.getString("UploadPrinting.UploadCancelled"));
						return Boolean.TRUE;
					}

					// Every entry of the order folder is delivered, so whatever finishOrder wrote
					// there goes out with the job.
					Vector fileList = new Vector();
					File[] files = orderFolder.listFiles();
					for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
						fileList.add(files[fileIndex]);
					}
					Debug.debug("LabPrints - Select deliver");
					JobDeliver deliver = Deliver.getDeliverer(
								ApplicationHost.getInstance().getFirstWindow(),
								"Lab Prints");
					deliver.setProductFamily(6);

					String preferedJobID = null;
					// A preferred job ID is fetched only for online delivery; other deliverers get
					// null both in the summary and in deliverOrder.
					if (deliver instanceof DeliverOnline) {
						preferedJobID = DeliverOnline.getJobID(null,
								BridevikConstants.kJOBTYPE_LAB_PRINTS.id,
								new Integer(30),
								"LabPrints");
					}
					spooler.updateSummary(preferedJobID);
					Map metaData = getMetaData();
					deliver
							.deliverOrder(ApplicationHost.getInstance()
									.getFirstWindow(), ApplicationHost
									.getInstance().getFirstWindow(),
									preferedJobID, fileList, new File(
											orderFolder, "PDF.xml"), null,
									metaData,
									10,
									ApplicationEnvironment.getIntVersion(),
									new Integer(
											BridevikConstants.kProduct_Lab_Proofs
													.getProductID()),
									BridevikConstants.kJOBTYPE_LAB_PRINTS.id,
									"LabPrints");
					// Successful delivery and the error path both yield FALSE; only the cancel
					// paths return TRUE.
					result = Boolean.FALSE;
				} catch (Exception e) {
					Debug.debug(e);
					// A null exception message is shown as "unknown".
					String msg = "Error in uploading ("
							+ (e.getMessage() == null ? "unknown" : e
									.getMessage()) + ")";
					SwingTools.showMessageDialog(ApplicationHost.getInstance()
							.getFirstWindow(), msg);
					result = Boolean.FALSE;
					Debug.debug(e);
				}
				return result;
			}

			// Runs on the event thread after doInBackground ends by any path, so both progress UIs
			// are closed even after a cancel already ended the dialog.
			public void done() {
				if (progressMonitor != null)
					progressMonitor.close();
				PrintProgressDialog.endProgressDilaog();
			}
		};
		worker.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// SwingWorker fires its property changes on the event thread, so the progress UI
				// is updated there.
				if ("progress".equals(evt.getPropertyName())) {
					if (PrintProgressDialog.getProgressDialog() != null) {
						PrintProgressDialog.getProgressDialog().setProgress(
								(Integer) evt.getNewValue(), null);
					} else {
						progressMonitor.setProgress((Integer) evt.getNewValue());
					}
				}
			}
		});
		worker.execute();
	}
}
