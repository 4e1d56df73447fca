package DorsaRo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Loads a compiled program file. '#' starts a comment; "T n p" and "C n p" set the preset of timer
 * or counter n to p; every other word is a code word (decimal or 0x hex), stored in order from
 * word 0, two words per instruction.
 */
class PlcCompiler
{
    /**
     * 8 blocks of 2048 words; a jump to block k goes to word k*2048.
     */
    short[] code = new short[8*2048];

    /**
     * Any fault ends the load with an IOException whose message names the file and the line.
     */
    void load(String file, LadderPLC plc) throws IOException
    {
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(file));
        }
        catch(IOException e) {
            // The message already names the file, e.g. "prog.txt (No such file or directory)".
            throw new IOException("cannot read " + e.getMessage());
        }
        int words = 0, lineNumber = 0;
        try(reader) {
            for(String line; (line = reader.readLine()) != null; ) {
                lineNumber++;
                int comment = line.indexOf('#');
                StringTokenizer tokens = new StringTokenizer(comment < 0 ? line : line.substring(0, comment));
                try {
                    while(tokens.hasMoreTokens()) {
                        String word = tokens.nextToken();
                        short[] presets = word.equals("T") ? plc.timerPresets
                            : word.equals("C") ? plc.counterPresets : null;
                        if(presets != null)
                            presets[Integer.decode(tokens.nextToken())] = Integer.decode(tokens.nextToken()).shortValue();
                        else
                            code[words++] = Integer.decode(word).shortValue();
                    }
                }
                catch(RuntimeException e) {
                    throw new IOException(file + ":" + lineNumber + ": bad word in \"" + line.trim() + "\"");
                }
            }
        }
    }
}
