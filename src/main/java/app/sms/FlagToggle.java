/*
 * Holds two private static flags that start opposite; toggleFlags inverts both, so they always
 * stay opposite.
 */
package app.sms;

public final class FlagToggle
{
    private static boolean primaryFlag = true;
    private static boolean secondaryFlag = false;
    
    public static void toggleFlags() {
        FlagToggle.primaryFlag = !FlagToggle.primaryFlag;
        FlagToggle.secondaryFlag = !FlagToggle.secondaryFlag;
    }
}
