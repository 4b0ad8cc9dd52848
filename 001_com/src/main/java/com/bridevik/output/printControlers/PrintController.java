/*
 * Base for print and export jobs. start calls init on the caller's thread, where user interaction
 * happens, and only if init returns true does it start a new thread that executes run. run opens a
 * progress monitor sized to the view's page count and calls process. A false result leads to
 * post_cancel; on success post_process runs after the monitor is closed. The controller registers
 * itself as the view's listener at construction, and the view reports pages through setProgress,
 * whose result says whether to cancel.
 */
package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.util.Debug;
import com.bridevik.output.DLPrintable;

import java.awt.Component;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public abstract class PrintController implements Runnable, DLPrintable.Listener {
    protected final JFrame parentFrame;

    protected final Component parent;

    protected final DLPrintable view;

    public PrintController(Component parent, JFrame pFrame, DLPrintable view) {
        this.parent = parent;
        this.view = view;
        this.parentFrame = pFrame;
        view.setListener(this);
    }
    
    protected abstract boolean init();

    protected abstract boolean process();

    public void process_result_file(File f){
    }
    
    protected void post_process() {
    }

    protected void post_cancel() {
    }

    public final void start() {
        Debug.debug("PrintController.start");
        if (!init())
            return;

        try {
            Debug.newThread(this).start();
        } catch (Throwable e) {
            Debug.debug(e);
            JOptionPane.showMessageDialog(parent, e.getMessage());
            return;
        }
    }

    /**
     * Actual page increments
     * @param i
     * @return should the job be canceled?
     */
    public boolean setProgress(int i) {
        // Without a monitor, either because useProgressMonitor returned false or because no run is
        // active, progress is ignored and cancel is never requested.
        if (monitor == null)
            return false;
        return monitor.UpdateProgress(i);
    }

    private SafeProgressMonitor monitor = null;
    
    protected boolean useProgressMonitor(){
        return true;
    }
    
    protected String getPrintInProgressMesage() {
        return "Printing In Progress";
    }

    public final void run() {
        if(useProgressMonitor())
            monitor = new SafeProgressMonitor(parent, getPrintInProgressMesage(), "Printing", 1,
                view.getActualPageCount());
        boolean completed = false;
        try {
            completed = process();
            if (!completed)
                post_cancel();
        } finally {
            if (monitor != null) {
                monitor.close();
                // Cleared so that setProgress calls arriving after the run return false.
                monitor = null;
            }
        }
        // the progress monitor is closed before post processing
        if (completed)
            post_process();
    }
}
