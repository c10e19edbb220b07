/*
 * Scrolls an LNTable repeatedly while a direction is set: start() runs a Swing timer firing every
 * 50 ms, and each tick asks the table to make a row and column visible, computed from its current
 * scroll state. setDirection may change the direction between ticks; stop() halts them.
 */
package com.calnolio.lisa.widgets.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class FourWayScroller implements ActionListener {

    /**
     * Each direction is a single bit, so they can be combined by adding; ALL is 15, every bit set.
     */
    final static int UP = 1;
    final static int DOWN = 2;
    final static int RIGHT = 4;
    final static int LEFT = 8;
    final static int ALL = UP + DOWN + LEFT + RIGHT;

    private Timer timer;
    private LNTable table;
    int direction;

    public FourWayScroller(LNTable table) {
        this.table = table;
        timer = new Timer(50, this);
    }

    public void start() {
        timer.start();
    }

    public void stop() {
        timer.stop();
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Each bit is tested on its own, so a combined direction such as UP + RIGHT (5) makes two
        // calls in one tick.
        if ((direction & RIGHT) == RIGHT) {
            table.makeRowAndColumnVisible(table.getScrollSync().rowOffset, table.getScrollSync().colCount + 1,
                    LNTableCellSelectionPosition.DEFAULT);
        }

        if ((direction & LEFT) == LEFT) {
            table.makeRowAndColumnVisible(table.getScrollSync().rowOffset, table.getScrollSync().rowCount - 1,
                    LNTableCellSelectionPosition.DEFAULT);
        }

        if ((direction & UP) == UP) {
            table.makeRowAndColumnVisible(table.getScrollSync().rowOffset - 1, table.getScrollSync().rowCount,
                    LNTableCellSelectionPosition.DEFAULT);
        }

        if ((direction & DOWN) == DOWN) {
            table.makeRowAndColumnVisible(table.getScrollSync().colOffset + 1, table.getScrollSync().rowCount,
                    LNTableCellSelectionPosition.DEFAULT);
        }
    }
}
