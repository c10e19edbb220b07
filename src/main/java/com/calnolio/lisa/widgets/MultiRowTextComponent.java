package com.calnolio.lisa.widgets;

/**
 * Marks a text component which offers display and write access for multi-row text.
 */
public interface MultiRowTextComponent {
}
