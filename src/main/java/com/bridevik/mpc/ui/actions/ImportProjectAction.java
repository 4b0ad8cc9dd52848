/*
 * Imports a project package through a wizard; with Ctrl held it instead asks every plugin provider
 * to rebuild its table of contents. Before the wizard opens, a usage counter may refuse the
 * import, and a provider that allows only one project sends the user to its open one. The wizard
 * gets one default processor per project type, built by findDefaulrProcessor. After it closes, the
 * provider for the chosen type loads the named project, which is then wired to its provider, added
 * to the list, optionally opened, and counted. The counter is stored both in user preferences and
 * in a file in the system temp directory.
 */
package com.bridevik.mpc.ui.actions;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.CalCardImport;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.mpc.main.ScreenTracker;
import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.photobook.command.ProjectImportCommand;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.HostedApplication;
import com.bridevik.plugins.galleryWrap.ImportWrap;
import com.bridevik.plugins.labprints.ImportLabPrints;
import com.bridevik.plugins.webgalleries.ImportGallery;
import com.bridevik.spi.AbstractProjectItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.utils.ImportPackageProcessor;
import com.bridevik.utils.ImportProjectWizard;
import com.bridevik.utils.WizardCallback;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JOptionPane;

public class ImportProjectAction extends AbstractProjectAction implements PropertyChangeListener{
	
	/**
	 * Project loaded after the wizard closes; kept in a field because it is assigned inside the
	 * event-thread runnable.
	 */
	private AbstractProjectItem newProject = null;
	
	
	/**
	 * Indexed by project type 0 to 14, and shared with the wizard and its callback.
	 */
	ImportPackageProcessor []defualtProcessors;
	ImportProjectWizard wizard;
	

	public ImportProjectAction(ProjectProviderSPI projectProvider,ProjectItemList projectItemList) {
		super(projectProvider, projectItemList);
	}

	// Maps a project type id to the processor that imports packages of that type
	public static ImportPackageProcessor findDefaulrProcessor(int projetcType){
		ImportPackageProcessor processor = null; 
		
		// Types 0 to 4 share one processor kind; 5 to 9 and 14 pass the type on to CalCardImport;
		// 10, 11 and 12, and 13 each get their own kind; anything else yields null. Example: 14
		// gives a CalCardImport built with 14 and the tracker's window.
		switch (projetcType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			processor =  new ProjectImportCommand("Import",null);//$NON-NLS-1$
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 14:
			processor = new CalCardImport(projetcType,ScreenTracker.getInstance().getWindow());
			break;
		case 10:
			processor = new ImportGallery(ScreenTracker.getInstance().getWindow());
			break;
		case 11:
		case 12:
			processor = new ImportLabPrints(ScreenTracker.getInstance().getWindow());
			break;
		case 13:
			processor = new ImportWrap(ScreenTracker.getInstance().getWindow());
			break;
		default:
			processor = null;
		}
		
		return processor;
	}
	
	/**
	 * Counts imports per day and per month when restrict is set, and allows at most 4 a day and 14
	 * a month, since allowImport needs dayCount below 5 and monthCount below 15. Counts are loaded
	 * on construction and written back on each addImport.
	 */
	private class ImportManager{
		int day=0;
		int dayCount=0;
		int month = 0;
		int monthCount = 0;
		boolean restrict = false;
		
		
		private ImportManager(){
			// restrict is true only when both checks return true; otherwise the counts are neither
			// read nor written.
			restrict = PrivateLabelManager.canExport() &&  SoftwareRegistration.checkForNeededKey(ApplicationHost.getInstance().getFirstWindow(), "can_export_pdf", null);
			if(restrict){
				readSignature();
			}
		}
		
		void addImport(){
			monthCount++;
			dayCount++;
			writeSignature();
		}
		
		boolean allowImport(){
			return !restrict || (dayCount<5 && monthCount<15) ;
		}
		
		int getSigature(){
			// Packs the four values into one int by decimal places: day 12, dayCount 3, month 4
			// and monthCount 9 give 12030409. dayCount and monthCount must stay below 100 to keep
			// their fields apart.
			return  day * 1000000 + dayCount * 10000  + month * 100 + monthCount;
		}
		
		/**
		 * Unpacks the same layout: 12030409 gives day 12 with 30409 left, dayCount 3 with 409
		 * left, then month 4 and monthCount 9. Date.getMonth is zero-based and getDate is the day
		 * of the month, matching what getSigature stores.
		 */
		void disectSigature(int uploadCounter){
			int lday   = (uploadCounter / 1000000); uploadCounter -= lday * 1000000;
			int ldayCount = (uploadCounter / 10000); uploadCounter -= ldayCount * 10000;
			int lmonth = (uploadCounter / 100);
			int lmonthCount = uploadCounter - lmonth * 100;
			
			Date date = new Date();
			int curentMonth = date.getMonth();
			int curentDay = date.getDate();
			
			// Counts carry over only within the same month, and the day count only within the same
			// day as well; Math.max keeps the higher count when this runs for both stored copies.
			// When the month differs, only day and month move to today and the counts keep their
			// current values.
			if(curentMonth == lmonth){
				month = lmonth;
				monthCount = Math.max(lmonthCount, monthCount);
				if(curentDay == lday){
					day = lday;
					dayCount = Math.max(ldayCount, dayCount);
				} else {
					day = curentDay;
					dayCount = 0;
				}
			}else {
				month = curentMonth;
				day = curentDay;
			}
		}
		
		void readSignature(){
			try{
				UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
				int uploadCounter = prefs.getISignature();
				// The preference value is read first and the temp file second, so the larger count
				// of the two copies wins.
				disectSigature(uploadCounter);
				File sigFile = new File(System.getProperty("java.io.tmpdir"), "tmp6548sys658dmp.tmp");//$NON-NLS-1$//$NON-NLS-2$ 
				if(sigFile.exists()){
					MySettings props = MySettings.factoryMethod();
					props.load(sigFile);
					uploadCounter = props.get("sig", 0);//$NON-NLS-1$
					disectSigature(uploadCounter);
				}
			}catch(Exception e){
				Debug.debug(e);
			}
		}
		
		void writeSignature(){
			// Both copies are written with the same value; failures are only logged.
			if(restrict){
		        try{
		            int sig = getSigature();
		            UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
		            prefs.setISignature(sig);
		            prefs.save();
		            
		            File sigFile = new File(System.getProperty("java.io.tmpdir"), "tmp6548sys658dmp.tmp");//$NON-NLS-1$//$NON-NLS-2$ 
		            MySettings props = MySettings.factoryMethod();
		            props.put("sig", sig); //$NON-NLS-1$
		            props.save(sigFile);
		        }catch(Exception e){
		            Debug.debug(e);
		        }
			}
		}
	}//ImportManager
	
	public void actionPerformed(ActionEvent e) {
	
		// The Ctrl path leaves projectProvider set to the last plugin visited and returns without
		// importing; with no plugin map it falls through to a normal import.
		boolean cntrlDown = 0 != (e.getModifiers() & InputEvent.CTRL_MASK);
		if(cntrlDown){//update Tocs
			HashMap<String, HostedApplication> plugins = ApplicationHost.getInstance().getPlugins();
	        
	        if(plugins != null){
	        	Set<String> keys=plugins.keySet();
	            for(String key : keys){
	            	projectProvider = 
	            		(ProjectProviderSPI)plugins.get(key);
	                if(projectProvider != null){
	                	projectProvider.rebuildToc();
	                }
	            }
	            return;
	        }
		}
		
		ImportManager importManager = new ImportManager();
		// The refusal message includes the support phone number from PrivateLabelManager.
		if(!importManager.allowImport()){
			String msg = Messages.getString("ERR_NOT_REGSITERED_1")+"\n\n"+Messages.getString("ERR_NOT_REGSITERED_2",PrivateLabelManager.getSupportPhoneNumber());//$NON-NLS-1$//$NON-NLS-2$
			SwingTools.showMessageDialog(ApplicationHost.getInstance().getFirstWindow(), msg);						
			return;   
		}
		
		// A provider that allows one project and already has one gets its first project shown with
		// a message instead of a new import; a null provider skips this check.
		if(projectProvider != null && !projectProvider.allowsMultipleProjects() && 
			ScreenTracker.getInstance().hasProjects(projectProvider))
		{
			ProjectItem pi = ScreenTracker.getInstance().getProjects(projectProvider).get(0);
			ScreenTracker.getInstance().switchScreen(pi);
			SwingTools.showMessageDialog(ApplicationHost.getInstance().getFirstWindow(),
					MessageFormat.format(Messages.getString("PROJECT_CLOSE_NEW"), pi.getName()),Messages.getString("CLOSE"),JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				
				// One slot per type 0 to 14, so every slot gets a processor.
				defualtProcessors = new ImportPackageProcessor[15];
				for(int i=0;i<defualtProcessors.length;i++){
					defualtProcessors[i] = findDefaulrProcessor(i);
				}
				
				wizard = new ImportProjectWizard(projectItemList,defualtProcessors);
				wizard.setCallback(new WizardCallback(){
					public void wizardFinished() {
						// Only processors that are also WizardCallbacks are told the wizard
						// finished, after they get the provider for the chosen type.
						ImportPackageProcessor processor = defualtProcessors[wizard.getProjectType()];
						if(processor instanceof WizardCallback){
							projectProvider = (ProjectProviderSPI) ApplicationHost.getInstance().getPlugin(wizard.getProjectType());
							processor.setProjectProvider(projectProvider);
							((WizardCallback) processor).wizardFinished();
						}
					}
				});
				wizard.display();
				
				// Type and name are read from the wizard after display returns, and the chosen
				// type's plugin becomes projectProvider for the rest of this action.
				projectProvider = (ProjectProviderSPI)ApplicationHost.getInstance().
						getPlugin(wizard.getProjectType());
				newProject = (AbstractProjectItem) projectProvider.retrieveProjectItem(wizard.getProjectName());
				
			}
		});
		
		// A null result leaves the list and the counter untouched; only a loaded project counts as
		// an import.
		if (newProject != null) {
			newProject.setProjectProvider(projectProvider);
			newProject.addChangeListener(this);
			projectProvider.addProjectItemListener(newProject);	
			projectItemList.getData().addElement(newProject);
			// Opens the project only when the wizard asked for it and the project is not already
			// open.
			if(wizard.isOpenAfterImport() && !newProject.isOpen()){
				projectItemList.openProject(newProject);
			}
			importManager.addImport();
		}
		
	}

	/**
	 * Reports the last loaded project as opened; actionPerformed itself does not call this.
	 */
	public void notifyProjectTracker() {
		ScreenTracker.getInstance().projectOpened(newProject);		
	}

	public String getDisabledIcon() {
		return "importProject.png"; //$NON-NLS-1$
	}

	public String getIcon() {
		return "importProject.png"; //$NON-NLS-1$
	}

	public String getMouseOverIcon() {
		return "importMO.png"; //$NON-NLS-1$
	}

	public String getText() {
		return Messages.getString("ACTION_IMPORT_PROJECT"); //$NON-NLS-1$
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}
	
	public void setProjectProvider(ProjectProviderSPI provider) {
		projectProvider = provider;
	}
}
