package com.calnolio.lisa.widgets.textarea;

/**
 * Interface to be notified if an event occurs. This event could be a
 * 	<ul>
 * 		<li>{@link javax.swing.event.UndoableEditEvent}.</li>
 * 		<li>{@link javax.swing.undo.UndoableEdit#undo() undo handled}</li>
 * 		<li>{@link javax.swing.undo.UndoableEdit#redo() redo handled}</li>
 * 	</ul>
 *
 * @see AbstractSyntaxTextArea
 */
public interface EventListener {
    /**
     * Called for every undoable edit, undo and redo, with no details about what changed.
     */
    void eventHappened();
}
