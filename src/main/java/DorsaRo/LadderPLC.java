package DorsaRo;

import java.util.Arrays;

/**
 * The I/O state that LadderRunner reads and writes. ioBits is indexed by byte address / 32:
 * 0 inputs, 1 outputs, 2 relays, 3 timer contacts, 4 extended relays (addresses 128 to 191, 64
 * bytes), 6 counter contacts. Banks 3 and 6 are the same arrays as timerBits and counterFlags.
 */
class LadderPLC
{
    /**
     * 2 monitors a target PLC; any other value is the simulator.
     */
    int mode = 1;
    /**
     * While true, LadderRunner.run() returns at once and the timers stand still.
     */
    boolean stopRequested;
    byte[] timerBits = new byte[32];
    byte[] counterFlags = new byte[32];
    byte[] downCounterEdges = new byte[32];
    byte[] upCounterEdges = new byte[32];
    byte[] functionEdges = new byte[32];
    byte[][] ioBits = {new byte[32], new byte[32], new byte[32], timerBits, new byte[64], new byte[32],
        counterFlags};
    /**
     * A value of -1 is an idle timer or a reset counter; presets are kept by every reset.
     */
    short[] timerValues = new short[256];
    short[] timerPresets = new short[256];
    short[] counterValues = new short[256];
    short[] counterPresets = new short[256];
    byte[] systemFlags = new byte[2];

    LadderPLC()
    {
        reset(0);
    }

    void setExtendedBit(int i)
    {
        ioBits[4][i/8] |= BitOps.ONmask8[i%8];
    }

    void clearExtendedBit(int i)
    {
        ioBits[4][i/8] &= BitOps.OFFmask8[i%8];
    }

    /**
     * 0 resets everything, inputs too; 1 clears the outputs only; 2 resets everything but the
     * inputs.
     */
    void reset(int kind)
    {
        Arrays.fill(ioBits[1], (byte)0);
        if(kind == 1)
            return;
        if(kind == 0)
            Arrays.fill(ioBits[0], (byte)0);
        for(byte[] bank : new byte[][] {ioBits[2], timerBits, ioBits[4], ioBits[5], counterFlags,
                downCounterEdges, upCounterEdges, functionEdges, systemFlags})
            Arrays.fill(bank, (byte)0);
        Arrays.fill(timerValues, (short)-1);
        Arrays.fill(counterValues, (short)-1);
    }
}
