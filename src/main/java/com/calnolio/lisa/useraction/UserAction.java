package com.calnolio.lisa.useraction;

import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * User actions may be executed by the user either by selecting menu items or by pressing buttons. To reduce redundancies, the same
 * user action object may represent both a menu item and one or more buttons. E.g. a "Save as..." user action may appear as menu item
 * in the "File" menu and as button in the toolbar.
 */
public interface UserAction {

	/**
	 * Creates a toolbar button that shows this action's own name.
	 */
	AbstractButton createToolbarButton();

	/**
	 * Creates a toolbar button that shows the given name instead of the action name.
	 */
	AbstractButton createToolbarButton(@NotNull Data buttonName);

	/**
	 * Creates a toolbar button whose keyboard focusability is given by the flag.
	 */
	AbstractButton createToolbarButton(boolean focusable);

	/**
	 * Creates a plain, non-toolbar button for this action.
	 */
	AbstractButton createButton(boolean focusable);

	/**
	 * Converts the UserAction to a LNHyperLink.
	 * 
	 * @return The generated Hyperlink, set to the name of the UserAction. May be {@code null} if the {@code UserAction} is hidden.
	 */
	LNHyperlink createHyperLink();

	/**
	 * Converts the UserAction to a JMenuItem.
	 * 
	 * @param uiScaleContext
	 *          The scale context for the menu item.
	 * @return The generated MenuItem, set to the name of the UserAction. May be {@code null} if the {@code UserAction} is hidden.
	 */
	JMenuItem createMenuItem(UIScaleContext uiScaleContext);

	/**
	 * Specifies whether this action has a check box (true) or not (false).
	 * 
	 * @param checkBox
	 *          {@code true} if this action has a check box - {@code false} if not.
	 */
	void setCheckBox(boolean checkBox);

	/**
	 * Sets this action selected (true or false).
	 * 
	 * @param selected
	 *          {@code true} for activation.
	 * @see #setCheckBox(boolean)
	 */
	void setSelected(boolean selected);

	/**
	 * Defines whether the accelerator of this user action should be enabled.
	 * 
	 * @param enabled
	 *          {@code true} if the specified accelerator should be enabled (default), else {@code false}
	 * @see LNKeyStroke
	 */
	void setAcceleratorEnabled(boolean enabled);

	/**
	 * Sets the keystroke as accelerator for this action.
	 * 
	 * @param accelerator
	 *          The accelerator. May be {@code null}.
	 * @see LNKeyStroke
	 */
	void setAccelerator(LNKeyStroke accelerator);

	/**
	 * Returns the accelerator set before, which may be null.
	 */
	LNKeyStroke getAccelerator();

	/**
	 * Marks whether the license covers this action; this is kept apart from access permission and
	 * the general enabled state.
	 */
	void setLicensed(boolean licensed);

	/**
	 * Tells this UserAction whether it is permitted to be executed, so that it can pass this on to its surrounding UI objects.
	 * 
	 * @param newState
	 *          The new state to be set.
	 */
	void setAccessPermitted(boolean newState);

	/**
	 * Sets whether this action is generally enabled.
	 * 
	 * @param enabled
	 *          the new enabled state
	 */
	void setEnabled(boolean enabled);

	/**
	 * Tells whether the license covers this action.
	 */
	boolean isLicensed();

	/**
	 * Tells whether the user may run this action.
	 */
	boolean isAccessPermitted();

	/**
	 * Returns the display name, which is never null.
	 */
	@NotNull
	Data getName();

	/**
	 * Returns whether this action is generally enabled or disabled, independent from rights etc.
	 * 
	 * @return {@code true} if the action is generally enabled (default) - {@code false} if not.
	 */
	boolean isEnabled();

	/**
	 * Runs the action; callers in this package pass null when there is no event.
	 */
	void actionPerformed(ActionEvent event);
}
