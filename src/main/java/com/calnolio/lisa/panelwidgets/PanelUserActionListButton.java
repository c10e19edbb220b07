/*
 * Shows an icon button whose symbol and user action list come from a PanelModel, and opens that
 * list as a popup when clicked. setModel registers one listener for both keys, refreshes icon and
 * visibility at once, and adds the button as its own action listener; the listener then refreshes
 * the icon or the visibility depending on which property changed. The button is visible only while
 * the list holds more than one action, and a null model hides it and detaches the click handling.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public class PanelUserActionListButton extends LNButton implements ActionListener
{
    public static final String SYMBOL = "symbol";
    public static final String USER_ACTION_LIST = "userActionList";

    private PanelModel model = null;

    /**
     * Starts hidden until a model supplies a list with more than one action.
     */
    public PanelUserActionListButton(@NotNull UIText tooltip)
    {
        // visibility controlled by refreshVisibility().
        setVisible(false);
        setToolTipText((Data) tooltip);
        setFocusable(false);
        enablePaintHandler(true);
    }

    public void setModel(PanelModel model)
    {
        if (this.model != null)
        {
            this.model.getPropertyChangeFacade().removePropertyChangeListener(modelListener);
        }
        this.model = model;

        if (this.model != null)
        {
            model.getPropertyChangeFacade().addPropertyChangeListener(SYMBOL, modelListener);
            model.getPropertyChangeFacade().addPropertyChangeListener(USER_ACTION_LIST, modelListener);

            refreshIcon();
            refreshVisibility();
            // Removing before adding keeps exactly one registration when setModel is called
            // repeatedly with non-null models.
            removeActionListener(this);
            addActionListener(this);
        } else
        {
            removeActionListener(this);
            setVisible(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (model != null)
        {
            UserActionList actions = (UserActionList) model.get(USER_ACTION_LIST);
            // The popup is anchored at the button's top-left corner.
            PopupManager.showPopup(actions, this, 0, 0, true);
        }
    }

    private void refreshIcon()
    {
        setIcon((Symbol)model.get(SYMBOL));
    }

    private void refreshVisibility()
    {
        UserActionList actions = (UserActionList) model.get(USER_ACTION_LIST);
        // A null list or a count of 1 hides the button; a count of 2 shows it.
        setVisible(actions != null && actions.getUserActionCount() > 1);

    }

    private PropertyChangeListener modelListener = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(final PropertyChangeEvent ev)
        {
            // Property names other than the two keys are ignored.
            if (ev.getPropertyName().equals(SYMBOL))
            {
                refreshIcon();
            } else if (ev.getPropertyName().equals(USER_ACTION_LIST))
            {
                refreshVisibility();
            }

        }
    };
}
