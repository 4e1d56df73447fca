/*
 * Paints a fixed header strip with the caption "ADC1-8", yellow boxes holding five PanelText
 * labels at hard-coded pixel positions, and a red "Control" caption.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

final class AdcLabelCanvas
    extends Canvas
{
    public void paint(Graphics g)
    {
        g.drawString("ADC1-8", 8, 18);
        g.setColor(Colors.yellow);
        g.fillRect(9, 32, 45, 16);
        g.fillRect(110, 30, 45, 16);
        g.fillRect(257, 30, 60, 16);
        g.fillRect(405, 30, 48, 16);
        g.fillRect(505, 30, 50, 16);
        g.setColor(Colors.labelText);
        // The labels go left to right in index order 0, 3, 4, 2, 1, so an array index does not
        // match its position on screen.
        g.drawString(PanelText.labels[0], 15, 42);
        g.drawString(PanelText.labels[3], 117, 42);
        g.drawString(PanelText.labels[4], 262, 42);
        g.drawString(PanelText.labels[2], 412, 42);
        g.drawString(PanelText.labels[1], 510, 42);
        g.setColor(Color.red);
        g.drawString("Control", 495, 20);
    }
}
