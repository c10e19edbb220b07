/*
 * Stores a key code and its modifier keys as an immutable, comparable value and names every key
 * stroke the program binds its commands to. A stroke can be made from codes, from a Swing
 * KeyStroke or from a KeyEvent. All three paths keep only the same five modifier masks, so equal
 * keys match whatever their source. The value can be turned back into a Swing stroke, labelled in
 * German for the user, or tested against the set of editing strokes that a component which is not
 * usable must not handle.
 */
package com.calnolio.lisa.widgets;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * A key with its modifier keys, and the key strokes the program binds its commands to.
 * Two key strokes are equal if key and modifiers are.
 */
public final class LNKeyStroke {
    /**
     * The extended _DOWN_MASK bits are used throughout, the form that KeyEvent.getModifiersEx
     * reports.
     */
    private static final int CTRL = InputEvent.CTRL_DOWN_MASK;
    private static final int SHIFT = InputEvent.SHIFT_DOWN_MASK;
    private static final int ALT = InputEvent.ALT_DOWN_MASK;
    /**
     * Only these five modifier keys count; the constructor drops every other bit.
     */
    private static final int MODIFIERS = CTRL | SHIFT | ALT | InputEvent.META_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;

    /**
     * Key and modifiers alone decide equality, so these constants are equal to each other:
     * ALT_ENTER and PROPERTIES, FIND and SEARCH_IN_MEDIA_DOCUMENT, FIND_NEXT and
     * SEARCH_NEXT_IN_MEDIA_DOCUMENT, START_CELL_EDITING and START_EDITING.
     */
    public static final LNKeyStroke ALT_ENTER = create(KeyEvent.VK_ENTER, ALT);
    public static final LNKeyStroke APPLY_C_HEADLINE_STYLE = create(KeyEvent.VK_H, CTRL | SHIFT);
    public static final LNKeyStroke APPLY_C_ITALIC_STYLE = create(KeyEvent.VK_I, CTRL);
    public static final LNKeyStroke APPLY_C_NORMAL_STYLE = create(KeyEvent.VK_N, CTRL | SHIFT);
    public static final LNKeyStroke APPLY_C_STRONG_STYLE = create(KeyEvent.VK_B, CTRL);
    public static final LNKeyStroke APPLY_C_WARNING_STYLE = create(KeyEvent.VK_W, CTRL | SHIFT);
    public static final LNKeyStroke APPLY_P_HEADLINE_STYLE = create(KeyEvent.VK_1, CTRL | ALT);
    public static final LNKeyStroke BACK_SPACE = create(KeyEvent.VK_BACK_SPACE, 0);
    public static final LNKeyStroke CLOSE_FRAME = create(KeyEvent.VK_W, CTRL);
    public static final LNKeyStroke COMMIT_EDITING = create(KeyEvent.VK_ENTER, CTRL);
    public static final LNKeyStroke CONVERT_TO_ORDERED_LIST = create(KeyEvent.VK_O, CTRL | SHIFT);
    public static final LNKeyStroke CONVERT_TO_PARAGRAPH = create(KeyEvent.VK_P, CTRL | SHIFT);
    public static final LNKeyStroke CONVERT_TO_UNORDERED_LIST = create(KeyEvent.VK_U, CTRL | SHIFT);
    public static final LNKeyStroke COPY = create(KeyEvent.VK_C, CTRL);
    public static final LNKeyStroke CUT = create(KeyEvent.VK_X, CTRL);
    public static final LNKeyStroke DELETE_LINE = create(KeyEvent.VK_D, CTRL);
    public static final LNKeyStroke DELETE_SELECTION = create(KeyEvent.VK_DELETE, 0);
    public static final LNKeyStroke ENTER = create(KeyEvent.VK_ENTER, 0);
    public static final LNKeyStroke ESCAPE = create(KeyEvent.VK_ESCAPE, 0);
    public static final LNKeyStroke EXECUTE_TASK = create(KeyEvent.VK_F5, 0);
    public static final LNKeyStroke FIND = create(KeyEvent.VK_F, CTRL);
    public static final LNKeyStroke FIND_NEXT = create(KeyEvent.VK_F3, 0);
    public static final LNKeyStroke FIND_PREVIOUS = create(KeyEvent.VK_F3, SHIFT);
    public static final LNKeyStroke FOCUS_EXPLORER = create(KeyEvent.VK_E, CTRL);
    public static final LNKeyStroke HIDE_WARNINGS = create(KeyEvent.VK_W, ALT);
    public static final LNKeyStroke HISTORY = create(KeyEvent.VK_H, CTRL);
    public static final LNKeyStroke INSERT = create(KeyEvent.VK_INSERT, 0);
    public static final LNKeyStroke LOG_ANALYZER_KEY = create(KeyEvent.VK_L, CTRL | ALT | SHIFT);
    public static final LNKeyStroke MARK_AS_BLOCK_COMMENT = create(KeyEvent.VK_B, CTRL | ALT);
    public static final LNKeyStroke MARK_AS_DOUBLE_QUOTES = create(KeyEvent.VK_Q, CTRL | SHIFT);
    public static final LNKeyStroke MARK_AS_LINE_COMMENT = create(KeyEvent.VK_L, CTRL | ALT);
    public static final LNKeyStroke MARK_AS_SINGLE_QUOTES = create(KeyEvent.VK_Q, CTRL | ALT);
    public static final LNKeyStroke MASTER_KEY = create(KeyEvent.VK_M, CTRL | ALT | SHIFT);
    public static final LNKeyStroke NAVIGATE_BACK = create(KeyEvent.VK_LEFT, ALT);
    public static final LNKeyStroke NAVIGATE_NEXT = create(KeyEvent.VK_RIGHT, ALT);
    public static final LNKeyStroke NEW = create(KeyEvent.VK_N, CTRL);
    public static final LNKeyStroke NEW_CHAPTER = create(KeyEvent.VK_K, CTRL | SHIFT);
    public static final LNKeyStroke NEW_ICON = create(KeyEvent.VK_I, CTRL | SHIFT);
    public static final LNKeyStroke NEW_TABLE = create(KeyEvent.VK_T, CTRL | SHIFT);
    public static final LNKeyStroke PASTE = create(KeyEvent.VK_V, CTRL);
    public static final LNKeyStroke PRINT = create(KeyEvent.VK_P, CTRL);
    public static final LNKeyStroke PROPERTIES = create(KeyEvent.VK_ENTER, ALT);
    public static final LNKeyStroke REDO = create(KeyEvent.VK_Y, CTRL);
    public static final LNKeyStroke SEARCH_IN_MEDIA_DOCUMENT = create(KeyEvent.VK_F, CTRL);
    public static final LNKeyStroke SEARCH_NEXT_IN_MEDIA_DOCUMENT = create(KeyEvent.VK_F3, 0);
    public static final LNKeyStroke SELECT_ALL = create(KeyEvent.VK_A, CTRL);
    public static final LNKeyStroke SELECT_DOWN = create(KeyEvent.VK_DOWN, SHIFT);
    public static final LNKeyStroke SELECT_DOWN_WITH_CTRL_DOWN = create(KeyEvent.VK_DOWN, CTRL | SHIFT);
    public static final LNKeyStroke SELECT_END = create(KeyEvent.VK_END, SHIFT);
    public static final LNKeyStroke SELECT_HOME = create(KeyEvent.VK_HOME, SHIFT);
    public static final LNKeyStroke SELECT_LEFT = create(KeyEvent.VK_LEFT, SHIFT);
    public static final LNKeyStroke SELECT_LEFT_WITH_CTRL_DOWN = create(KeyEvent.VK_LEFT, CTRL | SHIFT);
    public static final LNKeyStroke SELECT_PAGE_DOWN = create(KeyEvent.VK_PAGE_DOWN, SHIFT);
    public static final LNKeyStroke SELECT_PAGE_UP = create(KeyEvent.VK_PAGE_UP, SHIFT);
    public static final LNKeyStroke SELECT_RIGHT = create(KeyEvent.VK_RIGHT, SHIFT);
    public static final LNKeyStroke SELECT_RIGHT_WITH_CTRL_DOWN = create(KeyEvent.VK_RIGHT, CTRL | SHIFT);
    public static final LNKeyStroke SELECT_UP = create(KeyEvent.VK_UP, SHIFT);
    public static final LNKeyStroke SELECT_UP_WITH_CTRL_DOWN = create(KeyEvent.VK_UP, CTRL | SHIFT);
    public static final LNKeyStroke SHIFT_ENTER = create(KeyEvent.VK_ENTER, SHIFT);
    public static final LNKeyStroke SHOW_POPUP_MENU = create(KeyEvent.VK_F10, SHIFT);
    public static final LNKeyStroke SHOW_POPUP_MENU_WIN = create(KeyEvent.VK_CONTEXT_MENU, 0);
    public static final LNKeyStroke SORT = create(KeyEvent.VK_S, CTRL | SHIFT);
    public static final LNKeyStroke SPACE = create(KeyEvent.VK_SPACE, 0);
    public static final LNKeyStroke START_CELL_EDITING = create(KeyEvent.VK_F2, 0);
    public static final LNKeyStroke START_EDITING = create(KeyEvent.VK_F2, 0);
    public static final LNKeyStroke STOP = create(KeyEvent.VK_PAUSE, CTRL);
    public static final LNKeyStroke TOGGLE_DETAIL = create(KeyEvent.VK_D, CTRL | SHIFT);
    public static final LNKeyStroke TOGGLE_EXPANSION = create(KeyEvent.VK_SPACE, CTRL);
    public static final LNKeyStroke TOGGLE_EXPLORER = create(KeyEvent.VK_E, CTRL | SHIFT);
    public static final LNKeyStroke TRAVERSE_DOWN = create(KeyEvent.VK_DOWN, 0);
    public static final LNKeyStroke TRAVERSE_DOWN_WITH_CTRL_DOWN = create(KeyEvent.VK_DOWN, CTRL);
    public static final LNKeyStroke TRAVERSE_END = create(KeyEvent.VK_END, 0);
    public static final LNKeyStroke TRAVERSE_HOME = create(KeyEvent.VK_HOME, 0);
    public static final LNKeyStroke TRAVERSE_LEFT = create(KeyEvent.VK_LEFT, 0);
    public static final LNKeyStroke TRAVERSE_LEFT_WITH_CTRL_DOWN = create(KeyEvent.VK_LEFT, CTRL);
    public static final LNKeyStroke TRAVERSE_NEXT_CELL = create(KeyEvent.VK_TAB, 0);
    public static final LNKeyStroke TRAVERSE_PAGE_DOWN = create(KeyEvent.VK_PAGE_DOWN, 0);
    public static final LNKeyStroke TRAVERSE_PAGE_UP = create(KeyEvent.VK_PAGE_UP, 0);
    public static final LNKeyStroke TRAVERSE_PREVIOUS_CELL = create(KeyEvent.VK_TAB, SHIFT);
    public static final LNKeyStroke TRAVERSE_RIGHT = create(KeyEvent.VK_RIGHT, 0);
    public static final LNKeyStroke TRAVERSE_RIGHT_WITH_CTRL_DOWN = create(KeyEvent.VK_RIGHT, CTRL);
    public static final LNKeyStroke TRAVERSE_UP = create(KeyEvent.VK_UP, 0);
    public static final LNKeyStroke TRAVERSE_UP_WITH_CTRL_DOWN = create(KeyEvent.VK_UP, CTRL);
    public static final LNKeyStroke UNDO_1 = create(KeyEvent.VK_Z, CTRL);
    /**
     * A second undo key, Alt+Backspace, beside Ctrl+Z.
     */
    public static final LNKeyStroke UNDO_2 = create(KeyEvent.VK_BACK_SPACE, ALT);

    /**
     * The key strokes that change a text; a component that is not usable does not let them through.
     */
    private static final List<LNKeyStroke> EDITING = List.of(CUT, PASTE, DELETE_SELECTION, BACK_SPACE, DELETE_LINE, UNDO_1, UNDO_2, REDO);

    private final int keyCode;
    /**
     * Holds only bits of MODIFIERS.
     */
    private final int modifiers;

    private LNKeyStroke(int keyCode, int modifiers) {
        this.keyCode = keyCode;
        // Masking drops bits such as mouse button masks or the older non-extended modifier masks.
        // Without it, strokes from different sources might not be equal.
        this.modifiers = modifiers & MODIFIERS;
    }

    /**
     * @param modifiers the modifier keys as the masks of {@link InputEvent} ending in _DOWN_MASK
     */
    public static @NotNull LNKeyStroke create(int keyCode, int modifiers) {
        return new LNKeyStroke(keyCode, modifiers);
    }

    public static @NotNull LNKeyStroke create(@NotNull KeyStroke keyStroke) {
        // The Swing stroke's modifiers go through the same masking, so only its _DOWN_MASK bits
        // count.
        return new LNKeyStroke(keyStroke.getKeyCode(), keyStroke.getModifiers());
    }

    public static @NotNull LNKeyStroke create(@NotNull KeyEvent event) {
        // getModifiersEx gives the extended masks that this class stores.
        return new LNKeyStroke(event.getKeyCode(), event.getModifiersEx());
    }

    /**
     * @return the given key with the control key
     */
    public static @NotNull LNKeyStroke createShortCut(int keyCode) {
        // Same as create(keyCode, CTRL).
        return new LNKeyStroke(keyCode, CTRL);
    }

    /**
     * @return whether a component of the given usability must not handle the given key stroke: one that is not usable
     *         handles no key stroke that changes its text
     */
    public static boolean shouldSuppress(boolean usable, @NotNull KeyStroke keyStroke) {
        // The Swing stroke is wrapped first, so that contains can match by key and modifiers
        // through equals. A usable component never suppresses, and Ctrl+V on a component that is
        // not usable is suppressed.
        return !usable && EDITING.contains(create(keyStroke));
    }

    /**
     * @return the tool tip of the search buttons, naming their keys
     */
    public static @NotNull Data getFindAndFindNextAndFindPreviousText() {
        // The three placeholders take, in order, the labels of FIND, FIND_NEXT and FIND_PREVIOUS
        // as getUIText builds them.
        return UIText.textDE("Suchen (%1 bzw. %2, %3)").param("%1", FIND.getUIText()).param("%2", FIND_NEXT.getUIText())
                .param("%3", FIND_PREVIOUS.getUIText()).build();
    }

    public @NotNull KeyStroke getKeyStroke() {
        // Rebuilds a Swing stroke from the stored masks; it is a key press, not a release.
        return KeyStroke.getKeyStroke(keyCode, modifiers);
    }

    public int getKeyCode() {
        return keyCode;
    }

    /**
     * @return the modifier keys as the masks of {@link InputEvent} ending in _DOWN_MASK
     */
    public int getKeyModifiers() {
        return modifiers;
    }

    /**
     * @return whether the key stroke may run a user action: one with the control, alt or meta key, or a function,
     *         delete or insert key
     */
    public boolean isValidForUserAction() {
        // Shift alone is not enough: Shift+A gives false, while Ctrl+A, F5 and Shift+F10 give
        // true. AltGr does not count as alt here. The range test relies on F1 to F12 having
        // consecutive key codes.
        return (modifiers & (CTRL | ALT | InputEvent.META_DOWN_MASK)) != 0
                || keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12
                || keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_INSERT;
    }

    /**
     * @return the keys as the user reads them, e.g. "Strg+Umschalt+S"
     */
    public @NotNull UIText getUIText() {
        // The modifiers are always listed in the order Ctrl, Alt, Shift, whatever order they were
        // pressed in. Meta and AltGr are never shown, so MASTER_KEY reads Strg+Alt+Umschalt+M.
        StringBuilder text = new StringBuilder();
        if ((modifiers & CTRL) != 0) {
            text.append("Strg+");
        }
        if ((modifiers & ALT) != 0) {
            text.append("Alt+");
        }
        if ((modifiers & SHIFT) != 0) {
            text.append("Umschalt+");
        }
        // The key's name comes from KeyEvent.getKeyText, so it follows the platform's locale and
        // is not translated here.
        return UIText.GLOBAL(text.append(KeyEvent.getKeyText(keyCode)).toString());
    }

    /**
     * @return the keys in brackets, to follow a tool tip
     */
    public @NotNull Data getTextInBrackets() {
        // Gives, for example, (Strg+C) for COPY.
        return UIText.textGlobal("(%1)").param("%1", getUIText()).build();
    }

    @Override
    public boolean equals(Object o) {
        // Strokes from create(KeyEvent) and create(KeyStroke) compare equal when they have the
        // same key and the same masked modifiers.
        return o instanceof LNKeyStroke && ((LNKeyStroke) o).keyCode == keyCode && ((LNKeyStroke) o).modifiers == modifiers;
    }

    @Override
    public int hashCode() {
        // This matches equals, since both use only keyCode and modifiers. For example, Ctrl+C
        // gives 67 * 31 + 128 = 2205.
        return keyCode * 31 + modifiers;
    }

    @Override
    public String toString() {
        // Uses Swing's form of the stroke, such as "ctrl pressed C", not the German label.
        return getKeyStroke().toString();
    }
}
