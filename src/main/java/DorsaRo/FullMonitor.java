package DorsaRo;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The simulator window: the AdcLabelCanvas header with the Control box, under each of its yellow
 * boxes a column of the first points of that kind, and the buttons, each of which presses its key.
 */
final class FullMonitor
    extends Frame
{
    static final int POINTS = 16, ROW = 20;
    /**
     * Columns left to right under the header's boxes: inputs, timers, counters, relays, outputs,
     * with the byte address of each kind's first point.
     */
    static final int[] COLUMN_X = {9, 110, 257, 405, 505};
    static final int[] COLUMN_ADDRESS = {0, 96, 192, 64, 32};

    TL50 plc;
    KeyHandler keys;
    int plcId = 1;
    Checkbox control = new Checkbox();
    AdcLabelCanvas header = new AdcLabelCanvas();
    PointCanvas points = new PointCanvas();

    FullMonitor(TL50 plc)
    {
        this.plc = plc;
        keys = new KeyHandler(plc);
        setBackground(Colors.lightBlue);
        // The Control box sits right of the "Control" label that the header draws; added first,
        // so it stays above the canvas.
        Panel top = new Panel(null);
        top.setPreferredSize(new Dimension(600, 52));
        control.setBounds(545, 6, 20, 20);
        top.add(control);
        header.setBounds(0, 0, 600, 52);
        top.add(header);
        add(top, BorderLayout.NORTH);
        points.setBackground(Colors.mintCream);
        points.setPreferredSize(new Dimension(600, POINTS*ROW + 8));
        add(points, BorderLayout.CENTER);
        Panel buttons = new Panel(new FlowLayout());
        String[] names = {"View", "Pause", "Reset", "Select"};
        int[] keyCodes = {KeyEvent.VK_V, KeyEvent.VK_P, KeyEvent.VK_R, KeyEvent.VK_S};
        for(int i = 0; i < names.length; i++) {
            Button button = new Button(names[i]);
            int keyCode = keyCodes[i], modifiers = i < 2 ? 0 : InputEvent.CTRL_DOWN_MASK;
            button.addActionListener(e -> keys.keyPressed(new KeyEvent(button, KeyEvent.KEY_PRESSED,
                e.getWhen(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
            button.addKeyListener(keys);
            buttons.add(button);
        }
        add(buttons, BorderLayout.SOUTH);
        for(Component part : new Component[] {this, control, header, points})
            part.addKeyListener(keys);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                close();
            }
        });
        showTitle();
        pack();
        setVisible(true);
    }

    void showTitle()
    {
        setTitle("Simulator - PLC ID " + plcId + (TL50.ladderPLC.stopRequested ? " - Paused" : ""));
    }

    void viewVariables()
    {
        LadderPLC io = TL50.ladderPLC;
        StringBuilder text = new StringBuilder("Timers and counters in use: present value / preset\n");
        for(int kind = 0; kind < 2; kind++) {
            short[] values = kind == 0 ? io.timerValues : io.counterValues;
            short[] presets = kind == 0 ? io.timerPresets : io.counterPresets;
            for(int i = 0; i < values.length; i++)
                if(presets[i] != 0 || values[i] != -1)
                    text.append(kind == 0 ? "Timer " : "Counter ").append(i).append(": ")
                        .append(values[i]).append(" / ").append(presets[i]).append('\n');
        }
        new HelpDialog(this, false, plc).showText(text.toString(), "View Variables");
    }

    void showAccessDenied()
    {
        new HelpDialog(this, false, plc).showText(
            "Access denied: your access level may not pause or reset the target PLC.", "Access denied");
    }

    void resetAll()
    {
        ConfirmDialog dialog = new ConfirmDialog(this, "Reset", true);
        dialog.messageLabel.setText("Reset all I/Os?");
        dialog.setVisible(true);
        if(dialog.confirmed) {
            TL50.ladderPLC.reset(0);
            refresh();
        }
        dialog.dispose();
    }

    void togglePause()
    {
        TL50.ladderPLC.stopRequested = !TL50.ladderPLC.stopRequested;
        showTitle();
    }

    /**
     * Asks for the PLC ID; an empty or non-numeric answer, or closing the dialog, keeps the old one.
     */
    void selectPlc()
    {
        Dialog dialog = new Dialog(this, "Select PLC", true);
        TextField field = new TextField(6);
        Button ok = new Button("OK");
        dialog.setLayout(new FlowLayout());
        dialog.add(new Label("PLC ID:"));
        dialog.add(field);
        dialog.add(ok);
        ActionListener done = e -> dialog.setVisible(false);
        field.addActionListener(done);
        ok.addActionListener(done);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                field.setText("");
                dialog.setVisible(false);
            }
        });
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        try {
            plcId = Integer.parseInt(field.getText().trim());
        }
        catch(NumberFormatException e) {
        }
        dialog.dispose();
        showTitle();
    }

    void refresh()
    {
        points.repaint();
    }

    /**
     * Closes the window; TL50's scan loop ends with it, and so does the program.
     */
    void close()
    {
        dispose();
    }

    /**
     * Draws the points and, while the Control box is ticked, lets the mouse drive them: a left
     * press holds a point on until release, a right click toggles it.
     */
    final class PointCanvas
        extends Canvas
    {
        /**
         * The point held on by the left button, as column*POINTS + point, or -1.
         */
        int held = -1;

        PointCanvas()
        {
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e)
                {
                    int column = 4, point = (e.getY() - 4) / ROW;
                    while(column > 0 && e.getX() < COLUMN_X[column])
                        column--;
                    if(!control.getState() || e.getY() < 4 || point >= POINTS)
                        return;
                    if(e.getButton() == MouseEvent.BUTTON1) {
                        held = column*POINTS + point;
                        setPoint(column, point, true);
                    }
                    else if(e.getButton() == MouseEvent.BUTTON3)
                        setPoint(column, point, !isOn(column, point));
                }

                public void mouseReleased(MouseEvent e)
                {
                    if(held >= 0)
                        setPoint(held / POINTS, held % POINTS, false);
                    held = -1;
                }
            });
        }

        boolean isOn(int column, int point)
        {
            int address = COLUMN_ADDRESS[column] + point/8;
            return (TL50.ladderPLC.ioBits[address/32][address%32] & BitOps.ONmask8[point%8]) != 0;
        }

        void setPoint(int column, int point, boolean on)
        {
            int address = COLUMN_ADDRESS[column] + point/8;
            byte[] bank = TL50.ladderPLC.ioBits[address/32];
            if(on)
                bank[address%32] |= BitOps.ONmask8[point%8];
            else
                bank[address%32] &= BitOps.OFFmask8[point%8];
            repaint();
        }

        // Each point clears its own place, so a refresh needs no blank frame in between.
        public void update(Graphics g)
        {
            paint(g);
        }

        public void paint(Graphics g)
        {
            LadderPLC io = TL50.ladderPLC;
            for(int column = 0; column < COLUMN_X.length; column++)
                for(int point = 0; point < POINTS; point++) {
                    int x = COLUMN_X[column], y = 4 + point*ROW;
                    String text = String.valueOf(point);
                    if(column == 1)
                        text += ": " + io.timerValues[point];
                    else if(column == 2)
                        text += ": " + io.counterValues[point];
                    g.clearRect(x, y, 95, ROW);
                    g.setColor(isOn(column, point) ? Colors.red : Colors.white);
                    g.fillOval(x, y, 14, 14);
                    g.setColor(Colors.black);
                    g.drawOval(x, y, 14, 14);
                    g.drawString(text, x + 20, y + 12);
                }
        }
    }
}
