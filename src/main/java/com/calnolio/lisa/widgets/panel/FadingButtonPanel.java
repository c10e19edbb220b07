/*
 * A panel of toolbar buttons that fades in when asked and fades out after two seconds without the
 * mouse over it. showButtonPanel starts the fade-in animator and the hide timer. When the timer
 * fires, it starts the fade-out animator, which uses a reverse interpolator. Both animators share
 * one listener that writes progress into fadeAlpha and repaints. paint applies fadeAlpha as an
 * alpha composite, and the panel is hidden once a fade ends at zero. Entering the panel or any
 * added button stops the timer, and leaving restarts it.
 */
package com.calnolio.lisa.widgets.panel;

import com.calnolio.lisa.animation.AnimationListener;
import com.calnolio.lisa.animation.Animator;
import com.calnolio.lisa.animation.LinearInterpolator;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.borders.RoundedBorder;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Timer;

import ln.base_data.Data;
import ln.base_data.text.Text;

public class FadingButtonPanel extends LNPanel {

    /**
     * A Swing Timer repeats by default, so the action stops it first; each start of the timer then
     * leads to at most one fade-out.
     */
    private final Timer hideTimer = new Timer(2000, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            hideTimer.stop();
            startFadeOut();
        }
    });

    /**
     * Stays within 0 to 1, the range AlphaComposite.getInstance accepts; it starts at 0 so nothing
     * shows before fade-in progress arrives.
     */
    private float fadeAlpha = 0f;

    private final Animator fadeOutAnimator = new Animator(200);
    private final Animator fadeInAnimator = new Animator(200);

    private final HorizontalFormFlowLayout buttonLayout;

    /**
     * Registered on the panel and on every button. Moving from the panel onto a button fires exit
     * on the panel, which restarts the timer, and then enter on the button, which stops it again.
     */
    private final MouseListener hoverListener = new LNMouseAdapter() {
        @Override
        protected void handleMouseEntered(MouseEvent e) {
            hideTimer.stop();
        }

        @Override
        protected void handleMouseExited(MouseEvent e) {
            hideTimer.start();
        }
    };

    public FadingButtonPanel() {
        buttonLayout = HorizontalFormFlowLayout.createForToolBarButtons(this);
        setBorder(new RoundedBorder(Color.gray, (Data) Text.NIL, this));
        addMouseListener(hoverListener);
        final AnimationListener fadeListener = new AnimationListener() {
            @Override
            public void animationStarted() {
                setVisible(true);
            }

            @Override
            public void animationAdvanced(final double progress) {
                fadeAlpha = (float) progress;
                repaint();
            }

            @Override
            public void animationStopped() {
                // Only a fade that ends fully transparent hides the panel; a finished fade-in
                // leaves it shown.
                if (fadeAlpha == 0) {
                    setVisible(false);
                }
            }
        };
        fadeInAnimator.addAnimationListener(fadeListener);
        fadeOutAnimator.setInterpolator(LinearInterpolator.REVERSE_LINEAR_INTERPOLATOR);
        fadeOutAnimator.addAnimationListener(fadeListener);

        setVisible(false);
    }

    @Override
    public void paint(final Graphics g) {
        // Paints through a copy so the caller's composite is untouched; the copy is disposed
        // afterwards.
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, fadeAlpha));
        super.paint(g2);
        g2.dispose();
    }

    public void addButton(final AbstractButton button) {
        buttonLayout.addColumn(button);
        button.addMouseListener(hoverListener);
    }

    public void showButtonPanel() {
        // Calls are ignored while the panel is visible or fading in, so repeated calls neither
        // restart the fade nor extend the hide delay.
        if (!isVisible() && !fadeInAnimator.isRunning()) {
            fadeOutAnimator.stopAnimation();
            fadeInAnimator.startAnimation();
            hideTimer.start();
        }
    }

    private void startFadeOut() {
        // Stopping the fade-in first keeps the two animators from both writing fadeAlpha.
        if (!fadeOutAnimator.isRunning()) {
            fadeInAnimator.stopAnimation();
            fadeOutAnimator.startAnimation();
            hideTimer.stop();
        }
    }
}
