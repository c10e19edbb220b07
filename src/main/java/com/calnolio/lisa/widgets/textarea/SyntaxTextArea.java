package com.calnolio.lisa.widgets.textarea;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.Usable;

import ln.ui_x.XWindow;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.jetbrains.annotations.NotNull;

/**
 * Text area which supports embedded syntax coloring.<br>
 * It uses the {@link DefaultCompletionProviderConfigurator} to set the code completion provider
 * given a particular {@code SyntaxTextAreaType}.
 */
@Deprecated
public class SyntaxTextArea extends AbstractSyntaxTextArea implements Usable, Localizable
{
    @NotNull
    private final AutoCompletion autoCompletion;
    
    /**
     * Creates a syntax text area of the given type and installs its code completion.
     */
    public SyntaxTextArea(@NotNull final SyntaxTextAreaType syntaxTextAreaType,
        @NotNull final XWindow xWindow)
    {
        super(syntaxTextAreaType, true, xWindow);
        final DefaultCompletionProviderConfigurator defaultCompletionProviderConfigurator =
            new DefaultCompletionProviderConfigurator(syntaxTextAreaType);
        DefaultCompletionProvider defaultCompletionProvider =
            defaultCompletionProviderConfigurator.configure(new DefaultCompletionProvider());
        autoCompletion = new AutoCompletion(defaultCompletionProvider);
        // Installed once at construction; activate reinstalls it and deactivate uninstalls it.
        autoCompletion.install(getEditorComponent());
        // the expansion key stroke triggers the auto completion
        autoCompletion.setTriggerKey(LNKeyStroke.TOGGLE_EXPANSION.getKeyStroke());
    }


    @Override
    public final void setUsable(boolean usable)
    {
        super.setUsable(usable);
        // Keeps auto completion switched on exactly when the text area is usable.
        autoCompletion.setAutoCompleteEnabled(usable);
    }
    
    @Override
    public void activate()
    {
        super.activate();
        // The superclass activates first so the completion is installed on an editor that is
        // already active.
        autoCompletion.install(getEditorComponent());
    }
    
    @Override
    public void deactivate()
    {
        // Completion is uninstalled before the superclass deactivates, the reverse of activate.
        autoCompletion.uninstall();
        super.deactivate();
    }
    
    protected AutoCompletion getAutoCompletion()
    {
        return autoCompletion;
    }
}
