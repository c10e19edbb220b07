package com.calnolio.lisa.log;

import com.calnolio.lisa.io.IOUtil;
import com.calnolio.lisa.io.ZippedByteArrayOutputStream;
import com.calnolio.lisa.util.clipboard.ExternableClipboardContent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Clipboard content carrying log entries in a custom flavor, with a wiki text rendering of the
 * same entries as the plain text form.
 */
public class LogEntryArrayClipboardContent extends ExternableClipboardContent {

    private static final DataFlavor logEntryFlavor = new DataFlavor( "calnolio/logentryarray", "CalnoLio LogEntries" );
    private static final String persistenceHeader = "LogEntryArrayClipboardContent_v1|";


    /**
     * Checks whether the clipboard contains a {@code LogEntryArrayClipboardContent}.
     *
     * @return {@code true} if the clipboard contains a {@code LogEntryArrayClipboardContent}, otherwise {@code false}
     */
    public static boolean containslogEntries(){
        return contains( logEntryFlavor );
    }

    private final List<LogEntry> logEntries;


    /**
     * Creates a {@code ClipboardContent} containing a list of {@code LogEntry}s and a wiki text representation of the entries.
     *
     * @param logEntries the {@code LogEntry}s to put in this clipboard content.
     */
    public LogEntryArrayClipboardContent( List<LogEntry> logEntries ){
        // The wiki text is built once here from the list as it is now; later changes to the list
        // are not reflected in it.
        super( (byte) 1, LogEntryArrayClipboardContent.logEntryFlavor, buildWikiText( logEntries ) );
        this.logEntries = logEntries;
    }

    /**
     * Returns the {@code LogEntry}s in this clipboard content.
     *
     * @return the {@code LogEntry}s in this clipboard content
     */
    public List<LogEntry> getLogEntries(){
        return logEntries;
    }

    @Override
    public InputStream getInputStream( DataFlavor flavor ) throws UnsupportedFlavorException{

        // Only the custom log entry flavor is served by this method; any other flavor is rejected.
        if( flavor.equals( LogEntryArrayClipboardContent.logEntryFlavor ) == false ){
            throw new UnsupportedFlavorException( flavor );
        } else{
            try{
                // The header string tags the zipped stream so a reader can recognise the format;
                // changing it breaks reading of content written with the old header.
                final ZippedByteArrayOutputStream zbaos = new ZippedByteArrayOutputStream( LogEntryArrayClipboardContent.persistenceHeader );
                try{
                    for( int i = 0; i < logEntries.size(); i++ ){
                        // Entries are stored under names with their list index, e.g. "LogEntry_0",
                        // "LogEntry_1", so the stored order matches the list order.
                        zbaos.putEntry( "LogEntry_" + i, logEntries.get( i ).toPersistent() );
                    }
                } catch( IOException e ){
                    throw e;
                }
                // The stream is closed before its bytes are taken so that all zipped data is
                // written out.
                zbaos.close();

                return IOUtil.byteArrayAsInputStream( zbaos.toByteArray() );
            } catch(IOException e){
                // IOException is wrapped because this override may only declare
                // UnsupportedFlavorException.
                throw new RuntimeException( e );
            }
        }

    }


    private static String buildWikiText( List<LogEntry> logEntries ){
        final StringBuilder wikiText = new StringBuilder();
        for( LogEntry entry : logEntries ){
            // Every entry ends with a newline, so an empty list gives an empty string.
            wikiText.append( entry.getWikiRendererFormattedMessage() ).append( "\n" );
        }
        return wikiText.toString();
    }

}
