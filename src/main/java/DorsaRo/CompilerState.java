package DorsaRo;

/**
 * The compiler's state for the loaded program. The simulator reads none of it.
 */
class CompilerState
{
}
