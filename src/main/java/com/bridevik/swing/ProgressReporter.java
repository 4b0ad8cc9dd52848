package com.bridevik.swing;

/**
 * Shows the progress of a long task: its current message, and its end.
 */
public interface ProgressReporter
{
    public void setMessage(String message);

    /** The least time (ms) each message stays shown. */
    public void setMessageDuration(long time);

    public void finish();

    public void finish(boolean status);
}
