/*
 * Shows an HTTP request's text on the left and its response's text on the right of a split pane,
 * each in a read-only, line-wrapping display. setRequest and setResponse store the content and set
 * up that side's XML-format checkbox, then render the text. A single shared listener re-renders
 * only the side whose checkbox was toggled, picking pretty-printed or plain text. The constructor
 * builds the layout first, so the setters always find wired components.
 */
package com.calnolio.lisa.log.httpmonitor;

import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNStringDisplayPanel;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.splitpane.LeftRightSplitPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ln.base_data.i18n.UIText;
import ln.base_util.Util;

/**
 * Panel that displays the request and response content of a {@link HTTPRequestResponseContainer}
 */
public class HTTPRequestResponseContentPanel extends InnerFormPanel {

    /**
     * Holds the request form on the left and the response form on the right.
     */
    private final LeftRightSplitPane splitPane = new LeftRightSplitPane();
    private final LNStringDisplayPanel requestPanel = new LNStringDisplayPanel();
    private final LNStringDisplayPanel responsePanel = new LNStringDisplayPanel();

    /**
     * Both checkboxes start hidden and appear only for XML content.
     */
    private final LNCheckBox requestXmlCheckBox = new LNCheckBox(UIText.DE("XML-Format"));
    private final LNCheckBox responseXmlCheckBox = new LNCheckBox(UIText.DE("XML-Format"));

    /**
     * Last content shown on each side; compared on each set to skip redundant re-renders.
     */
    private HTTPRequestResponseContainer.HTTPContent request;
    private HTTPRequestResponseContainer.HTTPContent response;

    public HTTPRequestResponseContentPanel() {
        layoutComponents();
    }

    public void setRequest(HTTPRequestResponseContainer.HTTPContent request) {
        // Null clears the display and hides the checkbox, since there is nothing to reformat.
        if (request == null) {
            this.request = null;
            requestPanel.setContent(null);
            requestXmlCheckBox.setVisible(false);
        } else if (!Util.equals(this.request, request)) {
            this.request = request;
            // Pretty-printing is preselected and offered only when the content type equals
            // text/xml.
            requestXmlCheckBox.setSelected(Util.equals(request.getContentType(), "text/xml"));
            requestXmlCheckBox.setVisible(Util.equals(request.getContentType(), "text/xml"));
            // Must follow the checkbox update, because the render reads isSelected to choose the
            // format.
            updateRequestContent();
        }
    }

    public void setResponse(HTTPRequestResponseContainer.HTTPContent response) {
        if (response == null) {
            this.response = null;
            responsePanel.setContent(null);
            responseXmlCheckBox.setVisible(false);
        } else if (!Util.equals(this.response, response)) {
            this.response = response;
            responseXmlCheckBox.setSelected(Util.equals(response.getContentType(), "text/xml"));
            responseXmlCheckBox.setVisible(Util.equals(response.getContentType(), "text/xml"));
            updateResponseContent();
        }
    }

    private void layoutComponents() {
        requestPanel.useLineWrap(true);
        requestPanel.setUsable(false);
        requestPanel.addAdditionalOptionCompoment(requestXmlCheckBox);
        // Both checkboxes share one listener, which tells them apart by event source.
        requestXmlCheckBox.addActionListener(xmlToggleListener);
        requestXmlCheckBox.setVisible(false);

        responsePanel.useLineWrap(true);
        responsePanel.setUsable(false);
        responsePanel.addAdditionalOptionCompoment(responseXmlCheckBox);
        responseXmlCheckBox.addActionListener(xmlToggleListener);
        responseXmlCheckBox.setVisible(false);

        FormPanel requestFormPanel = new FormPanel(UIText.DE("Request"), true);
        // The display is placed in a row that can both shrink and fill the form.
        VerticalFormFlowLayout.createDefault(requestFormPanel).addCrunchableAndFillableRow(requestPanel, 10);
        FormPanel responseFormPanel = new FormPanel(UIText.DE("Response"), true);
        VerticalFormFlowLayout.createDefault(responseFormPanel).addCrunchableAndFillableRow(responsePanel, 10);
        splitPane.setLeftComponent(requestFormPanel);
        splitPane.setRightComponent(responseFormPanel);
        VerticalFormFlowLayout.createEmbeddedDefault(this).addCrunchableAndFillableRow(splitPane, 10);
    }

    /**
     * Reads the request field, which is non-null here: setRequest calls this only in its non-null
     * branch, and a null request hides the checkbox that triggers it.
     */
    private void updateRequestContent() {
        String content;
        if (requestXmlCheckBox.isSelected()) {
            content = request.toPrettyText();
        } else {
            content = request.toText();
        }
        requestPanel.setContent(content);
    }

    private void updateResponseContent() {
        String content;
        if (responseXmlCheckBox.isSelected()) {
            content = response.toPrettyText();
        } else {
            content = response.toText();
        }
        responsePanel.setContent(content);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * layoutComponents registers it.
     */
    private final ActionListener xmlToggleListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Identity comparison is enough because the source is one of the two checkbox
            // instances.
            if (e.getSource() == requestXmlCheckBox) {
                updateRequestContent();
            } else if (e.getSource() == responseXmlCheckBox) {
                updateResponseContent();
            }
        }
    };
}
