/*
 * Builds an OK dialog that edits four SNC settings held in a caller-supplied config map and
 * reports whether any of them changed. The constructor lays out one label and field row per key
 * and fills each field from the map. showDialog wires the same onCommitOrCancel handler to both
 * commit and cancel, so either way of closing writes the field values back into the map in place
 * and sets changed, which showDialog returns after show().
 */
package com.calnolio.lisa.jdbc;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNFileNameEditor;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.field.StringField;

import java.util.Map;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.base_util.Util;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;

import org.jetbrains.annotations.NotNull;

public class SAPSNCConfigurationDialogCreator
{
    static boolean showDialog(@NotNull UIContext context, @NotNull Map<JDBCDatabase.DatabaseConfigKey, Object> config)
    {
        SAPSNCConfigurationDialogCreator dialog = new SAPSNCConfigurationDialogCreator(config);
        // The cancel button is hidden, and cancel still goes through onCommitOrCancel, so a cancel
        // also stores the edited values.
        DialogBuilder.forOKCancel(context)
            .owner(context)
            .title(UIText.textDE("%1 konfigurieren")
                .param("%1", Text.valueOf("SNC")).build())
            .content(dialog.form)
            .focusedComponentOnShow(dialog.partnerNameField)
            .onCommit(dialog::onCommitOrCancel)
            .onCancel(dialog::onCommitOrCancel)
            .cancelButtonHidden()
            .create().show();
        return dialog.changed;
    }

    private final Map<JDBCDatabase.DatabaseConfigKey, Object> config;

    private final FormPanel form = new FormPanel(true);

    private final StringField partnerNameField = new StringField();

    private final FormattedNumberField qopField =
    new FormattedNumberField(new FormattedNumber(0L, 0, true), 1.0, 9.0);

    private final StringField sncNameField = new StringField();

    private final LNFileNameEditor libraryEditor = LNFileNameEditor.createOpenFileNameEditorEmbedded(
        UIText.DE("Bibliothek wählen"), UIText.DE("Bibliothek wählen"), new String[] {"dll", "so"});

    /**
     * Set only in onCommitOrCancel; it stays false if that handler never runs or fails before its
     * first assignment.
     */
    private boolean changed = false;

    public SAPSNCConfigurationDialogCreator(Map<JDBCDatabase.DatabaseConfigKey, Object> config)
    {
        this.config = config;
        // Each block below uses the current row and then advances it, so the four settings land in
        // rows 0 to 3 in this order.
        int row = 0;
        {
            LNLabel label = LNLabel.createCaption(
                JDBCDatabase.DatabaseConfigKey.SNC_PartnerName.getNameData());
            form.add(0, row, label, FormPanel.LABEL_WEST);
            form.add(1, row, partnerNameField,
                FormPanel.HORIZONTAL_FILL);
            partnerNameField.setStringValue((String)config.get(JDBCDatabase.DatabaseConfigKey.SNC_PartnerName));
            ++row;
        }
        {
            LNLabel label = LNLabel.createCaption(
                JDBCDatabase.DatabaseConfigKey.SNC_QOP.getNameData());
            form.add(0, row, label, FormPanel.LABEL_WEST);
            form.add(1, row, qopField,
                FormPanel.HORIZONTAL_FILL);
            String value = (String)config.get(JDBCDatabase.DatabaseConfigKey.SNC_QOP);
            // The map holds QOP as a decimal string, so a stored "3" becomes the number 3; a
            // non-numeric stored value makes Integer.parseInt throw out of the constructor.
            qopField.setFormattedNumber(value == null ? null : new FormattedNumber(Integer.parseInt(value), 0, false));
            ++row;
        }
        {
            LNLabel label = LNLabel.createCaption(
                JDBCDatabase.DatabaseConfigKey.SNC_Name.getNameData());
            form.add(0, row, label, FormPanel.LABEL_WEST);
            form.add(1, row, sncNameField,
                FormPanel.HORIZONTAL_FILL);
            sncNameField.setStringValue((String)config.get(JDBCDatabase.DatabaseConfigKey.SNC_Name));
            ++row;
        }
        {
            LNLabel label = LNLabel.createCaption(
                JDBCDatabase.DatabaseConfigKey.SNC_Library.getNameData());
            form.add(0, row, label, FormPanel.LABEL_WEST);
            form.add(1, row, libraryEditor,
                FormPanel.HORIZONTAL_FILL);
            libraryEditor.setFileName((String)config.get(JDBCDatabase.DatabaseConfigKey.SNC_Library));
            ++row;
        }
    }

    public void onCommitOrCancel(Runnable callback)
    {
        try
        {
            // An empty text is stored as null, so a blank field writes null rather than an empty
            // string.
            final String partnerNameValue = partnerNameField.getStringValue().isEmpty() ? null : partnerNameField.getStringValue();
            // put returns the previous value, which is compared with the new one; for example, a
            // previous "p1" and a new "p1" give no change. This first step assigns and later ones
            // OR into the flag, so each run recomputes it from scratch.
            this.changed = !Util.equals(config.put(JDBCDatabase.DatabaseConfigKey.SNC_PartnerName, partnerNameValue), partnerNameValue);

            final String qopValue = qopField.getFormattedNumber() == null ? null :
                    String.valueOf(qopField.getFormattedNumber().intValue());
            this.changed |= !Util.equals(config.put(JDBCDatabase.DatabaseConfigKey.SNC_QOP, qopValue), qopValue);

            final String sncNameValue = sncNameField.getStringValue().isEmpty() ? null : sncNameField.getStringValue();
            this.changed |= !Util.equals(config.put(JDBCDatabase.DatabaseConfigKey.SNC_Name, sncNameValue), sncNameValue);

            // Backslashes become forward slashes, so C:\snc\lib.dll is stored as C:/snc/lib.dll,
            // and a stored path that still has backslashes counts as changed.
            final String libraryValue = libraryEditor.getFileName() == null ? null : libraryEditor.getFileName().replace("\\","/");
            this.changed |= !Util.equals(config.put(JDBCDatabase.DatabaseConfigKey.SNC_Library, libraryValue), libraryValue);

            // Runs only after all four values are written; any Throwable before this point is
            // passed to Logger.fatal and the callback is skipped.
            callback.run();
        }
        catch (Throwable t)
        {
            Logger.fatal(t);
        }
    }
}
