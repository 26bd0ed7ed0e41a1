/*
 * Panel that fills its background with a left-to-right gradient between the two colours given to
 * setGradient, then lets normal Swing painting draw its children on top. Until both colours are
 * set, no gradient is painted. Insets are fixed at 2 pixels top and bottom and 15 left and right,
 * so layouts keep children away from the edges.
 */
package lime49.lockcrypt;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Paints a horizontal gradient from 0 to the width of the panel.
 */
public final class GradientPanel extends JPanel {
    
    public GradientPanel() {
        this.setOpaque(true);
    }
    
    public GradientPanel(LayoutManager lm) {
        super(lm);
        this.setOpaque(true);
    }
    
    private Color startColor, endColor;
    
    public final void setGradient(Color firstColor, Color lastColor) {
        
        startColor = firstColor;
        endColor = lastColor;
        this.repaint();
    }
    
    @Override
    public final Insets getInsets() {
        return new Insets(2, 15, 2, 15);
    }
    
    @Override
    public final void setBorder(Border b) {
        
        super.setBorder(b);
    }
    
    @Override
    public final void paintComponent(Graphics g) {
        
        if (!this.isOpaque()) {
            super.paintComponent(g);
            return;
        }

        Graphics2D g2d = (Graphics2D)g;
        int w = getWidth();
        int h = getHeight();

        GradientPaint gp = null;
        if (startColor != null && endColor != null) {
            gp = new GradientPaint(0, 0, startColor, w, 0, endColor);
            g2d.setPaint(gp);
            g2d.fillRect(0, 0, w, h);
        }
        
        // Turning opacity off for the call keeps JPanel's painting from filling the gradient over
        // with the background colour; it is restored afterwards so the panel still reports itself
        // opaque.
        this.setOpaque(false);
        super.paintComponent(g);
        this.setOpaque(true);
    }
}
