/*
 * Runs a four-seat poker table on a full-screen MIDP canvas, where seat 0 is the keypad player and
 * the other seats choose their own plays. The game thread calls step about every 50 ms and then
 * repaints; keyPressed only stores a code in pressed, which the next step reads and clears. A hand
 * runs from newHand (refill if the game is over, shuffle, blinds) to startStreet, which schedules
 * EVENT_DEAL on the dealer; dispatchEvent routes it to deal, and nextTurn then hands the turn from
 * seat to seat while act applies each answer. When no seat has to act, the phase becomes
 * PHASE_NEXT and the next step deals the next street or runs showdown, which pays through pay. All
 * state is static and shared with the tests; shutdown writes the chips to a record store, and the
 * constructor reads them back.
 */
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Group;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The table: four seats, the dealer, the betting and the screen. The game thread steps it about
 * every 50 ms; keys are only recorded here and handled by the next step.
 */
public final class GameLoop extends Canvas implements Runnable {
    /**
     * Scheduled by startStreet with the street number as its parameter; dispatchEvent turns it
     * into a call to deal.
     */
    static final int EVENT_DEAL = 1;
    static final int SEATS = 4;
    /**
     * Also the amount newHand gives every seat again once gameOver holds, so four seats keep 2000
     * chips between them in all, as the tests check.
     */
    static final int START_CHIPS = 500;
    // a computer seat acts at most once in this many steps
    static final int ACTION_STEPS = 10;
    /**
     * Record 1 of this store holds the player's 89-byte save, and record 2 holds the per-seat
     * slots.
     */
    static final String STORE = "table";

    /**
     * PHASE_WAIT lies between hands, where fire starts newHand; PHASE_DEAL lasts while a deal is
     * scheduled, and step ignores keys in it; in PHASE_BET the seat in turn must act.
     */
    static final int PHASE_WAIT = 0;
    static final int PHASE_DEAL = 1;
    static final int PHASE_BET = 2;
    // the round is over: the next step deals the next street or shows down
    static final int PHASE_NEXT = 3;

    /**
     * These TEXT_ ids index texts; lastActions and the screen labels hold them.
     */
    static final int TEXT_FOLD = 7;
    static final int TEXT_CHECK = 8;
    static final int TEXT_CALL = 9;
    static final int TEXT_BET = 10;
    static final int TEXT_RAISE = 11;
    static final int TEXT_ALL_IN = 12;
    static final int TEXT_BLIND = 13;
    static final int TEXT_POT = 14;
    static final int TEXT_CHANCE = 15;
    static final int TEXT_YOUR_TURN = 16;
    static final int TEXT_NEXT_HAND = 17;
    static final int TEXT_NEW_GAME = 18;
    static final int TEXT_WINS = 19;
    static final int TEXT_BUTTON = 20;
    static final int TEXT_RANKS = 21;
    static final int TEXT_SUITS = 22;
    static final int TEXT_PERCENT = 23;
    static final int TEXT_OUT = 24;

    // Every string on the screen comes from this table.
    static final String[] texts = {
        "Player", "Ada", "the Ace", "Boris", "the Wall", "Cleo", "the Shark",
        "Fold", "Check", "Call", "Bet", "Raise", "All in", "Blind",
        "Pot", "Win chance", "4 fold  5 call  6 raise", "Fire: next hand", "Fire: new game", "wins",
        "D", "23456789TJQKA", "shdc", "%", "Out"
    };
    /**
     * The text id of each seat's name, handed to its BridgeCardPlayer; seat 0 is "Player".
     */
    static final int[] nameTextIds = { 0, 1, 3, 5 };
    static final int[] secondaryTextIds = { 0, 2, 4, 6 };
    static final int[] variantCounts = { 1, 1, 1, 1 };
    // 5 columns a seat
    static final int[] variantTable = new int[SEATS * 5];

    /**
     * The tests replace this with a seeded generator so that shuffles repeat.
     */
    static Random random = new Random();
    /**
     * The human seat; the constructor passes true as the third argument for every other seat.
     */
    static final int playerSlot = 0;

    static BridgeCardPlayer[] seats = new BridgeCardPlayer[SEATS];
    static Animator dealer;
    static SpriteData effects;
    /**
     * pay spawns this at each winner, step advances it, and paint draws it.
     */
    static SpriteGroup winEffect;

    /**
     * Each card is suit << 4 | rank, with rank 0 to 12 for deuce to ace and suit 0 to 3 indexing
     * "shdc"; dealt is the next unused index.
     */
    static byte[] deck = new byte[52];
    static int dealt;
    /**
     * The community cards in the order they were dealt; boardCount of them are valid.
     */
    static byte[] board = new byte[5];
    static int boardCount;
    static int phase;
    /**
     * 1 preflop, 2 flop, 3 turn, 4 river.
     */
    static int street;
    static int button;
    static int turn;
    static int pot;
    /**
     * The bets and raises made in the current round; from 3 on, act turns every raise into a call.
     */
    static int raises;
    /**
     * The chips each seat has put in on the current street; deal keeps them on street 1, so the
     * blinds count as preflop bets.
     */
    static int[] bets = new int[SEATS];
    static boolean[] acted = new boolean[SEATS];
    /**
     * Whether the seat posted a blind this hand; choosePlay receives it.
     */
    static boolean[] blinds = new boolean[SEATS];
    // text id of each seat's last action, -1 for none
    static int[] lastActions = new int[SEATS];
    static boolean showdown;
    /**
     * The last seat paid by pay, or -1 before any payout of this hand.
     */
    static int winner = -1;
    static int winnings;
    /**
     * Counts the steps a computer seat has waited; nextTurn resets it for each new turn.
     */
    static int steps;
    // 1 fold, 2 check or call, 3 raise, 4 fire; 0 when no key waits
    static int pressed;
    /**
     * Cached for seatPlace and refreshed at each paint.
     */
    static int width;
    static int height;

    static boolean running;
    static boolean paused;

    /**
     * Builds the four seats and the win effect, and then restores chips from the record store if
     * one exists.
     */
    public GameLoop() {
        for (int i = 0; i < SEATS; i++) {
            seats[i] = new BridgeCardPlayer(getText(nameTextIds[i]), 6, i != playerSlot);
            seats[i].seatIndex = i;
            seats[i].setChips(START_CHIPS);
            lastActions[i] = -1;
        }
        dealer = new Animator(new Group(), 600);
        // one effect of four growing squares, five steps each
        effects = new SpriteData(new int[] { 0, 4 },
            new byte[] { 0, 5, 0, 0, 0, 1, 5, 0, 0, 0, 2, 5, 0, 0, 0, 3, 5, 0, 0, 0 },
            new byte[] { -6, -6, 12, 12, -12, -12, 24, 24, -18, -18, 36, 36, -24, -24, 48, 48 },
            new int[] { 0xFFD700 });
        winEffect = new SpriteGroup(effects);
        phase = PHASE_WAIT;
        // Starts one seat before 0, so the first newHand moves the button to seat 0 when that seat
        // is in the hand.
        button = SEATS - 1;
        try {
            // Opened without creating it, so the MIDP call throws when no store exists yet; the
            // catch below then keeps the fresh stacks.
            final RecordStore store = RecordStore.openRecordStore(STORE, false);
            // Record ids in RMS start at 1; both the player's save and the slots must be present.
            if (store.getNumRecords() >= 2) {
                seats[playerSlot].load(store.getRecord(1));
                final byte[] slots = store.getRecord(2);
                for (int i = 0; i < SEATS; i++)
                    seats[i].loadSlot(slots, i);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            // no saved table yet: every seat starts with START_CHIPS
        }
        // Set before reading the size, so width and height cover the whole display.
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        running = true;
        paused = false;
    }

    /**
     * Each pass sleeps 50 ms, about 20 steps a second; while paused the thread still sleeps and
     * loops, so resume needs no restart.
     */
    public void run() {
        while (running) {
            if (!paused) {
                step();
                repaint();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Only stops the steps after the one that may be running; the tests wait 100 ms after calling
     * it.
     */
    final void pause() {
        paused = true;
    }

    final void resume() {
        paused = false;
    }

    /**
     * Clearing running ends run after its current sleep; the stacks are written first to the save
     * buffers and then to the store.
     */
    static void shutdown() {
        running = false;
        final byte[] save = new byte[89];
        seats[playerSlot].save(save);
        // 41 bytes: one leading byte plus 10 for each seat.
        final byte[] slots = new byte[1 + 10 * SEATS];
        for (int i = 0; i < SEATS; i++)
            seats[i].saveSlot(slots, i);
        try {
            final RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The first save adds the two records in order, so they get ids 1 and 2, which the
            // constructor reads; later saves overwrite them.
            if (store.getNumRecords() == 0) {
                store.addRecord(save, 0, save.length);
                store.addRecord(slots, 0, slots.length);
            } else {
                store.setRecord(1, save, 0, save.length);
                store.setRecord(2, slots, 0, slots.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            // the table is not saved; the next start begins a new game
        }
    }

    static void step() {
        dealer.tick();
        // Reading and clearing the key here means each press is used by at most one step; a press
        // in a phase that has no use for it is dropped.
        final int key = pressed;
        pressed = 0;
        // keyPressed produces 4 only in PHASE_WAIT, so only fire between hands deals.
        if (phase == PHASE_WAIT && key == 4) {
            newHand();
        } else if (phase == PHASE_NEXT) {
            // Streets 1 to 3 lead to the next deal; after the river (street 4) the hands are
            // compared.
            if (street < 4)
                startStreet(street + 1);
            else
                showdown();
        } else if (phase == PHASE_BET && turn == playerSlot && key != 0) {
            final BridgeCardPlayer p = seats[playerSlot];
            final int toCall = highestBet() - bets[playerSlot];
            // Raise hands capTarget the call plus 10; act then puts in betTarget when it exceeds
            // the call, which the test expects to leave the player's bet 10 above the highest.
            if (key == 3)
                p.capTarget(toCall + 10);
            // Key 1 maps to answer 1 (fold), key 3 to answer 5 (bet to betTarget), and key 2 to
            // answer 4, which act always treats as a call.
            act(playerSlot, key == 1 ? 1 : (key == 3 ? 5 : 4));
        } else if (phase == PHASE_BET && turn != playerSlot && ++steps >= ACTION_STEPS) {
            steps = 0;
            final int toCall = highestBet() - bets[turn];
            // The arguments are the pot, the mean stack, the amount to call, whether checking is
            // free, whether raising is capped, the street, whether the seat has the button, the
            // raise count and whether it posted a blind.
            act(turn, seats[turn].choosePlay(pot, averageStack(), toCall, toCall == 0, raises >= 3, (short) street, turn == button, raises, blinds[turn]));
        }
        // Runs in every phase, so the win effect keeps animating between hands.
        winEffect.update();
    }

    static void dispatchEvent(final int event, final int param) {
        if (event == EVENT_DEAL)
            deal(param);
    }

    static String getText(final int id) {
        return texts[id];
    }

    /**
     * Row-major lookup; width here is the column count and hides the screen field. For example,
     * with 5 columns a seat, row 2, column 3 reads index 13.
     */
    static int tableValue(final int[] table, final int row, final int col, final int width) {
        return table[row * width + col];
    }

    /**
     * The game is over when the player has nothing left, or when the opponents together have
     * nothing left.
     */
    static boolean gameOver() {
        int opponents = 0;
        for (int i = 0; i < SEATS; i++)
            if (i != playerSlot)
                opponents += seats[i].getChips();
        return opponents == 0 || seats[playerSlot].getChips() == 0;
    }

    static void newHand() {
        // A finished game refills every stack before the hand starts.
        if (gameOver())
            for (int i = 0; i < SEATS; i++)
                seats[i].setChips(START_CHIPS);
        for (int i = 0; i < SEATS; i++) {
            seats[i].reset();
            // A broke seat sits the hand out as folded and is shown as "Out".
            seats[i].isFolded = seats[i].getChips() == 0;
            bets[i] = 0;
            blinds[i] = false;
            lastActions[i] = seats[i].isFolded ? TEXT_OUT : -1;
        }
        for (int i = 0; i < 52; i++)
            deck[i] = (byte) ((i / 13) << 4 | i % 13);
        // Fisher–Yates shuffle: each position swaps with a random index at or below it.
        for (int i = 51; i > 0; i--) {
            final int j = random.nextInt(i + 1);
            final byte card = deck[i];
            deck[i] = deck[j];
            deck[j] = card;
        }
        dealt = 0;
        boardCount = 0;
        pot = 0;
        showdown = false;
        winner = -1;
        // Callers pass indices up to SEATS, which nextInHand wraps; the button, small blind and
        // big blind each go to the next seat still in the hand.
        button = nextInHand(button + 1);
        final int small = nextInHand(button + 1);
        // With all four seats playing and the button on 0, seat 1 posts 5 and seat 2 posts 10, so
        // the pot holds 15.
        postBlind(small, 5);
        postBlind(nextInHand(small + 1), 10);
        startStreet(1);
    }

    /**
     * Returns the first seat at or after from, wrapping, that has not folded; if every seat has
     * folded, it returns from itself modulo SEATS.
     */
    static int nextInHand(final int from) {
        for (int n = 0; n < SEATS; n++)
            if (!seats[(from + n) % SEATS].isFolded)
                return (from + n) % SEATS;
        return from % SEATS;
    }

    static void postBlind(final int seat, final int amount) {
        // The bet records what takeChips returns, and that same amount goes into the pot.
        bets[seat] = seats[seat].takeChips(amount);
        pot += bets[seat];
        blinds[seat] = true;
        lastActions[seat] = TEXT_BLIND;
    }

    /**
     * Sets PHASE_DEAL so that step neither takes answers nor schedules again while the deal waits
     * on the dealer.
     */
    static void startStreet(final int s) {
        phase = PHASE_DEAL;
        dealer.setSegments(new int[] { 0, 300 }, new int[] { 300, 600 });
        dealer.scheduleEvent(EVENT_DEAL, s, 1);
    }

    static void deal(final int s) {
        street = s;
        if (s == 1) {
            // Two rounds of one card per seat in the hand: every seat's spot 0 first, then every
            // seat's spot 1.
            for (int index = 0; index < 2; index++)
                for (int i = 0; i < SEATS; i++)
                    if (!seats[i].isFolded)
                        seats[i].recordSpot(deck[dealt++], index);
        } else {
            // The flop deals 3 cards, the turn and river 1 each; each board card is recorded for
            // every seat in the hand at spot boardCount + 1, so the board takes spots 2 to 6 after
            // the two hole cards.
            for (int n = s == 2 ? 3 : 1; n > 0; n--) {
                board[boardCount++] = deck[dealt++];
                for (int i = 0; i < SEATS; i++)
                    if (!seats[i].isFolded)
                        seats[i].recordSpot(board[boardCount - 1], boardCount + 1);
            }
        }
        seats[nextInHand(0)].buildPlayTable();
        for (int i = 0; i < SEATS; i++) {
            if (seats[i].isFolded)
                continue;
            // The player's seat gets evaluateLines, which fills winPercent for the screen;
            // computer seats prepare computeShape and estimateFor the street before choosePlay.
            if (i == playerSlot) {
                seats[i].evaluateLines();
            } else {
                seats[i].computeShape();
                seats[i].estimateFor((short) s);
            }
        }
        raises = 0;
        // A new betting round: nobody has acted yet, and bets restart at 0 except preflop, where
        // the blinds stand.
        for (int i = 0; i < SEATS; i++) {
            acted[i] = false;
            if (s > 1)
                bets[i] = 0;
        }
        // preflop the seat after the big blind opens, later the seat after the button
        int first = nextInHand(button + 1);
        // Preflop skips the small and big blinds; for example, with button 0 and all seats in,
        // first is 1, the big blind is 2, and seat 3 opens.
        if (s == 1)
            first = nextInHand(nextInHand(first + 1) + 1);
        nextTurn(first);
    }

    static int highestBet() {
        int high = 0;
        for (int i = 0; i < SEATS; i++)
            if (bets[i] > high)
                high = bets[i];
        return high;
    }

    /**
     * Integer mean over the seats still in the hand; for example, stacks of 500, 480 and 300 give
     * 1280 / 3 = 426.
     */
    static int averageStack() {
        int sum = 0;
        int n = 0;
        for (int i = 0; i < SEATS; i++)
            if (!seats[i].isFolded) {
                sum += seats[i].getChips();
                n++;
            }
        return sum / n;
    }

    /**
     * Answer 1 folds; answers 2 and 5 try to bet betTarget; any other answer calls or checks.
     */
    static void act(final int seat, final int answer) {
        final BridgeCardPlayer p = seats[seat];
        final int high = highestBet();
        final int toCall = high - bets[seat];
        if (answer == 1) {
            p.isFolded = true;
            lastActions[seat] = TEXT_FOLD;
        } else {
            // bets and raises put in betTarget, at least the call; after three raises only calls
            final int amount = (answer == 2 || answer == 5) && raises < 3 && p.betTarget > toCall ? p.betTarget : toCall;
            final int taken = p.takeChips(amount);
            bets[seat] += taken;
            pot += taken;
            // Only chips above the previous high count as a bet or raise; this reopens the action,
            // so every other seat must answer again, and the raiser's own flag is set just after.
            if (bets[seat] > high) {
                raises++;
                for (int i = 0; i < SEATS; i++)
                    acted[i] = false;
                lastActions[seat] = high == 0 ? TEXT_BET : TEXT_RAISE;
            } else {
                lastActions[seat] = toCall == 0 ? TEXT_CHECK : TEXT_CALL;
            }
            // Emptying the stack shows "All in" whatever the action was.
            if (p.getChips() == 0)
                lastActions[seat] = TEXT_ALL_IN;
        }
        acted[seat] = true;
        int left = 0;
        for (int i = 0; i < SEATS; i++)
            if (!seats[i].isFolded)
                left++;
        // A lone seat left in the hand takes the pot at once, with no further streets or showdown.
        if (left == 1) {
            final boolean[] won = new boolean[SEATS];
            won[nextInHand(0)] = true;
            pay(won, 1);
        } else {
            // seat + 1 may equal SEATS; nextTurn wraps it.
            nextTurn(seat + 1);
        }
    }

    /**
     * Gives the turn to the first seat from the given one that still has to act; with none the
     * round is over. Seats that are all in are skipped.
     */
    static void nextTurn(final int from) {
        // canAct counts the seats still in the hand that have chips to bet.
        final int high = highestBet();
        int canAct = 0;
        for (int i = 0; i < SEATS; i++)
            if (!seats[i].isFolded && seats[i].getChips() > 0)
                canAct++;
        for (int n = 0; n < SEATS; n++) {
            final int i = (from + n) % SEATS;
            // A seat acts if it owes chips, or if it has not acted and another seat could still
            // answer it; when everyone else is all in and this seat has matched, the round ends.
            if (!seats[i].isFolded && seats[i].getChips() > 0 && (bets[i] < high || (!acted[i] && canAct > 1))) {
                turn = i;
                steps = 0;
                phase = PHASE_BET;
                return;
            }
        }
        // Not dealt from here: the dealer clears its event after dispatchEvent returns.
        phase = PHASE_NEXT;
    }

    /**
     * Reveals every hand for paint, picks the best hand among the seats in the hand, and pays
     * every seat that ties it exactly.
     */
    static void showdown() {
        showdown = true;
        int best = -1;
        for (int i = 0; i < SEATS; i++) {
            if (seats[i].isFolded)
                continue;
            // Fills handCategory and kickers from the seat's cards.
            seats[i].computeShape();
            // A higher category wins; within a category, compareKickers below 0 means seat i beats
            // the current best.
            if (best < 0 || seats[i].handCategory > seats[best].handCategory || (seats[i].handCategory == seats[best].handCategory && compareKickers(seats[i].kickers, seats[best].kickers, seats[i].handCategory) < 0))
                best = i;
        }
        final boolean[] won = new boolean[SEATS];
        int n = 0;
        for (int i = 0; i < SEATS; i++) {
            if (seats[i].isFolded)
                continue;
            // Every seat equal to the best in both category and kickers shares the pot, so n is at
            // least 1.
            if (seats[i].handCategory == seats[best].handCategory && compareKickers(seats[i].kickers, seats[best].kickers, seats[i].handCategory) == 0) {
                won[i] = true;
                n++;
            }
            // every computer seat learns the other hands shown
            for (int j = 0; j < SEATS; j++)
                if (j != i && j != playerSlot)
                    seats[j].updatePairValue(seats[i].spotRanks, seats[i].spotSuits);
        }
        pay(won, n);
    }

    /**
     * Splits the pot among the winners; the odd chips go to the first of them.
     */
    static void pay(final boolean[] won, final int n) {
        // For example, a pot of 91 split 2 ways pays 46 to the first winner and 45 to the second.
        int rest = pot % n;
        for (int i = 0; i < SEATS; i++) {
            if (!won[i])
                continue;
            seats[i].addChips(pot / n + rest);
            rest = 0;
            // Ends as the highest-numbered winner, whose name the status line shows.
            winner = i;
            final int[] place = seatPlace(i);
            // The effect starts 20 pixels below the seat's name position.
            winEffect.spawn(0, new int[] { place[0], place[1] + 20 });
        }
        // Shows the even share; the odd chips are not counted in it.
        winnings = pot / n;
        pot = 0;
        phase = PHASE_WAIT;
    }

    /**
     * Where a seat sits on the screen: the player at the bottom, then clockwise left, top, right.
     */
    static int[] seatPlace(final int seat) {
        // Rebuilt on each call from the current width and height, so the layout follows a size
        // change.
        final int[][] places = { { width / 2, height - 72 }, { 28, height / 2 - 40 }, { width / 2, 2 }, { width - 28, height / 2 - 40 } };
        return places[seat];
    }

    /**
     * The game actions LEFT, RIGHT and FIRE, or keypad 4, 6 and 5, map to fold, raise and call;
     * fire maps to 4 only between hands. Other keys leave pressed as it was, and a later press
     * before the next step replaces an earlier one.
     */
    protected void keyPressed(final int keyCode) {
        final int action = getGameAction(keyCode);
        if (action == LEFT || keyCode == KEY_NUM4)
            pressed = 1;
        else if (action == RIGHT || keyCode == KEY_NUM6)
            pressed = 3;
        else if (action == FIRE || keyCode == KEY_NUM5)
            pressed = phase == PHASE_WAIT ? 4 : 2;
    }

    protected void paint(final Graphics g) {
        width = getWidth();
        height = getHeight();
        final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        final int line = font.getHeight();
        g.setFont(font);
        g.setColor(0x0B6623);
        g.fillRect(0, 0, width, height);
        // paintFrame draws into this Graphics, so it must be set before winEffect renders.
        effects.graphics = g;
        winEffect.render(0, 0);
        for (int i = 0; i < SEATS; i++) {
            final int[] place = seatPlace(i);
            final BridgeCardPlayer p = seats[i];
            // The seat in turn during betting is drawn in yellow.
            g.setColor(phase == PHASE_BET && turn == i ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(p.name + " " + p.getChips(), place[0], place[1], Graphics.HCENTER | Graphics.TOP);
            g.setColor(0xFFFFFF);
            g.drawString((i == button ? getText(TEXT_BUTTON) + " " : "") + (lastActions[i] < 0 ? "" : getText(lastActions[i])), place[0], place[1] + line, Graphics.HCENTER | Graphics.TOP);
            // Folded seats, and every seat before the first deal, show no cards.
            if (p.isFolded || dealt == 0)
                continue;
            // Hole cards are face up for the player, and for everyone after a showdown; others get
            // a back, passed as -1.
            final boolean shown = i == playerSlot || showdown;
            // Rebuilds the deck's card byte, suit << 4 | rank, from the seat's spots.
            drawCard(g, shown ? p.spotSuits[0] << 4 | p.spotRanks[0] : -1, place[0] - 16, place[1] + 2 * line + 1);
            drawCard(g, shown ? p.spotSuits[1] << 4 | p.spotRanks[1] : -1, place[0], place[1] + 2 * line + 1);
        }
        for (int i = 0; i < boardCount; i++)
            drawCard(g, board[i], width / 2 - 40 + 16 * i, height / 2 - 10);
        g.setColor(0xFFFFFF);
        g.drawString(getText(TEXT_POT) + " " + pot, width / 2, height / 2 - 12, Graphics.HCENTER | Graphics.BOTTOM);
        // The win chance shows only while the player is still in a hand that has been dealt.
        if (!seats[playerSlot].isFolded && phase != PHASE_WAIT && dealt > 0)
            g.drawString(getText(TEXT_CHANCE) + " " + seats[playerSlot].winPercent + getText(TEXT_PERCENT), width / 2, height / 2 + 14, Graphics.HCENTER | Graphics.TOP);
        String status = "";
        if (phase == PHASE_BET && turn == playerSlot)
            status = getText(TEXT_YOUR_TURN);
        else if (phase == PHASE_WAIT)
            status = (winner < 0 ? "" : seats[winner].name + " " + getText(TEXT_WINS) + " " + winnings + "  ") + getText(gameOver() ? TEXT_NEW_GAME : TEXT_NEXT_HAND);
        g.drawString(status, width / 2, height - 1, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * Draws a card face up, or its back for a card of -1.
     */
    static void drawCard(final Graphics g, final int card, final int x, final int y) {
        g.setColor(card < 0 ? 0x2040A0 : 0xFFFFFF);
        g.fillRect(x, y, 15, 20);
        g.setColor(0);
        g.drawRect(x, y, 15, 20);
        if (card < 0)
            return;
        // Bits 4 and 5 give the suit; suits 1 and 2 ("h" and "d") are drawn red.
        final int suit = card >> 4 & 3;
        g.setColor(suit == 1 || suit == 2 ? 0xD00000 : 0);
        g.drawChar(getText(TEXT_RANKS).charAt(card & 0xf), x + 4, y + 1, Graphics.LEFT | Graphics.TOP);
        g.drawChar(getText(TEXT_SUITS).charAt(suit), x + 4, y + 10, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * The poker category of the best five of the 2 to 7 cards held: 0 high card, 1 pair, 2 two
     * pair, 3 three of a kind, 4 straight, 5 flush, 6 full house, 7 four of a kind, 8 straight
     * flush. kickers receives the five tie-break ranks, most significant first, unused ones 0;
     * shape[n] how many ranks are held exactly n times. Suit counts come from the bits.
     */
    static short evaluateHand(final short[] holdings, final int[] kickers, final short[] shape, final byte[] suitLengths) {
        // counts[r] is the number of suits holding rank r; bit r of holdings[s] marks rank r in
        // suit s.
        final int[] counts = new int[13];
        int all = 0;
        int flush = -1;
        for (int s = 0; s < 4; s++) {
            int n = 0;
            for (int r = 0; r < 13; r++)
                if ((holdings[s] >> r & 1) != 0) {
                    counts[r]++;
                    n++;
                }
            // With at most 7 cards, only one suit can reach 5.
            if (n >= 5)
                flush = s;
            all |= holdings[s];
        }
        int pairs = 0;
        int trips = 0;
        int quads = 0;
        for (int i = 0; i < 5; i++) {
            shape[i] = 0;
            kickers[i] = 0;
        }
        for (int r = 0; r < 13; r++) {
            // shape[0] also counts the absent ranks; for example, 5s 5h 5d Ks Kh Kd 2c gives {10,
            // 1, 0, 2, 0}.
            shape[counts[r]]++;
            if (counts[r] == 2)
                pairs |= 1 << r;
            else if (counts[r] == 3)
                trips |= 1 << r;
            else if (counts[r] == 4)
                quads |= 1 << r;
        }
        // A straight flush looks only at the flush suit's bits; a miss stores -1, which the next
        // line clears.
        if (flush >= 0 && (kickers[0] = straightHigh(holdings[flush])) >= 0)
            return 8;
        kickers[0] = 0;
        if (quads != 0) {
            pick(kickers, 0, quads, 1);
            pick(kickers, 1, all & ~quads, 1);
            return 7;
        }
        // trips & (trips - 1) is non-zero when two ranks are tripled, so two sets of trips also
        // make a full house.
        if (trips != 0 && (pairs != 0 || (trips & (trips - 1)) != 0)) {
            pick(kickers, 0, trips, 1);
            // The pair part is the highest remaining pair or trips; for example, 555 KKK gives
            // kickers 11 then 3.
            pick(kickers, 1, (trips | pairs) & ~(1 << kickers[0]), 1);
            return 6;
        }
        if (flush >= 0) {
            pick(kickers, 0, holdings[flush], 5);
            return 5;
        }
        // The wheel counts as a straight; for example, A 2 3 4 5 gives kickers[0] = 3.
        if ((kickers[0] = straightHigh(all)) >= 0)
            return 4;
        kickers[0] = 0;
        if (trips != 0) {
            pick(kickers, 0, trips, 1);
            pick(kickers, 1, all & ~trips, 2);
            return 3;
        }
        // Two or more pairs keep the top two; the kicker comes from all other ranks, so a third
        // pair can supply it. For example, 44 99 KK 2 gives 11 7 2.
        if ((pairs & (pairs - 1)) != 0) {
            pick(kickers, 0, pairs, 2);
            pick(kickers, 2, all & ~(1 << kickers[0] | 1 << kickers[1]), 1);
            return 2;
        }
        if (pairs != 0) {
            pick(kickers, 0, pairs, 1);
            pick(kickers, 1, all & ~pairs, 3);
            return 1;
        }
        pick(kickers, 0, all, 5);
        return 0;
    }

    /**
     * Writes the n highest ranks of mask into kickers from index at on.
     */
    private static void pick(final int[] kickers, int at, final int mask, int n) {
        // Scans from the ace down and stops after n ranks or at the deuce, whichever comes first.
        for (int r = 12; r >= 0 && n > 0; r--)
            if ((mask >> r & 1) != 0) {
                kickers[at++] = r;
                n--;
            }
    }

    /**
     * The top rank of the highest five ranks in a row in mask, or -1; the ace also ends 5-4-3-2-A.
     */
    private static int straightHigh(final int mask) {
        // Shifting by one and copying the ace into bit 0 lets A-2-3-4-5 fill bits 0 to 4; window
        // top covers bits top - 4 to top, and top - 1 turns it back into a rank. For example, T to
        // A sets bits 9 to 13, so the result is 12.
        final int low = mask << 1 | (mask >> 12 & 1);
        for (int top = 13; top >= 4; top--)
            if ((low >> (top - 4) & 31) == 31)
                return top - 1;
        return -1;
    }

    /**
     * Negative when mine wins the tie-break, positive when theirs does, 0 for a split.
     */
    static short compareKickers(final int[] mine, final int[] theirs, final short category) {
        // The first differing kicker decides; for example, 11,10 against 11,9 returns 9 - 10 = -1.
        for (int i = 0; i < 5; i++)
            if (mine[i] != theirs[i])
                return (short) (theirs[i] - mine[i]);
        return 0;
    }
}
