/*
 * Base for user commands that keep their state (name, icon symbol, tooltip, accelerators,
 * licensing, access, selection, visibility) as Swing action values and build buttons, toolbar
 * buttons, hyperlinks and menu items bound to that state. Every built component is recorded in a
 * weak list, and the action listens to its own property changes so that changing certain values
 * re-applies enabled state, visibility, text, tooltip, icon and selection to every recorded
 * component. Any component's activation runs actionPerformed, then executeNow, then the subclass's
 * execute. Values must be set before building where they are only read at creation, such as the
 * accelerators and the toggle, check box and radio flags.
 */
package com.calnolio.lisa.useraction;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.text.ToolTipBuilder;
import com.calnolio.lisa.widgets.LNAction;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.LNToggleButton;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.menu.LNCheckBoxMenuItem;
import com.calnolio.lisa.widgets.menu.LNMenuController;
import com.calnolio.lisa.widgets.menu.LNMenuItem;
import com.calnolio.lisa.widgets.menu.LNRadioButtonMenuItem;
import com.calnolio.lisa.widgets.util.LocalizedTextAndToolTipSwingAbstractButton;
import com.calnolio.lisa.widgets.util.LocalizedTextJMenuItem;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_util.WeakReferenceList;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractUserAction
        extends LNAction
        implements UserAction, PropertyChangeListener
{

    /**
     * Keys for putValue. Only some of them appear in propertyChange, so changing the others
     * (symbol, toggle, check box, radio, text display, popup controller, acceleration type,
     * additional accelerator) leaves existing components untouched; "ShortDescription" and
     * "SmallIcon" are the standard Swing action keys.
     */
    private static final String symbolKey = "symbol";
    private static final String toggleButtonKey = "toggleButton";
    private static final String displayTextOnButtonKey = "displayTextOnButton";
    private static final String shortDescriptionKey = "ShortDescription";
    private static final String checkBoxKey = "checkBox";
    private static final String radioButtonKey = "KEY_radioButton";
    private static final String uiContextKey = "uiContext";
    private static final String popupControllerKey = "KEY_popupController";
    private static final String licensedKey = "licensed";
    private static final String accessPermittedKey = "accessPermitted";
    private static final String selectedKey = "selected";
    private static final String acceleratorKey = "accelerator";
    private static final String accelerationTypeKey = "accelerationType";
    private static final String additionalAcceleratorKey = "additionalAccelerator";
    private static final String actionIdKey = "actionID";
    private static final String visibleKey = "visible";
    
    // components created from this action; they are updated whenever a property of the action changes
    private WeakReferenceList<JComponent> components = null;
    
    // an accelerator will only be added if set enabled
    private boolean acceleratorEnabled = true;

    /**
     * Kept next to the superclass copy so getName returns Data without a cast; setName keeps both
     * in step.
     */
    private Data name;
    /**
     * Base tooltip text that buildToolTip extends with accelerator hints; setTooltip also stores
     * it under the short-description key only to trigger a refresh.
     */
    private Data tooltip = Text.NIL;

    protected AbstractUserAction(UIContext uiContext, @NotNull Data name)
    {
        this(uiContext, name, Symbol.NIL);
    }

    protected AbstractUserAction(UIContext uiContext, @NotNull Data name, @NotNull Symbol symbol)
    {
        // Values are put before this object starts listening to itself, so construction causes no
        // refresh.
        super(name, symbol);
        this.name = name;
        putValue(uiContextKey, uiContext);
        putValue(symbolKey, symbol);
        // Both flags default to true here, because getBooleanProperty reads an unset key as false,
        // which would hide every component built from the action.
        setLicensed(true);
        setAccessPermitted(true);
        addPropertyChangeListener(this);
    }

    @Override
    public void setAcceleratorEnabled(boolean enabled)
    {
        // A plain field with no property event: components that already exist keep their key
        // bindings, and only tooltips rebuilt by a later refresh stop showing the accelerators.
        acceleratorEnabled = enabled;
    }

    public void setPopupController(LNMenuController controller)
    {
        putValue(popupControllerKey, controller);
    }

    @Override
    public void setLicensed(boolean licensed)
    {
        putValue(licensedKey, licensed);
    }

    @Override
    public void setAccessPermitted(boolean permitted)
    {
        putValue(accessPermittedKey, permitted);
    }

    @Override
    @NotNull
    public Data getName()
    {
        return name;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        // AbstractAction.putValue fires no event when the new value equals the old one, so setting
        // a flag to its current value triggers no refresh.
        String propertyName = e.getPropertyName();
        switch (propertyName)
        {
            case selectedKey:
            case licensedKey:
            case accessPermittedKey:
            case "SmallIcon":
            case visibleKey:
            case "Name":
            case shortDescriptionKey:
            case acceleratorKey:
            case "enabled":
                updateComponents();
                break;
            default:
                break;
        }
    }

    /**
     * Final single path into execute, used by the components via actionPerformed and by callers
     * that run the action directly, possibly with a null event.
     */
    public final void executeNow(@Nullable ActionEvent e)
    {    
        execute(e);
    }

    @Override
    public final void actionPerformed(@Nullable ActionEvent e)
    {
        executeNow(e);
    }

    protected abstract void execute(ActionEvent e);

    @Override
    public void setCheckBox(boolean checkBox)
    {
        putValue(checkBoxKey, checkBox);
    }

    @Override
    public void setSelected(boolean selected)
    {
        putValue(selectedKey, selected);
    }

    public void setRadioButton(boolean radioButton)
    {
        putValue(radioButtonKey, radioButton);
    }

    @Override
    public AbstractButton createButton(boolean transparent)
    {
        // Not for toolbars and without the text flag, so the button shows the name only when
        // getButtonText allows it.
        return createLocalizedButton(false, transparent).asAbstractButton();
    }

    @Override
    public LNHyperlink createHyperLink()
    {
        // A hyperlink always shows the name, not getButtonText, so it stays readable even when the
        // action has a symbol.
        LNHyperlink link = new LNHyperlink(getName(), buildToolTip());

        link.addActionListener(this);

        LNKeyStroke accelerator = getAccelerator();
        if (accelerator != null)
        {
            // Registered with the same acceleration type as buttons, which defaults to
            // WHEN_IN_FOCUSED_WINDOW.
            LNKeyStrokeManager.addKeyAccelerator(link, accelerator, this, getAccelerationType());
        }

        LNKeyStroke add = getAdditionalAccelerator();
        if (add != null)
        {
            LNKeyStrokeManager.addKeyAccelerator(link, add, this, getAccelerationType());
        }
        link.setUsable(isEnabled());

        LNMenuController popupController = (LNMenuController) getValue(popupControllerKey);
        if (popupController != null)
        {
            link.setPopupController(popupController);
        }

        addComponent(link);

        // At creation the link's visibility depends on the licensed and visible flags; later
        // refreshes also include the access flag.
        link.setVisible(isLicensed() && isVisible());

        return link;
    }

    @Override
    public AbstractButton createToolbarButton()
    {
        return createToolbarButton(false);
    }

    @Override
    public AbstractButton createToolbarButton(@NotNull Data toolTip)
    {
        LocalizedTextAndToolTipSwingAbstractButton button = buildLocalizedButton(true, false, false);
        // Set after building, so this tooltip replaces the accelerator-enhanced one until a
        // refresh resets it from buildToolTip.
        button.setToolTipText(toolTip);
        return button.asAbstractButton();
    }

    @Override
    public AbstractButton createToolbarButton(boolean displayText)
    {
        // The text flag reaches only the toggle-button factory; plain toolbar buttons still take
        // their text from getButtonText.
        return buildLocalizedButton(true, false, displayText).asAbstractButton();
    }

    @Override
    public JMenuItem createMenuItem(UIScaleContext constraints)
    {
        // Check box takes priority over radio button when both flags are set; neither set gives a
        // plain item.
        if (getBooleanProperty(checkBoxKey))
        {
            LNCheckBoxMenuItem item = new LNCheckBoxMenuItem(constraints);
            // Recorded before setAction so later property changes reach the item.
            addComponent(item);

            item.setAction(this);
            // AbstractButton.setAction copies the short description into the tooltip; clearing it
            // keeps menu items free of tooltips at creation.
            item.setToolTipText(null);
            item.setSelected(getBooleanProperty(selectedKey));
            // Icon reflects the selection at creation; later changes to the selected flag update
            // it through refresh.
            item.setIcon(item.isSelected() ? SwingIcon.CHECKBOX_SELECTED : SwingIcon.CHECKBOX_UNSELECTED);

            if (getAccelerator() != null)
            {
                // Only the primary accelerator is shown on menu items; the additional one is not
                // attached here.
                item.setAccelerator(getAccelerator().getKeyStroke());
            }

            return item;
        }
        else
        {
            if (getBooleanProperty(radioButtonKey))
            {
                LNRadioButtonMenuItem item = new LNRadioButtonMenuItem(constraints);
                addComponent(item);
                item.setAction(this);
                item.setToolTipText(null);
                item.setSelected(getBooleanProperty(selectedKey));
                item.setIcon(item.isSelected() ? SwingIcon.RADIOBUTTON_SELECTED: SwingIcon.RADIOBUTTON_UNSELECTED);

                if (getAccelerator() != null)
                {
                    item.setAccelerator(getAccelerator().getKeyStroke());
                }
                return item;
            }
            else
            {
                LNMenuItem item = new LNMenuItem(constraints);
                addComponent(item);
                item.setAction(this);
                item.setToolTipText(null);

                if (getAccelerator() != null)
                {
                    item.setAccelerator(getAccelerator().getKeyStroke());
                }

                return item;
            }
        }
    }

    public UIContext getUIContext()
    {
        return (UIContext) getValue(uiContextKey);
    }

    @Override
    public final void setAccelerator(@Nullable LNKeyStroke key)
    {
        putValue(acceleratorKey, key);
    }

    @Override
    public LNKeyStroke getAccelerator()
    {
        if (!acceleratorEnabled)
        {
            return null;
        }
        else
        {
            return (LNKeyStroke) getValue(acceleratorKey);
        }
    }

    public void setAccelerationType(int accelerationType)
    {
        putValue(accelerationTypeKey, accelerationType);
    }

    /**
     * Unset means WHEN_IN_FOCUSED_WINDOW, so the key works anywhere in the window, not only when
     * the component has focus.
     */
    public int getAccelerationType()
    {
        Integer type = (Integer) getValue(accelerationTypeKey);
        if (type == null)
        {
            return JComponent.WHEN_IN_FOCUSED_WINDOW;
        }
        else
        {
            return type;
        }
    }

    public void setAdditionalAccelerator(LNKeyStroke key)
    {
        putValue(additionalAcceleratorKey, key);
    }

    /**
     * Disabled together with the primary accelerator by the same flag.
     */
    public LNKeyStroke getAdditionalAccelerator()
    {
        if (!acceleratorEnabled)
        {
            return null;
        }
        else
        {
            return (LNKeyStroke) getValue(additionalAcceleratorKey);
        }
    }

    public void setVisible(boolean visible)
    {
        putValue(visibleKey, visible);
    }

    public boolean isVisible()
    {
        // Unlike getBooleanProperty, an unset value here counts as true, so actions are visible
        // unless hidden explicitly.
        Boolean visible = (Boolean) getValue(visibleKey);
        return visible == null ? true : visible;
    }

    @NotNull
    public Symbol getSymbol()
    {
        return (Symbol) getValue(symbolKey);
    }

    protected LocalizedTextAndToolTipSwingAbstractButton createDataCompatibleToolbarButton()
    {
        return buildLocalizedButton(true, false, false);
    }

    protected boolean isSelected()
    {
        return getBooleanProperty(selectedKey);
    }

    @Override
    protected void setName(@NotNull Data name)
    {
        // The field is set before the superclass call, so any refresh that call triggers reads the
        // new name.
        this.name = name;
        super.setName(name);
    }

    protected void setSymbol(@NotNull Symbol symbol)
    {
        // Putting the small icon triggers a refresh, which reads the symbol key before it is
        // stored on the next line.
        putValue("SmallIcon", IconService.get().createIcon(symbol));
        putValue(symbolKey, symbol);
    }

    public void setTooltip(@NotNull Data text)
    {
        // The field is assigned before putValue so that the refresh triggered by the
        // short-description change builds the tooltip from the new text.
        tooltip = text;
        putValue(shortDescriptionKey, tooltip);
    }

    protected void setToggleButton(boolean toggleButton)
    {
        putValue(toggleButtonKey, toggleButton);
    }

    protected void setDisplayTextOnButton(boolean displayTextOnButton)
    {
        putValue(displayTextOnButtonKey, displayTextOnButton);
    }

    protected XWindow getOwner()
    {
        return getUIContext().getXWindow();
    }

    /////////////////////////////////////////////
    // private methods
    /////////////////////////////////////////////
    @NotNull
    private Data buildToolTip()
    {
        // Combines the base tooltip with the current accelerators; with accelerators disabled both
        // are null and only the base text remains.
        return new ToolTipBuilder(tooltip)
                .setKeyAccelerator(getAccelerator())
                .addAdditionalKeyAccelerators(getAdditionalAccelerator())
                .enhance();
    }

    @NotNull
    private Data getButtonText()
    {
        // Example: symbol set and display flag false gives Name.NIL, an icon-only button; with a
        // NIL symbol the name is used so the button is never blank.
        if (getBooleanProperty(displayTextOnButtonKey) || getSymbol().isNIL())
        {
            return getName();
        }
        else
        {
            return Name.NIL;
        }
    }

    private LocalizedTextAndToolTipSwingAbstractButton createLocalizedButton(boolean forToolbar, boolean transparent)
    {
        return buildLocalizedButton(forToolbar, transparent, false);
    }

    private LocalizedTextAndToolTipSwingAbstractButton buildLocalizedButton(boolean forToolbar, boolean transparent, boolean withText)
    {
        Symbol symbol = getSymbol();
        LocalizedTextAndToolTipSwingAbstractButton btn;
        
        // Type order is toggle, then check box, then plain button; the flags are read once here,
        // so changing them later does not rebuild existing buttons.
        if(getBooleanProperty(toggleButtonKey))
        {
            if (forToolbar)
                btn = LNToggleButton.createToolbarToggleButton(getButtonText(), symbol, Text.NIL, withText);
            else
                throw new UnsupportedOperationException("please implement!");
            
            btn.asAbstractButton().setSelected(isSelected());
        }
        else if(getBooleanProperty(checkBoxKey))
        {
            // Check boxes get the symbol as an icon only when one is set; otherwise the default
            // check box look remains.
            btn = new LNCheckBox(getButtonText(), isSelected());
            if (!symbol.isNIL())
                btn.asAbstractButton().setIcon(IconService.get().createIcon(symbol));
        }
        else 
        {
            if (forToolbar)
            {
                btn = LNButton.createToolbarButton(getButtonText(), symbol, Text.NIL);
            }
            else
            {
                btn = new LNButton(getButtonText(), symbol, transparent);
            }
        }
        
        LNKeyStroke accelerator = getAccelerator();
        if (accelerator != null)
        {
            LNKeyStrokeManager.addKeyAccelerator(btn.asAbstractButton(), accelerator, this, getAccelerationType());
        }

        LNKeyStroke add = getAdditionalAccelerator();
        if (add != null)
        {
            LNKeyStrokeManager.addKeyAccelerator(btn.asAbstractButton(), add, this, getAccelerationType());
        }

        btn.asAbstractButton().setEnabled(isEnabled());
        // Visible only when access is permitted, licensed and not hidden, the same three
        // conditions refresh applies.
        btn.asAbstractButton().setVisible(isAccessPermitted() && isLicensed() && isVisible());
        btn.setToolTipText(buildToolTip());
        // Focusable only when transparent; toolbar buttons are built with transparent false and so
        // never take focus.
        btn.asAbstractButton().setFocusable(transparent);

        // Bound by listener rather than setAction, so the button copies no action properties; all
        // later changes arrive through updateComponents.
        btn.asAbstractButton().addActionListener(this);
        addComponent(btn.asAbstractButton());

        return btn;
    }

    private boolean getBooleanProperty(String key)
    {
        Boolean value = (Boolean) getValue(key);
        // Missing or null values read as false, which is why the constructor sets the licensed and
        // access flags explicitly.
        return value == null ? false : value;
    }

    private void updateComponents()
    {
        // Null until the first component is built, so property changes before that do nothing.
        if (components != null)
        {
            // update lisa component (button, menu item or hyperlink)
            List<JComponent> compList = components.getObjects();
            for (JComponent comp : compList)
            {
                // Components implementing Usable get their own enabled handling instead of plain
                // setEnabled.
                if (comp instanceof Usable)
                {
                    ((Usable) comp).setUsable(isEnabled());
                }
                else
                {
                    comp.setEnabled(isEnabled());
                }

                comp.setVisible(isVisible() && isAccessPermitted() && isLicensed());

                if (comp instanceof AbstractButton)
                {
                    AbstractButton button = (AbstractButton) comp;
                    if (button instanceof LocalizedTextAndToolTipSwingAbstractButton)
                    {
                        LocalizedTextAndToolTipSwingAbstractButton localizedButton = (LocalizedTextAndToolTipSwingAbstractButton) button;
                        // Text and tooltip are recomputed on each refresh, so name, tooltip and
                        // accelerator changes all reach the button.
                        localizedButton.setText(getButtonText());
                        localizedButton.setToolTipText(buildToolTip());
                    }
                    else
                    {
                        LocalizedTextJMenuItem localizedLabelMenuItem = (LocalizedTextJMenuItem) button;
                        localizedLabelMenuItem.setText(getButtonText());
                        // Other buttons (menu items) take a display string, and a refresh gives
                        // them the tooltip that creation cleared.
                        localizedLabelMenuItem.asJMenuItem().setToolTipText(DisplayDataFormatContextManager.toDisplayString(buildToolTip()));
                    }
                    
                    Symbol s = getSymbol();
                    // A NIL symbol leaves the current icon in place, so clearing the symbol does
                    // not remove an icon already shown.
                    if (!s.isNIL())
                        button.setIcon(IconService.get().createIcon(s));
                    
                    button.setSelected(isSelected());
                }
                else
                {
                    // Components that are not buttons are treated as hyperlinks and get the plain
                    // name, as at creation.
                    LNHyperlink link = (LNHyperlink) comp;
                    link.setText(getName());
                    link.setToolTipText(buildToolTip());
                }
            }
        }
    }

    private void addComponent(JComponent comp)
    {
        if (components == null)
        {
            // Created lazily, on the first built component; the list holds weak references, so
            // building a component does not by itself keep it alive.
            components = new WeakReferenceList<>();
        }
        components.add(comp);
    }

    @Override
    public boolean isLicensed()
    {
        // Reads false if the flag was cleared or put as null; the constructor sets it to true by
        // default.
        return getBooleanProperty(licensedKey);
    }

    @Override
    public boolean isAccessPermitted()
    {
        // Same default as isLicensed; both flags, with isVisible, decide whether components are
        // shown.
        return getBooleanProperty(accessPermittedKey);
    }
}
