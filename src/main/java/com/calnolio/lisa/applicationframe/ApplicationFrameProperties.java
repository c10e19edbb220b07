package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.application.ApplicationConfig;
import com.calnolio.lisa.config.FileApplicationConfig;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.util.StringTokenizer;

import ln.ui_data.geom.Bounds;
import ln.ui_data.geom.Size;
import ln.ui_x.frame.XFrame;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * Data object to hold information on properties of the application frame, i.e. the location and size of the last open
 * application window.
 */
public class ApplicationFrameProperties implements Runnable {

    private Dimension size = null;
    private Point location = null;
    /**
     * -1 marks "no state known"; it stays -1 until the frame reports a state or the XML supplies
     * one.
     */
    private int state = -1;
    /**
     * Percent value; 100 is also the fallback when a stored factor is zero or negative.
     */
    private int scaleFactor = 100;
    private XFrame frame;

    private static final String SIZE_KEY = "size";
    private static final String LOCATION_KEY = "location";
    private static final String STATE_KEY = "state";
    private static final String SCALE_FACTOR_KEY = "scale_factor";

    /**
     * Creates a new ApplicationFrameProperties instance. One may attach a frame by calling attach
     */
    public ApplicationFrameProperties() {
    }

    /**
     * Attaches a frame. Automatically adds listeners for move and resize events that update the stored window
     * state. Should hence not be set to frames that are not controlled by the user.
     * @param frame frame to attach, may be null
     */
    public void attach(final XFrame frame) {
        this.frame = frame;
        if (this.frame != null) {
            // The same instance is the move and resize listener, so run() fires for both events
            // and detach() must remove both registrations.
            this.frame.addMovedListener(this);
            this.frame.addResizeListener(this);
        }
    }
    
    /**
     * Detaches a frame and removes its listeners
     */
    public void detach() {
        // Calling detach twice or before attach does nothing because the frame is cleared here.
        if (frame != null) {
            frame.removeMovedListener(this);
            frame.removeResizeListener(this);
            frame = null;
        }
    }

    /**
     * contructor, reads out all properties from a XML elemennt
     *
     * @param elem element to read from, may be null
     */
    public ApplicationFrameProperties(LNElement elem) {
        if (elem == null) {
            return;
        }
        // Size and location are stored as "a,b" strings; an entry with one number or a non-numeric
        // part throws out of the constructor, and a missing entry leaves the field null.
        String tmp = XMLUtil.getString(elem, SIZE_KEY, null);
        if (tmp != null) {
            StringTokenizer tok = new StringTokenizer(tmp, ",");
            size = new Dimension(Integer.parseInt(tok.nextToken()), Integer.parseInt(tok.nextToken()));
        }
        tmp = XMLUtil.getString(elem, LOCATION_KEY, null);
        if (tmp != null) {
            StringTokenizer tok = new StringTokenizer(tmp, ",");
            location = new Point(Integer.parseInt(tok.nextToken()), Integer.parseInt(tok.nextToken()));
        }
        // State is taken as stored with no range check, so any integer written earlier comes back
        // unchanged.
        state = XMLUtil.getInteger(elem, STATE_KEY);
        int factor = XMLUtil.getInteger(elem, SCALE_FACTOR_KEY);

        /* use default scale factor if factor is not valid */
        scaleFactor = (factor <= 0) ? scaleFactor : factor;
    }

    /**
     * @return size of the application window
     */
    public Dimension getSize() {
        return size;
    }

    /**
     * @return location of the application window
     */
    public Point getLocation() {
        return location;
    }

    /**
     * @return state of the application window, -1 if undefinded
     */
    public int getState() {
        return state;
    }

    /** 
     * @return user-defined scale factor
     */
    public int getScaleFactor() {
        return scaleFactor;
    }
    
    /**
     * Converts the content of this object to xml
     *
     * @param name name of the parent element
     * @return xml element representing the content of this object
     */
    public LNElement getXMLElement(String name) {

        LNElement elem = new LNElement(name);

        if (size != null) {
            // Written as "width,height" so the constructor's comma tokenizer can read it back,
            // e.g. 1280x800 becomes "1280,800".
            elem.setAttribute(SIZE_KEY, XMLUtil.toString(size.width + "," + size.height));
        }

        if (location != null) {
            elem.setAttribute(LOCATION_KEY, XMLUtil.toString(location.x + "," + location.y));
        }

        // State and scale factor are always written, even when still -1 and 100, whereas size and
        // location are omitted while null.
        elem.setAttribute(STATE_KEY, XMLUtil.toString(state));
        elem.setAttribute(SCALE_FACTOR_KEY, XMLUtil.toString(scaleFactor));

        return elem;
    }

    @Override
    public void run() {
        updateFromFrame();
    }
    
    /**
     * Updates this object and the application config with information present on the frame
     */
    private void updateFromFrame() {
        // Events from a hidden or detached frame are ignored so that invisible geometry does not
        // overwrite the stored values.
        if (frame == null || !frame.isVisible()) {
            return;
        }
        
        if (frame.isMinimized()) {
            state = Frame.ICONIFIED;
        } else if (frame.isMaximized()) {
            state = Frame.MAXIMIZED_BOTH;
        
            // While maximized only the screen origin is recorded, not the size, so the last normal
            // size survives for restoring.
            Bounds bounds = frame.getScreenBounds();
            /* check for 'maximized' frame movements for multi-monitor windows handling */           
            if (location == null || (location.x <= bounds.x || location.x >= (bounds.x + bounds.width))) {           
                // Location is replaced only when it is unset or its x lies outside the current
                // screen's horizontal range, i.e. the maximized window moved to another monitor;
                // e.g. with bounds x=1920,width=1920 a stored x of 100 triggers an update, a
                // stored x of 2500 does not.
                this.scaleFactor = frame.getScaleFactor();
                location = new Point(bounds.x, bounds.y);         
                           
                // The file-backed config is flagged as changed so the new values get persisted;
                // other config types are left alone.
                if (ApplicationConfig.isAvailable()) {
                    ApplicationConfig cfg = ApplicationConfig.get();
                    if (cfg instanceof FileApplicationConfig) {
                        ((FileApplicationConfig) cfg).changed();
                    }
                }
            }           
        } else if (frame.isNormal()) {
            state = Frame.NORMAL;
        }
        
        // Checked separately from the state branch above, so any normal frame records its full
        // size, location and scale factor on every move or resize.
        if (frame.isNormal()) {
            Size sz = frame.getSize();
            this.scaleFactor = frame.getScaleFactor();
            size = new Dimension(sz.width, sz.height);
    
            ln.ui_data.geom.Point loc = frame.getLocation();
            location = new Point(loc.x, loc.y);
    
            if (ApplicationConfig.isAvailable()) {
                ApplicationConfig cfg = ApplicationConfig.get();
                if (cfg instanceof FileApplicationConfig) {
                    ((FileApplicationConfig) cfg).changed();
                }
            }
        }        
    }

}
