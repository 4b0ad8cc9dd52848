/*
 * A SwingWorker polling loop that queries users for rows with create_status 2, 98 or 200, wraps
 * each row in an AutoUploader and runs the batch on a fixed pool, waiting for the whole batch
 * before it polls again. When nothing is found it sleeps for the "interval" setting in seconds
 * (default 60), and while the frame is paused it sleeps in 15-second steps. The loop ends once
 * killAllThreadsNow has cleared executorService. AutoUploader then writes a status of 0, 1 or 99,
 * none of which is polled.
 */
package com.bridevik.plugins.webgalleries.autouploder.create;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.autouploder.AutoUploderFrame;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jdesktop.swingworker.SwingWorker;

public class CreateWorker extends SwingWorker<Object, Object> {

    private static AutoCreateGalleriesHTTPUtils http = new AutoCreateGalleriesHTTPUtils();
    public static int kErrorLoading = 99;
    public static int kReasdyForUploadingLoading = 2;
    /**
     * 98 sends a row down AutoUploader's cover-only path; the literal 200 in checkForUplod has no
     * constant and takes the full upload path.
     */
    public static int kRecreateCoverPage = 98;
    MySettings prefs = null;

    /**
     * Read only when the executor field is initialized, so changing it later does not resize an
     * existing worker's pool.
     */
    public static int kThreadPoolSize = 3;

    /**
     * volatile so that the polling thread sees the null written by killAllThreadsNow from another
     * thread.
     */
    volatile ExecutorService executorService = Executors.newFixedThreadPool(kThreadPoolSize);

    /**
     * shutdownNow stops queued tasks and interrupts running ones; the null ends the polling loop
     * at its next check.
     */
    public void killAllThreadsNow() {
        executorService.shutdownNow();
        executorService = null;
    }

    public CreateWorker() {
        AutoUploderFrame.report("CreateWorker started");
        prefs = AutoGaleryCreation.getprefrences();

    }

    private List<Map<String, String>> checkForUplod() throws Exception {
        ArrayList<Map<String, String>> uploadList = new ArrayList<Map<String, String>>();

        java.sql.Statement stmt = AutoGaleryCreation.getConnection().createStatement();
        try {

        String sql = "SELECT * FROM users where create_status = " + kReasdyForUploadingLoading + " OR  create_status = " + kRecreateCoverPage + " OR  create_status = 200";

        ResultSet rs = stmt.executeQuery(sql);
        while (rs.next()) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("UserID", rs.getString("UserID"));
            map.put("ID", "" + rs.getInt("ID"));
            // A null Description becomes the string "null" through concatenation, and that string
            // is later used as the cover text.
            map.put("Description", "" + rs.getString("Description"));

            map.put("create_status", "" + rs.getInt("create_status"));

            AutoUploderFrame.report("Found event: " + map.get("UserID") + "  (" + map.get("ID") + ")");
            uploadList.add(map);
        }
        rs.close();
        } finally {
            stmt.close();
        }

        return uploadList;
    }

    @Override
    protected void done() {

    }

    @Override
    protected Object doInBackground() throws Exception {

        AutoUploderFrame.report("id doInBackground looping");

        while (executorService != null) {

            try {
                // While paused, no database query is made.
                while (AutoUploderFrame.isPaused())
                    Debug.brief_pause(15000);

                List<Map<String, String>> galleriesToUpload = checkForUplod();

                if ((galleriesToUpload != null) && (galleriesToUpload.size() > 0)) {

                    AutoUploderFrame.report("Galleries to upload found");

                    List<Callable<Object>> todo = new ArrayList<Callable<Object>>(galleriesToUpload.size());
                    for (Map<String, String> item : galleriesToUpload) {
                        // Executors.callable wraps each Runnable so it can go to invokeAll, and
                        // its result is null.
                        todo.add(Executors.callable(new AutoUploader(
                                prefs,
                                AutoGaleryCreation.getConnection(),
                                item)));
                    }

                    // The local copy keeps the null check and the call on the same reference. If
                    // the pool is shut down in between, invokeAll is rejected, the rejection is
                    // logged below, and the loop then exits.
                    ExecutorService executor = executorService;
                    // invokeAll blocks until every task has finished, and the returned futures are
                    // ignored.
                    if (executor != null) executor.invokeAll(todo);
                }
                else {
                    // "interval" is in seconds, so the default 60 gives a 60000 ms sleep.
                    Debug.brief_pause(1000 * prefs.getInteger("interval", 60));
                }
            }
            catch (Throwable t) {
                report("Err is CreateWorker.doInBackground()");
                report(t.getMessage());
                Debug.debug(t);
            }
        }
        return null;
    }

    protected void report(String s) {
        AutoUploderFrame.report(s);
    }
}
