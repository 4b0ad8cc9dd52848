/*
 * Keeps one content policy for the whole program and forwards every content-location getter to it.
 * getInstance loads the "default" policy on first use. setPolicy either switches to a named policy
 * or falls back to the default when no name is given. A policy is read from "<name>.xml", looked
 * up first in the per-user shared folder and then in the installed one. A missing named file
 * leaves the current policy in place, while a missing default file throws.
 */
package com.bridevik.photobook.content;

import com.dordefen.shared.util.Debug;
import com.bridevik.platform.ApplicationSupport;

import java.io.File;

public class ContentManager {
	private static ContentManager instance = new ContentManager();
	/**
	 * Static, so instance.contentPolicy elsewhere refers to this same field. It stays null until
	 * getInstance or setDefaultPolicy loads the default, and the delegating getters need it set.
	 */
	private static ContentPolicy contentPolicy = null;

	/**
	 * The per-user shared folder; getPolicyFile falls back to the installed folder for a policy
	 * missing here.
	 */
	private  static String contentPolicyDir = ApplicationSupport.getUserSharedFolder().toString();

	private ContentManager() {
	}

	public static ContentManager getInstance() {
		if( contentPolicy == null ){
			// Can throw a RuntimeException from setDefaultPolicy when no default.xml exists in
			// either folder.
			setDefaultPolicy();
		}
		return instance;
	}
	
	public void setPolicy(ContentPolicyAssociation provider) {
		String contentPolicy = provider.getContentPolicyRef();
		
		// A null or empty reference from the provider means the default policy.
		if( contentPolicy != null && contentPolicy.length() != 0 ){
			setPolicy(contentPolicy);
		}else{
			setDefaultPolicy();
		}
	}

	public synchronized void setPolicy(String contentPolicy) {
		
		// A name equal to the current one, ignoring case, changes nothing. Otherwise the existing
		// policy object is renamed and reloaded in place rather than replaced. If the file is
		// found in neither folder, the old policy stays active.
		if( contentPolicy != null && !contentPolicy.equalsIgnoreCase(instance.getPolicyName())){
			
			File temp = getPolicyFile(contentPolicy);
			
			if( temp.exists() ){
				instance.contentPolicy.setName(contentPolicy);
				instance.contentPolicy.loadPolicy( temp );
			}
		}else if( ((contentPolicy == null || contentPolicy.length() == 0 ) && !instance.contentPolicy.name.equalsIgnoreCase("default") ))
		{
			// A null name resets to the default unless "default" is already the active policy.
			setDefaultPolicy();			
		}
	}
	
	public static synchronized void setDefaultPolicy() {
		
		File temp = getPolicyFile("default");

		if( temp.exists() ){
			// A fresh policy object replaces the old one here, unlike setPolicy(String), which
			// reloads the existing object.
			instance.contentPolicy = new ContentPolicy("default");
			instance.contentPolicy.loadPolicy( temp );
		}else{
			Debug.debug("Can not fild content policy file: "+temp);
			// The default is required. Without it, every getter below would have no policy to
			// delegate to.
			throw new RuntimeException("Default content policy file is missing: "+temp.getPath());
		}
	}

	public String getPolicyName() {
		return instance.contentPolicy.getName();
	}
	
	
	/**
	 * The policy file in the user folder, else the one in the installed folder. Each lookup starts
	 * in the user folder again.
	 */
	private static File getPolicyFile(String contentPolicy ) {
		
		File temp = new File(contentPolicyDir+File.separator+contentPolicy+".xml");
		
		if( !temp.exists() ){
			// This fallback path is not checked for existence; both callers test exists() on the
			// result.
			return new File(ApplicationSupport.getInstalledSharedFolder().getAbsolutePath()+File.separator+contentPolicy+".xml");
		}
		
		return new File(contentPolicyDir+File.separator+contentPolicy+".xml");
	}
	
	/**
	 * Every getter below reads whichever policy is currently loaded, so a later setPolicy changes
	 * what they return.
	 */
	public File getLayoutsDir() {
		return instance.contentPolicy.getLayoutsDir();
	}
	
	public File getLayoutsTemplatesDir() {
		return instance.contentPolicy.getLayoutsTemplatesDir();
	}

	public File getLayoutsElementsDir() {
		return instance.contentPolicy.getLayoutsElementsDir();
	}
	
	public File getTemplatesDir() {
		return instance.contentPolicy.getTemplatesDir();
	}

	public File getTemplatesElementsDir() {
		return instance.contentPolicy.getTemplatesElementsDir();
	}

	public File getThemesDir() {
		return instance.contentPolicy.getThemesDir();
	}

	public File getBackgroundsDir() {
		return instance.contentPolicy.getBackgroundsDir();
	}
	
	public File getBackgroundsThumbnailDir() {
		return instance.contentPolicy.getBackgroundsThumbnailDir();
	}
	
	public File getBordersDir() {
		return instance.contentPolicy.getBordersDir();
	}
	
	public File getTexturesThumbnailDir() {
		return instance.contentPolicy.getTexturesThumbnailDir();
	}
	
	public File getLayoutsFile() {
		return instance.contentPolicy.getLayoutsFile();
	}
	
	public File getLayoutsFile2() {
		return instance.contentPolicy.getLayoutsFile2();
	}
	
	public File getGeneratedLayoutsFile() {
		return instance.contentPolicy.getGeneratedLayoutsFile();
	}
	
	public File getThemesFile() {
		return instance.contentPolicy.getThemesFile();
	}

	public File getTemplatesTOC() {
		return instance.contentPolicy.getTemplatesTOC();
	}
	
	public File getBordersFile() {
		return instance.contentPolicy.getBordersFile();
	}
	
	public File getBookTypesDir() {
		return instance.contentPolicy.getBookTypesDir();
	}
	
	public File getBookTypesFile() {
		return instance.contentPolicy.getBookTypesFile();
	}
	public File getProductFamiliesFile() {
		return instance.contentPolicy.getProductFamiliesFile();
	}
	
	public File getClipartDir(){
		return instance.contentPolicy.getClipartDir();
	}

}
