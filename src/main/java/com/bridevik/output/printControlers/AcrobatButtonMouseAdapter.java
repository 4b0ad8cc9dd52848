/*
 * Forwards mouse-release events to the given upload dialog's GetAcrobatButtonMouseReleased, which
 * opens the URL from the AdobeURL message.
 */
package com.bridevik.output.printControlers;

import java.awt.event.MouseAdapter;

final class AcrobatButtonMouseAdapter extends MouseAdapter
{
	final LocalNetworkPrinting.UploadDialog dialog;
	AcrobatButtonMouseAdapter(LocalNetworkPrinting.UploadDialog dialog)
	{
		this.dialog = dialog;
	}
	public void mouseReleased(java.awt.event.MouseEvent event)
	{
		dialog.GetAcrobatButtonMouseReleased(event);
	}
}
