/*
 * Interprets mouse releases in the HTML editor. A click on a paragraph's expansion control toggles
 * chapter collapse and consumes the event, which ends handling. Otherwise the release is mapped to
 * a document position. In order of precedence, it then opens the context menu, follows an internal
 * hyperlink under Ctrl, or on a left double click opens the single selected image or file.
 * findExpansionBlock is the hit test shared by the collapse toggle and isExpansionControlClick.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.doc.editor.actions.CollapseChapterAction;
import com.calnolio.lisa.doc.editor.actions.EditorActions;
import com.calnolio.lisa.doc.editor.actions.OpenMediaDocumentFileAction;
import com.calnolio.lisa.doc.editor.actions.ShowPopupMenuAction;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.embedded.MediaDocumentImage;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.html.HyperlinkContentUtil;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.doc.view.EditorViewFactory;
import com.calnolio.lisa.doc.view.ParagraphView;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.HTML;

/**
 * Listens to mouse events in the editor.
 *
 */
class EditorMouseHandler extends LNMouseAdapter {

    private HTMLEditor editor;

    /**
     * Create a new HTMLEditor MouseHandler
     * 
     * @param editor
     *            the editor
     */
    EditorMouseHandler(HTMLEditor editor) {
        this.editor = editor;
    }

    boolean isExpansionControlClick(MouseEvent event) {
        return findExpansionBlock(event) != null;
    }
    
    protected void handleMouseReleased(MouseEvent event) {
        // Final so the deferred popup task can read the click coordinates.
        final Point pt = new Point(event.getX(), event.getY());

        // toggle chapter collapse state?
        toggleChapterCollapse(event);
        if (event.isConsumed()) {
            return;
        }

        Position.Bias[] biasRet = new Position.Bias[1];
        int pos = editor.getUI().viewToModel(editor, pt, biasRet);
        // Points that map to no position return a negative value, and then none of the branches
        // below runs.
        if (pos < 0) {
            return;
        }

        if (event.isPopupTrigger()) {       // show context menu
            // Right-clicking inside the current selection keeps it for the menu's actions; a click
            // elsewhere moves the caret first.
            moveCaretIfOutsideSelection(pos);
            // The menu is shown later on the event thread, and only if the editor is still showing
            // by then.
            LNSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (editor.isShowing()) {
                        ShowPopupMenuAction action = new ShowPopupMenuAction(editor);
                        action.showPopupMenu(pt.x, pt.y);
                    }
                }
            });
        } else if ((event.getModifiers() & InputEvent.CTRL_MASK) > 0) {  // open internal link?
            HTMLEditor.ViewAndAllocation viewAndAllocation = editor.findViewAtPoint(pt);
            View view = viewAndAllocation.getView();
            if (view.getElement() instanceof HTMLEditorDocument.HTMLCharacterElement) {
                HTMLEditorDocument.HTMLCharacterElement charElem = (HTMLEditorDocument.HTMLCharacterElement)view.getElement();
                if (charElem.getTag() == EditorViewFactory.TAG_HYPERLINK) {
                    String linkUrl = HyperlinkContentUtil.getHref(charElem);
                    // Only links using the internal protocol are opened and consumed here; other
                    // links and plain text leave the event untouched.
                    if (InternalURL.startsWithCalnoLioProtocol(linkUrl)) {
                        UIController.getInstance().createOpenHyperlinkUserAction(editor.getUIContext(), linkUrl, true, null)
                            .actionPerformed(null);
                        event.consume();
                    }
                }
            }
        }
        else if (LNSwingUtilities.getLeftMouseClickCount(event) == 2) {
            handleImageOrFileDoubleClick(event, editor.isEditable());
        }
    }

    /**
     * The bounds are inclusive: with a selection from 5 to 9, a dot of 9 keeps it, while 10 moves
     * the caret there and drops the selection.
     */
    private void moveCaretIfOutsideSelection(int dot) {
        int selStart = editor.getSelectionStart();
        int selEnd = editor.getSelectionEnd();
        if (dot < selStart || dot > selEnd) {
            editor.setCaretPosition(dot);
        }
    }

	private void handleImageOrFileDoubleClick(MouseEvent event, boolean isEditable) {
		// Works from the editor's current selection, not the click point, and acts only when
		// exactly one character element is selected.
		HTMLEditorDocument.HTMLCharacterElement[] charEles = editor.getSelection().getSelectedCharacterElements();
        if (charEles.length == 1) {
        	HTMLEditorDocument.HTMLCharacterElement ele = charEles[0];
            if (ele.getTag() == HTML.Tag.IMG) {
	            MediaDocumentObject mediaDocObject = ObjectContent.getObject(ele, MediaDocumentObject.TYPE_DEFAULT);
	            if (mediaDocObject instanceof MediaDocumentImage) {
	                MediaDocumentImage image = (MediaDocumentImage) mediaDocObject;
	                // An image in any state other than LOADED opens nothing and leaves the event
	                // unconsumed.
	                if (image.getLoadingState() != AbstractMediaDocumentImage.LoadingState.LOADED) {
	                	return;
	                }
	                event.consume();
	                // The editing action is told to be read-only when the editor is not editable.
	                new EditorActions.EditMediaDocumentImageAction(
	                		editor, image, !isEditable).executeNow(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null));
	            }
	            else if (mediaDocObject instanceof MediaDocumentFile) {
	                MediaDocumentFile file = (MediaDocumentFile) mediaDocObject;
		    		event.consume();
	            	new OpenMediaDocumentFileAction(editor, file, OpenMediaDocumentFileAction.ActionType.OPEN).executeNow(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null));
	            }
        	}
        }
	}

	private void toggleChapterCollapse(MouseEvent event) {
        // Any count above zero qualifies, so a single left click on the control is enough to
        // toggle.
        if (LNSwingUtilities.getLeftMouseClickCount(event) > 0) {
            HTMLEditorDocument.HTMLBlockElement block = findExpansionBlock(event);
            if (block != null) {
                event.consume();
                new CollapseChapterAction(editor, block).executeNow(null);
            }
        }
    }
    
    private HTMLEditorDocument.HTMLBlockElement findExpansionBlock(MouseEvent event) {
        HTMLEditor.ViewAndAllocation viewAndAllocation = editor.findViewAtPoint(event.getPoint());
        View view = viewAndAllocation.getView();
        if (view instanceof ParagraphView) {
            // The event coordinates are made relative to the view's allocation before the hit
            // test.
            if (((ParagraphView)view).isClickInExpansionControl(
                    event.getX() - viewAndAllocation.getAllocation().getBounds().x,
                    event.getY() - viewAndAllocation.getAllocation().getBounds().y)) {
                // The paragraph view's parent element is returned as the block to collapse or
                // expand.
                return (HTMLEditorDocument.HTMLBlockElement)view.getParent().getElement();
            }
        }
        return null;
    }
}
