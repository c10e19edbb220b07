/*
 * Keeps two style combo boxes on the editor toolbar in step with the editor selection, and turns
 * user picks in them into style actions. The constructor builds one toolbar group. It holds undo
 * and redo buttons, the style fields the config allows, and optional properties and help buttons.
 * For a user pick, vetoableChange rejects a style whose action reports a disabled message, and
 * propertyChange applies an accepted one. In the other direction, editor state changes schedule
 * SelectionSync to set the combo selections. The shared updatingSelection flag makes both
 * listeners ignore those programmatic changes.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.applicationframe.toolbar.ToolBar;
import com.calnolio.lisa.applicationframe.toolbar.ToolBarGroup;
import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.editor.actions.ApplyCharacterStyleAction;
import com.calnolio.lisa.doc.editor.actions.ApplyParagraphStyleAction;
import com.calnolio.lisa.doc.editor.actions.EditDocumentPropertiesAction;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.help.HelpManager;
import com.calnolio.lisa.help.ShowHelpTopicUserAction;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.combobox.DefaultLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.LNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_data.text.TextData;

import org.jetbrains.annotations.NotNull;

/**
 * Synchronizes toolbar and document for style and undo operations.
 *
 */
class StyleToolBarBinder implements HTMLEditorStateListener, PropertyChangeListener, VetoableChangeListener {

    private static final int COMBO_WIDTH = 150;
    
    private final HTMLEditor editor;
    
    private final LNComboBoxModel paragraphStyleModel;
    private final LNComboBoxModel characterStyleModel;
    
    /**
     * True only while SelectionSync sets the combo selections; both listeners return early then,
     * so syncing the display never applies or vetoes a style.
     */
    private boolean updatingSelection = false;
    
    StyleToolBarBinder(HTMLEditor editor, ToolBar toolBar) {
        this.editor = editor;
        
    	HTMLEditorConfig config = editor.getConfig();
    	
        LNButton undoButton = editor.getUndoManager().createUndoButton(false);
        LNButton redoButton = editor.getUndoManager().createRedoButton(false);
        
        ToolBarGroup globalGroup = new ToolBarGroup("usable");
        globalGroup.add(undoButton);
        globalGroup.add(redoButton);
        globalGroup.addDefaultGap(editor.getUIScaleContext());
        
        MediaDocumentSource documentSource = editor.getDocumentSource(); 
        
        // Both models are created even when their field is hidden, because SelectionSync updates
        // them regardless; listeners are attached only when the field is shown.
        paragraphStyleModel = new DefaultLNComboBoxModel(documentSource.getEditorParagraphStyles());
    	if (config.isParagraphStylesAvailable()) {
	        ListSelectionField psField = new ListSelectionField();
	        globalGroup.add(psField);
	        globalGroup.addDefaultGap(editor.getUIScaleContext());
            editor.registerFocusComponent(psField);
	        psField.setLNComboBoxModel(paragraphStyleModel);
	        psField.setFocusable(true);
	        psField.setMinimumSize(new Dimension(COMBO_WIDTH, 0));
	        // Listening to both events lets vetoableChange refuse a style the action reports as
	        // disabled, while propertyChange applies an accepted one.
	        paragraphStyleModel.getVetoableChangeFacade().addVetoableChangeListener("selectionChanged", this);
	        paragraphStyleModel.getPropertyChangeFacade().addPropertyChangeListener("selectionChanged", this);
    	}
    	
        characterStyleModel = new DefaultLNComboBoxModel(documentSource.getEditorCharacterStyles());
    	if (config.isCharacterStylesAvailable()) {
    		ListSelectionField csField = new ListSelectionField();
            globalGroup.add(csField);
            globalGroup.addDefaultGap(editor.getUIScaleContext());
			// The document properties button can only appear together with the character style
			// field.
			if (config.isEditDocumentPropertiesAvailableInToolbar()) {
				globalGroup.add(new EditDocumentPropertiesAction(editor).createToolbarButton());
			}
            editor.registerFocusComponent(csField);
	        csField.setLNComboBoxModel(characterStyleModel);
	        csField.setFocusable(true);
	        csField.setMinimumSize(new Dimension(COMBO_WIDTH, 0));
	        characterStyleModel.getVetoableChangeFacade().addVetoableChangeListener("selectionChanged", this);
	        characterStyleModel.getPropertyChangeFacade().addPropertyChangeListener("selectionChanged", this);
    	}
    	
    	if (config.isOnlineHelpAvailableInToolbar()) {
    		HelpID helpID = HelpID.create("HTMLEditor");
			// The help button appears only when the config allows it and the help topic is
			// available.
			if (HelpManager.getInstance().isHelpTopicAvailable(helpID)) {
    			globalGroup.add(new ShowHelpTopicUserAction(editor.getUIContext(), 
    					helpID, false).createToolbarButton(UIText.DE("Online-Hilfe")));
    		}
    	}
    	
        editor.addHTMLEditorStateListener(this);
    	toolBar.addGroup(globalGroup);
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
    	if (evt.getSource() == paragraphStyleModel) {
    		if (updatingSelection) {
    			return;
    		}
    		ParagraphStyle newStyle = (ParagraphStyle)evt.getNewValue();
    		new ApplyParagraphStyleAction(editor, newStyle).executeNow(null);
    		// Focus returns to the editor so typing goes on in the text after a style is picked
    		// from the combo.
    		editor.requestFocus();
    	}
    	else if (evt.getSource() == characterStyleModel) {
    		if (updatingSelection) {
    			return;
    		}
    		CharacterStyle newStyle = (CharacterStyle)evt.getNewValue();
    		new ApplyCharacterStyleAction(editor, newStyle).executeNow(null);
    		editor.requestFocus();
    	}
    }

    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        if (evt.getSource() == paragraphStyleModel) {
        	if (updatingSelection) {
        		return;
        	}
            ParagraphStyle newStyle = (ParagraphStyle)evt.getNewValue();
            ApplyParagraphStyleAction action = new ApplyParagraphStyleAction(editor, newStyle);
            TextData disabled = action.getDisabledMessage();
            // An empty disabled message means the style can be applied; any text is shown to the
            // user, and the veto keeps the combo's old selection.
            if (!disabled.isEmpty()) {
            	showMessage(disabled);
                throw new PropertyVetoException("no!", evt);
            }
        }
        else if (evt.getSource() == characterStyleModel) {
        	if (updatingSelection) {
        		return;
        	}
            CharacterStyle newStyle = (CharacterStyle)evt.getNewValue();
            ApplyCharacterStyleAction action = new ApplyCharacterStyleAction(editor, newStyle);
            UIText disabled = action.getDisabledMessage();
            // Same check as for paragraph styles, using the character style action's message.
            if (!disabled.isEmpty()) {
            	showMessage(disabled);
                throw new PropertyVetoException("no!", evt);
            }
        }
    }

    /**
     * The mask is ignored, so every state change schedules a full resync on the event thread.
     */
    public void editorStateChanged(byte mask) {
    	LNSwingUtilities.invokeLater(new SelectionSync());
    }

    private class SelectionSync implements Runnable {

        public void run() {
        	HTMLEditorSelection selection = editor.getSelection();
        	try {
        		updatingSelection = true;
	        	ParagraphStyle[] paragraphStyles = selection.getParagraphStyles();
	        	// With no style the source's "editor" default is selected, with one that style is
	        	// selected, and with several the combo is cleared to null; character styles follow
	        	// the same rule.
	        	if (paragraphStyles.length == 0) {
	        		paragraphStyleModel.setSelectedItem(editor.getDocumentSource().getParagraphStyle("editor", null));
	        	}
	        	else if (paragraphStyles.length == 1) {
	                paragraphStyleModel.setSelectedItem(paragraphStyles[0]);
	        	}
	        	else {
	                paragraphStyleModel.setSelectedItem(null);
	        	}
	
	        	CharacterStyle[] characterStyles = selection.getCharacterStyles();
	        	if (characterStyles.length == 0) {
	        		characterStyleModel.setSelectedItem(editor.getDocumentSource().getCharacterStyle("editor", null));
	        	}
	        	else if (characterStyles.length == 1) {
	        		characterStyleModel.setSelectedItem(characterStyles[0]);
	        	}
	        	else {
	        		characterStyleModel.setSelectedItem(null);
	        	}
        	}
        	finally {
        		// Reset in finally so an exception while syncing cannot leave both listeners
        		// ignoring user picks.
        		updatingSelection = false;
        	}
        }
    }

    private void showMessage(final @NotNull Data message) {
        // Deferred so the dialog opens after the vetoable listener has thrown and returned, not
        // from inside the change notification.
        LNSwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	LNOptionPane.showInformationMessage(editor.getXWindow(), Text.NIL, message);
            }
        });
    }
}
