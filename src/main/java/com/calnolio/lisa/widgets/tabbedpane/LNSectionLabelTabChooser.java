package com.calnolio.lisa.widgets.tabbedpane;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * Kümmert sich um die Beschriftung der Tabs. In diesem Fall sind die nur rein informativ.
 */
public final class LNSectionLabelTabChooser implements LNTabbedPane.TabChooserComponent {

    private final InnerFormPanel displayPanel;
    private final LNLabel titleLabel;

    /**
     * Erzeugt die Beschriftung für die Darstellung eines Tabs
     * @param pTabbedPane Model, aus dem der Titel des Tabs gelesen wird
     * @param pIndex Position des Tabs
     * @param pTransparent True, wenn das Panel durchsichtig sein soll
     */
    LNSectionLabelTabChooser(LNTabbedPaneModel pTabbedPane, int pIndex, boolean pTransparent) {
        // The inner panel carries the berry underline under the title; the outer panel adds a
        // second underline and 10 pixels of right padding.
        InnerFormPanel mPanel = new InnerFormPanel();
        this.titleLabel = new LNLabel();
        this.titleLabel.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(8, 6, 6, 6));
        VerticalFormFlowLayout.createNoGap(mPanel).addRow(this.titleLabel, FormAlignment.VERTICAL_FILL);
        mPanel.setBorder(BorderFactory.getDefaultBorderFactory().createMatteBorder(0, 0, 5, 0, LookAndFeel.COLOR_BORDER_BERRY));

        this.displayPanel = new InnerFormPanel();
        // Opaque only when not transparent; the background set later only shows when opaque.
        this.displayPanel.setOpaque(!pTransparent);

        this.displayPanel.setBorder(BorderFactory.getDefaultBorderFactory().createCompoundBorder(
                BorderFactory.getDefaultBorderFactory().createMatteBorder(0, 0, 5, 0, LookAndFeel.COLOR_TABBED_PANE_BORDER),
                BorderFactory.getDefaultBorderFactory().createEmptyBorder(0, 0, 0, 10)));

        HorizontalFormFlowLayout.createEmbeddedDefault(this.displayPanel).addColumn(mPanel, FormAlignment.CENTER);
        // update sets the title before font and colour, which are set after it and so are not
        // reset by this call.
        this.update(pTabbedPane, pIndex);
        this.displayPanel.setBackground(LookAndFeel.COLOR_BACKGROUND_TABBED_PANE);

        this.titleLabel.setForeground(LookAndFeel.COLOR_BACKGROUND_BLUE);
        this.titleLabel.setFont(LookAndFeel.FONT_SECTION_TAB);
    }

    /**
     * The label is only for information: selection, placement and listeners are ignored, and
     * isSelected always says true.
     */
    @Override
    public void setSelected(boolean pSelected) {
        // nothing
    }

    /**
     * @return das Panel, das den Tab darstellt
     */
    @Override
    public JComponent getDisplayComponent() {
        return this.displayPanel;
    }

    /**
     * @return immer true
     */
    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public void setPlacement(int pPlacement) {
        //nichts zu tun
    }

    @Override
    public void addSelectionListener(LNTabbedPane.TabSelectionListener pSelectionListener) {
        //nothing
    }

    @Override
    public void removeSelectionListener(LNTabbedPane.TabSelectionListener pSelectionListener) {
        //nothing
    }

    @Override
    public void addMouseListener(MouseListener pMouseListener) {
        //nothing
    }

    @Override
    public void update(LNTabbedPaneModel pTabbedPaneModel, int pTabIndex) {
        // Only the title follows the model; symbol, tooltip and colour are ignored.
        this.titleLabel.setText(pTabbedPaneModel.getTitleAt(pTabIndex));
    }

    @Override
    public Dimension getSize() {
        // The size is 0x0 until the panel has been laid out.
        return this.getDisplayComponent().getSize();
    }
}
