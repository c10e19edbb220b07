/*
 * Wraps an RSyntaxTextArea editor in a scroll pane with a fading toolbar laid over it for
 * printing, saving as PDF and searching, and binds shortcuts for search, quoting, commenting,
 * moving lines and deleting lines. The constructor builds the editor first, because the find
 * actions, the toolbar and the key bindings all act on it, and then builds the scheme configurator
 * and the scroll pane. Text changes go through the editor's UndoManager, and each undoable edit,
 * undo or redo notifies the registered EventListeners. Mouse activity over the editor shows the
 * toolbar again and, when a PopupController is set, opens its context menu. The text, title and
 * URL are offered for PDF export through a lazily built MediaDocumentSource that reads the editor
 * at each call.
 */
package com.calnolio.lisa.widgets.textarea;

import static com.calnolio.lisa.widgets.textarea.SyntaxTextAreaType.JAVA;
import static com.calnolio.lisa.widgets.textarea.SyntaxTextAreaType.RQL;
import static com.calnolio.lisa.widgets.textarea.SyntaxTextAreaType.SQL;
import static com.calnolio.lisa.widgets.textarea.SyntaxTextAreaType.XML;
import static ln.base_data.i18n.UIText.DE;

import com.calnolio.lisa.doc.AbstractMediaDocumentSource;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentConfig;
import com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentUserAction;
import com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentUserAction.UserActionBuilder;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.embedded.FileLoaderObserver;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.search.action.FindUserActionFactory;
import com.calnolio.lisa.util.text.TextManipulationAction;
import com.calnolio.lisa.widgets.Commitable;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;
import com.calnolio.lisa.widgets.panel.FadingButtonPanel;
import com.calnolio.lisa.widgets.panel.OverlayLayoutManager;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.PopupControllerActionFactory;
import com.calnolio.lisa.widgets.util.UndoManager;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleContextAwareBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

import ln.base_data.Data;
import ln.ui_x.XWindow;

import org.fife.ui.rsyntaxtextarea.AbstractTokenMakerFactory;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.TokenMakerFactory;
import org.fife.ui.rsyntaxtextarea.modes.JavaTokenMaker;
import org.fife.ui.rsyntaxtextarea.modes.SQLTokenMaker;
import org.fife.ui.rsyntaxtextarea.modes.XMLTokenMaker;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Component wrapping an {@link RSyntaxTextArea} with additional capabilities.
 * It provides the following additional functionalities:
 * <ul>
 * <li>{@link TextAreaManipulationType Marking text as line comment, block comment, or within quotes}</li>
 * <li>Deleting current line (see {@link LNKeyStroke#DELETE_LINE})</li>
 * <li>{@link MediaDocumentSource}</li>
 * <li>{@link PopupController Context menu} ({@link LNKeyStroke#ALT_ENTER ALT + ENTER}, RIGHT_CLICK)</li>
 * <li>Export of text {@link CreatePDFDocumentUserAction as PDF}</li>
 * <li>{@link FindUserActionFactory Searching text}</li>
 * <li>Show toolbar if the mouse is over the text area (see {@link FadingButtonPanel})</li>
 * <li>Font size scaled with the {@link UIScaleContext} (see {@link LookAndFeel#FONT_MONOSPACED_EDITOR})</li>
 * </ul>
 */
@Deprecated
public abstract class AbstractSyntaxTextArea
  extends JComponent
  implements Usable, Localizable, IndividualFirstLineOwner, SwingXComponent
{
  /** Default editor title */
  private static final @NotNull Data defaultTitle = DE("Quelltext");
  /** Default: no URL */
  private static final @Nullable String defaultUrl = null;

  /**
   * Window handed to the find actions and to the print and save PDF actions as their owner.
   */
  private final @NotNull XWindow owner;
  /**
   * The single editor; text, undo, key-binding and listener calls on this component are passed on
   * to it.
   */
  private final @NotNull MyRSyntaxTextArea editor;

  /**
   * Toolbar laid over the scroll pane; the mouse handler shows it again on each move, drag or
   * handled release over the editor.
   */
  private final @NotNull FadingButtonPanel buttonPanel;

  /**
   * Notified by fireEventListeners; as a HashSet it keeps one entry for a listener added twice,
   * and the notification order is not fixed.
   */
  private final @NotNull Set<EventListener> listeners = new HashSet<>();
  /**
   * Stays null until setPopupController is called; while it is null, a mouse release neither opens
   * a menu nor shows the toolbar.
   */
  private @Nullable PopupController popupController;
  /**
   * Created on the first call to getMediaDocumentSource, which already happens during construction
   * through createButtonPanel.
   */
  private @Nullable MediaDocumentSource mediaDocumentSource;
  /**
   * Read by the media document source on each call, so setMediaDocumentTitle takes effect without
   * rebuilding the source.
   */
  private @NotNull Data mediaDocumentTitle = defaultTitle;
  private @Nullable String mediaDocumentURL = defaultUrl;
  /**
   * Applies the colours and font for the syntax type; it is run once in setUpScrollPane and again
   * on every locale change.
   */
  private final TextAreaSyntaxSchemeConfigurator schemeConfigurator;
  /**
   * The same font is passed to the scheme configurator at setup and on each locale change.
   */
  private LNFont font = LookAndFeel.FONT_MONOSPACED_EDITOR;
  /**
   * Runs once when the class is loaded and installs a shared default token maker factory, so the
   * style key later passed to setSyntaxEditingStyle resolves to the matching token maker for each
   * of SQL, RQL, JAVA and XML.
   */
  static
  {
    TokenMakerFactory.setDefaultInstance(new AbstractTokenMakerFactory()
    {
      @Override
      protected void initTokenMakerMap()
      {
        putMapping(SQL.getStyleKey(), SQLTokenMaker.class.getName());
        putMapping(RQL.getStyleKey(), RQLTokenMaker.class.getName());

        putMapping(JAVA.getStyleKey(), JavaTokenMaker.class.getName());
        putMapping(XML.getStyleKey(), XMLTokenMaker.class.getName());
      }
    });
  }

  /**
   * Assigns editor before the find factory, the button panel and installActions use it, and
   * assigns schemeConfigurator before setUpScrollPane calls configure; changing this order would
   * hand them a null editor or configurator.
   */
  protected AbstractSyntaxTextArea(@NotNull SyntaxTextAreaType type, boolean useFractionalFontMetrics,
      @NotNull XWindow owner)
  {
    // BorderLayout lets the overlay that setUpScrollPane adds at CENTER fill the whole component.
    setLayout(new BorderLayout());
    this.owner = owner;
    this.editor = createEditor(type, useFractionalFontMetrics);
    FindUserActionFactory findUserActionFactory = new FindUserActionFactory(owner, editor);
    this.buttonPanel = createButtonPanel(findUserActionFactory);
    installActions(findUserActionFactory);
    // After this call, locale changes reach localeChanged, which re-applies the syntax scheme.
    UILocaleManager.getInstance().addLocalizableWeakReference(this);
    schemeConfigurator = new TextAreaSyntaxSchemeConfigurator(type);
    setUpScrollPane(type);
  }

  /**
   * Line numbers are enabled only for JAVA through the second RTextScrollPane argument, and SQL
   * and RQL get an empty padding border inside the gray line border; the finished scroll pane is
   * then overlaid with the toolbar.
   */
  private void setUpScrollPane(@NotNull SyntaxTextAreaType type)
  {
    schemeConfigurator.configure(editor, font);
    RTextScrollPane scrollPane = new RTextScrollPane(editor, type == JAVA);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // Clears the viewport border so that the only frame is the one set on the scroll pane below.
    scrollPane.setViewportBorder(null);
    ScaleContextAwareBorder border = BorderFactory.getDefaultBorderFactory().createLineBorder(Color.gray);
    if (type == SQL || type == RQL) {
      ScaleContextAwareBorder grayLineBorder = border;
      ScaleContextAwareBorder emptyBorder = BorderFactory.getDefaultBorderFactory().createEmptyBorder(0, 2, 0, 1);
      border = BorderFactory.getDefaultBorderFactory().createCompoundBorder(grayLineBorder, emptyBorder);
    }
    scrollPane.setBorder(border);
    add(OverlayLayoutManager.createOverlay(scrollPane, buttonPanel), BorderLayout.CENTER);
  }
  
  /**
   * Pairs the top inset with the line height of this component's own font, not the editor's; for
   * example, a top inset of 1 and a font height of 15 give FirstLineSize(1, 15).
   */
  @Override
  public FirstLineSize getFirstLineSize()
  {
    return new FirstLineSize(getInsets().top, getFontMetrics(getFont()).getHeight());
  }
  
  /**
   * Returns this component's Swing editor-part
   * 
   * @return the underlying Swing component (never <code>null</code>)
   */
  public @NotNull RSyntaxTextArea getEditorComponent()
  {
    return editor;
  }

  /**
   * Sets the given text as editor's content.
   * Makes sure the begin of the text is visible.
   */
  public void setText(String text)
  {
    editor.setText(text);
    // The view follows the caret, so moving it to offset 0 brings the first line of the new text
    // into view.
    editor.setCaretPosition(0);
  }

  @Override
  public void localeChanged()
  {
    schemeConfigurator.configure(editor, font);
  }

  @Override
  public void setUsable(boolean usable)
  {
    // Editability and background colour are changed together here, but isUsable reads only the
    // editable flag, so calling setEditable directly on getEditorComponent changes isUsable while
    // leaving the background as it was.
    this.editor.setEditable(usable);
    editor.setBackground(usable ? LookAndFeel.COLOR_BACKGROUND_WHITE : LookAndFeel.COLOR_BACKGROUND_WHITE_DISABLED);
  }

  @Override
  public boolean isUsable()
  {
    return this.editor.isEditable();
  }

  /**
   * Return the {@link Action action} for the given keyStroke or <code>null</code>
   *
   * @param keyStroke the {@link LNKeyStroke} to look for its action
   * @return the corresponding {@link Action}
   */
  public @Nullable Action getAction(@NotNull LNKeyStroke keyStroke)
  {
    // Two lookups: the keystroke is resolved to an action key through the editor's input map,
    // whose get also searches parent maps, and that key is then resolved to an action in the
    // action map; the result is null when the keystroke is unbound or the key has no action.
    Object actionMapKey = this.editor.getInputMap().get(keyStroke.getKeyStroke());
    return actionMapKey == null ? null : this.editor.getActionMap().get(actionMapKey);
  }

  public void activate()
  {
    // Drops all undo history, so edits made before activation, such as text loaded with setText,
    // cannot be undone afterwards.
    this.editor.clearUndoHistory();
  }

  public void deactivate()
  {
    // do nothing
  }

  public  int getLineOfOffset(int offset) throws BadLocationException
  {
    // Both the offset and the returned line are 0-based; an offset outside the document throws
    // BadLocationException.
    return this.editor.getLineOfOffset(offset);
  }

  public int getLineStartOffset(int offset) throws BadLocationException
  {
    // The argument is passed on as a line index, since JTextArea.getLineStartOffset takes a line;
    // for example, pass in the result of getLineOfOffset.
    return this.editor.getLineStartOffset(offset);
  }

  public String getText()
  {
    return this.editor.getText();
  }

  public Highlighter getHighlighter()
  {
    return this.editor.getHighlighter();
  }

  public void addKeyListener(@Nullable KeyListener keyListener)
  {
    // The listener is registered on the inner editor rather than on this wrapper, because key
    // events typed into the text are delivered to the editor.
    this.editor.addKeyListener(keyListener);
  }

  public void removeKeyListener(@Nullable KeyListener keyListener)
  {
    this.editor.removeKeyListener(keyListener);
  }

  public void addCaretListener(@Nullable CaretListener listener)
  {
    this.editor.addCaretListener(listener);
  }

  /**
   * Sets the {@link PopupController} for this text area.
   * In addition a new {@link Action} triggering the context menu is added with {@link LNKeyStroke#ALT_ENTER}
   *
   * @param popupController the {@link PopupController} to be used (never
   *          <code>null</code>)
   */
  public void setPopupController(@NotNull PopupController popupController)
  {
    // The mouse handler reads the field on every release, so the new controller also serves
    // right-clicks immediately.
    this.popupController = popupController;
    PopupControllerActionFactory.addTriggerAction(editor, this.popupController, LNKeyStroke.ALT_ENTER);
  }

  /**
   * Returns the {@link PopupController} of this text area or <code>null</code> if none was set.
   * 
   * @return the {@link PopupController} or <code>null</code>
   */
  public @Nullable PopupController getPopupController()
  {
    return this.popupController;
  }

  /**
   * Return a {@link MediaDocumentSource model} that shares the text area as data source
   *
   * @return the {@link MediaDocumentSource}, never <code>null</code>
   */
  public final @NotNull MediaDocumentSource getMediaDocumentSource()
  {
    // Built once and cached; the source keeps no copy of the text, because getMediaDocument
    // converts the editor's current text on each call and the title and URL are read from the
    // fields at that moment. Editor callbacks are ignored, and both asynchronous load methods
    // throw UnsupportedOperationException.
    if (this.mediaDocumentSource == null)
    {
      this.mediaDocumentSource = new AbstractMediaDocumentSource()
      {
        @Override
        public @NotNull Data getMediaDocumentTitle()
        {
          return AbstractSyntaxTextArea.this.mediaDocumentTitle;
        }

        @Override
        public @Nullable String getMediaDocumentURL()
        {
          return AbstractSyntaxTextArea.this.mediaDocumentURL;
        }

        @Override
        public MediaDocument getMediaDocument()
        {
          return MediaDocument.fromString(AbstractSyntaxTextArea.this.editor.getText(), true);
        }

        @Override
        public void changedByEditor(EditorCallback callback)
        {
          // do nothing
        }

        @Override
        public boolean isFatObjectsAllowed()
        {
          return true;
        }

        @Override
        public void loadAsynchronously(MediaDocumentFile mediaDocFile, File destDir,
            FileLoaderObserver fileLoaderObserver)
        {
          throw new UnsupportedOperationException("snh - not implemented yet: loadAsynchronously");
        }

        @Override
        public void loadAsynchronously(AbstractMediaDocumentImage mediaDocImage)
        {
          throw new UnsupportedOperationException("snh - not implemented yet: loadAsynchronously");
        }
      };
    }
    return this.mediaDocumentSource;
  }

  /**
   * Sets the given {@code title} within the {@link #getMediaDocumentSource()} object.
   * 
   * @param title the new title (never <code>null</code>)
   */
  public void setMediaDocumentTitle(@NotNull Data title)
  {
    this.mediaDocumentTitle = title;
  }

  /**
   * Sets the given {@code url} within in the {@link #getMediaDocumentSource()} object.
   * 
   * @param url the url (may be <code>null</code>)
   */
  public void setMediaDocumentURL(@Nullable String url)
  {
    this.mediaDocumentURL = url;
  }

  public void addEventListener(@NotNull EventListener listener) 
  {
    // Every listener added here is called for each undoable edit, undo and redo in the editor.
    listeners.add(listener);
  }
  
  public boolean removeEventListener(@Nullable EventListener listener) 
  {
    // Returns false for null or for a listener that was never added, instead of throwing.
    return listener != null && listeners.remove(listener);
  }
  
  /**
   * Called from this class's constructor, so an override in a subclass runs before the subclass's
   * own fields are initialized and before the scroll pane exists.
   */
  protected void installActions(FindUserActionFactory findUserActionFactory)
  {
    LNKeyStrokeManager.addKeyAccelerator(editor, LNKeyStroke.SEARCH_IN_MEDIA_DOCUMENT, findUserActionFactory
      .getFindTextUserAction());
    LNKeyStrokeManager.addKeyAccelerator(editor, LNKeyStroke.SEARCH_NEXT_IN_MEDIA_DOCUMENT, findUserActionFactory
      .getFindNextTextUserAction());
    LNKeyStrokeManager.addKeyAccelerator(editor, LNKeyStroke.MARK_AS_DOUBLE_QUOTES, new TextManipulationAction(
        TextAreaManipulationType.DOUBLE_QUOTES.createManipulator(), editor));
    LNKeyStrokeManager.addKeyAccelerator(editor, LNKeyStroke.MARK_AS_SINGLE_QUOTES, new TextManipulationAction(
        TextAreaManipulationType.SINGLE_QUOTES.createManipulator(), editor));
    LNKeyStrokeManager.addKeyAccelerator(editor, LNKeyStroke.MARK_AS_LINE_COMMENT, new TextManipulationAction(
        TextAreaManipulationType.LINE_COMMENT.createManipulator(), editor));
    LNKeyStrokeManager.addKeyAccelerator(editor, LNKeyStroke.MARK_AS_BLOCK_COMMENT, new TextManipulationAction(
        TextAreaManipulationType.BLOCK_COMMENT.createManipulator(), editor));
    // Binds the custom keystrokes to the RTA.LineUpAction and RTA.LineDownAction action keys and
    // removes CTRL+SHIFT+UP and CTRL+SHIFT+DOWN from the map chain. Since the standard keystroke
    // is removed after the custom one is added, the two must differ.
    mapKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP, Event.CTRL_MASK | Event.SHIFT_MASK), LNKeyStroke.TRAVERSE_UP_WITH_CTRL_DOWN
      .getKeyStroke(), "RTA.LineUpAction");
    mapKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, Event.CTRL_MASK | Event.SHIFT_MASK), LNKeyStroke.TRAVERSE_DOWN_WITH_CTRL_DOWN
      .getKeyStroke(), "RTA.LineDownAction");
    InputMap editorInputMap = editor.getInputMap();
    // A put into the editor's own map takes precedence over any binding of the same keystroke in
    // its parent maps.
    editorInputMap.put(LNKeyStroke.DELETE_LINE.getKeyStroke(), "RTA.DeleteLineAction");
    editorInputMap.put(LNKeyStroke.SELECT_ALL.getKeyStroke(),  DefaultEditorKit.selectAllAction);
    editorInputMap.put(LNKeyStroke.COPY.getKeyStroke(),        DefaultEditorKit.copyAction);
    editorInputMap.put(LNKeyStroke.CUT.getKeyStroke(),         DefaultEditorKit.cutAction);
    editorInputMap.put(LNKeyStroke.PASTE.getKeyStroke(),       DefaultEditorKit.pasteAction);

  }

  /**
   * Iterates the live set, so an eventHappened implementation must not add or remove listeners, or
   * the HashSet iterator would throw ConcurrentModificationException.
   */
  private void fireEventListeners()
  {
    for (EventListener listener : listeners)
    {
      listener.eventHappened();
    }
  }

  /**
   * Turns a point in the editor's coordinates into a document offset and uses updateCaretPosition,
   * so a right-click inside the current selection keeps that selection.
   */
  private void moveCaretTo(@NotNull Point pointInView)
  {
    editor.updateCaretPosition(editor.viewToModel(pointInView));
  }

  /**
   * Both PDF buttons share the single media document source and differ only in title and config;
   * the find buttons come from the same factory as the key accelerators. Called during
   * construction once editor is assigned, because the source reads it.
   */
  @NotNull
  private FadingButtonPanel createButtonPanel(@NotNull FindUserActionFactory findUserActionFactory)
  {
    @NotNull FadingButtonPanel buttonPanel = new FadingButtonPanel();
    buttonPanel.addButton(new CreatePDFDocumentUserAction(new UserActionBuilder().setOwner(owner)
                                                                                 .setActionTitle(DE("Drucken"))
                                                                                 .setPDFDocumentConfig(CreatePDFDocumentConfig.createPrint16())
                                                                                 .setSource(getMediaDocumentSource()))
                                                                                 .createToolbarButton());
    buttonPanel.addButton(new CreatePDFDocumentUserAction(new UserActionBuilder().setOwner(owner)
                                                                                 .setActionTitle(DE("Speichern"))
                                                                                 .setPDFDocumentConfig(CreatePDFDocumentConfig.createSave16())
                                                                                 .setSource(getMediaDocumentSource()))
                                                                                 .createToolbarButton());
    buttonPanel.addButton(findUserActionFactory.createFindTextToolbarButton());
    buttonPanel.addButton(findUserActionFactory.createFindNextTextToolbarButton());
    return buttonPanel;
  }

  private @NotNull MyRSyntaxTextArea createEditor(@NotNull SyntaxTextAreaType type, boolean useFractionalFontMetrics)
  {
    // The editor commits and aborts through this component only when the concrete subclass
    // implements Commitable; otherwise it receives null and commits nothing when focus is lost.
    @NotNull MyRSyntaxTextArea editor = new MyRSyntaxTextArea(this instanceof Commitable ? (Commitable) this : null);
    @NotNull EditorEventHandler eventHandler = new EditorEventHandler();
    // The handler listens to the undo manager rather than the document, so undo and redo also
    // reach the EventListeners, and because setDocument moves the undo manager to each new
    // document, the handler keeps working after a document swap.
    editor.getUndoManager().addUndoableEditListener(eventHandler);
    editor.addMouseListener(eventHandler);
    editor.addMouseMotionListener(eventHandler);
    editor.setSyntaxEditingStyle(type.getStyleKey());
    editor.setHighlightCurrentLine(type == JAVA);
    // With emulated tabs, pressing Tab inserts spaces; together with the getTabSize override it
    // pads to the next multiple of 2.
    editor.setTabsEmulated(true);
    editor.setTabSize(2);
    editor.setFractionalFontMetricsEnabled(useFractionalFontMetrics);
    editor.setAnimateBracketMatching(false);
    // Removes RSyntaxTextArea's built-in menu, so right-click menus come only from the
    // PopupController.
    editor.setPopupMenu(null);
    return editor;
  }

  /**
   * Adds the custom keystroke to the editor's map first and then removes the standard keystroke
   * from that map and all its parents, so the standard keys stop reaching the action through any
   * level.
   */
  private void mapKeyStroke(@NotNull KeyStroke standardKeyStroke, @NotNull KeyStroke customKeyStroke,
      @NotNull String actionKey)
  {
    InputMap inputMap = this.editor.getInputMap();
    inputMap.put(customKeyStroke, actionKey);
    removeKeyStrokeFromParents(inputMap, standardKeyStroke);
  }

  /**
   * Walks the parent chain recursively until a null parent ends it, removing the keystroke at each
   * level.
   */
  private void removeKeyStrokeFromParents(@Nullable InputMap inputMap, @Nullable KeyStroke keyStroke)
  {
    if (inputMap == null || keyStroke == null)
    {
      return;
    }
    inputMap.remove(keyStroke);
    removeKeyStrokeFromParents(inputMap.getParent(), keyStroke);
  }

  /**
   * Serves as both the mouse listener and the undo listener of the editor, linking mouse activity
   * to the toolbar and popup, and edits to the EventListeners.
   */
  private class EditorEventHandler
    extends LNMouseAdapter
    implements UndoManager.Listener
  {
    @Override
    protected void handleMouseReleased(@NotNull MouseEvent mouseEvent)
    {
      final @NotNull AbstractSyntaxTextArea textArea = AbstractSyntaxTextArea.this;
      // The point is in editor coordinates because the listener is attached to the editor;
      // consumed events, points outside it and a missing controller end handling before the
      // toolbar is shown.
      if (mouseEvent.isConsumed() || !textArea.getEditorComponent().contains(mouseEvent.getPoint())
          || textArea.getPopupController() == null)
      {
        return;
      }
      // Popup triggers are checked on release, where some platforms report them. The caret moves
      // right away so menu actions see the clicked spot, while the menu is deferred and the
      // controller is read again in case it was replaced meanwhile.
      if (mouseEvent.isPopupTrigger())
      {
        moveCaretTo(mouseEvent.getPoint());
        LNSwingUtilities.invokeLater(() ->
        {
          PopupController popupController = textArea.getPopupController();
          if (popupController != null)
          {
            PopupManager.showPopup(popupController.getUserActionList(), textArea.getEditorComponent(),
                mouseEvent.getX(), mouseEvent.getY(), false);
          }
        });
      }
      buttonPanel.showButtonPanel();
    }

    @Override
    protected void handleMouseDragged(MouseEvent mouseEvent)
    {
      buttonPanel.showButtonPanel();
    }

    @Override
    protected void handleMouseMoved(MouseEvent mouseEvent)
    {
      buttonPanel.showButtonPanel();
    }

    @Override
    public void undoHappened()
    {
      // Undo, redo and new edits below all send the same argument-free notification, so listeners
      // cannot tell which one happened.
      fireEventListeners();
    }

    @Override
    public void redoHappened()
    {
      fireEventListeners();
    }

    @Override
    public void undoableEditHappened(UndoableEditEvent e)
    {
      fireEventListeners();
    }
  }

  /**
   * Editor that groups each replaceSelection, replaceRange and macro playback into one undo step
   * led by a caret-restoring edit, passes commit and abort on to an optional Commitable, and
   * rescales its font when the UI scale changes.
   */
  public static class MyRSyntaxTextArea extends RSyntaxTextArea implements Commitable, UIScaleContextAware
  {
    /**
     * Base size handed to the scale context on every change, so each change scales from 12 again
     * and is not applied on top of an earlier result.
     */
    private static final int DEFAULT_FONT_SIZE = 12;

    /**
     * Null when the outer component is not Commitable; then commitEditing and abortEditing do
     * nothing and no focus listener is added.
     */
    private @Nullable final Commitable commitable;
    /**
     * Created by getUndoManager on first use; having no initializer, a manager created during
     * superclass construction, for example through the overridden setDocument, is not reset
     * afterwards.
     */
    private @Nullable UndoManager undoManager;
    /**
     * Holds the default context until uiScaleContextChanged delivers a new one.
     */
    private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    private MyRSyntaxTextArea(@Nullable Commitable commitable)
    {
      this.commitable = commitable;
      if (this.commitable != null)
      {
        addFocusListener(new FocusAdapter()
        {
          @Override
          public void focusLost(FocusEvent event)
          {
            MyRSyntaxTextArea.this.commitEditing();
          }
        });
      }
    }

    @Override
    public void commitEditing()
    {
      if (this.commitable != null)
      {
        this.commitable.commitEditing();
      }
    }

    @Override
    public void abortEditing()
    {
      if (this.commitable != null)
      {
        this.commitable.abortEditing();
      }
    }

    @Override
    public void replaceSelection(String content)
    {
      UndoManager undoManager = this.getUndoManager();
      // The caret edit is recorded inside the atomic group and before the text change, so it
      // captures the caret position from before the replacement, and a single undo reverts both.
      undoManager.beginAtomicEdit();
      undoManager.undoableEditHappened(new UndoableEditEvent(this, new CaretRestoringEdit(this)));
      super.replaceSelection(content);
      undoManager.endAtomicEdit();
    }

    @Override
    public void replaceRange(String content, int begin, int end)
    {
      UndoManager undoManager = this.getUndoManager();
      undoManager.beginAtomicEdit();
      undoManager.undoableEditHappened(new UndoableEditEvent(this, new CaretRestoringEdit(this)));
      super.replaceRange(content, begin, end);
      undoManager.endAtomicEdit();
    }

    /**
     * Keeps the superclass's synchronized modifier and wraps the whole playback so that all edits
     * from one macro form a single undo step.
     */
    @Override
    public synchronized void playbackLastMacro()
    {
      UndoManager undoManager = this.getUndoManager();
      undoManager.beginAtomicEdit();
      super.playbackLastMacro();
      undoManager.endAtomicEdit();
    }

    @Override
    public void paint(Graphics g)
    {
      // Sets the anti-aliasing hints on the graphics before the superclass paints with it.
      LNSwingUtilities.prepareAntiAliasing((Graphics2D) g);
      super.paint(g);
    }

    @Override
    public void beginAtomicEdit()
    {
      // The undo manager's group is opened before the superclass's and closed after it in
      // endAtomicEdit, so the superclass's atomic edit stays nested inside the undo group.
      this.getUndoManager().beginAtomicEdit();
      super.beginAtomicEdit();
    }

    @Override
    public void endAtomicEdit()
    {
      super.endAtomicEdit();
      this.getUndoManager().endAtomicEdit();
    }

    @Override
    public void setDocument(@Nullable Document newDocument)
    {
      // Clears the history first, because recorded edits belong to the old document, and then
      // moves the undo manager's listener from the old document to the new one before the
      // superclass switches documents.
      this.clearUndoHistory();
      Document oldDocument = this.getDocument();
      if (oldDocument != null)
      {
        oldDocument.removeUndoableEditListener(this.getUndoManager());
      }
      if (newDocument != null)
      {
        newDocument.addUndoableEditListener(this.getUndoManager());
      }
      super.setDocument(newDocument);
    }

    public UndoManager getUndoManager()
    {
      // Lazy creation covers calls from setDocument that can come before this class's constructor
      // body has run.
      if (this.undoManager == null)
      {
        this.undoManager = new UndoManager(this);
      }
      return this.undoManager;
    }

    /**
     * Moves the caret to the given {@code position} but keeps the selected area if the
     * {@code position} is within this area
     * 
     * @param position the target position (start or end of selection or between)
     */
    public void updateCaretPosition(int position)
    {
      int selectionStart = this.getSelectionStart();
      int selectionEnd = this.getSelectionEnd();
      if (selectionStart == selectionEnd || position < selectionStart || position > selectionEnd)
      {
        super.setCaretPosition(position);
      }
      else
      {
        this.select(selectionStart, selectionEnd);
      }
    }

    /**
     * Returns the distance to the next tab stop from the caret's column instead of the fixed size:
     * with size 2, column 3 gives 3 % 2 = 1 and returns 1, while column 4 gives 0 and returns 2.
     * The configured size must stay nonzero, or the modulo divides by zero.
     */
    @Override
    public int getTabSize()
    {
      int currentCaretOffsetFromBeginningOfLine = this.getCaretOffsetFromLineStart();
      int moduloFromCurrentPosition = currentCaretOffsetFromBeginningOfLine % super.getTabSize();
      if (moduloFromCurrentPosition != 0)
      {
        return super.getTabSize() - moduloFromCurrentPosition;
      }
      return super.getTabSize();
    }

    /**
     * Private, but activate and setDocument call it, so both leave the editor with an empty undo
     * history.
     */
    private void clearUndoHistory()
    {
      this.getUndoManager().clear();
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContextNew)
    {
      this.uiScaleContext = uiScaleContextNew;
      // Derives the new font from the current font with the scaled value of the fixed base size,
      // so the current family is kept.
      this.setFont(this.getFont().deriveFont(uiScaleContextNew.scaleFontSize(DEFAULT_FONT_SIZE)));
    }

    @Override
    public UIScaleContext getUIScaleContext()
    {
      return this.uiScaleContext;
    }

    /**
     * Edit that stores the caret position when it is created, which is before the text change it
     * leads, and puts the caret back there when it is undone.
     */
    private static class CaretRestoringEdit
      extends AbstractUndoableEdit
    {
      private final int caretPosition;
      private final @NotNull MyRSyntaxTextArea editor;

      public CaretRestoringEdit(@NotNull MyRSyntaxTextArea editor)
      {
        this.caretPosition = editor.getCaretPosition();
        this.editor = editor;
      }

      @Override
      public boolean canUndo()
      {
        try
        {
          // Undo is allowed only while the stored position is not negative.
          return this.caretPosition >= 0;
        }
        catch (CannotUndoException e)
        {
          throw passThrough(e);
        }
      }

      @Override
      public void undo() throws CannotUndoException
      {
        // The caret is moved before the superclass marks the edit as undone; redo is not
        // overridden, so redo leaves the caret alone.
        this.editor.setCaretPosition(this.caretPosition);
        super.undo();
      }
      private static CannotUndoException passThrough(CannotUndoException cannotUndoException)
      {
        return cannotUndoException;
      }
    }
  }
}
