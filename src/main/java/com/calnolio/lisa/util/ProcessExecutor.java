/*
 * Starts external processes and forwards their output. The static execute methods log the command
 * and start a ProcessBuilder directly. An instance holds a supplier that makes a fresh
 * ProcessBuilder for each start. startProcess launches it, schedules two StreamPumper tasks on the
 * shared ThreadPool that copy stdout and stderr line by line to the optional MessageAppender, and
 * returns the process. If starting throws an IOException, it logs the error and returns empty
 * instead. execute starts without waiting, while the syncexecute variants wait for the exit code.
 */
package com.calnolio.lisa.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import ln.base_concurrency.ThreadPool;
import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProcessExecutor {
    private final Supplier<ProcessBuilder> processBuilderSupplier;
    private final MessageAppender messageAppender;

    public ProcessExecutor(List<String> command, @Nullable File directory, @Nullable MessageAppender messageAppender) {
        // The supplier builds a new ProcessBuilder on every call, so one executor can be started
        // repeatedly. A null directory means the current working directory.
        this(() -> new ProcessBuilder(command).directory(directory), messageAppender);
    }

    public ProcessExecutor(String[] command, @Nullable File directory, @Nullable MessageAppender messageAppender) {
        this(() -> new ProcessBuilder(Arrays.asList(command)).directory(directory), messageAppender);
    }

    public ProcessExecutor(@NotNull Supplier<ProcessBuilder> processBuilderSupplier, @Nullable MessageAppender messageAppender) {
        this.processBuilderSupplier = processBuilderSupplier;
        this.messageAppender = messageAppender;
    }

    @NotNull
    public static Process execute(@NotNull String command, String... arguments) throws IOException {
        List<String> commandAndArguments = new ArrayList<>();
        commandAndArguments.add(command);
        Collections.addAll(commandAndArguments, arguments);

        return execute(new ProcessBuilder(commandAndArguments));
    }

    @NotNull
    public static Process execute(@NotNull List<String> command) throws IOException {
        return execute(new ProcessBuilder(command));
    }

    @NotNull
    public static Process execute(@NotNull ProcessBuilder processBuilder) throws IOException {
        Logger.info("ExecuteExternalCommand", Text.valueOf("Executing external program: " + processBuilder.command()));
        return processBuilder.start();
    }

    public void execute() {
        startProcess();
    }

    /**
     * Synchronized, so blocking runs on one instance happen one at a time. A start failure or an
     * interrupt returns -1.
     */
    public synchronized int syncexecute() {
        return startProcess().map(process -> {
            try {
                return process.waitFor();
            } catch (InterruptedException e) {
                return -1;
            }
        }).orElse(-1);
    }

    /**
     * The result is never empty: a timeout, an interrupt or a start failure all give
     * Optional.of(-1). After a timeout the process is left running.
     */
    public synchronized Optional<Integer> syncexecute(long timeout, TimeUnit unit) {
        return startProcess().map(process -> {
            try {
                if (process.waitFor(timeout, unit)) {
                    return Optional.of(process.exitValue());
                }
            } catch (InterruptedException ignored) {
            }
            return Optional.of(-1);
        }).orElse(Optional.of(-1));
    }

    /**
     * Messages are dropped when no appender was given. Both pumpers call this, so stdout and
     * stderr lines may interleave.
     */
    private void logLine(@NotNull Data message) {
        if (this.messageAppender != null) {
            this.messageAppender.appendLine(message);
        }
    }

    private Optional<Process> startProcess() {
        // Log command so that it can be reproduced later
        ProcessBuilder processBuilder = this.processBuilderSupplier.get();
        Process process;
        try {
            process = execute(processBuilder);
        } catch (IOException e) {
            logLine(ioErrorData(e));
            logLine(Text.valueOf("command    = " + processBuilder.command()));
            return Optional.empty();
        }

        // Both pipes are drained in the background; otherwise a process that fills its output
        // buffer could block, and waitFor would not return.
        StreamPumper outputStreamPumper = new StreamPumper(process.getInputStream());
        StreamPumper errorStreamPumper = new StreamPumper(process.getErrorStream());

        ThreadPool.getInstance().schedule(outputStreamPumper);
        ThreadPool.getInstance().schedule(errorStreamPumper);

        return Optional.of(process);
    }

    @NotNull
    private static Data ioErrorData(IOException e) {
        return UITextBlock
            .textGlobal("Error: %1: %2")
            .param("%1", Text.safeValueOf(e.getClass().getName()))
            .param("%2", LNException.getMessageDataFrom(e))
            .build();
    }

    private class StreamPumper implements Runnable {
        private BufferedReader streamReader;

        private StreamPumper(InputStream is) {
            this.streamReader = new BufferedReader(new InputStreamReader(is));
        }

        @Override
        public void run() {
            try {
                String line;
                // Reading ends when the process closes the stream, after which the reader is
                // closed in finally.
                while ((line = this.streamReader.readLine()) != null) {
                    logLine(Text.safeValueOf(line));
                }
            } catch (IOException e) {
                logLine(ioErrorData(e));
            } finally {
                try {
                    this.streamReader.close();
                } catch (IOException e) {
                    Logger.fatal(e);
                }
            }
        }
    }
}
