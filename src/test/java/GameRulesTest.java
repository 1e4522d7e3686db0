/*
 * Checks the game rules on separate canvases that showNotify lays out but that are never made
 * current, so only explicit paints into a scratch image advance them. step paints one frame,
 * stepWhile repeats it under a 100-step cap, and boatOnRider plants a large boat on the rider to
 * force a hit. Each test sets fields directly, then counts paints. The last test uses the shared
 * MIDlet's score storage instead of a canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

/** The rules the jobs rest on, on canvases that no tick paints, stepped one paint at a time */
public class GameRulesTest extends GameTest {

    /** A canvas that is not the current screen, laid out and stepped one paint at a time */
    static JSAnimationCanvas offscreen() {
        JSAnimationCanvas c = new JSAnimationCanvas(midlet);
        // The canvas is never shown, so showNotify is called by hand to give it its layout fields.
        c.showNotify();
        return c;
    }

    static void step(JSAnimationCanvas c) {
        c.paint(Image.createImage(176, 176).getGraphics());
    }

    static void stepWhile(JSAnimationCanvas c, java.util.function.BooleanSupplier going) {
        for (int i = 0; going.getAsBoolean(); i++) {
            // The cap turns a condition that never ends into a failure instead of a hang.
            assertTrue("more than 100 steps", i < 100);
            step(c);
        }
    }

    /** A large boat placed on the rider */
    static void boatOnRider(JSAnimationCanvas c) {
        c.boat1X = c.position1X;
        c.boat1Y = c.position1Y;
        c.displayBoat1 = true;
        c.boat = c.boatL;
    }

    @Test
    public void depthBandsAndChain() {
        JSAnimationCanvas c = offscreen();
        c.userSpeed = 1;
        // Moving the rider far left keeps every object away from it, so no hit or pole award
        // disturbs the depth trace.
        c.position1X = -1000;
        int top = c.upperY;
        assertEquals(top + 45, c.pole1Y);
        // The first pole moves down in bands: small until top + 50, medium until top + 60 when the
        // boat appears, then on until top + 108, and the next step brings it back to top + 45 as a
        // small pole.
        stepWhile(c, () -> c.pole == c.poleS);
        assertEquals(top + 50, c.pole1Y);
        assertFalse(c.displayBoat1);
        stepWhile(c, () -> c.pole == c.poleM);
        assertEquals(top + 60, c.pole1Y);
        assertTrue(c.displayBoat1);
        assertFalse(c.displayPole2);
        stepWhile(c, () -> c.pole1Y < top + 108);
        assertTrue(c.displayPole1);
        step(c);
        assertEquals(top + 45, c.pole1Y);
        assertSame(c.poleS, c.pole);
        // Objects then appear in a chain: pole 2 once the boat is large, the rock once pole 2 is
        // large, and pole 1 again once the rock is large.
        stepWhile(c, () -> !c.displayPole2);
        assertSame(c.boatL, c.boat);
        stepWhile(c, () -> !c.displayRock);
        assertSame(c.poleL, c.pole2);
        stepWhile(c, () -> !c.displayPole1);
        assertSame(c.rockL, c.rock);
        for (int i = 0; i < 5; i++) {
            // Putting all four objects at top + 111 forces each one to be recycled on each of five
            // steps, and every new x must be at least leftX.
            c.pole1Y = c.pole2Y = c.boat1Y = c.rock1Y = top + 111;
            step(c);
            assertTrue("recycled into the playfield", Math.min(Math.min(c.pole1X, c.pole2X),
                    Math.min(c.boat1X, c.rock1X)) >= c.leftX);
        }
    }

    @Test
    public void poleAwardOnlyInsideItsWindowAndOnce() {
        JSAnimationCanvas missed = offscreen();
        missed.userSpeed = 1;
        // A pole 15 to the right of the rider passes the rider's depth without scoring.
        missed.pole1X = missed.position1X + 15;
        stepWhile(missed, () -> missed.pole1Y < missed.position1Y + 4);
        assertEquals(0, missed.theScore);

        JSAnimationCanvas c = offscreen();
        c.userSpeed = 1;
        stepWhile(c, () -> c.theScore == 0);
        // The award comes as the pole reaches position1Y - 1, and pulling it back 4 and stepping
        // again brings it to the same depth without a second award.
        assertEquals(c.position1Y - 1, c.pole1Y);
        c.pole1Y = c.position1Y - 5;
        step(c);
        assertEquals(c.position1Y - 1, c.pole1Y);
        assertEquals("once per pole", 10, c.theScore);
    }

    @Test
    public void collisionOrderAndTwoStepFall() {
        JSAnimationCanvas c = offscreen();
        c.userSpeed = 1;
        c.rock1X = c.position1X;
        c.rock1Y = c.position1Y;
        c.rock = c.rockL;
        c.boat = c.boatL;
        step(c);
        // With the rock on the rider a large boat blocks the hit, but a small boat lets the rock
        // hit.
        assertFalse("only the large boat is tested while there is one", c.skierHurt);
        c.boat = c.boatS;
        step(c);
        assertTrue(c.skierHurt);
        boatOnRider(c);
        int y = c.position1Y, b = c.bckgrndX, boatX = c.boat1X;
        c.keyPressed(c.getKeyCode(Canvas.LEFT));
        c.keyReleased(c.getKeyCode(Canvas.LEFT));
        assertEquals("steering ignored while hurt", b, c.bckgrndX);
        // The fall takes two paints: the first costs 25 life only once, though boat and rock
        // overlap, lifts the rider by 15 and pushes the boat 20 to one side; the second sets the
        // rider back, stops it and ends the hurt state.
        step(c);
        assertEquals("one hit for the two objects", 75, c.theLife);
        assertTrue(c.user == c.userHurt1left || c.user == c.userHurt1right);
        assertEquals(y - 15, c.position1Y);
        assertEquals(20, Math.abs(c.boat1X - boatX));
        step(c);
        assertTrue(c.user == c.userHurt2left || c.user == c.userHurt2right);
        assertEquals(y, c.position1Y);
        assertEquals(0, c.userSpeed);
        assertFalse(c.skierHurt);
    }

    @Test
    public void backgroundHeldWithinItsBounds() {
        JSAnimationCanvas c = offscreen();
        c.userSpeed = 1;
        for (int i = 0; i < 40; i++) c.keyPressed(c.getKeyCode(Canvas.LEFT));
        // Forty LEFT presses stop the background at leftX + 67, and forty RIGHT presses stop it at
        // leftX + 32.
        assertEquals(c.leftX + 67, c.bckgrndX);
        for (int i = 0; i < 40; i++) c.keyPressed(c.getKeyCode(Canvas.RIGHT));
        c.keyReleased(c.getKeyCode(Canvas.RIGHT));
        assertEquals(c.leftX + 32, c.bckgrndX);
    }

    @Test
    public void gameOverAtZeroLife() {
        JSAnimationCanvas c = offscreen();
        // Each hit costs 25, so from 50 life the first hit leaves the game running and the second,
        // one spare paint later, reaches 0 and ends it.
        c.theLife = 50;
        boatOnRider(c);
        step(c);
        step(c);
        assertFalse(c.gameFinished);
        step(c);
        boatOnRider(c);
        step(c);
        step(c);
        assertEquals(0, c.theLife);
        assertTrue(c.gameFinished);
    }

    @Test
    public void bestScoreKeptWhenALowerOneFollows() throws Exception {
        // A score of 10 after 30 leaves 30 as the best, both in the field and in the record store.
        midlet.RRScore(30);
        midlet.RMSScore();
        midlet.RRScore(10);
        midlet.RMSScore();
        assertEquals(30, midlet.bestScore);
        assertEquals("30", storedBest());
    }
}
