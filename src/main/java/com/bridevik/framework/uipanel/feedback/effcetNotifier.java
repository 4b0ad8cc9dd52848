package com.bridevik.framework.uipanel.feedback;

/**
 * Told when a visual feedback (effect) has run to its end.
 */
public interface effcetNotifier
{
    public void visualeFeedbackCompleted();
}
