/*
 * Keeps one boolean setting under kKey. The constructor shows it in a check box, with true as the
 * default, and OK stores the box's state and saves the settings.
 */
package com.bridevik.calendar.calendar;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.Messages;
import com.bridevik.utils.BridevikUtils;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

/**
 * Colour management setting: whether pictures with a colour profile are converted to sRGB.
 */
public class ColorManagment extends BaseDialog
{
    public static final String kKey = "ColorManagement";

    JCheckBox fConvert;

    public ColorManagment(JFrame frame)
    {
        super(frame);
        MySettings settings = BridevikUtils.GetSettings();
        fConvert = check("ColorManagment.CONVERT", settings.get(kKey, true));
        finish(Messages.getString("ColorManagment.TITLE"));
    }

    public void OkButtonActionPerformed(ActionEvent e)
    {
        BridevikUtils.GetSettings().put(kKey, Boolean.valueOf(fConvert.isSelected()));
        // The settings are saved right after the put, so the choice does not wait on some later
        // save.
        BridevikUtils.SaveSettings();
        super.OkButtonActionPerformed(e);
    }
}
