package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.applicationframe.context.DetailPanelContext;
import com.calnolio.lisa.applicationframe.editcontrol.Editable;
import com.calnolio.lisa.applicationframe.editcontrol.KeepsEditingException;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.LNOptionPane;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.imdb.util.LockingException;
import ln.ui_x.XComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the edit state of a {@link DetailPanel}: enters the edit mode, commits or aborts the changes of the models of
 * its sections and tells its listeners. While editing it is registered with the {@link UIController#getEditControl()
 * edit control}, so that closing the frame asks to keep or drop the changes.
 */
public class PanelStateController implements Editable {

    /**
     * Told when the edit mode is entered or left.
     */
    @FunctionalInterface
    public interface StateListener {
        void stateChanged(boolean editing);
    }

    private final DetailPanel detailPanel;
    private final DetailPanelTitleComponent[] titleComponents;
    private final List<StateListener> stateListeners = new ArrayList<>();
    private final List<DPCommitListener> commitListeners = new ArrayList<>();
    private boolean editing;

    PanelStateController(@NotNull DetailPanelContext context, @NotNull DetailPanel detailPanel) {
        this.detailPanel = detailPanel;
        this.titleComponents = new DetailPanelTitleComponent[] {
            new EnterEditDetailPanelTitleComponent(context, detailPanel, this),
            new CommitChangesDetailPanelTitleComponent(context, this),
            new AbortChangesDetailPanelTitleComponent(context, this)
        };
    }

    /**
     * The title components that enter the edit mode, commit and abort.
     */
    public DetailPanelTitleComponent[] getTitleComponents() {
        // A copy is returned so that callers cannot replace the components in this controller's
        // array.
        return titleComponents.clone();
    }

    public void addStateListener(@NotNull StateListener listener) {
        stateListeners.add(listener);
    }

    public void addDPCommitListener(@NotNull DPCommitListener listener) {
        commitListeners.add(listener);
    }

    public void removeDPCommitListener(@NotNull DPCommitListener listener) {
        commitListeners.remove(listener);
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    @Override
    public boolean isOwnedBy(XComponent container) {
        // Only a Swing component can contain the panel, so any other container never owns it.
        return container instanceof Component && SwingUtilities.isDescendingFrom(detailPanel, (Component) container);
    }

    public void enterEditMode() {
        enterEditMode(true);
    }

    /**
     * Enters the edit mode if every model of the shown sections has write access, allows it and could lock its data;
     * a failed lock is shown to the user.
     *
     * @param requestFocus true to move the focus into the current section
     */
    public void enterEditMode(boolean requestFocus) {
        if (editing) {
            return;
        }
        // The set holds each model once, in section order, so a model shared by several sections
        // is checked, locked and committed only once.
        Set<DPSectionModel> models = getModels();
        // Every model is checked before any lock is taken, so a refusal leaves nothing locked.
        for (DPSectionModel model : models) {
            if (model.getDPSectionMode() != DPSectionModel.DPSectionMode.WRITE_ACCESS || !model.isOKEnterEditMode()) {
                return;
            }
        }
        List<DPSectionModel> lockedModels = new ArrayList<>();
        try {
            for (DPSectionModel model : models) {
                model.lockPanelData();
                lockedModels.add(model);
            }
        } catch (LockingException e) {
            // Only the models locked before the failure are released; the model whose lock failed
            // is not in the list.
            for (DPSectionModel lockedModel : lockedModels) {
                lockedModel.abortChanges();
            }
            LNOptionPane.showErrorMessage(detailPanel, UIText.DE("Bearbeiten nicht möglich"), LNException.getMessageDataFrom(e));
            return;
        }
        // The edit mode is entered only after every lock succeeded.
        setEditing(true);
        if (requestFocus) {
            detailPanel.requestFocusForCurrentDPSection();
        }
    }

    /**
     * Commits the changes of all models; the edit mode is left only if every commit succeeded.
     *
     * @return true if nothing was edited or all changes were committed
     */
    public boolean commitChanges() {
        if (!editing) {
            return true;
        }
        Set<DPSectionModel> models = getModels();
        // The commits stop at the first model that fails. Models before it stay committed and the
        // panel stays in edit mode.
        for (DPSectionModel model : models) {
            if (!model.commitChanges()) {
                return false;
            }
        }
        // The edit mode is left before the commit listeners run, so they see the panel no longer
        // editing.
        setEditing(false);
        for (DPSectionModel model : models) {
            // A copy is iterated so that a listener may add or remove listeners while being told.
            for (DPCommitListener listener : new ArrayList<>(commitListeners)) {
                listener.committed(model, true);
            }
        }
        return true;
    }

    /**
     * Drops the changes of all models and leaves the edit mode, after asking the user if anything was changed.
     *
     * @throws KeepsEditingException if the user chose to keep editing
     */
    @Override
    public void abortChanges() throws KeepsEditingException {
        if (!editing) {
            return;
        }
        // The user is asked only if some model has changes; unchanged data is dropped without a
        // question.
        if (hasChanges() && !LNOptionPane.showYesNoDialog(detailPanel, UIText.DE("Änderungen verwerfen"),
                UIText.DE("Sollen die Änderungen verworfen werden?"))) {
            throw new KeepsEditingException();
        }
        abortAll();
    }

    /**
     * Leaves the edit mode, asking whether changes are to be saved.
     *
     * @throws KeepsEditingException if the user chose to keep editing, or the changes could not be saved
     */
    @Override
    public void stopEditing() throws KeepsEditingException {
        if (!editing) {
            return;
        }
        // Without changes there is nothing to save, so the edit mode is left without asking.
        if (!hasChanges()) {
            abortAll();
            return;
        }
        switch (LNOptionPane.showYesNoCancelDialog(detailPanel.getXWindow(), UIText.DE("Änderungen speichern"),
                UIText.DE("Sollen die Änderungen gespeichert werden?"))) {
            case YES:
                // A failed commit keeps the edit mode, and the exception tells the caller that
                // editing goes on.
                if (!commitChanges()) {
                    throw new KeepsEditingException();
                }
                break;
            case NO:
                abortAll();
                break;
            // Any answer other than yes or no, such as cancel, keeps editing.
            default:
                throw new KeepsEditingException();
        }
    }

    private void abortAll() {
        Set<DPSectionModel> models = getModels();
        for (DPSectionModel model : models) {
            model.abortChanges();
        }
        // As in a commit, the edit mode is left before the abort listeners are told.
        setEditing(false);
        for (DPSectionModel model : models) {
            for (DPCommitListener listener : new ArrayList<>(commitListeners)) {
                listener.aborted(model);
            }
        }
    }

    private boolean hasChanges() {
        for (DPSectionModel model : getModels()) {
            if (model.propHasChanged().get()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sections without a model are skipped. The set drops duplicates and keeps the order of the
     * sections.
     */
    private Set<DPSectionModel> getModels() {
        Set<DPSectionModel> models = new LinkedHashSet<>();
        for (DPSection section : detailPanel.getCurrentDPSections()) {
            if (section.getDPSectionModel() != null) {
                models.add(section.getDPSectionModel());
            }
        }
        return models;
    }

    private void setEditing(boolean editing) {
        // The edit control is updated first, then the section components, and the state listeners
        // last, so they see the final state.
        this.editing = editing;
        if (editing) {
            UIController.getInstance().getEditControl().addEditingComponent(this);
        } else {
            UIController.getInstance().getEditControl().removeEditingComponent(this);
        }
        for (DPSection section : detailPanel.getCurrentDPSections()) {
            section.setUsableComponents(editing);
        }
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.stateChanged(editing);
        }
    }
}
