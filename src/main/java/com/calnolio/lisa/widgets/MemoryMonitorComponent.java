package com.calnolio.lisa.widgets;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.GarbageCollectionMonitor;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.borders.BorderStyle;
import com.calnolio.lisa.widgets.layout.FadingColor;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.LocalizedTooltipJComponent;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;
import com.calnolio.ui_util.border.ScaleContextAwareBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Timer;
import javax.swing.border.Border;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the total and allocated memory for the JVM. Is a {@link Localizable} component: the tool tip changes
 * every time the locale changes
 */
public class MemoryMonitorComponent extends JComponent
    implements Localizable, LocalizedTooltipJComponent, SwingXComponent, UIScaleContextAware {

    /**
     * Shared by every instance so one Swing timer repaints all monitors. The map holds components
     * weakly, so a discarded monitor drops out without being removed by hand.
     */
    private static final RepaintRegistry registry = new RepaintRegistry();
    private boolean hovered = false;
    private boolean pressed = false;
    private final FadingColor progressFadingColor = LookAndFeel.getUIFadingColor("MemoryMonitorComponent.progressColor");

    // ------------------------------------------------------------------------------
    // Members for Localizable support
    // ------------------------------------------------------------------------------

    /** The font used for text presentation */
    private LNFont font = LookAndFeel.FONT_STANDARD;

    /** The tool tip for the component, in needed format */
    private Data toolTip;

    /** The current scale context */
    private UIScaleContext scaleContext;

    public MemoryMonitorComponent() {
        this.toolTip = UIText.DE("Speicherauslastung in MB");
        this.scaleContext = UIScalingManagerService.getDefaultUIScaleContext();

        // Registered weakly, so the locale manager does not keep the component alive.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);

        // Initialisierungen
        font.installFont(this);
        setForeground(Color.black);
        setOpaque(false);
        updatePreferredSize();

        // Event-Handler
        addMouseListener(new MouseHandler());

        // Tooltip setzen
        setToolTipText(toolTip);

        // Registering starts the shared timer if it is not already running.
        registry.add(this);

        setBorder(BorderFactory.getDefaultBorderFactory()
                               .createLineBorder(LookAndFeel.COLOR_BORDER_LIGHT_GREY, BorderStyle.THICKNESS.ONE.getAsInt()));
    }

    @Override
    public String getToolTipText() {
        return super.getToolTipText();
    }

    public @NotNull Data getToolTip() {
        return toolTip;
    }

    @Override
    @Deprecated
    public void setToolTipText(String tip) {
        setToolTipText(TextBlock.safeValueOf(tip));
    }

    /**
     * Sets the tooltip
     *
     * @param tip The new tip
     */
    @Override
    public void setToolTipText(@NotNull Data tip) {
        this.toolTip = tip;
        super.setToolTipText(DisplayDataFormatContextManager.toDisplayString(toolTip));
    }

    public void setFont(LNFont newFont) {
        if (font != newFont) {
            font = newFont;
            applyScaledFont();
        }
    }

    /**
     * Perform the component related locale changes: e.g. updates existing captions/tooltips
     * <p>
     * The actual locale is managed by a central locale manager. If locale changes are necessary this manager must be used.
     * <p>
     * All registered components are notified and must perform their locale related changes of this method.
     */
    @Override
    public void localeChanged() {
        applyScaledFont();
        updatePreferredSize();

        super.setToolTipText(DisplayDataFormatContextManager.toDisplayString(toolTip));
    }

    /**
     * Called by the context manager if the scale context changes. UI elements must do their scale updates in this method.
     *
     * @param scaleContext the current scale context
     */
    @Override
    public void uiScaleContextChanged(UIScaleContext scaleContext) {
        // Stored before the font, border and size updates, because all of them read scaleContext.
        this.scaleContext = scaleContext;
        // Update font
        applyScaledFont();
        // Update Border
        setBorder(ScaleBorderTransformer.updateBorder((ScaleContextAwareBorder) getBorder(), scaleContext));
        // Update Preferred size
        updatePreferredSize();
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return scaleContext;
    }

    /**
     * Transforms the given border with the current {@link UIScaleContext} before setting it.
     *
     * @param border The {@link Border} to set
     */
    @Override
    public void setBorder(Border border) {
        // Every border passes through the current scale context, including those from the hover
        // and default border helpers.
        super.setBorder(ScaleBorderTransformer.transform(border, scaleContext));
    }

    private void applyScaledFont() {
        font.installScaledFont(this, scaleContext);
    }

    @Override
    public JToolTip createToolTip() {
        // The tooltip is a separate component, so it gets the scaled font installed explicitly.
        JToolTip toolTip1 = super.createToolTip();
        font.installScaledFont(toolTip1, scaleContext);
        return toolTip1;
    }

    // ------------------------------------------------------------------------------
    // End: Members for Localizable support
    // ------------------------------------------------------------------------------

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(LookAndFeel.getUIColor("Panel.background"));
        // Leaves the top and bottom pixel row unfilled, and the progress rectangle below uses the
        // same one-pixel inset.
        g.fillRect(0, 1, getWidth(), getHeight() - 2);

        // Paint progress bar

        Runtime rt = Runtime.getRuntime();
        // Divides bytes by 2^20 and rounds, e.g. 268435456 bytes gives 256. Despite its name,
        // freeMB holds the used amount, total minus free.
        int totalMB = (int) Math.round(rt.totalMemory() / Math.pow(2, 20));
        int freeMB = (int) Math.round((rt.totalMemory() - rt.freeMemory()) / Math.pow(2, 20));

        int maxProgressWidth = getWidth();
        // Share of the width that is in use, e.g. 100 of 256 MB on a 120 px bar gives 46 px.
        // totalMB rounds to 0 only below half a megabyte, where a 0/0 division gives NaN, which
        // casts to 0.
        int progressWidth = (int) (maxProgressWidth * ((double) freeMB / (double) totalMB));
        // Rounding of both figures can push used above total, so the bar is capped at the
        // component width.
        progressWidth = Math.min(progressWidth, maxProgressWidth);

        Rectangle progressBounds = new Rectangle(0, 1, progressWidth, getHeight() - 2);

        progressFadingColor.fillFadingRect(g, progressBounds);

        // Border after progress bar
        g.setColor(LookAndFeel.COLOR_BORDER_GREY);
        // Separator drawn at the end of the filled part. It moves with the bar on every repaint.
        g.drawLine(progressWidth, 0, progressWidth, getHeight());

        // Paint center text (memory or click instruction)
        String text;
        // The release text shows only while the button is held and the pointer is still inside.
        // This matches the release handler, which collects only when released within bounds.
        if (pressed && hovered) {
            text = DisplayDataFormatContextManager.toDisplayString(UIText.DE("Freigeben"));
            g.setColor(LookAndFeel.COLOR_FOREGROUND_RED);
        } else {
            text = "" + freeMB + "M/" + totalMB + "M";
            g.setColor(getForeground());
        }

        Dimension dim = LNSwingUtilities.getStringBounds(getFontMetrics(getFont()), text);
        int posX = (getWidth() - dim.width) / 2;
        // Baseline at three quarters of the height, roughly centring the glyphs vertically without
        // using font ascent.
        int posY = (int) ((double) getHeight()) * 3 / 4; // Text 3/4 nach unten
        g.setFont(getFont());

        LNSwingUtilities.drawString((Graphics2D) g, text, posX, posY, scaleContext);

        // Only sets a colour and draws nothing with it, so it has no visible effect here.
        if (hovered) {
            g.setColor(LookAndFeel.COLOR_BORDER_BLUE);
        } else {
            g.setColor(Color.lightGray);
        }
    }

    /**
     * Sized for a sample of the widest expected text plus 8 px width and 4 px height of padding.
     * It must be recomputed whenever the font or scale changes.
     */
    private void updatePreferredSize() {
        // ---- calculate "best fitting" size
        Dimension dim = LNSwingUtilities.getStringBounds(getFontMetrics(getFont()), "8888M/9999M");
        setPreferredSize(new Dimension(dim.width + 8, dim.height + 4));
    }

    private void applyDefaultBorder() {
        setBorder(BorderFactory.getDefaultBorderFactory()
                               .createLineBorder(LookAndFeel.COLOR_BORDER_LIGHT_GREY, BorderStyle.THICKNESS.ONE.getAsInt()));
    }

    private void applyHoverBorder() {
        setBorder(BorderFactory.getDefaultBorderFactory()
                               .createLineBorder(LookAndFeel.COLOR_BORDER_BLUE, BorderStyle.THICKNESS.ONE.getAsInt()));
    }

    private final class MouseHandler extends LNMouseAdapter {
        @Override
        protected void handleMouseEntered(MouseEvent e) {
            hovered = true;
            applyHoverBorder();
            repaint();
        }

        @Override
        protected void handleMouseExited(MouseEvent e) {
            hovered = false;
            applyDefaultBorder();
            repaint();
        }

        @Override
        protected void handleMouseReleased(MouseEvent e) {
            // Collection runs only when the release lands inside the component, so dragging out
            // cancels it.
            if (new Rectangle(getSize()).contains(e.getPoint())) {
                // Speicher freigeben, wenn innerhalb der Komponente losgelassen
                GarbageCollectionMonitor.gc(true);
            }
            // Cleared whatever the release position, so the release text never sticks.
            pressed = false;
            repaint();
        }

        @Override
        protected void handleMousePressed(MouseEvent e) {
            pressed = true;
            repaint();
        }
    }

    private static class RepaintRegistry {
        /** Assoziiere "Weak-Reference" nur Collectio-Basen, um die UI-Komponente nur "weak" zu referenzieren */
        private final Map<JComponent, Object> components = new WeakHashMap<>();

        /** Der Timer, der die Aktualisierung anstößt */
        private final Timer repaintTimer;

        public RepaintRegistry() {
            // 1s-Intervall
            this.repaintTimer = new Timer(1000, MemoryMonitorComponent.RepaintRegistry.this::repaintComponents);
        }

        public void add(JComponent component) {
            // Zugehörige Komponente registrieren
            components.put(component, 42); // wichtig ist nur Schlüssel
            // Timer ggf. starten
            if (!repaintTimer.isRunning()) {
                // Start: erste Repaints sind "beim ersten Timerintervall
                repaintTimer.start();
            }
        }

        /**
         * Weak keys vanish only after garbage collection, so emptiness is checked on each tick
         * rather than when a component is discarded.
         */
        private void stopTimerIfEmpty() {
            if (components.isEmpty()) {
                repaintTimer.stop();
            }
        }

        private void repaintComponents(ActionEvent evt) {
            for (JComponent component : components.keySet()) {
                // The Swing timer fires on the EDT, so repaint is requested from the event thread.
                component.repaint(); // Löst Aufruf von paintComponent auf EDT aus
            }

            stopTimerIfEmpty();
        }
    }
}
