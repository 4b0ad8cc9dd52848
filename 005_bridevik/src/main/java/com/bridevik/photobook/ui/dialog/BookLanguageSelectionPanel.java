package com.bridevik.photobook.ui.dialog;

import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.photobook.Messages;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.swing.LanguageSelectionPanel;

import javax.swing.JOptionPane;

public class BookLanguageSelectionPanel extends LanguageSelectionPanel {

    public BookLanguageSelectionPanel() {
        super();
        this.setInstructions(Messages.getString("LANG_SELECT_INSTR"));
    }
    
    @Override
    public void handleLanguageChange() {
        // nothing to do here; the change is applied in updatePrefs
    }

    /**
     * shows the language switch warning and stores the new language, if it changed.
     *  @param prefs -- should be passed the singleton prefs obj for the app */
    public void updatePrefs(UserPrefs prefs) {
        
        // only do this if they changed their language
        if (this.hasLanguageChanged()) {
            // The dialog is modal, so the new language is stored only after the warning is
            // dismissed, and only if it changed.
            JOptionPane.showMessageDialog(UIContext.getInstance().getMainWindow(), 
                    LanguageSelectionPanel.kLanguaheSwitchWarning);
            prefs.setUserLang(this.code);
        }
    }
    
}
