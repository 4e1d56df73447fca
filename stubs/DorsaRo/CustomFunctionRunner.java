package DorsaRo;

/**
 * Stand-in for the TBASIC interpreter that runs the custom functions, which is not part of this
 * source: run(n) only reports the call and error(n) only reports the error.
 */
class CustomFunctionRunner
{
    CustomFunctionRunner(TL50 controller)
    {
    }

    void run(int n)
    {
        System.out.println("Custom function " + n + " called (TBASIC interpreter not included)");
    }

    void error(int n)
    {
        System.err.println("Error " + n);
    }
}
