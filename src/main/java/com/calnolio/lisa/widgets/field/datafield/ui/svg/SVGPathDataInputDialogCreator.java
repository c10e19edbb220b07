package com.calnolio.lisa.widgets.field.datafield.ui.svg;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.listeditor.ListEditorModelListener;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.Optional;

import ln.base_data.Data;
import ln.ui_data.svg.SVGPathData;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Dieses Dialog erlaubt dem Benutzer die Eingabe einer Pfaddefinition für SVG, also den 'd'-Parameter eines 'path'-Elements.
 */
public final class SVGPathDataInputDialogCreator extends AbstractComplexDataDialogBuilder<SVGPathData> {

    private final SVGPathDataInputPanel panel;

    /**
     * Öffnet einen Dialog, um einen SVGPathData-Wert zu bearbeiten.
     *
     * @param context      Der aktuelle UIContext.
     * @param anchor       Das {@link Data} Objekt für den Dialog.
     * @param mode         Der Mode für den Dialog-Builder.
     * @param currentValue Der Wert, der in dem Dialog angezeigt werden soll.
     * @return Ein Objekt vom Typ ComplexDataResult, das das Ergebnis des Dialogs enthält.
     */
    public static ComplexDataResult<SVGPathData> showDialog(UIContext context, @NotNull Data anchor,
                                                            Mode mode, SVGPathData currentValue) {
        // A new creator per call, so every dialog starts with a fresh panel.
        SVGPathDataInputDialogCreator dialogCreator = new SVGPathDataInputDialogCreator(context, mode);

        // The dialog is always built with Mode.WRITE; the mode argument only goes to the creator.
        // The value is loaded in onShow, right before the builder's show action runs.
        final XOKCancelDialog dlg = dialogCreator.getBuilder(context, anchor, Mode.WRITE, true).onShow(
                    (Runnable runnable) -> dialogCreator.setDataAndRun(currentValue, dialogCreator, runnable))
                .create();

        dlg.show();

        // The data is read even when the dialog was cancelled; the result carries the cancel flag
        // so callers can ignore it.
        return new ComplexDataResult<>(dlg.isCanceled(), dialogCreator.getData());
    }

    private SVGPathDataInputDialogCreator(UIContext context, Mode mode) {
        super(context, mode);

        this.panel = new SVGPathDataInputPanel(context);
        // When rows are added, removed or retyped, the enclosing dialog is packed again so it fits
        // the new content; before the panel sits in a dialog there is no window and nothing
        // happens.
        this.panel.addModelListener(new ListEditorModelListener() {
            @Override
            public void modelChanged() {
                XWindow w = LNSwingUtilities.getXDialogAncestorOrNull(getRootPanel());
                Optional.ofNullable(w).ifPresent(XWindow::pack);
            }

            @Override
            public void columnValueChanged(int i) {}
        });
        VerticalFormFlowLayout.createEmbeddedDefault(getRootPanel()).addFillableRow(this.panel);
    }


    @Override
    protected SVGPathData getData() {
        return this.panel.toPathData();
    }

    @Override
    protected void setData(SVGPathData data) {
        this.panel.setPathData(data);
    }

    /**
     * Loads the value first and only then continues with the show action, so the dialog opens
     * already filled.
     */
    private void setDataAndRun(SVGPathData data, SVGPathDataInputDialogCreator creator, Runnable runnable) {
        creator.setData(data);
        runnable.run();
    }

}
