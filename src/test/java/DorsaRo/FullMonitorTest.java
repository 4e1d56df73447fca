/*
 * Opens the simulator window through TL50.start on a temporary program file and drives it as a
 * user would, by calling the listeners the window registered: key presses on the point canvas,
 * button action listeners, mouse events on the canvas and the buttons of its dialogs. A job that
 * opens a modal dialog runs on a background thread, since showing a modal dialog blocks until it
 * is hidden; the test thread polls the window's owned windows for that dialog by title and answers
 * it. TL50 keeps the window and the I/O state in static fields, so each test starts afresh and
 * disposes the window afterwards.
 */
package DorsaRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import org.junit.After;
import org.junit.Test;

// The simulator window as TL50.start opens it, driven through its own listeners.
public class FullMonitorTest
{
    /**
     * The same program as LadderRunnerTest.timerLoadsCountsAndResets, with preset 2 for timer 0,
     * so with input 0 held the timer runs out after two 0.1 s ticks and output 0 comes on.
     */
    static final String PROGRAM = "T 0 2\n32 0  128 0\n32 96  64 32\n248 0\n";
    static final int CTRL = InputEvent.CTRL_DOWN_MASK;
    TL50 plc;

    void start(String... args) throws Exception
    {
        // Without arguments, writes PROGRAM to a temporary file and starts with TL50.start's
        // defaults of mode 1 and access 1; given arguments pass through unchanged, e.g. a file,
        // mode "2" and access "3".
        plc = TL50.start(args.length > 0 ? args : new String[] {LadderRunnerTest.write(PROGRAM)});
    }

    @After
    public void closeWindow()
    {
        // Disposing the window also ends a scan loop still running, since scan() loops only while
        // the window is displayable.
        TL50.fullmon.dispose();
    }

    // Presses a key on a part of the window, where the focus may be.
    static void key(int keyCode, int modifiers)
    {
        // The window adds its KeyHandler to the point canvas, whose only key listener it is, so
        // the key goes straight to the handler without focus or the event queue.
        FullMonitor window = TL50.fullmon;
        window.points.getKeyListeners()[0].keyPressed(
            new KeyEvent(window.points, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    // Runs a key's or a button's job on another thread, for a job that waits on a modal dialog.
    static Thread inBackground(Runnable job)
    {
        Thread thread = new Thread(job);
        thread.start();
        return thread;
    }

    static Dialog dialog(String title) throws InterruptedException
    {
        // Polls up to 100 times, 50 ms apart, because the dialog appears only once the background
        // job reaches setVisible; it needs an exact title match on a showing window and returns
        // null after about 5 s.
        for(int i = 0; i < 100; i++, Thread.sleep(50))
            for(Window window : TL50.fullmon.getOwnedWindows())
                if(window.isShowing() && title.equals(((Dialog)window).getTitle()))
                    return (Dialog)window;
        return null;
    }

    static void press(Button button)
    {
        // Calls only the first action listener; each of the window's buttons has one, which
        // forwards its key to the KeyHandler.
        button.getActionListeners()[0].actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
    }

    static Button button(Container container, String label)
    {
        // Depth-first: a child container is searched before the child itself is tested, so the
        // first match in component order wins, and null means no button has that label.
        for(Component part : container.getComponents()) {
            Button found = part instanceof Container ? button((Container)part, label) : null;
            if(part instanceof Button && ((Button)part).getLabel().equals(label))
                return (Button)part;
            if(found != null)
                return found;
        }
        return null;
    }

    static void mouse(int id, int button, int x, int y)
    {
        FullMonitor.PointCanvas points = TL50.fullmon.points;
        // Dispatching through the canvas reaches its MouseAdapter; x and y are canvas coordinates,
        // turned into a column by COLUMN_X and a point by (y - 4) / ROW.
        points.dispatchEvent(new MouseEvent(points, id, 0, 0, x, y, 1, false, button));
    }

    @Test
    public void scanLoopRunsTimersUntilEscCloses() throws Exception
    {
        start();
        // Holds input 0 on so the program loads timer 0; scan() returns only when the window goes
        // away, so it runs on its own thread.
        LadderRunnerTest.input(0, true);
        Thread scan = new Thread(() -> {
            try {
                plc.scan();
            }
            catch(InterruptedException e) {
            }
        });
        long begin = System.currentTimeMillis();
        scan.start();
        // Waits up to 3 s for output 0; two 100 ms ticks must pass first, so the check allows 150
        // ms to absorb timing slack.
        while(!LadderRunnerTest.output(0) && System.currentTimeMillis() - begin < 3000)
            Thread.sleep(10);
        assertTrue(LadderRunnerTest.output(0));
        assertTrue("0.2 s timer", System.currentTimeMillis() - begin >= 150);
        // Escape is expected to close the window, after which scan() sees it is no longer
        // displayable and returns.
        key(KeyEvent.VK_ESCAPE, 0);
        scan.join(2000);
        assertFalse(TL50.fullmon.isDisplayable());
        assertFalse(scan.isAlive());
    }

    @Test
    public void pauseKeyAndButton() throws Exception
    {
        start();
        // P and the Pause button both flip stopRequested, and showTitle adds or drops the Paused
        // suffix to match.
        key(KeyEvent.VK_P, 0);
        assertTrue(TL50.ladderPLC.stopRequested);
        assertTrue(TL50.fullmon.getTitle().endsWith("Paused"));
        press(button(TL50.fullmon, "Pause"));
        assertFalse(TL50.ladderPLC.stopRequested);
        assertFalse(TL50.fullmon.getTitle().endsWith("Paused"));
    }

    @Test
    public void resetAllAsksFirst() throws Exception
    {
        start();
        LadderRunnerTest.input(0, true);
        TL50.ladderPLC.timerValues[0] = 5;
        // Ctrl-R opens a modal confirmation, so it runs in the background; No must leave input 0
        // on, then the Reset button with Yes calls reset(0), clearing inputs and setting timer
        // values back to -1.
        Thread reset = inBackground(() -> key(KeyEvent.VK_R, CTRL));
        ConfirmDialog confirm = (ConfirmDialog)dialog("Reset");
        assertEquals("Reset all I/Os?", confirm.messageLabel.getText());
        press(confirm.noButton);
        reset.join(2000);
        assertEquals(1, TL50.ladderPLC.ioBits[0][0]);
        reset = inBackground(() -> press(button(TL50.fullmon, "Reset")));
        press(((ConfirmDialog)dialog("Reset")).yesButton);
        reset.join(2000);
        assertEquals(0, TL50.ladderPLC.ioBits[0][0]);
        assertEquals(-1, TL50.ladderPLC.timerValues[0]);
    }

    @Test
    public void ctrlF8KeepsInputs() throws Exception
    {
        start();
        TL50.ladderPLC.ioBits[0][0] = 1;
        TL50.ladderPLC.ioBits[1][0] = 1;
        // Ctrl-F8 is expected to clear the outputs only, like reset kind 1, while F8 without Ctrl
        // changes nothing.
        key(KeyEvent.VK_F8, 0);
        assertEquals("F8 alone does nothing", 1, TL50.ladderPLC.ioBits[1][0]);
        key(KeyEvent.VK_F8, CTRL);
        assertEquals(1, TL50.ladderPLC.ioBits[0][0]);
        assertEquals(0, TL50.ladderPLC.ioBits[1][0]);
    }

    @Test
    public void monitorModeDeniesPauseAndResetAboveAccessTwo() throws Exception
    {
        // Mode 2 with access 3 is above the level allowed to pause or reset, so P, the Pause
        // button, Ctrl-F9 and Ctrl-F8 must all leave the state as it was.
        start(LadderRunnerTest.write(PROGRAM), "2", "3");
        TL50.ladderPLC.ioBits[0][0] = 1;
        key(KeyEvent.VK_P, 0);
        assertFalse(TL50.ladderPLC.stopRequested);
        press(button(TL50.fullmon, "Pause"));
        assertFalse(TL50.ladderPLC.stopRequested);
        // The refused pauses may have opened Access denied dialogs; closing them makes the later
        // lookup find the one from Ctrl-F9.
        for(Window denied : TL50.fullmon.getOwnedWindows())
            denied.dispose();
        Thread reset = inBackground(() -> key(KeyEvent.VK_F9, CTRL));
        reset.join(2000);
        // The job must finish within 2 s, which a modal confirmation would prevent.
        assertFalse("no confirmation asked", reset.isAlive());
        assertNotNull(dialog("Access denied"));
        assertEquals(1, TL50.ladderPLC.ioBits[0][0]);
        TL50.ladderPLC.ioBits[1][0] = 1;
        key(KeyEvent.VK_F8, CTRL);
        assertEquals("Ctrl-F8 is a reset too", 1, TL50.ladderPLC.ioBits[1][0]);
        // Help stays available in mode 2, under the title fullmon instead of simulator.
        key(KeyEvent.VK_F1, 0);
        assertNotNull(dialog("fullmon"));
    }

    @Test
    public void helpAndViewVariables() throws Exception
    {
        start();
        key(KeyEvent.VK_F1, 0);
        // The help shown is the simulator help followed by the button help.
        assertEquals(HelpText.simulatorHelp + HelpText.buttonHelp, ((HelpDialog)dialog("simulator")).textArea.getText());
        // Only a timer or counter with a nonzero preset or a value other than -1 is listed: timer
        // 0 has preset 2 from PROGRAM and stays idle at -1 with input 0 off, counter 4 is set to 2
        // with preset 0, and every other one is idle.
        TL50.ladderPLC.counterValues[4] = 2;
        press(button(TL50.fullmon, "View"));
        assertEquals("Timers and counters in use: present value / preset\nTimer 0: -1 / 2\nCounter 4: 2 / 0\n",
            ((HelpDialog)dialog("View Variables")).textArea.getText());
    }

    @Test
    public void selectPlcKeepsOnlyNumbers() throws Exception
    {
        start();
        // Each round asks through another way in: Ctrl-S, Ctrl-I, then the Select button. "7" sets
        // the ID, while "abc" and "" fail parseInt, so the title stays at ID 7 in every round.
        String[] answers = {"7", "abc", ""};
        Runnable[] asks = {() -> key(KeyEvent.VK_S, CTRL), () -> key(KeyEvent.VK_I, CTRL),
            () -> press(button(TL50.fullmon, "Select"))};
        for(int i = 0; i < answers.length; i++) {
            Thread select = inBackground(asks[i]);
            // Component 1 is the field, since selectPlc adds the label, the field, then OK; firing
            // its action listener stands for Enter, which hides the dialog so selectPlc goes on to
            // read the text.
            TextField field = (TextField)dialog("Select PLC").getComponent(1);
            field.setText(answers[i]);
            field.getActionListeners()[0].actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
            select.join(2000);
            assertEquals("Simulator - PLC ID 7", TL50.fullmon.getTitle());
        }
    }

    @Test
    public void mouseDrivesPointsOnlyUnderControl() throws Exception
    {
        start();
        // With Control unticked the press is ignored. x 16 and y 10 hit column 0, the inputs, and
        // point (10 - 4) / 20 = 0.
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 16, 10);
        assertEquals(0, TL50.ladderPLC.ioBits[0][0]);
        TL50.fullmon.control.setState(true);
        // A left press holds input 0 on, and the release clears it through held.
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 16, 10);
        assertEquals(1, TL50.ladderPLC.ioBits[0][0]);
        mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 16, 10);
        assertEquals(0, TL50.ladderPLC.ioBits[0][0]);
        // x 520 is past COLUMN_X[4] = 505, the outputs column, and (50 - 4) / 20 gives point 2; a
        // right press toggles, and its release changes nothing because held stays -1.
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 520, 50);   // output 2
        mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3, 520, 50);
        assertEquals(4, TL50.ladderPLC.ioBits[1][0]);
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 520, 50);
        assertEquals(0, TL50.ladderPLC.ioBits[1][0]);
    }

    @Test
    public void confirmDialogKeys() throws Exception
    {
        start();
        // A non-modal dialog lets the test press keys on its buttons without blocking. Each step
        // gives a button, key code, key char and the expected confirmed value: Enter follows the
        // button it is pressed on, Y confirms and N or Escape declines on either button.
        ConfirmDialog confirm = new ConfirmDialog(TL50.fullmon, false);
        Button yes = confirm.yesButton, no = confirm.noButton;
        Object[][] steps = {{yes, KeyEvent.VK_Y, 'y', true}, {yes, KeyEvent.VK_ESCAPE, '\033', false},
            {yes, KeyEvent.VK_ENTER, '\n', true}, {no, KeyEvent.VK_N, 'n', false},
            {no, KeyEvent.VK_Y, 'Y', true}, {no, KeyEvent.VK_ENTER, '\n', false}, {yes, KeyEvent.VK_Y, 'y', true}};
        for(Object[] step : steps) {
            Button button = (Button)step[0];
            button.getKeyListeners()[0].keyPressed(
                new KeyEvent(button, KeyEvent.KEY_PRESSED, 0, 0, (Integer)step[1], (Character)step[2]));
            assertEquals(button.getLabel() + " " + step[2], step[3], confirm.confirmed);
        }
        confirm.setVisible(true);
        // Closing only hides the dialog and keeps the last answer, true from the final step.
        confirm.getWindowListeners()[0].windowClosing(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING));
        assertFalse(confirm.isVisible());
        assertTrue("closing keeps the answer", confirm.confirmed);
    }
}
