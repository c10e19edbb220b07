/*
 * A Swing field that shows a month range in the current periodicity and lets the user change it
 * either by typing or through a popup timeline, while keeping an internal state model and an
 * external chooser model in step. pullStateFromModel copies the external model's maximum range,
 * selected range and periodicity into the internal stateChangeWrapperModel, and pushStateToModel
 * copies them back. activate attaches modelListener to both external models and works only once
 * until deactivate is called. The infoPanel and textField take turns being visible: startTextEdit
 * shows the text field, while endTextEdit and the focus handlers bring the info panel back.
 * commitText passes the pending text to TextCommitter, choosing its source from editState.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.time.Day;
import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.Period;
import com.calnolio.lisa.time.PeriodFactory;
import com.calnolio.lisa.time.PeriodModel;
import com.calnolio.lisa.time.Periodicity;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.borders.TextBorder;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;
import com.calnolio.lisa.widgets.util.ComponentWidthController;
import com.calnolio.lisa.widgets.util.LNErrorToolTip;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.LocalizedTooltipJComponent;
import com.calnolio.lisa.widgets.util.ResizableComponent;
import com.calnolio.lisa.widgets.util.ResizableComponentManager;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.time.point.MonthOfYear;

import org.jetbrains.annotations.NotNull;

public class PeriodRangeChooser extends JComponent implements Usable, Localizable, ResizableComponent,
        IndividualFirstLineOwner, SwingXComponent, UIScaleContextAware, LocalizedTooltipJComponent {

    /**
     * Starts as the default context and is replaced in uiScaleContextChanged; fonts, borders,
     * sizes and tooltip offsets are all scaled through it.
     */
    private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
    /**
     * Replaced in initColors by the UIManager entry "PeriodRangeChooser.font", so this standard
     * font applies only until construction finishes.
     */
    private LNFont font = LookAndFeel.FONT_STANDARD;

    /**
     * The ASCII escape control character.
     */
    static final char ESCAPE_CHAR = '\u001B';
    static final char[] SEPARATOR_CHARS = { ' ', '.', ',' };

    /**
     * Unscaled width of one month; initSize passes it through uiScaleContext.scaleValue before
     * storing it in pixelsPerMonth.
     */
    private static final int DEFAULT_PIXELS_PER_MONTH = 4;

    /**
     * Error message shown when the popup window is too big for the current screen.
     */
    private static final UIText TOO_WIDE_MESSAGE = UIText
            .DE("Das Periodenschieberfenster kann nicht eingeblendet werden, da es zu breit für die aktuelle Bildschirmauflösung wäre. Bitte geben Sie den Zeitraum mit der Tastatur ein.");

    /** Margin in pixels for the valid resize area of the component (right edge) */
    private static final int RESIZE_MARGIN = 17;
    /**
     * Both strings are computed once, in the static initializer, across every choosable UI
     * language; getPreferredSize uses them to build a worst-case sample text.
     */
    private static final String LONGEST_TO_TEXT;
    private static final String LONGEST_MONTH_TEXT;

    // flag to indicate if month separators should be drawn on the timeline
    private boolean drawTimeLineMonthSeparators;

    // preferredSize cache instance
    private Dimension preferredSizeCache = new Dimension();

    /**
     * The external period model; its property changes only refresh the popup buttons, through
     * ModelListener.
     */
    private PeriodModel periodModel;
    /**
     * Internal model that holds what the component displays; RepaintListener repaints on its
     * changes and callers can watch it through addStateChangeWrapperModelListener.
     */
    private PeriodRangeChooserModel stateChangeWrapperModel;
    /**
     * External model supplied by the caller; it is the source for pullStateFromModel and the
     * target of pushStateToModel.
     */
    private PeriodRangeChooserModel periodRangeChooserModel;
    private RepaintListener repaintListener;
    private ModelListener modelListener;
    /**
     * Set and cleared by HoverListener on the three children, and read by updateIcon and
     * ClickListener.
     */
    private boolean hovered;

    private int pixelsPerMonth;

    private PeriodRangePopupMenu popup;

    /**
     * Never added as a child here; it only supplies the preferred height and first-line size, and
     * it receives every setPreferredSize call.
     */
    ListSelectionField listSelectionField;

    InfoPanel infoPanel;

    StringField textField;

    /** Drop down button, Visible property can be toggled between true and false */
    JButton dropDownButton;
    /**
     * The unscaled border last passed to setBorder; setUsable(true) restores it after disabling
     * has replaced it with an empty border.
     */
    private Border savedBorder;

    /** Indicates that the component will gain focus without entering text-based editing **/
    private boolean focusPending;

    /** Flag used to indicate that focus lost events of the text field should be ignored **/
    private boolean ignoreFocusLost = false;

    private TextCommitter textCommitter;

    PeriodRangeChooserManipulator manipulator;
    private boolean activated = false;
    private PeriodRangeChooserConfig config;
    private LNErrorToolTip errorToolTip;
    private ResizableComponentManager resizableManager;

    /**
     * Final and fixed by the constructor; the public constructors always pass false.
     */
    private final boolean compactMode;

    static {
        LONGEST_TO_TEXT = computeLongestToText();
        LONGEST_MONTH_TEXT = computeLongestMonthText();
    }

    /**
     * Decides where commitText reads its text from; endTextEdit and commitText reset it to None.
     */
    private EditState editState;

    // ToolTip for localization (used to translate the ToolTip for this component and apply it to all children)
    private Data toolTipData;

    /**
     * Popup menu action listener.
     */
    private ActionListener popupMenuActionListener;

    /**
     * Wraps the period model in a DefaultPeriodRangeChooserModel as the external chooser model.
     */
    public PeriodRangeChooser(PeriodModel periodModel, PeriodRangeChooserConfig config) {
        this(periodModel, new DefaultPeriodRangeChooserModel(periodModel), config, false);
    }

    PeriodRangeChooser(PeriodModel periodModel, PeriodRangeChooserConfig config,
            boolean compactMode) {
        this(periodModel, new DefaultPeriodRangeChooserModel(periodModel), config, compactMode);
    }

    public PeriodRangeChooser(PeriodModel periodModel, PeriodRangeChooserModel model, PeriodRangeChooserConfig config) {
        this(periodModel, model, config, false);
    }

    /**
     * The order matters. listSelectionField must exist before initColors reaches setPreferredSize.
     * setPeriodModel runs before popup exists, which is why refreshPopup checks for null.
     * setPeriodRangeChooserModel pulls the given model's state into the fresh internal model.
     * initComponents must create popup before initColors forwards colors to its range view.
     */
    private PeriodRangeChooser(PeriodModel periodModel, PeriodRangeChooserModel model, PeriodRangeChooserConfig config,
            boolean compactMode) {
        editState = EditState.None;
        toolTipData = Text.NIL;
        // Always takes focus back to the chooser; the popup opens only when the event comes from
        // dropDownButton. The listener is also handed out by getPopupMenuActionListener, and other
        // sources registered with it only cause the focus request.
        popupMenuActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PeriodRangeChooser.this.requestFocus();
                if (e.getSource() == dropDownButton) {
                    showPopup();
                }
            }
        };
        this.listSelectionField = new ListSelectionField();
        resizableManager = new ResizableComponentManager(this);
        this.compactMode = compactMode;
        repaintListener = new RepaintListener();
        modelListener = new ModelListener();
        this.config = config;
        // set period model
        setPeriodModel(periodModel);
        // internal wrapper model that holds the displayed state and fires state changes
        setStateModel(new DefaultPeriodRangeChooserModel(periodModel));
        // use the given model for period range chooser
        setPeriodRangeChooserModel(model);
        initComponents();
        initListeners();
        initColors();
        setFocusable(true);
        // Registers with the locale manager so that locale switches reach localeChanged.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        // Created last because both helpers receive this fully built component.
        textCommitter = new TextCommitter(this);
        manipulator = new PeriodRangeChooserManipulator(this);
    }

    /**
     * Because the component is not opaque, it fills its area with the transparent background
     * color, leaving the bottom pixel row out, before the border and children are painted.
     */
    @Override
    public void paint(Graphics g) {
        g.setColor(LookAndFeel.TRANSPARENT_BACKGROUND);
        g.fillRect(0, 0, getWidth(), getHeight() - 1);
        super.paint(g);
    }

    /**
     * State is pulled from the external model before the internal model is activated, so the first
     * displayed state matches the external one.
     */
    public void activate() {
        // Activate only once, requires a deactivate first
        if (activated) {
            return;
        }
        // register to be notified of model changes
        if (periodModel != null) {
            periodModel.getPropertyChangeFacade().addPropertyChangeListener(modelListener);
        }
        if (periodRangeChooserModel != null) {
            periodRangeChooserModel.getPropertyChangeFacade().addPropertyChangeListener(modelListener);
            periodRangeChooserModel.activate();
        }
        refreshPopup();
        pullStateFromModel();
        getStateChangeWrapperModel().activate();
        resizableManager.activate();
        activated = true;
    }

    /**
     * Mirrors activate: it detaches modelListener and deactivates the external model, the internal
     * model and the resize manager.
     */
    public void deactivate() {
        if (!activated) {
            return;
        }
        if (periodModel != null) {
            periodModel.getPropertyChangeFacade().removePropertyChangeListener(modelListener);
        }
        if (periodRangeChooserModel != null) {
            periodRangeChooserModel.getPropertyChangeFacade().removePropertyChangeListener(modelListener);
            periodRangeChooserModel.deactivate();
        }
        getStateChangeWrapperModel().deactivate();
        resizableManager.deactivate();
        activated = false;
    }

    private void applyFont() {
        font.installScaledFont(this, uiScaleContext);
    }

    /**
     * A NIL value maps to null, which clears the Swing tooltip. The Data object is kept so that
     * localeChanged can format it again. The super call fires the "ToolTipText" property change
     * that copies the text to the children.
     */
    @Override
    public void setToolTipText(@NotNull Data toolTip) {
        toolTipData = toolTip;
        String displayString;
        if (toolTipData.isNIL()) {
            displayString = null;
        } else {
            displayString = DisplayDataFormatContextManager.toDisplayString(toolTipData);
        }
        super.setToolTipText(displayString);
    }

    public @NotNull Data getToolTipTextData() {
        return toolTipData;
    }

    // Create new JToolTip instance for each new ToolTip that is installed
    @Override
    public JToolTip createToolTip() {
        JToolTip toolTip = super.createToolTip();
        font.installScaledFont(toolTip, uiScaleContext);
        return toolTip;
    }

    /**
     * popup and infoPanel must already exist. initSize resets the preferred size and
     * pixelsPerMonth to the scaled defaults, which overwrites values set earlier through
     * setPreferredSize or setPixelsPerMonth. The current border is not scaled again here.
     */
    @Override
    public void uiScaleContextChanged(UIScaleContext scaleContext) {
        this.uiScaleContext = scaleContext;
        popup.uiScaleContextChanged(scaleContext);
        infoPanel.uiScaleContextChanged(scaleContext);
        applyFont();
        initSize();
        invalidate();
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    public void setColors(Color backgroundColors[]) {
        popup.getRangeView().setColors(backgroundColors);
    }

    /**
     * Rejects null explicitly, because the delegating methods below dereference config without
     * checking.
     */
    public void setConfig(PeriodRangeChooserConfig config) {
        if (config == null) {
            throw new NullPointerException("PeriodRangeChooserConfig must not be null!");
        }
        this.config = config;
        popup.updateButtonVisibility();
        popup.updateSelectedPanel();
    }

    boolean isConfigFlagSet() {
        return config.isAnyPeriodCount();
    }

    byte getConfigValue() {
        return config.getButtonType();
    }

    Periodicity validatePeriodicity(Periodicity viewPeriodicity) {
        return config.validatePeriodicity(viewPeriodicity);
    }

    MonthRange validateMonthRange(MonthRange viewMonthRange) {
        return config.validateMonthRange(viewMonthRange);
    }

    @Override
    public FirstLineSize getFirstLineSize() {
        return listSelectionField.getFirstLineSize();
    }

    /**
     * A TextBorder being replaced is uninstalled first. The raw border is kept for setUsable, and
     * only its scaled version is installed.
     */
    @Override
    public void setBorder(Border border) {
        Border oldBorder = getBorder();
        if (oldBorder instanceof TextBorder) {
            ((TextBorder) oldBorder).uninstall();
        }
        // Save original border for enabling/disabling
        savedBorder = border;
        Border transformedBorder = ScaleBorderTransformer.transform(border, uiScaleContext);
        super.setBorder(transformedBorder);
    }

    /**
     * Also forwarded to listSelectionField, whose preferred height is what getPreferredSize
     * reports.
     */
    @Override
    public void setPreferredSize(Dimension prefSize) {
        super.setPreferredSize(prefSize);
        listSelectionField.setPreferredSize(prefSize);
    }

    /**
     * Width comes from the resize manager when a width controller is set. Otherwise it is the
     * pixel width of the wider of two sample strings: "xxx", longest month, " 03 ", longest "to"
     * word, a space, longest month, " 04", "xxx", and the matching quarter string. The size given
     * to setPreferredSize is ignored for this component. Until a font is set or a parent exists,
     * the cached 0x0 dimension is returned. The same mutable instance is returned on every call.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension listSelectionFieldPrefSize = listSelectionField.getPreferredSize();
        if (isFontSet() || getParent() != null) {
            String dummyString = "xxx";
            String testTextMonths = dummyString + LONGEST_MONTH_TEXT + " 03 " + LONGEST_TO_TEXT + " " +
                    LONGEST_MONTH_TEXT + " 04" + dummyString;
            String testTextQuarters = dummyString + "Q1.03/04 " + LONGEST_TO_TEXT + " Q4.04/05" + dummyString;
            Rectangle2D r2dQuarterText = getFontMetrics(getFont()).getStringBounds(testTextQuarters, getGraphics());
            Rectangle2D r2dMonthText = getFontMetrics(getFont()).getStringBounds(testTextMonths, getGraphics());
            int prefWidth;
            if (resizableManager.isComponentWidthControllerSet()) {
                prefWidth = getResizableComponentWidth();
            } else {
                prefWidth = Math.max((int) r2dMonthText.getWidth(), (int) r2dQuarterText.getWidth());
            }
            preferredSizeCache.height = listSelectionFieldPrefSize.height;
            preferredSizeCache.width = prefWidth;
            return preferredSizeCache;
        }
        return preferredSizeCache;
    }

    /**
     * The component never reports a minimum smaller than its preferred size.
     */
    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Returns early when nothing changes. Enabling reinstalls the saved TextBorder and rescales it
     * through setBorder. Disabling calls super.setBorder, so savedBorder survives the empty
     * border.
     */
    @Override
    public void setUsable(boolean enabled) {
        if (enabled == isUsable()) {
            return;
        }
        setEnabled(enabled);
        if (enabled) {
            if (savedBorder instanceof TextBorder) {
                ((TextBorder) savedBorder).install();
            }
            setBorder(savedBorder);
        } else {
            super.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(2, 0, 2, 0));
        }
    }

    @Override
    public boolean isUsable() {
        return isEnabled();
    }

    /**
     * The drop-down button is hidden as well as disabled, so a disabled chooser shows no arrow.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dropDownButton.setVisible(enabled);
        dropDownButton.setEnabled(enabled);
        revalidate();
        repaint();
    }

    @Override
    public void setComponentWidthController(ComponentWidthController controller, ResizePosition resizePosition) {
        resizableManager.setComponentWidthController(controller, resizePosition);
    }

    @Override
    public int getResizableComponentWidth() {
        return resizableManager.getResizableComponentWidth();
    }

    /**
     * When resizing from the right edge, the resize zone for this component starts one scaled
     * RESIZE_MARGIN before the resizable width; for example, a width of 200 at scale 1 gives 183.
     */
    @Override
    public int getResizingXPosition(Component listenerComponent) {
        if (listenerComponent == this && resizableManager.getResizePosition() == ResizePosition.RIGHT) {
            return getResizableComponentWidth() - uiScaleContext.scaleValue(RESIZE_MARGIN);
        }
        if (listenerComponent == infoPanel) {
            return -2;
        }
        return 0;
    }

    /**
     * Right-edge resizing needs every child as a listener; otherwise only the chooser and the info
     * panel are returned.
     */
    @Override
    public List<Component> getListenerComponents() {
        List<Component> returnList = new ArrayList<Component>();
        // if resize position is right, it's necessary to return all child components as listeners to add resizable listeners to them
        // the period range chooser itself and the infoPanel have to return as well
        // otherwise, it's only necessary to return the period range chooser and it's infoPanel
        if (resizableManager.getResizePosition() == ResizePosition.RIGHT) {
            returnList.addAll(Arrays.asList(getComponents()));
        }
        returnList.add(this);
        returnList.add(infoPanel);
        return returnList;
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public boolean isActivated() {
        return activated;
    }

    @Override
    public boolean isInResizeMode() {
        return resizableManager.isInResizeMode();
    }

    /**
     * Only the display string is rebuilt from the kept toolTipData, so the tooltip follows the new
     * locale.
     */
    @Override
    public void localeChanged() {
        revalidate();
        repaint();

        // refresh ToolTip based on changed locale
        String displayString = toolTipData.isNIL() ? null : DisplayDataFormatContextManager
                .toDisplayString(toolTipData);
        super.setToolTipText(displayString);
    }

    public void setDragPositionColor(Color dragPositionColor) {
        popup.getRangeView().setDragPositionColor(dragPositionColor);
    }

    public void setSelectionIndicatorColor(Color selectionIndicatorColor) {
        popup.getRangeView().setSelectionIndicatorColor(selectionIndicatorColor);
    }

    public void setSelectionColor(Color selectionColor) {
        popup.getRangeView().setSelectionColor(selectionColor);
    }

    public void setHighlightSelectionColor(Color highlightSelectionColor) {
        popup.getRangeView().setHighlightSelectionColor(highlightSelectionColor);
    }

    public void setDragPositionHighlightColor(Color dragPositionHighlightColor) {
        popup.getRangeView().setDragPositionHighlightColor(dragPositionHighlightColor);
    }

    public void setTimeLineHeight(int height) {
        popup.getRangeView().setTimelineHeight(height);
    }

    /**
     * Only stores the flag and repaints; other classes read it through
     * isDrawTimeLineMonthSeparators.
     */
    public void setDrawTimeLineMonthSeparators(boolean drawTimeLineMonthSeparators) {
        this.drawTimeLineMonthSeparators = drawTimeLineMonthSeparators;
        repaint();
    }

    public void setPixelsPerMonth(int pixelsPerMonth) {
        this.pixelsPerMonth = pixelsPerMonth;
    }

    /**
     * If resetFocus is true, the text field fires action events only after a successful commit.
     * After a veto, focus stays in the text field so the user can correct the input. After a
     * success, focus moves to the chooser and its focusGained handler hides the field.
     */
    void commitEdit(boolean resetFocus) {
        // Ignore focus lost events of the text field while committing
        ignoreFocusLost = true;

        // commit the current value
        boolean success = commitText(false);

        ignoreFocusLost = false;

        if (resetFocus) {
            textField.setFireActionEventEnabled(success);
        }

        if (success) {
            // the text field is hidden when the focus is gained, see focus listener
            focusPending = true;
            requestFocus();
        }

    }

    boolean isCompact() {
        return compactMode;
    }

    /**
     * Does nothing while not usable. The text field is pre-filled with the selected period's short
     * name, or with the first and last short names joined by "-" when they differ, and all of it
     * is selected so that typing replaces it. editState is not changed here.
     */
    void startTextEdit() {
        // don't start editing text when not usable
        if (!isUsable()) {
            return;
        }
        infoPanel.setVisible(false);
        textField.setVisible(true);
        textField.setEditable(true);
        // we override our border transformation here by setting an empty border
        textField.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(2, 0, 2, 0));

        Period selectedPeriod = getSelectedPeriod();
        Period startPeriod = selectedPeriod.getFirstPeriod();
        Period endPeriod = selectedPeriod.getLastPeriod();
        String selectedPeriodsString;
        if (startPeriod.equals(endPeriod)) {
            selectedPeriodsString = startPeriod.getShortName();
        } else {
            selectedPeriodsString = startPeriod.getShortName() + "-" + endPeriod.getShortName();
        }
        textField.setText(selectedPeriodsString);
        textField.selectAll();
        repaint();
        if (!textField.hasFocus()) {
            textField.requestFocus();
        }
    }

    /**
     * Resets editState to None without committing, so any text still pending in the field is
     * discarded.
     */
    void endTextEdit() {
        textField.setEditable(false);
        textField.setVisible(false);
        infoPanel.setVisible(true);
        setEditState(EditState.None);
        requestFocus();
        repaint();
    }

    /**
     * Return false if the request is vetoed by the verifier
     */
    boolean commitText(boolean resetFocus) {
        // Do nothing if text is not being edited
        if (editState == EditState.None) {
            return true;
        }

        String textToCommit = "";
        if (editState == EditState.TextField) {
            textToCommit = textField.getText();
        } else if (editState == EditState.SelectedRange) {
            textToCommit = getSelectedPeriod().getShortName();
        }
        // Reset edit state
        setEditState(EditState.None);
        return textCommitter.commit(textToCommit, resetFocus);
    }

    /**
     * Reports the text field's editable flag rather than editState.
     */
    public boolean isEditing() {
        return textField.isEditable();
    }

    PeriodRangeChooserModel getStateChangeWrapperModel() {
        return stateChangeWrapperModel;
    }

    /**
     * Adds a PeriodRangeChooserModel change listeners. This listener reacts on every change in period range chooser
     */
    public void addStateChangeWrapperModelListener(@NotNull PropertyChangeListener changeListener) {
        stateChangeWrapperModel.getPropertyChangeFacade().addPropertyChangeListener(
                "periodRangeChooserModelStateChanged", changeListener);
    }

    /**
     * Removes a PeriodRangeChooserModel change listeners.
     */
    public void removeStateChangeWrapperModelListener(@NotNull PropertyChangeListener changeListener) {
        stateChangeWrapperModel.getPropertyChangeFacade().removePropertyChangeListener(
                "periodRangeChooserModelStateChanged", changeListener);
    }

    /**
     * Committing only hides the popup; the state is pushed elsewhere.
     */
    public void commit() {
        popup.setVisible(false);
    }

    /**
     * Replaces PeriodRangeChooserModel with given one
     */
    public void setPeriodRangeChooserModel(PeriodRangeChooserModel periodRangeChooserModel) {
        PeriodRangeChooserModel oldModel = this.periodRangeChooserModel;
        this.periodRangeChooserModel = periodRangeChooserModel;

        if (activated) {
            if (oldModel != null) {
                oldModel.getPropertyChangeFacade().removePropertyChangeListener(modelListener);
            }
            if (periodRangeChooserModel != null) {
                periodRangeChooserModel.getPropertyChangeFacade().addPropertyChangeListener(modelListener);
            }
        }

        pullStateFromModel();
    }

    /**
     * Replaces PeriodModel with given one
     */
    public void setPeriodModel(PeriodModel periodModel) {
        PeriodModel oldModel = this.periodModel;
        this.periodModel = periodModel;

        if (activated) {
            if (oldModel != null) {
                oldModel.getPropertyChangeFacade().removePropertyChangeListener(modelListener);
            }
            if (periodModel != null) {
                periodModel.getPropertyChangeFacade().addPropertyChangeListener(modelListener);
            }
        }
        refreshPopup();
    }

    /**
     * @return PeriodRangeChooserModel
     */
    public PeriodRangeChooserModel getPeriodRangeChooserModel() {
        return periodRangeChooserModel;
    }

    /**
     * @return PeriodModel
     */
    public PeriodModel getPeriodModel() {
        return periodModel;
    }

    public ActionListener getPopupMenuActionListener() {
        return popupMenuActionListener;
    }

    /**
     * Copies the maximum range, selected range and periodicity into a new state object for the
     * external model; it does nothing if either model is null.
     */
    void pushStateToModel() {
        if (stateChangeWrapperModel != null && periodRangeChooserModel != null) {
            MonthRange maxRange = stateChangeWrapperModel.getMaxMonthRange();
            MonthRange selectedRange = stateChangeWrapperModel.getSelectedMonthRange();
            Periodicity periodicity = stateChangeWrapperModel.getPeriodicity();
            periodRangeChooserModel.setPeriodRangeChooserState(new PeriodRangeChooserModelState(maxRange,
                    selectedRange, periodicity));
        }
    }

    /**
     * The reverse of pushStateToModel: the external model's three values replace the internal
     * state, which triggers RepaintListener.
     */
    void pullStateFromModel() {
        if (stateChangeWrapperModel != null && periodRangeChooserModel != null) {
            MonthRange maxRange = periodRangeChooserModel.getMaxMonthRange();
            MonthRange selectedRange = periodRangeChooserModel.getSelectedMonthRange();
            Periodicity periodicity = periodRangeChooserModel.getPeriodicity();
            stateChangeWrapperModel.setPeriodRangeChooserState(new PeriodRangeChooserModelState(maxRange,
                    selectedRange, periodicity));
        }
    }

    void setEditState(EditState newState) {
        editState = newState;
    }

    /**
     * Replaces the whole text with the single typed character.
     */
    void typeCharacter(char typedChar) {
        textField.setText("" + typedChar);
    }

    PeriodRangePopupMenu getPopup() {
        return popup;
    }

    /**
     * Ends any text edit first, without committing. The popup is centered horizontally: a
     * 200-pixel component with a 500-pixel popup gives x = (200 - 500) / 2 = -150. If the popup is
     * at least as wide as the screen containing that point, text editing starts and an error
     * tooltip is shown instead. getLocationOnScreen requires the component to be showing.
     */
    void showPopup() {
        // don't show the popup when the component is not enabled
        if (!isUsable()) {
            return;
        }
        endTextEdit();

        // Center the popup horizontally over the component, Y position is always 0.
        // Fall back to text input if the popup is wider than the screen.
        int popupWidth = (int) popup.getPreferredSize().getWidth();
        int popupXPos = (getWidth() - popupWidth) / 2;
        Dimension screenDimension = LNSwingUtilities.getScreenDimensionForPosition(new Point(getLocationOnScreen().x
                + popupXPos, getLocationOnScreen().y));

        if (popupWidth < screenDimension.getWidth()) {
            popup.show(this, popupXPos, 0);
        } else {
            popup.invalidateLayout();
            // show the month chooser text field
            startTextEdit();
            // show tool tip error message
            showErrorToolTip();
        }
    }

    /**
     * The selected period's months clipped to the internal maximum range.
     */
    MonthRange getIntersectedMonthRange() {
        return getSelectedPeriod().toMonthRange().getInterSection(
                getStateChangeWrapperModel().getMaxMonthRange());
    }

    /**
     * Widens the maximum range to whole calendar years, from month 1 of its first year to month 12
     * of its last. For example, March 2020 to August 2022 becomes January 2020 to December 2022.
     */
    MonthRange getYearMonthRange() {
        int startYear = getStateChangeWrapperModel().getMaxMonthRange().getFirstPeriod().getFirstDay().getYear();
        int endYear = getStateChangeWrapperModel().getMaxMonthRange().getLastPeriod().getLastDay().getYear();
        return PeriodFactory.createMonthRange(Month.create(startYear, 1), Month.create(endYear, 12));
    }

    /**
     * Converts through the range's first and last days, so the result uses the internal model's
     * current periodicity.
     */
    Period convertToPeriod(MonthRange monthRange) {
        Day firstDay = monthRange.getFirstDay();
        Day lastDay = monthRange.getLastDay();
        return getStateChangeWrapperModel().getPeriodicity().convertPeriodRange(firstDay, lastDay);
    }

    Period getMaxPeriod() {
        return convertToPeriod(getStateChangeWrapperModel().getMaxMonthRange());
    }

    /**
     * Uses the same conversion as convertToPeriod, applied to the internal selected range.
     */
    Period getSelectedPeriod() {
        Day firstSelectedDay = getStateChangeWrapperModel().getSelectedMonthRange().getFirstDay();
        Day lastSelectedDay = getStateChangeWrapperModel().getSelectedMonthRange().getLastDay();
        return getStateChangeWrapperModel().getPeriodicity().convertPeriodRange(firstSelectedDay, lastSelectedDay);
    }

    int getPixelsPerMonth() {
        return pixelsPerMonth;
    }

    /**
     * popup must be created before initColors runs. Focus traversal keys are disabled on the text
     * field so that Tab reaches TextFieldKeyListener. The button never takes focus, so pressing it
     * leaves focus on the chooser. The mouse press opens the popup and is consumed.
     */
    private void initComponents() {
        popup = new PeriodRangePopupMenu(this);
        setBorder(BorderFactory.getDefaultBorderFactory().createTextFieldBorder(this));
        setOpaque(false);
        infoPanel = new InfoPanel(this);
        textField = new StringField();
        textField.setFocusTraversalKeysEnabled(false);
        textField.setEditable(false);
        textField.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(2, 0, 2, 0));
        textField.setVisible(false);

        dropDownButton = new LNButton() {
            @Override
            public boolean isFocusable() {
                return false;
            }

            @Override
            public boolean isRolloverEnabled() {
                return false;
            }
        };

        dropDownButton.setIcon(IconService.get().createIcon(Symbol.NAVIGATE_DOWN_GREY));
        dropDownButton.setBorderPainted(false);
        dropDownButton.setBackground(LookAndFeel.TRANSPARENT_BACKGROUND);
        dropDownButton.setOpaque(false);
        dropDownButton.addMouseListener(new MouseListener() {

            public void mouseEntered(MouseEvent e) {}

            public void mouseExited(MouseEvent e) {}

            @Override
            public void mouseClicked(MouseEvent e) {}

            @Override
            public void mousePressed(MouseEvent e) {
                PeriodRangeChooser.this.requestFocus();
                PeriodRangeChooser.this.showPopup();
                e.consume();
            }

            @Override
            public void mouseReleased(MouseEvent e) {}
        });
        add(infoPanel);
        add(textField);
        add(dropDownButton);
        setLayout(new ChooserLayout(this));
    }

    /**
     * Shows the highlighted arrow while a child is hovered, or while the chooser is usable and
     * focused; otherwise it shows the grey arrow.
     */
    private void updateIcon() {
        if (hovered || (isUsable() && hasFocus())) {
            dropDownButton.setIcon(IconService.get().createIcon(Symbol.NAVIGATE_DOWN));
        } else {
            dropDownButton.setIcon(IconService.get().createIcon(Symbol.NAVIGATE_DOWN_GREY));
        }
    }

    /**
     * The UIManager entry must be an LNFont, or the cast fails. Colors go to the popup's range
     * view, which is why popup must exist.
     */
    private void initColors() {
        this.font = (LNFont) UIManager.get("PeriodRangeChooser.font");
        initSize();
        setSelectionColor(LookAndFeel.PERIOD_RANGE_CHOOSER_BACKGROUND_COLOR);
        setHighlightSelectionColor(LookAndFeel.PERIOD_RANGE_CHOOSER_BACKGROUND_COLOR_HOVER);
        setDragPositionColor(LookAndFeel.COLOR_BACKGROUND_BLUE);
        setDragPositionHighlightColor(LookAndFeel.COLOR_FOREGROUND_BERRY);
        setColors(new Color[] { LookAndFeel.COLOR_BACKGROUND_BLUE_SELECTION, LookAndFeel.COLOR_BACKGROUND_GREEN,
                LookAndFeel.COLOR_BACKGROUND_YELLOW });
        setSelectionIndicatorColor(LookAndFeel.COLOR_BACKGROUND_BLUE);
        setDrawTimeLineMonthSeparators(false);
    }

    /**
     * Scaled defaults: a 150x20 preferred size and DEFAULT_PIXELS_PER_MONTH per month.
     */
    private void initSize() {
        setPreferredSize(new Dimension(uiScaleContext.scaleValue(150), uiScaleContext.scaleValue(20)));
        setPixelsPerMonth(uiScaleContext.scaleValue(DEFAULT_PIXELS_PER_MONTH));
    }

    /**
     * The hover listener is on all three children, but clicks are handled only on the info panel.
     */
    private void initListeners() {
        HoverListener hoverListener = new HoverListener();
        textField.addMouseListener(hoverListener);
        infoPanel.addMouseListener(hoverListener);
        dropDownButton.addMouseListener(hoverListener);

        ClickListener clickListener = new ClickListener();
        infoPanel.addMouseListener(clickListener);

        textField.addKeyListener(new TextFieldKeyListener(this));
        dropDownButton.addActionListener(popupMenuActionListener);
        addKeyListener(new MainKeyListener(this));
        textField.addMouseListener(new LNMouseAdapter() {

            @Override
            protected void handleMouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup();
                }
            }
        });
        // A pending focus from commitEdit hides the text field and shows the info panel again;
        // every focus change also updates the arrow icon.
        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                if (focusPending) {
                    focusPending = false;
                    // hide the textField right away
                    textField.setEditable(false);
                    textField.setVisible(false);
                    infoPanel.setVisible(true);
                }
                updateIcon();
                repaint();
            }

            public void focusLost(FocusEvent e) {
                updateIcon();
                repaint();
            }
        });
        // Leaving the text field commits with resetFocus and hides the field, except while
        // commitEdit is running.
        textField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {}

            public void focusLost(FocusEvent e) {
                if (ignoreFocusLost) {
                    return;
                }
                commitText(true);
                textField.setEditable(false);
                textField.setVisible(false);
                infoPanel.setVisible(true);
            }
        });

        // remove the default action for the tab key
        textField.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));

        // Swing reports setToolTipText as a "ToolTipText" property change, so the text is copied
        // to the children every time it changes.
        addPropertyChangeListener("ToolTipText", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("ToolTipText")) {
                    propagateToolTipText();
                }
            }
        });
    }

    boolean isDrawTimeLineMonthSeparators() {
        return drawTimeLineMonthSeparators;
    }

    /**
     * The longest translation of "bis" by character count, not by pixel width; it is empty if no
     * language can be chosen.
     */
    private static String computeLongestToText() {
        String longest = "";
        UIName to = UIName.DE("bis");

        UILocaleManager localeManager = UILocaleManager.getInstance();
        for (UILanguageTag language : localeManager.getChoosableUILanguages()) {
            String translatedString = to.translate(language.getUILocale().getDataFormatContext()).stringValue();
            if (translatedString.length() > longest.length()) {
                longest = translatedString;
            }
        }
        return longest;
    }

    /**
     * Checks the short name of each of the twelve months in every choosable language and keeps the
     * longest by character count.
     */
    private static String computeLongestMonthText() {
        String longest = "";

        for (MonthOfYear monthOfYear : MonthOfYear.ALL_MONTHS) {
            for (UILanguageTag language : UILocaleManager.getInstance().getChoosableUILanguages()) {
                String translatedString = monthOfYear.format(language.getUILocale().getDataFormatContext()
                        .with(new CascadingDataFormatContext.FormatHint[] { MonthOfYear.SHORT_NAME })).stringValue();
                if (translatedString.length() > longest.length()) {
                    longest = translatedString;
                }
            }
        }

        return longest;
    }

    /**
     * Moves repaintListener from the old state model to the new one; passing the current model
     * changes nothing.
     */
    private void setStateModel(PeriodRangeChooserModel startModel) {
        PeriodRangeChooserModel oldModel = stateChangeWrapperModel;
        stateChangeWrapperModel = startModel;
        if (oldModel == startModel) {
            return;
        }
        if (oldModel != null) {
            oldModel.getPropertyChangeFacade().removePropertyChangeListener(repaintListener);
        }
        if (startModel != null) {
            startModel.getPropertyChangeFacade().addPropertyChangeListener(repaintListener);
        }
    }

    /**
     * Each JComponent child receives the chooser's current display string, so hovering any part
     * shows the same tooltip.
     */
    private void propagateToolTipText() {
        for (Component child : getComponents()) {
            if (child instanceof JComponent) {
                ((JComponent) child).setToolTipText(getToolTipText());
            }
        }
    }

    /**
     * popup is null during the early constructor call from setPeriodModel.
     */
    private void refreshPopup() {
        if (popup != null) {
            popup.updateButtonVisibility();
        }
    }

    /**
     * Any earlier error tooltip is hidden first, so at most one is open; the new one appears one
     * scaled 16 pixels below the component's bottom edge.
     */
    private void showErrorToolTip() {
        if (errorToolTip != null) {
            errorToolTip.hide();
            errorToolTip = null;
        }
        Point position = new Point(getLocationOnScreen().x, getLocationOnScreen().y + getHeight()
                + uiScaleContext.scaleValue(16));
        errorToolTip = new LNErrorToolTip(this, TOO_WIDE_MESSAGE, position);
    }

    /**
     * TextField makes commitText read the text field; SelectedRange makes it use the selected
     * period's short name.
     */
    enum EditState {

        None, TextField, SelectedRange

    }

    /**
     * Moving between children raises exit and then enter, so hovered stays true while the pointer
     * is over the field.
     */
    private class HoverListener extends LNMouseAdapter {

        @Override
        protected void handleMouseEntered(MouseEvent e) {
            hovered = true;
            updateIcon();
        }

        @Override
        protected void handleMouseExited(MouseEvent e) {
            hovered = false;
            updateIcon();
        }

    }

    /**
     * Modified clicks and clicks without hover are ignored. A focused chooser starts text editing
     * on a single click unless the popup is visible, and opens the popup on a double click. In a
     * double click, the first release has already started editing, and showPopup then ends it. An
     * unfocused chooser only takes focus.
     */
    private class ClickListener extends LNMouseAdapter {

        @Override
        protected void handleMouseReleased(MouseEvent e) {
            if (LNSwingUtilities.isModifierDown(e)) {
                return;
            }
            if (hovered) {
                if (hasFocus()) {
                    if (e.getClickCount() == 1 && !popup.isVisible()) {
                        startTextEdit();
                    }
                    if (e.getClickCount() == 2) {
                        showPopup();
                    }
                } else if (e.getClickCount() == 1) {
                    requestFocus();
                }
            }
        }

    }

    /**
     * Fired by the internal state model; besides repainting, it updates the popup buttons for the
     * new state.
     */
    private class RepaintListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            if (isVisible()) {
                repaint();
            }
            if (popup != null) {
                popup.updateButtonVisibility();
            }
        }
    }

    /**
     * Listener which reacts on state changes in periodModel or periodRangeChooserModel
     */
    private class ModelListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource().equals(periodRangeChooserModel)) {
                pullStateFromModel();
            } else if (evt.getSource().equals(periodModel)) {
                refreshPopup();
            }
        }
    }

}
