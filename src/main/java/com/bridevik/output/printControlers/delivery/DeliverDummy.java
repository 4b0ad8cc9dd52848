package com.bridevik.output.printControlers.delivery;

import java.awt.Component;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * A deliverer that does nothing: it shows no messages and delivers no orders.
 */
public class DeliverDummy extends Deliver {

    /**
     * Without a name, the project is recorded as "dummy".
     */
    public DeliverDummy() {
        super("dummy");
    }

    /**
     * Constructor which records the project's base name.
     * @param projectName The project name, to remember for later.
     */
    public DeliverDummy(String projectName) {
        super(projectName);
    }

    /**
     * Called to display a message to the user telling him that the DGL file was succesfully generated.
     * This class does NOT display any message to the user.
     * @param file The name of the DGL file which was created.
     */
    @Override
    protected void displayPrintPacgaeMessage(File file) {
    }

    public String deliverOrder(JFrame frame, Component parent, String preferedJobID, Vector filelist, 
        File infoFile, NameMapper nameMapper, Map metaData, int appID, int appVersion, 
        Number productID, Number jobTypeID, String jobPrefix, WindowListener cartWindowListener) throws Exception {
        // Always returns null without touching the files, metadata or listener passed in.
        return null; 
    }
}
