/*
 * Polls a queue for thumbnail requests and runs one GenerateImageThumbnail job per "TNL" message
 * on a fixed pool of five threads, waiting for each batch to finish before polling again. After a
 * non-empty batch it polls again at once. After an empty poll it sleeps 15 seconds, and the first
 * empty poll after some work deletes the shared temp folder. killAllThreadsNow() nulls the pool,
 * which stops new polls and ends the loop.
 */
package com.bridevik.plugins.webgalleries.autouploder.misc;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.amazonS3.services.AmazonSQS.AmazonQueue;
import com.bridevik.amazonS3.services.AmazonSQS.SQSMessage;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.autouploder.AutoUploderFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingWorker;

/**
 * Polls the SQS queue in a loop and thumbnails each request on a pool of 5 threads, until
 * killAllThreadsNow is called or the worker is interrupted (cancel(true)).
 */
public class GenerateImageThumbnailWorker extends SwingWorker<Object, Object> {
    /**
     * Static queue handle shared by all workers; getMessage() asks it for up to 10 messages per
     * call.
     */
    public static AmazonQueue imageThumbnailRequetsQueue = new AmazonQueue("https://sqs.us-west-2.amazonaws.com/ACCOUNT_ID/High_res_image_uploded") ;


    public static HashMap<String, String> galleryNameMap = new HashMap<String, String>();


    MySettings prefs;
    /**
     * volatile so that the null written by killAllThreadsNow() is seen by the polling thread.
     */
    volatile ExecutorService executorService = Executors.newFixedThreadPool(5);

    public GenerateImageThumbnailWorker() {
        AutoUploderFrame.report("Thumbnails Generator Worker started");

        prefs = AutoGaleryCreation.getprefrences();
    }

    @Override
    protected Object doInBackground() throws Exception {
        AutoUploderFrame.report("in CreateImageThumbnails doInBackground looping");
        // Set after a processed batch; the next empty poll deletes the temp folder, and because
        // cleanTemp() returns true the flag resets, so deletion happens once per idle stretch.
        boolean cleanTemp = false;

        boolean keepRunning = true;
        while (keepRunning && executorService != null && !Thread.currentThread().isInterrupted()) {
            try {

                // While paused, rechecks every 15 seconds before taking any messages.
                while (AutoUploderFrame.isPaused())
                    Debug.brief_pause(15000);

                if (!process()) {
                   if (cleanTemp) cleanTemp =  !GenerateImageThumbnail.cleanTemp();
                    Debug.brief_pause(15000);
                } else {
                    cleanTemp = true;
                }
                // else continue immediately

            } catch (Throwable t) {
                // catch exceptions here

                AutoUploderFrame.report("Err is GenerateImageThumbnail.doInBackground()");
                // Errors are reported and the loop goes on polling.
                AutoUploderFrame.report(t.getMessage())       ;
                Debug.debug(t);
            }

        }



        return null;
    }


    //******************************************************************************************


    public static ArrayList<SQSMessage> getMessage() {
        return imageThumbnailRequetsQueue.getMessage(10);
    }


    public boolean process() {

        boolean result = false;

        // A killed worker takes no more messages.
        ExecutorService executor = executorService;
        // Read once into a local, so a kill during the batch cannot null the pool between the
        // check and invokeAll.
        ArrayList<SQSMessage> sqsMessages = executor == null ? null : getMessage();
        if (sqsMessages != null  && sqsMessages.size() >0 ){

            List<Callable<Object>> todo = new ArrayList<Callable<Object>>(sqsMessages.size());
            for(int i = 0; i< sqsMessages.size(); i++) {

                SQSMessage sqsMessage = sqsMessages.get(i);
                // Messages of other types are neither consumed nor processed.
                if ( sqsMessage.getType().equalsIgnoreCase("TNL")) {
                    try {
                        sqsMessage.consume();

                        String bucket = sqsMessage.get("bucket");
                        String key =  sqsMessage.get("key");
                        String originalName =  sqsMessage.get("orig");
                        // The send time becomes requestTime, so jobs for galleries uploaded since
                        // the message was sent are skipped.
                        todo.add(Executors.callable(new GenerateImageThumbnail(bucket, key, originalName, sqsMessage.getTimeSent())));

                    } catch (Exception e) {

                        Debug.debug(e);
                    }

                }
            }
           try {
               // Blocks until every job ends; each job keeps its own errors, so none surface here.
               executor.invokeAll(todo);
           } catch (InterruptedException e) {
               // Kept for the polling loop, which ends on it.
               Thread.currentThread().interrupt();
           } catch (Exception e) {
               Debug.debug(e);
           }

            // True for any non-empty batch, even one with no "TNL" messages, so the loop polls
            // again without sleeping.
            result= true;

        }
        return result;

    }



    public void killAllThreadsNow() {
        // Interrupts running jobs. The field is null afterwards, which ends the polling loop.
        executorService.shutdownNow();
        // The loop condition and process() both test for null, so no further batches start.
        executorService = null;
    }



}
