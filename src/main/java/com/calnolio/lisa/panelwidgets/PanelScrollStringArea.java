/*
 * Wraps a PanelStringArea in a scroll pane and passes model binding, usability, focus, tab
 * traversal and preferred-size settings on to that inner area. The constructor registers the
 * wrapper with the UI locale manager, so each locale change calls localeChanged, which installs
 * the current font again.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * A scroll pane with a {@link PanelStringArea} enclosed.
 */
public class PanelScrollStringArea extends JComponent implements Usable, Localizable, SwingXComponent {

    private PanelStringArea stringArea;
    private LNFont font;

    public PanelScrollStringArea() {
        stringArea = new PanelStringArea();
        font = LookAndFeel.FONT_STANDARD;
        // Registration is what makes localeChanged run; the manager is given a weak reference
        // rather than a plain one.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        font.installFont(this);
        // The area keeps this fixed font; setFont and localeChanged install their font on the
        // wrapper only, never on the area.
        stringArea.setFont(LookAndFeel.FONT_COURIER_NEW);
        stringArea.setLineWrap(true);
        stringArea.setFakePreferredSize(false, false);
        LNScrollPane scrollPane = LNScrollPane.create();
        scrollPane.setViewportView(stringArea);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    public void setFont(LNFont font) {
        // Compares by reference, so passing the same instance does nothing, while a distinct but
        // equal font is installed again.
        if (this.font != font) {
            this.font = font;
            this.font.installFont(this);
        }
    }

    @Override
    public void localeChanged() {
        font.installFont(this);
    }

    public void scrollToTop() {
        // Moving the caret to offset 0 is what brings the start of the text into view.
        stringArea.setCaretPosition(0);
    }

    public void setModelAndKey(PanelModel model, String key) {
        stringArea.setModelAndKey(model, key);
    }

    @Override
    public void setUsable(boolean b) {
        stringArea.setUsable(b);
    }

    @Override
    public boolean isUsable() {
        return stringArea.isUsable();
    }

    @Override
    public void requestFocus() {
        stringArea.requestFocus();
    }

    /**
     * Call this to disable focus travesal (forward, backward) with tab while focus is in the string area.
     */
    public void disableFocusTraversableOnTab() {
        stringArea.disableFocusTraversableOnTab();
    }

    public void setFakePreferredSize(boolean width, boolean height) {
        stringArea.setFakePreferredSize(width, height);
    }

    @Override
    public Dimension getPreferredSize() {
        return LNSwingUtilities.calcPreferredSize(this, super.getPreferredSize());
    }

}
