package com.calnolio.lisa.log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import ln.base_io_old.util.filehandling.FileSupport;
import ln.base_log.Appender;
import ln.base_log.LogEntryIF;
import ln.base_log.LogTask;
import ln.base_log.Logger;
import ln.base_util.EncodingUtil;
import ln.base_util.ThrowableUtil;

/**
 * An appender that keeps the received log entries in memory and backs them up in a log file.
 */
public class ServerAppender implements Appender{

    /**
     * Upper bound of entries held in memory; older entries are dropped first when it is exceeded.
     */
    private static final int MAX_ENTRIES = 10000;

    private final File logFile;
    private BufferedWriter writer;
    private Deque<LogEntryIF> entries = new ArrayDeque<>( MAX_ENTRIES );


    /**
     * Creates a new {@code ServerAppender}.
     *
     * @param logFile the log file that this appender backs its content up in
     */
    public ServerAppender( File logFile ){
        this.logFile = logFile;
    }

    public boolean isEmpty(){
        // The log file object serves as the lock for the entries, the writer and the file itself.
        synchronized( logFile ){
            return entries.isEmpty();
        }
    }


    /**
     * Returns the configured name of this appender.
     *
     * @return the configured name of this appender
     */
    @Override
    public String getName(){
        return "Server Appender";
    }


    /**
     * Shuts down the appender and clears received log entries.
     */
    @Override
    public void shutdown(){
        // Waits until the log thread has closed the writer, so pending appends scheduled before it
        // run first.
        Logger.getLogThread().scheduleAndWait( new ShutdownTask() );
        entries = new ArrayDeque<>();
    }


    /**
     * Loads the log entries stored in the log file.
     */
    @Override
    public void startup(){
        loadFromFile();
    }


    /**
     * Appends a collection of log entries to the instance, which causes the specified
     * entries to be processed.
     *
     * @param logEntries the entries to be appended to this appender
     */
    @Override
    public void append( List<LogEntryIF> logEntries ){
        // Writing happens asynchronously on the log thread; entries are not visible until the task
        // has run.
        Logger.getLogThread().schedule( new AppendTask( logEntries ) );
    }


    /**
     * Returns and then deletes all log entries out of the appender.
     * <p>
     * NOTE: This is NOT default behaviour, use this only for special cases!
     *
     * @return a list of the contained log entries
     */
    public Deque<LogEntryIF> getAndDeleteLogEntries(){
        synchronized( logFile ){
            if( entries.isEmpty() ){
                return new ArrayDeque<>( 0 );
            } else{
                // The old deque is returned as is; clearing replaces the field with a new deque
                // rather than emptying it.
                final Deque<LogEntryIF> oldEntries = entries;
                clearLogEntries();
                return oldEntries;
            }
        }
    }


    /**
     * Returns an unmodifiable view of the log entries contained in this appender.
     *
     * @return a list of the contained log entries
     */
    public List<LogEntryIF> getLogEntries(){
        synchronized( logFile ){
            if( entries.isEmpty() ){
                return Collections.emptyList();
            }
            return Collections.unmodifiableList( new ArrayList<>( entries ) );
        }
    }


    /**
     * Instructs the appender to clear its internal storage of received log entries.
     */
    @Override
    public void clearLogEntries(){
        synchronized( logFile ){
            // The in-memory entries are cleared even if deleting the file fails; the failure is
            // only printed.
            entries = new ArrayDeque<>();
            try{
                // The writer must be closed before the file can be deleted and so that a later
                // append reopens a new file.
                closeWriter();
                if( logFile.exists() ){
                    boolean deleted = logFile.delete();
                    if( !deleted ){
                        throw new IOException( "Could not delete " + logFile );
                    }
                }
            } catch( IOException e ){
                Logger.sout().println( "ServerAppender.clearLogEntries:\n" + ThrowableUtil.getMessageAndStackTrace( e ) );
            }
        }
    }


    /**
     * NOT SUPPORTED.
     *
     * @param sourceName ignored
     */
    @Override
    public void clearLogEntries( String sourceName ){
        throw new UnsupportedOperationException( "not supported" );
    }


    /**
     * NOT SUPPORTED.
     *
     * @param logEntries ignored
     */
    @Override
    public void clearLogEntries( List<? extends LogEntryIF> logEntries ){
        throw new UnsupportedOperationException( "not supported" );
    }


    private void loadFromFile(){
        synchronized( logFile ){
            if( !logFile.exists() ){
                return;
            }

            BufferedReader reader = null;
            try{
                reader = EncodingUtil.createFileReaderUTF8( logFile );
                String line = reader.readLine();
                // Reading stops at the first empty line, so entries after it are not loaded.
                while( line != null && line.length() > 0 ){
                    addEntry( LogEntryFactory2.create( line ) );
                    line = reader.readLine();
                }
            } catch( IOException e ){
                Logger.sout().println( "ServerAppender.readLogFile:\n" + ThrowableUtil.getMessageAndStackTrace( e ) );
            } finally{
                try{
                    if( reader != null ){
                        reader.close();
                    }
                } catch( IOException e ){
                    Logger.sout().println( "ServerAppender.readLogFile:\n" + ThrowableUtil.getMessageAndStackTrace( e ) );
                }
            }
        }
    }


    private void addEntry( LogEntryIF entry ){
        entries.addLast( entry );
        // Keeps at most MAX_ENTRIES entries; adding the 10001st entry drops the oldest one.
        if( entries.size() > MAX_ENTRIES ){
            entries.removeFirst();
        }
    }


    private void closeWriter() throws IOException{
        if( writer != null ){
            writer.close();
            writer = null;
        }
    }

    private class AppendTask implements LogTask{


        private List<LogEntryIF> pending;


        private AppendTask( List<LogEntryIF> entries ){
            this.pending = entries;
        }


        @Override
        public void execute(){
            synchronized( logFile ){
                for( LogEntryIF entry : pending ){
                    addEntry( entry );
                }
                try{
                    // Opens in append mode so earlier entries in the file are kept; the writer
                    // stays open between tasks.
                    openWriter( true );
                    for( LogEntryIF entry : pending ){
                        // One persisted entry per line, matching the line-by-line reading in
                        // loadFromFile.
                        writer.write( entry.toPersistent() );
                        writer.newLine();
                    }
                    writer.flush();
                } catch( IOException e ){
                    Logger.sout().println( "ServerAppender.AppendTask.run:\n" + ThrowableUtil.getMessageAndStackTrace( e ) );
                }
            }
        }


        private void openWriter( boolean append ) throws IOException{
            if( writer == null ){
                // Creates the parent directories first, as the writer cannot create a file in a
                // missing directory.
                FileSupport.createDirectoryWithParentStructure( logFile.getParentFile() );
                writer = EncodingUtil.createFileWriterUTF8( logFile, append );
            }
        }

    }


    private class ShutdownTask implements LogTask{

        @Override
        public void execute(){
            try{
                synchronized( logFile ){
                    closeWriter();
                }
            } catch( IOException e ){
                Logger.sout().println( "ServerAppender.ShutDownTask.run:\n" + ThrowableUtil.getMessageAndStackTrace( e ) );
            }
        }

    }

}
