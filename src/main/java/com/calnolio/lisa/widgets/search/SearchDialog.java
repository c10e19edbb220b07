package com.calnolio.lisa.widgets.search;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;

import java.util.List;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.ResultMap;

/**
 * Modal search dialog that shows the search string field plus one checkbox group each for scopes,
 * options and filters, and keeps the checkbox state written back into the given option objects.
 */
final class SearchDialog {
    private final List<? extends SearchOption> searchScopes;
    private final List<? extends SearchOption> searchOptions;
    private final List<? extends SearchFilter> searchFilters;

    private final StringField searchField = new StringField();
    private final FormPanel panel = new FormPanel(true); // panel containing the UI components

    private SearchDialog(final String notFoundSearchString, final List<? extends SearchOption> scopes, final List<? extends SearchOption> options,
            final List<? extends SearchFilter> filters) {
        searchScopes = scopes;
        searchFilters = filters;
        searchOptions = options;

        buildForm(notFoundSearchString);
    }

    /**
     * Blocks until the dialog closes. The returned map always carries the field's current
     * "searchString", even when the dialog was canceled, so callers must check the canceled flag
     * before using it.
     */
    static ResultMap<String> show(final UIContext context, final String notFoundSearchString, final List<? extends SearchOption> scopes,
            final List<? extends SearchOption> options, final List<? extends SearchFilter> filters) {
        final SearchDialog dialog = new SearchDialog(notFoundSearchString, scopes, options, filters);

        // build and open the dialog
        final XOKCancelDialog xDialog = DialogBuilder.forOKCancel(context)
                .owner(context)
                .content(dialog.panel)
                .title(UIText.DE("Suchen"))
                .onCommit(dialog::validateAndCommit)
                .create();
        xDialog.show();

        // return the result map
        final ResultMap<String> resultMap = new ResultMap<>(xDialog.isCanceled());
        resultMap.set("searchString", dialog.getSearchString());
        return resultMap;
    }

    /**
     * Result handler invoked from OK-button, validates the dialog input and commits the closure of the frame if valid.
     */
    private void validateAndCommit(final Runnable handler) {
        // The non-short-circuit '&' makes both groups always get evaluated. Either group failing
        // blocks the commit.
        boolean allow = hasValidSelection(searchScopes) & hasValidSelection(searchOptions);
        if (!allow) {
            LNOptionPane.showInformationMessage(panel, UIText.DE("Suchen"), UIText.DE("Bitte wählen Sie mindestens eine Suchoption aus!"));
        } else if (StringUtil.isEmpty(getSearchString())) {
            allow = false;
            LNOptionPane.showInformationMessage(panel, UIText.DE("Suchen"), UIText.DE("Bitte geben Sie einen Suchbegriff an!"));
        }

        // Not calling the handler keeps the dialog open for correction.
        if (allow) {
            handler.run();
        }
    }

    /**
     * @return The user-defined search string.
     */
    public String getSearchString() {
        return searchField.getStringValue();
    }

    /**
     * Checks whether a valid selection exists inside a group of search checkboxes.
     *
     * @param checkboxes
     *            The search scope check box group.
     * @return TRUE if a non-optional option is enabled or the group has no non-optional options, otherwise FALSE.
     */
    private boolean hasValidSelection(final List<? extends SearchOption> checkboxes) {
        // Stays true only when no non-optional entry exists. An empty list or an all-optional list
        // therefore counts as valid.
        boolean mandatoryOnly = true;
        if (!checkboxes.isEmpty()) {
            for (final SearchOption currentBox : checkboxes) {
                if (!currentBox.isOptional()) {
                    mandatoryOnly = false;
                    if (currentBox.isEnabled()) {
                        // A single enabled non-optional entry is enough.
                        return true;
                    }
                }
            }
        }

        return mandatoryOnly;
    }

    // UI MANAGEMENT

    /**
     * Build the dialog UI using form panels.
     *
     * @param notFoundSearchString
     *            search string that could not be found, shown above the search string input field
     */
    private void buildForm(final String notFoundSearchString) {
        int rowIdx = 0;

        // search query label and field
        if (notFoundSearchString != null) {
            // The first two rows span both columns, so the label and field row starts at row 2
            // instead of 0.
            panel.add(0, rowIdx++, 2, 1, new LNLabel(UIText.textDE("Der Suchbegriff '%1' konnte nicht gefunden werden.")
                    .param("%1", Text.safeValueOf(notFoundSearchString))
                    .build()));
            panel.add(0, rowIdx++, 2, 1, new LNLabel(UIText.DE("Möchten Sie erneut suchen?")));
            searchField.setStringValue(notFoundSearchString);
        } else {
            // Explicitly clears the field when no previous search string is passed in.
            searchField.setStringValue(null);
        }
        panel.add(0, rowIdx, LNLabel.createCaption(UIText.DE("Suchbegriff:")), FormAlignment.LABEL_WEST);
        panel.add(1, rowIdx++, searchField, FormAlignment.HORIZONTAL_FILL);
        // Lets the input column absorb the extra horizontal width.
        panel.addColToFillIfSpaceAvailable(searchField);

        // search scopes, search options and filters
        rowIdx = addOptionGroup(searchScopes, UIText.DE("Suchen in:"), rowIdx);
        rowIdx = addOptionGroup(searchOptions, UIText.DE("Optionen:"), rowIdx);
        addOptionGroup(searchFilters, UIText.DE("Filter ändern:"), rowIdx);
    }

    /**
     * Add search checkboxes and the group headline to the form panel.
     *
     * @param checkBoxes
     *            The different search checkbox items to group together
     * @param groupHeadline
     *            The headline of the group, displayed left of the checkboxes
     * @param rowIdx
     *            The first row of the group
     * @return The next free row
     */
    private int addOptionGroup(final List<? extends SearchOption> checkBoxes, final UIText groupHeadline, int rowIdx) {
        // An empty list adds neither the headline nor any rows, and returns rowIdx unchanged.
        if (!checkBoxes.isEmpty()) {
            // display group title
            panel.add(0, rowIdx, LNLabel.createCaption(groupHeadline), FormAlignment.LABEL_WEST);

            // add checkboxes...
            boolean first = true;
            for (final SearchOption currentOption : checkBoxes) {
                final LNCheckBox currentGroupCheckBox = new LNCheckBox(currentOption.getText());
                panel.add(1, rowIdx++, currentGroupCheckBox);
                // The initial state is set before the listener is added, so this does not write
                // back into the option.
                currentGroupCheckBox.setSelected(currentOption.isEnabled());

                // update the search option when changed by the user
                currentGroupCheckBox.getPropertyChangeFacade().addPropertyChangeListener("property/selected", event -> currentOption.setOption(currentGroupCheckBox.isSelected()));

                // Every checkbox after the first gets a minor gap, which spaces the rows inside
                // the group more tightly than between groups.
                if (first == false) {
                    panel.setVerticalGapBefore(currentGroupCheckBox, FormGap.MINOR_GAP);
                } else {
                    first = false;
                }
            }
        }

        return rowIdx;
    }
}
