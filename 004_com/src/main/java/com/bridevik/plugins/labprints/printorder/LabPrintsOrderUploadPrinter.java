/*
 * Turns a PrintsOrder into a lab-prints upload job, with the slow work done on a background
 * SwingWorker. The constructor reads two image flags from the lab settings' "LabInfo" map.
 * process() spools each order item and finishes the order folder. Outside the in-store system it
 * shows the folder's HTML preview if one exists. It then asks the user to approve, and passes
 * every file in the folder, together with getMetaData(), to the chosen deliverer. The worker's
 * progress reaches the ProgressMonitor through a "progress" property listener.
 */
package com.bridevik.plugins.labprints.printorder;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.browser.ShoppingCartPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.delivery.Deliver;
import com.bridevik.output.printControlers.delivery.DeliverOnline;
import com.bridevik.output.printControlers.delivery.JobDeliver;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.utils.BridevikConstants;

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

public class LabPrintsOrderUploadPrinter 
{
	PrintsOrder printsOrder;
	boolean useOriginalImages;
	boolean processFinalImages;
	boolean waiting = false;
	
	ShoppingCartPanel shoppingCartPanel = null;

	public LabPrintsOrderUploadPrinter(PrintsOrder p)
	{
		printsOrder = p;
		MySettings labInfo = PrintsUtils.getLabInfo();
		
		// A missing key reads as false. A present value must be a Boolean, or the cast throws.
		Object obj = ((Map)labInfo.get("LabInfo")).get("UseoriginalImages");
		useOriginalImages = (obj == null)?false:((Boolean)obj).booleanValue();
		obj = ((Map)labInfo.get("LabInfo")).get("ProcessFinalImages");
		processFinalImages = (obj == null)?false:((Boolean)obj).booleanValue();
	}
	public Map getMetaData()
	{
		Map metadata = new Hashtable();
		metadata.put("AppID",new Integer(10));
		metadata.put("AppVersion", new Integer(ApplicationEnvironment.getIntVersion()));
		metadata.put("PagesInJob",new Integer(printsOrder.getNumberOfprintsInorder()));
		metadata.put("CouponID",PrivateLabelManager.getPartnerID());
		metadata.put("product_id",new Integer(30));
		// Cents are divided by 100 and shown with two decimals, so 1999 gives "19.99" and 5 gives
		// "0.05".
		String price = new DecimalFormat( "#######0.00").format(printsOrder.getPriceInCents()/100.0f);
		metadata.put("Price",price);
		metadata.put("ProductName","Lab Prints");
		metadata.put("software_id",new Integer(10) );
		metadata.put("PageType", new Integer(BridevikConstants.kProduct_Lab_Prints.getProductID()));
		Number chanalID = PrivateLabelManager.getJobChannelID();
		// The channel id is added only when present, because a Hashtable rejects null values with
		// a NullPointerException.
		if( chanalID != null)
			metadata.put("job_channel_id", PrivateLabelManager.getJobChannelID());

		return metadata;
	}
	public void process()
	{
		// The 0-100 range matches the percentages the worker passes to setProgress.
		final ProgressMonitor progressMonitor = new ProgressMonitor(ApplicationHost.getInstance().getFirstWindow(),Messages.getString("ORDER.PROCESSING"),"",0,100);
		SwingTools.showProgressMonitorNow(progressMonitor);
		SwingWorker<Object,Object> worker = new SwingWorker<Object,Object>()
		{
			@Override
			protected Object doInBackground() 
			{
				Boolean result = Boolean.TRUE;
				JobDeliver deliver = null;
				try
				{
					MemoryManager.cleanSomeMemory();
					final Vector<PrintOrderItem> items = printsOrder.getOrderItems();
					
					final LabPrintsOrderSpooler spooler = new LabPrintsOrderSpooler(useOriginalImages,processFinalImages,printsOrder);
					Debug.debug("LabPrints - prepareing Items");
					// The loop stops early once the user cancels. Items go to the spooler numbered
					// from 1. Progress is reported before each item, so 4 items report 0, 25, 50
					// and 75, and 100 is set after the loop.
					for(int i = 0; i < items.size() && !progressMonitor.isCanceled(); i++)
					{
						spooler.prepareItem(i+1, (PrintOrderItem)items.get(i));
						setProgress((int)(((float)i )/ (float)items.size()*100));
					}
					// Cancelling returns without finishing the order folder or uploading anything.
					if(progressMonitor.isCanceled())
						return Boolean.TRUE;
					
					setProgress(100);
					Debug.debug("LabPrints - Finish Order");
					File orderFolder = spooler.finishOrder();
					// No more progress is reported after this point, so the monitor is closed
					// before the preview and the approval dialog.
					progressMonitor.close();
					if(!PrivateLabelManager.inStoreSystem())
					{
						// The worker thread blocks here, polling once a second, until the preview
						// frame is hidden.
						if(new File(orderFolder,"preview.html").exists())
						{
							String url = "file://"+ new File(orderFolder,"preview.html").getPath();
							JFrame frame = ShoppingCartPanel.openURL(url);
							
							// wait until the preview window is closed
							while(frame.isVisible())
								Debug.brief_pause(1000);
						}
					}
					
					// Any answer other than OK (Cancel or closing the dialog) tells the user and
					// ends the job.
					if(JOptionPane.OK_OPTION!=SwingTools.showConfirmDialog(ApplicationHost.getInstance().getFirstWindow(), Messages.getWrappedString("UploadPrinting.ApprovalText",60),Messages.getString("JImageListPanel.CONFIRM_OPERATION"),JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE))
					{
						SwingTools.showMessageDialog(ApplicationHost.getInstance().getFirstWindow(),Messages.getString("UploadPrinting.UploadCancelled"));
						return Boolean.TRUE;
					}
					
					// The list holds every entry in the order folder. If listFiles returns null,
					// the exception is caught below and shown as an upload error.
					Vector fileList = new Vector();
					File[] files = orderFolder.listFiles();
					for(int i=0; i<files.length; i++)
						fileList.add(files[i]);
					
					Debug.debug("LabPrints - Select deliver");
					deliver = Deliver.getDeliverer(ApplicationHost.getInstance().getFirstWindow(),
							"Lab Prints");
					
					deliver.setProductFamily(6);
					String preferedJobID = null;
					// A preferred job id is fetched only for online delivery. Otherwise null goes
					// to updateSummary and deliverOrder.
					if(deliver instanceof DeliverOnline)
					{
						preferedJobID = DeliverOnline.getJobID(null,BridevikConstants.kJOBTYPE_LAB_PRINTS.id,new Integer( 30),"LabPrints");
					}
					// Update Summary
					spooler.updateSummary(preferedJobID);
					Map metaData = getMetaData();
					deliver.deliverOrder(ApplicationHost.getInstance().getFirstWindow(), 
							ApplicationHost.getInstance().getFirstWindow(), 
							preferedJobID,
							fileList,
							new File(orderFolder,"pdf.xml"),
							null,
							metaData, 
							10, 
							ApplicationEnvironment.getIntVersion(),
							new Integer(30),
							BridevikConstants.kJOBTYPE_LAB_PRINTS.id,
							"LabPrints"
							);
					
					// FALSE is returned after a completed delivery and also after an error. TRUE
					// comes only from the two cancel paths.
					result = Boolean.FALSE;
					
				}catch(Exception e){Debug.debug(e);
					// A null exception message is shown as "unknown".
					String msg = "Error in uploading (" + (e.getMessage()!=null?e.getMessage():"unknown") + ")";
					SwingTools.showMessageDialog(ApplicationHost.getInstance().getFirstWindow(), msg);
					
					result = Boolean.FALSE;
					Debug.debug(e);
				}
				
				return result;
			}

			
			// Runs after doInBackground on every path, including the early returns, so the monitor
			// is always closed.
			public void done() {

				 if(progressMonitor != null) 
				 {  
					 progressMonitor.close();
				 }
			}
		};
		worker.addPropertyChangeListener(new PropertyChangeListener()
        { 
        	 // SwingWorker fires property changes on the event dispatch thread, so the monitor can
        	 // be updated here directly.
        	 public void propertyChange(PropertyChangeEvent evt) 
        	 {
        		if ("progress".equals(evt.getPropertyName()) ) 
        		{
          		    progressMonitor.setProgress( (Integer)evt.getNewValue() ); 
         		}
        	 }
        });
		worker.execute();
	}
	
}
