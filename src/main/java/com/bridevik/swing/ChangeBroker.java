package com.bridevik.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Passes property change events on to its registered listeners.
 */
public class ChangeBroker implements PropertyChangeListener {

	/**
	 * This component is used only for its property change support and is never shown.
	 */
	class myBroker extends JComponent {

		/**
		 * Constructor for myBroker.
		 */
		public myBroker() {
			super();
		}

		/**
		 * Fires a property change event.
		 * 
		 * @param evt -
		 *          Property change event
		 */
		public void firePropertyChange(PropertyChangeEvent evt) {
			// Component's firePropertyChange skips events whose old and new values are equal and
			// non-null, so those are dropped. Forwarded events carry this inner component as their
			// source.
			firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
		}
	}

	/** Object that handles all the broadcasting. */
	myBroker broker = new myBroker();

	/**
	 * Constructs a ChangeBroker.
	 */
	public ChangeBroker() {
		super();
	}

	/**
	 * 
	 * addPropertyChangeListener.
	 * 
	 * @param listener -
	 *          Property change listener to add.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		broker.addPropertyChangeListener(listener);
	}

	/**
	 * removePropertyChangeListener.
	 * 
	 * @param listener -
	 *          Property change listener to remove.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		broker.removePropertyChangeListener(listener);
	}

	/**
	 * catches the property change event and fires broker.
	 * 
	 * @param evt -
	 *          Property change event
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		broker.firePropertyChange(evt);
	}
}
