/*
 * Asks the user to confirm downloading remote content and then runs that download while showing
 * its progress. Callers fill the set of file names through setFileName or setFilesToDownload
 * before the user presses OK. execute then swaps the button row for a progress panel, registers
 * the dialog as the content updater's reporter and hands the updater that set. The updater reports
 * back through setMessage and finish(boolean), which closes the dialog with OK on success, or
 * shows a failure message and closes with cancel.
 */
package com.bridevik.photobook.ui.dialog;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ProgressReportPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class RemoteContentDialog extends com.bridevik.framework.dialogs.MyBaseDialog implements com.bridevik.swing.ProgressReporter 
{
  private static final long serialVersionUID = 1L;

  public static final int CANCEL = 0;
  public static final int PROCEED = 1;

  private static final String CANCEL_MESSAGE = com.bridevik.Messages.getString("CANCEL");
  private static final String PROCEED_MESSAGE = com.bridevik.Messages.getString("OK");

  static final String BUTTONPANEL = "buttons";
  static final String TEXTPANEL = "message";

  /**
   * Card layout for the bottom strip, holding the button row under BUTTONPANEL and the progress
   * panel under TEXTPANEL; execute flips it from the first card to the second.
   */
  private JPanel bottom = new JPanel(new CardLayout());
  private JPanel buttonPanel = null;
  private com.bridevik.swing.ProgressReportPanel progressPanel = null;

  private JButton cancel = null;
  private JButton ok = null;

  /**
   * Names of the files to fetch; it is a HashSet, so a name added twice is passed to the updater
   * once.
   */
  private Set<String> filesToDownload = null; 

  public RemoteContentDialog(java.awt.Frame parent)
  {
    super(parent);

    // Created before init so setFileName can be called right after construction.
    filesToDownload = new HashSet<String>();

    init();
  }

  private void init()
  {
    JPanel bgP = JFactory.newJPanel();

    bgP.setOpaque(true);
    bgP.setBackground(Porting.getPortingUI().getUISettings().getLightestGrayColor());

    getContentPane().add(bgP, BorderLayout.CENTER);

    bgP.setLayout(new BorderLayout());

    bgP.add(makeMessage(), BorderLayout.CENTER);
    buttonPanel = makeButtons();
    bgP.add(bottom, BorderLayout.SOUTH);

    progressPanel = new ProgressReportPanel();
    // Starts with duration 0; the updater can change it later through setMessageDuration.
    progressPanel.setMessageDuration(0);

    bottom.add(buttonPanel, BUTTONPANEL);
    bottom.add(progressPanel, TEXTPANEL);

    boolean modal = true;
    boolean resizable = false;

    setDialogInfo(com.bridevik.Messages.getString("UPDATER_NEEDS_DOWNLOAD"), modal, resizable);
  }

  private JPanel makeMessage()
  {
    JPanel result = JFactory.newJPanel();
    result.setLayout(new BorderLayout());

    result.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JTextArea message = JFactory.newStaticJTextArea();
    message.setColumns(40);
    message.setWrapStyleWord(true);
    message.setLineWrap(true);

    StringBuffer sb = new StringBuffer();
    sb.append(com.bridevik.Messages.getString("UPDATER_CONTENT_REMOTE"));
    sb.append(com.bridevik.photobook.Environment.NEWLINE);

    sb.append(com.bridevik.photobook.Environment.NEWLINE);
    sb.append(com.bridevik.Messages.getString("UPDATER_DOWNLOAD_CONFIRM"));

    message.setText(sb.toString());

    result.add(message, BorderLayout.CENTER);

    return result;
  }

  private JPanel makeButtons()
  {
    JPanel result = JFactory.newJPanel();
    result.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

    cancel = JFactory.newJButton(CANCEL_MESSAGE, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doCancel();
      }
    });

    ok = JFactory.newJButton(PROCEED_MESSAGE, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        execute();
      }
    });

    // When the porting layer reports platform 1, Cancel comes before OK; every other platform gets
    // OK first.
    if(Porting.getPorting().getPlatform() == 1)
    {
      result.add(cancel);
      result.add(ok);
    }
    else
    {
      result.add(ok);
      result.add(cancel);
    }

    // Cancel, not OK, is the default button, so pressing Enter declines the download.
    getRootPane().setDefaultButton(cancel);

    return result;
  }

  private void execute()
  {
    CardLayout cl = (CardLayout) bottom.getLayout();
    cl.show(bottom, TEXTPANEL);

    // The reporter must be set before update starts so that progress messages and the final finish
    // call reach this dialog.
    ApplicationHost.getInstance().getContentUpdater().setReporter(this);
    ApplicationHost.getInstance().getContentUpdater().update(filesToDownload);
  }

  public void setFileName(String fileName)
  {
    // This is the same set that execute hands to the updater, so names must be added before OK is
    // pressed.
    this.filesToDownload.add(fileName);
  }

  public void setMessage(String message)
  {
    progressPanel.setMessage(message);
  }

  public void finish()
  {
  }

  public void setMessageDuration(long time)
  {
    progressPanel.setMessageDuration(time);
  }

  public void finish(boolean status)
  {
    if(status == Boolean.TRUE)
    {
      super.doOk();
    }
    else
    {
      // The failure text goes to the progress panel just before the dialog is closed with cancel.
      setMessage(com.bridevik.Messages.getString("UPDATER_DOWNLOAD_FAILED"));

      super.doCancel();
    }
  }

  public Set<String> getFilesToDownload()
  {
    return filesToDownload;
  }
  /**
   * Stores the given set itself, so later changes by the caller reach the updater; it must not be
   * null when setFileName or execute runs.
   */
  public void setFilesToDownload(Set<String> filesToDownload)
  {
    this.filesToDownload = filesToDownload;
  }

}
