/*
 * Builds a two-column form of language and formatting rows, with an optional caption above them,
 * and passes lifecycle calls on to each row. The constructor only stores the rows and, for a
 * non-NIL title, creates a caption label. init must run before the panel shows anything: it hands
 * every row the shared PanelModel and then lays the rows out. activate, deactivate and setUsable
 * loop over the rows in the order they were given, and setUsable also keeps the flag that isUsable
 * reports.
 */
package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The user interface for the UILanguageTag, UIDateFormat, UINumberFormat and UINegativeNumberFormat choice. */
public final class UILanguageAndFormattingPanel extends InnerFormPanel implements Usable {

    /**
     * Kept in constructor order, which is also the top-to-bottom order of the layout.
     */
    private final List<UILanguageAndFormattingRow> rows = new ArrayList<>();
    /**
     * Stays null when the title is NIL, and then the first row takes the top grid line.
     */
    private LNLabel caption;
    private boolean usable;

    /** @see UILanguageAndFormattingPanel#UILanguageAndFormattingPanel(Data, UILanguageAndFormattingRow...) */
    public UILanguageAndFormattingPanel(UILanguageAndFormattingRow... rows) {
        // A NIL title means no caption is created.
        this((Data) Text.NIL, rows);
    }

    public UILanguageAndFormattingPanel(@NotNull Data title, UILanguageAndFormattingRow... rows) {
        this.rows.addAll(Arrays.asList(rows));
        if (!title.isNIL()) {
            caption = LNLabel.createCaption(title);
        }
    }

    /** Initializes this panels rows with the given PanelModel. Both FormLayout.ColumnWidthController are optional and allow to configure the column width for all rows if different panels should be aligned. */
    public void init(@NotNull PanelModel model, @Nullable FormLayout.ColumnWidthController labelColumnController, @Nullable FormLayout.ColumnWidthController selectionColumnController) {
        // Each row gets the model before the layout asks it for its label and selection
        // components.
        for (UILanguageAndFormattingRow row : rows)
            row.init(model);
        layoutRows(labelColumnController, selectionColumnController);
    }

    public void init(@NotNull PanelModel model) {
        init(model, null, null);
    }

    /** Calls the activate method on each row */
    public void activate() {
        for (UILanguageAndFormattingRow row : rows)
            row.activate();
    }

    /** Calls the deactivate method on each row */
    public void deactivate() {
        for (UILanguageAndFormattingRow row : rows)
            row.deactivate();
    }

    @Override
    public void setUsable(boolean usable) {
        // The stored flag is what isUsable returns, whatever state the individual rows report.
        this.usable = usable;
        for (UILanguageAndFormattingRow row : rows)
            row.setUsable(usable);
    }

    @Override
    public boolean isUsable() {
        return usable;
    }

    private void layoutRows(@Nullable FormLayout.ColumnWidthController labelColumnController, @Nullable FormLayout.ColumnWidthController selectionColumnController) {
        // Column 0 holds the labels and column 1 the selection components; a shared controller
        // lets several panels align these columns.
        FormLayout layout = FormLayout.createNoGap(this);
        if (labelColumnController != null)
            layout.setColumnWidthController(0, labelColumnController);
        if (selectionColumnController != null)
            layout.setColumnWidthController(1, selectionColumnController);

        // i is the next free grid row. With a caption, the caption fills row 0 across both columns
        // and the first data row lands on row 1; without one, the first data row is row 0.
        int i = 0;
        if (caption != null)
            layout.add(0, i++, 2, 1, caption, FormAlignment.HORIZONTAL_FILL);

        for (UILanguageAndFormattingRow row : rows) {
            layout.add(0, i, row.getLabelComponent(), FormAlignment.LABEL_WEST);
            layout.add(1, i++, row.getSelectionComponent(), FormAlignment.HORIZONTAL_FILL);
            // A minor gap before column 1 separates the selections from their labels.
            layout.setHorizontalGapBefore(1, FormGap.MINOR_GAP);
        }

        // Column 1 takes any extra width, so the selections stretch while the labels keep their
        // width.
        layout.addColumnToFillIfSpaceAvailable(1);
    }

}
