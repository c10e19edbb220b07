/*
 * Gives each process log element a numeric id and its parent's id, and writes the element to the
 * application logger as XML, so a tree can be rebuilt from the log. Elements log themselves when
 * created (except STOP entries) and again when stopped, and then leave their parent's child lists.
 * Progress changes are sampled: round-numbered updates are logged at once, and the rest go to the
 * process log element manager as pending updates keyed by id. Deserialized elements read their ids
 * from XML and are reattached through updateParent.
 */
package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.config.FileApplicationConfig;
import com.calnolio.lisa.locale.legacy.GermanStringToDataLegacy;
import com.calnolio.lisa.log.LogEntry;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_encode.Encodings;
import ln.base_log.Logger;
import ln.base_util.Immutable;
import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A ProcessLogElement that can track all its updates and log them
 */
public final class TrackableProcessLogElement extends ProcessLogElement implements TrackableLoggableElement {

    private long id;
    /**
     * -1 marks a root; it changes only when a non-null parent is linked or XML supplies another
     * value.
     */
    private long parentID = -1;

    private int updateCount = 0;
    /**
     * True only for numbers of at least 10 whose digits after the first are all zero. For example,
     * 30 gives digits 1, pow 10 and (30/10)*10 = 30, so true; 35 gives 30, so false; 200 passes; 5
     * fails the lower bound.
     */
    private static boolean isRoundNumber(int number) {
        int digits = (int) Math.log10(number);
        int pow = (int) Math.pow(10, digits);
        int firstDigit = (number / pow) * pow;
        return  number >= 10 && number == firstDigit;
    }


    TrackableProcessLogElement(TrackableProcessLogElement parent, boolean timeless, @NotNull Data viewName) {
        super(parent, timeless, viewName);
        // The id is set before log(), whose XML carries it.
        id = FileApplicationConfig.getApplicationConfigInstance().getProcessLogElementManager().nextId();
        linkToParent(parent);
        log();
    }

    TrackableProcessLogElement(LogElementType type, TrackableProcessLogElement parent, @NotNull Data viewName, @NotNull Data viewText) {
        super(type, parent, false, viewName, viewText);
        id = FileApplicationConfig.getApplicationConfigInstance().getProcessLogElementManager().nextId();
        linkToParent(parent);
        // STOP entries are not written at creation.
        if (type != LogElementType.STOP) {
            log();
        }
    }

    @Override
    public long getID() {
        return id;
    }

    @Override
    public long getParentID() {
        return parentID;
    }

    @Override
    public void updateProgress(@NotNull UIText progress) {
        // Equal progress is ignored, so updateCount counts only actual changes.
        if (Util.equals(progress, getProgress())) {
            return;
        }
        super.updateProgress(progress);
        updateCount++;
        // progress updates of the root element are not tracked
        if (!this.isRoot()) {
            LNElement updateElement = createUpdateElement(progress);
            // At updateCount 10, 20, …, 90, 100, 200 the update is logged at once and the pending
            // one for this id is removed; any other count only stores it as pending.
            if (isRoundNumber(updateCount)) {
                Logger.log(LogEntry.create("UPDATE_ENTRY", updateElement));
                FileApplicationConfig.getApplicationConfigInstance().getProcessLogElementManager().removePendingUpdate(id);
            } else {
                FileApplicationConfig.getApplicationConfigInstance().getProcessLogElementManager().putPendingUpdate(id, updateElement);
            }
        }
    }

    @Override
    public void stopThis(long stopTime) {
        super.stopThis(stopTime);
        if (!this.isRoot()) {
            log();
        }

        // Removing the stopped element from its parent is tolerated by ProcessLogElement.stopAll,
        // which iterates over a copy of the children.
        if (getParent() != null) {
            getParent().removeChild(this);
        }
    }

    @Override
    public void updateParent(ProcessLogElement parent) {
        setParent(parent);
    }

    @Override
    public boolean isRoot() {
        // Depends only on parentID, not on getParent(), so a deserialized element with a stored
        // parent id counts as non-root even before updateParent runs.
        return parentID == -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TrackableProcessLogElement that = (TrackableProcessLogElement) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public void log() {
        // Only this element's attributes are written, not its children; a root also gets a view
        // text naming its id.
        if (this.isRoot()) {
            Data<?> viewText = (Data) UIText.textDE("Ergebnisse der automatischen Prozessausführung für den Prozess mit der ID '%1'").param("%1", id).build();
            Logger.log(LogEntry.create("ROOT_LOG_ENTRY", getXMLElementForCurrentElement(), viewText));
        } else {
            Logger.log(LogEntry.create("TRACKABLE_LOG_ENTRY", getXMLElementForCurrentElement()));
        }

    }

    @Override
    protected LNElement getXMLElementForCurrentElement() {
        LNElement result = super.getXMLElementForCurrentElement();
        result.setAttribute("id", XMLUtil.toString(id));
        result.setAttribute("parentID", XMLUtil.toString(parentID));
        return result;
    }

    private LNElement createUpdateElement(@NotNull UIText progress) {
        // Named after the element type, it holds the id, the new progress and the update time
        // under the stop-time key.
        LNElement result = new LNElement(this.getType().name());
        result.setAttribute("id", XMLUtil.toString(id));
        new UpdateEntry(progress, System.currentTimeMillis()).fillXMLElement(result);
        return result;
    }


    TrackableProcessLogElement(LNElement element) {
        // No parent instance is passed here; updateParent attaches one later.
        super(null, element);
        loadIdsFromXML(element);
    }

    private void loadIdsFromXML(LNElement element) {
        this.id = XMLUtil.getLong(element, "id");
        this.parentID = XMLUtil.getLong(element, "parentID");
    }


    private void linkToParent(TrackableProcessLogElement parent) {
        if (parent != null) {
            this.parentID = parent.getID();
        }
    }

    @Immutable
    public static class UpdateEntry {
        private final UIText progress;

        /**
         * @return Stop time as unix timestamp
         */
        public long getStopTime() {
            return stopTime;
        }

        /**
         * Holds the time of the progress update, stored under the same key as a process stop time.
         */
        private final long stopTime;

        private UpdateEntry(@NotNull UIText progress, long stopTime) {

            this.progress = progress;
            this.stopTime = stopTime;
        }

        UpdateEntry(LNElement element) {
            // Reads the older 'progress' attribute when present, otherwise the encoded data
            // written by fillXMLElement.
            if (XMLUtil.containsAttribute(element, "progress")) { // legacy load
                this.progress = GermanStringToDataLegacy.getUITextByImport(element, "progress");
            } else {
                this.progress = (UIText) Encodings.decodeFromXML(XMLUtil.getString(element, ProcessLogElement.progressDataKey));
            }
            this.stopTime = XMLUtil.getLong(element, ProcessLogElement.stopTimeKey);
        }

        @NotNull
        public UIText getProgress() {
            return progress;
        }

        public void fillXMLElement(LNElement element) {
            element.setAttribute(ProcessLogElement.progressDataKey, Encodings.encodeToXML((Data) progress));
            element.setAttribute(ProcessLogElement.stopTimeKey, XMLUtil.toString(stopTime));
        }
    }

}
