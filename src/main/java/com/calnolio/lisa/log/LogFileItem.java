/*
 * Pairs a log file name with a translatable display name. The display name only shapes what the
 * item shows, through toString with the current UI locale's format context, while equality and
 * hashing use the file name alone. Two items for the same file with different display names are
 * therefore equal and hash alike.
 */
package com.calnolio.lisa.log;

import com.calnolio.lisa.locale.UILocaleManager;

import java.util.Objects;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;

import org.jetbrains.annotations.NotNull;

public final class LogFileItem{
    @NotNull
    private final String fileName;
    @NotNull
    private final UIText displayName;


    public LogFileItem( @NotNull String fileName, @NotNull UIText displayName ){
        this.fileName = fileName;
        this.displayName = displayName;
    }


    @Override
    public String toString(){
        DataFormatContext dfContext = UILocaleManager.getInstance().getDataFormatContext();
        return displayName.translate( dfContext ).format( dfContext ).stringValue();
    }


    @NotNull
    public String getLogFileName(){
        return fileName;
    }


    @Override
    public boolean equals( Object o ){
        if( this == o ){
            return true;
        }
        if( o == null || getClass() != o.getClass() ){
            return false;
        }

        LogFileItem that = (LogFileItem) o;

        // Only the file name counts; displayName is ignored here and in hashCode.
        return fileName.equals( that.fileName );
    }


    @Override
    public int hashCode(){
        return Objects.hash( fileName );
    }


}
