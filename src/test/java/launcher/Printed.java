package launcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/** For tests (a @Rule): captures what the program prints (the game's UnitySendMessage lines) while a test runs. */
public final class Printed extends ExternalResource {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Override
    protected void before() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @Override
    protected void after() {
        System.setOut(stdout);
    }

    /** Settles until the text has been printed, at most ms; whether it was. */
    public boolean heard(String text, long ms) {
        return PayUsers.settleUntil(() -> toString().contains(text), ms);
    }

    /** All printed so far. */
    @Override
    public String toString() {
        return out.toString();
    }
}
