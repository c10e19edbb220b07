/*
 * Declares the settings an HTML editor consults to decide which features, toolbar actions and
 * insertable elements it offers, plus hooks for looking up and interactively editing text
 * templates. Most feature switches default to enabled, while the cascading icon chooser and cross
 * references default to disabled, so an implementer overrides only what differs. Media document
 * files and icons are set through the FileAvailability enum and the ICON_AVAILABLE byte codes.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.ui.UIContext;

import java.util.EnumSet;
import java.util.Set;

/**
 * Configures various aspects of the behavior of a HTMLEditor.
 */
public interface HTMLEditorConfig {
    /**
     * Byte codes returned by getMediaDocumentIconAvailableType; their values do not follow
     * declaration order (CHOOSABLE_16 is 3), so no ordering between them can be assumed.
     */
    byte ICON_AVAILABLE_NONE = 0;
    byte ICON_AVAILABLE_CHOOSABLE_16 = 3;
    byte ICON_AVAILABLE_ALL_16 = 1;
    byte ICON_AVAILABLE_ALL_16_24 = 2;
    
    default boolean isCascadingIconChooserAvailable() {
        return false;
    }
    
    default boolean isCrossReferenceAvailable() {
        return false;
    }
    
    FileAvailability getMediaDocumentFileAvailability();
    
    byte getMediaDocumentIconAvailableType();
    
    boolean shouldShowButtonsPanel();
    
    TextTemplate getTextTemplate(String templateID);
    
    TextTemplate showTextTemplateEditor(UIContext context);
    
    default boolean isParagraphStylesAvailable() {
        return true;
    }
    
    default boolean isEditDocumentPropertiesAvailableInToolbar() {
        return true;
    }
    
    default boolean isOnlineHelpAvailableInToolbar() {
        return true;
    }
    
    default boolean isConvertActionsAvailable() {
        return true;
    }
    
    default boolean isAddPageBreakActionsAvailable() {
        return true;
    }
    
    default boolean isCharacterStylesAvailable() {
        return true;
    }
    
    default boolean isSelectBlockActionsAvailable() {
        return true;
    }
    
    /**
     * By default builds a new EnumSet holding every element type, so a caller may modify the
     * returned set without affecting later calls.
     */
    default Set<HTMLEditorElement> getAvailableElementsToCreate() {
        return EnumSet.allOf(HTMLEditorElement.class);
    }
    
    public enum FileAvailability {
        NO,
        YES_LOAD_LATER_MANUALLY,
        YES_LOAD_NOW_AUTOMATICALLY;
    }
    
    public enum HTMLEditorElement {
        TEXT_TEMPLATE,
        NUMBERING,
        LIST,
        TABLE,
        CHAPTER,
        ANNOTATION,
        TIP,
        WARNING,
        TODO,
        HYPERLINK,
        DOT,
        IMAGE,
        FILE,
        SYMBOL;
    }
}
