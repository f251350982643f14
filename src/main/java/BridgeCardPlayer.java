/**
 * Models one seat: its chip stack, the cards recorded for it and, for computer seats, a
 * fixed-point strength estimate that drives a randomized choice of a short action code. recordSpot
 * adds cards to per-suit rank bitmasks and remembers the cards at indexes 0 and 1 separately.
 * buildPlayTable fills static tables, shared by every instance, with the hand evaluation for each
 * possible pair of extra cards; evaluateLines and estimateFor then compare this seat's own
 * evaluation against those entries to produce expectedScore and estimate. choosePlay combines
 * estimate, random draws and per-strategy tables to return a code and, on some paths, sets
 * betTarget, which takeChips, resolveChips and capTarget settle against chips. Values with 10
 * fractional bits are used throughout, so 1024 stands for 1.0.
 */
public final class BridgeCardPlayer
{
    /**
     * Per-hand fields start at zero for every seat. Only computer seats get the pair tables and a
     * strategy. strategyArg 6 means the strategy is drawn at random after each reset; any other
     * value is used as the row index into the strategy tables, which have five rows.
     */
    public BridgeCardPlayer(final String seatName, int strategyArg, final boolean computer)
    {
        name = seatName;
        chips = 0;
        isDoubled = false;
        isVulnerable = false;
        isFolded = false;
        handCategory = 0;
        betTarget = 0;
        chipsTaken = 0;
        chipsTakenCopy = 0;
        expectedScore = 0;
        for (int k = 0; k < 4; k++)
            suitHoldings[k] = 0;
        lastPlay = 0;
        turnCount = 0;
        if (!computer)
        {
            isComputer = false;
            hasDummyPlaying = false;
            winPercent = 0;
            scoreBase = 0;
        } else
        {
            decisionFlags = 0;
            isComputer = true;
            for (int i = 0; i < 13; i++)
                for (int l = 0; l < 13; l++)
                {
                    // Each pair value starts as rankDistance divided by a count of 10 in fixed
                    // point, so a base of 5 gives 512 (0.5) and a base of 1 gives 102.
                    pairBase[i][l] = rankDistance[i][l];
                    pairCounts[i][l] = 10;
                    pairValues[i][l] = fixedDivide(intToFixed(pairBase[i][l]), intToFixed(pairCounts[i][l]));
                }
            reachedLimit = false;
            adjustment = 0;
            estimate = 0;
            escalation = 0;
            if (strategyArg == 6)
            {
                // strategyIndex -1 makes choosePlay draw a strategy from 0 to 4 before its first
                // use.
                randomizeStrategy = true;
                strategyIndex = -1;
            } else
            {
                randomizeStrategy = false;
                strategyIndex = strategyArg;
            }
        }
        savedTimeLimit = 500;
        savedMarks = 0;
        savedBonus = 0;
        savedEast = 0;
        savedDeclarer = 0;
        savedNorth = 0;
        savedVuln = 0;
        savedLevel = 0;
        savedTricks = 0;
        savedSouth = 0;
        savedWest = 0;
        savedDummy = 0;
        savedLead = 0;
        savedPass = 0;
        savedDouble = 0;
        savedFlag = true;
        for (int i = 0; i < 6; i++) savedHistory[i] = 0;
        // Indexes 0, 1, 4 and 6 start true in all three flag arrays, and the rest start false.
        canWinFlags[0] = true;
        canLoseFlags[0] = true;
        canLeadFlags[0] = true;
        canWinFlags[1] = true;
        canLoseFlags[1] = true;
        canLeadFlags[1] = true;
        canWinFlags[2] = false;
        canLoseFlags[2] = false;
        canLeadFlags[2] = false;
        canWinFlags[3] = false;
        canLoseFlags[3] = false;
        canLeadFlags[3] = false;
        canWinFlags[4] = true;
        canLoseFlags[4] = true;
        canLeadFlags[4] = true;
        canWinFlags[5] = false;
        canLoseFlags[5] = false;
        canLeadFlags[5] = false;
        canWinFlags[6] = true;
        canLoseFlags[6] = true;
        canLeadFlags[6] = true;
        canWinFlags[7] = false;
        canLoseFlags[7] = false;
        canLeadFlags[7] = false;
        // Only index 0 of suitDone and suitVoid starts true.
        suitDone[0] = true;
        suitVoid[0] = true;
        suitDone[1] = false;
        suitVoid[1] = false;
        suitDone[2] = false;
        suitVoid[2] = false;
        suitDone[3] = false;
        suitVoid[3] = false;
    }

    public final void computeShape()
    {
        // Evaluates the recorded cards, filling kickers and rankShape as outputs, and keeps the
        // category narrowed to a byte.
        handCategory = (byte)GameLoop.evaluateHand(suitHoldings, kickers, rankShape, suitLengths);
    }

    public final void setChips(int k)
    {
        chips = k;
    }

    public final int getChips()
    {
        return chips;
    }

    public final void addChips(int k)
    {
        chips += k;
    }

    /**
     * Takes at most what the stack holds, yet records the full request in lastRequest. Example:
     * chips 30 and k 50 return 30, leave chips at 0 and set lastRequest to 50.
     */
    public final int takeChips(int k)
    {
        lastRequest = k;
        if (k >= chips)
        {
            int taken = chips;
            chips = 0;
            chipsTaken = taken;
            chipsTakenCopy = taken;
            return taken;
        }
        chips -= k;
        chipsTaken = k;
        chipsTakenCopy = k;
        return k;
    }

    public final void saveTarget()
    {
        // Marks the seat finessed, which makes a later resolveChips add lastRequest, and fixes the
        // target at the current stack.
        finessed = true;
        betTarget = chips;
    }

    public final boolean isTargetMet()
    {
        // A match also sets finessed, with the same effect on resolveChips as saveTarget.
        if (betTarget == chips)
        {
            finessed = true;
            return true;
        }
        return false;
    }

    public final int resolveChips(int side)
    {
        // Side 4 adds the whole target. Any other side adds the gap between target and taken, plus
        // lastRequest once finessed. Example: target 10, taken 4, lastRequest 2 gives 8. Unlike
        // takeChips, delta is not limited to chips.
        int delta = side == 4 ? betTarget : (betTarget > chipsTaken ? betTarget - chipsTaken + (finessed ? lastRequest : 0) : chipsTaken - betTarget + (finessed ? lastRequest : 0));
        chipsTaken += delta;
        chipsTakenCopy += delta;
        chips -= delta;
        // The return value is the target, not the amount moved.
        return betTarget;
    }

    public final void capTarget(int limit)
    {
        // Target is the smaller of limit and chips.
        betTarget = limit >= chips ? chips : limit;
    }

    /**
     * Clears per-hand state before new cards are recorded. pairValues and pairCounts are left
     * alone, so they carry over from hand to hand.
     */
    final void reset()
    {
        handCategory = 0;
        // -1 marks a spot card as not yet recorded. buildPlayTable, evaluateLines and estimateFor
        // use both spots as array indexes, so both must be recorded through recordSpot before any
        // of them runs.
        spotRanks[0] = -1;
        spotSuits[0] = -1;
        spotRanks[1] = -1;
        spotSuits[1] = -1;
        for (int k = 0; k < 5; k++)
        {
            kickers[k] = 0;
            rankShape[k] = 0;
        }
        suitHoldings[0] = 0;
        suitHoldings[1] = 0;
        suitHoldings[2] = 0;
        suitHoldings[3] = 0;
        suitLengths[0] = 0;
        suitLengths[1] = 0;
        suitLengths[2] = 0;
        suitLengths[3] = 0;
        chipsTaken = 0;
        chipsTakenCopy = 0;
        reachedLimit = false;
        hasSequence = false;
        hasHonorRun = false;
        forceFlag = false;
        escalation = 0;
        betTarget = 0;
        // Seats with a randomized strategy get a new draw on the next choosePlay.
        if (randomizeStrategy)
        {
            strategyIndex = -1;
        }
        lastRequest = 0;
        finessed = false;
    }

    /**
     * Fills the four static tables, for every instance at once, with the evaluation of the
     * recorded cards minus the two spot cards plus a candidate pair of cards. It must run after
     * both spot cards are recorded and before evaluateLines or estimateFor read the tables.
     */
    public final void buildPlayTable()
    {
        final short[] test = new short[4];
        final short[] c1 = new short[4];
        for (int i = 0; i < 4; i++)
            test[i] = 0;
        final int r[] = new int[5];
        final short[] shape = new short[5];
        for (int i = 0; i < 4; i++)
            test[i] = suitHoldings[i];
        // Removes the two spot cards from the copy, so candidate pairs are judged against the
        // remaining cards only.
        for (int i = 0; i < 2; i++)
            test[spotSuits[i]] -= 1 << spotRanks[i];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 13; j++)
                for (int k = i; k < 4; k++)
                    for (int l = 0; l < 13; l++)
                    {
                        // On the first pass of the inner loop for the same suit, l jumps to j + 1,
                        // so each unordered pair appears once with the first card below the second
                        // in the i * 13 + j order. When j is 12 there is no higher rank in that
                        // suit and the inner loop ends.
                        if (k == i && l == 0)
                            if ((l = j + 1) == 13)
                                break;
                        for (int m = 0; m < 4; m++)
                            c1[m] = test[m];
                        c1[i] = (short)(test[i] | 1 << j);
                        c1[k] |= 1 << l;
                        // Entries are written only where the row index is below the column index;
                        // the other half of each table is never filled here.
                        minimaxScores[i * 13 + j][k * 13 + l] = (byte)GameLoop.evaluateHand(c1, r, shape, suitLengths);
                        // r[0] and r[1] share one byte as low and high nibbles, as do r[2] and
                        // r[3], so each of them must fit in four bits. r[4] takes a whole byte and
                        // comes back signed when read.
                        minimaxLowBits[i * 13 + j][k * 13 + l] = (byte)(r[0] & 0xff);
                        minimaxLowBits[i * 13 + j][k * 13 + l] |= (byte)((r[1] << 4) & 0xff);
                        minimaxMidBits[i * 13 + j][k * 13 + l] = (byte)(r[2] & 0xff);
                        minimaxMidBits[i * 13 + j][k * 13 + l] |= (byte)((r[3] << 4) & 0xff);
                        minimaxHighBits[i * 13 + j][k * 13 + l] = (byte)(r[4] & 0xff);
                    }
    }

    /**
     * Counts, over every pair of cards absent from this seat's holdings, how often the table
     * evaluation for that pair falls below, matches or exceeds this seat's own evaluation, and
     * stores the share in expectedScore and its whole percent in winPercent.
     */
    public final void evaluateLines()
    {
        final short s1[] = new short[4];
        final short s2[] = new short[4];
        for (int i = 0; i < 4; i++)
            s1[i] = 0;
        final int r[] = new int[5];
        final short vec = GameLoop.evaluateHand(suitHoldings, kickers, rankShape, suitLengths);
        final int label[][] = new int[4][4];
        final int count[] = new int[4];
        for (int i = 0; i < 4; i++)
            s1[i] = suitHoldings[i];
        for (int i = 0; i < 2; i++)
            s1[spotSuits[i]] -= 1 << spotRanks[i];
        // This branch runs once, on the final outer iteration. Rank 12 of suit 3 can never be the
        // lower card of a pair, so nothing is lost by using that iteration to finish.
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 13; j++)
                if (i == 3 && j == 12)
                {
                    label[0][3] = label[0][0] + label[0][1] + label[0][2];
                    label[1][3] = label[1][0] + label[1][1] + label[1][2];
                    label[2][3] = label[2][0] + label[2][1] + label[2][2];
                    label[3][0] = label[0][0] + label[1][0] + label[2][0];
                    label[3][1] = label[0][1] + label[1][1] + label[2][1];
                    label[3][2] = label[0][2] + label[1][2] + label[2][2];
                    // The result is (below + ties / 2) / total in fixed point, and 0 when no pair
                    // was counted. Example: 3, 2 and 5 pairs give counts 3072, 2048 and 5120, so
                    // (4096 << 10) / 10240 = 409, and winPercent becomes 39.
                    expectedScore = fixedDivide(count[0] + (count[1] / 2), count[0] + count[1] + count[2]);
                    winPercent = fixedToInt(fixedMultiply(expectedScore, 100 << 10));
                }
                else if ((suitHoldings[i] >> j & 1) == 0)
                    for (int k = i; k < 4; k++)
                        for (int l = 0; l < 13; l++)
                        {
                            if (k == i && l == 0)
                                if ((l = j + 1) == 13)
                                    break;
                            if ((suitHoldings[k] >> l & 1) != 0)
                                continue;
                            for (int m = 0; m < 4; m++)
                                s2[m] = s1[m];
                            s2[i] = (short)(s1[i] | 1 << j);
                            s2[k] |= 1 << l;
                            short tricks;
                            int res;
                            // Result 2 for a higher category in the table, 0 for a lower one.
                            // Equal categories fall back to the kicker comparison, where a
                            // negative result counts as 0 and a positive one as 2.
                            if ((tricks = (short)minimaxScores[i * 13 + j][k * 13 + l]) > vec)
                                res = 2;
                            else if (tricks < vec)
                                res = 0;
                            else
                            {
                                r[0] = minimaxLowBits[i * 13 + j][k * 13 + l] & 15;
                                r[1] = (minimaxLowBits[i * 13 + j][k * 13 + l] & 240) >> 4;
                                r[2] = minimaxMidBits[i * 13 + j][k * 13 + l] & 15;
                                r[3] = (minimaxMidBits[i * 13 + j][k * 13 + l] & 240) >> 4;
                                r[4] = minimaxHighBits[i * 13 + j][k * 13 + l];
                                if ((tricks = GameLoop.compareKickers(kickers, r, vec)) < 0)
                                {
                                    res = 0;
                                } else if (tricks > 0)
                                {
                                    res = 2;
                                } else
                                {
                                    res = 1;
                                }
                            }
                            // Every pair carries the same weight of 1024, so the counts are pair
                            // totals in fixed point.
                            count[res] += 1024;
                        }
    }

    /**
     * The low four bits give the rank and bits 4 and 5 the suit, so 0x25 is rank 5 of suit 2. The
     * length rises on every call, even when the bit was already set.
     */
    final void recordSpot(int card, int index)
    {
        final int r = card & 0xf;
        final int s = (card >> 4) & 0x3;
        suitHoldings[s] = (short)(suitHoldings[s] | 1 << r);
        suitLengths[s]++;
        if (index == 0 || index == 1)
        {
            spotRanks[index] = r;
            spotSuits[index] = (short)s;
        }
    }

    /**
     * Same-suit cards are indexed high rank first and mixed-suit cards low rank first, the same
     * layout estimateFor reads. Equal ranks in different suits land on the diagonal.
     */
    final void updatePairValue(final int[] ranks, final short[] suits)
    {
        int h = suits[0] == suits[1] ? (ranks[0] > ranks[1] ? ranks[0] : ranks[1]) : (ranks[0] > ranks[1] ? ranks[1]: ranks[0]);
        int l = suits[0] == suits[1] ? (ranks[0] > ranks[1] ? ranks[1] : ranks[0]) : (ranks[0] > ranks[1] ? ranks[0] : ranks[1]);
        // An unrecorded spot, left at -1 by reset, leaves the tables unchanged.
        if (h < 0 || l < 0)
            return;
        pairCounts[h][l]++;
        // Each update lowers the value for that pair. A base of 1 gives 51 at count 20 but 48 at
        // count 21, which falls below the 50 cut that estimateFor applies.
        pairValues[h][l] = fixedDivide(intToFixed(pairBase[h][l]), intToFixed(pairCounts[h][l]));
    }

    /**
     * Mode 1 is a direct table lookup. Every other mode repeats the enumeration of evaluateLines
     * weighted by pairValues; mode 4 stops at expectedScore, and the remaining modes mix in
     * computeAdjustment.
     */
    final void estimateFor(final short mode)
    {
        if (mode == 1)
        {
            final int h = spotRanks[1] > spotRanks[0] ? 1 : 0;
            final int l = h == 1 ? 0 : 1;
            // Same-suit spots pass the higher rank first and mixed-suit spots the lower rank
            // first.
            estimate = spotSuits[0] == spotSuits[1] ? GameLoop.tableValue(rankWeights, spotRanks[h], spotRanks[l], 13) : GameLoop.tableValue(rankWeights, spotRanks[l], spotRanks[h], 13);
            return;
        }
        final short s1[] = new short[4];
        final int r[] = new int[5];
        final short s2[] = new short[4];
        final short vec = GameLoop.evaluateHand(suitHoldings, kickers, rankShape, suitLengths);
        final int p[][] = new int[4][4];
        final int count[] = new int[4];
        for (int i = 0; i < 4; i++)
            s1[i] = suitHoldings[i];
        for (int i = 0; i < 2; i++)
            s1[spotSuits[i]] -= 1 << spotRanks[i];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 13; j++)
                if (i == 3 && j == 12)
                {
                    p[0][3] = p[0][0] + p[0][1] + p[0][2];
                    p[1][3] = p[1][0] + p[1][1] + p[1][2];
                    p[2][3] = p[2][0] + p[2][1] + p[2][2];
                    p[3][0] = p[0][0] + p[1][0] + p[2][0];
                    p[3][1] = p[0][1] + p[1][1] + p[2][1];
                    p[3][2] = p[0][2] + p[1][2] + p[2][2];
                    expectedScore = fixedDivide(count[0] + (count[1] / 2), count[0] + count[1] + count[2]);
                    // Both flags are cleared here because computeAdjustment sets them but never
                    // clears them itself.
                    hasHonorRun = false;
                    hasSequence = false;
                    if (mode != 4)
                    {
                        computeAdjustment(mode);
                        // estimate is pushed toward 1.0 by the adjustment share of the gap that
                        // remains. Example: expectedScore 512 and adjustment 102 give 512 + 51 =
                        // 563.
                        estimate = expectedScore + fixedMultiply(intToFixed(1) - expectedScore, adjustment);
                    } else
                        estimate = expectedScore;
                }
                else if ((suitHoldings[i] >> j & 1) == 0)
                    for (int k = i; k < 4; k++)
                        for (int l = 0; l < 13; l++)
                        {
                            if (k == i && l == 0)
                                if ((l = j + 1) == 13)
                                    break;
                            if ((suitHoldings[k] >> l & 1) != 0)
                                continue;
                            for (int m = 0; m < 4; m++)
                                s2[m] = s1[m];
                            s2[i] = (short)(s1[i] | 1 << j);
                            s2[k] |= 1 << l;
                            short tricks = (short)minimaxScores[i * 13 + j][k * 13 + l];
                            final short ab = (short)j;
                            final short cd = (short)l;
                            short hi;
                            short lo;
                            // The indexes follow updatePairValue: same-suit pairs use the higher
                            // rank first and mixed-suit pairs the lower.
                            if (i == k)
                            {
                                hi = ab < cd ? cd : ab;
                                lo = ab < cd ? ab : cd;
                            } else
                            {
                                hi = ab > cd ? cd : ab;
                                lo = ab > cd ? ab : cd;
                            }
                            // Only pairings with enough weight contribute to the estimate.
                            if (pairValues[hi][lo] >= 50)
                            {
                                int res;
                                if (tricks > vec)
                                    res = 2;
                                else if (tricks < vec)
                                    res = 0;
                                else
                                {
                                    r[0] = minimaxLowBits[i * 13 + j][k * 13 + l] & 15;
                                    r[1] = (minimaxLowBits[i * 13 + j][k * 13 + l] & 240) >> 4;
                                    r[2] = minimaxMidBits[i * 13 + j][k * 13 + l] & 15;
                                    r[3] = (minimaxMidBits[i * 13 + j][k * 13 + l] & 240) >> 4;
                                    r[4] = minimaxHighBits[i * 13 + j][k * 13 + l];
                                    res = (tricks = GameLoop.compareKickers(kickers, r, vec)) < 0 ? 0 : (tricks > 0 ? 2 : 1);
                                }
                                // Pairs count by their learned weight rather than a flat 1024; the
                                // final division makes the scale cancel out.
                                count[res] += pairValues[hi][lo];
                            }
                        }
    }

    /**
     * Sets hasSequence, hasHonorRun and adjustment from the pattern of ranks held and from where
     * the two spot cards sit in it.
     */
    private void computeAdjustment(final int mode)
    {
        final short s1[] = new short[4];
        short low = 0;
        int highCard = 0;
        int lowCard = 0;
        for (int k = 0; k < 4; k++)
            s1[k] = suitHoldings[k];
        for (int k = 0; k < 2; k++)
            s1[spotSuits[k]] -= 1 << spotRanks[k];
        // low is the union of ranks held in any suit, so suit is ignored in the run tests below.
        for (int k = 0; k < 4; k++)
            low |= suitHoldings[k];
        // Each mask tests a five-rank window starting at k for four of its five ranks. The loop
        // scans from k = 8 down and later matches overwrite earlier ones; only the all-low-four
        // mask 15 stops the scan.
        for (int k = 8; k >= 0; k--)
        {
            if ((low >> k & 30) == 30)
            {
                lowCard = k + 1;
                highCard = k + 4;
                hasSequence = true;
            } else if ((low >> k & 29) == 29)
            {
                lowCard = k;
                highCard = k + 4;
                hasSequence = true;
            } else if ((low >> k & 27) == 27)
            {
                lowCard = k;
                highCard = k + 4;
                hasSequence = true;
            } else if ((low >> k & 23) == 23)
            {
                lowCard = k;
                highCard = k + 4;
                hasSequence = true;
            } else if ((low >> k & 15) == 15)
            {
                lowCard = k;
                highCard = k + 3;
                hasSequence = true;
                break;
            }
        }
        // These masks pair rank 12 with three of ranks 0 to 3. With lowCard 12 and highCard 3 or
        // 2, the range test on the spots below is false for every rank.
        if ((low & 4110) == 4110)
        {
            lowCard = 12;
            highCard = 3;
            hasSequence = true;
        } else if ((low & 4109) == 4109)
        {
            lowCard = 12;
            highCard = 3;
            hasSequence = true;
        } else if ((low & 4107) == 4107)
        {
            lowCard = 12;
            highCard = 3;
            hasSequence = true;
        } else if ((low & 4103) == 4103)
        {
            lowCard = 12;
            highCard = 2;
            hasSequence = true;
        }
        short s = 0;
        // A suit holding four or more cards with any card at rank 6 or above sets hasHonorRun and
        // records that suit in s; the first such suit wins.
        for (int k = 0; k < 4; k++)
        {
            int c = 0;
            if (suitHoldings[k] <= 0)
                continue;
            for (int i = 0; i < 13; i++)
            {
                if (hasHonorRun)
                    break;
                if (((1 << i) & suitHoldings[k]) != 0)
                    c++;
                if (c == 4)
                {
                    s = (short)k;
                    for (int l = 13; l > 5; l--)
                        if ((suitHoldings[k] >> l & 1) == 1)
                        {
                            hasHonorRun = true;
                            break;
                        }
                }
            }
        }
        adjustment = 0;
        if (hasSequence)
        {
            // Example: run 3 to 7 with spot ranks 7 and 5 gives 274 + 20 = 294, then both in range
            // for 345, then 5 strictly inside for 386.
            adjustment = 274;
            adjustment = spotRanks[0] == highCard || spotRanks[1] == highCard ? adjustment + 20 : adjustment - 12;
            final boolean flag = spotRanks[0] >= lowCard && spotRanks[0] <= highCard;
            final boolean flag1 = spotRanks[1] >= lowCard && spotRanks[1] <= highCard;
            adjustment = !flag && !flag1 ? adjustment - 102 : (flag && flag1 ? adjustment + 51 : adjustment - 12);
            if (flag || flag1)
                adjustment = spotRanks[0] < highCard && spotRanks[0] > lowCard || (spotRanks[1] < highCard && spotRanks[1] > lowCard) ? adjustment + 41 : adjustment - 14;
        }
        if (hasHonorRun)
        {
            final boolean flag2 = spotSuits[0] == s;
            final boolean flag3 = spotSuits[1] == s;
            if (flag2 || flag3)
                adjustment += 307;
            // Subtracting -25 adds 25, so one matching spot suit gives +332 in total and two give
            // +356.
            adjustment = flag2 && flag3 ? adjustment + 49 : adjustment - -25;
        }
        // With neither pattern the adjustment is a flat 102; mode 2 adds 205 otherwise.
        adjustment = !hasHonorRun && !hasSequence ? 102 : (mode != 2 ? adjustment : adjustment + 205);
    }

    /**
     * Rebuilds decisionFlags from scratch. Bit 0x4 marks stage 10, 0x2 and 0x8 compare chips with
     * partnerTricks, 0x40 and 0x20 end the method early, and 0x10 comes from a random draw.
     * strategyIndex must already hold a row from 0 to 4.
     */
    private void updateFlags(final int partnerTricks, final int partnerLength, final int oppsTricks, final int who, final boolean partnerActive, final boolean thirdHand)
    {
        decisionFlags = 0;
        if (stage == 10)
            decisionFlags |= 0x4;
        // stopPoints are fixed-point factors. Example: strategy 0 uses 3.0, so with partnerTricks
        // 30, chips 8 fall below 10 and set 0x2, while chips 100 exceed 90 and set 0x8.
        if (intToFixed(chips) < fixedDivide(intToFixed(partnerTricks), stopPoints[strategyIndex]))
            decisionFlags |= 0x2;
        else if (intToFixed(chips) > fixedMultiply(intToFixed(partnerTricks), stopPoints[strategyIndex]))
            decisionFlags |= 0x8;
        if (estimate >= contractTargets[strategyIndex][0] && who != 4)
        {
            // Once the estimate reaches the first target, a failed draw without forceFlag leaves
            // only the bits already set.
            if ((Math.abs(GameLoop.random.nextInt()) % 100 < riskLimits[strategyIndex]) || forceFlag)
            {
                decisionFlags |= 0x40;
                return;
            }
        } else
        {
            // The check compares oppsTricks with chips divided by the strategy's fixed-point
            // limit, such as 3.0 for strategy 0.
            if (intToFixed(oppsTricks) > fixedDivide(intToFixed(chips), overtrickLimits[strategyIndex]))
            {
                decisionFlags |= 0x20;
                return;
            }
            if (oppsTricks > partnerLength / 2 && who > 1 && !partnerActive)
            {
                decisionFlags |= 0x20;
                return;
            }
            int chance;
            // 819 is about 0.8 in this fixed-point scale.
            if (estimate < 819)
            {
                chance = riskDeltas[strategyIndex];
                chance = (decisionFlags & 0x2) != 0 ? chance - 4 : ((decisionFlags & 0x8) != 0 ? chance + 4 : chance);
                chance = (decisionFlags & 0x20) != 0 ? chance - 4 : chance;
                chance = reachedLimit ? chance - 4 : chance;
                if (partnerActive && thirdHand && who != 1)
                    escalation++;
                // Each escalation doubles the chance, capped at 60.
                if ((chance = chance * (1 << escalation)) > 60)
                    chance = 60;
                // Example: strategy 4 with 0x8 set gives 14, escalation 2 gives 56, and escalation
                // 3 gives 112, capped at 60. When partnerTricks is 0 the bit is never set.
                if ((Math.abs(GameLoop.random.nextInt()) % 100 < chance) && partnerTricks > 0)
                {
                    decisionFlags |= 0x10;
                    reachedLimit = true;
                }
            }
        }
    }

    /**
     * Returns a code from 1 to 5. After fixing a strategy and refreshing decisionFlags, it places
     * a score in one of six sections and draws a number against that section's cutoffs to pick a
     * helper.
     */
    final short choosePlay(final int partnerTricks, final int partnerLength, final int oppsTricks, final boolean partnerActive, final boolean thirdHand, final short who, final boolean favored, final int w, final boolean thirteen)
    {
        if ((randomizeStrategy && strategyIndex == -1) || strategyIndex == 6)
            strategyIndex = Math.abs(GameLoop.random.nextInt()) % 5;
        updateFlags(partnerLength, partnerTricks, oppsTricks, who, partnerActive, favored);
        final boolean flag = w > 0;
        final boolean win = oppsTricks >= chips;
        // A weak estimate with no run pattern and no better category exits at once when oppsTricks
        // reaches the stack.
        if (who != 1 && estimate < 819 && win && handCategory <= 1 && !hasSequence && !hasHonorRun)
            return !partnerActive ? (short)1 : (short)3;
        if ((decisionFlags & 0x40) != 0)
            return playFallback(partnerActive);
        int score = estimate;
        final int p2 = who == 1 ? defenseTargets[strategyIndex][0] : contractTargets[strategyIndex][0];
        final int p3 = who == 1 ? defenseTargets[strategyIndex][1] : contractTargets[strategyIndex][1];
        final int p4 = who == 1 ? defenseTargets[strategyIndex][2] : contractTargets[strategyIndex][2];
        final int p5 = who == 1 ? defenseTargets[strategyIndex][3] : contractTargets[strategyIndex][3];
        // Bit 0x10 forces a score of 1014, above the first target of every row. Bits 0x2 or 0x20
        // either force 1013 or cut the score by the strategy's threshold.
        score = (decisionFlags & 0x10) != 0 ? 1014 : score;
        score = ((decisionFlags & 0x2) != 0 || (decisionFlags & 0x20) != 0) ? (estimate > p3 ? 1013 : score - (who == 1 ? trumpThresholds[strategyIndex] : suitThresholds[strategyIndex])) : score;
        // Section 0 is reached only when who is 4; for other seats the same score lands in section
        // 1.
        final int section = score >= p2 && who == 4 ? 0 : (score >= p2 ? 1 : (score >= p3 ? 2 : (score >= p4 ? 3 : (score >= p5 ? 4 : 5))));
        // Each percent table holds seven values per strategy; positions 0 to 4 act as rising
        // cutoffs and position 6 as the modulus of the draw. For values 15, 17, 52, 82, 97 and
        // 100, a draw of 60 lands between 52 and 82 and goes to playHold.
        final int s4 = GameLoop.tableValue((section == 0 ? cutoffPercents : (section == 1 ? midPercents : (section == 2 ? highPercents : (section == 3 ? topPercents : (section == 4 ? thirdPercents : lowestPercents))))), strategyIndex, 0, 7);
        final int s5 = GameLoop.tableValue((section == 0 ? cutoffPercents : (section == 1 ? midPercents : (section == 2 ? highPercents : (section == 3 ? topPercents : (section == 4 ? thirdPercents : lowestPercents))))), strategyIndex, 1, 7);
        final int s6 = GameLoop.tableValue((section == 0 ? cutoffPercents : (section == 1 ? midPercents : (section == 2 ? highPercents : (section == 3 ? topPercents : (section == 4 ? thirdPercents : lowestPercents))))), strategyIndex, 2, 7);
        final int s7 = GameLoop.tableValue((section == 0 ? cutoffPercents : (section == 1 ? midPercents : (section == 2 ? highPercents : (section == 3 ? topPercents : (section == 4 ? thirdPercents : lowestPercents))))), strategyIndex, 3, 7);
        final int s8 = GameLoop.tableValue((section == 0 ? cutoffPercents : (section == 1 ? midPercents : (section == 2 ? highPercents : (section == 3 ? topPercents : (section == 4 ? thirdPercents : lowestPercents))))), strategyIndex, 4, 7);
        final int mod = GameLoop.tableValue((section == 0 ? cutoffPercents : (section == 1 ? midPercents : (section == 2 ? highPercents : (section == 3 ? topPercents : (section == 4 ? thirdPercents : lowestPercents))))), strategyIndex, 6, 7);
        final int k = Math.abs(GameLoop.random.nextInt()) % mod;
        if (k < s4)
        {
            return who != 4 || score >= p5 ? playFallback(partnerActive) : playEndgame(partnerActive, oppsTricks, who, partnerTricks, w, thirteen);
        } else if (k < s5)
        {
            // The duck share halves with each step of w above 1. Example: s7 82, s8 97 and w 2
            // give 15 >> 1 = 7, so draws of 7 or more go to playDuck.
            if (w > 1 && Math.abs(GameLoop.random.nextInt()) % 100 >= ((s8 - s7) >> (w - 1)))
                return playDuck(partnerActive, thirdHand, oppsTricks, who, partnerTricks);
            return playSafe(partnerActive, thirdHand, oppsTricks, who);
        } else if (k < s6)
        {
            return playEnter(partnerActive, thirdHand, oppsTricks, who, partnerTricks);
        } else if (k < s7)
        {
            return playHold(partnerActive, thirdHand, flag, oppsTricks, who, partnerTricks);
        } else if (k < s8)
        {
            return w > 1 ? (Math.abs(GameLoop.random.nextInt()) % 100 < ((s8 - s7) >> (w - 1)) ? playDuck(partnerActive, thirdHand, oppsTricks, who, partnerTricks) : playEnter(partnerActive, thirdHand, oppsTricks, who, partnerTricks)) : playDuck(partnerActive, thirdHand, oppsTricks, who, partnerTricks);
        } else
        {
            return playEndgame(partnerActive, oppsTricks, who, partnerTricks, w, thirteen);
        }
    }

    private short playFallback(final boolean partnerActive)
    {
        // Result 1 needs decisionFlags to equal 16 exactly, so 0x10 combined with any other bit
        // yields 4. The helpers below use the same test.
        return partnerActive ? (short)3 : decisionFlags == 16 ? (short)1 : (short)4;
    }

    /**
     * choosePlay passes thirdHand as win and oppsTricks as partnerLength. The two paths that
     * return a bid code also set betTarget to the whole stack.
     */
    private short playSafe(final boolean partnerActive, final boolean win, final int partnerLength, final int who)
    {
        if (win)
            return decisionFlags == 16 ? (short)1 : (short)4;
        else if (partnerActive)
        {
            betTarget = chips;
            return who == 1 ? (short)5 : (short)2;
        } else if (chips > partnerLength && !win)
        {
            betTarget = chips;
            return (short)5;
        } else
            return decisionFlags == 16 ? (short)1 : (short)4;
    }

    private short playEnter(final boolean partnerActive, final boolean win, final int partnerLength, final int who, final int partnerTricks)
    {
        // choosePlay passes thirdHand as win and oppsTricks as partnerLength.
        if (win)
            return decisionFlags == 16 ? (short)1 : (short)4;
        else if (partnerActive)
        {
            // Target is a quarter of partnerTricks, raised to partnerLength, then capped at
            // chips. The cap comes last and wins. Example: 40, 6 and 8 give 10, then 10, then
            // 8.
            betTarget = partnerTricks / 4;
            betTarget = betTarget < partnerLength ? partnerLength : betTarget;
            betTarget = betTarget > chips ? chips : betTarget;
            return who == 1 ? (short)5 : (short)2;
        } else
            return decisionFlags == 16 ? (short)1 : (short)4;
    }

    /**
     * w is choosePlay's test of its w argument being above zero.
     */
    private short playHold(final boolean partnerActive, final boolean win, final boolean w, final int partnerLength, final int who, final int partnerTricks)
    {
        if (!w && !win)
        {
            // Example: partnerLength 6 with 20 partner tricks gives 16, capped at chips.
            betTarget = partnerLength + partnerTricks / 2;
            betTarget = betTarget > chips ? chips : betTarget;
            if (partnerActive)
            {
                betTarget = betTarget < partnerLength ? partnerLength : betTarget;
                betTarget = betTarget > chips ? chips : betTarget;
                return who == 1 ? (short)5 : (short)2;
            } else
                return partnerLength <= betTarget ? (decisionFlags == 16 ? (short)1 : (short)4) : (short)5;
        } else
            return decisionFlags == 16 ? (short)1 : (short)4;
    }

    private short playDuck(final boolean partnerActive, final boolean win, final int partnerLength, final int who, final int partnerTricks)
    {
        if (win)
            return decisionFlags == 16 ? (short)1 : (short)4;
        else
        {
            // Sum capped at chips. If partnerActive is false, a capped target at or below
            // partnerLength gives result 1 or 4.
            betTarget = partnerLength + partnerTricks;
            betTarget = betTarget > chips ? chips : betTarget;
            if (partnerActive)
                return who == 1 ? (short)5 : (short)2;
            else
                return betTarget <= partnerLength ? (decisionFlags == 16 ? (short)1 : (short)4) : (short)5;
        }
    }

    /**
     * Only seats without partnerActive and without exactly 0x10 reach the rank-based choice.
     */
    private short playEndgame(final boolean partnerActive, final int partnerLength, final int who, final int partnerTricks, final int w, final boolean thirteen)
    {
        return partnerActive ? (short)3 : decisionFlags == 16 ? (short)1 : playByRank(partnerLength, who, partnerTricks, w, thirteen);
    }

    private short playByRank(final int partnerLength, final int who, final int partnerTricks, final int w, final boolean thirteen)
    {
        // Example: estimate 512 gives fixedToInt(51200) = 50, so code 4 is returned on about 60 of
        // 100 draws.
        if (who == 1 && w == 0 && thirteen)
        {
            int win = fixedToInt(estimate * 100);
            if (Math.abs(GameLoop.random.nextInt()) % 100 < win + 10)
                return 4;
            return (short)1;
        }
        // Higher estimate bands use earlier stepSizes columns. Code 4 is returned when
        // partnerLength is at most partnerTricks divided by the step; with a step of 4096 (4.0),
        // partnerLength 5 against partnerTricks 24 gives 5 <= 6 and code 4.
        if (estimate > 819)
            return intToFixed(partnerLength) <= fixedDivide(intToFixed(partnerTricks), GameLoop.tableValue(stepSizes, strategyIndex, 0, 4)) ? (short)4 : (short)1;
        if (estimate > 512)
            return intToFixed(partnerLength) <= fixedDivide(intToFixed(partnerTricks), GameLoop.tableValue(stepSizes, strategyIndex, 1, 4)) ? (short)4 : (short)1;
        if (estimate > 307)
            return intToFixed(partnerLength) <= fixedDivide(intToFixed(partnerTricks), GameLoop.tableValue(stepSizes, strategyIndex, 2, 4)) ? (short)4 : (short)1;
        return intToFixed(partnerLength) <= fixedDivide(intToFixed(partnerTricks), GameLoop.tableValue(stepSizes, strategyIndex, 3, 4)) ? (short)4 : (short)1;
    }

    // Fixed-point helpers; values carry 10 fractional bits.
    private static int fixedDivide(final int n, final int m)
    {
        // A zero divisor yields 0 instead of throwing.
        if (m == 0)
            return 0;
        // Below 2097151 (2^21 - 1) the shift by 10 still fits in an int; larger dividends are
        // shifted as a long.
        return n < 2097151 ? (n << 10) / m : (int)(((long)n << 10) / m);
    }

    static int fixedMultiply(final int n, final int m)
    {
        // If either operand has a bit between 15 and 30 set, the product is formed as a long.
        // Otherwise both are below 32768 and, when non-negative, the int product cannot overflow.
        return ((n | m) & 0x7fff8000) != 0 ? (int)(((long)n * m) >> 10) : (n * m) >> 10;
    }

    static int fixedToInt(final int n)
    {
        return n >> 10;
    }

    private static int intToFixed(final int n)
    {
        return n << 10;
    }

    static void writeInt(final int val, final int offset, final byte[] array)
    {
        // Big-endian: the most significant byte goes first, and readInt reverses the layout
        // exactly.
        array[offset] = (byte)(val >>> 24);
        array[offset + 1] = (byte)((val >>> 16) & 0xff);
        array[offset + 2] = (byte)((val >>> 8) & 0xff);
        array[offset + 3] = (byte)(val & 0xff);
    }

    static int readInt(final int offset, final byte[] array)
    {
        return (array[offset + 3] & 0xff) | ((array[offset + 2] & 0xff) << 8) | ((array[offset + 1] & 0xff) << 16) | ((array[offset] & 0xff) << 24);
    }

    /**
     * Writes sixteen ints from byte 4 to byte 67, one flag byte at 68 and five history ints from
     * 69 to 88. Bytes 0 to 3 are left as they are, and the array must hold at least 89 bytes.
     */
    public final void save(final byte[] saveData)
    {
        writeInt(savedTotal, 4, saveData);
        writeInt(savedTricks, 8, saveData);
        writeInt(savedMarks, 12, saveData);
        writeInt(savedBonus, 16, saveData);
        writeInt(savedLevel, 20, saveData);
        writeInt(savedVuln, 24, saveData);
        writeInt(savedNorth, 28, saveData);
        writeInt(savedEast, 32, saveData);
        writeInt(savedSouth, 36, saveData);
        writeInt(savedWest, 40, saveData);
        writeInt(savedDeclarer, 44, saveData);
        writeInt(savedTimeLimit, 48, saveData);
        writeInt(savedDummy, 52, saveData);
        writeInt(savedLead, 56, saveData);
        writeInt(savedPass, 60, saveData);
        writeInt(savedDouble, 64, saveData);
        saveData[68] = savedFlag ? (byte)1 : (byte)0;
        for (int i = 0; i < 5; i++)
            writeInt(savedHistory[i], 69 + (i * 4), saveData);
    }

    public final void saveSlot(final byte[] slots, final int slotIndex)
    {
        // Ten bytes per slot starting at byte 1: seat int, chips int, then two flag bytes.
        // Slot n ends at 10 + 10n and slot n + 1 starts at 11 + 10n.
        writeInt(seatIndex, 1 + (slotIndex * 10), slots);
        writeInt(chips, 5 + (slotIndex * 10), slots);
        slots[9 + (slotIndex * 10)] = isVulnerable ? (byte)1 : (byte)0;
        slots[10 + (slotIndex * 10)] = isFolded ? (byte)1 : (byte)0;
    }

    /**
     * Reads back the layout that save writes, offset for offset. Any flag byte other than 1 reads
     * as false.
     */
    public final void load(final byte[] saveData)
    {
        savedTotal = readInt(4, saveData);
        savedTricks = readInt(8, saveData);
        savedMarks = readInt(12, saveData);
        savedBonus = readInt(16, saveData);
        savedLevel = readInt(20, saveData);
        savedVuln = readInt(24, saveData);
        savedNorth = readInt(28, saveData);
        savedEast = readInt(32, saveData);
        savedSouth = readInt(36, saveData);
        savedWest = readInt(40, saveData);
        savedDeclarer = readInt(44, saveData);
        savedTimeLimit = readInt(48, saveData);
        savedDummy = readInt(52, saveData);
        savedLead = readInt(56, saveData);
        savedPass = readInt(60, saveData);
        savedDouble = readInt(64, saveData);
        savedFlag = saveData[68] == 1;
        for (int i = 0; i < 5; i++)
            savedHistory[i] = readInt(69 + (i * 4), saveData);
    }

    /**
     * seatIndex is not read from the slot, so it must already be set, because it selects the name
     * and variant tables here. The chips, seat and flag offsets match saveSlot.
     */
    public final void loadSlot(final byte[] slots, final int slotIndex)
    {
        chips = readInt(5 + (slotIndex * 10), slots);
        isVulnerable = slots[9 + (slotIndex * 10)] == 1;
        isFolded = slots[10 + (slotIndex * 10)] == 1;
        // The slot equal to GameLoop.playerSlot gets text 0 as its name; every other slot gets a
        // name by seat and a random choiceIndex.
        if (slotIndex == GameLoop.playerSlot)
        {
            name = GameLoop.getText(0);
        } else
        {
            name = GameLoop.getText(GameLoop.nameTextIds[seatIndex]);
            GameLoop.getText(GameLoop.secondaryTextIds[seatIndex]);
            final int variant = Math.abs(GameLoop.random.nextInt()) % GameLoop.variantCounts[seatIndex];
            choiceIndex = GameLoop.tableValue(GameLoop.variantTable, seatIndex, variant, 5);
        }
    }

    /**
     * Leaves every field at its Java default apart from the arrays built by the field
     * initializers, with strategyIndex at -1 and the pair tables all zero.
     */
    public BridgeCardPlayer()
    {
    }

    /**
     * Four fixed-point divisors per strategy, read by band in playByRank. The second row holds 1,
     * 2, 4 and 6, about 1/1024 of the matching values in the other rows.
     */
    static final int stepSizes[] = {1024, 2048, 4096, 6144, 1, 2, 4, 6, 1024, 2048, 4096, 6144, 1024, 2048, 4096, 6144, 1024, 2048, 4096, 6144};
    static final int rankWeights[] = {515, 319, 332, 347, 348, 354, 376, 398, 424, 450, 481, 514, 559, 359, 549, 352, 366, 367, 374, 384, 402, 434, 460, 490, 524, 569, 371, 389, 583, 388, 389, 395, 405, 416, 444, 472, 501, 533, 577, 384, 402, 420, 617, 410, 417, 427, 439, 452, 482, 513, 545, 590, 384, 403, 423, 442, 648, 437, 446, 459, 474, 490, 523, 556, 591, 390, 409, 428, 448, 467, 677, 465, 478, 493, 510, 531, 567, 605, 412, 417, 437, 458, 476, 493, 707, 495, 512, 529, 550, 576, 615, 433, 442, 448, 470, 488, 506, 523, 738, 529, 546, 568, 593, 623, 457, 465, 475, 483, 503, 522, 538, 556, 769, 567, 587, 613, 644, 482, 490, 501, 512, 520, 536, 555, 571, 588, 793, 595, 620, 651, 510, 519, 529, 541, 550, 558, 575, 592, 609, 617, 818, 633, 660, 541, 550, 560, 571, 581, 591, 599, 614, 633, 641, 649, 843, 669, 583, 593, 603, 613, 614, 625, 635, 645, 662, 669, 676, 686, 873};
    static final int suitThresholds[] = {276, 256, 225, 205, 184};
    static final int trumpThresholds[] = {123, 102, 819, 614, 410};
    /**
     * Rows of seven per strategy, five rows in all, matching the seven-wide reads in choosePlay.
     */
    static final int cutoffPercents[] = {0, 28, 20, 55, 95, 100, 100, 0, 28, 20, 55, 95, 100, 100, 0, 28, 20, 55, 95, 100, 100, 0, 28, 20, 55, 95, 100, 100, 0, 28, 20, 55, 95, 100, 100};
    static final int midPercents[] = {3, 10, 20, 65, 100, 100, 100, 3, 10, 20, 65, 100, 100, 100, 3, 10, 20, 65, 100, 100, 100, 3, 10, 20, 65, 100, 100, 100, 3, 10, 20, 65, 100, 100, 100};
    static final int highPercents[] = {15, 17, 52, 82, 97, 100, 100, 15, 17, 52, 82, 97, 100, 100, 15, 17, 52, 82, 97, 100, 100, 15, 17, 52, 82, 97, 100, 100, 15, 17, 52, 82, 97, 100, 100};
    static final int topPercents[] = {45, 45, 60, 64, 65, 100, 100, 45, 45, 60, 64, 65, 100, 100, 45, 45, 60, 64, 65, 100, 100, 45, 45, 60, 64, 65, 100, 100, 45, 45, 60, 64, 65, 100, 100};
    static final int thirdPercents[] = {15, 15, 15, 15, 15, 100, 100, 15, 15, 15, 15, 15, 100, 100, 15, 15, 15, 15, 15, 100, 100, 15, 15, 15, 15, 15, 100, 100, 15, 15, 15, 15, 15, 100, 100};
    static final int lowestPercents[] = {10, 10, 10, 10, 10, 100, 100, 10, 10, 10, 10, 10, 100, 100, 10, 10, 10, 10, 10, 100, 100, 12, 12, 12, 12, 12, 100, 100, 14, 14, 14, 14, 14, 100, 100};
    static final int stopPoints[] = {3072, 2048, 2560, 2560, 3072};
    /**
     * Four descending fixed-point score cutoffs per strategy for seats other than who 1;
     * defenseTargets serves who 1. Column 0 also gates bit 0x40 in updateFlags.
     */
    static final int contractTargets[][] = {{988, 845, 625, 430}, {973, 819, 614, 410}, {957, 804, 604, 389}, {942, 788, 594, 369}, {927, 773, 584, 348}};
    static final int defenseTargets[][] = {{840, 737, 604, 481}, {819, 717, 584, 461}, {799, 696, 563, 440}, {778, 676, 543, 420}, {758, 655, 522, 399}};
    static final int riskLimits[] = {45, 40, 35, 30, 25};
    static final int overtrickLimits[] = {3072, 3072, 2816, 2560, 2304};
    static final int riskDeltas[] = {4, 4, 6, 8, 10};
    String name;
    public int seatIndex;
    public int maxDepth;
    int choiceIndex;
    public int[] spotRanks = new int[2];
    public short[] spotSuits = new short[2];
    /**
     * Thirteen by thirteen starting weights for the learned pair values, copied into pairBase for
     * computer seats.
     */
    static final int rankDistance[][] = {{5, 1, 1, 1, 1, 1, 1, 1, 2, 3, 4, 5, 6}, {1, 6, 1, 1, 1, 1, 1, 1, 2, 3, 4, 5, 7}, {1, 1, 7, 1, 1, 1, 1, 1, 2, 3, 4, 6, 7}, {1, 1, 2, 8, 1, 1, 2, 2, 3, 4, 5, 6, 7}, {1, 1, 2, 2, 9, 2, 2, 3, 3, 4, 5, 6, 8}, {1, 1, 2, 3, 3, 10, 3, 3, 4, 4, 5, 7, 8}, {1, 2, 2, 3, 3, 4, 10, 4, 5, 5, 6, 7, 8}, {2, 2, 2, 3, 4, 4, 5, 10, 5, 6, 7, 8, 9}, {3, 3, 3, 4, 4, 5, 6, 6, 10, 7, 7, 8, 9}, {4, 4, 4, 5, 5, 6, 6, 7, 7, 10, 8, 9, 9}, {5, 5, 5, 6, 6, 6, 7, 8, 8, 9, 10, 9, 9}, {6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9, 10, 9}, {7, 8, 8, 8, 8, 9, 9, 9, 9, 9, 10, 10, 10}};
    /**
     * Per-instance weights that estimateFor filters at 50 and sums, updated by updatePairValue as
     * pairCounts grows.
     */
    int pairValues[][] = new int[13][13];
    int pairCounts[][] = new int[13][13];
    int pairBase[][] = new int[13][13];
    int decisionFlags;
    int stage;
    int escalation;
    /**
     * Selects a row from 0 to 4 in every strategy table. -1 means not yet drawn.
     */
    int strategyIndex = -1;
    boolean reachedLimit;
    boolean hasSequence;
    boolean hasHonorRun;
    boolean forceFlag;
    boolean randomizeStrategy;
    int adjustment;
    /**
     * Fixed-point strength that choosePlay and the play helpers read, set only by estimateFor.
     */
    int estimate;
    public int expectedScore;
    public int winPercent;
    public int scoreBase;
    int savedTricks;
    int savedTotal;
    int savedMarks;
    int savedBonus;
    int savedHistory[] = new int[6];
    int savedLevel;
    int savedVuln;
    int savedNorth;
    int savedEast;
    int savedSouth;
    int savedWest;
    int savedDeclarer;
    int savedTimeLimit;
    int savedDummy;
    int savedLead;
    int savedPass;
    int savedDouble;
    boolean savedFlag;
    boolean[] canWinFlags = new boolean[8];
    boolean[] canLoseFlags = new boolean[8];
    boolean[] canLeadFlags = new boolean[8];
    boolean[] suitDone = new boolean[4];
    boolean[] suitVoid = new boolean[4];
    public int betTarget;
    byte lastPlay;
    int turnCount;
    public int chipsTaken;
    public int chipsTakenCopy;
    public boolean isDoubled;
    public boolean isVulnerable;
    public boolean isFolded;
    public boolean hasDummyPlaying;
    /**
     * Static tables, so every instance reads whatever buildPlayTable last wrote, indexed by suit *
     * 13 + rank for both cards.
     */
    static byte[][] minimaxScores = new byte[52][52];
    static byte[][] minimaxLowBits = new byte[52][52];
    static byte[][] minimaxMidBits = new byte[52][52];
    static byte[][] minimaxHighBits = new byte[52][52];
    public int lastBidLevel;
    public boolean isComputer;
    public byte handCategory;
    public int[] kickers = new int[5];
    protected int chips;
    /**
     * One 13-bit rank mask per suit, built by recordSpot and cleared by reset.
     */
    protected short[] suitHoldings = new short[4];
    public byte[] suitLengths = new byte[4];
    public short[] rankShape = new short[5];
    public int lastRequest;
    /**
     * Set by saveTarget or by a met target, cleared by reset, and read only by resolveChips.
     */
    private boolean finessed;
}
