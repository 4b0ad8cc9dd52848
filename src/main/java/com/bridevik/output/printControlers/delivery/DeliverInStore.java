package com.bridevik.output.printControlers.delivery;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.output.printControlers.LocalNetworkPrinting;
import com.bridevik.output.printControlers.showLocalInvoice;
import com.bridevik.output.printControlers.progress.PrintProgressDialog;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Delivers an order inside the store: the order files are copied into a new job folder of the
 * store's job drop folder (the folder the in-store print system watches), decrypted and under
 * their mapped names, as LocalNetworkPrinting drops its jobs; then the order form is shown.
 */
public class DeliverInStore extends Deliver implements JobDeliver {

	public DeliverInStore(String projectName) {
		super(projectName);
	}

	public String deliverOrder(JFrame frame, Component parent, String preferedJobID, Vector filelist, File infoFile, NameMapper nameMapper, Map metaData,
			int appID, int appVersion, Number productID, Number jobTypeID, String jobPrefix) throws Exception {
		this.frame = frame;
		this.parent = parent;
		setNameMapper(nameMapper);
		File jobDrop = InStoreManager.getJobDropFolder();
		if (jobDrop == null || (!jobDrop.exists() && !jobDrop.mkdirs()))
			throw new Exception(Messages.getString("DeliverInStore.NoDropFolder"));
		int quantity = 1;
		// A book or album carries no price of its own (0): the store prices the copies, asked by LocalNetworkPrinting.selectQuantity.
		if (metaData.get("Price") instanceof Number) {
			int pages = ((Number) metaData.get("PagesInJob")).intValue();
			if ((quantity = LocalNetworkPrinting.selectQuantity(parent, "" + metaData.get("ProductName"), productID.intValue(), pages)) <= 0)
				return null;
			metaData.put("Price", InStoreManager.getPrice(productID.intValue(), pages, quantity));
			// the job's order data carries the copies and their price, as LocalNetworkPrinting.addToXml writes a book's
			MySettings info = MySettings.factoryMethod();
			info.load(infoFile);
			info.put("Quantity", quantity);
			info.put("Price", metaData.get("Price"));
			info.save(infoFile);
		}
		File job = getJobFolder(jobDrop, (preferedJobID != null) ? preferedJobID : jobPrefix);
		for (int i = 0; i < filelist.size(); i++) {
			File f = (File) filelist.get(i);
			String mapped = this.nameMapper.getMappedName(f);
			if (f.isDirectory())
				copyFolder(f, new File(job, f.getName()));
			else
				copyFile(f, job, mapped.equalsIgnoreCase(f.getName()) ? null : mapped);
		}
		new File(job, "Qty_" + quantity).createNewFile();
		metaData.put("JobID", job.getName());
		showInvoice(job.getName(), metaData, quantity);
		String msg = Messages.getWrappedString("DeliverInStore.OrderPlaced", job.getName());
		if (PrintProgressDialog.getProgressDialog() == null)
			SwingTools.showMessageDialog(parent, msg, Messages.getString("UploadPrinting.successful"), SwingTools.INFORMATION_MESSAGE);
		else {
			PrintProgressDialog.getProgressDialog().nextStep(msg, 0, new String[] { Messages.getString("Continue") }, false);
			PrintProgressDialog.endProgressDilaog();
		}
		return job.getName();
	}

	/** The store's order form for the cashier, as LocalNetworkPrinting shows it. */
	private void showInvoice(String jobID, Map metaData, int quantity) {
		String[] titels = { Messages.getString("LocalNetworkPrinting.DateColon"), Messages.getString("LocalNetworkPrinting.OrderNumberColon"),
				Messages.getString("LocalNetworkPrinting.TypeColon"), Messages.getString("LocalNetworkPrinting.PagesColon"),
				Messages.getString("LocalNetworkPrinting.QuantityColon"), Messages.getString("DeliverInStore.PriceColon") };
		String[] values = { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date()), jobID,
				"" + metaData.get("ProductName"), " " + metaData.get("PagesInJob"), " " + quantity, "" + metaData.get("Price") };
		showLocalInvoice.doShowInvoice(parent, titels, values);
	}

	/** A new folder named prefix-month-day-year-random, as the in-store jobs are named. */
	private File getJobFolder(File jobDrop, String prefix) {
		Date date = new Date();
		File job;
		do {
			job = new File(jobDrop, prefix + "-" + (date.getMonth() + 1) + "-" + date.getDate() + "-" + (1900 + date.getYear()) + "-" + new Random().nextInt(9999));
		} while (job.exists());
		job.mkdirs();
		return job;
	}

	private void copyFolder(File src, File dst) throws Exception {
		dst.mkdirs();
		File[] files = src.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory())
				copyFolder(f, new File(dst, f.getName()));
			else
				copyFile(f, dst, null);
		}
	}

	/** Copies a file decrypted; without a mapped name it keeps the stream's name (an encrypted file drops its trailing "x"). */
	private void copyFile(File src, File folder, String mappedName) throws Exception {
		Stream stream = getStream(src);
		InputStream in = stream.getStream();
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, (mappedName != null) ? mappedName : stream.getName()));
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} finally {
			if (out != null)
				out.close();
			stream.closeStream();
		}
	}

	@Override
	protected void displayPrintPacgaeMessage(File file) {
	}
}
