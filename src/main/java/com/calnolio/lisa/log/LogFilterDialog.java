/*
 * Edits a LogAnalyzerFilter in an OK/Cancel dialog. show builds the form from the given filter. On
 * commit the held filter is replaced with one built from the current field values, and show then
 * returns that filter together with the canceled flag. Three panels hold the date period, the
 * categories and the stage-entry criteria. Listeners keep the date range ordered, make the date
 * controls unusable while the whole period is selected, and show the stage fields only while stage
 * entries are enabled.
 */
package com.calnolio.lisa.log;

import com.calnolio.base.misc.Uuid;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.field.DayField;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.log.LogType;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.point.Date;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.GenericResult;

import org.jetbrains.annotations.Nullable;

final class LogFilterDialog {
    private final LNPanel panel = new LNPanel();
    private final FormPanel periodPanel;
    private final FormPanel categoryPanel = new FormPanel(UIText.DE("Kategorien"), true);
    private final FormPanel stagePanel = new FormPanel(UIText.DE("Stage"), true);

    private final DayField fromDate = new DayField();
    private final DayField toDate = new DayField();
    private final LNLabel toLabel = new LNLabel(UIText.DE("bis"));
    private final LNButton todayButton = new LNButton(UIText.DE("Heute"));
    private final LNCheckBox wholePeriodBox = new LNCheckBox(UIText.DE("Gesamter Zeitraum"), true);

    private final StringField categoryField = new StringField();

    private final LNCheckBox stageEntriesBox = new LNCheckBox(UIText.DE("Stage-Protokolleinträge anzeigen"));
    private final LNLabel typeLabel = LNLabel.createCaption(UIText.DE("Typ:"));
    private final LNLabel uuidLabel = LNLabel.createCaption(UIText.DE("UUID:"));
    private final StringField uuidField = new StringField();
    private final LNLabel sourceLabel = LNLabel.createCaption(UIText.DE("Quelle:"));
    private final StringField sourceField = new StringField();
    private final List<LNCheckBox> logTypeBoxes;

    /**
     * Holds the incoming filter until commit replaces it; show returns whatever this field holds
     * once the dialog closes.
     */
    private LogAnalyzerFilter filter;

    static FilterDialogResult show(final XWindow owner, final UIContext ctx, final LogAnalyzerFilter filter) {
        final LogFilterDialog content = new LogFilterDialog(filter);
        //@formatter:off
        final XOKCancelDialog dialog = DialogBuilder
            .forOKCancel(ctx).owner(owner)
            .title(UIText.DE("Filter konfigurieren"))
            .content(content.panel)
            .onCommit(content::commit)
            .focusedComponentOnShow(content.categoryField)
            .create();
        //@formatter:on
        dialog.show();
        // The caller gets both the canceled flag and the filter, and decides from the flag whether
        // to apply it.
        return new FilterDialogResult(dialog.isCanceled(), content.filter);
    }

    private LogFilterDialog(final LogAnalyzerFilter filter) {
        this.filter = filter;
        // The panel asks isEnabledFor for each component, so the date controls stay unusable while
        // the whole period is checked, even when the panel itself is usable.
        periodPanel = new FormPanel(UIText.DE("Zeitraum"), true, this::isEnabledFor);
        // One checkbox per LogType constant, labelled with the constant name; commit and
        // fillFromFilter map labels back through LogType.valueOf, so the label text must stay the
        // plain name.
        logTypeBoxes = Arrays.stream(LogType.values()).map(type -> new LNCheckBox(Text.valueOf(type.name()), true)).collect(Collectors.toList());

        buildComponents();
        fillFromFilter();
        // These run after filling because setSelected on a button fires no action event, so the
        // listeners would not bring usability and visibility in line with the loaded values.
        updateDateUsability();
        updateStageFieldsVisibility();
    }

    /**
     * The from and to fields and the today button are usable only when the panel is usable and the
     * whole-period box is unchecked; every other component follows the panel.
     */
    private boolean isEnabledFor(final Usable comp, final boolean usable) {
        if (comp == fromDate || comp == toDate) {
            return usable && !wholePeriodBox.isSelected();
        }
        if (comp == todayButton) {
            return usable && !wholePeriodBox.isSelected();
        }
        return usable;
    }

    private void commit(final Runnable postCommitAction) {
        final List<LogType> logTypes = logTypeBoxes.stream().filter(AbstractButton::isSelected).map(cb -> LogType.valueOf(cb.getTextAsData().toString())).collect(Collectors.toList());
        // The interval is built from both fields even when the whole period is selected; only the
        // enabled flag tells the filter to ignore it. Log types are passed only while stage
        // entries are enabled, and an empty list otherwise.
        filter = new LogAnalyzerFilter(//
            DateInterval.valueOf(fromDate.getDate(), toDate.getDate()), //
            categoryField.getStringValue(), //
            !wholePeriodBox.isSelected(), //
            new LogAnalyzerFilter.LogFilterCriteria(stageEntriesBox.isSelected(), stageEntriesBox.isSelected() ? logTypes : Collections.emptyList(), parseUuid(), getSourceValue()));
        // Runs after the filter field is replaced, so whatever follows sees the new filter.
        postCommitAction.run();
    }

    @Nullable
    private String parseUuid() {
        try {
            // Any text that Uuid.of rejects with IllegalArgumentException yields null; accepted
            // text comes back in Uuid.toString form.
            return Uuid.of(uuidField.getStringValue()).toString();
        } catch (final IllegalArgumentException e) {
            return null;
        }
    }

    @Nullable
    private String getSourceValue() {
        final String source = sourceField.getStringValue();
        // Blank or whitespace-only input yields null, so there is no source criterion.
        return source.isBlank() ? null : source;
    }

    private void buildComponents() {
        // Changing either date pulls the other one along, so the from date never lies after the to
        // date.
        fromDate.addPropertyChangeListener("value", e -> adjustFromDate());
        toDate.addPropertyChangeListener("value", e -> adjustToDate());
        todayButton.addActionListener(e -> setToday());
        wholePeriodBox.addActionListener(e -> updateDateUsability());

        periodPanel.add(0, 0, fromDate);
        periodPanel.add(1, 0, toLabel);
        periodPanel.add(2, 0, toDate);
        periodPanel.add(3, 0, todayButton, FormPanel.EAST);
        // The whole-period box spans all four columns of the second row.
        periodPanel.add(0, 1, 4, 1, wholePeriodBox);
        periodPanel.addColToFillIfSpaceAvailable(3);

        categoryField.setMinimumSize(new Dimension(300, 0));
        categoryPanel.add(0, 0, categoryField, FormPanel.HORIZONTAL_FILL);
        categoryPanel.add(0, 1, new LNLabel(UIText.DE("Mehrere Kategorien durch Semikolon (&,) trennen")));
        categoryPanel.addColToFillIfSpaceAvailable(0);

        stagePanel.add(0, 0, 2, 1, stageEntriesBox, FormPanel.HORIZONTAL_FILL);
        stagePanel.add(0, 1, typeLabel);
        // idx starts at 1 because the type label and the first type box share row 1. With three
        // types, the boxes fill rows 1 to 3 and idx ends at 4, so UUID goes in row 4 and source in
        // row 5.
        int idx = 1;
        for (final LNCheckBox logTypeBox : logTypeBoxes) {
            stagePanel.add(1, idx++, logTypeBox);
        }
        // Minor gaps go only before rows 2 to idx-1, that is between consecutive type boxes.
        for (int i = 2; i < idx; i++) {
            stagePanel.setVerticalGapBefore(i, FormGap.MINOR_GAP);
        }
        stagePanel.add(0, idx, uuidLabel);
        stagePanel.add(1, idx, uuidField);
        stagePanel.add(0, idx + 1, sourceLabel);
        stagePanel.add(1, idx + 1, sourceField);
        stagePanel.addColToFillIfSpaceAvailable(1);

        stageEntriesBox.addActionListener(ignore -> {
            updateStageFieldsVisibility();
            if (stageEntriesBox.isSelected()) {
                // re-pack the dialog later so the newly shown stage fields fit
                LNSwingUtilities.invokeLater(() -> LNSwingUtilities.getXDialogAncestor(panel).pack());
            } else {
                // Unchecking stage entries selects every type box again, so they are all checked
                // the next time they are shown.
                logTypeBoxes.forEach(cb -> cb.setSelected(true));
            }
        });

        uuidField.addPropertyChangeListener("value", evt -> {
            // Text that does not parse as a UUID is cleared instead of kept.
            if (parseUuid() == null) {
                uuidField.setStringValue(null);
            }
        });

        final VerticalFormFlowLayout layout = VerticalFormFlowLayout.createEmbeddedDefault(panel);
        layout.addRow(periodPanel);
        layout.addRow(categoryPanel);
        // The stage panel is the row that takes any extra vertical space.
        layout.addFillableRow(stagePanel);
    }

    private void fillFromFilter() {
        fromDate.setDayValue(filter.getInterval().getStart());
        toDate.setDayValue(filter.getInterval().getEnd());
        // The whole-period box is the inverse of the date filter flag.
        wholePeriodBox.setSelected(!filter.isDateFilterEnabled());
        categoryField.setStringValue(filter.getCategoriesText());

        final LogAnalyzerFilter.LogFilterCriteria stageFilter = filter.getStageFilter();
        final boolean stageCriteriaEnabled = stageFilter.isEnabled();
        stageEntriesBox.setSelected(stageCriteriaEnabled);
        // Each type box is checked exactly when the filter's list contains its type.
        for (final LNCheckBox cb : logTypeBoxes) {
            cb.setSelected(stageFilter.getLogTypes().contains(LogType.valueOf(cb.getTextAsData().toString())));
        }
        // UUID and source are loaded only while stage criteria are enabled; otherwise they are
        // cleared.
        uuidField.setStringValue(stageCriteriaEnabled ? stageFilter.getId2() : null);
        sourceField.setStringValue(stageCriteriaEnabled ? stageFilter.getSourceValue2() : null);
    }

    private void updateDateUsability() {
        fromDate.setUsable(!wholePeriodBox.isSelected());
        toLabel.setEnabled(!wholePeriodBox.isSelected());
        toDate.setUsable(!wholePeriodBox.isSelected());
        todayButton.setUsable(!wholePeriodBox.isSelected());
    }

    private void updateStageFieldsVisibility() {
        logTypeBoxes.forEach(checkBox -> checkBox.setVisible(stageEntriesBox.isSelected()));
        typeLabel.setVisible(stageEntriesBox.isSelected());
        uuidLabel.setVisible(stageEntriesBox.isSelected());
        uuidField.setVisible(stageEntriesBox.isSelected());
        sourceLabel.setVisible(stageEntriesBox.isSelected());
        sourceField.setVisible(stageEntriesBox.isSelected());
    }

    /**
     * Called when the to date changes. An empty from date, or one after the new to date, is set to
     * the to date; example: from the 10th with to changed to the 5th makes from the 5th.
     */
    private void adjustToDate() {
        if (!fromDate.getDate().isNIL() && !fromDate.getDate().isAfter(toDate.getDate())) {
            return;
        }
        fromDate.setDayValue(toDate.getDate());
    }

    /**
     * The mirror case: an empty to date, or one before the new from date, is set to the from date.
     */
    private void adjustFromDate() {
        if (!toDate.getDate().isNIL() && !toDate.getDate().isBefore(fromDate.getDate())) {
            return;
        }
        toDate.setDayValue(fromDate.getDate());
    }

    private void setToday() {
        final Date today = Date.today();
        fromDate.setDayValue(today);
        toDate.setDayValue(today);
    }

    /**
     * Carries the canceled flag together with the resulting filter.
     */
    static final class FilterDialogResult extends GenericResult<LogAnalyzerFilter> {
        private FilterDialogResult(final boolean canceled, final LogAnalyzerFilter filter) {
            super(canceled, filter);
        }
    }
}
