/*
 * Shows a Swing component in a JavaFX SwingNode held by a UINode, copying the id to the node when
 * one is given.
 */
package jvm.ui_node.uinode.fx;

import javafx.embed.swing.SwingNode;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ln.base_data.text.Identifier;
import ln.ui_node.UINode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node that shows a Swing component inside the JavaFX scene.
 */
public class FXSwingPane extends UINode {

    public FXSwingPane(@Nullable Identifier id, @NotNull JComponent content) {
        super(new SwingNode());
        if (id != null) {
            getFXNode().setId(id.stringValue());
        }
        // setContent runs later on the Swing event thread, so the node is still empty when the
        // constructor returns.
        SwingUtilities.invokeLater(() -> ((SwingNode) getFXNode()).setContent(content));
    }
}
