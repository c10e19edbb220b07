package ln.ui_worker;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a {@link UIWorker}. WAITING and RUNNING are the states of a worker that has not finished.
 */
public enum UIWorkerState {
    /**
     * Each state carries the German text shown for it.
     */
    WAITING(UIText.DE("Wartet")),
    RUNNING(UIText.DE("Läuft")),
    /**
     * DONE, ERROR, CANCELED and UNEXPECTED_ERROR are final; a worker is no longer current once it
     * enters one.
     */
    DONE(UIText.DE("Fertig")),
    ERROR(UIText.DE("Fehler")),
    CANCELED(UIText.DE("Abgebrochen")),
    UNEXPECTED_ERROR(UIText.DE("Unerwarteter Fehler"));

    private final UIText uiText;

    UIWorkerState(@NotNull UIText uiText) {
        this.uiText = uiText;
    }

    public @NotNull UIText getUIText() {
        return uiText;
    }
}
