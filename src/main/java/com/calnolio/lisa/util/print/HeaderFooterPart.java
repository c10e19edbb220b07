package com.calnolio.lisa.util.print;

public interface HeaderFooterPart {
    
    PrintSize getPrintSize( PrintContext context );
    
    void print( PrintContext context );
    
    /**
     * Attempt to shrink the final print size
     *
     * @param context print context to use
     * @return true if operation worked
     */
    @SuppressWarnings("UnusedReturnValue")
    boolean shrink( PrintContext context );
}
