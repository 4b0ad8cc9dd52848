package com.bridevik.spi;

import com.dordefen.shared.image.LoaderNotifier;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;

/**
 * Provides an interface that a project item takes on to work with the system.
 *
 * Implements the ProjectItem interface. This can extend other Objects if
 * necessary.
 *
 */
public interface ProjectItem extends PropertyChangeListener {

	/** Property that indicate the start of a save command. */
	public static final String SAVE_PROPERTY = "save";

	/** Property that indicate the start of a save as command. */
	public static final String SAVE_AS_PROPERTY = "saveas";

	/** Property for a change of the description. */
	public static final String DESCRIPTION_PROPERTY = "description";

	/** Property for a change of the name. */
	public static final String NAME_PROPERTY = "name";

	/** Property for a change of the thumbnail. */
	public static final String THUMBNAIL_PROPERTY = "thumbnail";

	/** Property for a change of the family. */
	public static final String FAMILY_PROPERTY = "family";

	/** Property for a change of the product page. */
	public static final String PRODUCT_PROPERTY = "productpage";

	/**
	 * @return A name for the item unique at least to this ProjectProvider.
	 */
	public String getName();

	/**
	 * @return A file representation of the thumbnail.
	 */
	public File getThumbnail();

	/**
	 *
	 * @return An image thumbnail.
	 */
	public BufferedImage getThumbnailImage(LoaderNotifier loaderNotifier);

	/**
	 * @return Date of creation as a String.
	 */
	public String getDate();

	public long getLongDate();

	/**
	 * @return A long description of the item.
	 */
	public String getDescription();

	/**
	 * Sets the provider of this project item.
	 *
	 * @param projectProvider
	 */
	public void setProjectProvider(ProjectProviderSPI projectProvider);

	/**
	 * @return The ProjectProvider
	 */
	public ProjectProviderSPI getProjectProvider();

	/**
	 * Marks whether the project is open.
	 */
	public void setIsOpen(boolean isOpen);

	/**
	 *
	 * @return The current status of the project.
	 */
	public boolean isOpen();
}
