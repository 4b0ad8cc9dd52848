package com.bridevik.calendar.dialogs;

import com.bridevik.content.ContentUpdater;

import java.awt.Frame;

/**
 * Offers to download card content that is listed but not yet on this computer.
 */
public class RemoteContentDialog extends com.bridevik.photobook.ui.dialog.RemoteContentDialog
{
    ContentUpdater fUpdater;

    public RemoteContentDialog(Frame parent, ContentUpdater updater)
    {
        super(parent);
        fUpdater = updater;
    }

    /** Queues a file by its local path. */
    public void addFile(String path)
    {
        getFilesToDownload().add(fUpdater != null ? fUpdater.getUpdateKeyFromPath(path) : path);
    }

    public void show()
    {
        super.show();
    }
}
