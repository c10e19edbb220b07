package com.calnolio.lisa.widgets.table;

/**
 * The search algorithm by default decides to commence searching based on the current focused cell
 */
class TableSearchIteratorBuilder implements SearchIteratorBuilder{

  private LNTable table;

  TableSearchIteratorBuilder(LNTable table) {
    this.table = table;
  }

  /**
   * Search type 1 searches the whole table from the top left cell.
   * Any other type starts at the focused cell; only type 2 searches forward.
   */
  @Override
  public SearchIterator createSearchIterator(byte searchType)  {
    SearchIterator proposedIterator;
    switch(searchType) {
      case SearchIterator.SEARCH_TOTAL:
        return new DefaultLNTableSearchIterator(table, new LNTableCell(0,0), true);
      default:
        LNTableCell startCell = table.getSelectionModel().getSelection().getFocusedCell();
        boolean forward;
        if(startCell == null) {
          startCell = new LNTableCell(0, 0);
        }
        switch(searchType) {
          case SearchIterator.SEARCH_NEXT:
              forward = true;
              break;
         default:
              forward = false;
        }
        proposedIterator=new DefaultLNTableSearchIterator(table, startCell, forward );
        if(proposedIterator.hasNext()) {
          // since the starting value is the same value that is selected, advance immediately  if possible
          proposedIterator.next();
        }
        return proposedIterator;
    }

  }
}
