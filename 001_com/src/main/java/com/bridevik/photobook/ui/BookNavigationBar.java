/*
 * Toolbar of four buttons that move the selection of a page JList to the first, previous, next or
 * last entry and enables each button pair to match the selected index. init must run after
 * construction: it reads the view type, attaches the bar as a selection listener, builds the
 * buttons and sets their initial state. Button clicks go through navigate, which sets the list
 * selection; the list then also calls valueChanged, which records the index and refreshes the
 * buttons. cleanup detaches the listener and drops the list reference.
 */
package com.bridevik.photobook.ui;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.util.UIContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BookNavigationBar extends JToolBar implements ListSelectionListener {
    private static final long serialVersionUID = 1L;
    /**
     * Read from the editor view in init; the step size depends on it, with 0 always stepping one
     * entry, 1 sometimes stepping two, and any other value stepping none.
     */
    private int view;
    private JButton goStart;
    private JButton goEnd;
    private JButton goNext;
    private JButton goPrevious;
    private JList list;
    /**
     * Mirrors the list's selected index; becomes -1 when the list reports no selection.
     */
    private int currentIndex = 0;
    private Color color = (Color) PrivateLabelManager.getPreferedColors().get("desktop");
    private Color labelColor = new Color(198, 226, 255);
    private Color labelSelectedColor = new Color(0, 250, 154);
    private Font labelFont = new Font("Courier", Font.BOLD, 12);
    private Color labelFontColor = (Color) PrivateLabelManager.getPreferedColors().get("desktop");
    
    public BookNavigationBar() {

    }

    /**
     * Buttons must exist before updateDisplay enables or disables them, hence layoutComponents
     * first.
     */
    public void init(JList list) {
    	view = UIContext.getInstance().getBookEditor().getView().getViewType();
		setList(list);
		list.addListSelectionListener(this);
		formatAppearance();
		layoutComponents();
		updateDisplay();
    }
       
    
    private void formatAppearance() {
        setRollover(true);
        setFloatable(true);
    }

    private void layoutComponents() {
		goStart = makeButton("goStart.png",  "goStart_dis.png",  "Go to front cover" );
		goStart.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		            navigate(0);       
		    }
		});
		add(goStart);
		
		goPrevious = makeButton("goPrevious.png",  "goPrevious_dis.png",  "Go to previous page" );
		goPrevious.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	int forward = 0;
		    	switch (view) {
		    	  case 0:
		    	      forward = 1;
				  break;
				  		 
		    	  case 1: 
		    		  	// In view 1 an odd index other than 1 and the last steps back two, e.g.
		    		  	// size 10: index 5 goes to 3, index 4 goes to 3, index 9 goes to 8.
		    		  	forward =  ((currentIndex % 2 != 0) && (currentIndex != 1) && (currentIndex != list.getModel().getSize() - 1) ) ?  2 : 1;
		    		  	break;
		    	}
		    	
		    	navigate(currentIndex - forward);       
		    }
		});
		add(goPrevious);
		goNext = makeButton("goNext.png",  "goNext_dis.png",  "Go to next page" );
		goNext.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	int forward = 0;
		    	switch (view) {
		    	  case 0:
		    	      forward = 1;
				  break;
				  		 
		    	  case 1: 
		    		  	// In view 1 an even index other than 0 and size-2 steps forward two, e.g.
		    		  	// size 10: index 4 goes to 6, index 3 goes to 4, index 8 goes to 9.
		    		  	forward =  ((currentIndex % 2 == 0) && (currentIndex != 0) && (currentIndex != list.getModel().getSize() - 2) )  ? 2 : 1;
		    		  	break;
		    	}
		    	
		    	navigate(currentIndex + forward);  
		    }
		});
		add(goNext);
		goEnd = makeButton("goEnd.png",  "goEnd_dis.png",  "Go to back cover" );
		goEnd.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		  		navigate(list.getModel().getSize() - 1);       
		    }
		});
		add(goEnd);
		
    }
    
	public void setList(JList list) {
		this.list = list;
	}
    
    private void navigate(int index) {
    	// Setting the selection also fires valueChanged; the direct setCurrentIndex and
    	// updateDisplay keep the bar right even before that event.
    	list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
        setCurrentIndex(index);
        updateDisplay();
    }
    
    /**
     * Forward is disabled only at the last index and backward at 0 or when nothing is selected.
     */
    private void updateDisplay() {
    	// Compared against size-1, so with nothing selected (-1) on an empty list the forward
    	// buttons are also disabled.
    	if (currentIndex == list.getModel().getSize() - 1) {
    		disableForward();
    	}
    	else {
    		enableForward();
    	}
    	if (currentIndex <= 0) {
    		disableBackward();
    	}
    	else {
    		enableBackward();
    	}
    }

    private void enableForward() {
		goEnd.setEnabled(true);
		goNext.setEnabled(true);
    }
    
    private void enableBackward() {
		goStart.setEnabled(true);
		goPrevious.setEnabled(true);    	
    }
    
    private void disableForward() {
		goEnd.setEnabled(false);
		goNext.setEnabled(false);    	
    }
    
    private void disableBackward() {
		goStart.setEnabled(false);
		goPrevious.setEnabled(false);    	
    }
    
    private void setCurrentIndex(int index) {
    	currentIndex = index;
    }
    
	private JButton makeButton(String iconName, String disabledIconName, String tooltip) {
		JButton button = new JButton();
        button.setIcon(new ImageIcon(new File(PhotoBookApp.getResourceDir(), iconName).getAbsolutePath()));
        // The disabled icon is optional; without it Swing derives one from the normal icon.
        if (disabledIconName != null) {
        	File disFile = new File(PhotoBookApp.getResourceDir(), disabledIconName);
        	button.setDisabledIcon(new ImageIcon(disFile.getAbsolutePath()));
        }
        button.setMargin(new Insets(1, 10, 1, 10));
        button.setContentAreaFilled(false);
        button.setOpaque(false);
        button.setRolloverEnabled(true);
        button.setBorderPainted(true);
        button.setVerticalAlignment(SwingConstants.BOTTOM);
        button.setToolTipText(tooltip);
        return button;
	}

	public void valueChanged(ListSelectionEvent event) {
		JList list = (JList)event.getSource();
		// Intermediate events during a drag are ignored; only the settled selection updates the
		// index.
		if (!list.getValueIsAdjusting()) {
			setCurrentIndex(list.getSelectedIndex());
			updateDisplay();
		}
	}
	
	public void cleanup() {
		if (list != null) {
			list.removeListSelectionListener(this);
		}
		list = null;
	}

	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}

}
