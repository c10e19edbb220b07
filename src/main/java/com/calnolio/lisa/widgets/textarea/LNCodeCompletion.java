package com.calnolio.lisa.widgets.textarea;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * Interface for a class that allows simple activating and deactivating of a code completion in an
 * {@link RSyntaxTextArea}.
 */
public interface LNCodeCompletion
{
    /**
     * Activates the code completion in the provided text area with the provided trigger.
     * 
     * @param rSyntaxTextArea - text area to active completion in
     * @param completionTrigger - trigger to call completions
     */
    void activate(RSyntaxTextArea rSyntaxTextArea, Object completionTrigger);


    /**
     * Deactivates the code completion in the provided text area.
     * 
     * @param rSyntaxTextArea - text area to deactivate completion in
     */
    void deactivate(RSyntaxTextArea rSyntaxTextArea);


    /**
     * Clears and reloads values into this code completion.
     */
    void refill();


    /**
     * Returns this code completion's {@link AutoCompletion}.
     * 
     * @param rSyntaxTextArea - text area to get the code completion for
     * @return auto completion of this code completion
     */
    AutoCompletion getAutoCompletion(RSyntaxTextArea rSyntaxTextArea);
}
