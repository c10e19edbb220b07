/*
 * Shows a window that lists HTTP request/response pairs reported by a HTTPRequestResponseProvider,
 * with the selected pair's request and response shown below the list. showHTTPMonitorFrame is the
 * only way to create it: it builds the layout, wraps the content panel in an XFrame, wires both
 * close paths and calls setVisible(true). While the window is visible, the list model is
 * registered as a listener on the provider, and the listening flag records that registration so
 * startListening and stopListening stay paired. Selecting a row copies that entry's request and
 * response into the detail panel. The toolbar actions toggle auto-scroll, toggle the
 * blocked-thread filter and clear the list.
 */
package com.calnolio.lisa.log.httpmonitor;

import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNDialogPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.listeditor.ListEditorFocusedRowListener;
import com.calnolio.lisa.widgets.listeditor.ListEditorSelection;
import com.calnolio.lisa.widgets.listeditor.ListEditorUserAction;
import com.calnolio.lisa.widgets.splitpane.TopDownSplitPane;

import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.ui_x.XWindow;
import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;

public class HTTPMonitorFrame {
    private final LNPanel contentPanel = LNDialogPanel.create();
    private final TopDownSplitPane splitPane = new TopDownSplitPane();
    private final LNButton closeButton = new LNButton(UIText.DE("Beenden (DE:Schließen)"));
    private final HTTPRequestResponseContentPanel detailPanel = new HTTPRequestResponseContentPanel();

    /**
     * Source of all entries; never null, because showHTTPMonitorFrame rejects null before
     * constructing this object.
     */
    private final HTTPRequestResponseProvider provider;

    /**
     * True while listModel is registered with the provider; it keeps the model from being
     * registered twice.
     */
    private boolean listening = false;

    /**
     * Created in buildLayout, which the constructor runs, so both are set before any action or
     * listener can use them.
     */
    private HTTPRequestListEditorModel listModel;
    private ListEditor listEditor;

    public static void showHTTPMonitorFrame(
            XWindow parentWindow, HTTPRequestResponseProvider provider) {
        // Fails early because buildLayout calls provider.getHttpHost() at once, and the list model
        // keeps using the provider afterwards.
        if (provider == null) {
            throw new NullPointerException("snh: provider is required to use http monitor dialog");
        }
        HTTPMonitorFrame httpMonitorFrame = new HTTPMonitorFrame(provider);

        XFrame frame = new FrameBuilder().
                title(UIName.DE("Verbindungsmonitor")).
                size(1000, 800).
                setContent(httpMonitorFrame.contentPanel).
                symbol(UIController.getInstance().getApplicationFrameSymbol()).
                centerToScreen().create();
        frame.pack();
        frame.setLocationRelativeTo(parentWindow);

        // The close button goes through setVisible(false), which unregisters the model and then
        // closes the frame.
        httpMonitorFrame.closeButton.addActionListener(ae -> httpMonitorFrame.setVisible(false));
        // Closing the window by other means still detaches the model from the provider, so a
        // closed monitor stops collecting entries.
        frame.addClosingListener(httpMonitorFrame::stopListening);

        httpMonitorFrame.setVisible(true);
    }

    private HTTPMonitorFrame(HTTPRequestResponseProvider provider) {
        this.provider = provider;
        buildLayout();
    }

    /**
     * Valid only after showHTTPMonitorFrame has made contentPanel the content of an XFrame; the
     * cast relies on that.
     */
    private @NotNull XFrame getFrame() {
        return (XFrame) contentPanel.getXWindow();
    }

    public void setVisible(boolean visible) {
        // The model is registered before the frame is shown and unregistered before it is closed.
        if(visible && !listening) {
            startListening();
        } else if (listening) {
            stopListening();
        }

        if (visible) {
            getFrame().show();
        } else {
            getFrame().close();
        }
    }

    private void buildLayout() {
        // The model must exist before the ListEditor, and the ListEditor before the actions,
        // because each action passes listEditor to its superclass constructor.
        listModel = new HTTPRequestListEditorModel(provider);
        listEditor = new ListEditor(listModel);
        listEditor.setMoveAvailable(false);
        listEditor.setAddAndRemoveAvailable(false);
        listEditor.setButtonOrientation(ListEditor.ButtonOrientation.NORTH);
        listEditor.setAutoScrollAvailable(true);

        // focusedRowListener is set by a field initializer, and initializers run before the
        // constructor body, so it is already assigned here even though it is declared further
        // down.
        listEditor.addListEditorFocusedRowEditorListener(focusedRowListener);
        listEditor.addListEditorUserAction(new AutoScrollAction());
        listEditor.addListEditorUserAction(new HidePollerAction());
        listEditor.addListEditorUserAction(new ClearDisplayAction());

        FormPanel listEditorPanel = new FormPanel(UIText.DE("Übersicht"), true);
        FormLayout listEditorLayout = FormLayout.createDefault(listEditorPanel);

        listEditorLayout.add(0, 0, LNLabel.createCaption(UIText.DE("Server:")));
        // The host text is read once, when the layout is built, and is not refreshed later.
        listEditorLayout.add(1, 0, new LNLabel(Text.safeValueOf(provider.getHttpHost().toString())), FormLayout.LABEL_EAST);
        // The list spans both columns of row 1, so it sits under the caption and the host label.
        listEditorLayout.add(0, 1, 2, 1, listEditor, FormLayout.BOTH_FILL);

        listEditorLayout.addRowToFillIfSpaceAvailable(listEditor);
        listEditorLayout.setRowToCrunchIfNecessary(listEditor, 10);

        splitPane.setTopComponent(listEditorPanel);
        splitPane.setBottomComponent(detailPanel);

        FormLayout basicForm = FormLayout.createDefault(contentPanel);
        basicForm.add(0, 0, splitPane, FormAlignment.BOTH_FILL);

        basicForm.add(0, 1, closeButton, FormAlignment.EAST);

        basicForm.addColumnToFillIfSpaceAvailable(0);
        basicForm.setColumnToCrunchIfNecessary(0, 50);
        basicForm.addRowToFillIfSpaceAvailable(0);
        basicForm.setRowToCrunchIfNecessary(0, 50);
    }

    private final ListEditorFocusedRowListener focusedRowListener = new ListEditorFocusedRowListener() {
        @Override
        public void focusedRowChanged(int focusedRow) {
            // -1 means no focused row, and the detail panel then keeps what it already showed; for
            // focusedRow 2, the third entry in the model's list fills both halves of the panel.
            if (focusedRow != -1) {
                HTTPRequestResponseContainer container = listModel.getList().get(focusedRow);
                detailPanel.setRequest(container.getRequest());
                detailPanel.setResponse(container.getResponse());
            }
        }
    };

    private void startListening() {
        provider.addRequestResponseListener(listModel);
        listening = true;
    }

    private void stopListening() {
        provider.removeRequestResponseListener(listModel);
        listening = false;
    }

    private class AutoScrollAction extends ListEditorUserAction {

        private AutoScrollAction() {
            // Starts selected to match setAutoScrollAvailable(true) in buildLayout; each click
            // then flips the editor's auto-scroll flag.
            super(listEditor, UIText.DE("Automatisch nach unten scrollen"),
                    Symbol.createCascadingSymbol(Symbol.REPORT_16, Symbol.SMALL_DOWN), null);
            setSelected(true);
            setToggleButton(true);
        }

        @Override
        public Location getLocation() {
            return Location.TOOLBAR;
        }

        @Override
        protected void execute(ListEditorSelection selection) {
            listEditor.setAutoScrollAvailable(!listEditor.isAutoScrollAvailable());
        }

        @Override
        protected boolean isUsable(ListEditorSelection listEditorSelection) {
            return true;
        }
    }

    private class HidePollerAction extends ListEditorUserAction {

        private HidePollerAction() {
            super(listEditor, UIText.DE("PollerController nicht anzeigen"),
                    Symbol.createCascadingSymbol(Symbol.SERVERCLIENT_16, Symbol.SMALL_STOP_16),
                    null);
            // Starts selected because the model's filterBlockedThread also starts true; each click
            // flips that flag through toggleFilter.
            setToggleButton(true);
            setSelected(true);
        }

        @Override
        public Location getLocation() {
            return Location.TOOLBAR;
        }

        @Override
        protected void execute(ListEditorSelection selection) {
            listModel.toggleFilter();
        }

        @Override
        protected boolean isUsable(ListEditorSelection listEditorSelection) {
            return true;
        }
    }

    private class ClearDisplayAction extends ListEditorUserAction {

        private ClearDisplayAction() {
            super(listEditor, UIText.DE("Anzeige löschen"), Symbol.NIL, null, true);
        }

        @Override
        protected void execute(ListEditorSelection selection) {
            // Clearing the model also resets its totals, and the detail panel is emptied so it
            // does not show an entry that is no longer listed.
            listModel.clear();
            detailPanel.setRequest(null);
            detailPanel.setResponse(null);
        }

        @Override
        protected boolean isUsable(ListEditorSelection listEditorSelection) {
            return true;
        }
    }
}
