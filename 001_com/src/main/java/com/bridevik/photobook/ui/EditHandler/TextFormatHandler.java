/*
 * Shows a floating palette of font, size, style, alignment and color controls above the selected
 * caption, and turns each control change into a caption formatting command. setupComponents builds
 * the internal frame once, wires the panel's five change properties and the frame's closed
 * property to propertyChange, then positions and shows it. deactivateEditors hides it. Selection
 * events from the book editor change which caption the palette targets and refresh its controls,
 * so later changes apply to the caption that was last selected.
 */
package com.bridevik.photobook.ui.EditHandler;

import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.command.CaptionFormatCommand;
import com.bridevik.photobook.command.event.TextFormatEvent;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.CaptionItemListener;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.porting.Porting;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class TextFormatHandler extends EditHandler implements CaptionItemListener{
	private static final long serialVersionUID = 1L;
	private CaptionText caption;
	private JInternalFrame commandFrame;
	/**
	 * The panel is created with the handler and lasts as long as it does; only the frame around it
	 * is rebuilt after a close.
	 */
	private TextAttributesPanel commandPanel = new TextAttributesPanel(2, true, UIContext.getInstance().getMainWindow());
	private boolean editorVisible=false;
	private boolean initialized=false;
	/**
	 * Registers with the book editor at once, so selection changes reach itemStateChanged even
	 * before the palette is first shown.
	 */
	public TextFormatHandler( CaptionText caption) {
		super(caption);
		this.caption = caption;
		UIContext.getInstance().getBookEditor().addBookItemListener(this);
	}
	protected GlassListener getGlassListener(){
		return new GlassListener(caption,this);
	}

	protected void setupComponents() {
		// Closing the frame resets initialized in propertyChange, so the next call builds and
		// registers a new frame around the same panel.
		if(!initialized){
			commandFrame = new JInternalFrame();
			commandFrame.getContentPane().add(commandPanel);        
			commandFrame.setClosable(true);
			// The frame is 74 pixels tall when the platform code is 1 and 66 otherwise; it is 280
			// wide either way.
			commandFrame.setSize((Porting.getPorting().getPlatform() == 1) ? new Dimension(280, 74) : new Dimension(280, 66));
			commandFrame.putClientProperty("JInternalFrame.isLightweight", Boolean.TRUE);
			commandFrame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
			UIContext.getInstance().getLayeredPane().add(commandFrame, JLayeredPane.PALETTE_LAYER);
			commandFrame.addPropertyChangeListener(JInternalFrame.IS_CLOSED_PROPERTY, this);
			// Removing each listener before adding it keeps a property from reaching this handler
			// twice if it was already registered.
			commandPanel.removePropertyChangeListener("FontChange", this);
			commandPanel.removePropertyChangeListener("SizeChange", this);
			commandPanel.removePropertyChangeListener("StyleChange", this);
			commandPanel.removePropertyChangeListener("JustChange", this);
			commandPanel.removePropertyChangeListener("ColorChange", this);
			commandPanel.addPropertyChangeListener("FontChange", this);
			commandPanel.addPropertyChangeListener("SizeChange", this);
			commandPanel.addPropertyChangeListener("StyleChange", this);
			commandPanel.addPropertyChangeListener("JustChange", this);
			commandPanel.addPropertyChangeListener("ColorChange", this);
		}
		initialized = true;
		// Places the frame so its bottom sits just above the caption. The caption origin is moved
		// 3 pixels up and left, converted from the page to the layered pane, then raised by the
		// frame height plus 1. With a 66-pixel frame and a converted point of (97, 197), the
		// frame's top-left corner lands at (97, 130).
		Point loc = new Point(caption.getLocation());
		loc.translate(-3, -3);
		PageEditPanel container = (PageEditPanel)((PageEditPanel)caption.getParent()).getDrawingPanel();
		Point p = ((BaseDrawingPanel)caption.getParent()).localToGlobal(loc);
		p = SwingUtilities.convertPoint(container, p, UIContext.getInstance().getLayeredPane());
		p.translate(0, -(commandFrame.getSize().height + 1));
		commandFrame.setLocation(p);
		commandFrame.setVisible(true);
		editorVisible=true;
	}   

	protected void syncEditor() {
	}

	protected void syncCommandPanel() {
		commandPanel.setup(caption.getData().getFont(),caption.getData().getJust(),caption.getData().getColor());
	}

	/**
	 * Needs setupComponents to have run first, because the frame is created there.
	 */
	protected void deactivateEditors() {
		commandFrame.setVisible(false);
		editorVisible=false;
	}
	protected void syncBackEditor(){
	}
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getPropertyName();
		// Matches the frame's closed property (JInternalFrame.IS_CLOSED_PROPERTY); no command runs
		// for it.
		if(property.equalsIgnoreCase("closed")){
			initialized=false;
			editorVisible=false;
			return;
		}
		// caption is null after a non-caption selection, which makes every panel change do
		// nothing.
		if(caption!=null){
			// Each change builds a new event and a command labeled for that attribute and runs it
			// at once, reading the new value back from the panel.
			TextFormatEvent tfe = new TextFormatEvent(caption);
			if(property.equalsIgnoreCase("FontChange")){
				TextFormatEvent.FontEvent evt = tfe.new FontEvent(caption,commandPanel.getTextFont().getName());
				CaptionFormatCommand command = new CaptionFormatCommand("Caption Font");
				command.actionPerformed(evt);
			}else
				if(property.equalsIgnoreCase("SizeChange")){
					TextFormatEvent.SizeEvent evt = tfe.new SizeEvent(caption,commandPanel.getTextFont().getSize());
					CaptionFormatCommand command = new CaptionFormatCommand("Caption Size");
					command.actionPerformed(evt);
				}else
					if(property.equalsIgnoreCase("StyleChange")){
						int style =commandPanel.getTextFont().getStyle();
						String action = "Style";
						// Only plain, bold or italic on its own gets a specific label; bold plus
						// italic (style 3) keeps the generic one, giving "Caption Style".
						switch(style){
						case Font.PLAIN:
							action="Plain";
							break;
						case Font.BOLD:
							action="Bold";
							break;
						case Font.ITALIC:
							action="Italic";
							break;
						}
						TextFormatEvent.StyleEvent evt = tfe.new StyleEvent(caption,style);
						CaptionFormatCommand command = new CaptionFormatCommand("Caption " + action);
						command.actionPerformed(evt);
					}else
						if(property.equalsIgnoreCase("JustChange")){
							TextFormatEvent.AlignmentEvent evt = tfe.new AlignmentEvent(caption,commandPanel.getTextJust());
							CaptionFormatCommand command = new CaptionFormatCommand("Caption Alignment");
							command.actionPerformed(evt);
						}else
							if(property.equalsIgnoreCase("ColorChange")){
								TextFormatEvent.ColorEvent evt = tfe.new ColorEvent(caption,commandPanel.getTextColor());
								CaptionFormatCommand command = new CaptionFormatCommand("Caption Color");
								command.actionPerformed(evt);
							}

		}
	}    
	protected void activateGlassPane() {	
	}

	protected void deactivateGlassPane() {
	}
	/**
	 * Only SELECTED events are handled. Selecting a caption retargets and refreshes the panel;
	 * selecting any other item clears the target and disables the panel.
	 */
	public void itemStateChanged(BookItemEvent event) {
		if ( event.getState() == BookItemEvent.SELECTED ){
			if(event.getItem() != null && event.getItem() instanceof CaptionText)	{
				caption =(CaptionText)event.getItem();
				commandPanel.enable();
				syncCommandPanel();
			}else{
				caption = null;
				commandPanel.disable();

			}
		}
	}
}
