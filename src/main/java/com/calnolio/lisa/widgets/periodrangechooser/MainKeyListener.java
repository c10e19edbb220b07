/*
 * Turns key events on the chooser into range changes, commits, popup display, or the start of text
 * editing. Arrow keys switch to the SelectedRange edit state, then shift the range through the
 * manipulator, or extend it when Shift is held. Enter clicks the root pane's default button when
 * one exists and no modifier is held, and otherwise commits the text. Escape ends text editing,
 * and Space opens the popup if it is not showing. Typed characters are ignored while the popup is
 * visible. Otherwise a digit or a recognised first letter starts text editing, and the character
 * is replayed afterwards.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;

import ln.base_data.Data;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.time.point.MonthOfYear;

class MainKeyListener extends KeyAdapter {

    private static final Data quarterLabels[] = {
        UIName.DE("Q1(DE:Quartal)"),
        UIName.DE("Q2(DE:Quartal)"),
        UIName.DE("Q3(DE:Quartal)"),
        UIName.DE("Q4(DE:Quartal)"),
        UIName.DE("I(DE:Quartal)"),
        UIName.DE("II(DE:Quartal)"),
        UIName.DE("III(DE:Quartal)"),
        UIName.DE("IV(DE:Quartal)")
    };

    private PeriodRangeChooser chooser;

    public MainKeyListener(PeriodRangeChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                chooser.setEditState(PeriodRangeChooser.EditState.SelectedRange);
                if (e.isShiftDown()) {
                    // The flag passed to the manipulator is false when the chooser is compact or
                    // its popup is visible, and true otherwise. The same rule applies to all four
                    // arrow actions.
                    chooser.manipulator.extendBefore(!(chooser.isCompact() || chooser.getPopup().isVisible()));
                }
                else {
                    // Without Shift, the range shifts only when no other modifier is held. The
                    // edit state has already changed either way.
                    if (LNSwingUtilities.isModifierNotDown(e)) {
                        chooser.manipulator.shiftPrevious(!(chooser.isCompact() || chooser.getPopup().isVisible()));
                    }
                }
                break;
            case KeyEvent.VK_RIGHT:
                chooser.setEditState(PeriodRangeChooser.EditState.SelectedRange);
                if (e.isShiftDown()) {
                    chooser.manipulator.extendAfter(!(chooser.isCompact() || chooser.getPopup().isVisible()));
                }
                else {
                    if (LNSwingUtilities.isModifierNotDown(e)) {
                        chooser.manipulator.shiftNext(!(chooser.isCompact() || chooser.getPopup().isVisible()));
                    }
                }
                break;
            case KeyEvent.VK_ENTER:
                JButton defaultButton = chooser.getRootPane().getDefaultButton();
                // Any modifier, including Shift, makes getModifiers() non-zero and routes Enter to
                // commitText instead of the default button.
                if (defaultButton != null && e.getModifiers() == 0) {
                    defaultButton.doClick();
                } else {
                    chooser.commitText(false);
                }
                break;
            case KeyEvent.VK_ESCAPE:
                chooser.endTextEdit();
                break;
            case KeyEvent.VK_SPACE:
                if (!chooser.getPopup().isShowing()) {
                    // Deferred, so the popup is shown after the current key event has finished
                    // processing.
                    LNSwingUtilities.invokeLater(() -> chooser.showPopup());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (chooser.getPopup().isVisible()) {
            return;
        }
        if (isPeriodStartKey(e.getKeyChar())) {
            // Editing starts at once, but the character is typed on a later event-queue pass,
            // after the changes made by startTextEdit.
            chooser.startTextEdit();
            LNSwingUtilities.invokeLater(() -> chooser.typeCharacter(e.getKeyChar()));
        }
    }

    private boolean isPeriodStartKey(char c) {
        // The letter set is rebuilt on every typed key, so it follows the current locale's
        // translations.
        c = Character.toLowerCase(c);
        
        Set<Character> letters = new HashSet<>();
        MonthOfYear[] months = MonthOfYear.ALL_MONTHS; 
        addFirstLetters(letters, months, null);
        addFirstLetters(letters, months, MonthOfYear.SHORT_NAME);
        addFirstLetters(letters, quarterLabels, null);
        // Needs a non-empty translation, since only its first character, lower-cased, is added.
        letters.add(Character.toLowerCase(UIName.DE("heute").translate(UILocaleManager.getTranslationService().getDataFormatContext()).stringValue().charAt(0)));
        
        return letters.contains(c) || Character.isDigit(c);
    }

    private void addFirstLetters(Set<Character> chars, Data[] objects, CascadingDataFormatContext.FormatHint h) {
        for (Data current : objects) {
            char letter;
            // With a hint, the format context is narrowed by it, here to the short month name;
            // without one, the plain format is used. Each formatted text must be non-empty, and
            // its first character is stored in lower case.
            if (h != null) {
                letter = current.format(UILocaleManager.getTranslationService().getDataFormatContext().with(h)).stringValue().charAt(0);
            } else {
                letter = current.format(UILocaleManager.getTranslationService().getDataFormatContext()).stringValue().charAt(0);
            }
            chars.add(Character.toLowerCase(letter));
        }
    }
}
