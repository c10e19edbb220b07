/*
 * Shows a process log tree in a dialog that has only an OK button. showDialog builds a private
 * instance whose constructor hands the root element to a new ProcessLoggerViewer and lays it out,
 * then passes that content panel to DialogBuilder.
 */
package com.calnolio.lisa.widgets.processlogger.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.processlogger.ProcessLogElement;

import java.awt.Dimension;

import ln.base_data.Data;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;

import org.jetbrains.annotations.NotNull;

public final class ProcessLoggerViewDialogCreator {

    public static void showDialog( XWindow owner, UIContext uiContext, @NotNull Data title,
            ProcessLogElement rootElement, boolean alwaysExpand ) {
        final ProcessLoggerViewDialogCreator form = new ProcessLoggerViewDialogCreator(uiContext, rootElement,
                alwaysExpand);
        DialogBuilder.forOKCancel(uiContext).owner(owner).content(form.contentPanel).title(title)
                .cancelButtonHidden().create().show();
    }

    private final ProcessLoggerViewer viewer;
    private final FormPanel contentPanel = new FormPanel(true);

    private ProcessLoggerViewDialogCreator( UIContext uiContext, ProcessLogElement rootElement, boolean alwaysExpand ) {
        // alwaysExpand goes into the viewer's second constructor argument, the same slot
        // ProcessLoggerExecutionPanel fills with its debugMode flag.
        this.viewer = new ProcessLoggerViewer(uiContext, alwaysExpand);
        viewer.setRoot(rootElement);
        buildLayout();
    }

    private void buildLayout() {
        VerticalFormFlowLayout flow = VerticalFormFlowLayout.createDefault(contentPanel);
        // The viewer takes the extra height and is the row that shrinks when space runs short.
        flow.addFillableRow(viewer);
        flow.setCrunchableRow(viewer, 20);

        viewer.setMinimumSize(new Dimension(800, 600));
    }
}
