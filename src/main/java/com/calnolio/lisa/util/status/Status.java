package com.calnolio.lisa.util.status;

import java.io.Serializable;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Status bringt Daten zu einem Fortschritt.
 *
 */
public class Status implements Serializable {

    /**
     * Status kommuniziert eine erfolgreiche Task, die mit einem geschlossenen (finished,aborted) Fortschritt
     * zurueckgegeben wurde.
     */
    public static final byte TYPE_DONE_NO_ERROR = 2;

    /**
     * Status kommuniziert eine fehlgeschlagene Task, die mit einem geschlossenen (finished,aborted) Fortschritt
     * zurueckgegeben wurde.
     */
    public static final byte TYPE_DONE_WITH_ERROR = 1;

    /**
     * Status kommuniziert eine Task, die mit einem offenen Fortschritt (z.B "61%") zurueckgegeben wurde.
     */
    public static final byte TYPE_IN_PROGRESS = 3;

    /**
     * READ-ONLY Instanz der Statusklasse.
     */
    public static final Status DONE_NO_ERROR_STATUS = new Status(TYPE_DONE_NO_ERROR);

    /**
     * Der Typ des Status.
     */
    private byte statusType = 0;

    /**
     * Der maximal moegliche Wert der ProgressBar (absoluter Wert).
     */
    private int maxValue = -1;

    /**
     * Der aktuelle Wert der ProgressBar (absoluter Wert).
     */
    private int value = 0;

    /**
     * Der Text der im abgeschlossenen Prozess angezeigt wird.
     */
    @NotNull
    private Data doneMessage = Text.NIL;

    /**
     * Der Text der im offenen Prozess angezeigt wird.
     */
    @NotNull
    private Data doneTitle = Text.NIL;

    /**
     * Der Receiver, der den Status auswertet.
     */
    private String receiverId = "receiverID_done";

    /**
     * Only set by the constructor taking a callback; all other constructors leave it null.
     */
    @Nullable
    private Callback callback;

    /**
     * Konstruktor fuer ein abgeschlossenes Ereigniss. Die Message wird in einem Dialog angezeigt.
     *
     * @param statusType Art des Ereignisses.
     * @param doneTitle Titel des Dialogs.
     * @param doneMessage Nachricht, die den User ueber den Abschluss des Ereignisses benachrichtigt.
     */
    public Status(byte statusType, @NotNull Data doneTitle, Data doneMessage) {
        // The receiver id stays at its default value for this constructor.
        this.statusType = statusType;
        this.doneMessage = doneMessage;
        this.doneTitle = doneTitle;
    }

    /**
     * Konstruktor fuer den Status eines geschlossenen Ereignisses. Die Message wird in einem Dialog angezeigt. Der
     * Status muss zur Auswertung an einem Receiver angehaengt werden.
     *
     * @param receiverId Id des Receivers.
     * @param doneMessage Nachricht, die den User ueber den Abschluss des Ereignisses benachrichtigt.
     * @param statusType Art des Ereignisses.
     */
    public Status(String receiverId, @NotNull Data doneMessage, byte statusType) {
        // The title stays NIL here, so getProgressText returns NIL for this status.
        this.receiverId = receiverId;
        this.doneMessage = doneMessage;
        this.statusType = statusType;
    }

    /**
     * Konstruktor fuer einen offenen Prozess ohne StatusBar Anzeige.
     * @param statusType Art des Prozesses.
     */
    public Status(byte statusType) {
        // Title and message stay NIL and maxValue stays -1.
        this.statusType = statusType;
    }

    /**
     * Konstruktor fuer einen offenen Prozess mit StatusBar. (%-Wert ersichtlich an Status-Panel)
     * @param doneTitle Der Text, welcher bis zum Ende des Vorgangs im Status-Panel angezeigt wird.
     * @param doneMessage Optional, den Status-Panel Text sich vor Benötigung des Status aendert.
     * @param value      Der aktuelle Wert der ProgressBar.
     * @param maxValue   Der maximal moegliche Wert der ProgressBar.
     */
    public Status(@NotNull Data doneMessage, int value, int maxValue, @NotNull Data doneTitle) {
        // Value and maxValue are stored as given, with no range check; value 61 of maxValue 100
        // would be shown as 61%.
        this.doneMessage = doneMessage;
        this.doneTitle = doneTitle;
        this.value = value;
        this.maxValue = maxValue;
        // Always in progress, whatever text is given.
        this.statusType = TYPE_IN_PROGRESS;
    }

    /**
     * Konstruktor fuer einen offenen Prozess mit StatusBar. (%-Wert ersichtlich an Status-Panel)
     * @param receiverId Der Receiver, der den Status auswertet.
     * @param doneTitle Der Text, welcher bis zum Ende des Vorgangs im Status-Panel angezeigt wird.
     * @param doneMessage Optional, den Status-Panel Text sich vor Benötigung des Status aendert.
     * @param value      Der aktuelle Wert der ProgressBar.
     * @param maxValue   Der maximal moegliche Wert der ProgressBar.
     */
    public Status(String receiverId, @NotNull Data doneMessage, int value, int maxValue, @NotNull Data doneTitle) {
        this.receiverId = receiverId;
        this.doneMessage = doneMessage;
        this.doneTitle = doneTitle;
        this.value = value;
        this.maxValue = maxValue;
        this.statusType = TYPE_IN_PROGRESS;
    }

    /**
     * Konstruktor fuer einen offenen Prozess mit StatusBar. (%-Wert ersichtlich an Status-Panel)
     * @param doneMessage Der Text, welcher bis zum Ende des Vorgangs im Status-Panel angezeigt wird.
     * @param callback A callback that can be registered to be notified of interactions with the progress bar
     */
    public Status(@NotNull Data doneMessage, @Nullable Callback callback) {
        // Value stays 0 and maxValue -1, and the title stays NIL.
        this.doneMessage = doneMessage;
        this.callback = callback;
        this.statusType = TYPE_IN_PROGRESS;
    }

    /**
     * Gibt die Receiver-Id zurueck.
     *
     * @return Receiver-Id.
     */
    public String getReceiverID() {
        return receiverId;
    }

    /**
     * A message counts as present only when it is not NIL.
     */
    public boolean hasDoneMessage() {
        return !doneMessage.isNIL();
    }

    /**
     * Gibt den Typ des Status zurueck.
     *
     * @return Typ des Status.
     */
    public byte getStatusType() {
        return statusType;
    }

    /**
     * Gibt die Status Nachricht zurueck.
     *
     * @return Status Message.
     */
    @NotNull
    public Data getDoneMessage() {
        return doneMessage;
    }

    /**
     * Gibt die Status-Panel Nachricht zurueck. Diese bleibt bis zur Abschluss des Vorgangs.
     *
     * @return Status-Panel Message.
     */
    @NotNull
    public Data getDoneTitle() {
        return doneTitle;
    }


    /**
     * Gibt den Text zurueck, der im Statuspanel angezeigt wird
     *
     * @return text im Statuspanel
     */
    @NotNull
    public Data getStatusText() {
        // Same field as getDoneMessage; the status panel text and the done message are one value.
        return doneMessage;
    }

    /**
     * Gibt den Text zurueck, der im ProgressDialog angezeigt wird, falls vorhanden.
     *
     * @return text im ProgressDialog
     */
    @NotNull
    public Data getProgressText() {
        // Same field as getDoneTitle.
        return doneTitle;
    }

    /**
     * Gibt den Wert der ProgressBar zurueck. (absoluter Wert, NICHT prozentual)
     *
     * @return Der Wert.
     */
    public int getValue() {
        return value;
    }

    /**
     * Gibt den maximal-moeglichen Wert der ProgressBar zurueck. (absoluter Wert, NICHT prozentual)
     *
     * @return Der maximal moegliche Wert.
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Gibt zurück, ob es ein Callback für Änderungen am Status gibt
     *
     * @return callback für Änderungen am Status
     */
    @Nullable
    public Callback getCallback() {
        return callback;
    }


    /**
     * Interface for registering callbacks in the status object
     */
    public interface Callback {
        /**
         * Gets called when interaction with the progress bar occurs.
         *
         * @param interaction an event object to capture details of the interaction
         */
        void interacted(Interaction interaction);
    }

    /**
     * A class to encapsulate details of an interaction with the progress bar.
     */
    public static class Interaction {
        /**
         * Only interaction type defined here; the type is not checked in the constructor.
         */
        public static final byte TYPE_SHOW_POPUP = 1;

        private Object component;
        private int mouseX;
        private int mouseY;
        private byte type;

        public Interaction(byte type, Object component, int mouseX, int mouseY) {
            this.type = type;
            this.component = component;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public byte getType() {
            return type;
        }

        public Object getComponent() {
            return component;
        }

        public int getMouseX() {
            return mouseX;
        }

        public int getMouseY() {
            return mouseY;
        }
    }
}
