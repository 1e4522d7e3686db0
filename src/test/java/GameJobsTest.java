/*
 * Drives the running game through the jobs a user meets, checking sprites, shown strings,
 * positions and the score screen on the canvas and MIDlet that GameTest shares. Tests run in name
 * order and lean on that order: job09 expects the score Form that job08 left current, and job10
 * needs the canvas that job09 made current again. The helpers close and newGame move between the
 * canvas and the score Form, and every check that depends on time polls with await instead of
 * sleeping a fixed time.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/** One test a job, on the game that the phone runs, in the order a user meets them */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest extends GameTest {

    /** Close on the game screen, and the score screen that it shows */
    static Form close() throws Exception {
        // Close goes straight to the canvas as its own listener, and the score Form may not be
        // current at once, so the next line polls for it before the cast.
        canvas.commandAction(command(canvas, "Close"), canvas);
        await("the score screen", () -> current() instanceof Form);
        return (Form) current();
    }

    /** Close, then Start: a fresh game on the running canvas */
    static void newGame() throws Exception {
        Form form = close();
        midlet.commandAction(command(form, "Start"), form);
        // A fresh game is recognised by the canvas being shown, not just current, with the first
        // pole back at its start depth of upperY + 45.
        await("a fresh game", () -> current() == canvas && canvas.isShown() && canvas.pole1Y == canvas.upperY + 45);
    }

    @Test
    public void job01Start() throws Exception {
        assertSame(canvas.userStill, canvas.user);
        assertTrue(canvas.displayPole1);
        assertEquals("100", canvas.stringTheLife);
        assertEquals("0", canvas.stringTheScore);
        assertNotNull(command(canvas, "Close"));
        // One frame is painted into a 176 by 176 image so single pixels can be sampled, and
        // masking with 0xFFFFFF drops alpha before colours are compared.
        Image shot = Image.createImage(176, 176);
        canvas.paint(shot.getGraphics());
        int[] px = new int[1];
        shot.getRGB(px, 0, 1, canvas.leftX + 90, canvas.upperY + 50, 1, 1);
        int background = px[0] & 0xFFFFFF;
        shot.getRGB(px, 0, 1, canvas.position1X, canvas.position1Y, 1, 1);
        int rider = px[0] & 0xFFFFFF;
        shot.getRGB(px, 0, 1, canvas.pole1X, canvas.pole1Y, 1, 1);
        int pole = px[0] & 0xFFFFFF;
        // The background must not be black, and the rider and the pole must each differ from it
        // and from each other, so all three were drawn.
        assertTrue(background != 0 && rider != background && pole != background && pole != rider);
    }

    @Test
    public void job02Speed() throws Exception {
        newGame();
        long t0 = System.currentTimeMillis();
        tap(canvas, Canvas.UP);
        assertEquals(1, canvas.userSpeed);
        await("the second moving sprite", () -> canvas.user == canvas.userMoving2);
        await("the first moving sprite again", () -> canvas.user == canvas.userMoving);
        await("a medium pole", () -> canvas.pole == canvas.poleM);
        // The medium pole must not come before 350 ms have passed since the UP tap.
        assertTrue("five steps of 100 ms", System.currentTimeMillis() - t0 >= 350);
        await("a large pole", () -> canvas.pole == canvas.poleL);
        // DOWN stops the rider: speed 0, the still sprite, and a pole depth that stays the same
        // for 300 ms.
        tap(canvas, Canvas.DOWN);
        assertEquals(0, canvas.userSpeed);
        assertSame(canvas.userStill, canvas.user);
        int y = canvas.pole1Y;
        Thread.sleep(300);
        assertEquals(y, canvas.pole1Y);
    }

    @Test
    public void job03Steer() throws Exception {
        newGame();
        tap(canvas, Canvas.UP);
        int[] keys = {Canvas.LEFT, Canvas.RIGHT};
        Image[] sprites = {canvas.userLeft, canvas.userRight};
        // LEFT then RIGHT: while a key is held its sprite shows, and after release the background
        // moves by signum +1 for LEFT and -1 for RIGHT, with the pole moving twice as far the same
        // way, so a background step of 1 moves the pole by 2.
        for (int i = 0; i < 2; i++) {
            int b = canvas.bckgrndX, p = canvas.pole1X;
            canvas.keyPressed(canvas.getKeyCode(keys[i]));
            assertSame(sprites[i], canvas.user);
            canvas.keyReleased(canvas.getKeyCode(keys[i]));
            assertEquals(1 - 2 * i, Integer.signum(canvas.bckgrndX - b));
            assertEquals(2 * (canvas.bckgrndX - b), canvas.pole1X - p);
        }
    }

    @Test
    public void job04HeldKey() throws Exception {
        newGame();
        tap(canvas, Canvas.UP);
        int b = canvas.bckgrndX;
        canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
        // Holding LEFT with no new presses must still move the background by at least 3 in total,
        // and after release the moving sprite comes back and the background stays put for 300 ms.
        await("repeats of the held key", () -> canvas.bckgrndX >= b + 3);
        canvas.keyReleased(canvas.getKeyCode(Canvas.LEFT));
        assertSame(canvas.userMoving, canvas.user);
        int held = canvas.bckgrndX;
        Thread.sleep(300);
        assertEquals(held, canvas.bckgrndX);
    }

    @Test
    public void job05PassPole() throws Exception {
        newGame();
        tap(canvas, Canvas.UP);
        // At speed 1 the first pole is passed and adds 10, and the shown string is awaited before
        // the field is checked.
        await("the score shown", () -> canvas.stringTheScore.equals("10"));
        assertEquals(10, canvas.theScore);
    }

    @Test
    public void job06HitBoat() throws Exception {
        newGame();
        tap(canvas, Canvas.UP);
        // Riding on hits a boat, so life falls from 100 to 75; once the fall ends the rider has
        // stopped and the boat is at least 40 away from leftX + 48.
        await("the life shown", () -> canvas.stringTheLife.equals("75"));
        await("the end of the fall", () -> !canvas.skierHurt);
        assertEquals(75, canvas.theLife);
        assertEquals(0, canvas.userSpeed);
        assertTrue(Math.abs(canvas.boat1X - (canvas.leftX + 48)) >= 40);
    }

    @Test
    public void job07GameOver() throws Exception {
        newGame();
        // With 25 life the first hit ends the game, and a second later hurtCycle is still 1.
        canvas.theLife = 25;
        tap(canvas, Canvas.UP);
        await("game over", () -> canvas.gameFinished);
        assertEquals("0", canvas.stringTheLife);
        Thread.sleep(1000);
        assertEquals("no step for the next 10 s", 1, canvas.hurtCycle);
    }

    @Test
    public void job08Close() throws Exception {
        newGame();
        tap(canvas, Canvas.UP);
        // Close must record 10 as this game's score and as the best, both on the form and in the
        // record store.
        await("a pole passed", () -> canvas.theScore == 10);
        Form form = close();
        assertEquals("Score : 10\n", ((StringItem) form.get(0)).getText());
        assertEquals("Best : 10", ((StringItem) form.get(1)).getText());
        assertEquals("10", storedBest());
    }

    @Test
    public void job09NewGame() throws Exception {
        // Life is set to 50 so that Start can be seen to restore it to 100.
        canvas.theLife = 50;
        Form form = (Form) current();
        midlet.commandAction(command(form, "Start"), form);
        await("the game screen", () -> current() == canvas);
        assertEquals(100, canvas.theLife);
        assertEquals(0, canvas.theScore);
        assertEquals("0", canvas.stringTheScore);
        // After UP the pole moves below its start depth, showing the restarted game runs.
        tap(canvas, Canvas.UP);
        await("the game running", () -> canvas.pole1Y > canvas.upperY + 45);
    }

    @Test
    public void job10Exit() throws Exception {
        // The end of the MIDlet shows as the emulator's current MIDlet no longer being this one.
        Form form = close();
        midlet.commandAction(command(form, "Exit"), form);
        await("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
