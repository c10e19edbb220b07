/*
 * Shows an HTML media document in a Swing editor pane that starts read-only, with caret movement
 * that skips over hyperlinks, collapsible chapters, grouped undo that restores the caret, and a
 * floating button panel in the visible top-right corner. The constructor builds the buttons,
 * installs the EditorKit and listeners, sets the initialized flag and finally asks the kit to
 * rebuild its content from the document source. Each document set after that flag is true must be
 * an HTMLEditorDocument. setDocument moves the undo and document listeners onto it. Document and
 * caret events then pass through the inner event handler, which updates the selection, notifies
 * HTMLEditorStateListeners, reports the change to the document source and refreshes the button
 * visibility. Document edits reach the undo manager wrapped in edits that repaint the editor and
 * restore the caret.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.applicationframe.toolbar.ToolBar;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.actions.CollapseAllChaptersAction;
import com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentConfig;
import com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentHTMLEditorAction;
import com.calnolio.lisa.doc.editor.actions.DefaultHTMLEditorPopupMenuBuilder;
import com.calnolio.lisa.doc.editor.actions.HTMLEditorPopupMenuBuilder;
import com.calnolio.lisa.doc.editor.actions.SwitchImageIconifiedAction;
import com.calnolio.lisa.doc.view.EditorViewFactory;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.search.SearchContext;
import com.calnolio.lisa.widgets.DataDialogs;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.MultiRowTextComponent;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.borders.TextBorder;
import com.calnolio.lisa.widgets.field.CascadingSymbolChooserDialogCreator;
import com.calnolio.lisa.widgets.panel.FadingButtonPanel;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.UndoManager;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UIUnicodeData;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HTMLEditor extends JEditorPane
	implements MultiRowTextComponent, PropertyChangeListener, Localizable, SwingXComponent, UIScaleContextAware {

	/**
	 * Changes keyboard caret movement so that a hyperlink element is crossed as a single unit
	 * instead of character by character.
	 */
	private static class HyperlinkNavigationFilter extends NavigationFilter {

		@Override
		public int getNextVisualPositionFrom(
					final JTextComponent text, final int pos,
					final Position.Bias bias, final int direction, final Position.Bias[] biasRet
				) throws BadLocationException {
			// The filter is installed only by the HTMLEditor constructor, so the cast assumes the
			// text component is an HTMLEditor.
			final HTMLEditor editor = (HTMLEditor)text;
			final int newPos = super.getNextVisualPositionFrom(text, pos, bias, direction, biasRet);
			final HTMLEditorDocument.HTMLCharacterElement elem;
			// For EAST the element left of the new position is examined, otherwise the one
			// at it, so a hyperlink is detected on whichever side the caret enters it from.
			if (direction == SwingConstants.EAST) {
				elem = editor.getHTMLEditorDocument().getHTMLCharacterElement(newPos - 1);
			} else {
				elem = editor.getHTMLEditorDocument().getHTMLCharacterElement(newPos);
			}
			if (elem != null) {
				if (elem.getTag() == EditorViewFactory.TAG_HYPERLINK) {
					return getHyperlinkNavigationOffset(elem, direction, newPos);
				}
			}
			// Clamps a position past the end of the document. For example, with length 50 and a
			// computed position of 51, this returns 49.
			if (newPos > editor.getHTMLEditorDocument().getLength()) {
				return editor.getHTMLEditorDocument().getLength() - 1;
			}
			return newPos;
		}

		// moves the caret over a hyperlink as a whole, depending on the navigation direction
		private int getHyperlinkNavigationOffset(final HTMLEditorDocument.HTMLCharacterElement elem, final int direction, final int newPos) {
			// Directions NORTH to SOUTH_EAST jump to the end of the hyperlink and SOUTH to NORTH_WEST
			// to its start, so the caret never stops inside a link; any other value keeps the normal
			// position.
			switch (direction) {
				case SwingConstants.NORTH:
				case SwingConstants.NORTH_EAST:
				case SwingConstants.EAST:
				case SwingConstants.SOUTH_EAST:
					// Example: a link spanning offsets 10 to 15, entered from offset 9 going EAST,
					// puts the caret at 15.
					return elem.getEndOffset();

				case SwingConstants.SOUTH:
				case SwingConstants.SOUTH_WEST:
				case SwingConstants.WEST:
				case SwingConstants.NORTH_WEST:
					return elem.getStartOffset();

				default:
					return newPos;
			}
		}
	}

	/**
	 * One handler serves caret, document, hyperlink and mouse-motion events. Each of the three
	 * document callbacks does the same work: resync the selection, fire SELECTION_CHANGED, report
	 * the change to the document source and recompute which buttons are visible.
	 */
	private class HTMLEditorEventHandler extends LNMouseAdapter implements CaretListener, DocumentListener, HyperlinkListener {

		@Override
		public void caretUpdate(final CaretEvent e) {
			// The selection mirror is updated before listeners are notified, so that they read the
			// current selection.
			selection.updateFromCaret();
			fireEditorStateChanged(HTMLEditorStateListener.TYPE_SELECTION_CHANGED);
		}

		@Override
		public void insertUpdate(final DocumentEvent e) {
			selection.updateFromCaret();
			fireEditorStateChanged(HTMLEditorStateListener.TYPE_SELECTION_CHANGED);
			notifyDocumentChanged();
			updateButtonVisibility();
		}

		@Override
		public void removeUpdate(final DocumentEvent e) {
			selection.updateFromCaret();
			fireEditorStateChanged(HTMLEditorStateListener.TYPE_SELECTION_CHANGED);
			notifyDocumentChanged();
			updateButtonVisibility();
		}

		@Override
		public void changedUpdate(final DocumentEvent e) {
			selection.updateFromCaret();
			fireEditorStateChanged(HTMLEditorStateListener.TYPE_SELECTION_CHANGED);
			notifyDocumentChanged();
			updateButtonVisibility();
		}

		@Override
		public void hyperlinkUpdate(final HyperlinkEvent e) {
			// When the source disallows navigation, every hyperlink event is ignored, including
			// hover tracking. getHyperlinkForeground then returns the disabled colour.
			if (!documentSource.isHyperlinkNavigationAvailable()) {
				return;
			}

			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				final String c = e.getDescription();
				// A description such as "#intro" is an in-document anchor and scrolls to "intro".
				// Any other description is passed to the document source together with the UI
				// context.
				if (c.startsWith("#")) {
					final String reference = c.substring(1);
					scrollToReference(reference);
				} else {
					documentSource.handleHyperlink(getUIContext(), c);
				}
			} else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
				// The hovered element is later compared by identity in getHyperlinkForeground.
				// Both the editor and its scroll pane are repainted so that the rollover colour
				// appears and disappears.
				hoveredElement = e.getSourceElement();
				repaint();
				repaintScrollPane();
			} else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
				hoveredElement = null;
				repaint();
				repaintScrollPane();
			}
		}
		@Override
		protected void handleMouseDragged(final MouseEvent e) {
			// Dragging or moving the mouse reveals the fading button panel, but only when the
			// config enables it.
			if (showButtonPanel()) {
				buttonPanel.showButtonPanel();
			}
		}
		@Override
		protected void handleMouseMoved(final MouseEvent e) {
			if (showButtonPanel()) {
				buttonPanel.showButtonPanel();
			}
		}
	}

	/**
	 * Mutable pair of a view and its allocation that findViewAtPoint fills in while descending.
	 * Its fields are written only by the enclosing editor.
	 */
	public static class ViewAndAllocation {
		private View view;
		private Shape allocation;

		public View getView() {
			return view;
		}

		public Shape getAllocation() {
			return allocation;
		}
	}

	/**
	 * Turns document undoable edits into undo-manager entries. Outside a group, each edit becomes
	 * its own entry, wrapped for repainting and caret restoration. Between beginCompoundEdit and
	 * the matching endCompoundEdit, edits are collected into one CompoundEdit, which is registered
	 * once as a single undo step.
	 */
	public class UndoableEditHandler implements UndoableEditListener {

		private CompoundEdit compoundEdit;
		private boolean hasPendingEdits = false;
		private CaretState caretState;
		/**
		 * Counts nested begin calls so that only the outermost pair creates and flushes the group.
		 * Example: begin, begin, end, end takes the depth 1, 2, 1, 0, and only the last end
		 * registers the edit.
		 */
		private int nestingDepth = 0;

		/**
		 * Records the caret before a single edit made outside a group. Inside a group it does
		 * nothing, because beginCompoundEdit already captured the starting caret.
		 */
		void captureCaretState() {
			if (compoundEdit == null) {
				caretState = new CaretState();
			}
		}

		void beginCompoundEdit() {
			if (nestingDepth++ > 0) {
				return;
			}
			compoundEdit = new CompoundEdit();
			caretState = new CaretState();
		}

		/**
		 * Calls must be balanced with beginCompoundEdit. The group's end caret is captured here,
		 * after all its edits have been applied.
		 */
		void endCompoundEdit() {
			if (--nestingDepth > 0) {
				return;
			}
			// A group that received no edits registers nothing, so an empty group never becomes an
			// undo step.
			if (hasPendingEdits) {
				compoundEdit.end();
				undoManager.undoableEditHappened(
					new UndoableEditEvent(
						getHTMLEditorDocument(),
						new CaretRestoringEdit(compoundEdit, caretState, new CaretState())
					)
				);
				hasPendingEdits = false;
			}
			compoundEdit = null;
			caretState = null;
		}

		/**
		 * @see javax.swing.event.UndoableEditListener#undoableEditHappened(javax.swing.event.UndoableEditEvent)
		 */
		@Override
		public void undoableEditHappened(final UndoableEditEvent e) {
			recordEdit(e.getEdit());
		}

		private void recordEdit(final UndoableEdit edit) {
			// Inside a group, each edit is wrapped only for repainting. Caret restoration is
			// applied once around the whole group in endCompoundEdit.
			if (compoundEdit != null) {
				compoundEdit.addEdit(new EditorRepaintingEdit(edit, HTMLEditor.this));
				hasPendingEdits = true;
			} else {
				// The end caret is taken at notification time. The start caret is whatever
				// captureCaretState last stored; if that is null, CaretRestoringEdit falls back to
				// the end caret.
				undoManager.undoableEditHappened(
					new UndoableEditEvent(
						getHTMLEditorDocument(),
						new CaretRestoringEdit(new EditorRepaintingEdit(edit, HTMLEditor.this), caretState, new CaretState())
					)
				);
			}
		}
	}

	/**
	 * Delegates undo and redo, then revalidates and repaints the editor so that the layout
	 * reflects the restored content.
	 */
	private static class EditorRepaintingEdit extends UndoableEditDelegate {

		private final HTMLEditor editor;

		private EditorRepaintingEdit(final UndoableEdit edit, final HTMLEditor editor) {
			super(edit);
			this.editor = editor;
		}

		@Override
		public void undo() throws CannotUndoException {
			super.undo();
			LNSwingUtilities.validateAndRepaint(editor);
		}

		@Override
		public void redo() throws CannotRedoException {
			super.redo();
			LNSwingUtilities.validateAndRepaint(editor);
		}
	}

	/**
	 * After undo it restores the caret from before the edit, and after redo the caret from after
	 * it. Setting the mark first and then moving to the dot rebuilds the selection with its
	 * original direction. For example, mark 5 and dot 12 give the selection 5 to 12 with the caret
	 * at 12.
	 */
	private class CaretRestoringEdit extends UndoableEditDelegate {

		private CaretState startCaret;
		private final CaretState endCaret;

		private CaretRestoringEdit(final UndoableEdit edit, final CaretState startCaret, final CaretState endCaret) {
			super(edit);
			this.startCaret = startCaret;
			this.endCaret = endCaret;
			// Without a captured start state, undo restores the same caret as redo.
			if (this.startCaret == null) {
				this.startCaret = endCaret;
			}
		}

		@Override
		public void undo() {
			select(0,0); // reset the selection before undoing
			super.undo();
			setCaretPosition(startCaret.mark);
			moveCaretPosition(startCaret.dot);
		}

		@Override
		public void redo() {
			select(0,0); // reset the selection before redoing
			super.redo();
			setCaretPosition(endCaret.mark);
			moveCaretPosition(endCaret.dot);
		}
	}

	/**
	 * Snapshot of the caret's dot and mark, taken when the object is constructed.
	 */
	private class CaretState {

		private final int dot;
		private final int mark;

		CaretState() {
			dot = getCaret().getDot();
			mark = getCaret().getMark();
		}
	}

	/**
	 * Null while no search is active. setSearchContext asserts a non-null value, and
	 * clearSearchContext resets it to null.
	 */
	private SearchContext searchContext;

	private final UIContext uiContext;
	private final EditorViewFactory viewFactory = new EditorViewFactory(this);
	private final HTMLEditorEventHandler eventHandler = new HTMLEditorEventHandler();
	private final EditorMouseHandler mouseHandler = new EditorMouseHandler(this);
	private final UndoableEditHandler undoableEditHandler = new UndoableEditHandler();
	private final UndoManager undoManager = new UndoManager(this);
	private final MediaDocumentSource documentSource;
	private final HTMLEditorConfig config;
	/**
	 * Stays false while the superclass constructor runs and until late in this constructor. While
	 * it is false, setEditable and setDocument do only the plain superclass work.
	 */
	private boolean initialized;
	private boolean debug = false;
	private boolean iconifiedImagesSuppressed = false; //Falls true, sind nie iconifizierte Bilder zu rendern

	private LNFont font = LookAndFeel.FONT_STANDARD;

	private final Color hyperlinkForeground;
	private final Color hyperlinkDisabledForeground;
	private final Color hyperlinkRolloverForeground;
	/**
	 * Hyperlink element currently under the mouse, or null; it selects the rollover colour.
	 */
	private Element hoveredElement = null;

	/**
	 * Stores the last action recorded through setLastUserAction; nothing in this class reads it
	 * except the getter.
	 */
	private HTMLEditorAction lastUserAction;

	private HTMLEditorAdditionalPopupMenuController additionPopupMenuController;
	private HTMLEditorPopupMenuBuilder popupMenuBuilder = new DefaultHTMLEditorPopupMenuBuilder();
	private HTMLEditorObjectBorderModel objectBorderModel;

	private final FadingButtonPanel buttonPanel;
	/**
	 * Components whose focus exchanges with this editor are turned into temporary focus events by
	 * processFocusEvent.
	 */
	private final Set<Component> focusComponents = new HashSet<>();

	private final HTMLEditorSelection selection = new HTMLEditorSelection(this);

	private final AbstractButton expandAllButton;
	private final AbstractButton collapseAllButton;
	private final AbstractButton imageIconifiedButton;

	private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

	public HTMLEditor(final UIContext uiContext, final MediaDocumentSource documentSource, final HTMLEditorConfig config) {
		this(uiContext, documentSource, config, null);
	}

	/**
	 * The order of steps matters. The buttons exist before any document event can call
	 * updateButtonVisibility. setEditable(false) runs while initialized is still false, so no view
	 * refresh happens yet. Caret, hyperlink and mouse-motion listeners attach here, while the
	 * document listeners attach in setDocument. The button panel is added once, and removeAll
	 * keeps it. The kit rebuilds the content only at the very end.
	 */
	public HTMLEditor(final UIContext uiContext, final MediaDocumentSource documentSource, final HTMLEditorConfig config,
			@Nullable final HTMLEditorHighlightModel highlightModel) {
		this.uiContext = uiContext;

		expandAllButton = new CollapseAllChaptersAction(this, false).createToolbarButton();
		collapseAllButton = new CollapseAllChaptersAction(this, true).createToolbarButton();
		imageIconifiedButton = new SwitchImageIconifiedAction(this).createToolbarButton();

		buttonPanel = new FadingButtonPanel();
		buttonPanel.addButton(expandAllButton);
		buttonPanel.addButton(collapseAllButton);
		buttonPanel.addButton(new CreatePDFDocumentHTMLEditorAction(this, CreatePDFDocumentConfig.createPrint16()).createToolbarButton());
		buttonPanel.addButton(new CreatePDFDocumentHTMLEditorAction(this, CreatePDFDocumentConfig.createSave16()).createToolbarButton());
		buttonPanel.addButton(new FindHTMLEditorAction(this).createToolbarButton());
		buttonPanel.addButton(new FindNextHTMLEditorAction(this).createToolbarButton());
		buttonPanel.addButton(imageIconifiedButton);

		// Subscribes this editor to the iconified-images preference. propertyChange reacts to it
		// by refreshing the views.
		LNSwingUtilities.registerWeakPropertyChangeListener(
			UIController.getInstance().getUserViewConfig().getPropertyChangeFacade(),
			"htmlEditorIconifiedImages",
			this);

		this.config = config;

		hyperlinkForeground = UIManager.getColor("Hyperlink.foreground");
		hyperlinkDisabledForeground = UIManager.getColor("Hyperlink.disabledForeground");
		hyperlinkRolloverForeground = UIManager.getColor("Hyperlink.rolloverForeground");

		getCaret().setMagicCaretPosition(new Point(0, 0));

		this.documentSource = documentSource;
		setEditorKit(new EditorKit(this, highlightModel));
		setEditable(false);
		setBorder(BorderFactory.getDefaultBorderFactory().createTextBorder(this));
		setNavigationFilter(new HyperlinkNavigationFilter());

		addCaretListener(eventHandler);
		addHyperlinkListener(eventHandler);
		addMouseMotionListener(eventHandler);

		// Tooltips only appear after registration with the shared ToolTipManager. createToolTip
		// applies the scaled font to each tip.
		ToolTipManager.sharedInstance().registerComponent(this);

		new HTMLEditorActionBinder(this).init();

		initialized = true;
		add(buttonPanel);

		UILocaleManager.getInstance().addLocalizableWeakReference(this);

		((EditorKit) getEditorKit()).documentSourceChanged();
	}

	/**
	 * When the same context is reported again, nothing is rebuilt. Otherwise the stylesheet is
	 * regenerated for the new scale and the kit rebuilds the content from the source.
	 */
	@Override
	public void uiScaleContextChanged(final UIScaleContext uiScaleContext) {
		// only update if the scale context changed
		if (!this.uiScaleContext.equals(uiScaleContext)) {
			this.uiScaleContext = uiScaleContext;
			documentSource.updateStyleSheet(this.uiScaleContext);
			((EditorKit) getEditorKit()).documentSourceChanged();
		}
	}

	@Override
	public UIScaleContext getUIScaleContext() {
		return uiScaleContext;
	}

	/**
	 * Every border set on this editor, including the default text border from the constructor, is
	 * scaled with the context that is current at the time of the call.
	 */
	@Override
	public void setBorder(final Border border) {
		super.setBorder(ScaleBorderTransformer.transform(border, uiScaleContext));
	}

	@Override
	public void localeChanged() {
		// The caret offset is restored after the document is rebuilt, clamped to the rebuilt
		// length, keeping the reading position across a locale change.
		int pos = getCaretPosition();
		if (pos > getDocument().getLength()) {
			pos = getDocument().getLength();
		}

		documentSource.updateStyleSheet(this.uiScaleContext);
		((EditorKit) getEditorKit()).documentSourceChanged();

		// Example: a caret at 120 in a document rebuilt to length 100 ends up at 100.
		setCaretPosition(Math.min(pos, getDocument().getLength()));
	}

	/**
	 * Only the iconified-images preference is handled. It changes how images render, so the views
	 * are rebuilt and VIEW_CHANGED is fired.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("htmlEditorIconifiedImages")) {
			fireEditorStateChanged(HTMLEditorStateListener.TYPE_VIEW_CHANGED);
			viewFactory.refresh();
		}
	}

	public HTMLEditorAction getLastUserAction() {
		return lastUserAction;
	}

	void setLastUserAction(final HTMLEditorAction lastUserAction) {
		this.lastUserAction = lastUserAction;
	}

	/**
	 * Key strokes that LNKeyStroke marks for suppression in the current editable state are
	 * reported as unhandled, without running this component's binding.
	 */
	@Override
	protected boolean processKeyBinding(final KeyStroke ks, final KeyEvent e, final int condition, final boolean pressed) {
		if (LNKeyStroke.shouldSuppress(isEditable(), ks)) {
			return false;
		} else if (!super.processKeyBinding(ks, e, condition, pressed)) {
			return false;
		}

		return true;
	}

	/**
	 * Drags that start on a chapter expansion control are dropped, so they never begin a text
	 * selection.
	 */
	@Override
	protected void processMouseMotionEvent(final MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
			if (mouseHandler.isExpansionControlClick(e)) {
				return;
			}
		}
		super.processMouseMotionEvent(e);
	}

	/**
	 * Timestamp of the last MOUSE_RELEASED that the mouse handler consumed; 0 means there is none.
	 */
	private long lastClickWhen;

	/**
	 * Each event goes to the mouse handler first, and consumed events never reach JEditorPane. A
	 * consumed release stores its timestamp, so a following MOUSE_CLICKED with the same timestamp
	 * is dropped as well.
	 */
	@Override
	protected void processMouseEvent(final MouseEvent e) {
		if (lastClickWhen != 0 && e.getID() == MouseEvent.MOUSE_CLICKED && lastClickWhen == e.getWhen()) {
			// suppress MOUSE_CLICKED if the preceding MOUSE_RELEASED was consumed
			lastClickWhen = 0;
			return;
		}

		switch (e.getID()) {
			case MouseEvent.MOUSE_CLICKED:
				mouseHandler.mouseClicked(e);
				break;
			case MouseEvent.MOUSE_PRESSED:
				// swallow mouse pressed events on the expansion control
				if (mouseHandler.isExpansionControlClick(e)) {
					e.consume();
				} else {
					mouseHandler.mousePressed(e);
				}
				break;
			case MouseEvent.MOUSE_RELEASED:
				mouseHandler.mouseReleased(e);
				break;
			case MouseEvent.MOUSE_ENTERED:
				mouseHandler.mouseEntered(e);
				break;
			case MouseEvent.MOUSE_EXITED:
				mouseHandler.mouseExited(e);
				break;
		}

		// Consumed events stop here, so, for example, a press on an expansion control never moves
		// the caret.
		if (e.isConsumed()) {
			if (e.getID() == MouseEvent.MOUSE_RELEASED) {
				lastClickWhen = e.getWhen();
			} else {
				lastClickWhen = 0;
			}
			return;
		}
		lastClickWhen = 0;
		super.processMouseEvent(e);
	}

	UndoableEditHandler getUndoableEditHandler() {
		return undoableEditHandler;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(final boolean debug) {
		this.debug = debug;
	}

	/**
	 * Suppression forces false. Otherwise the value comes from the user's view configuration held
	 * by the UIController, not from this editor.
	 */
	public boolean isImageIconified() {
		if (iconifiedImagesSuppressed) {
			return false;
		}
		return UIController.getInstance().getUserViewConfig().isHTMLEditorIconifiedImages();
	}

	public void setImageIconified(final boolean imageIconified) {
		if (iconifiedImagesSuppressed) {
			return;
		}
		UIController.getInstance().getUserViewConfig().setHTMLEditorIconifiedImages(imageIconified);
		// listener of the property will refresh views
	}

	/**
	 * Does nothing when the state is unchanged. When collapsing, if the selection overlaps the
	 * hidden body (from the end of the first child element to the end of the block minus one), the
	 * caret moves to the block start. Example: block 100 to 200, first child ending at 120,
	 * selection 150 to 160 gives a caret at 100.
	 */
	public void setCollapsed(final HTMLEditorDocument.HTMLBlockElement blockElement, final boolean collapsed) {
		if (collapsed != blockElement.isCollapsed()) {
			blockElement.setCollapsed(collapsed);
			if (collapsed && HTMLEditorUtils.interSects(blockElement.getElement(0).getEndOffset(), blockElement.getEndOffset() - 1,
				getSelectionStart(), getSelectionEnd())) {
				setSelectionStart(blockElement.getStartOffset());
				setSelectionEnd(blockElement.getStartOffset());
			}
			fireEditorStateChanged(HTMLEditorStateListener.TYPE_VIEW_CHANGED);
			viewFactory.refresh();
		}
	}

	/**
	 * Unlike setCollapsed, a page-break change is also reported to the document source as a
	 * document change.
	 */
	public void setPageBreakBefore(final HTMLEditorDocument.HTMLBlockElement blockElement, final boolean pageBreakBefore) {
		if (pageBreakBefore != blockElement.isPageBreakBefore()) {
			blockElement.setPageBreakBefore(pageBreakBefore);
			fireEditorStateChanged(HTMLEditorStateListener.TYPE_VIEW_CHANGED);
			notifyDocumentChanged();
			viewFactory.refresh();
		}
	}

	public void setPageBreakAfter(final HTMLEditorDocument.HTMLBlockElement blockElement, final boolean pageBreakAfter) {
		if (pageBreakAfter != blockElement.isPageBreakAfter()) {
			blockElement.setPageBreakAfter(pageBreakAfter);
			fireEditorStateChanged(HTMLEditorStateListener.TYPE_VIEW_CHANGED);
			notifyDocumentChanged();
			viewFactory.refresh();
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension prefSize;
		try {
			prefSize = super.getPreferredSize();
		} catch (final IndexOutOfBoundsException e) {
			// Swings PreferredSize-Berechnung ist abgebrochen, aktuelle Größe verwenden
			prefSize = getSize();
		}
		return LNSwingUtilities.calcPreferredSize(this, prefSize);
	}

	/**
	 * Before initialization only the superclass runs. Switching to editable updates the layout and
	 * repaints after pending events. Both directions then refresh the views.
	 */
	@Override
	public final void setEditable(final boolean editable) {
		super.setEditable(editable);

		if (!initialized) {
			return;
		}

		LNSwingUtilities.handleJTextComponentBug(this, editable);

		if (editable) {
			viewFactory.updateLayout();
			SwingUtilities.invokeLater(this::repaint);
		}

		viewFactory.refresh();
	}

	public void addHTMLEditorStateListener(final HTMLEditorStateListener listener) {
		listenerList.add(HTMLEditorStateListener.class, listener);
	}

	public void removeHTMLEditorStateListener(final HTMLEditorStateListener listener) {
		listenerList.remove(HTMLEditorStateListener.class, listener);
	}

	/**
	 * After initialization, any document other than an HTMLEditorDocument is rejected with a
	 * ClassCastException naming its class. The undo and document listeners move from the old
	 * document to the new one, and the undo history is cleared. The view scrolls to the top only
	 * when Util.equals finds the two documents different.
	 */
	@Override
	public void setDocument(@NotNull final Document doc) {
		if (!initialized) {
			super.setDocument(doc);
			return;
		}
		if (!(doc instanceof HTMLEditorDocument)) {
			throw new ClassCastException(doc.getClass().getName());
		}
		final HTMLEditorDocument document = (HTMLEditorDocument) doc;
		final Document oldDocument = getDocument();
		if (oldDocument != null) {
			oldDocument.removeUndoableEditListener(undoableEditHandler);
			oldDocument.removeDocumentListener(eventHandler);
		}
		super.setDocument(document);
		document.addUndoableEditListener(undoableEditHandler);
		document.addDocumentListener(eventHandler);
		getUndoManager().clear();
		selection.updateFromCaret();
		updateButtonVisibility();

		// scroll to top of document (only if document has changed)
		if (!Util.equals(oldDocument, doc)) {
			scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		}
	}

	public HTMLEditorDocument getHTMLEditorDocument() {
		return (HTMLEditorDocument) getDocument();
	}

	void installToolBarActions(final ToolBar toolBar) {
		new StyleToolBarBinder(this, toolBar);
	}

	public EditorKit getHTMLEditorKit() {
		return (EditorKit) getEditorKit();
	}

	public HTMLEditorSelection getSelection() {
		return selection;
	}

	public MediaDocumentSource getDocumentSource() {
		return documentSource;
	}

	public HTMLEditorConfig getConfig() {
		return config;
	}

	public UIContext getUIContext() {
		return uiContext;
	}

	/**
	 * Starts from the root view with the content bounds and descends to the deepest view whose
	 * allocation contains the point. If no child contains it, the root view is returned.
	 */
	ViewAndAllocation findViewAtPoint(final Point p) {
		final ViewAndAllocation va = new ViewAndAllocation();
		va.view = getUI().getRootView(this);
		va.allocation = getContentBounds();
		findDeepestView(va, p);

		return va;
	}

	public Symbol showSymbolChooser() {
		// ICON_AVAILABLE_NONE means no symbol chooser can be offered; callers must check before
		// calling.
		if (config.getMediaDocumentIconAvailableType() == HTMLEditorConfig.ICON_AVAILABLE_NONE) {
			throw new IllegalStateException("icons not available");
		}

		// The cascading dialog starts with Symbol.NIL as its initial value. Otherwise the plain
		// symbol query is shown.
		if (config.isCascadingIconChooserAvailable()) {
			return CascadingSymbolChooserDialogCreator.showDialog(getUIContext(), config.getMediaDocumentIconAvailableType(), Symbol.NIL).getResult();
		} else {
			return DataDialogs.INSTANCE.querySymbol(getUIContext(), config.getMediaDocumentIconAvailableType());
		}
	}

	public boolean showButtonPanel() {
		return config.shouldShowButtonsPanel();
	}

	/**
	 * Removes every child except the button panel, so clearing embedded components keeps the
	 * panel.
	 */
	@Override
	public void removeAll() {
		for (final Component c : getComponents()) {
			if (c != buttonPanel) {
				remove(c);
			}
		}
	}

	@Override
	public JToolTip createToolTip() {
		final JToolTip tip = super.createToolTip();
		font.installScaledFont(tip, uiScaleContext);
		return tip;
	}

	/**
	 * Returns the grandparent only when it is an LNScrollPane, usually with a viewport in between.
	 * Every other hierarchy, including a detached editor, gives null.
	 */
	@Nullable
	public LNScrollPane getScrollPane() {
		if (getParent() == null) {
			return null;
		}
		if (getParent().getParent() == null) {
			return null;
		}
		if (!(getParent().getParent() instanceof LNScrollPane)) {
			return null;
		}
		return (LNScrollPane) getParent().getParent();
	}

	/**
	 * <p>Registers the specified component so that focus events between it and this editor are treated as temporary.</p>
	 *
	 * @param component the component to register.
	 */
	void registerFocusComponent(final Component component) {
		focusComponents.add(component);
	}

	/**
	 * A focus transfer to or from a registered component is re-dispatched as temporary, with the
	 * same id and opposite component. Swing's DefaultCaret keeps the selection visible on a
	 * temporary focus loss.
	 */
	@Override
	protected void processFocusEvent(final FocusEvent e) {
		if (!focusComponents.isEmpty() && e.getOppositeComponent() != null && focusComponents.contains(e.getOppositeComponent())) {
			// transform into non-focus-losing event
			super.processFocusEvent(new FocusEvent((Component) e.getSource(), e.getID(), true, e.getOppositeComponent()));
		} else {
			super.processFocusEvent(e);
		}
	}

	/**
	 * Also draws the editable-marker triangle and moves the button panel on every paint, so the
	 * panel follows scrolling.
	 */
	@Override
	protected void paintComponent(final Graphics g) {
		LNSwingUtilities.enableAntiAliasing(g);
		super.paintComponent(g);

		if (isEditable()) {
			TextBorder.paintTriangle(this, g);
		}

		final Dimension prefSize = buttonPanel.getPreferredSize();

		// We never know, what kind of component holds the editor. Thus, we position the button panel with a fix offset
		// to the visible top-right-hand corner not the "real" top-right-hand corner of the JEditorPane (this component).
		final int x;
		final int y;

		// Example: viewport width 600, editor scrolled to y = -300 and x = 0, panel width 150.
		// This gives x = 600 and y = 302, and the panel bounds start at 448, 302.
		if (getParent() instanceof JViewport) {
			x = ((JViewport) getParent()).getWidth() - getX();
			y = -getY() + 2;
		} else {
			x = getWidth();
			y = 2;
		}
		buttonPanel.setBounds(x - prefSize.width - 2, y, prefSize.width, prefSize.height);
		buttonPanel.doLayout();
	}

	UndoManager getUndoManager() {
		return undoManager;
	}

	EditorViewFactory getViewFactory() {
		return viewFactory;
	}

	/**
	 * getListeners returns a new array, so listeners can add or remove listeners during dispatch
	 * without disturbing the loop.
	 */
	void fireEditorStateChanged(final byte changeCode) {
		final HTMLEditorStateListener[] listeners = listenerList.getListeners(HTMLEditorStateListener.class);
		for (final HTMLEditorStateListener listener : listeners) {
			listener.editorStateChanged(changeCode);
		}
	}

	/**
	 * Element 0 of the scan result drives both chapter buttons, and element 1 drives the image
	 * button. Suppressing iconified images hides the image button regardless of the document.
	 */
	private void updateButtonVisibility() {
		final Boolean[] result = getHTMLEditorDocument().scanFlags();
		final boolean hasExpandableBlocks = result[0];
		final boolean hasIconifiedBlocks = result[1];
		expandAllButton.setVisible(hasExpandableBlocks);
		collapseAllButton.setVisible(hasExpandableBlocks);
		imageIconifiedButton.setVisible(!iconifiedImagesSuppressed && hasIconifiedBlocks);
	}

	/**
	 * Recurses into each child whose allocation contains the point, updating the pair in place, so
	 * the last match found is kept.
	 */
	private void findDeepestView(final ViewAndAllocation va, final Point p) {
		for (int i = 0; i < va.view.getViewCount(); ++i) {
			final Shape s = va.view.getChildAllocation(i, va.allocation);
			if ((s != null) && s.contains(p)) {
				va.view = va.view.getView(i);
				va.allocation = s;
				findDeepestView(va, p);
			}
		}
	}

	/**
	 * Local bounds minus insets. Example: size 400x300 with insets of 5 on each side gives 5, 5,
	 * 390, 290.
	 */
	private Rectangle getContentBounds() {
		final Rectangle r = getBounds();
		r.x = 0;
		r.y = 0;

		final Insets ins = getInsets();
		r.x += ins.left;
		r.y += ins.top;
		r.width -= ins.left + ins.right;
		r.height -= ins.top + ins.bottom;

		return r;
	}

	/**
	 * Reports the whole edited document to its source, then repaints the enclosing scroll pane.
	 */
	private void notifyDocumentChanged() {
		documentSource.changedByEditor(getHTMLEditorDocument());
		repaintScrollPane();
	}

	private void repaintScrollPane() {
		final LNScrollPane pane = getScrollPane();
		if (pane != null) {
			pane.repaint();
		}
	}

	/**
	 * On failure it shows an error dialog naming the target with its leading "#".
	 */
	@Override
	public void scrollToReference(final String reference) {
		if (!scrollToReferenceReturnSuccess(reference)) {
			final UIUnicodeData message = UIText.textDE("Ungültiger Hyperlink: Das Hyperlink-Ziel '%1' ist in dem Dokument nicht vorhanden!")
				.param("%1", (Data) Text.safeValueOf("#" + reference))
				.build();

			LNOptionPane.showErrorMessage(getXWindow(), (Data) Text.NIL, (Data) message);
		}
	}

	/**
	 * Looks for the first A element whose NAME equals the reference. It expands every enclosing
	 * chapter, from the paragraph upward, so the target is visible before the superclass scrolls.
	 * If no anchor matches, it returns false without showing any dialog.
	 */
	public boolean scrollToReferenceReturnSuccess(final String reference) {
		final HTMLDocument.Iterator iterator = getHTMLEditorDocument().getIterator(HTML.Tag.A);
		for (; iterator.isValid(); iterator.next()) {
			final String name = (String) iterator.getAttributes().getAttribute(HTML.Attribute.NAME);
			if ((name != null) && name.equals(reference)) {
				HTMLEditorDocument.HTMLBlockElement blockElement = getHTMLEditorDocument().getHTMLParagraphElement(iterator.getStartOffset());
				while (blockElement != null) {
					if (blockElement.check(EditorConstants.CHAPTER)) {
						setCollapsed(blockElement, false);
					}
					blockElement = blockElement.getParentBlockElement();
				}

				super.scrollToReference(reference);
				return true;
			}
		}
		return false;
	}

	/**
	 * Disabled navigation takes precedence over hover, and hover over the normal colour.
	 */
	public Color getHyperlinkForeground(final Element elem) {
		if (!getDocumentSource().isHyperlinkNavigationAvailable()) {
			return hyperlinkDisabledForeground;
		} else if (elem == hoveredElement) {
			return hyperlinkRolloverForeground;
		} else {
			return hyperlinkForeground;
		}
	}

	/**
	 * The caret is placed right after the inserted text, counted from the selection's first
	 * offset. Example: selection 10 to 20 with text "abc" gives a caret at 13, and null text gives
	 * 10.
	 */
	@Override
	public void replaceSelection(final String text) {
		final int start = getSelection().getFirstOffset();
		super.replaceSelection(text);
		final int newPosition = text == null ? start : start + text.length();
		select(newPosition, newPosition);
	}

	void clearSearchContext() {
		this.searchContext = null;
	}

	/**
	 * Null is caught only when assertions are enabled. Use clearSearchContext to reset.
	 */
	public void setSearchContext(final SearchContext searchContext) {
		assert searchContext != null : "call clear SearchContext!";
		this.searchContext = searchContext;
	}

	public SearchContext getSearchContext() {
		return searchContext;
	}

	public void setAdditionPopupMenuController(final HTMLEditorAdditionalPopupMenuController apmc) {
		additionPopupMenuController = apmc;
	}

	/**
	 * Without a controller the shared empty list is returned. Otherwise the controller receives
	 * the current document and the given selection.
	 */
	public UserActionList getAdditionPopupUserActionList(final HTMLEditorSelection htmlEditorSelection, final boolean updateUserObjectText) {
		if (additionPopupMenuController == null) {
			return UserActionList.EMPTY_USER_ACTION_LIST;
		}
		return additionPopupMenuController.getAdditionPopupUserActionList(getHTMLEditorDocument(), htmlEditorSelection, updateUserObjectText);
	}

	public void setPopupMenuBuilder(@NotNull final HTMLEditorPopupMenuBuilder popupMenuBuilder) {
		this.popupMenuBuilder = popupMenuBuilder;
	}

	public HTMLEditorPopupMenuBuilder getPopupMenuBuilder() {
		return popupMenuBuilder;
	}

	/**
	 * Null until setBorderModel is called.
	 */
	public HTMLEditorObjectBorderModel getObjectBorderModel() {
		return objectBorderModel;
	}

	public void setBorderModel(final HTMLEditorObjectBorderModel objectBorderModel) {
		this.objectBorderModel = objectBorderModel;
	}
}
