/*
 * A titled etched border whose title follows the UI locale. It keeps the UIText, shows its display
 * string, and on localeChanged shows the string again and makes the owning component revalidate
 * and repaint. The static factories combine it with an empty border of the given insets.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.borders.BorderFactory;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class LNTitledBorder extends TitledBorder implements Localizable {

    public static Border createTitledBorder(@NotNull UIText title, int top, JComponent component) {
        // Uses the one inset for all four sides.
        return createTitledBorder(title, top, top, top, top, component);
    }

    public static Border createTitledBorder(@NotNull UIText title,
            int top, int left, int bottom, int right, JComponent component) {
        return BorderFactory.getDefaultBorderFactory().createCompoundBorder(
                BorderFactory.getDefaultBorderFactory().createEmptyBorder(
                        top, left, bottom, right),
                new LNTitledBorder(title, component));
    }

    private UIText title;
    private JComponent component;

    public LNTitledBorder(@NotNull UIText title, JComponent c) {
        super(BorderFactory.getDefaultBorderFactory().createEtchedBorder(
                Color.white, LookAndFeel.COLOR_BORDER_DARK_GREY)
        );
        component = c;
        // A weak registration, so the locale manager does not keep the border reachable.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        setTitle(title);
    }

    public final void setTitle(@NotNull UIText title) {
        this.title = title;
        // Stores the UIText and hands TitledBorder the display string formatted by
        // DisplayDataFormatContextManager.
        super.setTitle(DisplayDataFormatContextManager.toDisplayString((Data) this.title));
    }

    /**
     * @return the original UIText, no localizations allowed!
     */
    @NotNull
    public UIText getOriginalTitle() {
        return title;
    }

    @Override
    public void localeChanged() {
        setTitle(title);

        // The title's width can change with the locale, so the component is laid out again and
        // repainted. With no component, only the text is updated.
        if (component != null) {
            component.revalidate();
            component.repaint();
        }
    }
}
