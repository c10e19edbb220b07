/*
 * Presents the application's components as a two-level tree for a tree view. A synthetic root
 * named "Application" has every entry from Application.getComponentInformation() as a child, and
 * those entries have no children of their own. The root is recognised throughout by its null ID:
 * children, parent, expandability and the cell label all branch on getID() == null. The
 * constructor marks the root as expanded. Each row is drawn by an ApplicationCellContent, which
 * shows an eager-start symbol and the component ID, and greys the label while the component is not
 * initialized.
 */
package com.calnolio.lisa.debug.application;

import com.calnolio.binding.collection.list.I_ObservableList;
import com.calnolio.binding.collection.set.W_ObservableSet;

import java.util.function.Function;

import ln.application.Application;
import ln.application.ApplicationComponentID;
import ln.application.ApplicationInformationContainer;
import ln.base_binding.bool.I_ObservableBoolean;
import ln.base_binding.bool.R_ObservableBoolean;
import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_binding.notnull.ObservableNotNull;
import ln.base_binding.notnull.SimpleNotNull;
import ln.base_binding.nullsafe.ObservableNullsafe;
import ln.base_binding.object.ObjectProperty;
import ln.base_binding.object.SimpleObject;
import ln.base_data.Data;
import ln.base_data.other.Bool;
import ln.base_data.other.Image;
import ln.base_data.other.Symbol;
import ln.base_data.text.Identifier;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.ui_data.ColorStore;
import ln.ui_node.UINode;
import ln.ui_node.control.access.ChildrenAccess;
import ln.ui_node.control.access.EditableAccess;
import ln.ui_node.control.access.ParentAccess;
import ln.ui_node.control.grid.cellnodefactory.GridCellContent;
import ln.ui_node.control.grid.cellnodefactory.GridCellContentSupplier;
import ln.ui_node.control.grid.layout.GridLayoutModel;
import ln.ui_node.control.menu.ContextMenuAccess;
import ln.ui_node.control.tree.TreeViewModel;
import ln.ui_node.control.treetable.ObservableExpandableAccess;
import ln.ui_node.styling.TagIdentifiers;
import ln.ui_node.styling.elementstylesheets.LabelStyleSheetBuilder;
import ln.ui_style.stylesheet.ElementStyleSheet;
import ln.ui_visual.control.Label;
import ln.ui_visual.image.ImageView;
import ln.ui_visual.pane.HorizontalPane;

import org.jetbrains.annotations.NotNull;

class ApplicationTreeModel implements TreeViewModel<ApplicationInformationContainer> {
    /**
     * Joined with a component's ID to form the cell cache key; for the root, string concatenation
     * of its null ID yields the prefix followed by "null".
     */
    private static final String cacheKeyPrefix = "$applicationComponentGridCellContent$";

    /**
     * The root's children, read from Application.getComponentInformation() once, when the model is
     * built.
     */
    private final I_ObservableList<ApplicationInformationContainer> componentList = I_ObservableList.ofAll(Application.getComponentInformation());
    /**
     * Returned as the children of every non-root node, which makes each component a leaf.
     */
    private final I_ObservableList<ApplicationInformationContainer> emptyList = I_ObservableList.of();

    /**
     * Synthetic root that stands for the application itself. Its null ID is the marker that the
     * children, parent and expandable accessors and the cell label use to tell it apart from real
     * components.
     */
    private final ObservableNullsafe<ApplicationInformationContainer> root = new SimpleNotNull<>(new ApplicationInformationContainer() {
        ObservableNotNull<Data> containerName = new SimpleNotNull<>(Name.valueOf("Application"));

        @Override
        public boolean isStartEager() {
            return false;
        }

        @Override
        public ApplicationComponentID getID() {
            return null;
        }

        @Override
        public R_ObservableBoolean propInitialized() {
            // Always reports initialized, so the root's label is always bound to the black style.
            return I_ObservableBoolean.TRUE;
        }

        @Override
        public ObservableNullsafe<Data> propName() {
            return containerName;
        }

        @Override
        public TextBlock getStatus() {
            // Built on each call from the current application status message, not cached.
            return TextBlock.valueOf(Application.getStatusMessage());
        }
    });

    /**
     * Only the root (null ID) gets the component list; any component gets the shared empty list.
     */
    private final ChildrenAccess<ApplicationInformationContainer> childrenAccess = node -> node.getID() == null
            ? componentList
            : emptyList;

    private final W_ObservableSet<ApplicationInformationContainer> expandedNodes = W_ObservableSet.of();
    private final W_ObservableBoolean expansionRunning = W_ObservableBoolean.of(false);

    /**
     * Creates one supplier per container, whose cache key separates cells by component ID.
     * createNewGridCellContent ignores its arguments and returns a fresh ApplicationCellContent;
     * the container's data is attached later through bindContent.
     */
    private final Function<ApplicationInformationContainer, GridCellContentSupplier<ApplicationInformationContainer>> cellContentSupplierFunction =
            applicationInformationContainer -> new GridCellContentSupplier<>() {
                @Override
                public Identifier getCacheKey() {
                    return Identifier.valueOf(cacheKeyPrefix + applicationInformationContainer.getID());
                }

                @Override
                public GridCellContent<ApplicationInformationContainer> createNewGridCellContent(ApplicationInformationContainer container, boolean editable) {
                    return new ApplicationCellContent();
                }
            };

    ApplicationTreeModel() {
        // Expands the root at construction, so its components are visible without the user opening
        // it.
        this.propExpandedNodes().inject(root.getValueAsObject());
    }

    @Override
    public GridLayoutModel.LayoutControllerType getLayoutControllerType() {
        return GridLayoutModel.LayoutControllerType.CHIP_TYPE_EDITOR;
    }

    @Override
    public @NotNull ObservableNullsafe<ApplicationInformationContainer> getRoot() {
        return root;
    }

    @Override
    public @NotNull ChildrenAccess<ApplicationInformationContainer> getChildrenAccess() {
        return childrenAccess;
    }

    @Override
    public @NotNull ContextMenuAccess<ApplicationInformationContainer> getContextMenuAccess() {
        return ContextMenuAccess.withoutContextMenu();
    }

    @Override
    public @NotNull ParentAccess<ApplicationInformationContainer> getParentAccess() {
        // The root has no parent, and every component's parent is the root, matching the two-level
        // shape produced by childrenAccess.
        return node -> node.getID() == null
                ? null
                : root.getValueAsObject();
    }

    @Override
    public EditableAccess<ApplicationInformationContainer> getEditableAccess() {
        return EditableAccess.notEditableAccess();
    }

    @Override
    public @NotNull W_ObservableBoolean propExpansionIsRunning() {
        return expansionRunning;
    }

    @Override
    public @NotNull W_ObservableSet<ApplicationInformationContainer> propExpandedNodes() {
        return expandedNodes;
    }

    @Override
    public @NotNull ObservableExpandableAccess<ApplicationInformationContainer> getExpandableAccess() {
        return new ObservableExpandableAccess<>() {
            @Override
            public R_ObservableBoolean observeExpandable(ApplicationInformationContainer applicationInformationContainer) {
                // Expandability depends only on the ID, which does not change, so it is wrapped in
                // a constant observable.
                return I_ObservableBoolean.of(isExpandable(applicationInformationContainer));
            }

            @Override
            public boolean isExpandable(ApplicationInformationContainer applicationInformationContainer) {
                return applicationInformationContainer.getID() == null;
            }
        };
    }

    @Override
    public @NotNull Function<ApplicationInformationContainer, GridCellContentSupplier<ApplicationInformationContainer>> cellContentSupplierFunction() {
        return cellContentSupplierFunction;
    }

    private static class ApplicationCellContent implements GridCellContent<ApplicationInformationContainer> {
        /**
         * Wrapped as observable objects so they can serve as the two branches of then() in
         * bindContent: grey while a component is not initialized, black once it is.
         */
        private final SimpleObject<ElementStyleSheet> greyStyle = new SimpleObject<>(new LabelStyleSheetBuilder()
                .textFill(ColorStore.LIGHT_GREY_155).create());

        private final SimpleObject<ElementStyleSheet> blackStyle = new SimpleObject<>(new LabelStyleSheetBuilder()
                .textFill(ColorStore.BLACK).create());

        private final HorizontalPane container = new HorizontalPane(Identifier.valueOf("SimpleTreeModelContainer"));

        private final Label label = new Label(Identifier.valueOf("SimpleTreeModelLabel"));

        private final ImageView imageView = new ImageView(Identifier.valueOf("SimpleTreeModelImage"));

        /**
         * Built on the first call to doGetCellContentNode and reused afterwards.
         */
        private UINode contentNode;

        @Override
        public UINode doGetCellContentNode() {
            // The guard keeps the tag and the children from being added to the container more than
            // once.
            if (contentNode == null) {
                container.addTags(TagIdentifiers.TAG_INNER);
                container.addAll(imageView, label);
                contentNode = container.createUINode();
            }

            return contentNode;
        }

        @Override
        public void bindContent(@NotNull ApplicationInformationContainer content) {
            // Components that start eagerly get the flash symbol; the others get an empty 16-pixel
            // symbol.
            imageView.propImageData().set(Image.valueOf(content.isStartEager() ? Symbol.SMALL_FLASH_16 : Symbol.EMPTY_16));

            ApplicationComponentID id = content.getID();
            // The root has no ID, so it is labelled "Application" instead.
            label.propText().set(Name.valueOf(id != null ? id.toString() : "Application"));
            ObjectProperty<ElementStyleSheet> property = label.propElementStyleSheet();
            // The style binding is only made when the property is not already bound. Once made, it
            // follows propInitialized, choosing blackStyle while true and greyStyle while false.
            if (!property.isBound())
                property.bindTo(content.propInitialized().then(blackStyle, greyStyle));
        }

        @Override
        public void unbindContent(@NotNull ApplicationInformationContainer formerNode, Bool editable) {
            // Text and image are cleared only when the former node was not editable; the style
            // binding is left in place.
            if(editable.isFalse()) {
                // Unset values
                label.propText().set(Text.NIL);
                imageView.propImageData().set(Image.NIL);
            }
        }
    }
}
