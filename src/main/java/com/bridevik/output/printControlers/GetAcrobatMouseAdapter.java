/*
 * Forwards mouse releases to the given UploadDialog's GetAcrobatButtonMouseReleased, which opens a
 * web page through Porting.
 */
package com.bridevik.output.printControlers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GetAcrobatMouseAdapter extends MouseAdapter {

    private final LocalNetworkPrinting.UploadDialog dialog;

    GetAcrobatMouseAdapter(LocalNetworkPrinting.UploadDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent e) {
        dialog.GetAcrobatButtonMouseReleased(e);
    }

}
