/*
 * Asks for a password in a modal dialog and returns it as a String. closeActionPerformed captures
 * the text only when the dialog closes with OK. On Cancel the result stays null, and
 * showPasswordDialog returns that null to its caller.
 */
package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog extends MyBaseDialog
{
    JPasswordField password;
    String result = null;

    public PasswordDialog(Frame parent,String message)
    {
        super(parent);
        JPanel panel = JFactory.newJPanel();
        getContentPane().add(panel);

        panel.setLayout(new BorderLayout(4,4));
        JPanel main = JFactory.newJPanel();
        panel.add(main, BorderLayout.CENTER);
        main.setLayout(new FlowLayout(FlowLayout.CENTER,4,4));

        main.add(JFactory.newJLabel(message));
        // The field is 16 columns wide; its text is read only when the dialog closes with OK.
        password = new JPasswordField(16);
        main.add(password);

        JPanel buttonsPart=JFactory.newJPanel();
        buttonsPart.setLayout(new FlowLayout(FlowLayout.CENTER,4,4));
        panel.add(buttonsPart, BorderLayout.SOUTH);

        JButton CancelButton =  JFactory.newJButton("Cancel",new ActionListener(){
            public void actionPerformed(ActionEvent e){
                doCancel();}
        });
        JButton OkButton = JFactory.newJButton("OK",new ActionListener(){
            public void actionPerformed(ActionEvent e){
                doOk();}
        });
        // Platform 1 places Cancel before OK; other platforms place OK first.
        if (Porting.getPorting().getPlatform() == 1)
        {
            buttonsPart.add(CancelButton);
            buttonsPart.add(OkButton);
        }
        else
        {
            buttonsPart.add(OkButton);
            buttonsPart.add(CancelButton);
        }

        // Modal and not resizable, so showing it blocks the caller until OK or Cancel closes it.
        setDialogInfo("Password", true, false);
        pack();
        SwingTools.centerOnScreen(this, 10);
   }

    protected void closeActionPerformed(int status)
    {
        // Copies the characters before super disposes the dialog; for any other status, result
        // keeps its null.
        if (status==kOkay)
            result = new String(password.getPassword());
        super.closeActionPerformed(status);
    }

    public String getPassword() {return result;}

    public static String showPasswordDialog(Frame parentComponent)
    {
        return showPasswordDialog(parentComponent,"Enter Password :");
    }

    public static String showPasswordDialog(Frame parentComponent,String message)
    {
        PasswordDialog pd = new PasswordDialog(parentComponent,message);

        // Blocks here because the dialog is modal; once setVisible returns, the password is read,
        // or null after Cancel.
        pd.setVisible(true);

        return pd.getPassword();
    }

}
