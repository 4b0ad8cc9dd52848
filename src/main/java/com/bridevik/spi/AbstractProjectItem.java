package com.bridevik.spi;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

/**
 * Abstract representation of a item that can be provided by a ProjectProvider.
 * This is suitable for providers that use a simple model to store project
 * information.
 */
public abstract class AbstractProjectItem implements ProjectItem {
	private ProjectProviderSPI projectProvider = null;

	private PropertyChangeListener listener = null;

	protected String description = null;

	private boolean isOpen = false;

	abstract public void setupItem(AbstractProjectItem item);

	abstract public void setName(String name);

	abstract public void setDescription(String string);

	abstract public void setThumbnail(File file);

	/**
	 * Sets the provider of this project item.
	 *
	 * @param projectProvider
	 */
	public void setProjectProvider(ProjectProviderSPI projectProvider) {
		this.projectProvider = projectProvider;
	}

	/**
	 *
	 * @return The ProjectProvider
	 */
	public ProjectProviderSPI getProjectProvider() {
		return projectProvider;
	}

	/**
	 * Only one listener is held, so a second call replaces the first one.
	 */
	public synchronized void addChangeListener(PropertyChangeListener listener) {
		this.listener = listener;
	}

	public synchronized void removeChangeListener() {
		listener = null;
	}


	/**
	 * Passes events on to the listener as brand new events with this item as
	 * the source. Save, save as, description, name and thumbnail events keep
	 * their old and new values; family and product page events carry the name of
	 * this item as the new value. Other events are dropped.
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		// Property names are matched ignoring case. A null property name throws
		// NullPointerException, and only while a listener is set.
		final PropertyChangeListener listener;
		synchronized (this) {
			listener = this.listener;
		}
		if (listener != null) {
			if (evt.getPropertyName().equalsIgnoreCase(SAVE_PROPERTY)
					|| evt.getPropertyName().equalsIgnoreCase(SAVE_AS_PROPERTY)
					|| evt.getPropertyName().equalsIgnoreCase(DESCRIPTION_PROPERTY)
					|| evt.getPropertyName().equalsIgnoreCase(NAME_PROPERTY)
					|| evt.getPropertyName().equalsIgnoreCase(THUMBNAIL_PROPERTY))
				listener.propertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt
						.getNewValue()));
			else if (evt.getPropertyName().equalsIgnoreCase(FAMILY_PROPERTY))
				listener.propertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), " ", getName()));
			else if (evt.getPropertyName().equalsIgnoreCase(PRODUCT_PROPERTY))
				listener.propertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), " ", getName()));
		}
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * The assignments below run after setupItem, so they win over any provider, listener or open
	 * state that setupItem gives the new item. The provider must be set, or registering the item
	 * throws.
	 */
	public void setup(AbstractProjectItem item) {
		setupItem(item);
		item.projectProvider = projectProvider;
		item.listener = listener;
		item.isOpen = isOpen;
		// Register the new item with the provider
		projectProvider.addProjectItemListener(item);
	}

	/**
	 * The provider must be set, or this throws. After this call, events are no longer passed on.
	 */
	public synchronized void cleanUp() {
		projectProvider.removeProjectItemListener(this);
		listener = null;
		isOpen = false;
	}

}
