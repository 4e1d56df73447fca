package DorsaRo;

import java.io.IOException;

/**
 * Starts the simulator: java DorsaRo.TL50 PROGRAM [MODE [ACCESS]] loads the program file, opens
 * the simulator window and scans the program until the window is closed.
 */
public class TL50
{
    static LadderPLC ladderPLC;
    static FullMonitor fullmon;
    /**
     * In mode 2, users with an access level above 2 may not reset or pause.
     */
    int accessLevel;
    PlcCompiler plccomp = new PlcCompiler();
    LadderRunner runner;

    /**
     * Loads the program into a new I/O state; opens no window.
     */
    TL50(String file, int mode, int accessLevel) throws IOException
    {
        ladderPLC = new LadderPLC();
        ladderPLC.mode = mode;
        this.accessLevel = accessLevel;
        plccomp.load(file, ladderPLC);
        runner = new LadderRunner(this);
    }

    /**
     * Loads the program named by the start arguments and opens the simulator window.
     */
    static TL50 start(String[] args) throws IOException
    {
        TL50 plc = new TL50(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 1,
            args.length > 2 ? Integer.parseInt(args[2]) : 1);
        fullmon = new FullMonitor(plc);
        return plc;
    }

    /**
     * Timers count down in tenths of a second: lowers every running timer by one, unless paused.
     */
    void countDown()
    {
        if(ladderPLC.stopRequested)
            return;
        short[] values = ladderPLC.timerValues;
        for(int i = 0; i < values.length; i++)
            if(values[i] > 0)
                values[i]--;
    }

    /**
     * Scans over and over until the window is closed; every 0.1 s the timers count down and the
     * window is refreshed.
     */
    void scan() throws InterruptedException
    {
        long tick = System.currentTimeMillis() + 100;
        while(fullmon.isDisplayable()) {
            runner.run();
            if(System.currentTimeMillis() >= tick) {
                tick += 100;
                countDown();
                fullmon.refresh();
            }
            Thread.sleep(1);
        }
    }

    public static void main(String[] args) throws InterruptedException
    {
        if(args.length == 0) {
            System.err.println("usage: java -jar ladder-simulator.jar PROGRAM [MODE [ACCESS]]");
            System.exit(1);
        }
        TL50 plc = null;
        try {
            plc = start(args);
        }
        catch(IOException | NumberFormatException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        plc.scan();
        System.exit(0);
    }
}
