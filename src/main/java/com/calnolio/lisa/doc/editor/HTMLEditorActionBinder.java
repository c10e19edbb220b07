/*
 * Installs the editor's keyboard actions and keeps their enabled state in step with the editor.
 * The constructor puts new child input and action maps in front of the editor's own maps, sets the
 * fallback key-typed action, and subscribes to editor state changes. init must then be called to
 * build the actions, whose set depends on the editor's config and document source. Each action is
 * stored under its command key. Every state change queues a pass that gives the current selection
 * to each stored action that implements Stateful.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.actions.ApplyCharacterStyleAction;
import com.calnolio.lisa.doc.editor.actions.ApplyParagraphStyleAction;
import com.calnolio.lisa.doc.editor.actions.BeginLineAction;
import com.calnolio.lisa.doc.editor.actions.BeginWordAction;
import com.calnolio.lisa.doc.editor.actions.CollapseChapterAction;
import com.calnolio.lisa.doc.editor.actions.ConvertToListAction;
import com.calnolio.lisa.doc.editor.actions.ConvertToParagraphAction;
import com.calnolio.lisa.doc.editor.actions.CopyAction;
import com.calnolio.lisa.doc.editor.actions.CutAction;
import com.calnolio.lisa.doc.editor.actions.DeleteCharAction;
import com.calnolio.lisa.doc.editor.actions.EndLineAction;
import com.calnolio.lisa.doc.editor.actions.EndWordAction;
import com.calnolio.lisa.doc.editor.actions.HTMLEditorDefaultKeyTypedAction;
import com.calnolio.lisa.doc.editor.actions.InsertBreakAction;
import com.calnolio.lisa.doc.editor.actions.InsertShiftBreakAction;
import com.calnolio.lisa.doc.editor.actions.InsertSymbolAction;
import com.calnolio.lisa.doc.editor.actions.MoveUpDownAction;
import com.calnolio.lisa.doc.editor.actions.NewChapterAction;
import com.calnolio.lisa.doc.editor.actions.NewTableAction;
import com.calnolio.lisa.doc.editor.actions.NextTabulatorAction2;
import com.calnolio.lisa.doc.editor.actions.PasteAction;
import com.calnolio.lisa.doc.editor.actions.PreviousTabulatorAction2;
import com.calnolio.lisa.doc.editor.actions.RepeatLastUserActionAction;
import com.calnolio.lisa.doc.editor.actions.SelectBlockAction;
import com.calnolio.lisa.doc.editor.actions.ShowInsertPopupMenuAction;
import com.calnolio.lisa.doc.editor.actions.ShowPopupMenuAction;
import com.calnolio.lisa.useraction.UserAction;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

class HTMLEditorActionBinder implements HTMLEditorStateListener {
    private HTMLEditor editor;
    /**
     * Keyed by each action's command key, so a second action with the same key replaces the first
     * in this map, although both still get registerAction called.
     */
    private Map<String, UserAction> actions = new HashMap<String, UserAction>();

    HTMLEditorActionBinder(HTMLEditor editor) {
        this.editor = editor;
        InputMap inputMap = new InputMap();
        ActionMap actionMap = new ActionMap();
        
        // The new maps fall back to their parents, so bindings not added here still resolve
        // through the editor's original maps.
        inputMap.setParent(editor.getInputMap());
        actionMap.setParent(editor.getActionMap());

        // The keymap is looked up by name rather than taken from this editor, so the new default
        // action applies to any component sharing that keymap.
        JTextComponent.getKeymap("default").setDefaultAction(new HTMLEditorDefaultKeyTypedAction()); //$NON-NLS-1$

        editor.setActionMap(actionMap);
        // Only the WHEN_FOCUSED input map is replaced; the other conditions keep the editor's own
        // maps.
        editor.setInputMap(JComponent.WHEN_FOCUSED, inputMap);
        
        editor.addHTMLEditorStateListener(this);
    }

    @Override
    public void editorStateChanged(byte state) {
       updateActionStates();
    }
    
    /**
     * No actions exist and no state updates have any effect until this is called after
     * construction.
     */
    void init() {
        registerActions();
    }
    
    void registerActions() {
        HTMLEditorConfig config = editor.getConfig();

        register(new CopyAction(editor));
        register(new CutAction(editor));
        register(new PasteAction(editor));

        register(new RepeatLastUserActionAction(editor));
        
        register(new InsertBreakAction(editor));
        
        register(new NextTabulatorAction2(editor));
        register(new PreviousTabulatorAction2(editor));
        
        register(new BeginLineAction(editor, false));
        register(new BeginLineAction(editor, true));
        register(new EndLineAction(editor, false));
        register(new EndLineAction(editor, true));
        
        register(new EndWordAction(editor, true));
        register(new EndWordAction(editor, false));
        register(new BeginWordAction(editor, false));
        register(new BeginWordAction(editor, true));
        
        register(new MoveUpDownAction(editor, false));
        register(new MoveUpDownAction(editor, true));
        
        register(new DeleteCharAction(editor, true));
        register(new DeleteCharAction(editor, false));
        
        // The two list-conversion actions and the paragraph conversion are registered only when
        // the config enables them.
        if (editor.getConfig().isConvertActionsAvailable()) {
            register(new ConvertToListAction(editor, false));
            register(new ConvertToListAction(editor, true));
            register(new ConvertToParagraphAction(editor));
        }

        // The config decides which create actions exist; for example ReadOnlyHTMLEditorConfig
        // leaves SYMBOL out of this set, so InsertSymbolAction is never registered with it.
        Set<HTMLEditorConfig.HTMLEditorElement> elementsToCreate = editor.getConfig().getAvailableElementsToCreate();
        if (elementsToCreate.contains(HTMLEditorConfig.HTMLEditorElement.CHAPTER)) {
            register(new NewChapterAction(editor));
        }
        
        if (elementsToCreate.contains(HTMLEditorConfig.HTMLEditorElement.TABLE)) {
            register(new NewTableAction(editor));
        }

        if (elementsToCreate.contains(HTMLEditorConfig.HTMLEditorElement.SYMBOL)) {
            register(new InsertSymbolAction(editor));
        }

        // The popup, selection, find, shift-break and collapse actions are registered for every
        // config.
        register(new ShowInsertPopupMenuAction(editor));
        register(new ShowPopupMenuAction(editor));
        register(new SelectBlockAction(editor));
        register(new FindHTMLEditorAction(editor));
        register(new FindNextHTMLEditorAction(editor));
        
        register(new InsertShiftBreakAction(editor));
        register(new CollapseChapterAction(editor));
        
        // Each style is fetched from the document source under "editor" with its own id; the
        // normal style is the only one registered with false as the last argument.
        register(new ApplyCharacterStyleAction(editor, "ApplyNormalCharacterStyle", editor.getDocumentSource().getCharacterStyle("editor", MediaDocumentSource.ID_C_NORMAL), false)); //$NON-NLS-1$ //$NON-NLS-2$
        register(new ApplyCharacterStyleAction(editor, "ApplyStrongCharacterStyle", editor.getDocumentSource().getCharacterStyle("editor", "c_strong"), true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        register(new ApplyCharacterStyleAction(editor, "ApplyWarningCharacterStyle", editor.getDocumentSource().getCharacterStyle("editor", "c_warning"), true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        register(new ApplyCharacterStyleAction(editor, "ApplyHeadlineCharacterStyle", editor.getDocumentSource().getCharacterStyle("editor", "c_headline"), true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        register(new ApplyCharacterStyleAction(editor, "ApplyItalicCharacterStyle", editor.getDocumentSource().getCharacterStyle("editor", "c_italic"), true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // The headline paragraph style is offered only when the config reports paragraph styles as
        // available.
        if (config.isParagraphStylesAvailable()) {
            register(new ApplyParagraphStyleAction(editor, "ApplyHeadlineParagraphStyle", editor.getDocumentSource().getParagraphStyle("editor", "p_headline_paragraph"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }
    
    /**
     * Stores the action before letting it install itself, so it is already in the map when later
     * state updates run.
     */
    void register(HTMLEditorAction action) {
        actions.put(action.getActionCommandKey(), action);
        action.registerAction();
    }
    
    /**
     * The refresh runs later through invokeLater, so it reads the selection as it is when the
     * runnable runs rather than when the change fired; rapid changes each queue their own pass.
     */
    private void updateActionStates() {
        LNSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The selection is read once and the same object is given to every stateful action
                // in this pass.
                HTMLEditorSelection selection = editor.getSelection();
                for (UserAction eachAction : actions.values()) {
                    // Actions that don't implement Stateful are skipped and keep their current
                    // state.
                    if (eachAction instanceof HTMLEditorAction.Stateful) {
                        ((HTMLEditorAction.Stateful)eachAction).updateState(selection);
                    }
                }
            }
        });
    }
}
