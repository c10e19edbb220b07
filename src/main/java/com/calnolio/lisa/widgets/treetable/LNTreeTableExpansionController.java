/*
 * Decides, one tree path at a time, which expansion change to apply, returning one of five byte
 * modes. The nested controllers derive the mode from the path depth (getPathCount), some relative
 * to the focused cell's depth. The user-action classes hand a controller to an Expandable's
 * expandPathes. The controllers hold no state besides construction flags, so one instance can
 * answer for any number of paths.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Handles open and collapsed nodes.
 */
public interface LNTreeTableExpansionController {

    /**
     * Mode codes returned by getExpansionMode; implementations and callers compare against these
     * values.
     */
    byte LEAVE_UNTOUCHED = 1;
    byte EXPAND_PATH = 2;
    byte COLLAPSE_PATH = 3;
    byte COLLAPSE_PATH_AND_DESCENDANTS = 4;
    byte TOGGLE_EXPANSION = 5;

    /**
     * None of the nested implementations reads model; only ExpandNextLevel and
     * CollapseCurrentLevel read selection.
     */
    byte getExpansionMode(LNTreeTableModel model,
            LNTreeTableSelection selection, TreePath treePath);

    @SuppressWarnings("UnusedDeclaration")
    public static class ExpandAll implements LNTreeTableExpansionController {

        @Override
        public byte getExpansionMode(LNTreeTableModel model,
                LNTreeTableSelection selection, TreePath treePath) {
            return EXPAND_PATH;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public static class CollapseAll implements LNTreeTableExpansionController {

        final private boolean keepRoot;

        public CollapseAll(boolean keepRoot) {
            this.keepRoot = keepRoot;
        }

        public CollapseAll() {
            this(false);
        }

        @Override
        public byte getExpansionMode(LNTreeTableModel model,
                LNTreeTableSelection selection, TreePath treePath) {
            // Without keepRoot, the root path (path count 1) expands and every deeper path
            // collapses with its descendants; with keepRoot true the root path collapses as well.
            if (!keepRoot && treePath.getPathCount() == 1)
                return EXPAND_PATH;
            return COLLAPSE_PATH_AND_DESCENDANTS;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public static class ExpandNextLevel implements LNTreeTableExpansionController {

        @Override
        public byte getExpansionMode(LNTreeTableModel model,
                LNTreeTableSelection selection, TreePath treePath) {
            // expand all paths up to the focused depth, collapse deeper ones
            LNTreeTableCell focusedCell = selection.getFocusedCell();
            // Without a focused cell nothing changes.
            if (focusedCell == null) {
                return LEAVE_UNTOUCHED;
            }
            // e.g. a focused cell at depth 3: paths of count 1 to 3 expand, and count 4 and deeper
            // collapse.
            int level = focusedCell.getTreePath().getPathCount();
            if (treePath.getPathCount() <= level) {
                return EXPAND_PATH;
            }
            return COLLAPSE_PATH_AND_DESCENDANTS;
        }
    }

    /**
     * Collapses all pathes that are a given in count higher/deeper then the marked one.
     * (Therefore keeps upper path objects expanded)
     * INCLUDES the marked one.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static class CollapseCurrentLevel implements
            LNTreeTableExpansionController {

        @Override
        public byte getExpansionMode(LNTreeTableModel model,
                LNTreeTableSelection selection, TreePath treePath) {
            LNTreeTableCell focusedCell = selection.getFocusedCell();
            // Without a focused cell nothing changes.
            if (focusedCell == null) {
                return LEAVE_UNTOUCHED;
            }
            int level = focusedCell.getTreePath().getPathCount();
            // e.g. focus at count 3: counts 3 and deeper collapse and counts 1 and 2 expand, so
            // the focused node itself is collapsed.
            if (treePath.getPathCount() >= level) {
                return COLLAPSE_PATH_AND_DESCENDANTS;
            }
            return EXPAND_PATH;
        }
    }

    public static class ShowLevels implements LNTreeTableExpansionController {

        /**
         * Not validated; a value of 1 or less collapses every path, root included.
         */
        private int levels;

        /**
         * @param levels number of levels to be shown - levels = 1 would cause root path to be
         *               shown, levels = 2 would expand one additional levels below, etc...
         */
        public ShowLevels(int levels) {
            this.levels = levels;
        }

        @Override
        public byte getExpansionMode(LNTreeTableModel model,
                LNTreeTableSelection selection, TreePath treePath) {
            // e.g. levels = 2: the root (count 1) expands and everything at count 2 or deeper
            // collapses, showing the root and its direct children.
            if (treePath.getPathCount() < levels) {
                return EXPAND_PATH; //always - even if its already expanded
            }
            return COLLAPSE_PATH_AND_DESCENDANTS; //always
        }
    }

    public static class ExpandAllUserAction extends AbstractUserAction {

        private Expandable expandable;

        public ExpandAllUserAction(UIContext uiContext, Expandable expandable) {
            super(uiContext, UIText.DE("Alle Ebenen aufklappen"), Symbol.FOLDER_EXPAND_16);
            this.expandable = expandable;
        }

        @Override
        protected void execute(ActionEvent actionEvent) {
            // A fresh controller is created on each execution.
            expandable.expandPathes(new LNTreeTableExpansionController.ExpandAll());
        }
    }

    public static class CollapseAllUserAction extends AbstractUserAction {

        private Expandable expandable;

        public CollapseAllUserAction(UIContext uiContext, Expandable expandable) {
            super(uiContext, UIText.DE("Alle Ebenen zuklappen"), Symbol.FOLDER_COLLAPSE_16);
            this.expandable = expandable;
        }

        @Override
        protected void execute(ActionEvent actionEvent) {
            // With a visible root on an LNTreeTable, CollapseAll(true) collapses the root path
            // too; otherwise CollapseAll() keeps the root path expanded.
            if (expandable instanceof LNTreeTable && ((LNTreeTable) expandable).isRootVisible()) {
                expandable.expandPathes(new LNTreeTableExpansionController.CollapseAll(true));
            } else {
                expandable.expandPathes(new LNTreeTableExpansionController.CollapseAll());
            }
        }
    }

    public static class ExpandNextLevelUserAction extends AbstractUserAction {

        private Expandable expandable;

        public ExpandNextLevelUserAction(UIContext uiContext, Expandable expandable) {
            super(uiContext, UIText.DE("Nächste Ebene aufklappen"));
            this.expandable = expandable;
        }

        @Override
        protected void execute(ActionEvent actionEvent) {
            expandable.expandPathes(new LNTreeTableExpansionController.ExpandNextLevel());
        }
    }

    public static class CollapseToCurrentLevelUserAction extends AbstractUserAction {

        private Expandable expandable;

        public CollapseToCurrentLevelUserAction(UIContext uiContext, Expandable expandable) {
            super(uiContext, UIText.DE("Bis zu dieser Ebene zuklappen"));
            this.expandable = expandable;
        }

        @Override
        protected void execute(ActionEvent actionEvent) {
            expandable.expandPathes(new LNTreeTableExpansionController.CollapseCurrentLevel());
        }
    }

    /**
     * Generic action that runs any given controller under a label supplied by the caller.
     */
    public static class ExpandByControllerUserAction extends AbstractUserAction {

        private LNTreeTableExpansionController controller;
        private Expandable expandable;

        public ExpandByControllerUserAction(UIContext uiContext, @NotNull Data localizedName,
                                            @SuppressWarnings("SameParameterValue") Expandable expandable, @SuppressWarnings("SameParameterValue")
                                                LNTreeTableExpansionController controller) {
            super(uiContext, localizedName);
            this.controller = controller;
            this.expandable = expandable;
        }

        @Override
        protected void execute(ActionEvent actionEvent) {
            expandable.expandPathes(controller);
        }
    }

}
