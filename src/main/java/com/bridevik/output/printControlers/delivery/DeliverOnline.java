/*
 * Uploads an order's files to an FTP or SFTP server, records the job ID and opens a shopping-cart
 * page for it. deliverOrder stores its arguments in fields and derives the job ID with getJobID.
 * It must call initUpload before upload, because upload uses the uploader that initUpload builds
 * from the private-label host settings. On success, upload puts JobID into the shared metaData
 * map, reports the order and, unless only the info is uploaded, launches the cart URL built by
 * LaunchTransaction. On failure the user can retry, fall back to a browser upload through
 * CreateBrideVikPrintPackage and HTTPBased, or cancel.
 */
package com.bridevik.output.printControlers.delivery;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.browser.StandAloneBrowser;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.delivery.upload.UploadFileList;
import com.bridevik.output.printControlers.progress.PrintProgressDialog;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.porting.Porting;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;

import java.awt.Component;
import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Upload files online
 **/
public class DeliverOnline extends Deliver implements JobDeliver
{
	public static final int kPort=21;
	private static final int kRetryLimit=3;
	protected String job_id;
	protected File tempPdf;
	protected Map metaData;
	protected int appID;
	protected int appVersion;
	protected Number productID;
	
	/**
	 * The file list goes to the uploader and is reused to build a package for the browser
	 * fallback.
	 */
	Vector filelist;
	UploadFileList uploader=null;
	
	/**
	 * Set only after the uploader reports success, including during a retry. deliverOrder reads it
	 * to choose between returning the job ID and returning null.
	 */
	boolean uplodCompleted=false;
	
	public DeliverOnline(String projectName)
	{
		super(projectName);
	}
	
	public String deliverOrder(JFrame frame,Component parent,String preferedJobID,Vector
		filelist,File infoFile,NameMapper nameMapper,Map metaData,int appID,int appVersion,
		Number productID,Number jobTypeID,String jobPrefix)
		throws Exception
	{
		this.frame=frame;
		this.parent=parent;
		setNameMapper(nameMapper);
		this.metaData=metaData;
		this.appID=appID;
		this.appVersion=appVersion;
		this.productID=productID;
		// The job ID is derived before initUpload because both host resolution and the uploader
		// use it.
		job_id=getJobID(preferedJobID,jobTypeID,productID,jobPrefix);
		this.filelist=filelist;
		// RefID is added only for a non-empty reference ID, and the caller's map is changed in
		// place.
		String referedID=ApplicationEnvironment.getUserPreferences().getUserRefrenceID();
		if ((referedID!=null)&&(referedID.length()>0))
			metaData.put("RefID",referedID);
		initUpload();
		upload();
		if (uplodCompleted)
			return job_id;
		return null;
	}

	private void initUpload()
	{
		String host="";
		boolean useSFTP=PrivateLabelManager.hasSFTPSupport();
		// When a resolve URL is configured, the host is looked up per job ID; otherwise the fixed
		// host for the chosen protocol is used.
		if (PrivateLabelManager.getResolveFTPServerURL()!=null)
			host=new HTTPUtils().resolveJobToHost(PrivateLabelManager.getResolveFTPServerURL(),
				job_id);
		else
			host=(useSFTP)?PrivateLabelManager.getSFTPHost():PrivateLabelManager.getFTPHost();
		if ((host==null)||host.startsWith("EXCEPTION:"))
			//a resolved value starting with EXCEPTION: is treated as unresolved
			host=(useSFTP)?PrivateLabelManager.getSFTPHost():PrivateLabelManager.getFTPHost();
		// User, password, port and job folder all follow the same SFTP-or-FTP choice as the host.
		String userDir=(useSFTP)?PrivateLabelManager.getSFTPUser():PrivateLabelManager.getFTPUser();
		String password=(useSFTP)?
			PrivateLabelManager.getSFTPPassowrd():PrivateLabelManager.getFTPPassowrd();
		int port=(useSFTP)?PrivateLabelManager.getSFTPPort():PrivateLabelManager.getFTPPort();
		String dir=(useSFTP)?PrivateLabelManager.getSFTPJobDir():PrivateLabelManager.getFTPJobDir();
		uploader=new UploadFileList(parent,useSFTP,host,userDir,password,port,dir,job_id,filelist);
	}

	private void upload() throws Exception
	{
		try
		{
			// A false result shows nothing and leaves uplodCompleted false, so deliverOrder
			// returns null.
			boolean uploded=uploader.upload();
			if (uploded)
			{
				uplodCompleted=true;
				String result=job_id;
				metaData.put("JobID",result);
				boolean infoOnlyUpload=PrivateLabelManager.getInfoOnlyUpload();
				Object[] params=new Object[] {job_id};
				String msg=Messages.getString("UploadPrinting.OrderCreated",params)+newline+newline;
				// Info-only uploads get a shorter message and later skip the shopping cart.
				if (!infoOnlyUpload)
					msg+=Messages.getWrappedString("UploadPrinting.OrderUploaded1")
						+newline+newline+
						Messages.getString("UploadPrinting.OrderUploaded2",
						Messages.getString("Continue"));
				if (PrintProgressDialog.getProgressDialog()==null)
					SwingTools.showMessageDialog(parent,msg,
						Messages.getString("UploadPrinting.successful"),
						SwingTools.INFORMATION_MESSAGE);
				else
				{
					String[] options=
						{
							Messages.getString("Continue")
						};
					PrintProgressDialog.getProgressDialog().nextStep(msg,0,options,false);
					PrintProgressDialog.endProgressDilaog();
				}
				if (!infoOnlyUpload)
				{
					// LaunchTransaction returns the cart URL, or an empty string if sending
					// metadata failed. That value goes to FinalMessage unless the final screen is
					// skipped.
					String url=LaunchTransaction(result);
	
					if (!PrivateLabelManager.getSkipFinalUploadScreen())
						FinalMessage(parent,result,url);
				}
			}
		}
		catch (Exception e)
		{
			Debug.debug(e);
			// A null localized message is replaced by a generic firewall or proxy hint.
			String errMessage=(e.getLocalizedMessage()!=null)?e.getLocalizedMessage():
					 "Fail to establish connection. \nCheck for a Firewall or Proxy server that may "
					 +"block this connection.";
			// The upload progress monitor is hidden before the error dialog opens.
			uploader.hideProgressMonitor();
			if (!PrivateLabelManager.getUseWebUploadOnFail())
			{
				Object[] params=new Object[] {PrivateLabelManager.getSupportEmail()};
				String msg=Messages.getString("UploadPrinting.UploadError")+newline+newline+
					errMessage+newline+newline+
					Messages.getString("UploadPrinting.UploadErrorAssistance",params)+newline+
					newline;
				String[] options=new String[]{Messages.getString("TryAgain"),
					Messages.getString("Cancel")};
				// Only 0 retries. Any other result ends the progress dialog and leaves the upload
				// incomplete.
				int option=SwingTools.showOptionDialog(parent, msg,
					Messages.getString("UploadPrinting.CommError"),SwingTools.YES_NO_OPTION,
					SwingTools.ERROR_MESSAGE,null,options,options[0]);
				if (option==0)
				{//try agian
					// The retry is a recursive call. A later success sets uplodCompleted, so
					// deliverOrder still returns the job ID, while each further failure opens
					// another dialog.
					upload();
				}
				else
					PrintProgressDialog.endProgressDilaog();
			}
			else
			{//use online backup 
				String msg=Messages.getString("UploadPrinting.UploadError")+newline+newline+
					errMessage+newline+newline+
					Messages.getString("LikeToTryAgain")+newline+newline+
					Messages.getWrappedString("UploadPrinting.UploadErrorTryAgain")+newline+
					Messages.getWrappedString("UploadPrinting.SelectTryAgain")+newline+
					Messages.getWrappedString("UploadPrinting.SelectTryAlternative");
				String[] options=new String[]{Messages.getString("TryAgain"),
					Messages.getString("UploadPrinting.TryAlternative"),
					Messages.getString("Cancel")};
				int option=SwingTools.showOptionDialog(parent,msg,
					Messages.getString("UploadPrinting.CommError"),SwingTools.YES_NO_CANCEL_OPTION,
					SwingTools.ERROR_MESSAGE,null,options,options[0]);
				if (option==0)
				{//try agian
					upload();
				}
				else
				if (option==1)
				{//use the browser 
					msg=Messages.getWrappedString("UploadPrinting.PrintPackageInstructions1")+newline+newline+
						Messages.getWrappedString("UploadPrinting.PrintPackageInstructions2")+newline+
						newline;
					SwingTools.showMessageDialog(parent,msg);
					// The fallback builds a local package and opens the web upload page for it,
					// and no browser opens if no package was made. uplodCompleted stays false, so
					// deliverOrder returns null.
					File f=CreateBrideVikPrintPackage(filelist);
					if (f!=null)
						HTTPBased(f);
				}
				else
					PrintProgressDialog.endProgressDilaog();
			}
		}
	}
	
	private String LaunchTransaction(String JobID)
	{
		return LaunchTransaction(JobID, PrivateLabelManager.getShoppingCartURL());
	}
	
	private String LaunchTransaction(String JobID, String shopping_cart_url)
	{
		if (PrivateLabelManager.UseMetaDataCart())
		{//send the metadata to the registration serve before launching the application
			// metadata is the same map object as metaData, so the keys put here are also seen by
			// the caller.
			Map metadata=metaData;
			metadata.put("JobID",JobID);
			metadata.put("product_id",productID);
			metadata.put("lang",ApplicationEnvironment.getLanguageCode());
			Debug.dump("metadata",metadata);
			// If sending fails, an error naming the support email and job ID is shown, and an
			// empty string is returned without opening the cart.
			if (!(new HTTPUtils()).sendJobMetadata(metadata))
			{
				Object[] params=new Object[] 
  					{"",PrivateLabelManager.getSupportEmail(),JobID};
				SwingTools.showMessageDialog(parent,
					Messages.getString("UploadPrinting.CouldntContact",params)+newline+
					Messages.getString("UploadPrinting.ConnectAndHelpInstructions1",params)+newline+
					Messages.getString("UploadPrinting.ConnectAndHelpInstructions2",params)+newline+
					Messages.getString("UploadPrinting.ConnectAndHelpInstructions3",params),
					Messages.getString("UploadPrinting.NetworkError"),SwingTools.ERROR_MESSAGE);
				return "";
			}
		}
		Object pages=metaData.get("PagesInJob");
		// This guarantees a '?' so every later parameter can start with '&'. For a base of cart it
		// becomes cart?ig1=ig&job_id=J1&path=J1&fname=PDF and so on, while a base that already has
		// a query keeps it.
		if (shopping_cart_url.indexOf('?')<0) shopping_cart_url+="?ig1=ig";//sanitys check
		shopping_cart_url+="&job_id="+JobID;
		//path
		shopping_cart_url+="&path="+JobID;
		//fname
		shopping_cart_url+="&fname=PDF";
		shopping_cart_url+="&no_xml=true";
		shopping_cart_url+="&job_channel_id="+PrivateLabelManager.getJobChannelID();
		shopping_cart_url+="&pid="+productID;
		// PagesInJob must hold an Integer when present; when it is absent, pgx is 0.
		shopping_cart_url+="&pgx="+((pages==null)?0:((Integer)pages).intValue());
		//cor: color
		if (metaData.get("cor")!=null) shopping_cart_url+="&cor="+metaData.get("cor");
		//lang
		shopping_cart_url+="&lang="+ApplicationEnvironment.getLanguageCode();
		
		// Price and size limits are appended only for keys that are present in metaData.
		if (metaData.get("Price")!=null) shopping_cart_url+="&p="+metaData.get("Price");
		if (metaData.get("MaxWidth")!=null) shopping_cart_url+="&mw="+metaData.get("MaxWidth");
		if (metaData.get("MaxHeight")!=null) shopping_cart_url+="&mh="+metaData.get("MaxHeight");
		//max size
		if (metaData.get("MaxSize")!=null) shopping_cart_url+="&ms="+metaData.get("MaxSize");
		//quality index
		if (metaData.get("sqi")!=null) shopping_cart_url+="&sqi="+metaData.get("sqi");
		//pass pref id
		String referedID=ApplicationEnvironment.getUserPreferences().getUserRefrenceID();
		if ((referedID!=null)&&(referedID.length()>0))
			shopping_cart_url+="&RefID="+referedID;
		JFrame cartWindow = Porting.getPorting().openShoppingCartURL(shopping_cart_url);
		// The window listener is attached only when the cart opens in the built-in browser and a
		// listener has been set.
		if (!PrivateLabelManager.useExternalBrowser()&&(getCartWindowListener()!=null))
		{
			cartWindow.addWindowListener(getCartWindowListener());
		}
		return shopping_cart_url;
	}
	
	public void FinalMessage(Component parent,String id,String url)
	{
		sFinalMessage(parent,id,url);
	}
	
	public static void sFinalMessage(Component parent,String id,String url)
	{
	}

	public void HTTPBased(File file)
	{
		// A null file gives an empty parameter. For a web upload URL of up and a package at
		// /tmp/a.zip the result is up?file=/tmp/a.zip, and a URL that already has a query gets
		// &file=... instead.
		String param=(file!=null)?"file="+file.getPath():"";
		String url=PrivateLabelManager.getWebUploadURL();
		if (url.indexOf('?')<0) url+="?";
		else url+="&";
		url+=param;
		StandAloneBrowser.openInExtrenalBrowser(url);
	}

	public static String getJobID(String preferedJobID,Number jobTypeID,Number productID,String
		jobPrefix)
	{
		String job_id=null;
		if (preferedJobID!=null)
			job_id=preferedJobID;
		else
		{
			String getJobIDURL = PrivateLabelManager.getJobIDOnlineURL();
			try
			{
				// An online ID is requested when a job ID URL is configured, or when online IDs
				// are enabled outside the in-store system. Any exception is logged and the locally
				// generated form is used.
				if (((getJobIDURL!=null)&&(getJobIDURL.length()>0))||
					(PrivateLabelManager.getJobIDOnline()&&
					!PrivateLabelManager.inStoreSystem()))
					job_id=new HTTPUtils().getJobID(
						getJobIDURL,jobTypeID,productID,
						new StringPointer());
			}
			catch (Exception e)
			{
				Debug.debug("Faile to obtain job ID online: "+e.getMessage());
			}
			if (job_id==null)
			{
				// The fallback joins the prefix, an underscore unless the prefix already ends with
				// one, the millisecond offset and a random 0 to 9998, back to back. For example,
				// prefix PB, offset 5000 and random 42 give PB_500042.
				job_id=jobPrefix+
								((jobPrefix.endsWith("_"))?"":"_")+
								(new Date().getTime()-1072224000000L) + //milliseconds since Dec. 24, 2003 GMT
								(new Random().nextInt(9999));
			}
			// Spaces are removed and double underscores collapsed for online and generated IDs
			// alike, while a preferred ID is returned without this cleanup.
			job_id=job_id.replaceAll(" ","");
			job_id=job_id.replaceAll("__","_");
		}
		return job_id;
	}
	protected void displayPrintPacgaeMessage(File file)
	{
		// Unlike the offline message, the third placeholder is a literal ... and no order form is
		// offered; the text explains the browser upload instead.
		Object[] params=new Object[]{file.getParentFile().getPath(),file.getName(),"..."};
		String msg=Messages.getString("UploadPrinting.PrintPackageCreated")+newline+
			newline+Messages.getString("UploadPrinting.FolderColon",params)+newline+
			Messages.getString("UploadPrinting.FileNameColon",params)+newline+newline+
			Messages.getWrappedString("UploadPrinting.WebBrowserOpen",params)+newline+newline+
			Messages.getWrappedString("UploadPrinting.WebMoreInstructions1")+newline+newline+
			Messages.getWrappedString("UploadPrinting.WebMoreInstructions2")+newline+newline;
		if (PrintProgressDialog.getProgressDialog()!=null)
		{
			String[] options=
				{
					Messages.getString("Continue")
				};
			PrintProgressDialog.getProgressDialog().nextStep(msg,0,options,false);
		}
		else
			SwingTools.showMessageDialog(parent,msg);
	}
}
