package com.calnolio.lisa.widgets.table;

/**
 * Iterates over the cells of an {@code LNTable} row by row.
 */
public class DefaultLNTableSearchIterator implements SearchIterator
{

    /** Corresponding LN table.
     */
    private LNTable table;

    /** Current cell, null if there are no more cells.
     */
    private LNTableCell currentCell;

    /** {@code true} -> forward, {@code false} -> backward.
     */
    private boolean forward;

    /**
     * Creates {@code SearchIterator} for given {@code LNTable} and
     * search {@code startCell}.<br>
     * If {@code startCell} is null, there is nothing to iterate.
     *
     * @param table      non null {@code LNTable}.
     * @param startCell  the first cell to return.
     * @param forward {@code true} -> search forward.
     */
    public DefaultLNTableSearchIterator(LNTable table, LNTableCell startCell,boolean forward)
    {
        this.table = table;
        this.currentCell = startCell;
        this.forward=forward;
    }

    public boolean hasNext()
    {
        // A null cell means the iteration is finished or never started.
        if (currentCell==null)
            return false;
        return true;
    }

    public SearchableCell next()
    {

        // The returned cell is built before advancing, so the start cell itself is returned first.
        SearchableCell searchableCell= new LNTableSearchableCell(table, this.currentCell);

        if(this.forward){
        	this.moveForward();
        }else{
        	this.moveBackward();
        }
        
        return searchableCell;
        
        
    }

    /**
     * Whether to search children of this {@code Object} or not.
     *
     * @param obj some {@code Object} to test.
     *
     * @return always {@code true}.
     */
    protected boolean isChildrenSearchable(Object obj)
    {
        return true;
    }
    
    private void moveForward(){
    	  
          //Move forward
          int row=this.currentCell.getRow();
          int col=this.currentCell.getColumn();
          
          // Wraps to column 0 of the next row after the last column; past the last row iteration
          // ends.
          if(col+1==this.table.getModel().getColumnCount()){
          	row++;
          	col=0;
          	
          	//if row greater than row count of table the search is finished
          	if(row==this.table.getModel().getRowCount()){
          		this.currentCell=null;
          		return;
          	  }
          	
          	this.currentCell=new LNTableCell(row, col);
          } else {
          	this.currentCell=new LNTableCell(row, col+1);
          }
    }
    
    private void moveBackward(){
    	//Move backward
        int row=this.currentCell.getRow();
        int col=this.currentCell.getColumn();
        
        // Wraps to the last column of the previous row; before row 0 iteration ends.
        if(col-1<0){
        	col=this.table.getModel().getColumnCount()-1;
        	row--;
        	
        	//if row smaller than 0 the search is finished
        	if(row<0){
        		this.currentCell=null;
        		return;
        	  }
        	
        	this.currentCell=new LNTableCell(row, col);
        } else {
        	this.currentCell=new LNTableCell(row, col-1);
        }
    }
}
