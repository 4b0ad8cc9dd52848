/*
 * Builds a photo book from a chosen template and applies that template once the new book is open.
 * The view stores the chosen template as the book formatting source, and getBookTemplate reads it
 * back. stateChanged reacts to the book-open command by running the template apply command with
 * this wizard as its listener. propertyChange then reports page progress and, at the worker's DONE
 * state, finishes the reporter and stops listening.
 */
package com.bridevik.photobook.wizard;

import com.bridevik.photobook.builder.BookBuilder;
import com.bridevik.photobook.builder.BookFormattingSource;
import com.bridevik.photobook.builder.TemplateBookBuilder;
import com.bridevik.photobook.command.BookOpenCommand;
import com.bridevik.photobook.command.TemplateApplyCommand;
import com.bridevik.photobook.command.event.TemplateApplyEvent;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.ProductFamily;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.event.ChangeEvent;

import org.jdesktop.swingworker.SwingWorker;

public class TemplateBookWizard extends EasyBookWizard {
	TemplateApplyCommand applyTemplate = null;
	PropertyChangeListener applyTemplateListener = null;
	
	/**
	 * Constructor
	 * @param window
	 */
	public TemplateBookWizard (MainWindow window) {
		super(window);
	}

	public TemplateBookWizard(ProductFamily productFamily, MainWindow mainWindow) {
		super(productFamily, mainWindow, false);
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.photobook.wizard.EasyBookWizard#selectView(java.awt.Component, boolean)
	 */
	@Override
	protected EasyBookWizardView selectView(Component parent, boolean window) {
		EasyBookWizardView view;
		// A null family and a family of type 0 both get the book view; every other type, such as
		// 1, gets the album view.
		if (productFamily == null) {
			view = new TemplateBookWizardView(parent, this);
		} else switch (productFamily.getType()) {
		case 0:
			view = new TemplateBookWizardView(parent, this);
			break;
		default:
			view = new TemplateAlbumWizardView(parent, this);
		}
		return view;
	}

	/* (non-Javadoc)
	 * @see com.bridevik.photobook.wizard.EasyBookWizard#getBookBuilder(com.bridevik.photobook.builder.BookFormattingSource, com.bridevik.photobook.domain.BookType, java.util.Vector)
	 */
	@Override
	protected BookBuilder getBookBuilder(BookFormattingSource bookTemplate, BookType bookType, Vector<File> pictures) {
		TemplateBookBuilder builder;

		builder = new TemplateBookBuilder(bookTemplate, bookType, pictures, window);
		return builder;
	}

	/**
	 * The template chosen in the wizard, which is applied once the book is open.
	 */
	protected BookTemplateSummary getBookTemplate() {
		// The cast holds only when the view has stored a BookTemplateSummary through
		// setBookFormattingSource; any other source type throws ClassCastException here.
		return (BookTemplateSummary) bookFormattingSource;
	}

	@Override
	protected boolean isEmptyBookOptionAvailable() {
		// No empty book option for template books
		return false;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		// Only a BookOpenCommand event starts the apply, and only when no empty book was
		// requested.
		if ((e.getSource() instanceof BookOpenCommand) && !makeEmptyBook) {
			// Apply the template
			applyTemplate = window.getCommandContext().getTemplateApplyCommand();
			// The command is made silent and this wizard is registered before actionPerformed, so
			// this run's progress and DONE events reach propertyChange; applyTemplateListener is
			// kept so runner can unregister it later.
			applyTemplate.setSilent(true);
			applyTemplate.addPropertyChangeListener(this);
			applyTemplateListener = this;
			TemplateApplyEvent tae = new TemplateApplyEvent(window.getUIContext().getBookEditor(), getBookTemplate());
			window.getCommandContext().getTemplateApplyCommand().actionPerformed(tae);
		}		
	}	

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("PAGE_LOADED".equals(evt.getPropertyName())) {
			// The new value must be an Integer page number; for example 7 becomes args[0] = "7"
			// and is formatted into the progress message.
			args[0] = ((Integer) evt.getNewValue()).toString();
			reporter.setMessage(mf.format(args));
		} else if ("state".equals(evt.getPropertyName())
				&& evt.getNewValue().equals(SwingWorker.StateValue.DONE)
				&& (evt.getSource() instanceof TemplateApplyCommand)) {
				// DONE is accepted only from the apply command, so state changes from other
				// sources leave the reporter open.
				reporter.finish();
				stopListening();
		}
	}
	

	/**
	 * Runnable that removes the listeners registered on the open and template apply commands
	 */
	protected Runnable runner  = new Runnable() {
		public void run () {
			// Each removal is guarded by null checks, so nothing happens for a command that was
			// never used or had no listener attached.
			if ((open != null) && (openListener != null)) {
				open.removeChangeListener(openListener);
			}
			if ((applyTemplate != null) && (applyTemplateListener != null)) {
				applyTemplate.removePropertyChangeListener(applyTemplateListener);
			}
		}
	};	
}
