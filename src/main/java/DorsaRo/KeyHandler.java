/*
 * Turns key presses in the monitor window into calls on the shared TL50.fullmon and TL50.ladderPLC
 * objects; the handler keeps only the TL50 whose accessLevel it checks. When ladderPLC.mode is 2
 * and accessLevel is above 2, reset, pause and Ctrl-F8 show an access-denied message instead of
 * acting.
 */
package DorsaRo;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyHandler
    extends KeyAdapter
{

    TL50 plc;

    public KeyHandler(TL50 plc)
    {
        this.plc = plc;
    }

    public void keyPressed(KeyEvent keyevent)
    {
        // The Ctrl keys need CTRL_MASK alone, so Ctrl with Shift or Alt is ignored.
        switch(keyevent.getKeyCode()) {

            case KeyEvent.VK_V:
                TL50.fullmon.viewVariables();
                break;

            case KeyEvent.VK_R:
            case KeyEvent.VK_F9:
                if(keyevent.getModifiers() != InputEvent.CTRL_MASK)
                    return;
                if(TL50.ladderPLC.mode == 2 && plc.accessLevel > 2) {
                    TL50.fullmon.showAccessDenied();
                }
                else
                    TL50.fullmon.resetAll();
                break;

            case KeyEvent.VK_P:
                if(TL50.ladderPLC.mode == 2 && plc.accessLevel > 2)
                    TL50.fullmon.showAccessDenied();
                else
                    TL50.fullmon.togglePause();
                break;

            case KeyEvent.VK_S:
                if(keyevent.getModifiers() != InputEvent.CTRL_MASK)
                    return;
                TL50.fullmon.selectPlc();
                break;

            case KeyEvent.VK_F8:
                if(keyevent.getModifiers() != InputEvent.CTRL_MASK)
                    return;
                if(TL50.ladderPLC.mode == 2 && plc.accessLevel > 2) {
                    TL50.fullmon.showAccessDenied();
                    break;
                }
                // The reset with argument 2 is followed by a refresh so the cleared values show at
                // once.
                TL50.ladderPLC.reset(2);
                TL50.fullmon.refresh();
                break;

            case KeyEvent.VK_I:
                if(keyevent.getModifiers() != InputEvent.CTRL_MASK)
                    return;
                TL50.fullmon.selectPlc();
                break;

            case KeyEvent.VK_ESCAPE:
                TL50.fullmon.close();
                break;

            case KeyEvent.VK_F1:
            {
                HelpDialog helpDlg = new HelpDialog(TL50.fullmon, false, plc);
                String title;
                // Mode 2 gives the title "fullmon" and any other mode gives "simulator"; the text
                // shown is the same in both cases.
                if (TL50.ladderPLC.mode == 2) title = "fullmon";
                else title = "simulator";
                helpDlg.showText(HelpText.simulatorHelp + HelpText.buttonHelp, title);
            }
                break;
        }
    }
}
