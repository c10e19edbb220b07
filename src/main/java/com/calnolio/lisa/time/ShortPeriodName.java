package com.calnolio.lisa.time;

import com.calnolio.lisa.locale.UILocale;

import java.io.Serializable;
import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.Translatable;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Short name of a period.
 * 
 * May also be displayed as a Data Translatable that can display even periods with 
 * unknown {@link DataFormatContext}. These will display in a German format in that case.
 */
public class ShortPeriodName implements Translatable,Serializable{
   
    private Period period;
    
    ShortPeriodName(Period period) {
        this.period = period;
    }
    
    public String toString() {
        return DisplayDataFormatContextManager.toDisplayString((Supplier<Data>) this::toData);
    }
    
    @Override
    public @NotNull Data toData() {
        return (Data) Text.safeValueOf(period.getShortName());
    }
    
    @Override
    public @NotNull Data toData(@NotNull DataFormatContext dataFormatContext) {
        // Languages without a UI locale are formatted with the German format context instead.
        UILocale uiLocale = UILocale.getUILocale(dataFormatContext.getLanguage());
        return (Data) Text.safeValueOf(period.getShortName((uiLocale != null ? dataFormatContext : UILocale.German.getDataFormatContext())));
    }

    public Period getPeriod() {
        return period;
    }
  
}
