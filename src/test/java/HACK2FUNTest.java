/*
 * Tests run the HACK2FUN MIDlet in a headless emulator on a chosen device profile and watch the
 * results through a static listener that records every Message into a shared log. Each test calls
 * start, which clears the log, launches the MIDlet and waits until exactly one URL request is
 * logged. The test then uses a command, a pause and resume, or another device, and checks the
 * request count and whether HACK2FUN is still the current MIDlet.
 */
import static org.junit.Assert.*;

import java.util.*;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Command;
import org.junit.Test;
import org.microemu.*;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.ui.CommandUI;

public class HACK2FUNTest {
    static final String REQUEST = Message.INFO + "MIDlet requests that the device handle the following URL: http://portal.example";
    /**
     * A Vector, so adds from the listener are synchronized.
     */
    static final Vector<String> log = new Vector<String>();

    static {
        Message.addListener((level, title, text, e) -> log.add(level + text));
    }

    static void start(String device) throws Exception {
        log.clear();
        Headless.main(new String[] {"--device", "org/microemu/device/default/" + device, "--rms", "memory", "HACK2FUN"});
        await(() -> requests() == 1);
    }

    static void await(BooleanSupplier condition) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, then checks again so that a timeout
        // fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static int requests() {
        // Counts over a copy so the listener can keep adding while this runs.
        return Collections.frequency(new ArrayList<String>(log), REQUEST);
    }

    static boolean closed() {
        // A null MIDlet becomes "null", so having no current MIDlet counts as closed.
        return !String.valueOf(MIDletBridge.getCurrentMIDlet()).startsWith("HACK2FUN@");
    }

    static DisplayAccess display() throws Exception {
        await(() -> MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() != null);
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Command command(int index) throws Exception {
        return ((CommandUI) display().getCurrentUI().getCommandsUI().get(index)).getCommand();
    }

    @Test
    public void startShowsForm() throws Exception {
        start("device.xml");
        assertEquals("Demo Portal", display().getCurrent().getTitle());
        assertEquals("Open", command(0).getLabel());
        assertEquals("Exit", command(1).getLabel());
    }

    @Test
    public void openRequestsAgainAndCloses() throws Exception {
        start("device.xml");
        display().commandAction(command(0), display().getCurrent());
        await(() -> requests() == 2 && closed());
    }

    @Test
    public void exitCloses() throws Exception {
        start("device.xml");
        display().commandAction(command(1), display().getCurrent());
        // Waits a fixed time because Exit is expected to close the MIDlet without sending a second
        // request.
        Thread.sleep(500);
        assertTrue(closed());
        assertEquals(1, requests());
    }

    @Test
    public void resumeCloses() throws Exception {
        start("device.xml");
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        // Checked right after startApp, so closing must happen during the resume call itself.
        assertTrue(closed());
    }

    @Test
    public void closesWithoutErrorOnPhoneThatMustExit() throws Exception {
        start("nokia.xml");
        Thread.sleep(500);
        assertTrue(closed());
        // The log must hold only the one request, with no error messages.
        assertEquals(Arrays.asList(REQUEST), log);
    }
}
