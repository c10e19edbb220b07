/*
 * Renders one search result as a bordered row: the icon, the display name and either the type or
 * "workspace - type" on the first line, and the snippet below the name. Two boolean properties,
 * selected and marked, drive the background, and each change to either re-runs refreshBackground
 * with both current values. Results that are not existing ones count as creatable and use their
 * own set of colours.
 */
package com.calnolio.lisa.widgets.selectionsearch;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.ColorFadingPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FadingColor;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;

import java.awt.Color;
import java.awt.Component;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_util.FormatUtil;

import org.jetbrains.annotations.NotNull;

public class ResultPanel<T extends SearchResult> extends ColorFadingPanel {

    public static final FadingColor COLOR_UNNAVIGABLE = new FadingColor(LookAndFeel.COLOR_BACKGROUND_GREY);
    public static final Color COLOR_BORDER = LookAndFeel.COLOR_BORDER_LIGHT_GREY;
    public static final FadingColor COLOR_CREATABLE = new FadingColor(LookAndFeel.COLOR_BACKGROUND_LIGHT_GREY);
    public static final FadingColor COLOR_CREATABLE_SELECTED = new FadingColor(LookAndFeel.COLOR_BACKGROUND_LIGHT_BLUE);
    public static final FadingColor COLOR_CREATABLE_SELECTED_MARKED = new FadingColor(LookAndFeel.COLOR_BACKGROUND_GREY_BLUE);
    public static final FadingColor COLOR_CREATABLE_MARKED = new FadingColor(LookAndFeel.COLOR_BACKGROUND_GREY);
    public static final FadingColor COLOR_DEFAULT = new FadingColor(Color.WHITE);
    public static final FadingColor COLOR_SELECTED = new FadingColor(LookAndFeel.COLOR_BACKGROUND_LIGHT_BLUE);
    public static final FadingColor COLOR_SELECTED_MARKED = new FadingColor(LookAndFeel.COLOR_BACKGROUND_GREY_BLUE);
    public static final FadingColor COLOR_MARKED = new FadingColor(LookAndFeel.COLOR_BACKGROUND_LIGHT_GREY);

    private final BooleanProperty selectedProperty = new SimpleBooleanProperty(this, "selected");
    private final BooleanProperty markedProperty = new SimpleBooleanProperty(this, "marked");

    private final T result;
    private final boolean creatable;

    public ResultPanel(final boolean topBorder, final T result) {
        super(COLOR_DEFAULT);
        this.result = result;
        // Fixed once: a result that is not an existing one is shown as creatable for the panel's
        // whole life.
        this.creatable = !result.isExistingResult();
        buildLayout(topBorder);

        // Listeners are attached after buildLayout, so the initial creatable background is set
        // directly there and not through these listeners.
        selectedProperty.addListener(observable -> refreshBackground(isSelected(), isMarked()));
        markedProperty.addListener(observable -> refreshBackground(isSelected(), isMarked()));
    }

    public boolean isSelected() {
        return selectedProperty.get();
    }

    public void setSelected(final boolean value) {
        selectedProperty.set(value);
    }

    public void setMarked(final boolean value) {
        markedProperty.set(value);
    }

    public boolean isMarked() {
        return markedProperty.get();
    }

    /**
     * Picks one of eight colour constants from the creatable, marked and selected flags. For
     * example, creatable, selected and not marked gives COLOR_CREATABLE_SELECTED, while a
     * non-creatable panel with neither flag returns to COLOR_DEFAULT.
     */
    public void refreshBackground(boolean selected, boolean marked) {
        if (creatable) {
            if (marked) {
                setBackground(selected ? COLOR_CREATABLE_SELECTED_MARKED : COLOR_CREATABLE_MARKED);
            } else {
                setBackground(selected ? COLOR_CREATABLE_SELECTED : COLOR_CREATABLE);
            }
        } else {
            if (marked) {
                setBackground(selected ? COLOR_SELECTED_MARKED : COLOR_MARKED);
            } else {
                setBackground(selected ? COLOR_SELECTED : COLOR_DEFAULT);
            }
        }
    }

    public T getResult() {
        return result;
    }

    private void buildLayout(final boolean topBorder) {
        // Set background and borders
        setBorder(BorderFactory.getDefaultBorderFactory().createMatteBorder(topBorder ? 1 : 0, 1, 1, 1, COLOR_BORDER));

        // Non-creatable panels keep the COLOR_DEFAULT passed to the super constructor.
        if (creatable) {
            setBackground(COLOR_CREATABLE);
        }

        // create all components which should be formed later
        final InnerFormPanel innerPanel = new InnerFormPanel();
        final FormLayout form = FormLayout.create(innerPanel, FormGap.createCustomFormGap(2), true);

        // set all components
        final String displayName = DisplayDataFormatContextManager.toDisplayString(result.getName());
        // The width given to FormatUtil.left is the name length but at least 3, e.g. "AB" uses 3
        // and "Motor" uses 5.
        final Text filledUpString = Text.safeValueOf(FormatUtil.left(displayName, Math.max(displayName.length(), 3)));
        form.add(0, 0, new LNLabel(IconService.get().createIcon(result.getSymbol())), FormAlignment.WEST);
        form.add(1, 0, LNLabel.createMessageLabel(filledUpString), FormAlignment.HORIZONTAL_FILL);
        // A NIL workspace shows only the type; otherwise workspace and type are joined as "%1 -
        // %2", so W and T give "W - T".
        if (result.getWorkspace().isNIL()) {
            form.add(2, 0, LNLabel.createMessageLabel(result.getType()), FormAlignment.EAST);
        } else {
            form.add(2, 0, LNLabel.createMessageLabel(
                    UIText.textGlobal("%1 - %2")
                            .param("%1", result.getWorkspace())
                            .param("%2", result.getType())
                            .build()), FormAlignment.EAST);
        }
        form.add(1, 1, createSnippetComponent(result.getSnippet()), FormAlignment.HORIZONTAL_FILL);
        form.add(2, 1, new InnerFormPanel(), FormAlignment.HORIZONTAL_FILL);
        // Row 1 sits directly under the name row with no gap, and column 1 takes any spare width.
        form.setVerticalGapBefore(1, FormGap.NO_GAP);
        form.addColumnToFillIfSpaceAvailable(1);

        // add root panel
        final HorizontalFormFlowLayout flowLayout = HorizontalFormFlowLayout.createEmbeddedDefault(this);
        flowLayout.addFillableColumn(innerPanel, FormAlignment.HORIZONTAL_FILL);
    }

    private Component createSnippetComponent(@NotNull final Data snippet) {
        // A NIL snippet yields an empty text label rather than a label showing the NIL value.
        if (snippet.isNIL()) {
            return LNLabel.createEmptyText();
        } else {
            return new LNLabel(snippet);
        }
    }
}
