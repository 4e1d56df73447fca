/*
 * Runs one scan of the compiled ladder program each time run is called, reading pairs of 16-bit
 * words from the shared code array: the first word holds the operation number in its upper bits
 * and a bit number in its low three, the second holds an address. Rung logic is kept in powerFlow,
 * a bit stack whose bit 0 is the current rung state; contacts combine into it, and outputs,
 * timers, counters and custom functions act on it. All I/O, timer and counter state lives in the
 * LadderPLC held by TL50. Some one-shot instructions rewrite their own opcode word to remember the
 * previous rung state between scans.
 */
package DorsaRo;

// Interprets the compiled ladder program, one instruction (two code words) at a time.
public class LadderRunner
{
    /**
     * Copied from ladderPLC.stopRequested before each instruction; when true, the scan ends early
     * without running the end-of-program step.
     */
    boolean halted;
    /**
     * pc indexes code words, so each instruction moves it on by 2. In powerFlow a push shifts left
     * and a pop shifts right, so nesting deeper than the width of an int loses the oldest bits.
     */
    int pc, powerFlow;
    /**
     * Becomes false when op 22 runs on an unpowered rung; while false, only the output-clearing
     * and housekeeping ops in the second switch run, until op 23 sets it true again.
     */
    boolean enabled;
    TL50 controller;
    PlcCompiler program;
    /**
     * Same array object as program.code, so the opcode rewrites done by ops 12 to 15 stay in the
     * compiled program across scans.
     */
    short[] code;
    BitOps bits = new BitOps();
    /**
     * Scratch registers for the current instruction. The helper methods read address and bitIndex
     * from these fields, so each case must set them before calling a helper; timer, counter and
     * function cases reuse opcode to hold the element number.
     */
    int address, bitIndex, opcode;
    LadderPLC io;
    CustomFunctionRunner customFunctions;

    public LadderRunner(TL50 controller)
    {
        this.controller = controller;
        program = controller.plccomp;
        code = program.code;
        io = TL50.ladderPLC;
        customFunctions = new CustomFunctionRunner(controller);
    }

    /**
     * The edge and flag helpers treat address as a byte index and bitIndex as a bit within that
     * byte; counter cases set these to n/8 and n%8 for element n, so element 13 uses byte 1, bit
     * 5.
     */
    void clearCounterFlag()
    {
        io.counterFlags[address] &= bits.OFFmask8[bitIndex];
    }

    void clearDownEdge()
    {
        io.downCounterEdges[address] &= bits.OFFmask8[bitIndex];
    }

    void clearFunctionEdge()
    {
        io.functionEdges[address] &= bits.OFFmask8[bitIndex];
    }

    /**
     * Addresses 128 to 191 (ioAddress 4 or 5) go to the extended bit area with the flat index
     * (address-128)*8+bitIndex, so address 130 with bit 3 gives 19; lower addresses use
     * ioBits[address/32][address%32].
     */
    void clearIoBit()
    {
        int ioAddress = address/32;
        if(ioAddress == 4 || ioAddress == 5)
            io.clearExtendedBit((address-128)*8+bitIndex);
        else
            io.ioBits[ioAddress][address%32] &= bits.OFFmask8[bitIndex];
    }

    /**
     * The parameters shadow the fields of the same name, so only the byte and bit passed in are
     * touched.
     */
    void clearTimerBit(int address, int bitIndex)
    {
        io.timerBits[address] &= bits.OFFmask8[bitIndex];
    }

    void clearUpEdge()
    {
        io.upCounterEdges[address] &= bits.OFFmask8[bitIndex];
    }

    /**
     * Reads one word and moves pc past it. The short is sign-extended, so a word with its top bit
     * set gives a negative int, and opcode >> 3 is then negative.
     */
    int nextCode()
    {
        return code[pc++];
    }

    short getCounter(int index)
    {
        return io.counterValues[index];
    }

    short getCounterPreset(int index)
    {
        return io.counterPresets[index];
    }

    short getTimer(int index)
    {
        return io.timerValues[index];
    }

    short getTimerPreset(int index)
    {
        return io.timerPresets[index];
    }

    void initOutputs()
    {
        clearOutputs();
        io.systemFlags[0] = 1;
        io.systemFlags[1] = 0;
    }

    void clearOutputs()
    {
        TL50.ladderPLC.reset(1);
    }

    /**
     * Executes instructions from word 0 until the end op returns, an error or a stop request ends
     * the scan, or halted is true after a custom function. Because the method is synchronized, two
     * calls to run on one runner never overlap.
     */
    synchronized public void run()
    {
        powerFlow = 0;
        enabled = true;
        pc = 0;

        do {
            // This is an assignment, not a comparison: the stop request is recorded in halted and
            // ends the scan before the next instruction is read.
            if(halted = TL50.ladderPLC.stopRequested)
                break;

            if(enabled) {
                opcode = nextCode();
                address = nextCode();
                bitIndex = opcode & 7;
                switch((opcode >> 3)) {
                    case 0: // AND contact
                        waitStep();
                        // Addresses below 224 name an I/O bit. From 224 up, the contact is true
                        // when counter bitIndex (0 to 7) equals address & 0x1f; for example,
                        // address 229 with bitIndex 2 tests counterValues[2] == 5.
                        if(address < 224) {
                            // The contact is tested only on a powered rung; a failing contact
                            // clears bit 0 and leaves the stacked bits alone.
                            if((powerFlow & 1) != 0) {
                                waitStep();
                                if(isIoBitSet())
                                    break;
                            }
                            powerFlow &= 0xfe;
                        }
                        else {
                            if((powerFlow & 1) != 0) {
                                waitStep();
                                if(getCounter(bitIndex) == (address & 0x1f))
                                    break;
                            }
                            powerFlow &= 0xfe;
                        }
                        break;
                    case 1: // AND NOT contact
                        if(address < 224) {
                            if((powerFlow & 1) != 0) {
                                waitStep();
                                if(!isIoBitSet())
                                    break;
                            }
                            powerFlow &= 0xfe;
                        }
                        else {
                            if((powerFlow & 1) != 0) {
                                waitStep();
                                if(getCounter(bitIndex) != (address & 0x1f))
                                    break;
                            }
                            powerFlow &= 0xfe;
                        }
                        break;
                    // OR looks at the contact only when the rung is not already powered, because
                    // the result would be true anyway.
                    case 2: // OR contact
                        if(address < 224) {
                            if((powerFlow & 1) == 0) {
                                waitStep();
                                if(isIoBitSet())
                                    powerFlow |= 1;
                            }
                        }
                        else {
                            if((powerFlow & 1) == 0) {
                                waitStep();
                                if(getCounter(bitIndex) == (address & 0x1f))
                                    powerFlow |= 1;
                            }
                        }
                        break;
                    case 3: // OR NOT contact
                        if(address < 224) {
                            if((powerFlow & 1) == 0) {
                                waitStep();
                                if(!isIoBitSet())
                                    powerFlow |= 1;
                            }
                        }
                        else {
                            if((powerFlow & 1) == 0) {
                                waitStep();
                                if(getCounter(bitIndex) != (address & 0x1f))
                                    powerFlow |= 1;
                            }
                        }
                        break;
                    case 4: // push power flow, load contact
                        // Saves the current rung state one level up the stack and starts a new
                        // branch in bit 0 from this contact.
                        powerFlow <<= 1;
                        waitStep();
                        if(address < 224) {
                            if(isIoBitSet())
                                powerFlow |= 1;
                        }
                        else {
                            if(getCounter(bitIndex) == (address & 0x1f))
                                powerFlow |= 1;
                        }
                        break;
                    case 5: // push power flow, load inverted contact
                        powerFlow <<= 1;
                        waitStep();
                        if(address < 224) {
                            if(!isIoBitSet())
                                powerFlow |= 1;
                        }
                        else {
                            if(getCounter(bitIndex) != (address & 0x1f))
                                powerFlow |= 1;
                        }
                        break;
                    case 6: // pop power flow with AND
                        // opcode briefly holds the popped branch result, and the rung state
                        // underneath becomes its AND with that result.
                        opcode = powerFlow & 1;
                        powerFlow >>= 1;
                        if((powerFlow & 1) != 0 && opcode == 0)
                            powerFlow &= 0xfe;
                        break;
                    case 7: // pop power flow with OR
                        // Same as the op above, but the lower state becomes its OR with the popped
                        // result.
                        opcode = powerFlow & 1;
                        powerFlow >>= 1;
                        if((powerFlow & 1) == 0 && opcode != 0)
                            powerFlow |= 1;
                        break;
                    // Plain coil: the bit follows the rung state on every scan.
                    case 8:
                        waitStep();
                        if((powerFlow & 1) != 0)
                            setIoBit();
                        else
                            clearIoBit();
                        break;
                    // Inverted coil: the bit is set to the opposite of the rung state.
                    case 9:
                        waitStep();
                        if((powerFlow & 1) != 0)
                            clearIoBit();
                        else
                            setIoBit();
                        break;
                    // Latch: sets the bit when powered and otherwise leaves it as it is.
                    case 10:
                        if((powerFlow & 1) != 0) {
                            waitStep();
                            setIoBit();
                        }
                        break;
                    // Unlatch: clears the bit when powered and otherwise leaves it as it is.
                    case 11:
                        if((powerFlow & 1) != 0) {
                            waitStep();
                            clearIoBit();
                        }
                        break;
                    // Rising-edge pulse, first half: when power appears, it sets the bit and ORs 8
                    // into its own opcode word, turning op 12 into op 13 for the next scan; with
                    // bit 3 the word goes from 99 to 107.
                    case 12:
                        waitStep();
                        if((powerFlow & 1) != 0) {
                            setIoBit();
                            noop();
                            code[pc-2] |= 8;
                        }
                        break;
                    // Second half: clears the bit on each scan, so the pulse lasts one scan; once
                    // power is gone, masking with 0xf7 turns the word back into op 12.
                    case 13:
                        waitStep();
                        clearIoBit();
                        if((powerFlow & 1) == 0) {
                            noop();
                            code[pc-2] &= 0xf7;
                        }
                        break;
                    // Falling-edge pulse: op 14 keeps the bit clear and becomes op 15 while
                    // powered; on losing power, op 15 sets the bit and turns back into op 14,
                    // whose next pass clears it again.
                    case 14:
                        waitStep();
                        clearIoBit();
                        if((powerFlow & 1) != 0) {
                            noop();
                            code[pc-2] |= 8;
                        }
                        break;
                    case 15:
                        if((powerFlow & 1) == 0) {
                            waitStep();
                            setIoBit();
                            noop();
                            code[pc-2] &= 0xf7;
                        }
                        break;
                    case 16: // Timer
                    {
                        // The address word is the timer number, and a negative value marks an idle
                        // timer. Power loads the preset only when the timer is idle, so a running
                        // timer keeps its value; losing power makes it idle and clears its contact
                        // bit at byte n/8, bit n%8.
                        opcode = address;
                        waitStep();
                        if((powerFlow & 1) != 0) {
                            if(getTimer(opcode) < 0) {
                                short preset = getTimerPreset(opcode);
                                waitStep();
                                setTimer(opcode, preset);
                            }
                        }
                        else {
                            waitStep();
                            if(getTimer(opcode) >= 0) {
                                setTimer(opcode, -1);
                                clearTimerBit(opcode/8, opcode%8);
                            }
                        }
                        break;
                    }
                    case 17: // count down on rising edge
                    {
                        // Element number n stays in opcode, while address and bitIndex become n/8
                        // and n%8 for the edge and flag helpers.
                        opcode = address;
                        address = opcode/8;
                        bitIndex = opcode%8;
                        waitStep();
                        waitStep();
                        // Acts once per rising edge: the edge flag is set on the first powered
                        // scan and cleared only when power drops. The count stops at zero, and a
                        // negative (reset) counter first loads its preset; with preset 3, edges
                        // take -1 to 2, then 1, then 0 with the flag set, and later edges change
                        // nothing.
                        if((powerFlow & 1) != 0) {
                            if(!isDownEdgeSet()) {
                                setDownEdge();
                                if(getCounter(opcode) != 0) {
                                    if(getCounter(opcode) < 0) {
                                        short preset = getCounterPreset(opcode);
                                        waitStep();
                                        setCounter(opcode, preset);
                                    }
                                    setCounter(opcode, getCounter(opcode)-1);
                                    if(getCounter(opcode) == 0)
                                        setCounterFlag();
                                }
                            }
                        }
                        else
                            clearDownEdge();
                        break;
                    }
                    case 18: // count down on rising edge, reload preset after zero
                    {
                        opcode = address;
                        address = opcode/8;
                        bitIndex = opcode%8;
                        waitStep();
                        // Each edge counts down, and a reset counter starts at preset-1; on the
                        // edge after reaching 0, it reloads the preset and sets the flag. With
                        // preset 2 the sequence is -1, 1, 0, then 2 with the flag set, then 1 with
                        // the flag cleared.
                        if((powerFlow & 1) != 0) {
                            if(!isDownEdgeSet()) {
                                setDownEdge();
                                short preset = getCounterPreset(opcode);
                                waitStep();
                                if(getCounter(opcode) < 0) {
                                    setCounter(opcode, preset-1);
                                }
                                else if(getCounter(opcode) == 0) {
                                    setCounter(opcode, preset);
                                    if((powerFlow & 1) != 0)
                                        setCounterFlag();
                                }
                                else {
                                    setCounter(opcode, getCounter(opcode)-1);
                                    clearCounterFlag();
                                }
                            }
                        }
                        else {
                            waitStep();
                            clearDownEdge();
                        }
                        break;
                    }
                    case 19: // count up on rising edge, wrap to zero at preset
                    {
                        opcode = address;
                        address = opcode/8;
                        bitIndex = opcode%8;
                        waitStep();
                        // Each edge counts up, and a reset counter is treated as 0 first; at or
                        // above the preset it wraps to 0 and sets the flag. With preset 3 the
                        // sequence is -1, 1, 2, 3, then 0 with the flag set.
                        if((powerFlow & 1) != 0) {
                            if(!isUpEdgeSet()) {
                                setUpEdge();
                                if(getCounter(opcode) < 0)
                                    setCounter(opcode, 0);
                                short preset = getCounterPreset(opcode);
                                waitStep();
                                if(getCounter(opcode) >= preset) {
                                    setCounter(opcode, 0);
                                    setCounterFlag();
                                }
                                else {
                                    setCounter(opcode, getCounter(opcode)+1);
                                    clearCounterFlag();
                                }
                            }
                        }
                        else {
                            waitStep();
                            clearUpEdge();
                        }
                        break;
                    }
                    case 21: // reset counter
                        opcode = address;
                        address = opcode/8;
                        bitIndex = opcode%8;
                        // The reset state -1 is what the counting ops above treat as not yet
                        // started.
                        if((powerFlow & 1) != 0) {
                            waitStep();
                            setCounter(opcode, -1);
                            clearCounterFlag();
                        }
                        break;
                    // An unpowered rung makes every following instruction run through the disabled
                    // branch until op 23.
                    case 22:
                        if((powerFlow & 1) != 0)
                            enabled = true;
                        else
                            enabled = false;
                        break;
                    // Does nothing while enabled; in the disabled branch this op re-enables.
                    case 23:
                        break;
                    case 24: // run custom function while powered
                        // Runs the custom function numbered by the address word on every powered
                        // scan; if halted is true afterwards, the scan stops without the
                        // end-of-program step.
                        if((powerFlow & 1) != 0) {
                            customFunctions.run(address);
                            if(halted) return;
                        }
                        break;
                    case 25: // run custom function on rising edge
                        // Uses the same edge-flag scheme as the counters, kept in functionEdges,
                        // so the function runs once per rising edge of the rung.
                        opcode = address;
                        address = opcode/8;
                        bitIndex = opcode%8;
                        waitStep();
                        if((powerFlow & 1) != 0) {
                            if(!isFunctionEdgeSet()) {
                                setFunctionEdge();
                                customFunctions.run(opcode);
                            }
                            if(halted) return;
                        }
                        else
                            clearFunctionEdge();
                        break;
                    case 26:
                        if((powerFlow & 1) != 0)
                            initOutputs();
                        break;
                    case 27:
                        // Loads counter bitIndex (0 to 7) with address/8; for example, address
                        // word 42 sets counter 2 to 5. A value of 0 also sets that counter's flag,
                        // because address is then 0 and indexes byte 0.
                        opcode = address;
                        address = opcode/8;
                        bitIndex = opcode%8;
                        if((powerFlow & 1) != 0) {
                            waitStep();
                            setCounter(bitIndex, address);
                            if(address == 0) setCounterFlag();
                        }
                        break;
                    case 29: // jump to code block
                        // Blocks are 2048 words apart, so address 1 continues at word 2048, which
                        // is instruction 1024.
                        pc = address*2048;
                        break;
                    case 31: // end of program
                        // Timer contacts are set only here, once per scan after all rungs, and pc
                        // returns to 0 so the next call starts from the top.
                        setZeroedTimerBits();
                        pc = 0;
                        return;
                    default: // Error
                    {
                        // Any operation number without a case, including negative ones, reports
                        // error 19 and ends the scan.
                        customFunctions.error(19);
                        return;
                    }
                }
            }
            else { // Not enabled
                // Words are still read two at a time, but contacts, stack ops and any unlisted
                // operation are skipped without error, so powerFlow stays as it was when the
                // region opened.
                opcode = nextCode();
                address = nextCode();
                bitIndex = opcode & 7;
                switch((opcode >> 3)) {
                    // Plain coils are forced off inside a disabled region, while latches (ops 10
                    // and 11) keep their state.
                    case 8:
                        waitStep();
                        clearIoBit();
                        break;
                    case 10:
                    case 11:
                    case 12:
                        break;
                    // A pending rising-edge pulse is cancelled: the word returns to op 12 and the
                    // bit is cleared.
                    case 13:
                        code[pc-2] &= 0xf7;
                        waitStep();
                        clearIoBit();
                        break;
                    case 14:
                        waitStep();
                        clearIoBit();
                        break;
                    // An armed falling-edge pulse fires here, since entering the disabled region
                    // counts as losing power.
                    case 15:
                        waitStep();
                        setIoBit();
                        noop();
                        code[pc-2] &= 0xf7;
                        break;
                    // The timer is made idle and its contact is cleared.
                    case 16: // Timer
                        opcode = address;
                        waitStep();
                        setTimer(opcode, -1);
                        clearTimerBit(opcode/8, opcode%8);
                        break;
                    case 17:
                    case 18:
                    case 19:
                    {
                        // type is read before opcode is overwritten with the element number; op 19
                        // keeps its edge in upCounterEdges, and ops 17 and 18 keep theirs in
                        // downCounterEdges.
                        int type = opcode>>3;
                        opcode = address;
                        address = opcode/8;
                        bitIndex = opcode%8;
                        waitStep();
                        if(type == 19) clearUpEdge();
                        else clearDownEdge();
                        break;
                    }
                    case 20:
                    case 21:
                    case 27:
                        break;
                    // The only instruction that sets enabled back to true.
                    case 23:
                        enabled = true;
                        break;
                    case 25:
                        opcode = address;
                        address = opcode/8;
                        bitIndex = opcode%8;
                        waitStep();
                        clearFunctionEdge();
                        break;
                    case 29: // jump to code block
                        pc = address*2048;
                        break;
                    case 31: // end of program
                        setZeroedTimerBits();
                        pc = 0;
                        return;
                }
            }
        } while(true);
    }

    void setCounterFlag()
    {
        io.counterFlags[address] |= bits.ONmask8[bitIndex];
    }

    void setDownEdge()
    {
        io.downCounterEdges[address] |= bits.ONmask8[bitIndex];
    }

    void setFunctionEdge()
    {
        io.functionEdges[address] |= bits.ONmask8[bitIndex];
    }

    void setIoBit()
    {
        int ioAddress = address/32;
        if(ioAddress == 4 || ioAddress == 5)
            io.setExtendedBit((address-128)*8+bitIndex);
        else
            io.ioBits[ioAddress][address%32] |= bits.ONmask8[bitIndex];
    }

    void setTimerBit(int address, int bitIndex)
    {
        io.timerBits[address] |= bits.ONmask8[bitIndex];
    }

    void setUpEdge()
    {
        io.upCounterEdges[address] |= bits.ONmask8[bitIndex];
    }

    /**
     * noop and waitStep have empty bodies, so none of their calls in run changes any state.
     */
    void noop()
    {
    }

    void waitStep()
    {
    }

    boolean isDownEdgeSet()
    {
        return ((io.downCounterEdges[address] & bits.ONmask8[bitIndex]) != 0);
    }

    boolean isFunctionEdgeSet()
    {
        return ((io.functionEdges[address] & bits.ONmask8[bitIndex]) != 0);
    }

    /**
     * For ioAddress 5 the read goes to row 4 at offset ioBit+32; every other address, including
     * 128 to 159, reads ioBits[address/32][address%32] directly.
     */
    boolean isIoBitSet()
    {
        int ioAddress = address/32;
        int ioBit = address%32;
            if(ioAddress == 5)
                return ((io.ioBits[4][ioBit+32] & bits.ONmask8[bitIndex]) != 0);
            else
                return ((io.ioBits[ioAddress][ioBit] & bits.ONmask8[bitIndex]) != 0);
    }

    boolean isUpEdgeSet()
    {
        return ((io.upCounterEdges[address] & bits.ONmask8[bitIndex]) != 0);
    }

    // Turns on the contact of every timer that has counted down to zero.
    void setZeroedTimerBits()
    {
        waitStep();
        // Timer n maps to byte n/8, bit n%8, so timer 10 uses byte 1, bit 2; timerValues must have
        // at least timerBits.length*8 entries.
        for(int i = 0; i < io.timerBits.length*8; i++) {
            if(getTimer(i) == 0) {
                setTimerBit(i/8, i%8);
            }
        }
    }

    /**
     * The value is cast to short, so anything above 32767 wraps to a negative number, which the
     * counting ops treat as a reset counter.
     */
    void setCounter(int address, int value)
    {
        io.counterValues[address] = (short)value;
    }

    void setTimer(int address, int value)
    {
        io.timerValues[address] = (short)value;
    }
}
