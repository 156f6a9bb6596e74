/*
 * Writes trace lines, exception messages and stack traces to standard output, each prefixed with
 * "Trace > ".
 */
package game;

public final class TraceLog {

    public static void printLine(String s) {
        System.out.print("Trace > ");
        System.out.println(s);
    }

    public static void printException(Exception exception) {
        System.out.print("Trace > ");
        System.out.println(exception.getMessage());
        exception.printStackTrace();
    }

}
