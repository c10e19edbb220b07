/*
 * Holds an ordered list of menu entries, each wrapping a separator, a label text, a UserAction or
 * a nested UserActionList, and turns them into Swing popup menus and submenus. Building, the
 * emptiness check and key-stroke dispatch all work on a filtered view from getVisibleItems, which
 * drops hidden actions, empty sublists and surplus separators. Counting, isAllInvisibleOrDisabled
 * and applyToActions walk the raw entries instead. A key stroke is matched against actions and
 * sublist shortcuts depth-first, and a matching sublist is shown as a popup through the
 * ExecutionCallback. The scale context taken in createPopupMenu is kept in a field and passed down
 * to submenus and menu items.
 */
package com.calnolio.lisa.useraction;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.PopupVerticalFlowLayout;
import com.calnolio.lisa.widgets.menu.LNMenu;
import com.calnolio.lisa.widgets.seperators.SeparatorFactory;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a list of user actions and possibly submenus.
 * 
 */
public class UserActionList {
    /**
     * Type of the single shared SEPARATOR payload; an entry is recognised as a separator by this
     * type alone.
     */
    private static class SeparatorMarker {
    }

    /**
     * One slot in the list, whose kind is decided by the payload's type. bold and font are set
     * only by the label constructor, so every other entry keeps false and null.
     */
    static class ListEntry {
        private Object payload;
        private boolean bold;
        private @Nullable LNFont font;

        private ListEntry(SeparatorMarker marker) {
            this.payload = marker;
        }

        private ListEntry(UserActionList list) {
            this.payload = list;
        }

        private ListEntry(UserAction userAction) {
            this.payload = userAction;
        }

        private ListEntry(@NotNull UIText text, boolean bold, @Nullable LNFont font) {
            this.payload = text;
            this.bold = bold;
            this.font = font;
        }

        boolean isSeparator() {
            return payload instanceof SeparatorMarker;
        }

        /**
         * Labels are detected by a Data payload, and getText casts to Data, so it must be called
         * only after isText returns true. The other getters likewise cast without a check.
         */
        boolean isText() {
            return payload instanceof Data;
        }

        boolean isBold() {
            return bold;
        }

        Data getText() {
            return (Data) payload;
        }

        @Nullable
        LNFont getFont() {
            return font;
        }

        boolean isUserActionList() {
            return payload instanceof UserActionList;
        }

        boolean isUserAction() {
            return payload instanceof UserAction;
        }

        UserAction getUserAction() {
            return (UserAction) payload;
        }

        UserActionList getUserActionList() {
            return (UserActionList) payload;
        }

        /**
         * Returns whether this entry is visible, i.e. not an action that is unlicensed, not permitted or hidden.
         */
        boolean isVisible() {
            // Only AbstractUserAction payloads can be hidden here; separators, labels and nested
            // lists always count as visible, and a nested list's own visible flag is not
            // consulted.
            if (payload instanceof AbstractUserAction) {
                AbstractUserAction action = (AbstractUserAction) payload;
                return action.isLicensed() && action.isAccessPermitted() && action.isVisible();
            }
            return true;
        }
    }

    private static final SeparatorMarker SEPARATOR = new SeparatorMarker();

    /**
     * Starts as the default context and is replaced in createPopupMenu when the component is
     * UIScaleContextAware. The replacement stays in place for later calls.
     */
    private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    private List<ListEntry> items = new ArrayList<>();

    /**
     * Optional: string for display.
     */
    private Data text = (Data) UIText.NIL;

    /**
     * Optional: icon for display.
     */
    @NotNull
    private Symbol symbol = Symbol.NIL;

    /**
     * Optional: tooltip of this action list.
     */
    private Data tooltip = (Data) Text.NIL;

    /** Optional: key stroke shortcut. */
    private LNKeyStroke keyStroke;

    /**
     * When false, createMenu sets no accelerator on this list's submenu, and executeUserAction
     * ignores this list's key stroke.
     */
    private boolean acceleratorsEnabled = true;

    private boolean enabled = true;

    private boolean visible = true;

    /** An empty user action list whose basic modifying methods throw. */
    public static final UserActionList EMPTY_USER_ACTION_LIST = EmptyUserActionList.INSTANCE;

    public UserActionList() {
    }

    public UserActionList(@NotNull Data text) {
        this.text = text;
        this.keyStroke = null;
    }

    public UserActionList(@NotNull Data text, LNKeyStroke keyStroke) {
        this.text = text;
        this.keyStroke = keyStroke;
    }

    public UserActionList(@NotNull Data text, @NotNull Symbol symbol) {
        this.text = text;
        this.keyStroke = null;
        this.symbol = symbol;
    }

    public void clearList() {
        items.clear();
    }

    /**
     * Stores the flag and pushes it down the whole tree: nested lists recurse and each action gets
     * setAcceleratorEnabled, while labels and separators are skipped.
     */
    public void setAcceleratorsEnabled(boolean acceleratorsEnabled) {
        this.acceleratorsEnabled = acceleratorsEnabled;

        items.forEach(listEntry -> {
            if (listEntry.isUserActionList()) {
                listEntry.getUserActionList().setAcceleratorsEnabled(acceleratorsEnabled);
            } else if (listEntry.isUserAction()) {
                listEntry.getUserAction().setAcceleratorEnabled(acceleratorsEnabled);
            }
        });
    }

    /**
     * This flag and visible are read only by createMenu, that is, when this list is a submenu of
     * another list. createPopupMenu and executeUserAction do not check them.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    public void setTooltip(@NotNull Data tooltip) {
        this.tooltip = tooltip;
    }

    public void add(UserAction userAction) {
        add(items.size(), userAction);
    }

    /**
     * A null action is ignored. index follows List.add, so it must lie between 0 and the current
     * size.
     */
    public void add(int index, UserAction userAction) {
        if (userAction != null) {
            items.add(index, new ListEntry(userAction));
        }
    }

    public void addSeparator() {
        addSeparator(items.size());
    }

    public void addSeparator(int index) {
        items.add(index, new ListEntry(SEPARATOR));
    }

    public void addLabel(@NotNull UIText label) {
        addLabel(items.size(), label, false, null);
    }

    public void addLabel(@NotNull UIText label, boolean isBold, LNFont labelFont) {
        addLabel(items.size(), label, isBold, labelFont);
    }

    public void addLabel(int index, @NotNull UIText label, boolean isBold, @Nullable LNFont labelFont) {
        items.add(index, new ListEntry(label, isBold, labelFont));
    }

    /**
     * Adds the whole list as one nested entry that becomes a submenu; a null argument is ignored.
     */
    public void addChildren(UserActionList userActionList) {
        if (userActionList == null) {
            return;
        }
        items.add(new ListEntry(userActionList));
    }

    /**
     * Copies the other list's entry references, not the list itself, so entries added to otherList
     * later do not appear here. A null argument is ignored.
     */
    public void addAll(UserActionList otherList) {
        if (otherList == null) {
            return;
        }
        items.addAll(otherList.items);
    }

    /**
     * Uses the visible view, so a list holding only separators or only hidden actions counts as
     * empty. For example, with two separators both are dropped, because nothing kept precedes
     * either of them.
     */
    public boolean isEmpty() {
        return getVisibleItems().isEmpty();
    }

    /**
     * Counts raw entries, hidden ones included, and a nested list counts as one however many
     * actions it holds. Labels and separators are not counted.
     */
    public int getUserActionCount() {
        int count = 0;
        for (ListEntry entry : items) {
            if (entry.isUserAction() || entry.isUserActionList()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Walks the raw entries recursively and returns false at the first action that is both enabled
     * and visible. Labels and separators are ignored, so an empty list or one with only labels
     * yields true.
     */
    public boolean isAllInvisibleOrDisabled() {
        for (ListEntry entry : items) {
            if (entry.isUserActionList()) {
                if (!entry.getUserActionList().isAllInvisibleOrDisabled()) {
                    return false;
                }
            } else if (entry.isUserAction()) {
                if (entry.getUserAction().isEnabled() && entry.isVisible()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Creates the menu */
    public JPopupMenu createPopupMenu(@NotNull Component component) {
        // Checks the raw entries, so a list whose entries are all hidden still returns a menu,
        // with nothing built into it, rather than null.
        if (items == null || items.isEmpty()) {
            return null;
        }

        if (component instanceof UIScaleContextAware) {
            uiScaleContext = ((UIScaleContextAware) component).getUIScaleContext();
        }

        JPopupMenu menu = new JPopupMenu();
        menu.setLayout(new PopupVerticalFlowLayout(component));
        buildMenu(menu, uiScaleContext);
        return menu;
    }

    public LNButton createToolBarPopupButton() {
        final LNButton button = LNButton.createToolbarButton(text, symbol, tooltip);
        button.addActionListener(e -> {
            // The popup is placed at the button's left edge and at its full height, so it opens
            // just below the button.
            PopupManager.showPopup(this, button, 0, button.getHeight(), false);
        });
        return button;
    }

    /** Builds the menu items recursively */
    public void buildMenu(JComponent menu, UIScaleContext uiScaleContext) {
        // Only visible entries are built. Anything that is not a separator, a label or a nested
        // list is treated as a UserAction.
        Deque<ListEntry> visibleItems = getVisibleItems();
        visibleItems.forEach(entry -> {
            if (entry.isSeparator()) {
                menu.add(SeparatorFactory.createJSeparator());
            } else if (entry.isText()) {
                LNLabel label = LNLabel.createMenuLabel(entry.getText(), entry.isBold());
                label.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(3, 3, 3, 3));
                LNFont labelFont = entry.getFont();
                if (labelFont != null) {
                    label.setFont(labelFont);
                }
                label.setOpaque(true);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setBackground(Color.white);
                label.setForeground(Color.darkGray);
                menu.add(label);
            } else if (entry.isUserActionList()) {
                // Nested lists become LNMenu submenus through createMenu, which calls buildMenu on
                // each submenu. The whole tree is therefore built in one pass with the same scale
                // context.
                menu.add(entry.getUserActionList().createMenu(menu, uiScaleContext));
            } else {
                menu.add(entry.getUserAction().createMenuItem(uiScaleContext));
            }
        });
    }

    /**
     * Receives what executeUserAction finds. hasExecuted is polled after each nested search, so
     * the outer loop stops once a deeper list has handled the key.
     */
    public interface ExecutionCallback {
        void showPopup(UserActionList actionList);

        void executeUserAction(UserAction action);

        boolean hasExecuted();
    }

    /**
     * Searches the item with the current {@link LNKeyStroke} in this list and it's sublists and executes it.
     * 
     * @param keyStroke
     * @param callback
     *            the callback to call for further action execution if required.
     */
    public void executeUserAction(LNKeyStroke keyStroke, ExecutionCallback callback) {
        // Searches the visible entries in order, depth-first, and stops at the first hit.
        // keyStroke is the receiver of equals, so it must be non-null whenever a candidate stroke
        // is non-null.
        Deque<ListEntry> visibleItems = getVisibleItems();
        for (ListEntry entry : visibleItems) {
            if (entry.isUserAction()) {
                UserAction action = entry.getUserAction();
                LNKeyStroke actionStroke = action.getAccelerator();
                // An action with a matching stroke that is unpermitted, unlicensed or disabled is
                // skipped, and the search goes on with later entries.
                if (actionStroke != null && keyStroke.equals(actionStroke) && action.isAccessPermitted()
                        && action.isLicensed() && action.isEnabled()) {
                    callback.executeUserAction(action);
                    return;
                }
            } else if (entry.isUserActionList()) {
                UserActionList list = entry.getUserActionList();
                LNKeyStroke listStroke = list.acceleratorsEnabled ? list.keyStroke : null;

                // A matching sublist ends the search even when every action in it is hidden or
                // disabled and no popup is shown.
                if (listStroke != null && keyStroke.equals(listStroke)) {
                    // The popup shows a copy of the sublist with a label and a separator at its
                    // head, so the sublist itself keeps no header and each press shows one.
                    if (!list.isAllInvisibleOrDisabled()) {
                        // With %1 set to --- and a list text of Edit, the header reads --- Edit
                        // ---.
                        String preText = "%1 %2 %1";
                        UIText uiText = UIText.textGlobal(preText).param("%1", (Data) Text.valueOf("---"))
                                .param("%2", list.text).build();
                        // The copy reuses the sublist's text, key stroke, scale context and
                        // entries. Its symbol, tooltip and enabled and visible flags stay at their
                        // defaults.
                        UserActionList popupList = new UserActionList(list.text, list.keyStroke);
                        popupList.uiScaleContext = list.uiScaleContext;
                        popupList.addAll(list);
                        popupList.addLabel(0, uiText, false, LookAndFeel.FONT_STANDARD_BOLD);
                        popupList.addSeparator(1);
                        callback.showPopup(popupList);
                    }

                    return;
                }

                // A sublist whose own stroke does not match is searched recursively before the
                // later entries of this list.
                list.executeUserAction(keyStroke, callback);
                if (callback.hasExecuted()) {
                    return;
                }
            }
        }
    }

    /**
     * Applies a function to all contained {@link UserAction} instances, that match a certain condition.
     * 
     * @param condition
     *            A predicate that must be satisfied to apply the function.
     * @param function
     *            The function to apply.
     */
    public void applyToActions(Predicate<UserAction> condition, Consumer<UserAction> function) {
        // Unlike building and key dispatch, this visits hidden actions too. The condition is
        // tested only on actions, and nested lists are always descended into.
        forEachAction(this, condition, function);
    }

    private void forEachAction(UserActionList list, Predicate<UserAction> condition, Consumer<UserAction> function) {
        list.items.forEach(item -> {
            if (item.isUserAction() && condition.test(item.getUserAction())) {
                function.accept(item.getUserAction());
            } else if (item.isUserActionList()) {
                forEachAction(item.getUserActionList(), condition, function);
            }
        });

    }

    /**
     * Turns this list into a submenu titled with its text. The parent component goes to the
     * PopupVerticalFlowLayout of the submenu's popup, and visible and enabled are applied to this
     * submenu only.
     */
    private LNMenu createMenu(Component parentComponent, UIScaleContext uiScaleContext) {
        LNMenu menu = new LNMenu(this.text);
        menu.setOpaque(true);
        menu.getPopupMenu().setLayout(new PopupVerticalFlowLayout(parentComponent));
        if (!symbol.isNIL()) {
            menu.setIcon(IconService.get().createIcon(symbol));
        }
        if (this.acceleratorsEnabled && this.keyStroke != null) {
            menu.setAccelerator(keyStroke.getKeyStroke());
        }
        menu.setVisible(visible);
        menu.setEnabled(enabled);
        buildMenu(menu, uiScaleContext);
        return menu;
    }

    /**
     * Returns a fresh filtered copy, computed again on each call and recursing into every nested
     * list to test for emptiness. Example: [separator, A, separator, hidden B, separator, C,
     * separator] gives [A, separator, C]. The leading separator finds the copy empty, the third
     * follows a kept separator once B is skipped, and the trailing one is removed at the end.
     */
    private Deque<ListEntry> getVisibleItems() {
        Deque<ListEntry> copy = new ArrayDeque<>();
        for (ListEntry entry : items) {
            if (!entry.isVisible()) { // skip invisibles
                continue;
            }

            if (entry.isSeparator()) { // do not add more than one separator at a time
                if (!copy.isEmpty() && !copy.getLast().isSeparator()) {
                    copy.add(entry);
                }
            } else if (entry.isUserActionList()) { // do not add empty lists
                UserActionList actionList = entry.getUserActionList();
                if (!actionList.getVisibleItems().isEmpty()) {
                    copy.add(entry);
                }
            } else {
                copy.add(entry);
            }
        }
        if (!copy.isEmpty() && copy.getLast().isSeparator()) {
            copy.removeLast();
        }
        return copy;
    }

    /**
     * Backs EMPTY_USER_ACTION_LIST as one shared instance. The six overridden mutators throw
     * UnsupportedOperationException, while every other method is inherited unchanged.
     */
    private static class EmptyUserActionList extends UserActionList {
        public static final EmptyUserActionList INSTANCE = new EmptyUserActionList();

        @Override
        public void clearList() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void add(UserAction userAction) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void addChildren(UserActionList userActionList) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void addSeparator() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void addAll(UserActionList otherList) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void addLabel(@NotNull UIText label) {
            throw new UnsupportedOperationException();
        }
    }
}
