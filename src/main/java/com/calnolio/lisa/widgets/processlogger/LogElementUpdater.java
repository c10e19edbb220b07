/*
 * Wraps each log change (adding a node, setting debug details or their password, updating
 * progress, marking a user abort) in an UpdateOperation and runs it immediately on the calling
 * thread. startThreadIfNecessary and waitForExecutingOperations do nothing here and are protected
 * hooks that subclasses can override. The updater also tracks the chain of currently running
 * processes in a synchronized list. Adding a PROCESS replaces that chain with the new process's
 * path and stops the processes that dropped out; adding a STOP stops every tracked process and
 * empties the list. Each operation reports whether it changed data or tree structure.
 */
package com.calnolio.lisa.widgets.processlogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import com.calnolio.lisa.security.PasswordHash;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public class LogElementUpdater
{

    /**
     * The list is synchronized per call, but the replace-and-compare steps below span several
     * calls, so they additionally lock on the list itself.
     */
    private final List<ProcessLogElement> processes = Collections.synchronizedList(new ArrayList<ProcessLogElement>());


    public LogElementUpdater()
    {
    }

    public void addLogElementOperation(ProcessLogElement parent,LogElement logElement,long endTime)
    {
        addUpdateOperation(new AddLogElementOperation(parent,logElement,endTime));
    }

    public void addSetDebugDetailsOperation(ProcessLogElement log,@NotNull Data<?> debugDetails)
    {
        addUpdateOperation(new SetDebugDetailsOperation(log,debugDetails));
    }

    public void addSetDebugDetailsPasswordOperation(ProcessLogElement log,PasswordHash password)
    {
        addUpdateOperation(new SetDebugDetailsPasswordOperation(log,password));
    }

    public void addUpdateProgressOperation(ProcessLogElement action, LogEntryProducer workProgress)
    {
        addUpdateOperation(new UpdateProgressOperation(action,workProgress));
    }

    public void addAbortedByUserOperation(ProcessLogElement action)
    {
        addUpdateOperation(new AbortedByUserOperation(action));
    }

    public long waitForExecutingOperations()
    {
        return 0;
    }

    protected void startThreadIfNecessary()
    {
    }

    protected void addUpdateOperation(UpdateOperation operation)
    {
        operation.execute();
    }

    protected boolean isProcessesRunning()
    {
        return !processes.isEmpty();
    }

    /**
     * Throws when no process is tracked, so callers should check isProcessesRunning first.
     */
    long getFirstStartTime()
    {
        return processes.get(0).getStartTime();
    }

    private class AddLogElementOperation extends UpdateOperation
    {
        private final ProcessLogElement element;
        private final LogElement logElement;
        private final long time;

        private AddLogElementOperation(ProcessLogElement element, LogElement logElement, long time)
        {
            this.element = element;
            this.logElement = logElement;
            this.time = time;
        }

        public ChangeType execute()
        {
            // The node is attached before the chain is updated, so getPath of the new process
            // already reflects its position in the tree.
            element.addChild(logElement);
            if (logElement.getType() == LogElementType.PROCESS)
            {
                synchronized (processes)
                {
                    // For example, if the tracked chain is [A, B, C] and new process D has path
                    // [A, B, D], the former list minus the new one leaves [C], so only C is
                    // stopped at the given time.
                    List<ProcessLogElement> formerProcesses = new ArrayList<ProcessLogElement>(processes);
                    processes.clear();
                    processes.addAll(((ProcessLogElement) logElement).getPath());

                    formerProcesses.removeAll(processes);

                    for (ProcessLogElement element : formerProcesses)
                    {
                        element.stopThis(time);
                    }

                    startThreadIfNecessary();
                }
            }
            else
            if (logElement.getType() ==  LogElementType.STOP)
            {
                synchronized (processes)
                {
                    // Every tracked process is stopped with the same end time before the list is
                    // cleared.
                    for (ProcessLogElement element : processes)
                    {
                        element.stopThis(time);
                    }
                    processes.clear();
                    if (logElement instanceof TrackableLoggableElement)
                    {
                        ((TrackableLoggableElement) logElement).log();
                    }
                }
            }
            // A child was inserted into the tree, so this is reported as a structure change rather
            // than a data change.
            return ChangeType.STRUCTURE_CHANGED;
        }
    }
    private static class SetDebugDetailsOperation extends UpdateOperation
    {
        private final ProcessLogElement element;
        private final Data<?> data;

        private SetDebugDetailsOperation(ProcessLogElement element, @NotNull Data<?> data)
        {
            this.element = element;
            this.data = data;
        }

        public ChangeType execute()
        {
            element.setDebugDetails(data);
            return ChangeType.DATA_CHANGED;
        }
    }
    private static class SetDebugDetailsPasswordOperation extends UpdateOperation
    {
        private final ProcessLogElement element;
        private final PasswordHash password;

        private SetDebugDetailsPasswordOperation(ProcessLogElement element, PasswordHash password)
        {
            this.element = element;
            this.password = password;
        }

        public ChangeType execute()
        {
            element.setDebugDetailsPassword(password);
            return ChangeType.DATA_CHANGED;
        }
    }
    /**
     * Equality depends only on the target process, not on the producer, so two progress updates
     * for the same process compare equal. The producer is only asked for its text when execute
     * runs.
     */
    public static class UpdateProgressOperation extends UpdateOperation
    {
        private final ProcessLogElement element;
        private final LogEntryProducer producer;

        private UpdateProgressOperation(ProcessLogElement element, LogEntryProducer producer)
        {
            this.element = element;
            this.producer = producer;
        }

        public ChangeType execute()
        {
            element.updateProgress(producer.produceLog());
            return ChangeType.DATA_CHANGED;
        }

        public ProcessLogElement getAction()
        {
            return element;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)return true;
            if (o == null || getClass() != o.getClass()) return false;
            UpdateProgressOperation operation = (UpdateProgressOperation) o;
            return Objects.equals(element, operation.element);
        }

        @Override
        public int hashCode()
        {
            return element != null ? element.hashCode() : 0;
        }
    }
    private static class AbortedByUserOperation extends UpdateOperation
    {
        private final ProcessLogElement element;

        private AbortedByUserOperation(ProcessLogElement element)
        {
            this.element = element;
        }

        public ChangeType execute()
        {
            element.setErrorLevel(ProcessLoggerErrorLevel.ABORTED_BY_USER);
            return ChangeType.DATA_CHANGED;
        }
    }

    public interface LogEntryProducer
    {
        
        @NotNull
        UIText produceLog();
    }
    /**
     * ChangeType tells a caller whether only node contents changed or the tree gained nodes.
     */
    public static abstract class UpdateOperation
    {
        public enum ChangeType {DATA_CHANGED,STRUCTURE_CHANGED}
        public abstract ChangeType execute();
    }
}
