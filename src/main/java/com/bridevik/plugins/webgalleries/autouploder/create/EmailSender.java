/*
 * Sends one mail message and reports success; AutoUploader implements it.
 */
package com.bridevik.plugins.webgalleries.autouploder.create;

public interface EmailSender {

    boolean sendMail(String from, String to, String cc, String bcc, String emailSubject, String emailBody);
}
