/*
 * Three-step card wizard sharing one CardsWizardInfo. The product step records the card and its
 * orientation, the design step lists frame designs whose thumbnails match the card's shape, and
 * the photos step records pictures and the closing status. Unlike the calendar wizard, each next()
 * builds a new successor, so changing the card or orientation and moving on rebuilds the design
 * list. chooseFrame also uses DesignChooser on its own, to pick a design for an existing card.
 */
package com.bridevik.calendar.dialogs;

import com.bridevik.Messages;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.cards.FrameInfo;
import com.bridevik.calendar.commands.CardFrameDao;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * The new card wizard: the card and its orientation, a design, then pictures. Finishing gives
 * status 11 (open the card) or 10 (open it and order).
 */
public class CardsWizard extends BaseWizard
{
    final int fFamily;
    final CardsWizardInfo fInfo = new CardsWizardInfo();

    /** family -1 offers the greeting cards. */
    public CardsWizard(JFrame frame, Object unused, boolean exitOnClose, int family)
    {
        super(frame, Messages.getString("CardsWizard.TITLE"));
        // Any family not above zero, such as -1, is replaced by family 2.
        fFamily = family > 0 ? family : 2;
        start(new ProductPanel());
    }

    public CardsWizardInfo getWizardInfo()
    {
        return fInfo;
    }

    /** The design panel: a category and its designs fitting a card's size and orientation. */
    static class DesignChooser extends JPanel
    {
        JComboBox fCategories = new JComboBox();
        JList fFrames = new JList();
        CardFrameDao fDao;
        CardInfo fCard;
        boolean fLandscape;

        DesignChooser(CardInfo card, boolean landscape, boolean back)
        {
            super(new BorderLayout(4, 4));
            fCard = card;
            fLandscape = landscape;
            // Product 69 takes its designs from the trader cards folder and gets no postcard back
            // folder. Every other product uses the cards folder and the postcard back folder.
            boolean trader = card.getProductID() == 69;
            fDao = new CardFrameDao(trader ? Environment.getTraderCardsTemplateFolder() : Environment.getCardsTemplateFolder(),
                trader ? null : Environment.getPostcardBackFolder());
            // Frames are loaded before the category names are read from the DAO.
            fDao.loadFrames();
            // For a back, the only category is the card back; otherwise the categories are those
            // for the chosen orientation.
            if (back)
                fCategories.addItem(fDao.getCardBackName());
            else
                for (String category : fDao.getClipartCategories(landscape))
                    fCategories.addItem(category);
            fCategories.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    fill();
                }
            });
            fFrames.setCellRenderer(new DefaultListCellRenderer()
            {
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
                {
                    // Passes an empty string to the default renderer, so the selection colours
                    // apply but no text shows. It then adds either the design's thumbnail scaled
                    // to 96 pixels high (width -1 keeps its aspect) or the no-design caption.
                    JLabel label = (JLabel) super.getListCellRendererComponent(list, "", index, selected, focus);
                    if (value instanceof FrameInfo)
                        label.setIcon(new ImageIcon(new ImageIcon(((FrameInfo) value).getThumbnail().getAbsolutePath()).getImage()
                            .getScaledInstance(-1, 96, java.awt.Image.SCALE_SMOOTH)));
                    else
                        label.setText(Messages.getString("CardsWizard.NO_DESIGN"));
                    return label;
                }
            });
            fFrames.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            fFrames.setVisibleRowCount(-1);
            JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
            top.add(new JLabel(Messages.getString("CardsWizard.CATEGORY")));
            top.add(fCategories);
            add(top, BorderLayout.NORTH);
            JScrollPane scroll = new JScrollPane(fFrames);
            scroll.setPreferredSize(new Dimension(500, 260));
            add(scroll, BorderLayout.CENTER);
            fill();
        }

        void fill()
        {
            DefaultListModel model = new DefaultListModel();
            // The no-design entry is put first at index 0, ahead of every design.
            model.addElement(Messages.getString("CardsWizard.NO_DESIGN"));
            String category = (String) fCategories.getSelectedItem();
            // With no category selected, only the no-design entry is listed.
            List<FrameInfo> frames = category != null ? fDao.getFrames(fLandscape, category) : null;
            Dimension size = fCard.getSize();
            // Target width-to-height ratio from the card's size: a 100 by 150 card gives 1.5 for
            // landscape and about 0.667 for portrait.
            float aspect = fLandscape ? (float) Math.max(size.width, size.height) / Math.min(size.width, size.height)
                : (float) Math.min(size.width, size.height) / Math.max(size.width, size.height);
            if (frames != null)
                for (FrameInfo frame : frames)
                    try
                    {
                        Dimension tn = Imaging.getImageSize(frame.getThumbnail());
                        // A design is kept only if its thumbnail ratio is within 0.025 of the
                        // target. A 144 by 96 thumbnail, ratio 1.5, passes for the landscape card
                        // above, while 144 by 144 does not.
                        if (Math.abs((float) tn.width / tn.height - aspect) < 0.025f)
                            model.addElement(frame);
                    }
                    catch (Exception e)
                    {
                        // A design whose thumbnail size cannot be read is logged and left out.
                        com.dordefen.shared.util.Debug.debug(e);
                    }
            fFrames.setModel(model);
            // Preselects the first matching design, or the no-design entry when none match.
            fFrames.setSelectedIndex(model.size() > 1 ? 1 : 0);
        }

        FrameInfo getFrame()
        {
            Object value = fFrames.getSelectedValue();
            // The no-design entry gives null.
            return value instanceof FrameInfo ? (FrameInfo) value : null;
        }
    }

    /** Asks for a design for a card; null when cancelled or none is chosen. */
    public static FrameInfo chooseFrame(JFrame frame, CardInfo card, boolean landscape, boolean back)
    {
        DesignChooser chooser = new DesignChooser(card, landscape, back);
        int option = JOptionPane.showConfirmDialog(frame, chooser, Messages.getString("CardsCanvas.DESIGN"), JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
        // Cancelling or closing the dialog gives null, and so does OK with the no-design entry
        // selected.
        return option == JOptionPane.OK_OPTION ? chooser.getFrame() : null;
    }

    class ProductPanel extends CalendarWizard.Step
    {
        /**
         * Products of the wizard's family, in the order CardInfo returns them; the first is
         * preselected.
         */
        JList fProducts = new JList(CardInfo.getProducts(fFamily).toArray());
        JRadioButton fPortrait = new JRadioButton(Messages.getString("CardsWizard.PORTRAIT"), true);
        JRadioButton fLandscape = new JRadioButton(Messages.getString("CardsWizard.LANDSCAPE"));

        ProductPanel()
        {
            super("CardsWizard.CHOOSE_CARD");
            fProducts.setSelectedIndex(0);
            ButtonGroup group = new ButtonGroup();
            group.add(fPortrait);
            group.add(fLandscape);
            JPanel orientation = new JPanel(new FlowLayout(FlowLayout.LEFT));
            orientation.add(fPortrait);
            orientation.add(fLandscape);
            fPanel.add(new JScrollPane(fProducts), BorderLayout.CENTER);
            fPanel.add(orientation, BorderLayout.SOUTH);
        }

        public WizardPanel next()
        {
            // Calls aboutToClose itself because the DesignPanel built next reads fInfo.fProductID
            // and fInfo.fLandscape in its constructor.
            aboutToClose();
            return new DesignPanel();
        }

        public void aboutToClose()
        {
            CardInfo card = (CardInfo) fProducts.getSelectedValue();
            // With nothing selected, falls back to the first product of family -1.
            fInfo.fProductID = card != null ? card.getProductID() : CardInfo.getProducts(-1).get(0).getProductID();
            // Landscape is stored only when it is chosen and the product is neither 68 nor 69;
            // those two always stay portrait.
            fInfo.fLandscape = fLandscape.isSelected() && card != null && card.getProductID() != 68 && card.getProductID() != 69;
        }
    }

    class DesignPanel extends CalendarWizard.Step
    {
        DesignChooser fChooser;

        DesignPanel()
        {
            super("CardsWizard.CHOOSE_DESIGN");
            CardInfo card = CardInfo.getCardInfo(fInfo.fProductID);
            // Cards that show no frames get a notice instead, and fChooser stays null.
            if (card.shouldShowFrames())
            {
                fChooser = new DesignChooser(card, fInfo.fLandscape, false);
                fPanel.add(fChooser, BorderLayout.CENTER);
            }
            else
                fPanel.add(new JLabel(Messages.getString("CardsWizard.NO_DESIGNS")), BorderLayout.CENTER);
        }

        public WizardPanel next()
        {
            // A new photos panel each time, so going back and forward again starts with an empty
            // picture list.
            return new PhotosPanel();
        }

        public void aboutToClose()
        {
            // No chooser, or the no-design entry selected, leaves the frame null.
            fInfo.fFrame = fChooser != null ? fChooser.getFrame() : null;
        }
    }

    class PhotosPanel extends CalendarWizard.Step
    {
        DefaultListModel fFiles = new DefaultListModel();
        JRadioButton fOpen = new JRadioButton(Messages.getString("CardsWizard.OPEN"), true);
        JRadioButton fOrder = new JRadioButton(PrivateLabelManager.getSendToPrintText());

        PhotosPanel()
        {
            super("CardsWizard.CHOOSE_PHOTOS");
            JButton add = new JButton(Messages.getString("CalendarWizard.ADD_PHOTOS"));
            add.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    for (File f : CalendarWizard.choosePictures(fPanel))
                        fFiles.addElement(f);
                }
            });
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttons.add(add);
            JPanel bottom = new JPanel(new GridLayout(0, 1));
            ButtonGroup group = new ButtonGroup();
            group.add(fOpen);
            group.add(fOrder);
            bottom.add(fOpen);
            // The order choice appears only when some ordering is available. Otherwise fOpen stays
            // selected and finishing gives kOpen.
            if (PrivateLabelManager.hasOnlineOrdering() || PrivateLabelManager.hasOfflineOrdering())
                bottom.add(fOrder);
            JPanel center = new JPanel(new BorderLayout(4, 4));
            center.add(buttons, BorderLayout.NORTH);
            center.add(new JScrollPane(new JList(fFiles)), BorderLayout.CENTER);
            center.add(bottom, BorderLayout.SOUTH);
            fPanel.add(center, BorderLayout.CENTER);
        }

        public boolean hasNext()
        {
            return false;
        }

        public WizardPanel next()
        {
            return null;
        }

        public void aboutToClose()
        {
            // Copies the model into a new list in the order shown, so the info does not hold on to
            // the Swing model.
            List<File> files = new ArrayList<File>();
            for (int i = 0; i < fFiles.size(); i++)
                files.add((File) fFiles.get(i));
            fInfo.fImageFiles = files;
        }

        public int getClosingStatus()
        {
            return fOrder.isSelected() ? CalendarWizard.kOpenAndOrder : CalendarWizard.kOpen;
        }
    }
}
