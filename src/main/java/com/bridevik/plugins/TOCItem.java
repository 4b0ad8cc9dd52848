/*
 * Holds a named, dated entry with a thumbnail file, and builds small Swing panels showing an image
 * above right-aligned name and date labels. The instance panel builders load the thumbnail
 * asynchronously into an AsynchImageView and hand it to the static builder, which callers can also
 * use with their own image component. TRANSLATOR turns an entry into a map of name, cover path and
 * date for MySettings storage, and back again.
 */
package com.bridevik.plugins;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.swing.AsynchImageView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TOCItem {

	private static final Dimension defaulrView = new Dimension(72*2, 72*2); 
	protected String name;
	protected File  tnFile;
	/**
	 * Free slot for callers; the translator neither stores nor restores it.
	 */
	protected Object value;
	/**
	 * Empty until set, and kept empty when a decoded map has no date.
	 */
	protected String date = "";


	public TOCItem() {
	}

	public TOCItem(String title, String date, RotatedFile file) {
		this();
		this.name = title;
		this.date = date; 
		this.tnFile = file;
	}




	public JPanel getTocPanel() {
		// No notifier and the default text color.
		return getTocPanel((LoaderNotifier) null, null);
	}

	public static  JPanel getTocPanel(JComponent image, String name, String date) {
		return  getTocPanel(image,  name, date, null);				
	}

	public static  JPanel getTocPanel(JComponent image, String name, String date, Color textColor) {
		// The image fills the center, with a vertical stack of name then date in the south, both
		// right-aligned; a null color keeps the labels' default color.
		JPanel panel = JFactory.newJPanel();
		panel.setLayout(new BorderLayout(4, 4));
        panel.setOpaque(false);
        
        panel.add(image, BorderLayout.CENTER);

		JPanel lPanel = new JPanel();
		lPanel.setLayout( new BoxLayout( lPanel, BoxLayout.PAGE_AXIS));
		panel.setOpaque(false);
		JLabel text = JFactory.newJLabel(name);
		if (textColor != null) {
			text.setForeground(textColor);
		}
		text.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
		lPanel.add(text);
		JLabel datetext = JFactory.newJLabel(date);
		if (textColor != null) {
			datetext.setForeground(textColor);
		}
		datetext.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
		lPanel.add(datetext);
		lPanel.setOpaque(false);
		panel.add(lPanel, BorderLayout.SOUTH);
		panel.setOpaque(false);
		panel.invalidate();
		panel.revalidate();
		panel.validate();
		return panel;	
	}




	public JPanel getTocPanel(LoaderNotifier loadNotifier) {

		return getTocPanel(loadNotifier, null);
	}
	public JPanel getTocPanel(LoaderNotifier loadNotifier, Color textColor) {
		final JPanel panel = JFactory.newJPanel();
		panel.setLayout(new BorderLayout(0, 0));
		panel.setOpaque(false);
		// Without a notifier, a default one repaints the wrapping panel each time the image
		// arrives and ignores the busy signal.
		AsynchImageView image = new AsynchImageView(((loadNotifier != null) ? loadNotifier : new LoaderNotifier() {
	        @Override
	        public void setBusy(boolean busy) {
	        }

	        @Override
	        public void updateImage(int ticket, String nid, File file) {
	            panel.repaint();
	        };
	    }));
	    image.setFile(getTnFile());
		// The image sits at the bottom right of its area, on the same side as the right-aligned
		// labels.
		image.setHorizonthalJust(SwingConstants.RIGHT);
		image.setVerticalJust(SwingConstants.BOTTOM);
		image.setOpaque(true);
		
		panel.add(image, BorderLayout.CENTER);
		
		// The wrapper panel becomes the image of the static layout, so the view ends up nested one
		// panel deeper.
		return getTocPanel(panel, getName(), getDate(), textColor);
	}


	private static JComponent makeButton(File iconFile , ActionListener action) {
		// An icon-only button with no border, fill or margin, wrapped so it keeps its natural
		// size.
		JButton button = JFactory.newJButton(null, new ImageIcon( iconFile.getPath() ), action);
		button.setRolloverEnabled( true );		
		button.setBorderPainted( false );
		button.setContentAreaFilled(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setOpaque(false);

		return SwingTools.wrapAtNaturalSize( button );
	}



	protected AsynchImageLoader getImageCache() {
		// Both cache getters return the shared instances held by MemoryManager.
		return MemoryManager.getImageLoader();
	}

	protected ImageMetadataCache getImageMetaDataCache() {
		return MemoryManager.getImageMetadataCache();
	}

	public File getTnFile() {
		return tnFile;
	}

	public void setTnFile(File coverFile) {
		this.tnFile = coverFile;
	}

	public String getName() {
		return name;
	}

	public void setName(String title) {
		this.name = title;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}


	/**
	 * The signature TOCItem names the stored form; canEncode accepts subclasses too, because it
	 * tests with instanceof.
	 */
	public static MySettingsTranslator TRANSLATOR = new com.dordefen.shared.storage.MySettingsTranslator() {

		public String getSignature() {
			return "TOCItem";
		}

		public boolean canEncode(Object o) {
			return o instanceof TOCItem;
		};

		public Map encode(Object o) {
			MyMap map = new MyMap();
			TOCItem gi = (TOCItem)o;
			map.put("name", gi.getName());
			// Needs a thumbnail file, since its path is read without a null check.
			map.put("coverFile", gi.getTnFile().getPath());
			map.put("date", gi.getDate());
			return map;
		}

		public Object decode(MyMap map) {
			TOCItem gi = new TOCItem();
			gi.setName((String)map.get("name"));
			String path = (String)map.get("coverFile");
			// A missing cover path leaves the thumbnail null; a present one comes back as a plain
			// File, not a RotatedFile.
			if (path != null) {
				gi.setTnFile(new File((String)map.get("coverFile")));
			}
			String date = (String)map.get("date");
			if (date != null) {
				gi.setDate(date);
			}


			return gi;
		}
	};

}
