/*
 * Opens a fixed URL in the device browser when first started, then exits or falls back to a form
 * whose Open and Exit commands retry the launch or quit. The started and closed flags make a later
 * startApp call exit instead of rebuilding the form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class HACK2FUN extends MIDlet implements CommandListener {
    private String url = "http://portal.example";
    private boolean started = false;
    private boolean closed = false;

    private Command open = new Command("Open", Command.OK, 0);
    private Command exit = new Command("Exit", Command.EXIT, 0);

    public void startApp() {
        if (!started) {
            started = true;
            launchBrowser();
            // notifyDestroyed does not stop this method, so without this check the form would
            // still be shown after launchBrowser chose to exit.
            if (closed) {
                return;
            }
            Form form = new Form("Demo Portal");
            form.addCommand(open);
            form.addCommand(exit);
            form.setCommandListener(this);
            Display.getDisplay(this).setCurrent(form);
        } else {
            closeApp(); // Clean exit if returning
        }
    }

    public void pauseApp() {}
    public void destroyApp(boolean unconditional) {}

    public void closeApp() {
        closed = true;
        notifyDestroyed();
    }

    public void launchBrowser() {
        try {
            // A true result means the platform needs the MIDlet to exit before it can handle the
            // request.
            if (platformRequest(url)) {
                closeApp();
            } else {
                try { Thread.sleep(100); } catch (Exception e) {}
                // A null platform property makes toLowerCase throw, which the outer catch turns
                // into an exit.
                String platform = System.getProperty("microedition.platform").toLowerCase();
                if (platform.indexOf("nokia") != -1 ||
                    platform.indexOf("sonyericsson") != -1 ||
                    platform.indexOf("rim") != -1) {
                    closeApp();
                }
            }
        } catch (Exception e) {
            closeApp();
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == open) {
            launchBrowser();
            closeApp();
        } else if (c == exit) {
            closeApp();
        }
    }
}
