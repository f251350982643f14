/*
 * Drives the whole game in MicroEmulator without a window: startTheMidlet starts the MIDlet once
 * and waits for its canvas, and newTable seeds random with 5 and refills the stacks before each
 * test. The helpers call GameLoop.step directly: press records a key through keyPressed and steps
 * once, play steps until the player's turn or the end of the hand, and callToTheEnd keeps pressing
 * 5. chips() adds the stacks and the pot, which every hand must keep at 2000.
 */
import static org.junit.Assert.*;

import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MIDlet runs in MicroEmulator without a window; its thread is paused and the tests step the
 * table themselves, pressing keys on the canvas.
 */
public class GameTest {
    static GameLoop canvas;

    @BeforeClass
    public static void startTheMidlet() throws Exception {
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "GloftMP3D" });
        canvas = GloftMP3D.gameLoop;
        canvas.pause();
        // lets the game thread finish the step it may be in
        Thread.sleep(100);
        // Polls for up to 2 seconds (100 × 20 ms) for the canvas to become the current screen.
        for (int i = 0; i < 100 && GloftMP3D.display.getCurrent() != canvas; i++)
            Thread.sleep(20);
        assertSame(canvas, GloftMP3D.display.getCurrent());
    }

    @Before
    public void newTable() {
        GameLoop.random = new Random(5);
        GameLoop.dealer.setTimeOverride(100);
        GameLoop.phase = GameLoop.PHASE_WAIT;
        for (int i = 0; i < GameLoop.SEATS; i++)
            GameLoop.seats[i].setChips(GameLoop.START_CHIPS);
    }

    /** Steps until the player's turn or the end of the hand. */
    static void play() {
        // The 5000-step cap keeps a stuck hand from hanging the test.
        for (int i = 0; i < 5000 && GameLoop.phase != GameLoop.PHASE_WAIT && !(GameLoop.phase == GameLoop.PHASE_BET && GameLoop.turn == 0); i++)
            GameLoop.step();
    }

    static void press(final int key) {
        canvas.keyPressed(key);
        GameLoop.step();
    }

    /** Steps to the end of the hand, the player calling. */
    static void callToTheEnd() {
        // During the player's turn, 5 calls; in other phases the key is dropped while the steps go
        // on.
        for (int i = 0; i < 5000 && GameLoop.phase != GameLoop.PHASE_WAIT; i++)
            press(Canvas.KEY_NUM5);
        assertEquals(GameLoop.PHASE_WAIT, GameLoop.phase);
    }

    static int chips() {
        int sum = GameLoop.pot;
        for (int i = 0; i < GameLoop.SEATS; i++)
            sum += GameLoop.seats[i].getChips();
        return sum;
    }

    static void untilThePlayersTurn() {
        for (int i = 0; i < 20 && !(GameLoop.phase == GameLoop.PHASE_BET && GameLoop.turn == 0); i++) {
            // Between hands, 5 maps to fire and deals a new hand; at most 20 rounds are tried.
            if (GameLoop.phase == GameLoop.PHASE_WAIT)
                press(Canvas.KEY_NUM5);
            play();
        }
    }

    @Test
    public void fireDealsAHandThatIsBetAndPaidAndTheButtonMovesOn() {
        final int button = GameLoop.button;
        press(Canvas.KEY_NUM5);
        assertEquals((button + 1) % GameLoop.SEATS, GameLoop.button);
        // The small and big blinds, 5 + 10.
        assertEquals(15, GameLoop.pot);
        play();
        for (int i = 0; i < GameLoop.SEATS; i++)
            assertTrue(GameLoop.seats[i].spotRanks[1] >= 0);
        callToTheEnd();
        assertEquals(0, GameLoop.pot);
        // Four seats of 500: no chip is made or lost by a hand.
        assertEquals(2000, chips());
        assertTrue(GameLoop.winner >= 0);
        press(Canvas.KEY_NUM5);
        assertEquals((button + 2) % GameLoop.SEATS, GameLoop.button);
    }

    @Test
    public void theKeysRaiseAndFold() {
        untilThePlayersTurn();
        final int high = GameLoop.highestBet();
        final int raises = GameLoop.raises;
        press(Canvas.KEY_NUM6);
        // With three raises already made, the raise key only calls.
        assertEquals(raises < 3 ? high + 10 : high, GameLoop.bets[0]);
        untilThePlayersTurn();
        press(Canvas.KEY_NUM4);
        assertTrue(GameLoop.seats[0].isFolded);
        callToTheEnd();
        assertEquals(2000, chips());
    }

    @Test
    public void seatsAllInGetTheWholeBoardDealtAndShowDown() {
        // Five chips a seat leave no room to bet beyond the first chips, so nextTurn soon finds no
        // seat to act, and the streets run out to the river.
        for (int i = 0; i < GameLoop.SEATS; i++)
            GameLoop.seats[i].setChips(5);
        press(Canvas.KEY_NUM5);
        callToTheEnd();
        assertEquals(5, GameLoop.boardCount);
        assertTrue(GameLoop.showdown);
    }

    @Test
    public void aBrokePlayerStartsANewGame() {
        // A broke player makes gameOver true, so newHand refills every stack.
        GameLoop.seats[0].setChips(0);
        press(Canvas.KEY_NUM5);
        assertEquals(2000, chips());
        assertFalse(GameLoop.seats[0].isFolded);
    }

    static void give(final int seat, final String cards) {
        final String[] names = cards.split(" ");
        for (int i = 0; i < names.length; i++)
            GameLoop.seats[seat].recordSpot(HandTest.card(names[i]), i);
    }

    @Test
    public void theShowdownPaysTheBestHandSplitsTiesAndPlaysTheWinEffect() {
        for (int i = 0; i < GameLoop.SEATS; i++)
            GameLoop.seats[i].reset();
        GameLoop.seats[3].isFolded = true;
        // Kings beat queens and ace high, so seat 0 takes the whole 90 and ends at 590.
        give(0, "Ks Kh 2c 7d 9s Jd 4c");
        give(1, "Qs Qh 2c 7d 9s Jd 4c");
        give(2, "As 3h 2c 7d 9s Jd 4c");
        GameLoop.pot = 90;
        final Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(screen.getGraphics());
        // Only seat 0 shows two kings (rank 11); the test expects exactly one more in that cell
        // for seat 3.
        final int learned = GameLoop.seats[3].pairCounts[11][11];
        GameLoop.showdown();
        assertEquals(590, GameLoop.seats[0].getChips());
        assertEquals(learned + 1, GameLoop.seats[3].pairCounts[11][11]);

        canvas.paint(screen.getGraphics());
        final int[] place = GameLoop.seatPlace(0);
        final int[] pixel = new int[1];
        // The sampled pixel lies 5 pixels left of and 5 pixels above the spawn point, inside the
        // first 12-pixel gold square.
        screen.getRGB(pixel, 0, 1, place[0] - 5, place[1] + 15, 1, 1);
        assertEquals(0xFFD700, pixel[0] & 0xFFFFFF);
        // Four frames of 5 steps each: 20 updates end the effect.
        for (int i = 0; i < 20; i++)
            GameLoop.winEffect.update();
        assertFalse(GameLoop.winEffect.active);

        for (int i = 0; i < GameLoop.SEATS; i++) {
            GameLoop.seats[i].reset();
            GameLoop.seats[i].setChips(500);
        }
        // With the king, seats 0 and 2 both make the ace-high straight and split 91 as 46 and 45;
        // seat 1 has only ace high.
        give(0, "Ks Kh Ac Qd Jc Td 4c");
        give(1, "2s 3h Ac Qd Jc Td 4c");
        give(2, "Kd 5h Ac Qd Jc Td 4c");
        GameLoop.pot = 91;
        GameLoop.showdown();
        assertEquals(546, GameLoop.seats[0].getChips());
        assertEquals(500, GameLoop.seats[1].getChips());
        assertEquals(545, GameLoop.seats[2].getChips());
    }

    @Test
    public void chipsAndNamesSurviveARestart() throws InterruptedException {
        GameLoop.seats[1].setChips(123);
        GloftMP3D.instance.destroyApp(true);
        // Zeroed in memory, so the 123 checked below can only come from the record store.
        GameLoop.seats[1].setChips(0);
        GloftMP3D.gameLoop = null;
        GloftMP3D.instance.startApp();
        canvas = GloftMP3D.gameLoop;
        canvas.pause();
        Thread.sleep(100);
        assertEquals(123, GameLoop.seats[1].getChips());
        assertEquals(500, GameLoop.seats[0].getChips());
        assertEquals(GameLoop.getText(0), GameLoop.seats[0].name);
        assertEquals(GameLoop.getText(GameLoop.nameTextIds[2]), GameLoop.seats[2].name);
    }
}
