import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/** Starts the game in MicroEmulator with no window, and drives it as a user would */
abstract class GameTest {

    static JetSkiMayhem midlet;
    static JSAnimationCanvas canvas;

    @BeforeClass
    public static void startPhone() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "JetSkiMayhem"});
        await("the game screen", () -> MIDletBridge.getCurrentMIDlet() instanceof JetSkiMayhem
                && current() instanceof JSAnimationCanvas && ((JSAnimationCanvas) current()).theFont != null);
        midlet = (JetSkiMayhem) MIDletBridge.getCurrentMIDlet();
        canvas = (JSAnimationCanvas) current();
    }

    static Displayable current() {
        return Display.getDisplay((JetSkiMayhem) MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The command with this label on a screen, as the phone shows it on a soft key */
    static Command command(Displayable d, String label) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        for (Object c : (Vector<?>) m.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) return (Command) c;
        }
        throw new AssertionError("no command " + label);
    }

    /** The best score in the MIDlet's record store */
    static String storedBest() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("JetSkiMayhem", false);
        String best = new String(rs.getRecord(1));
        rs.closeRecordStore();
        return best;
    }

    /** Presses and releases the key of a game action */
    static void tap(JSAnimationCanvas c, int gameAction) {
        c.keyPressed(c.getKeyCode(gameAction));
        c.keyReleased(c.getKeyCode(gameAction));
    }
}
