/*
 * Supplies an HTMLEditorConfig that turns off media document files, icons, the buttons panel and
 * text templates, and allows creating every HTMLEditorElement except the five removed below.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.ui.UIContext;

import java.util.EnumSet;
import java.util.Set;

/**
 * Defines elements that cannot be created in LISA
 *
 */
public class ReadOnlyHTMLEditorConfig implements HTMLEditorConfig {

    @Override
    public FileAvailability getMediaDocumentFileAvailability() {
        return FileAvailability.NO;
    }

    @Override
    public byte getMediaDocumentIconAvailableType() {
        return ICON_AVAILABLE_NONE;
    }

    @Override
    public Set<HTMLEditorElement> getAvailableElementsToCreate() {
        // A new set is built on each call, so a caller that changes the returned set doesn't
        // affect later calls.
        EnumSet<HTMLEditorElement> availableSet = EnumSet.allOf(HTMLEditorElement.class);
        availableSet.remove(HTMLEditorElement.TEXT_TEMPLATE); // text templates are disabled
        availableSet.remove(HTMLEditorElement.DOT);
        availableSet.remove(HTMLEditorElement.TODO);
        availableSet.remove(HTMLEditorElement.FILE);
        availableSet.remove(HTMLEditorElement.SYMBOL);
        return availableSet;
    }

    @Override
    public boolean shouldShowButtonsPanel() {
        return false;
    }

    /**
     * Always returns null, whatever the shortcut.
     */
    @Override
    public TextTemplate getTextTemplate(String shortCut) {
        return null;
    }

    @Override
    public TextTemplate showTextTemplateEditor(UIContext uiContext) {
        return null;
    }
}
