package ln.ui_node.control.grid.layout;

/**
 * How the cells of a grid are laid out.
 */
public interface GridLayoutModel {

    /** The kind of layout controller of a grid. */
    enum LayoutControllerType {
        /**
         * The only kind of layout controller.
         */
        CHIP_TYPE_EDITOR
    }
}
