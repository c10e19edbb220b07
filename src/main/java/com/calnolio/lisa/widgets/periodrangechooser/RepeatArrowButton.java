/*
 * Makes an arrow button that fires its action once on a mouse press and keeps firing while the
 * press is held. It waits a longer first delay, then fires at a shorter interval until release.
 * Action listeners are kept in this class's own list and reached only through doClick or the
 * press-repeat path. The repeat timing runs on a ThreadPool task that posts every firing back
 * through LNSwingUtilities.invokeLater. The button has a fixed square size scaled by its UI scale
 * context, and the arrow is painted in the foreground colour.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventListener;

import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.BasicArrowButton;

import ln.base_concurrency.ThreadPool;
import ln.base_log.Logger;

class RepeatArrowButton extends BasicArrowButton implements UIScaleContextAware 
{  
    /**
     * Both delays are in milliseconds: 150 between repeats, and 500 before the first repeat.
     */
    private static final long REPEAT_DELAY 	      = 150;
    private static final long FIRST_REPEAT_DELAY  = 500;
    private static final int ARROW_SIZE = 16;
    
    private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
    /**
     * This private field hides the listenerList inherited from JComponent. Listeners added through
     * addActionListener therefore land here and are reached only by this class's
     * fireActionPerformed, not by AbstractButton's own firing.
     */
    private EventListenerList listenerList = new EventListenerList();
    
    private long repeatDelay;
    private long firstRepeatDelay;
    
    /**
     * Constructor
     *
     * @param direction
     */
    public RepeatArrowButton(int direction)
    {
        super(direction);
        this.setRepeatDelay(REPEAT_DELAY);
        this.setFirstRepeatDelay(FIRST_REPEAT_DELAY);
        // The delays are copied into the listener now, so later calls to the setters do not change
        // an existing button. The arguments are passed crosswise: 150 arrives as the listener's
        // firstDelay and 500 as its repeatDelay. RepeatTask swaps them back, so a held press still
        // waits 500 ms and then repeats every 150 ms.
        addMouseListener(new PressRepeatListener(repeatDelay, firstRepeatDelay));
    }
    
    
    /**
     * @see com.calnolio.ui_scaling.api.UIScaleContextAware#uiScaleContextChanged(com.calnolio.ui_scaling.dto.UIScaleContext)
     */
    public void uiScaleContextChanged(UIScaleContext context)
    {
        // The context is only stored. The current border is not transformed again, while later
        // setBorder calls and size queries use the new context.
        this.scaleContext = context;
    }
    
    
    /**
     * @see javax.swing.AbstractButton#setBorder(javax.swing.border.Border)
     */
    public void setBorder(Border border)
    {
        // Each border set on the button is run through the scale transformer with the context
        // current at that moment.
        super.setBorder(ScaleBorderTransformer.transform(border, scaleContext));
    }

        
    /**
     * @return UI scale context
     */
    public UIScaleContext getUIScaleContext()
    {
        return scaleContext;
    }


    /**
     * @see javax.swing.AbstractButton#addActionListener(java.awt.event.ActionListener)
     */
    public void addActionListener(ActionListener listener)
    {
        // See the note on listenerList. The removeActionListener method below works on the same
        // list.
        listenerList.add(ActionListener.class, listener);
    }
    
    
    /**
     * @see javax.swing.AbstractButton#removeActionListener(java.awt.event.ActionListener)
     */
    public void removeActionListener(ActionListener listener)
    {
        listenerList.remove(ActionListener.class, listener);
    }
    
    
    /**
     * Set repeat delay in milliseconds after which some action will repeat
     * 
     * @param repeatDelay
     */
    public void setRepeatDelay(long repeatDelay)
    {
        this.repeatDelay = repeatDelay;
    }
    
    
    /**
     * Sets delay in milliseconds before first action happens
     * 
     * @param firstRepeatDelay
     */
    public void setFirstRepeatDelay(long firstRepeatDelay)
    {
        this.firstRepeatDelay = firstRepeatDelay;
    }

    
    /**
     * @see javax.swing.plaf.basic.BasicArrowButton#paintTriangle(java.awt.Graphics, int, int, int, int, boolean)
     */
    public void paintTriangle(Graphics g, int x, int y, int size, int direction, boolean isEnabled)
    { 
    	Color oldColor = g.getColor();
        int mid, i, j;
    
        j = 0;
        // The size is clamped to at least 2 before the middle is taken. For example, size 5 gives
        // mid 2.
        size = Math.max(size, 2);
        mid = (size / 2) ;
    
        g.translate(x, y);
        
        if(isEnabled)
        {
            g.setColor(getForeground());
        }
        else
        {
            g.setColor(UIManager.getColor("controlShadow"));
        }
    
        // Each case draws size lines of growing length, 1, 3, 5 and so on. With size 3 and mid 1,
        // NORTH draws rows 0 to 2 spanning x 1..1, 0..2 and -1..3, which makes an upward triangle.
        // SOUTH and EAST draw the widest line first.
        switch(direction)
        {
            case NORTH:
                for(i = 0; i < size; i++)
                {
                    g.drawLine(mid-i, i, mid+i, i);
                }
                // After the loop, i equals size, so the disabled highlight line falls just past
                // the last drawn row.
                if(!isEnabled)
                {
                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    g.drawLine(mid-i+2, i, mid+i, i);
                }
                break;
            case SOUTH:
                // For SOUTH and EAST, the disabled look draws a highlight copy shifted one pixel
                // right and down, then the shadow-coloured triangle over it.
                if(!isEnabled)
                {
                    g.translate(1, 1);
                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    for(i = size-1; i >= 0; i--)
                    {
                        g.drawLine(mid-i, j, mid+i, j);
                        j++;
                    }
                    g.translate(-1, -1);
                    g.setColor(UIManager.getColor("controlShadow"));
                }
    
                j = 0;
                for(i = size-1; i >= 0; i--)
                {
                    g.drawLine(mid-i, j, mid+i, j);
                    j++;
                }
                break;
            case EAST:
                if(!isEnabled)
                {
                    g.translate(1, 1);
                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    for(i = size-1; i >= 0; i--)
                    {
                        g.drawLine(j, mid-i, j, mid+i);
                        j++;
                    }
                    g.translate(-1, -1);
                    g.setColor(UIManager.getColor("controlShadow"));
                }
    
                j = 0;
                for(i = size-1; i >= 0; i--)
                {
                    g.drawLine(j, mid-i, j, mid+i);
                    j++;
                }
                break;
            case WEST:
                for(i = 0; i < size; i++)
                {
                    g.drawLine(i, mid-i, i, mid+i);
                }
                if(!isEnabled)
                {
                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    g.drawLine(i, mid-i+2, i, mid+i);
                }
                break;
        }
    
        // The translation is undone and the colour restored, so the caller's Graphics is left as
        // it was passed in.
        g.translate(-x, -y);
        g.setColor(oldColor);
    }
          
                            
    /**
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize()
    {
        // Preferred, minimum and maximum sizes are the same square, with 16 run through the scale
        // context. Layouts therefore neither stretch nor shrink the button.
        return new Dimension(scaleContext.scaleValue(ARROW_SIZE), scaleContext.scaleValue(ARROW_SIZE));
    }


    /**
     * @see javax.swing.JComponent#getMinimumSize()
     */
    public Dimension getMinimumSize()
    {
        return new Dimension(scaleContext.scaleValue(ARROW_SIZE), scaleContext.scaleValue(ARROW_SIZE));
    }
    
    
    /**
     * @see javax.swing.JComponent#getMaximumSize()
     */
    public Dimension getMaximumSize()
    {
        return new Dimension(scaleContext.scaleValue(ARROW_SIZE), scaleContext.scaleValue(ARROW_SIZE));
    }

  
    /**
     * @see javax.swing.AbstractButton#doClick()
     */
    public void doClick()
    {
        // This skips AbstractButton's armed and pressed model handling and calls the listeners in
        // this class's list directly.
        fireActionPerformed();   
    }
    
    
    /**
     * Fires an {@link ActionEvent} to listeners of type {@link ActionListener}
     */
    private void fireActionPerformed()
    {
        EventListener[] actionListeners = listenerList.getListeners(ActionListener.class);
        for (int i = 0; i < actionListeners.length; i++)
        {
            ActionListener l = (ActionListener) actionListeners[i];
            // Each listener gets a new event with id 0 and a null action command.
            l.actionPerformed(new ActionEvent(this, 0, null));
        }
    }
    
    
    /**
     * Class that resolves mouse events to press, continous press and release on button
     */
    private class PressRepeatListener extends LNMouseAdapter
    {
        private boolean pressed;
        private RepeatTask repeatTask;

        private long firstDelay;
        private long repeatDelay;

        /**
         * Constructor
         * @param firstDelay
         * @param repeatDelay
         */
        public PressRepeatListener(long firstDelay, long repeatDelay)
        {
            this.firstDelay = firstDelay;
            this.repeatDelay = repeatDelay;
        }

        
        /**
         * @return true if button is pressed, otherwise false
         */
        public boolean isPressed()
        {
            return pressed;
        }
        
        
        /**
         * @see com.calnolio.lisa.widgets.util.LNMouseAdapter#handleMousePressed(java.awt.event.MouseEvent)
         */
        protected void handleMousePressed(MouseEvent e)
        {
            // A press fires once at once. Any earlier task is stopped before a new one is
            // scheduled, so at most one task per listener is tracked.
            pressed = true;
            RepeatArrowButton.this.fireActionPerformed();

            stopRepeat();

            RepeatTask repTask = new RepeatTask(this, firstDelay, repeatDelay);
            ThreadPool.getInstance().schedule(repTask);            
            repeatTask = repTask;
        }
        

        /**
         * @see com.calnolio.lisa.widgets.util.LNMouseAdapter#handleMouseReleased(java.awt.event.MouseEvent)
         */
        protected void handleMouseReleased(MouseEvent e)
        {
            pressed = false;
            // Releasing the mouse clears pressed, which also ends a task that is not reached by
            // stopRepeat.
            stopRepeat();
        }
        
        
        /**
         * @see com.calnolio.lisa.widgets.util.LNMouseAdapter#handleMouseEntered(java.awt.event.MouseEvent)
         */
        protected void handleMouseEntered(MouseEvent e)
        {
            // Explicitly set the default cursor
            RepeatArrowButton.this.setCursor(Cursor.getDefaultCursor());
        }
        
        
        /**
         * Stop repeating button action
         */
        private void stopRepeat()
        {
            // This only clears the task's flag. A sleeping task notices it after its current
            // sleep.
            if (repeatTask != null)
            {
                repeatTask.setRun(false);
                repeatTask = null;
            }
        }
    }
    
    
    /**
     * Task which repeatedly fires the button action while the button is pressed.
     * 
     */
    private class RepeatTask implements Runnable
    {

        private PressRepeatListener owner;
        
        
        /**
         * Indicates running state
         */
        private boolean running;
        private long repeatDelay;
        private long firstDelay;

        /**
         * Constructor
         * 
         */
        private RepeatTask(PressRepeatListener owner, long firstDelay, long repeatDelay)
        {
            this.owner = owner;
            // The parameters are assigned crosswise, which undoes the crosswise call in the button
            // constructor.
            this.repeatDelay = firstDelay;
            this.firstDelay = repeatDelay;
        }
        
        /**
         * Set a task flag.
         * @param run
         */
        public void setRun(boolean run)
        {
            this.running = run;
        }

        
        /**
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
            try
            {
                // The flag is set here, so a setRun(false) that comes before the task starts is
                // overwritten. Such a task still ends at its first check, because the released
                // press reports not pressed.
                running = true;
                Thread.sleep(firstDelay);
                // The press could have been released during the delay
                if (owner.isPressed())
                {
                    // The firing is posted to the Swing event thread, since listeners change Swing
                    // state and this code runs on a pool thread.
                    LNSwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {                            
                            RepeatArrowButton.this.fireActionPerformed();
                        }
                    });
                }
                else
                {
                    // A release during the first delay clears the flag, so the loop below is
                    // skipped.
                    owner = null;
                    running = false;
                }

                while (running)
                {
                    Thread.sleep(repeatDelay);
                    // The press could have been released during the delay
                    if (owner.isPressed())
                    {
                        // Repeats stop once the button is no longer displayable, for example after
                        // its popup is taken down.
                        if(RepeatArrowButton.this.isDisplayable())
                        {
                            LNSwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    RepeatArrowButton.this.fireActionPerformed();
                                }
                            });
                        }
                        else
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }

                owner = null;
                running = false;
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the task without the clean-up assignments after the loop.
                Logger.fatal(e);
            }
        }
    }
    
}
