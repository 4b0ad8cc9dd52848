/*
 * Fetches the full-resolution images of an online album in a background worker while a modal
 * dialog shows which file is being handled and how far through the list it is. setParent has to be
 * called first, because the constructor passes the static parent frame to the dialog and uses it
 * for placement. doWork builds a fresh dialog, binds it to the album folder, starts the worker and
 * only then shows the dialog. Its setVisible call blocks until the worker's done step or the
 * Cancel button hides and disposes the dialog. The worker publishes units of index and file name,
 * which process applies to the bar and label on the event thread.
 */
package com.bridevik.swing.JFolderChooser;

import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.imaging.Imaging;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jdesktop.swingworker.SwingWorker;

public class ShowProgressBar extends JDialog {
	Object m_album;
	String m_path;
	
	/**
	 * Same list object as the folder's m_webImages, iterated by the worker; its size sets the bar
	 * maximum.
	 */
	List<Object> m_images;
	int 	idxProgress = 0;
	String	m_fname		= new String("");
	JProgressBar     	m_progressBar 	= new JProgressBar();
	JLabel				taskOutput;
	JButton				m_btnCancel;
    MyShellFolder		m_onlineShellAlbum;
    private static ShowProgressBar m_showProgressBar	= null;
    /**
     * Set by the Cancel button on the event thread and read by the worker before each image, so
     * the loop stops at the next image boundary.
     */
    private boolean	m_bCancel;
    private static Frame	m_parent;
	private Task m_task;
    
	public static void setParent(Frame parent) {
		m_parent	= parent;
	}

	private ShowProgressBar(){
		super(m_parent);
		m_progressBar.setMinimum(0);

		showProgressDlg();
	}

	public void setShellFolder(MyShellFolder onlineShellAlbum) {
		m_onlineShellAlbum	= onlineShellAlbum;
		m_album				= m_onlineShellAlbum.getOwnAlbum();
		m_path				= m_onlineShellAlbum.getAlbumStoragePath();
		
		m_images			= m_onlineShellAlbum.m_webImages;
		// The worker publishes 1-based indexes, so the last image moves the bar to exactly this
		// maximum; an empty list leaves the bar at 0 of 0.
		m_progressBar.setMaximum(m_images.size());
		m_progressBar.setValue(0);
		
		m_btnCancel.setEnabled(true);
	}

	public static void doWork(MyShellFolder onlineShellAlbum){
		if( m_showProgressBar == null )
		;
		m_showProgressBar = null;
		m_showProgressBar = new ShowProgressBar();

		m_showProgressBar.setShellFolder(onlineShellAlbum);
		
		// The worker starts before the dialog is shown; setVisible below blocks here until the
		// dialog is hidden, after which the static reference is cleared.
		m_showProgressBar.loadFullResImages();
		m_showProgressBar.invalidate();
		m_showProgressBar.pack();
		m_showProgressBar.setVisible(true);

		m_showProgressBar = null;
	}

	// Setter for idxProgress
	synchronized void setProg(int prog) {
		this.idxProgress = prog;
	}
	
	// Getter for idxProgress
	synchronized public int getProg() {
		return this.idxProgress;
	}

	// Setter for fname
	synchronized void setFname(String fname) {
		this.m_fname = fname;
	}
	
	// Getter for fname
	synchronized public String getFname() {
		return this.m_fname;
	}

    // Inner class representing a "unit" of progress. It stuffs the
    // current progress index and name of the current file being processed.
    final class ProgressUnit {
    	int idx;
    	String fname=null;
    	
    	public ProgressUnit(int i, String file_name){
    		this.idx = i;
    		this.fname = file_name;
    	}
    }

    // This is the background thread that does the time-consuming work.
    final class Task extends SwingWorker<Void, ProgressUnit> {
        /*
		 * Main task. Executed in background thread.
		 */
        @Override
        public Void doInBackground() {
        	int i = 0;
        	for (Object image : m_images) {
        		// i counts from 1 and rises for every image, skipped ones included, so the
        		// published index matches the position in the list.
        		++i;
        		
        		if(m_bCancel)
        			break;
        	    String	fname	= m_onlineShellAlbum.m_onlineGalleryEntity.getImgPath(image, m_path);
        	    File file = new File(fname);
        	    Debug.brief_pause(50);
        	
        		// Unsupported files still advance the bar but show an empty name and are not
        		// fetched.
        		if(!ImageTypes.SuportedImageFile(file)) {
        			publish( new ProgressUnit(i, ""));
        			continue;
        		}
        		else
        			publish( new ProgressUnit(i, file.getName()));
        			
        		boolean bToReset = false;
        		// An existing file is kept only when its stored status is 2; any other status
        		// deletes it so the block below fetches it again, and bToReset records that it is
        		// being replaced.
        		if(file.exists()) {
        			bToReset = true;
    				if( LoadImgThread.getImgInfo(file) != 2)
    					file.delete();
        		}
        		if(!file.exists()) {
        			// After a successful fetch, status 2 is recorded; a refetched file also has
        			// its image size reset, and a failure there is only printed so the loop goes
        			// on to the next image.
        			if(m_onlineShellAlbum.m_onlineGalleryEntity.getImgFile(file, image)) {
        				LoadImgThread.storeImgInfo(file, 2);
        				try {
        					if((bToReset))
        						Imaging.resetImageSize(file);
						} catch (Exception e) {
							e.printStackTrace();
						}
        			}
        		}

       		}
          	return null;
        }

        /*
		 * Executed in event dispatching thread
		 */
        @Override
        public void done() {
            // Runs after the loop ends or after cancellation, closing the dialog and so releasing
            // the blocked setVisible in doWork.
            ShowProgressBar.this.setVisible(false);
            ShowProgressBar.this.dispose();
        }

    	/*
    	 * Method to publish the status of long running method.
    	 */
    	@Override
    	protected void process(List<ProgressUnit> fileList) {
    		// Several published units can arrive in one batch; applying them in order leaves the
    		// bar and label on the newest one.
    		Iterator<ProgressUnit> it = fileList.iterator();
    		while(it.hasNext()){
    			ProgressUnit pUnit = it.next();
    			ShowProgressBar.this.m_progressBar.setValue(pUnit.idx);
    			ShowProgressBar.this.taskOutput.setText(pUnit.fname);
    		}
    	}
    }
    
    // Start loading the full-resolution images in the background
    public void loadFullResImages(){
    	m_task = new Task();
    	m_task.execute();
    }
    
    void showProgressDlg(){
    	String title = new String(Messages.getString("OnlineGalleries.FullResImge"));
        this.setTitle(title);
        this.setMinimumSize(new Dimension(100, 50));
        this.setPreferredSize(new Dimension(400, 100));
        this.setLocationRelativeTo(m_parent);
        // This fixed position replaces the one just set relative to the parent.
        this.setLocation(new Point(400,300));
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		m_progressBar.setValue(0);
        m_progressBar.setStringPainted(true);

		taskOutput		= new JLabel();

		
		m_btnCancel	= new JButton("Cancel"); //PORTING
		m_btnCancel.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
            	 // The flag stops the loop at its next check, and cancel(true) also interrupts the
            	 // worker thread; the wait below runs on the event thread until the worker reports
            	 // done, then the dialog closes.
            	 m_btnCancel.setEnabled(false);
            	 m_bCancel	= true;
            	 m_task.cancel(true);
            	 
     	          // wait for task to return
      	          while (!m_task.isDone())
     	           	 Debug.brief_pause(50);  // sleep for 50 milliseconds before checking again
      	          ShowProgressBar.this.setVisible(false);
      	          ShowProgressBar.this.dispose();
             }
        });
		
		// Layout
		JPanel panel = new JPanel();
	    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
	    panel.add(taskOutput);
	    panel.add(m_progressBar);
	    panel.add(m_btnCancel);
		getContentPane().add(panel);
		// Makes the dialog modal, which is what lets setVisible in doWork wait for the work to
		// end.
		this.setModalityType(DEFAULT_MODALITY_TYPE);
    }
}
