package DorsaRo;

/**
 * Names of the I/O kinds, drawn over the simulator's columns by AdcLabelCanvas.
 */
class PanelText
{
    static String[] labels = {"Inputs", "Outputs", "Relays", "Timers", "Counters"};
}
