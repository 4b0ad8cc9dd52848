/*
 * Runs the book-creation wizard: a view chosen from the product family collects the product, theme
 * or formatting source, pictures and caption into this object's fields, and finish() then builds
 * the book on a background SwingWorker while active commands are disabled. The built book is
 * wrapped in a new project and opened by the open command. When that command fires a change and
 * the book is not empty, autofill starts, and its PAGE_LOADED and DONE events drive the progress
 * messages on the view, which also acts as the progress reporter. Progress is finished and
 * listeners removed either in the worker's done() (empty or failed book) or on the autofill DONE
 * event.
 */
package com.bridevik.photobook.wizard;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.builder.BookBuilder;
import com.bridevik.photobook.builder.BookFormattingSource;
import com.bridevik.photobook.command.BookAutofillCommand;
import com.bridevik.photobook.command.BookOpenCommand;
import com.bridevik.photobook.command.PhotoBookAutofillCommand;
import com.bridevik.photobook.command.ProofBookAutofillCommand;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.ProductFamily;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.ui.BookToolBar;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationWindow;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ProgressReporter;
import com.bridevik.utils.TextHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Wizard that creates a book by asking
 * the user basic questions.
 *
 */
public class EasyBookWizard implements ChangeListener, PropertyChangeListener, PictureReceiver
{
	protected ProductFamily productFamily = null;	
	protected BookTheme  bookTheme;
	/**
	 * What formats the book when it is not a theme, e.g. a book template; null for a theme.
	 */
	protected BookFormattingSource bookFormattingSource = null;
	protected BookProduct bookProduct = null;
	protected Vector<File>  pictures = null;
	protected CaptionDef caption = null;
	protected BookOpenCommand open = null;
	protected BookAutofillCommand autoFill = null;
	/**
	 * Both listener fields hold this wizard once it has registered itself, so the runner knows
	 * what to unregister; they stay null until finish() or stateChanged() sets them.
	 */
	protected ChangeListener openListener = null;
	protected PropertyChangeListener autoFillListener = null;
	protected ProgressReporter reporter = null;
	protected BookProject finishedProject = null;
	/**
	 * Defaults to true, so finish() makes an empty book unless setMakeEmptyBook(false) was called
	 * first; only when false is the book built from the pictures and autofilled after opening.
	 */
	protected boolean makeEmptyBook = true;
	/**
	 * Autofill progress text: args[0] gets the number carried by each PAGE_LOADED event, as a
	 * string, and args[1] the book's regular page count, stored at the end of makeBook; e.g. after
	 * a 24-page book opens and PAGE_LOADED carries 3, args is {"3", 24}.
	 */
	protected MessageFormat mf = new MessageFormat(Messages.getString("AUTOFILL_LOADING_PAGES"));
	protected Object [] args = new Object[2];
	protected EasyBookWizardView view;
	protected MainWindow window = null;
	
	public EasyBookWizard(MainWindow window){
		this(null, window, false);
	}
	public EasyBookWizard(ProductFamily productFamily, MainWindow window){
		this(productFamily, window, false);
	}
	/**
	 * A standalone wizard is parented to a new JFrame instead of the main window. selectView runs
	 * inside the constructor, so it sees productFamily already set, but a subclass override runs
	 * before that subclass's own fields are initialised. The chosen view must implement
	 * ProgressReporter or the cast fails.
	 */
	public EasyBookWizard(ProductFamily productFamily, MainWindow window, boolean standalone)
	{
		this.productFamily = productFamily;
		this.window = window;
		
		Component parent = (standalone ? new JFrame() : this.window);	
		
		this.view = selectView(parent, standalone);
		this.reporter = (ProgressReporter)view;
	}
	public void display()
	{
	    view.show();
	}

	public EasyBookWizardView getView(){
		return view;
	}
	
	/**
	 * A null family or a family of type 0 gets the plain book view; any other type gets the photo
	 * album view. getBooksTOC follows the same rule.
	 */
	protected EasyBookWizardView selectView(Component parent, boolean standalone){
		return (productFamily == null ?
				new EasyBookWizardView(parent, this, standalone) :
					productFamily.getType() == 0 ?
							new EasyBookWizardView(parent, this, standalone) :
								new PhotoAlbumWizardView(parent, this, standalone));
	}


	/**
	 * Call only after the choices are set. The wizard registers with the open command before the
	 * worker starts, so it receives the change the command fires when the book opens and can then
	 * start autofill.
	 */
	public void finish()
	{
		open = window.getCommandContext().getBookOpenCommand();
		open.addChangeListener(this);

		openListener = this;

		Worker worker = new Worker();
		worker.addPropertyChangeListener(this);
		worker.execute();
	}

	/**
	 * Reacts only to the open command and only for a non-empty book: it turns initial fill on,
	 * listens to the initialised autofill command for PAGE_LOADED and state events, runs it, then
	 * turns initial fill off again.
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		if(e.getSource() instanceof BookOpenCommand && !makeEmptyBook)
		{
			autoFill = window.getCommandContext().getBookAutofillCommand();
			autoFill.setInitialFill(true);
			autoFill.initCommand().addPropertyChangeListener(this);
			autoFillListener = this;
			autoFill.doIt(true);
			autoFill.setInitialFill(false);
		}
	}

	/**
	 * Builds the book off the Swing thread; the wizard was added as its listener in finish(), so
	 * its state events reach propertyChange.
	 */
	class Worker extends SwingWorker implements PropertyChangeListener
	{
		private boolean failed = false;

		@Override
		protected Object doInBackground() throws Exception
		{
			Vector commands = null;			

			try {

				// Active commands are disabled while the book is built and re-enabled in finally
				// whether makeBook succeeds or throws; a failure is only logged and flagged, so
				// done() can still close the progress.
				commands = window.getCommandContext().disableActiveCommands(); 	            
				makeBook();

			} catch (Throwable t){

				PhotoBookApp.getLogger().error(t);
				failed = true;

			} finally {				
				window.getCommandContext().enableCommands(commands);
			}

			return null;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			// Re-fires each received event as this worker's own, so the worker's listeners receive
			// it.
			firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());			
		}

		@Override
		protected void done()
		{			
			// An empty book, or one that failed to build or open, gets no autofill, so progress is
			// finished here. Otherwise propertyChange finishes it when autofill reaches DONE.
			if (makeEmptyBook || failed){
				reporter.finish();
				stopListening();
			}
		}

		public void makeBook()
		{
			// The content policy is switched to the chosen product for building and set back to
			// the saved policy name afterwards.
			String currentPolicy = ContentManager.getInstance().getPolicyName();
			ContentManager.getInstance().setPolicy(bookProduct);
			Book book = null;
			if (makeEmptyBook){
				book =BookHelper.makeNewBook(bookProduct);  
			}
			else {
				// A formatting source, when set, is used instead of the theme; any caption is
				// handed to the builder before it builds.
				BookBuilder builder = getBookBuilder(bookFormattingSource != null ? bookFormattingSource : bookTheme, bookProduct, pictures);
				if (caption != null){
					builder.setCaption(caption);				
				}
				reporter.setMessageDuration(2000);
				reporter.setMessage(Messages.getString("WIZARD_FEEDBACK1"));
				book = builder.makeBook();

			}
			ContentManager.getInstance().setPolicy(currentPolicy);
			// The product is set on the book in both branches, after the policy has been restored.
			book.setProduct(bookProduct);
			// Initialize a book project from the book

			BookProject project = new BookProject();
			project.setCategory(view.getBookTypeCategory());
			project.setBook(book);
			project.setDescription(book.getType().getShortDescription());

			reporter.setMessage(Messages.getString("WIZARD_FEEDBACK2"));
			// The default name is derived from the project, so category, book and description are
			// set before it.
			project.setName(BookProjectDAO.getDefaultProjectName(project));

			project.setImages(pictures);

			final ApplicationWindow w = window.getWindow();
			if(w != null) {
				// The main application window is shown, on the Swing thread, before the book is
				// opened into it.
				if(!w.isShowing()) {
					SwingTools.safeInvokeAndWait(new Runnable(){
						public void run() {
							w.display();
						}
					});
				}
			}

			// The open command gets its window, a DAO over this wizard's table-of-contents file
			// and the project before openBook; finishedProject is stored before opening, so
			// getProject returns it even if opening throws.
			open.setWindow(window);
			open.setDao(new BookProjectDAO(getBooksTOC()));
			open.setProject(project);
			
			finishedProject = project;	
			reporter.setMessageDuration(0);
			reporter.setMessage(Messages.getString("WIZARD_FEEDBACK3"));
			open.openBook(true);
			// Runs after opening, so the page count is in place for the autofill progress message,
			// where it is argument 1.
			args[1] = (Integer)project.getBook().getRegularPages().size();
		}
	}

	private void showFinalMessage()
	{
		if(PrivateLabelManager.hasOfflineOrdering() ||
				(PrivateLabelManager.hasOnlineOrdering() && PrivateLabelManager.inStoreSystem())){
			final int w = 400;
			final int h = 140;
			JInternalFrame messageFrame = new JInternalFrame();
			messageFrame.setBounds(380, 30, w, h);
			messageFrame.setClosable(true);
			messageFrame.getContentPane().setLayout(new BorderLayout());
			messageFrame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);		
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new BorderLayout());
			JTextArea text = JFactory.newJTextArea();
			text.setColumns(34);
			text.setEditable(false);
			StringBuffer sb = new StringBuffer();
			sb.append(TextHelper.wrapLine(Messages.getString("WIZARD_POST_INSTR1"), 60));
			sb.append(Environment.NEWLINE);
			sb.append(Environment.NEWLINE);
			sb.append(TextHelper.wrapLine(Messages.getString("WIZARD_POST_INSTR2"), 60));
			sb.append(Environment.NEWLINE);
			sb.append(Environment.NEWLINE);
			sb.append(TextHelper.wrapLine(MessageFormat.format(Messages.getString("WIZARD_POST_INSTR3"), PrivateLabelManager.getSendToText()), 64));
			sb.append(Environment.NEWLINE);
			sb.append(Environment.NEWLINE);
			String msg = sb.toString();						
			text.setText(msg);
			panel.add(SwingTools.wrapAtNaturalSize(text), BorderLayout.CENTER);
			JButton button = BookToolBar.createTextButton(window.getCommandContext().getBookSendToPrintCommand(), PrivateLabelManager.getSendToText());
			button.setToolTipText(MessageFormat.format(Messages.getString("BOOK_PRINT_WITH_TOOLTIP"), PrivateLabelManager.getPartnerName()));
			button.setMargin(new Insets(4, 6, 4, 6));
			button.setForeground(Porting.getPortingUI().getUISettings().getDarkColor());
			panel.add(SwingTools.wrapAtNaturalSize(button), BorderLayout.SOUTH);
			JComponent tempComponent = SwingTools.wrapWithInset(panel, 5);
			messageFrame.getContentPane().add(tempComponent, BorderLayout.CENTER);
			window.getUIContext().getLayeredPane().add(messageFrame, new Integer(1));
			messageFrame.pack();	
			messageFrame.setVisible(true);
			try {
				messageFrame.setSelected(true);
			} catch (Exception ignore) {
	
			}
		}
	}	
	
	
	public Vector<File> getPictures(){
		return pictures;
	}
	public void setPictures(Vector pictures){
		this.pictures = pictures;
	}
	public ProductFamily getProductFamily(){
		return productFamily;
	}
	public void setProductFamily(ProductFamily productFamily){
		this.productFamily = productFamily;
	}

	public BookTheme getBookTheme(){
		return bookTheme;
	}
	public void setBookTheme(BookTheme bookTheme){
		this.bookTheme = bookTheme;
	}
	public BookProduct getBookProduct(){
		return bookProduct;
	}
	public void setBookProduct(BookProduct bookProduct){
		this.bookProduct = bookProduct;
	}
	public CaptionDef getCaption(){
		return caption;
	}

	public void setCaption(CaptionDef caption)	{
		this.caption = caption;
	}

	public BookProject getProject(){
		return finishedProject;
	}
	public void setMakeEmptyBook(boolean makeEmptyBook){
		this.makeEmptyBook = makeEmptyBook;
	}

	protected boolean isEmptyBookOptionAvailable(){
		// Empty books are offered everywhere except an in-store system.
		return !InStoreManager.inStoreSystem();
	}

	protected BookBuilder getBookBuilder(BookTheme bookTheme, BookType bookType, Vector<File> pictures){
		return new BookBuilder(bookTheme, bookType, pictures, window);
	}

	/**
	 * The builder for the chosen formatting source; by default the source is a theme.
	 */
	protected BookBuilder getBookBuilder(BookFormattingSource source, BookType bookType, Vector<File> pictures){
		// The default casts the source to a theme, so a source that is not a BookTheme fails here
		// unless a subclass overrides this method.
		return getBookBuilder((BookTheme) source, bookType, pictures);
	}

	public void setBookFormattingSource(BookFormattingSource source){
		this.bookFormattingSource = source;
	}

	protected File getBooksTOC(){
		// Chooses the file behind the open command's DAO: the books list for a null family or type
		// 0, the albums list otherwise.
		return (productFamily == null ? 
				PhotoBookApp.getBooksTOC() :
					productFamily.getType() == 0 ?
							PhotoBookApp.getBooksTOC() :
								PhotoBookApp.getAlbumsTOC());
	}
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// PAGE_LOADED updates the progress message with the loaded page number; a DONE state from
		// a photo or proof book autofill command finishes progress and drops the listeners. The
		// worker's own DONE state is not matched because its source is not an autofill command,
		// and done() covers that case.
		if("PAGE_LOADED".equals(evt.getPropertyName())){
			args[0] = ((Integer)evt.getNewValue()).toString();
			reporter.setMessage(mf.format(args));
		}
		else if("state".equals(evt.getPropertyName()) && 
				evt.getNewValue().equals(SwingWorker.StateValue.DONE) &&
				(evt.getSource() instanceof PhotoBookAutofillCommand ||
						evt.getSource() instanceof ProofBookAutofillCommand )){
			reporter.finish();
			stopListening();
		}
	}
	public void stopListening(){
		// Removal is posted to the Swing event thread rather than done in place, so it runs later,
		// not during the event delivery that triggered it.
		SwingUtilities.invokeLater(runner);
	}
	final Runnable runner = new Runnable(){
		@Override
		public void run() {
			// Each listener is removed only if it was registered, so a wizard that never reached
			// autofill skips that step.
			if(open != null && openListener != null){
				open.removeChangeListener(openListener);
			}
			if(autoFill != null && autoFillListener != null){
				autoFill.removePropertyChangeListener(autoFillListener);
			}		
		}

	};
	/**
	 * A caption text with the page number it belongs to, handed to the builder by makeBook when
	 * set.
	 */
	public class CaptionDef
	{
		private String text = "";
		private int pageNum = 1;

		public CaptionDef(String text, int pageNum)
		{
			this.text = text;
			this.pageNum = pageNum;
		}

		public String getText()
		{
			return text;
		}
		public void setText(String text)
		{
			this.text = text;
		}
		public int getPageNum()
		{
			return pageNum;
		}
		public void setPageNum(int pageNum)
		{
			this.pageNum = pageNum;
		}
	}

}
