package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.locale.legacy.GermanStringToDataLegacy;
import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.security.PasswordHashes;
import com.calnolio.lisa.security.SecurityKeys;
import com.calnolio.lisa.util.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.TextBlock;
import ln.base_encode.Encodings;
import ln.imdb.string.WrongCharacterException;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * This class can be used to gather information about a process, its structure, its progress and possible errors that occurred
 * during the execution of the process.
 */
public class ProcessLogElement extends LogElement {
    /**
     * Attribute name for the encoded progress text; the update entries in
     * TrackableProcessLogElement read and write the same key.
     */
    static String progressDataKey = "progressData";
    static String stopTimeKey = "stopTime";
    /**
     * All children in insertion order, including DEBUG entries. Iteration must hold the list's own
     * lock, as stopAll, getOverhead and appendChildrenToXML do.
     */
    private final List<LogElement> allChildren = Collections.synchronizedList(new ArrayList<>());
    /**
     * The same children without DEBUG entries, so index-based lookups differ depending on the
     * includeDebug flag.
     */
    private final List<LogElement> visibleChildren = Collections.synchronizedList(new ArrayList<>());
    private final AtomicBoolean running = new AtomicBoolean();
    private volatile ProcessLoggerErrorLevel errorLevel = ProcessLoggerErrorLevel.OK;
    private final AtomicBoolean logErrorsAsWarning = new AtomicBoolean();
    private final AtomicBoolean timeless = new AtomicBoolean();
    private volatile UIText progress = UIText.NIL;
    private final AtomicLong stopTime = new AtomicLong();

    private volatile PasswordHash debugDetailsPassword;

    /**
     * A process log element is marked as timeless when it's invocation was too fast to measure. {@link LogElement#getDuration()}
     * and display functionality will take this into consideration. Children of a timeless log element can and will have a
     * duration.
     *
     * @param timeless - Mark as timeless if the process was finished & logged as quickly as possible (cannot be too fast)
     */
    public ProcessLogElement(ProcessLogElement parent, boolean timeless, @NotNull Data<?> viewName) {
        super(LogElementType.PROCESS, parent, viewName, TextBlock.NIL);
        this.timeless.set(timeless);
        running.set(true);
    }

    /**
     * Constructs a {@link ProcessLogElement} element with a {@link LogElementType} other than {@link LogElementType#PROCESS}
     *
     * @param type     - Must be {@link LogElementType#DEBUG}, {@link LogElementType#WARNING}, {@link LogElementType#ERROR}
     *                 or {@link LogElementType#STOP}
     * @param parent   - Parent of this LogElement
     * @param viewName - The name of this Element
     * @param viewText - The long text of the LogElement. The text will only be shown if the LogElement is selected.
     */
    public ProcessLogElement(LogElementType type, ProcessLogElement parent, boolean timeless, @NotNull Data<?> viewName, @NotNull Data<?> viewText) {
        super(type, parent, viewName, viewText);
        this.timeless.set(timeless);
        running.set(true);
    }

    /**
     * Restores an element from XML. Scalar state is read first, then children are rebuilt and
     * attached through addChild, so their error levels bubble up again.
     */
    public ProcessLogElement(ProcessLogElement rootParent, LNElement element) {
        super(rootParent, element);
        loadFromXML2(element);
    }

    @Override
    @NotNull
    public Symbol getSymbol() {
        // A warning takes precedence over an error in the symbol, but hasError alone decides the
        // row format.
        if (hasWarning()) {
            return Symbol.WARNING_16;
        } else if (hasError()) {
            return Symbol.ERROR_16;
        }

        if (timeless.get()) {
            return Symbol.BULLET_GREY_16;
        } else if (running.get()) {
            return Symbol.TRIANGLE_GREEN_16;
        } else {
            return Symbol.FLAG_CHECKERED_16;
        }
    }

    @Override
    public int getRowFormatID() {
        // A timeless element is displayed as stopped even while running is still true.
        if (!running.get() || timeless.get()) {
            return hasError() ? Resources.FORMAT_LOG_ELEMENT_ACTION_STOPPED_ERROR : Resources.FORMAT_LOG_ELEMENT_ACTION_STOPPED;
        } else {
            return hasError() ? Resources.FORMAT_LOG_ELEMENT_ACTION_RUNNING_ERROR : Resources.FORMAT_LOG_ELEMENT_ACTION_RUNNING;
        }
    }

    /**
     * Adding a child can only raise this element's error level, never lower it. DEBUG children
     * stay hidden from the visible list but are still counted in overhead and XML.
     */
    public void addChild(LogElement child) {
        allChildren.add(child);

        if (child.getType() != LogElementType.DEBUG) {
            visibleChildren.add(child);
        }

        if (child.getType() == LogElementType.WARNING) {
            setErrorLevel(ProcessLoggerErrorLevel.WARNING);
        } else if (child.getType() == LogElementType.ERROR) {
            // When logErrorsAsWarning is set, an ERROR child or an erroring PROCESS child only
            // raises this element to WARNING.
            setErrorLevel(this.logErrorsAsWarning.get() ? ProcessLoggerErrorLevel.WARNING : ProcessLoggerErrorLevel.ERROR);
        } else if (child.getType() == LogElementType.PROCESS) {
            if (child instanceof ProcessLogElement && ((ProcessLogElement) child).getErrorLevel() == ProcessLoggerErrorLevel.WARNING) {
                setErrorLevel(ProcessLoggerErrorLevel.WARNING);
            } else if (child instanceof ProcessLogElement && ((ProcessLogElement) child).getErrorLevel() == ProcessLoggerErrorLevel.ERROR) {
                setErrorLevel(this.logErrorsAsWarning.get() ? ProcessLoggerErrorLevel.WARNING : ProcessLoggerErrorLevel.ERROR);
            }
        }
    }

    /**
     * by default errors are logged as errors.
     * using this, errors get logged as warnings instead.
     *
     * @param logErrorsAsWarning
     */
    public void setLogErrorsAsWarning(boolean logErrorsAsWarning) {
        this.logErrorsAsWarning.set(logErrorsAsWarning);
    }

    public void updateProgress(@NotNull UIText progress) {
        this.progress = progress;
    }

    /**
     * Stops this {@link ProcessLogElement} and all child {@link ProcessLogElement}s. Does nothing if already stopped.
     *
     * @param stopTime - The timestamp the {@link ProcessLogElement} was stopped
     */
    public void stopAll(long stopTime) {
        // The check before stopping makes repeated calls cheap. Children are still stopped only on
        // the first call.
        if (!running.get()) {
            return;
        }

        stopThis(stopTime);
        final List<LogElement> children;
        // The snapshot is taken under the lock so that recursive stops, which may call removeChild
        // in subclasses, don't modify the list being iterated.
        synchronized (allChildren) {
            children = new ArrayList<>(allChildren);
        }
        for (LogElement child : children) {
            if (child instanceof ProcessLogElement) {
                ((ProcessLogElement) child).stopAll(stopTime);
            }
        }
    }

    @Override
    public long getOverhead() {
        synchronized (allChildren) {
            // Overhead is summed recursively over all children, including DEBUG ones.
            return super.getOverhead() + allChildren.stream().mapToLong(LogElement::getOverhead).sum();
        }
    }

    public long getStopTime() {
        return stopTime.get();
    }

    /**
     * @param stopTime Stops this {@link ProcessLogElement}. Does not stop its children.
     */
    public void stopThis(long stopTime) {
        if (!running.get()) {
            return;
        }

        // The stop time is recorded only on the first stop. Later calls keep the original
        // timestamp.
        running.set(false);
        this.stopTime.set(stopTime);
    }

    /**
     * @return A list starting with the uppermost element and ending with this element.
     */
    public List<ProcessLogElement> getPath() {
        List<ProcessLogElement> result = new ArrayList<>();
        ProcessLogElement current = this;
        result.add(0, current);
        // The parent chain is walked up to the root. Inserting at index 0 gives root-first order,
        // e.g. [root, child, this].
        while (current.getParent() != null) {
            current = current.getParent();
            result.add(0, current);

        }
        return result;
    }

    @NotNull
    public UIText getProgress() {
        return progress;
    }

    /**
     * A process log element is marked as timeless when it's invocation was too fast to measure. {@link LogElement#getDuration()}
     * and display functionality will take this into consideration. Children of a timeless log element can and will have a
     * duration.
     */
    public boolean isTimeless() {
        return timeless.get();
    }

    public boolean isStopped() {
        // A stop time of zero means "not stopped", so a stop timestamp of 0 can't be told apart
        // from a running element.
        return stopTime.get() > 0;
    }

    /**
     * @return The duration of this {@link LogElement}, including the overhead of this element and its children.
     */
    @Override
    public long getDuration() {
        if (timeless.get()) {
            return 0L;
        } else if (isStopped()) {
            // Overhead is added to the elapsed wall time. The result is clamped at zero so that a
            // stop time earlier than the start never yields a negative value.
            return Math.max(stopTime.get() - getStartTime() + getOverhead(), 0L);
        } else {
            return Math.max(System.currentTimeMillis() - getStartTime() + getOverhead(), 0L);
        }
    }

    /**
     * Sets the {@link ProcessLoggerErrorLevel} of this {@link ProcessLogElement} and all its parents, provided that {@link ProcessLoggerErrorLevel} is higher than their current value.
     *
     * @param errorLevel The error level which is set for this log element and its parents.
     */
    public void setErrorLevel(ProcessLoggerErrorLevel errorLevel) {
        // Levels are compared by enum order, OK < WARNING < ERROR < ABORTED_BY_USER.
        if (errorLevel.isHigher(this.errorLevel)) {
            if (this.logErrorsAsWarning.get() && errorLevel == ProcessLoggerErrorLevel.ERROR) {
                this.errorLevel = ProcessLoggerErrorLevel.WARNING;
            } else {
                this.errorLevel = errorLevel;
            }
        }
        if (getParent() != null) {
            // The original level is passed to the parent, not the possibly downgraded one, so each
            // ancestor applies its own logErrorsAsWarning setting. The propagation runs even when
            // this element's level didn't change.
            getParent().setErrorLevel(errorLevel);
        }
    }

    public ProcessLoggerErrorLevel getErrorLevel() {
        return errorLevel;
    }

    public LogElement getChild(int index, boolean includeDebug) {
        return includeDebug ? allChildren.get(index) : visibleChildren.get(index);
    }

    public int getChildCount(boolean includeDebug) {
        return includeDebug ? allChildren.size() : visibleChildren.size();
    }

    public int getIndexOfChild(LogElement child, boolean includeDebug) {
        return includeDebug ? allChildren.indexOf(child) : visibleChildren.indexOf(child);
    }

    public ProcessLogElement getRoot() {
        return (getParent() != null) ? getParent().getRoot() : this;
    }

    public void setDebugDetailsPassword(PasswordHash debugDetailsPassword) {
        this.debugDetailsPassword = debugDetailsPassword;
    }

    @Override
    public PasswordHash getDebugDetailsPassword() {
        if (debugDetailsPassword != null) {
            return debugDetailsPassword;

        } else if (getParent() == null) {
            // The root falls back to a hash of the default key when no password is set. Non-root
            // elements defer to the superclass.
            return PasswordHashes.fromPassword(SecurityKeys.DEFAULT_KEY);

        } else {
            return super.getDebugDetailsPassword();
        }
    }

    @Override
    public LNElement getXMLElement() {
        LNElement result = getXMLElementForCurrentElement();
        appendChildrenToXML(result);
        return result;
    }

    protected LNElement getXMLElementForCurrentElement() {
        LNElement result = super.getXMLElement();
        // An empty attribute means no password. On load, a value that fails to parse also yields
        // null.
        result.setAttribute("debugDetailsPassword", (debugDetailsPassword != null) ? XMLUtil.toString(debugDetailsPassword.encode()) : "");
        result.setAttribute("running", XMLUtil.toString(running.get()));
        result.setAttribute("errorLevel", XMLUtil.toString(errorLevel.name()));
        result.setAttribute("timeless", XMLUtil.toString(timeless.get()));
        result.setAttribute(progressDataKey, Encodings.encodeToXML((Data) progress));
        // A running element is written with the current time as its stop time, so a reloaded copy
        // counts as stopped (stopTime > 0).
        result.setAttribute(stopTimeKey, XMLUtil.toString(stopTime.get() == 0 ? System.currentTimeMillis() : stopTime.get()));
        result.setAttribute("logErrorsAsWarning", XMLUtil.toString(logErrorsAsWarning.get()));
        return result;
    }

    protected void removeChild(ProcessLogElement child) {
        allChildren.remove(child);
        visibleChildren.remove(child);
    }

    /**
     * Sets the new parent and adds this {@link ProcessLogElement} to the new parent's children.
     *
     * @param parent The new parent.
     */
    @Override
    protected void setParent(ProcessLogElement parent) {
        super.setParent(parent);
        // Reparenting also registers this element as a child, which re-propagates its error level
        // to the new parent.
        parent.addChild(this);
    }

    private void appendChildrenToXML(LNElement result) {
        synchronized (allChildren) {
            for (LogElement child : allChildren) {
                result.addChild(child.getXMLElement());
            }
        }
    }

    private void loadFromXML2(LNElement element) {
        loadDebugDetailsFromXML(element);
        loadChildrenFromXML(element);
    }

    private void loadDebugDetailsFromXML(LNElement element) {
        String password = XMLUtil.getStringOrNull(element, "debugDetailsPassword");
        try {
            this.debugDetailsPassword = (password != null) ? PasswordHashes.parse(password) : null;
        } catch (WrongCharacterException e) {
            this.debugDetailsPassword = null;
        }


        try {
            // Only the errorLevel and progress values are required. valueOf throws if the
            // errorLevel attribute holds an unknown name.
            this.running.set(XMLUtil.getBoolean(element, "running", false));
            this.errorLevel = ProcessLoggerErrorLevel.valueOf(XMLUtil.getString(element, "errorLevel"));
            this.timeless.set(XMLUtil.getBoolean(element, "timeless", false)); // default to false does not harm
            // An older "progress" attribute takes precedence over the encoded progressData.
            if (XMLUtil.containsAttribute(element, "progress")) { // legacy load
                this.progress = GermanStringToDataLegacy.getUITextByImport(element, "progress");
            } else {
                this.progress = (UIText) Encodings.decodeFromXML(XMLUtil.getString(element, progressDataKey));
            }
            this.stopTime.set(XMLUtil.getLong(element, stopTimeKey));
            this.logErrorsAsWarning.set(XMLUtil.getBoolean(element, "logErrorsAsWarning", false));
        } catch (WrongCharacterException e) {
            throw e;
        }

    }

    @SuppressWarnings("unchecked")
    private void loadChildrenFromXML(LNElement element) {
        for (LNElement child : (List<LNElement>) (List) element.getChildren()) {
            addChild(LogElement.createLogElement(this, child));
        }
    }

    private boolean hasWarning() {
        return this.errorLevel == ProcessLoggerErrorLevel.WARNING;
    }

    private boolean hasError() {
        return this.errorLevel == ProcessLoggerErrorLevel.ERROR;
    }
}
