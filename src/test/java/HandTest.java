/*
 * Checks the card rules in GameLoop and the judgement of BridgeCardPlayer. card() encodes a name
 * such as "Qd" the way the deck does, and holdings() sets that rank's bit in its suit's short. The
 * tests cover evaluateHand's category, kickers and shape; the sign of compareKickers; the player's
 * win chance; and that computer seats vary their style and sometimes bluff or slow play over many
 * shuffled hands.
 */
import static org.junit.Assert.*;

import java.util.Random;
import org.junit.Test;

/**
 * The card rules that BridgeCardPlayer rests on, and the seats' own judgement.
 */
public class HandTest {
    static final String RANKS = "23456789TJQKA";
    static final String SUITS = "shdc";

    static int card(final String name) {
        // For example, "Qd" gives 2 << 4 | 10 = 42.
        return SUITS.indexOf(name.charAt(1)) << 4 | RANKS.indexOf(name.charAt(0));
    }

    static short[] holdings(final String cards) {
        final short[] h = new short[4];
        for (String c : cards.split(" "))
            h[card(c) >> 4] |= 1 << (card(c) & 0xf);
        return h;
    }

    @Test
    public void evaluateHandFindsTheCategoryAndAllFiveKickers() {
        // Each case gives the cards, the expected category, and all five kickers with unused ones
        // 0.
        final String[][] cases = {
            { "9h Th Jh Qh Kh 2c 3d", "8", "11 0 0 0 0" },
            { "Ah 2h 3h 4h 5h Kc Kd", "8", "3 0 0 0 0" },
            { "9s 9h 9d 9c Ks Kh 2c", "7", "7 11 0 0 0" },
            { "5s 5h 5d Ks Kh Kd 2c", "6", "11 3 0 0 0" },
            { "2h 6h 9h Jh Kh Ah 3c", "5", "12 11 9 7 4" },
            { "As 2h 3d 4c 5s 9h Jd", "4", "3 0 0 0 0" },
            { "Ts Jh Qd Kc As 2h 3d", "4", "12 0 0 0 0" },
            { "7s 7h 7d Ks 2h 4d 9c", "3", "5 11 7 0 0" },
            { "4s 4h 9d 9c Ks Kh 2c", "2", "11 7 2 0 0" },
            { "Qs Qh 2d 5c 8s", "1", "10 6 3 0 0" },
            { "As 7h", "0", "12 5 0 0 0" },
        };
        final int[] kickers = new int[5];
        final short[] shape = new short[5];
        for (String[] c : cases) {
            // Filled with 9 so that any kicker evaluateHand fails to write shows up in the
            // comparison.
            java.util.Arrays.fill(kickers, 9);
            assertEquals(c[0], Short.parseShort(c[1]), GameLoop.evaluateHand(holdings(c[0]), kickers, shape, new byte[4]));
            final StringBuilder got = new StringBuilder();
            for (int k : kickers)
                got.append(got.length() == 0 ? "" : " ").append(k);
            assertEquals(c[0], c[2], got.toString());
        }
        GameLoop.evaluateHand(holdings("5s 5h 5d Ks Kh Kd 2c"), kickers, shape, new byte[4]);
        // Ten ranks absent, one single (the deuce), and two ranks held three times.
        assertArrayEquals(new short[] { 10, 1, 0, 2, 0 }, shape);
    }

    @Test
    public void compareKickersIsNegativeWhenTheFirstWins() {
        final int[] kingQueen = { 11, 10, 0, 0, 0 };
        final int[] kingJack = { 11, 9, 0, 0, 0 };
        assertTrue(GameLoop.compareKickers(kingQueen, kingJack, (short) 1) < 0);
        assertTrue(GameLoop.compareKickers(kingJack, kingQueen, (short) 1) > 0);
        // Equal kickers give 0, the split case that showdown pays to every tie.
        assertEquals(0, GameLoop.compareKickers(kingJack, kingJack.clone(), (short) 1));
    }

    static BridgeCardPlayer dealt(final BridgeCardPlayer seat, final String cards) {
        seat.reset();
        final String[] names = cards.split(" ");
        for (int i = 0; i < names.length; i++)
            seat.recordSpot(card(names[i]), i);
        return seat;
    }

    @Test
    public void thePlayersWinChanceFollowsTheHand() {
        final BridgeCardPlayer player = new BridgeCardPlayer("p", 0, false);
        dealt(player, "As Ah").buildPlayTable();
        player.evaluateLines();
        // Pocket aces preflop must show at least 85 percent.
        assertTrue("aces: " + player.winPercent, player.winPercent >= 85);
        dealt(player, "7s 2h Ad Kd Qd").buildPlayTable();
        player.evaluateLines();
        assertTrue("seven high: " + player.winPercent, player.winPercent < 30);
    }

    @Test
    public void computerSeatsTakeAFreshStyleEachHandAndSometimesBluffOrSlowPlay() {
        // A fixed seed makes the 300 hands, and the styles they produce, repeat.
        GameLoop.random = new Random(3);
        final BridgeCardPlayer seat = new BridgeCardPlayer("c", 6, true);
        seat.setChips(500);
        final boolean[] styles = new boolean[5];
        int bluffs = 0;
        int slowPlays = 0;
        for (int hand = 0; hand < 300; hand++) {
            seat.reset();
            final int[] deck = new int[52];
            for (int i = 0; i < 52; i++)
                deck[i] = (i / 13) << 4 | i % 13;
            for (int i = 51; i > 0; i--) {
                final int j = GameLoop.random.nextInt(i + 1);
                final int c = deck[i];
                deck[i] = deck[j];
                deck[j] = c;
            }
            // Streets 1 to 4 add 2, 3, 1 and 1 cards at spots 0 to 6, the same order deal uses.
            for (int street = 1, n = 0; street <= 4; street++) {
                for (int c = street == 1 ? 2 : (street == 2 ? 3 : 1); c > 0; c--, n++)
                    seat.recordSpot(deck[n], n);
                seat.buildPlayTable();
                seat.computeShape();
                seat.estimateFor((short) street);
                // Odd hands face a 20-chip call, and even hands can check.
                final int toCall = hand % 2 * 20;
                final short answer = seat.choosePlay(100, 500, toCall, toCall == 0, false, (short) street, false, 0, street == 1);
                // Every answer must be one of the five that act understands.
                assertTrue("answer " + answer, answer >= 1 && answer <= 5);
                bluffs += (seat.decisionFlags & 0x10) != 0 ? 1 : 0;
                slowPlays += (seat.decisionFlags & 0x40) != 0 ? 1 : 0;
            }
            styles[seat.strategyIndex] = true;
        }
        assertTrue("bluffs", bluffs > 0);
        assertTrue("slow plays", slowPlays > 0);
        int count = 0;
        for (boolean s : styles)
            count += s ? 1 : 0;
        // Every one of the five styles turns up over the 300 hands.
        assertEquals(5, count);
        // The board's straight ties every other hand on the river: half of them count.
        dealt(seat, "2c 3c As Ks Qd Jc Th").buildPlayTable();
        seat.computeShape();
        seat.estimateFor((short) 4);
        assertEquals(512, seat.estimate);
    }
}
