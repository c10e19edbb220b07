/*
 * Keeps the text of a syntax text area and one key of a PanelModel in step in both directions.
 * Edits made in the area are written to the model under modelKey, but only while the area is
 * usable. Changes to that model property are copied back into the area only when they differ from
 * its current text. The model's value at construction time is read first and put into the area
 * only after both listeners exist.
 */
package com.calnolio.lisa.widgets.textarea;

import com.calnolio.lisa.panelwidgets.PanelModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_util.Util;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class PanelSyntaxTextArea extends SyntaxTextArea
{
    public PanelSyntaxTextArea(@NotNull final SyntaxTextAreaType syntaxTextAreaType,
        @NotNull final XWindow xWindow, @NotNull final PanelModel panelModel,
        final String modelKey)
    {
        super(syntaxTextAreaType, xWindow);
        // The cast means the model value stored under modelKey must be a String or null, otherwise
        // construction fails here.
        final String value = (String)panelModel.get(modelKey);
        addEventListener(new EventListener() {
            @Override
            public void eventHappened()
            {
                // Edits made while the area is not usable never reach the model.
                if (isUsable())
                {
                    panelModel.set(modelKey, getText());
                }
            }
        });

        panelModel.getPropertyChangeFacade().addPropertyChangeListener(modelKey, new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt)
            {
                // The listener is registered for modelKey alone, yet the property name is still
                // compared before the model is read.
                if (Util.equals(evt.getPropertyName(), modelKey))
                {
                    String newNText = (String)panelModel.get(modelKey);
                    // only replace content, if text is not equal (otherwise possible loop)
                    if (!Util.equals(newNText, getText()))
                    {
                        setText(newNText);
                    }
                }
            }
        });

        // Applied last, so both listeners are already attached when the first text is set.
        setText(value);
    }
}
