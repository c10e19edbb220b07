package ln.ui_node.window.master;

/**
 * The decoration of a master window (frame or dialog).
 */
public enum MasterWindowDecorationType {
    /**
     * UIDialog.create and UIFrame.create always use this value.
     */
    DECORATED,
    UNDECORATED,
    UTILITY
}
