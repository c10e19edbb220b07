/*
 * Provides the popup of a SelectionField: a header with a search caption, the typed search text
 * and slots for components the field hands over through property change events, above a resizable
 * area holding the list. Typed characters build up a search string, and each change runs findMatch
 * over the subclass's createIterator, tests the rendered label text with the current SearchMatcher
 * and selects the first hit or shows an error tooltip. Sizes come from a PopupSizeController,
 * which this popup listens to and writes back to when the popup would leave the screen. Commits go
 * through validateSelection, setSelectedItem and commitSelection.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.selection.SelectionException;
import com.calnolio.lisa.ui.ComponentUIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.LNFlowLayout;
import com.calnolio.lisa.widgets.layout.PopupVerticalFlowLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.DefaultSearchMatcher;
import com.calnolio.lisa.widgets.util.LNErrorToolTip;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.SearchMatcher;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.text.TextData;
import ln.base_util.StringUtil;
import ln.ui_data.geom.Bounds;
import ln.ui_x.XScreen;
import ln.ui_x.XWindowService;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for popup instances of SelectionField.
 * Encapsulates e.g. auxiliary error tooltips
 * and keyboard search feature.
 */
public abstract class SelectionFieldPopup extends LNComboPopup implements PropertyChangeListener, UIScaleContextAware {

	/**
	 * Caption shown while beginsWithMode is off; updateCaption swaps it for the begins-with
	 * caption.
	 */
	static final UIText CAPTION_TEXT = UIText.DE("Suche:");
	/**
	 * Shown in the search label whenever no search text has been typed.
	 */
	static final UIText PLACEHOLDER_TEXT = UIText.textGlobal("[%1]").param("%1", UIText.DE(
			"Ihr Suchbegriff")).build();
	
	/**
	 * Direction codes for createIterator and navigateSearch; when a _WRAP variant finds nothing,
	 * navigateSearch retries it once as plain SEARCH_NEXT or SEARCH_PREVIOUS.
	 */
	static final byte SEARCH_FIRST = 1;
	static final byte SEARCH_NEXT = 2;
	static final byte SEARCH_PREVIOUS = 3;
	static final byte SEARCH_NEXT_WRAP = 4;
	static final byte SEARCH_PREVIOUS_WRAP = 5;
	
	private LNErrorToolTip errorTooltip;
	private LNErrorToolTip searchTooltip;
	/**
	 * Set from PopupSize.getXOffset in applyPopupSize and added to bounds.x in computePopupBounds.
	 */
	private int popupXOffset; //measures the popup's x-position relative to its owner region (i.e. the enclosing SelectionField)
	/**
	 * Never null; emptied when the popup hides, on clearSearch and after a successful
	 * selectFromList.
	 */
	private String searchText;
	/**
	 * Passed to the SearchMatcher as its prefix flag; switched on by an underscore typed as the
	 * first character, and off again by a backspace on empty text.
	 */
	private boolean beginsWithMode;
	/**
	 * Result of the last search; navigateSearch refuses to move while false, and updateSearchLabel
	 * paints the text red.
	 */
	private boolean matchFound;
	
	private final PopupResizeHandle resizeHandle;
	private final LNPanel headerPanel;
	private final LNPanel filterPanel;
	private final LNPanel topLeftPanel;
	private final LNPanel topPanel;
	private final LNPanel topRightPanel;
	private final LNPanel extraPanel;
	private final LNPanel commitPanel;
	private final LNPanel toolBar;
	private final LNPanel popupContent;
	private final AbstractButton commitButton;
	/**
	 * Keeps commitButton from being added twice; it is removed when the popup hides, unless the
	 * hide is part of a resize.
	 */
	private boolean commitButtonShown;
	/**
	 * Wrapper around the field's bottom component, rebuilt on each popupBottomComponent event and
	 * placed SOUTH in resizeContainer.
	 */
	private LNPanel bottomComponentPanel;
	private final LNLabel searchTextLabel;
	private SelectionField.PopupSizeController popupSizeController;
	/**
	 * Starts as DefaultSearchMatcher.INSTANCE and is replaced on each popupSearchMatcher event.
	 */
	private SearchMatcher searchMatcher;
	private final HideTooltipKeyListener hideTooltipListener;
	/**
	 * True only while applyPopupSize moves or reopens the popup, so setVisible(false) keeps the
	 * commit button during that reopen.
	 */
	private boolean resizing;
    private final LNLabel captionLabel;
    
    private final SelectionField field;
	
	/**
	 * initLayout needs every panel and label set first, since it wires them together and sizes
	 * searchTextLabel from commitButton; the listener is registered after all fields that
	 * propertyChange touches exist.
	 */
	SelectionFieldPopup(SelectionField comboBox) {
		super(comboBox);
		this.field = comboBox;
		this.popupXOffset = 0;
		this.commitButtonShown = false;
		this.beginsWithMode = false;
		this.resizing = false;
		this.captionLabel = LNLabel.createCaption(Text.NIL);
		this.commitButton = new CommitAction().createToolbarButton(UIText.DE("Auswahl übernehmen"));
		this.searchTextLabel = LNLabel.createEmptyText();

		this.searchMatcher = DefaultSearchMatcher.INSTANCE;
		this.searchText = "";
		this.hideTooltipListener = new HideTooltipKeyListener();
		this.resizeHandle = new PopupResizeHandle(comboBox);
		this.headerPanel = new LNPanel(new BorderLayout());
		this.filterPanel = new LNPanel(new LNFlowLayout(2));
		this.topLeftPanel = new LNPanel(new BorderLayout());
		this.topPanel = new LNPanel(new BorderLayout());
		this.topRightPanel = new LNPanel(new BorderLayout());
		this.extraPanel = new LNPanel(new BorderLayout());
		this.commitPanel = new LNPanel(new BorderLayout());
		this.toolBar = new LNPanel(new LNFlowLayout(2));
		this.popupContent = new LNPanel(new BorderLayout());

		initLayout();
		comboBox.addPropertyChangeListener(this);
	}

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        this.uiScaleContext = uiScaleContext;
        searchTextLabel.uiScaleContextChanged(uiScaleContext);
        // Rebuilds the filter row layout with the gap of 2 from the constructor scaled to the new
        // context.
        filterPanel.setLayout(new LNFlowLayout(uiScaleContext.scaleValue(2)));
        SwingUtilities.invokeLater(() -> {
        	filterPanel.invalidate();
        	invalidate();
        	repaint();
        });
        // The controller is null until a popupSizeController event arrives; when it is set, the
        // preferred size is recomputed for the new scale before the controller itself is told.
        if (popupSizeController != null) {
        	setPreferredSize(popupSizeController.getPopupSize(uiScaleContext).getSize(uiScaleContext));
        	popupSizeController.uiScaleContextChanged(uiScaleContext);
        }
    }

	@Override
	public UIScaleContext getUIScaleContext() {
	    return this.uiScaleContext;
	}

	@Override
	public void setVisible(boolean visible) {
		// Returns early on no change, so repeated calls leave tooltips and search state alone.
		if (visible == isVisible()) {
			return;
		}
		hideMessage();
		hideSearchMessage();
		super.setVisible(visible);
		if (!isVisible()) {
			// Hiding resets the search so the next opening starts with the placeholder, and the
			// tooltip key listener stays attached only while the popup is visible.
			this.searchText = "";
			this.matchFound = false;
			this.beginsWithMode = false;
			comboBox.removeKeyListener(hideTooltipListener);
			if (commitButtonShown && !resizing) {
				commitPanel.remove(commitButton);
				commitButtonShown = false;
			}
		} else {
			// Clamps the controller's stored size to the screen before the search label is updated
			// and packed.
			ensurePopupFits();
			updateSearchLabel();
			comboBox.addKeyListener(hideTooltipListener);
		}
	}

    @Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events from both the field and the size controller arrive here. A new controller takes
		// this listener over from the old one, and its size is applied at once.
		if (evt.getPropertyName().equals("popupSizeController")) {
			if (popupSizeController != null) {
				popupSizeController.removePropertyChangeListener(this);
			}
			popupSizeController = (SelectionField.PopupSizeController) evt.getNewValue();
			if (popupSizeController != null) {
				popupSizeController.addPropertyChangeListener(this);
				applyPopupSize(popupSizeController.getPopupSize(uiScaleContext));
			}
		} else if (evt.getPropertyName().equals("popupSearchMatcher")) {
			this.searchMatcher = (SearchMatcher) evt.getNewValue();
		} else if (evt.getPropertyName().equals("popupTopComponent")) {
			// The three top slots map popupTopComponent, popupTopComponent0 and popupTopComponent2
			// to topPanel, topLeftPanel and topRightPanel; each event replaces the slot's previous
			// content.
			topPanel.removeAll();
			Component newComponent = (Component) evt.getNewValue();
			topPanel.add(newComponent);
		} else if (evt.getPropertyName().equals("popupTopComponent0")) {
			topLeftPanel.removeAll();
			Component newComponent = (Component) evt.getNewValue();
			topLeftPanel.add(newComponent);
		} else if (evt.getPropertyName().equals("popupTopComponent2")) {
			topRightPanel.removeAll();
			Component newComponent = (Component) evt.getNewValue();
			topRightPanel.add(newComponent);
		} else if (evt.getPropertyName().equals("popupBottomComponent")) {
			// The old wrapper is removed before a new one is built, so at most one bottom panel
			// sits in resizeContainer.
			if (bottomComponentPanel != null) {
				resizeContainer().remove(bottomComponentPanel);
			}
			Component newComponent = (Component) evt.getNewValue();
			bottomComponentPanel = new LNPanel();
			FormLayout l = FormLayout.createEmbeddedDefault(bottomComponentPanel);
			bottomComponentPanel.setOpaque(true);
			// A 2-pixel top gap separates the bottom component from the list; column 0 takes any
			// spare width.
			bottomComponentPanel.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(2, 0, 0, 0));
			l.add(0, 0, newComponent, FormLayout.CENTER);
			l.addColumnToFillIfSpaceAvailable(0);
			resizeContainer().add(bottomComponentPanel, BorderLayout.SOUTH);
		} else if (evt.getPropertyName().equals("popupSize")) {
			applyPopupSize((SelectionField.PopupSize) evt.getNewValue());
		}
	}

	@Override
	public void uninstallingUI() {
		// Unregisters from the field and the controller so neither keeps notifying a popup whose
		// UI is gone.
		super.uninstallingUI();
		field.removePropertyChangeListener(this);
		if (popupSizeController != null) {
			popupSizeController.removePropertyChangeListener(this);
		}
	}

	boolean isResizing() {
		return resizing;
	}
	
	LNPanel getExtraPanel() {
		return extraPanel;
	}

	/**
	 * Whether the popup shows the combo box list in its content; subclasses that put their own
	 * content into {@link #getPopupContent()} return false. Called from the constructor.
	 */
	boolean isListShown() {
		return true;
	}

	/**
	 * The panel (border layout) holding the popup's content below the header: by default the
	 * bordered list.
	 */
	LNPanel getPopupContent() {
		return popupContent;
	}

	/**
	 * The panel in the header, before the commit button, for the popup's own toolbar buttons.
	 */
	LNPanel getToolBar() {
		return toolBar;
	}

	/**
	 * Whether the field shows a selection its model does not hold yet.
	 */
	boolean hasPendingChanges() {
		return field.hasPendingChanges();
	}

	/**
	 * Forgets the typed search and hides the messages, before another selection is shown.
	 */
	void resetSelectionState() {
		clearSearch();
		hideMessage();
		hideSearchMessage();
	}
	
	@Override
	protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
		// fieldX is the field's x relative to the screen's effective left edge. If the offset
		// would push the popup past that edge, the popup is placed at the edge and the clamped
		// offset is stored. Example: fieldX 50 and offset -80 give -30, below zero, so bounds.x
		// becomes -50 and the controller stores offset -50.
		Rectangle bounds = super.computePopupBounds(px, py, pw, ph);
        XScreen screen = XWindowService.INSTANCE.getXScreenFactory().screenForXWindow(field.getXWindow());
        assert screen != null;
		int fieldX = (int) field.getLocationOnScreen().getX() - screen.getEffectiveBounds().x;
		if (fieldX + popupXOffset >= 0) {
			bounds.x += popupXOffset;
		} else {
			bounds.x = - fieldX;
			SelectionField.PopupSize popupSize = popupSizeController.getPopupSize(uiScaleContext);
			Dimension size = popupSize.getSize(uiScaleContext);
			popupSizeController.setPopupSize(new SelectionField.PopupSize(size.width, size.height, -fieldX, popupSize.getScaleFactor()));
		}
		return bounds;
	}
	
	Border getPopupBorder() {
		return BorderFactory.getDefaultBorderFactory().createLineBorder(LookAndFeel.COLOR_BORDER_GREY);
	}
	
	/**
	 * Idempotent; the button stays in commitPanel until the popup hides outside a resize.
	 */
	void showCommitButton() {
		if (commitButtonShown) {
			return;
		}
		commitPanel.add(commitButton);
		LNSwingUtilities.validateAndRepaint(commitButton);
		commitButtonShown = true;
	}
	
	void showMessage(@NotNull Data text) {
		showMessageAtPanel(text);
	}
	
	private void showMessageAtPanel(@NotNull Data text) {
		// Anchors the tooltip 2 pixels right of and 1 pixel above the resize container's top-left
		// corner.
		Point p = resizeContainer().getLocationOnScreen();
		p.x += 2;
		p.y -= 1;
		showMessageAt(text, p);		
	}
	
	void showMessageAt(@NotNull Data text, Point p) {
		// Only one error tooltip exists at a time: the previous one is hidden first.
		hideMessage();
		errorTooltip = new LNErrorToolTip(resizeContainer(), text, p);
	}
	

	void hideMessage() {
		if (errorTooltip != null) {
			errorTooltip.hide();
			errorTooltip = null;
		}
	}
	
	/**
	 * Uses its own tooltip field, separate from errorTooltip, anchored just below the search label
	 * with scaled offsets.
	 */
	void showSearchMessage(@NotNull TextData text) {
		hideSearchMessage();
		Point p = searchTextLabel.getLocationOnScreen();
		p.y += uiScaleContext.scaleValue(3);
		p.x -= uiScaleContext.scaleValue(1);
		searchTooltip = new LNErrorToolTip(resizeContainer(), (Data) text, p);
	}
	
	void hideSearchMessage() {
		if (searchTooltip != null) {
			searchTooltip.hide();
			searchTooltip = null;
		}
	}
	
	/**
	 * The default accepts every selection; subclasses throw SelectionException to stop
	 * selectFromList, which then shows the exception's message.
	 */
	void validateSelection() throws SelectionException {}
	
	abstract void selectValue(Object value);
		
	/**
	 * Supplies the candidates for a search direction in the order they are tested; null means
	 * there is nothing to search.
	 */
	abstract Iterator createIterator(byte direction);
	
	/**
	 * The resize handle wraps the content; it anchors the tooltips and holds the bottom panel.
	 */
	LNPanel resizeContainer() {
		return resizeHandle;
	}
	
	void typeChar(char c) {
		// A space never starts a search: it is dropped while the popup is hidden or no text is
		// typed. Characters that are not viewable are dropped too, and any other character opens
		// the popup.
		if (c == ' ' && (!isVisible() || !hasSearchText())) {
			return;
		}
		if (!StringUtil.isViewableChar(c)) {
			return;
		}
		if (!isVisible()) {
			showPopup();
		}
		// Only a first underscore with the mode off switches the mode instead of being typed.
		// Example: "_ab" turns the mode on and searches "ab", while "__" leaves the search text as
		// "_".
		if (c == '_' && searchText.length() == 0 && !beginsWithMode) {
			beginsWithMode = !beginsWithMode;
			updateCaption();
			return;
		}
		searchText = searchText + c;
		// Every keystroke searches again from the first candidate, not from the current match.
		Object value = findMatch(SEARCH_FIRST); 
		this.matchFound = value != null;
		if (matchFound) {
			selectValue(value);
		} else {
			showSearchMessage(((SelectionField) comboBox).getSearchIsInvalidTooltip(searchText));
		}
		updateSearchLabel();
	}
	
	void backspace() {
		// On empty text in begins-with mode, a backspace only switches the mode off.
		if (beginsWithMode && !hasSearchText()) {
			beginsWithMode = !beginsWithMode;
			updateCaption();
		}
		if (hasSearchText()) {
			searchText = searchText.substring(0, searchText.length() - 1);
			// Once the text becomes empty, no search runs and the label goes back to the
			// placeholder.
			if (hasSearchText()) {
				Object value = findMatch(SEARCH_FIRST); 
				this.matchFound = (value != null);
				if (matchFound) {
					selectValue(value);
				} else {
					showSearchMessage(((SelectionField) comboBox).getSearchIsInvalidTooltip(searchText));
				}
			}
			updateSearchLabel();
		}
	}
	
	/**
	 * Hook for subclasses; SpaceAction calls it only while the popup is open and no search text is
	 * typed.
	 */
	void onSpace() {
		//nothing
	}
	
	boolean clearSearch() {
		// Returning whether text existed lets HidePopupAction use a first Escape to clear the
		// search and a second one to close the popup.
		boolean result = hasSearchText();
		this.searchText = "";
		this.beginsWithMode = false;
		this.matchFound = false;
		updateSearchLabel();
		updateCaption();
		return result;
	}
	
	boolean navigateSearch(byte direction) {
		// Returns false when there is no text or no current match, so callers fall back to
		// ordinary navigation; otherwise it returns true even when nothing was found, which
		// consumes the key.
		if (!hasSearchText()) {
			return false;
		}
		if (!matchFound) {
			return false;
		}
		Object value = findMatch(direction); 
		if (value != null) {
			this.selectValue(value);
			this.updateSearchLabel();
		} else {
			// A _WRAP direction that finds nothing is retried once as its plain direction, and
			// what each direction covers is up to the subclass iterator.
			if (direction == SEARCH_NEXT_WRAP) {
				direction = SelectionFieldPopup.SEARCH_NEXT;
				value = findMatch(direction);
			} else if (direction == SEARCH_PREVIOUS_WRAP) {
				direction = SelectionFieldPopup.SEARCH_PREVIOUS;
				value = findMatch(direction);
			}
			if (value != null) {
				this.selectValue(value);
				this.updateSearchLabel();
			} else {
				// After the fallback, SEARCH_NEXT and SEARCH_NEXT_WRAP show the end-of-results
				// message and every other direction shows the beginning-of-results message.
				if (direction == SelectionFieldPopup.SEARCH_NEXT) {
					this.showMessage(UIText.DE("Ende des Suchergebnisses"));	
				} else {
					this.showMessage(UIText.DE("Beginn des Suchergebnisses"));
				}
			}
		}
		return true;
	}
	
	boolean hasSearchText() {
		return searchText.length() > 0;
	}
	
	@Override
	boolean selectFromList() {
		try {
			// Validation runs first: a SelectionException leaves the popup open, shows its message
			// and returns false, so nothing is set or committed.
			validateSelection();
			SelectionField combo = (SelectionField) comboBox;
			combo.setSelectedItem(getSelectedValue());
			combo.commitSelection();
			hide();
			commitEditorValue();
			searchText = "";
			beginsWithMode = false;
			updateCaption();
		} catch (SelectionException exc) {
			showMessage(exc.getMessageData());
			return false;
		}
		return true;
	}
	
	private void initLayout() {
		this.searchTextLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
		this.searchTextLabel.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(2, 0, 2, 4));
		// Keeps the label at least as tall as the commit button plus 4 pixels, so the header
		// height is the same before and after the button is added.
		this.searchTextLabel.setMinimumSize(new Dimension(0, commitButton.getPreferredSize().height + 4));
		this.searchTextLabel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				// Clicking the search label only shows a hint; search input comes from the
				// keyboard.
				showMessageAtPanel(UIText.DE("Bitte starten Sie Ihre Eingabe mit der Tastatur."));
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		filterPanel.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(2, 0, 2, 2));
		// The filter row holds the six slot panels in this fixed order, with the commit button
		// last.
		filterPanel.add(topLeftPanel);
		filterPanel.add(topPanel);
		filterPanel.add(topRightPanel);
		filterPanel.add(extraPanel);
		filterPanel.add(toolBar);
		filterPanel.add(commitPanel);
		headerPanel.add(captionLabel, BorderLayout.WEST);
		headerPanel.add(searchTextLabel, BorderLayout.CENTER);
		headerPanel.add(filterPanel, BorderLayout.EAST);
		headerPanel.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(0, 5, 0, 0));

		JScrollPane sc = LNScrollPane.create(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sc.setFocusable(false);
		sc.getVerticalScrollBar().setFocusable(false);
		sc.setBorder(null);
		// The scroll pane is always built but only added when isListShown is true; subclasses
		// returning false fill popupContent themselves.
		if (isListShown()) {
			LNPanel borderedScroll = new LNPanel(new BorderLayout());
			borderedScroll.setBorder(getPopupBorder());
			borderedScroll.add(sc, BorderLayout.CENTER);
			popupContent.add(borderedScroll, BorderLayout.CENTER);
		}
		resizeHandle.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(0, 3, 3, 3));
		resizeHandle.setLayout(new BorderLayout());
		resizeHandle.add(popupContent, BorderLayout.CENTER);
		// Clears what the superclass placed before installing this popup's own vertical layout.
		removeAll();
		setLayout(new PopupVerticalFlowLayout(comboBox));
		add(headerPanel);
		add(resizeHandle, "fill");
		updateCaption();
	}

	private void updateCaption() {
		if (beginsWithMode) {
			captionLabel.setText(UIText.DE("Suche beginnend mit:"));
		} else {
			captionLabel.setText(CAPTION_TEXT);
		}
	}
	
	private Object findMatch(byte searchDirection) {
		// Each candidate is rendered with the field's renderer; a JLabel's text is matched,
		// otherwise the candidate object itself. The search text is lowercased first, and the
		// first candidate that matches in iterator order is returned.
		Iterator it = createIterator(searchDirection);
		if (it == null) {
			return null;
		}
		String s = searchText.toLowerCase();
		while (it.hasNext()) {
			Object candidate = it.next();
			Component comp = field.getRenderer().getListCellRendererComponent(getList(), candidate, 0, false, false);
			Object candidateValue = candidate;
			if (comp instanceof JLabel) {
				candidateValue = ((JLabel) comp).getText();
			}
			if (searchMatcher.matches(candidateValue, s, beginsWithMode)) {
				return candidate;
			}
		}
		return null;
	}

	private void updateSearchLabel() {
		if (hasSearchText()) {
			searchTextLabel.setText(Text.safeValueOf(searchText));
			searchTextLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
			if (matchFound) {
				searchTextLabel.setForeground(LookAndFeel.COLOR_FOREGROUND_DARK_GREY);
			} else {
				searchTextLabel.setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
			}
		} else {
			searchTextLabel.setText(PLACEHOLDER_TEXT);
			searchTextLabel.setFont(LookAndFeel.FONT_STANDARD);
			searchTextLabel.setForeground(LookAndFeel.COLOR_BORDER_DARK_GREY);
		}
		// Packs after every change so the popup fits the new label text.
		pack();
	}

	private void applyPopupSize(SelectionField.PopupSize popupSize) {
		Dimension size = popupSize.getSize(uiScaleContext);
		// Stores the size and offset for the next layout; a visible popup is also moved at once,
		// with resizing held true so its temporary hide keeps the commit button.
		setPreferredSize(size);
		popupXOffset = popupSize.getXOffset();
		if (isVisible()) {
			try {
				resizing = true;
				if (LNSwingUtilities.isInPopup(this)) {
					Point locationOnScreen = comboBox.getLocationOnScreen();
					LNSwingUtilities.setPopupBounds(this, Bounds.valueOf(locationOnScreen.x + popupXOffset, locationOnScreen.y + comboBox.getHeight(), size.width, size.height));
				} else {
					// not inside a popup window: reopen the popup to apply the new size
					hide();
					showPopup();
				}
			} finally {
				resizing = false;
			}
		}
	}
	
	private void ensurePopupFits() {
		// Does nothing without a controller or before the popup has a graphics configuration.
		// Example: a 1920×1040 screen and a stored 2000×600 size give 1920×600 with the same
		// offset; sizes within the screen are not written back.
		GraphicsConfiguration gc = getGraphicsConfiguration();
		if (popupSizeController != null && gc != null) {
            XScreen screen = XWindowService.INSTANCE.getXScreenFactory().screenForXWindow(field.getXWindow());
            assert screen != null;
			Bounds bounds = screen.getEffectiveBounds();
			int maxWidth = bounds.width;
			int maxHeight = bounds.height;
			SelectionField.PopupSize popupSize = popupSizeController.getPopupSize(uiScaleContext);
			Dimension size = popupSize.getSize(uiScaleContext);
			boolean needsChange = false;
			if (size.getWidth() > maxWidth) {
				size.width = maxWidth;
				needsChange = true;
			}
			if (size.getHeight() > maxHeight) {
				size.height = maxHeight;
				needsChange = true;
			}
			if (needsChange) {
				popupSizeController.setPopupSize(new SelectionField.PopupSize(size.width, size.height, popupSize.getXOffset(), (int) uiScaleContext.getScaleFactor()));
			}
		}
	}
	
	/**
	 * The commit toolbar button takes the same selectFromList path as Enter.
	 */
	private final class CommitAction extends AbstractUserAction {

		private CommitAction() {
			super(new ComponentUIContext((LNComboBox) comboBox), Text.NIL);
			setSymbol(Symbol.COMMIT_16);
		}

		/** Generated serial version no. */
		private static final long serialVersionUID = -5005275500217468081L;

		@Override
		protected void execute(ActionEvent e) {
			selectFromList();
		}
		
	}
	
    /**
     * Attached to the combo box only while the popup is visible; each key press hides both
     * tooltips.
     */
    private class HideTooltipKeyListener extends KeyAdapter {
		
		@Override
		public void keyPressed(KeyEvent e) {
			hideSearchMessage();
			hideMessage();
		}
		
	}
	
}
