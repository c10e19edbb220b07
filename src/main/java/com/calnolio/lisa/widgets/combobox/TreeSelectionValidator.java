package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.selection.SelectionException;

import java.util.function.Function;

@FunctionalInterface
public interface TreeSelectionValidator {
    /**
     * This method checks if a given TreeSelectionFieldTreePath should be valid.
     * If the selection was NOT valid than a SelectionException
     * will be normally thrown to indicate this.
     *
     * @param sel the selection to check
     * @throws SelectionException if the selection was NOT valid
     */
    void checkSelection(TreeSelectionFieldTreePath sel) throws SelectionException;

    /**
     * Turns a thrown SelectionException into an invalid response that carries its message and the
     * exception.
     */
    default TreeSelectionValidatorResponse checkSelectionWithoutException(TreeSelectionFieldTreePath sel) {
        try {
            checkSelection(sel);
            return TreeSelectionValidatorResponse.OK;
        } catch (SelectionException e) {
            return new TreeSelectionValidatorResponse(e.getMessageData(), e);
        }
    }


    /**
     * Adapter for checkers that return a response: here the throwing method is built on the
     * response, the reverse of the default.
     */
    class TreeSelectionValidatorWithoutException implements TreeSelectionValidator {
        private final Function<TreeSelectionFieldTreePath, TreeSelectionValidatorResponse> checker;

        public TreeSelectionValidatorWithoutException(Function<TreeSelectionFieldTreePath, TreeSelectionValidatorResponse> checker) {
            this.checker = checker;
        }

        @Override
        public TreeSelectionValidatorResponse checkSelectionWithoutException(TreeSelectionFieldTreePath sel) {
            return checker.apply(sel);
        }


        @Override
        public void checkSelection(TreeSelectionFieldTreePath sel) throws SelectionException {
            TreeSelectionValidatorResponse response = checkSelectionWithoutException(sel);
            if (!response.isValid()) {
                // The new exception holds only the message; any causing exception in the response
                // is not attached.
                throw new SelectionException(response.getMessage());
            }
        }
    }
}
