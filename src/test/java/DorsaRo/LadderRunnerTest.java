/*
 * Checks the scan rules by loading a small program from a temporary file into a TL50 made with
 * mode 1 and access 1, setting inputs in bank 0 of TL50.ladderPLC, calling the runner once per
 * scan and reading outputs from bank 1. The I/O state is a static field, so every load replaces
 * it, and the helpers act on whatever TL50 was made last. Timer ticks are stood in for by calling
 * countDown directly, so the timing of each step is exact.
 */
package DorsaRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Test;

// The rules of the scan, run through a TL50 made as the start makes it, without a window.
public class LadderRunnerTest
{
    TL50 plc;

    static String write(String program) throws IOException
    {
        // The file is deleted when the JVM exits; its path is the program argument that TL50 and
        // TL50.start take.
        File file = File.createTempFile("ladder", ".plc");
        file.deleteOnExit();
        Files.writeString(file.toPath(), program);
        return file.getPath();
    }

    void load(String program) throws IOException
    {
        // The constructor loads the program and builds the runner, but only TL50.start opens a
        // window, so these tests run without one.
        plc = new TL50(write(program), 1, 1);
    }

    static void input(int n, boolean on)
    {
        // Input n is bit n % 8 of byte n / 8 in bank 0; input 10 is byte 1, bit 2.
        if(on)
            TL50.ladderPLC.ioBits[0][n/8] |= BitOps.ONmask8[n%8];
        else
            TL50.ladderPLC.ioBits[0][n/8] &= BitOps.OFFmask8[n%8];
    }

    static boolean output(int n)
    {
        return (TL50.ladderPLC.ioBits[1][n/8] & BitOps.ONmask8[n%8]) != 0;
    }

    void scan()
    {
        plc.runner.run();
    }

    // Sets the input, scans, and returns the value of counter n after the scan.
    short edge(int input, boolean on, int n)
    {
        // One scan after setting the input, so a count can only come from a change seen between
        // two scans; callers repeat the same input to check that holding it counts nothing more.
        input(input, on);
        scan();
        return TL50.ladderPLC.counterValues[n];
    }

    @Test
    public void contactsBranchesAndCoils() throws IOException
    {
        load("32 0  9 0  18 0  64 32\n"          // O0 = I0 & !I1 | I2
            + "32 0  33 0  26 0  48 0  65 32\n"   // O1 = I0 & (I1 | !I2)
            + "33 0  40 0  56 0  74 32\n"         // O2 = !(I1 | !I0)
            + "32 0  1 0  26 0  67 32\n"          // O3 = I0 & I1 | !I2
            + "32 0  66 165  34 165  68 32\n"     // extended relay 165.2 = I0, O4 = 165.2
            + "248 0\n");
        // Runs all eight combinations, bit 0 of the index giving I0; for 5 (I0 and I2 on, I1 off)
        // O0, O2 and O4 are on while O1 and O3 are off.
        for(int inputs = 0; inputs < 8; inputs++) {
            boolean i0 = (inputs & 1) != 0, i1 = (inputs & 2) != 0, i2 = (inputs & 4) != 0;
            input(0, i0);
            input(1, i1);
            input(2, i2);
            scan();
            String at = "inputs " + inputs;
            assertEquals(at, i0 && !i1 || i2, output(0));
            assertEquals(at, i0 && (i1 || !i2), output(1));
            assertEquals(at, !(i1 || !i0), output(2));
            assertEquals(at, i0 && i1 || !i2, output(3));
            assertEquals(at, i0, output(4));
        }
    }

    @Test
    public void latchAndPulsesOverScans() throws IOException
    {
        load("32 0  84 32\n"     // I0 latches O4
            + "33 0  92 32\n"    // I1 unlatches O4
            + "34 0  101 32\n"   // I2 rising edge pulses O5
            + "34 0  118 32\n"   // I2 falling edge pulses O6
            + "248 0\n");
        // Once latched, O4 stays on after I0 goes off, until I1 unlatches it.
        input(0, true);
        scan();
        input(0, false);
        scan();
        assertTrue(output(4));
        input(1, true);
        scan();
        assertFalse(output(4));
        // With I2 on, on, off, off, on, the rising-edge pulse O5 is on in scans 0 and 4 only, and
        // the falling-edge pulse O6 in scan 2 only, each for a single scan.
        boolean[][] pulses = {{true, false}, {false, false}, {false, true}, {false, false}, {true, false}};
        boolean[] i2 = {true, true, false, false, true};
        for(int i = 0; i < i2.length; i++) {
            input(2, i2[i]);
            scan();
            assertArrayEquals("scan " + i, pulses[i], new boolean[] {output(5), output(6)});
        }
    }

    @Test
    public void timerLoadsCountsAndResets() throws IOException
    {
        load("T 0 2\n32 0  128 0\n32 96  64 32\n248 0\n");
        short[] timers = TL50.ladderPLC.timerValues;
        // The first scan with I0 on loads the preset 2.
        input(0, true);
        scan();
        assertEquals(2, timers[0]);
        // After one tick the value is 1, and the following scan leaves it there.
        plc.countDown();
        scan();
        assertEquals("a running timer is not restarted", 1, timers[0]);
        plc.countDown();
        plc.countDown();
        scan();
        assertEquals(0, timers[0]);
        // Two more ticks bring the value to 0, where countDown stops; output 0 shows the contact
        // only on the scan after the one that saw 0.
        scan();
        assertTrue("contact set at the end of the scan that saw 0", output(0));
        // Dropping I0 makes the timer idle again at -1 and turns its contact off.
        input(0, false);
        scan();
        assertEquals(-1, timers[0]);
        assertFalse(output(0));
    }

    @Test
    public void counterRules() throws IOException
    {
        load("C 0 3\nC 1 3\nC 2 3\n"
            + "32 0  136 0\n"    // I0 counts counter 0 down
            + "33 0  168 0\n"    // I1 resets counter 0
            + "34 0  144 1\n"    // I2 counts counter 1 down, reloading
            + "35 0  152 2\n"    // I3 counts counter 2 up
            + "36 0  216 43\n"   // I4 loads counter 3 with 5
            + "35 229  64 32\n"  // O0 while counter 3 holds 5
            + "248 0\n");
        // runs[c] holds counter c's value after each rising edge: counter 0 goes 2, 1, 0 and stays
        // at 0; counter 1 reloads to 3 after 0; counter 2 goes 1, 2, 3, then back to 0. The flag
        // is bit c of counterFlags[0], on from edge 2 for counter 0 and only at edge 3 for the
        // others.
        byte[] flags = TL50.ladderPLC.counterFlags;
        short[][] runs = {{2, 1, 0, 0}, {2, 1, 0, 3, 2}, {1, 2, 3, 0, 1}};
        int[] inputs = {0, 2, 3};
        for(int c = 0; c < 3; c++)
            for(int i = 0; i < runs[c].length; i++) {
                assertEquals("counter " + c + " edge " + i, runs[c][i], edge(inputs[c], true, c));
                boolean flag = c == 0 ? i >= 2 : i == 3;
                assertEquals("counter " + c + " flag " + i, flag, (flags[0] & BitOps.ONmask8[c]) != 0);
                assertEquals("no count without an edge", runs[c][i], edge(inputs[c], true, c));
                edge(inputs[c], false, c);
            }
        // I1 resets counter 0 to -1 and clears its flag; O0 is still off because counter 3 does
        // not hold 5 yet.
        assertEquals(-1, edge(1, true, 0));
        assertEquals(0, flags[0] & 1);
        assertFalse(output(0));
        // The load rung comes before the rung testing counter 3, so a single scan both loads 5 and
        // turns O0 on.
        input(4, true);
        scan();
        assertEquals(5, TL50.ladderPLC.counterValues[3]);
        assertTrue(output(0));
    }

    @Test
    public void disabledRegion() throws IOException
    {
        load("T 0 50\n"
            + "32 0  176 0\n"   // I0 enables the region
            + "33 0  64 32\n"   // I1 -> O0
            + "33 0  128 0\n"   // I1 runs timer 0
            + "33 0  136 1\n"   // I1 counts counter 1
            + "160 0\n"         // unknown type, skipped while disabled
            + "184 0\n"         // end of region
            + "33 0  65 32\n"   // I1 -> O1
            + "248 0\n");
        // With I0 on the region runs, so O0 follows I1 and timer 0 loads 50, but the unknown type
        // then ends the scan before O1 is reached.
        input(0, true);
        input(1, true);
        scan();
        assertTrue(output(0));
        assertEquals(50, TL50.ladderPLC.timerValues[0]);
        assertFalse("error 19 ends the scan", output(1));
        // With I0 off the region is skipped: O0 goes off, timer 0 returns to -1, no counter edge
        // is recorded, and the unknown type no longer stops the scan, so O1 follows I1.
        input(0, false);
        scan();
        assertFalse(output(0));
        assertEquals(-1, TL50.ladderPLC.timerValues[0]);
        assertEquals(0, TL50.ladderPLC.downCounterEdges[0]);
        assertTrue(output(1));
    }

    @Test
    public void jumpAndStopRequest() throws IOException
    {
        // Words 0 to 5 hold the jump to block 1 and the I0 to O1 rung it skips; the 2044 zeros
        // fill words 6 to 2049, so block 1 at word 2048 begins with one zero pair before the O0
        // rung.
        load("232 1  32 0  65 32 " + "0 ".repeat(2044) + "32 0  64 32  248 0");
        input(0, true);
        // While stopRequested is set, run() does nothing and countDown leaves timer 0 at 3;
        // clearing it lets the next scan take the jump.
        TL50.ladderPLC.timerValues[0] = 3;
        TL50.ladderPLC.stopRequested = true;
        scan();
        plc.countDown();
        assertFalse(output(0));
        assertEquals("timers stand still while stopped", 3, TL50.ladderPLC.timerValues[0]);
        TL50.ladderPLC.stopRequested = false;
        scan();
        assertTrue(output(0));
        assertFalse("skipped by the jump", output(1));
    }

    @Test
    public void resetKinds() throws IOException
    {
        // Kind 1 comes from the program's reset instruction with I0 on instead of a call to
        // reset(1), and runs last so the final systemFlags check sees the flag it set after kinds
        // 0 and 2 cleared systemFlags. Presets must survive every kind.
        load("32 0  208 0\n248 0\n");   // I0 resets the outputs
        LadderPLC io = TL50.ladderPLC;
        for(int kind : new int[] {0, 2, 1}) {
            for(int bank : new int[] {0, 1, 2, 4, 6})
                io.ioBits[bank][0] = 1;
            io.timerValues[0] = 5;
            io.counterValues[0] = 5;
            io.timerPresets[0] = 7;
            io.upCounterEdges[0] = 1;
            if(kind == 1)
                scan();
            else
                io.reset(kind);
            assertEquals(kind == 0 ? 0 : 1, io.ioBits[0][0]);
            assertEquals(0, io.ioBits[1][0]);
            assertEquals(kind == 1 ? 1 : 0, io.ioBits[2][0]);
            assertEquals(kind == 1 ? 1 : 0, io.ioBits[4][0]);
            assertEquals(kind == 1 ? 1 : 0, io.counterFlags[0]);
            assertEquals(kind == 1 ? 5 : -1, io.timerValues[0]);
            assertEquals(kind == 1 ? 5 : -1, io.counterValues[0]);
            assertEquals(kind == 1 ? 1 : 0, io.upCounterEdges[0]);
            assertEquals(7, io.timerPresets[0]);
        }
        assertEquals("set by the reset instruction", 1, io.systemFlags[0]);
    }

    @Test
    public void badProgramFile() throws IOException
    {
        String[] programs = {"32 0\n# comment\n64 zz\n", "T 0\n"};
        String[] messages = {":3: bad word in \"64 zz\"", ":1: bad word"};
        for(int i = 0; i < programs.length; i++) {
            String file = write(programs[i]);
            try {
                new TL50(file, 1, 1);
                fail(programs[i]);
            }
            catch(IOException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith(file + messages[i]));
            }
        }
        try {
            // A missing file fails while opening, and the message FileReader gives names the file.
            new TL50("no-such.plc", 1, 1);
            fail();
        }
        catch(IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no-such.plc"));
        }
    }
}
