package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.borders.TextBorder;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellEditorListener;
import com.calnolio.lisa.widgets.table.LNCellInfo;
import com.calnolio.lisa.widgets.util.ComponentWidthController;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.LocalizedTooltipJComponent;
import com.calnolio.lisa.widgets.util.ResizableComponent;
import com.calnolio.lisa.widgets.util.ResizableComponentManager;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.StringUtil;
import ln.base_util.Util;
import ln.ui_node.Activatable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * LISA's combo box implementation.
 */
public abstract class LNComboBox extends JComboBox implements LNCellEditor,
        HierarchyListener, IndividualFirstLineOwner, ResizableComponent,
        Activatable, LocalizedTooltipJComponent, Localizable, SwingXComponent,
        UIScaleContextAware {

    /** The width of the combo box's arrow button. */
    private static final int ARROW_BUTTON_WIDTH = 17;
    /** Maximum width of a combo box. */
    private static final int MAX_WIDTH = 300;
    /** Maximum height of a combo box. */
    private static final int MAX_HEIGHT = 100;

    /** Whether this component has been activated. */
    private boolean activated;
    /** The listener to listen to cell editing events. */
    private LNCellEditorListener cellEditorListener;
    /** The factory that provides user action lists for popup menus. */
    private PopupMenuController popupMenuController = null;
    /** set of all components to which this combo box added listeners */
    private Set<Component> registeredComponents;
    /** Value containing the locale dependent tool tip text. */
    private Data toolTipTextData;

    /** Manager for this item's size behavior in grids. */
    private ResizableComponentManager resizableComponentManager;

    /** Font for this widget. */
    private LNFont font = LookAndFeel.FONT_STANDARD;

    /** Current ui scale context */
    protected UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    /** The mouse listener to handle popup menu events. */
    private LNMouseAdapter popupMouseAdapter = new LNMouseAdapter() {
        /**
         * {@inheritDoc}
         */
        @Override
        protected void handleMouseReleased(MouseEvent ev) {
            // Popup triggers are checked on release; with no controller set, right clicks do
            // nothing.
            if (ev.isPopupTrigger() && popupMenuController != null) {
                PopupManager.showPopup(popupMenuController
                        .getUserActionList(LNComboBox.this), LNComboBox.this,
                        ev.getX(), ev.getY(), false);
            }
        }
    };

    /**
     * Creates a combo box with a sample model.
     */
    public LNComboBox() {
        this(new DefaultLNComboBoxModel(new Object[] { "Europe", "Asia",
                "America" }));
    }

    /**
     * Creates a <code>LNComboBox</code> that contains the elements in the
     * specified array. By default the first item in the array (and therefore
     * the data model) becomes selected.
     * 
     * @param items
     *            an array of objects to insert into the combo box
     */
    public LNComboBox(Object[] items) {
        this(new DefaultLNComboBoxModel(items));
    }

    /**
     * Creates a <code>LNComboBox</code> that contains the elements in the
     * specified list.
     * 
     * @param items
     *            a list of objects to insert into the combo box
     */
    public LNComboBox(List items) {
        this(new DefaultLNComboBoxModel(items));
    }

    /**
     * Creates a <code>LNComboBox</code> that takes its items from an existing
     * <code>LNComboBoxModel</code>. Since the <code>LNComboBoxModel</code> is
     * provided, a combo box created using this constructor does not create a
     * default combo box model and may impact how the insert, remove and add
     * methods behave. 
     * 
     * @param aModel
     *            the <code>LNComboBoxModel</code> that provides the displayed
     *            list of items
     * 
     */
    public LNComboBox(final LNComboBoxModel aModel) {
        // The model is handed to JComboBox before any field below is set, so overridden methods
        // the superclass calls from its constructor see these fields still null.
        super(aModel);
        registeredComponents = new HashSet<Component>();
        resizableComponentManager = new ResizableComponentManager(this);
        toolTipTextData = Text.NIL;

        setOpaque(false);
        setMaximumSize(new Dimension(MAX_WIDTH, MAX_HEIGHT));
        setBorder(BorderFactory.getDefaultBorderFactory().createTextFieldBorder(this));
        setRenderer(new DefaultListCellRenderer());
        addMouseListener(popupMouseAdapter);
        addHierarchyListener(this);

        // select all on focus
        getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
        	@Override
        	public void focusGained(FocusEvent e) {
        		((JTextField)e.getSource()).selectAll();
        	}
        });

        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        refreshRenderer();
        // Popup listeners are attached to the arrow button and editor as well as the box itself,
        // so a popup trigger on any child opens the context menu.
        addPopupListenersRecursively(this);
    }

    /**
     * {@inheritDoc}
     */
    public void paint(Graphics g) {
        LNSwingUtilities.enableAntiAliasing(g);
        super.paint(g);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FirstLineSize getFirstLineSize() {
        int topBorderHeight = getInsets().top;
        FontMetrics fm = getFontMetrics(getFont());
        return new FirstLineSize(topBorderHeight, fm.getHeight());
    }

    /**
     * Overrides the original function.<br/>
     * 
     * <b>Note</b>: If the {@link LNComboBox} is editable and the popup is not
     * visible, typing characters does not select a value in the dropdown list.
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean selectWithKeyChar(char c) {
        // In an editable box with a closed popup, typed characters stay in the editor text instead
        // of jumping to a matching list entry.
        if ((isEditable() && !isPopupVisible())) {
            return false;
        } else {
            return super.selectWithKeyChar(c);
        }
    }

    /**
     * customize the renderer
     */
    @Override
	public final void setRenderer(ListCellRenderer aRenderer) {
		// Every renderer, including the default one set in the constructor, is wrapped, so cells
		// lose their border and are painted transparent unless selected in an open popup. The
		// method is final so the wrapping cannot be bypassed.
		super.setRenderer(new PopupCellRenderer(aRenderer, this::isPopupVisible));
	}

    /**
     * {@inheritDoc}
     */
    public void activate() {
        // Activation must alternate strictly with deactivation; a second activate or deactivate in
        // a row throws.
        if (activated) {
            throw new IllegalStateException("already activated!");
        }

        activated = true;
        resizableComponentManager.activate();
    }

    /**
     * {@inheritDoc}
     */
    public void deactivate() {
        if (!activated) {
            throw new IllegalStateException("was not activated!");
        }

        activated = false;
        resizableComponentManager.deactivate();
    }

    /**
     * {@inheritDoc}
     */
    public Dimension getPreferredSize() {
        Dimension preferredSize = new Dimension();
        preferredSize.height = super.getPreferredSize().height;
        preferredSize.width = super.getPreferredSize().width;

        // A positive width from the resize manager overrides the UI's width; zero or less keeps
        // the UI's value.
        int prefWidth = getResizableComponentWidth();
        if (prefWidth > 0) {
            preferredSize.width = prefWidth;
        }

        // Minimum and maximum sizes count without insets, so the border insets are added before
        // clamping. The maximum is applied last and wins when both bounds conflict.
        if (isMinimumSizeSet()) {
            Dimension minSize = getMinimumSize();
            Insets insets = getInsets();
            preferredSize.width = Math.max(preferredSize.width, minSize.width
                    + insets.left + insets.right);
            preferredSize.height = Math.max(preferredSize.height,
                    minSize.height + insets.top + insets.bottom);
        }

        if (isMaximumSizeSet()) {
            Dimension maxSize = getMaximumSize();
            Insets insets = getInsets();
            preferredSize.width = Math.min(preferredSize.width, maxSize.width
                    + insets.left + insets.right);
            preferredSize.height = Math.min(preferredSize.height,
                    maxSize.height + insets.top + insets.bottom);
        }

        return preferredSize;
    }

	@Deprecated
	@Override
	public void setToolTipText(final String aText) {
		setToolTipText((Data) TextBlock.safeValueOf(aText));
	}

	@Override
	public void setToolTipText(@NotNull final Data aText) {
		toolTipTextData = aText;
		// A NIL value clears the Swing tooltip with null instead of showing an empty string.
		String text = toolTipTextData.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(toolTipTextData);
		super.setToolTipText(text);
	}

	@Deprecated
	@Override
    public String getToolTipText() {
		return super.getToolTipText();
    }

	@NotNull
	public Data getToolTipTextData() {
		return toolTipTextData;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUIClassID() {
        return "LNComboBoxUI";
    }

    /**
     * {@inheritDoc}
     */
    public void hierarchyChanged(HierarchyEvent e) {
        // The hierarchy may have gained or lost children, so all listeners are removed and
        // re-added from scratch; this keeps each component from getting the adapter twice.
        unregisterMouseListeners();
        addPopupListenersRecursively(this);
    }

    /**
     * Overrides the combo box behavior so that pressing <enter> in the editor
     * after changing the selection also triggers the default button.
     * 
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The difference between editor text and selection must be taken before
        // super.actionPerformed, which commits the editor value and would make both equal.
        boolean selectionModifiedWithEditor = false;
        if (isEditable()) {
            Object editorItem = getEditor().getItem();
            selectionModifiedWithEditor = !Util.equals(editorItem,
                    getSelectedItem());
        }
        super.actionPerformed(e);
        if (selectionModifiedWithEditor) {
            AWTEvent ev = EventQueue.getCurrentEvent();
            if (ev instanceof KeyEvent) {
                KeyEvent keyEvent = (KeyEvent) ev;
                // Only plain Enter clicks the default button; any modifier, such as Shift,
                // suppresses it.
                if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER
                        && keyEvent.getModifiers() == 0) {
                    // <enter> in editor but not <shift+enter>
                    JButton defaultButton = getRootPane().getDefaultButton();
                    if (defaultButton != null) {
                        defaultButton.doClick();
                    }
                }
            }
        }
    }

    /**
     * false is default
     */
    public boolean isStartCellEditingOnCellSelecting(Object aCellContent) {
        return false;
    }

    @Override
    public void addKeyListener(KeyListener l) {
        super.addKeyListener(l);
        // Key listeners are mirrored onto the editor component because keystrokes in an editable
        // box reach the editor, not the box.
        if (getEditor().getEditorComponent() != null) {
            getEditor().getEditorComponent().addKeyListener(l);
        }
    }

    @Override
    public void removeKeyListener(KeyListener l) {
        super.removeKeyListener(l);
        if (getEditor().getEditorComponent() != null) {
            getEditor().getEditorComponent().removeKeyListener(l);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public JComponent getEditorComponent(Object aParameter) {
        // Inside a table cell the box is drawn without its own border.
        if (getBorder() != null) {
            setBorder(null);
        }
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public void setCellEditorListener(LNCellEditorListener aListener) {
        // A non-null listener activates and null deactivates, so setting two listeners or clearing
        // twice in a row throws from activate or deactivate.
        if (aListener != null) {
            activate();
        } else {
            deactivate();
        }
        this.cellEditorListener = aListener;
    }

    /**
     * {@inheritDoc}
     */
    public EditOnKeyInput isStartEditingOnKeyInput(char aKeycode) {
        if (StringUtil.isViewableChar(aKeycode)) {
            return EditOnKeyInput.START_EDITING_WITH_SAME_CHAR;
        }
        return EditOnKeyInput.NO_EDITING;
    }


    /**
     * Returns this combo box's model, cast to a {@link LNComboBoxModel}.
     *
     * @return the model
     */
    public LNComboBoxModel getLNComboBoxModel() {
        return (LNComboBoxModel)getModel();
    }

    /**
     * {@inheritDoc}
     */
    public void setModel(ComboBoxModel aModel) {
        // Any model passed here must implement LNComboBoxModel, otherwise the cast throws
        // ClassCastException.
        setLNComboBoxModel((LNComboBoxModel)aModel);
    }

    /**
     * Sets the model for the combo box widget.
     *
     * @param aModel the model
     */
    public void setLNComboBoxModel(LNComboBoxModel aModel) {
        // The model stays read-only while JComboBox installs it, and is writable again once
        // installation is done.
        aModel.setReadOnly(true);
        super.setModel(aModel);
        aModel.setReadOnly(false);
        invalidate();
    }

    /**
     * Sets the factory responsible for creation of popup menus.
     *
     * @param aController
     *            popup menu factory
     */
    public void setPopupMenuController(PopupMenuController aController) {
        this.popupMenuController = aController;
    }

    /**
     * Returns the border insets of a "normal" border.
     *
     * @return border insets
     */
    public final Insets getDefaultBorderInsets() {
        return new Insets(1, 3, 1, 2);
    }

    /**
	 * Shows the combobox themed like a regular textfield or hides the
	 * arrow-button and the visual border of the combo-box. <br/>
	 * If combobox becomes usable, {@link BorderFactory#createTextFieldBorder()}
	 * is set as new border, otherwise {@link BorderFactory#createEmptyBorder()}
	 * is set
	 *
	 * @param aUsable
	 *            tells whether combo box is usable or not
	 */
    @Override
    public final void setUsable(boolean aUsable) {
        // Calling getEditorComponent here also removes the current border; either branch below
        // then sets a new one.
        JComponent cellEditor = getEditorComponent(getSelectedItem());
        cellEditor.setOpaque(false);
        setOpaque(false);

        if (aUsable) {
            // Child 0 is taken to be the arrow button.
            getComponent(0).setVisible(true);
            setBorder(BorderFactory.getDefaultBorderFactory().createTextFieldBorder(this));
        } else {
            getComponent(0).setVisible(false);

            // With default insets (1, 3, 1, 2) the empty border is top 1, left 0, bottom 1, right
            // 5, so the right side absorbs the missing left and arrow space.
            Insets insets = getDefaultBorderInsets();
            setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(
                    insets.top, 0, insets.bottom,
                    insets.left + insets.right));
        }

        setEnabled(aUsable);
    }

    /**
     * First this {@link TextBorder} is uninstalled (if any) and then the
     * border is transformed based on the current {@link UIScaleContext} and set
     * with super border transformator.
     * 
     * {@inheritDoc}
     */
    @Override
    public final void setBorder(@Nullable Border border) {
        Border oldBorder = getBorder();

        // A TextBorder being replaced is uninstalled first so it stops acting on this component.
        if (oldBorder instanceof TextBorder) {
            ((TextBorder)oldBorder).uninstall();
        }

        // Every border, including null, passes through the scale transformer for the current
        // context. A later scale change does not re-transform the border, so it has to be set
        // again.
        super.setBorder(ScaleBorderTransformer.transform(border, uiScaleContext));
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUsable() {
        return isEnabled();
    }

    /**
     * Makes only focusable if usable.
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean isFocusable() {
        // A box that is not usable, meaning disabled, is never focusable, whatever super says.
        if (!isUsable()) {
            return false;
        }
        
        if (!super.isFocusable()) {
            return false;
        }
        
        return true;
    }

    /**
     * Sets the controller of this component's width.
     *
     * @param aComponentWidthController
     *            the component width controller of this component
     * @param aPosition
     *            the position where the component shall have the default width
     */
	public void setComponentWidthController(ComponentWidthController aComponentWidthController,
			ResizePosition aPosition) {
		resizableComponentManager.setComponentWidthController(aComponentWidthController, aPosition);
	}

	@Override
	public int getResizableComponentWidth() {
		return resizableComponentManager.getResizableComponentWidth();
	}

	@Override
	public int getResizingXPosition(Component aComponent) {
        if (this == aComponent
                && resizableComponentManager.getResizePosition() == ResizePosition.RIGHT) {
            // With the resize handle on the right, the handle sits just left of the scaled arrow
            // button: width 120 at scale 1 gives x = 103.
            return getResizableComponentWidth() - uiScaleContext.scaleValue(ARROW_BUTTON_WIDTH);
        }

        return 0;
    }

    /**
     * Returns a list of respective invisible components which need a listener to notify
     * user interface of required adjustments when manual resizing occurred.
     *
     * @return the components which require listeners
     */
    @Override
    public List<Component> getListenerComponents() {
        List<Component> components = new ArrayList<Component>();
        // With a right-side handle, child components such as the arrow button also need resize
        // listeners, because they cover the right edge.
        if (resizableComponentManager.getResizePosition() == ResizePosition.RIGHT) {
            components.addAll(Arrays.asList(getComponents()));
        }

        components.add(this);

        return components;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * @return <code>true</code> if the component is activated. <code>false</code> otherwise.
     */
    public boolean isActivated() {
        return activated;
    }

    /**
	 * Whether we are currently in a resize mode.
	 * 
	 * @return resize mode state
	 */
	public boolean isInResizeMode() {
		return resizableComponentManager.isInResizeMode();
	}

	@Override
	public void startEditing(LNCellInfo aCellInfo) {
		setCellEditorValue(aCellInfo.getCellContent());
		((LNComboBoxUI) getUI()).getPopup().showPopup();
	}

	/**
	 * Sets the value to be edited.
	 * 
	 * @param aObject
	 *            object to be edited
	 */
	protected void setCellEditorValue(Object aObject) {
		setSelectedItem(aObject);
	}

	@Override
	public Object getCellEditorValue() {
		// A highlighted popup entry counts as the edited value even if it has not been committed.
		if (isPopupVisible()) {
			setSelectedItem(((LNComboBoxUI) getUI()).getPopup().getSelectedValue());
		}
		return getSelectedItem();
	}

	@Override
	public LNKeyStroke[] getReservedKeys() {
		List<LNKeyStroke> reservedKeys = new ArrayList<LNKeyStroke>();
		((LNComboBoxUI) getUI()).fillReservedKeys(reservedKeys);
		return reservedKeys.toArray(new LNKeyStroke[reservedKeys.size()]);
	}

	/**
	 * Commits the editing and inform the listener.
	 */
	public void commitEditing() {
		if (this.cellEditorListener != null) {
			this.cellEditorListener.editingCommited();
		}
	}

	/**
	 * Aborts the editing and inform the listener.
	 */
	public void abortEditing() {
		if (this.cellEditorListener != null) {
			this.cellEditorListener.editingAborted();
		}
	}

	//***** Localizable interface *****************************************

    public void localeChanged() {
        refreshRenderer();
        // The stored Data is formatted again so the tooltip follows the new locale.
        String toolTip = toolTipTextData.isNIL() ? null
                : DisplayDataFormatContextManager.toDisplayString(toolTipTextData);
        super.setToolTipText(toolTip);
    }

	//***** Methods for UIScaling *****************************************

    /**
     * Use given font. Takes care of ui scaling and starts repaint.
     *
     * @param font the font
     */
	public void setFont(LNFont font) {
        // The fonts are compared by reference; passing the same instance again does not refresh
        // the renderer.
        if (this.font != font) {
            this.font = font;
            refreshRenderer();
        }
    }

    /**
     * Switch to new {@link UIScaleContext} and apply this to scalable members.
     * (Note: Except the {@link Border}, which has to be set again.)
     */
    @Override
    public void uiScaleContextChanged(UIScaleContext newUIScaleContext) {
        this.uiScaleContext = newUIScaleContext;

        // apply scaled properties
        setMaximumSize(new Dimension(newUIScaleContext.scaleValue(MAX_WIDTH), newUIScaleContext.scaleValue(MAX_HEIGHT)));

        // refresh rendering
        refreshRenderer();
        revalidate();
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    private void applyScaledFont() {
        font.installScaledFont(this, uiScaleContext);
    }

    @Override
    public JToolTip createToolTip() {
        JToolTip toolTip = super.createToolTip();
        // Tooltips get the same scaled font as the box.
        font.installScaledFont(toolTip, uiScaleContext);
        return toolTip;
    }

    /**
     * Refresh rendering of this combo box by installing the scaled font and
     * firing a change event on the renderer.
     */
    private void refreshRenderer() {
        applyScaledFont();
        // Firing with an old value of null makes sure the event is delivered even though the
        // renderer object is unchanged.
        firePropertyChange("renderer", null, getRenderer()); //$NON-NLS-1$
    }

    /**
     * If tab has been pressed while a cell editor listener is set, the
     * selection of the visible popup is saved. Afterwards the super method is
     * called.
     */
    @Override
    public void processKeyEvent(KeyEvent e) {
        // Tab moves focus out of the cell, so the popup's highlighted entry is saved first;
        // otherwise it would be lost on leaving the cell.
        if (cellEditorListener != null && e.getID() == KeyEvent.KEY_PRESSED) {
            if (e.getKeyCode() == KeyEvent.VK_TAB) {
                saveChanges();
            }
        }
        super.processKeyEvent(e);
    }

    /**
     * Saves the selected item, when the Popup is visible, to the combo box model.
     */
    protected void saveChanges() {
        if (isPopupVisible()) {
            setSelectedItem(((LNComboBoxUI) getUI()).getPopup().getSelectedValue());
        }
    }

    /**
     * Adds listeners to all components in the hierarchy of the given component.
     * Collects all registered components in order to remove listeners later.
     *
     * @param container the root of the component hierarchy
     */
    private void addPopupListenersRecursively(Component container) {
        // Components are recorded so unregisterMouseListeners can later remove exactly these
        // listeners.
        registeredComponents.add(container);
        container.addMouseListener(popupMouseAdapter);
        if (container instanceof Container) {
            Container c = (Container) container;
            for (int i = 0; i < c.getComponentCount(); i++) {
                addPopupListenersRecursively(c.getComponent(i));
            }
        }
    }

    /**
     * Removes the popup mouse listener from the collected components.
     */
    private void unregisterMouseListeners() {
        for (Component component : registeredComponents) {
            component.removeMouseListener(popupMouseAdapter);
        }
        registeredComponents.clear();
    }

    /**
     * Interface for a factory to create {@link UserActionList}s for the popup
     * menu code.
     * 
     */
    public static interface PopupMenuController {

        /**
         * This function is called each time the user asks to show the popup
         * menu.
         * 
         * @param anEventSource
         *            combo box for which the popup menu is to be shown
         * @return the generated user action list
         */
        UserActionList getUserActionList(LNComboBox anEventSource);

    }

	/**
	 * This renderer ensures that the selected value is painted without
	 * background unless the dropdown is visible.
	 */
	static class PopupCellRenderer implements ListCellRenderer {

		private final PopupCallback popupCallback;
		private final ListCellRenderer delegate;
		private final Border emptyBorder;

		PopupCellRenderer(ListCellRenderer aDelegate, PopupCallback aPopupCallback) {
			emptyBorder = BorderFactory.getDefaultBorderFactory().createEmptyBorder();
			delegate = aDelegate;
			popupCallback = aPopupCallback;
		}

		@Override
		public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			JComponent delegateComponent =
					(JComponent) delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Only the selected row of an open popup is opaque; the closed box shows its value
			// without a background.
			delegateComponent.setOpaque(popupCallback.isPopupVisible() && isSelected);
			delegateComponent.setBorder(emptyBorder);
			return delegateComponent;
		}
	}

	/**
	 * Callback passed to {@link PopupCellRenderer} telling whether the popup is currently visible.
	 */
	@FunctionalInterface
	public interface PopupCallback {

		boolean isPopupVisible();
	}
}
