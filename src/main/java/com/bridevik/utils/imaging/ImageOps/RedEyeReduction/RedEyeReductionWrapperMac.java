/*
 * Mac variant of the red-eye wrapper: it overrides only library creation, adding the app's Java
 * and Resources/Java folders to the loader path (without the existence check the base class
 * applies) and loading the library named libRedEye.
 */
package com.bridevik.utils.imaging.ImageOps.RedEyeReduction;

import com.bridevik.platform.ApplicationSupport;
import com.jniwrapper.DefaultLibraryLoader;
import com.jniwrapper.Library;

import java.io.File;

public class RedEyeReductionWrapperMac extends RedEyeReductionWrapper {

	public RedEyeReductionWrapperMac() throws RedEyeReductionException {
		super();	
	}

	@Override
	protected Library getLibraryInstance() {
		DefaultLibraryLoader.getInstance().addPath( new File( ApplicationSupport.getInstalledAppRootFolder(), "Java") );
		DefaultLibraryLoader.getInstance().addPath( new File( new File( ApplicationSupport.getInstalledAppRootFolder(), "Resources"), "Java") );
		return new Library("libRedEye", (byte) 1);
	}
	
	
	
}
