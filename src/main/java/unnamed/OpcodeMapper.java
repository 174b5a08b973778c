/*
 * Translates a group, entry and kind into an int code in two steps. It first looks the entry up in
 * OpcodeTable, then scans the rule numbers in RuleSet.rules from the last array position down to
 * the first. The lookup gives one value, kept as op for a narrow entry and as operation2 for a
 * wide one. Each rule compares some mix of group, entry index, that value and kind, and the first
 * rule whose test holds supplies the code, so a rule stored later in the array overrides earlier
 * ones. Both tables are read as shared static state at call time, and a call that matches nothing,
 * or throws while scanning, yields -1.
 */
package unnamed;

/**
 * Maps a group, an entry of that group and a kind to a result code, checking
 * the active rules from the last one to the first.
 */
public final class OpcodeMapper {

    /**
     * Returns the code of the first rule, scanning from the end of RuleSet.rules, whose test holds
     * for these arguments, or -1 when none does. group and entry index OpcodeTable, and several
     * rules also compare entry directly, so those rules key on the position within the group
     * rather than on the table value. kind is compared only to the constants 1, 3, 4, 5 and 6, so
     * any other kind returns -1 whatever rules are active.
     */
    public static int mapOpcode(int group, int entry, int kind) {
        // Both slots start at -1, and at most one of them is overwritten below. No rule compares
        // either slot to -1, so a test on the slot that was not filled always fails. That is how a
        // rule limits itself to narrow or to wide entries.
        int op = -1;
        int operation2 = -1;
        try {
            // The wide flag picks the slot that receives the value. A narrow group 0 entry with
            // value 178 sets op to 178 and leaves operation2 at -1, so rule 1 can match it but no
            // operation2 test can. An out-of-range group or entry index, or a null element along
            // the path, throws here before either slot is set.
            if (!OpcodeTable.groups[group].entries[entry].wide) {
                op = OpcodeTable.groups[group].entries[entry].value;
            } else {
                operation2 = OpcodeTable.groups[group].entries[entry].value;
            }
        } catch (Exception e) {
            // a missing group or entry leaves both values at -1
        }
        // The lookup exception is swallowed above, so the scan still runs with both slots at -1.
        // Rules that read only group, entry and kind can still match. For example, group 0 with an
        // entry index past the end of its entries and kind 1 throws during the lookup, yet rule 0,
        // if active, still returns 0 because it never reads op or operation2.
        try {
            // Walks positions from the highest index down to 0, so the rule number stored last is
            // tested first and wins any overlap. With rules {9, 13} and group 1, entry 8, kind 5,
            // position 1 holds 13 and returns 18. With {13, 9} the same call returns 15. An empty
            // array skips the loop and falls through to -1, and a null array throws inside this
            // try and also yields -1.
            for (int i = (RuleSet.rules.length - 1); i >= 0; i--) {
                // Each array element is taken as a rule number. A number with no matching case,
                // such as one above 312, runs nothing and the loop moves to the next position. A
                // number listed twice is simply tested twice with the same outcome. Every case
                // either returns or breaks, so one case never falls through into the next.
                switch (RuleSet.rules[i]) {
                    // Rule 0 ignores the table entirely. Any group 0 call with kind 1 returns 0,
                    // even one whose entry index the lookup could not resolve.
                    case 0:
                        if ((group == 0) && (kind == 1)) {
                            return 0;
                        }
                        break;
                    // Rules 1 to 8 all need group 0 and kind 5 but key on different things. Rules
                    // 1, 6 and 7 test the narrow value op, rule 2 tests the wide value operation2,
                    // and rules 3, 4, 5 and 8 test the entry index itself. Rules 3 to 8 all return
                    // 89, so among those six the array order does not change the result.
                    case 1:
                        if ((group == 0) && (op == 178) && (kind == 5)) {
                            return 6;
                        }
                        break;
                    // A group 0 call can pass operation2 == 8 only when the looked-up entry is
                    // wide. A narrow entry whose value is 8 leaves operation2 at -1 and fails
                    // here.
                    case 2:
                        if ((group == 0) && (operation2 == 8) && (kind == 5)) {
                            return 36;
                        }
                        break;
                    // Entry-index tests like this one compare the argument, not a table value, so
                    // they match by position even when the lookup threw. Group 0, entry 7, kind 5
                    // returns 89 whenever rule 3 is the first matching rule reached.
                    case 3:
                        if ((group == 0) && (entry == 7) && (kind == 5)) {
                            return 89;
                        }
                        break;
                    case 4:
                        if ((group == 0) && (entry == 32) && (kind == 5)) {
                            return 89;
                        }
                        break;
                    case 5:
                        if ((group == 0) && (entry == 31) && (kind == 5)) {
                            return 89;
                        }
                        break;
                    case 6:
                        if ((group == 0) && (op == 24) && (kind == 5)) {
                            return 89;
                        }
                        break;
                    case 7:
                        if ((group == 0) && (op == 56) && (kind == 5)) {
                            return 89;
                        }
                        break;
                    case 8:
                        if ((group == 0) && (entry == 30) && (kind == 5)) {
                            return 89;
                        }
                        break;
                    // Rules 9 to 19 cover group 1 with kind 5 in three sets keyed on entry 8,
                    // narrow value 8 and entry 4, plus narrow value 11. The tests repeat but the
                    // codes differ. Entry 8 gives 15 under rule 9 and 18 under rules 13 and 17.
                    // Narrow value 8 gives 16, 19 or 21 under rules 10, 14 and 18. Entry 4 gives
                    // 17, 20 or 22 under rules 11, 15 and 19. Which code comes back depends on
                    // which of these is stored latest in RuleSet.rules.
                    case 9:
                        if ((group == 1) && (entry == 8) && (kind == 5)) {
                            return 15;
                        }
                        break;
                    // Entry 8 and narrow value 8 can both hold for one call, for example group 1,
                    // entry 8 holding narrow value 8. Then whichever of the entry rule and the
                    // value rule sits later in the array decides the code.
                    case 10:
                        if ((group == 1) && (op == 8) && (kind == 5)) {
                            return 16;
                        }
                        break;
                    case 11:
                        if ((group == 1) && (entry == 4) && (kind == 5)) {
                            return 17;
                        }
                        break;
                    // Narrow value 11 in group 1 with kind 5 gives 331 under rules 12, 16 and 23
                    // alike, so among these three the order makes no difference.
                    case 12:
                        if ((group == 1) && (op == 11) && (kind == 5)) {
                            return 331;
                        }
                        break;
                    case 13:
                        if ((group == 1) && (entry == 8) && (kind == 5)) {
                            return 18;
                        }
                        break;
                    case 14:
                        if ((group == 1) && (op == 8) && (kind == 5)) {
                            return 19;
                        }
                        break;
                    case 15:
                        if ((group == 1) && (entry == 4) && (kind == 5)) {
                            return 20;
                        }
                        break;
                    case 16:
                        if ((group == 1) && (op == 11) && (kind == 5)) {
                            return 331;
                        }
                        break;
                    case 17:
                        if ((group == 1) && (entry == 8) && (kind == 5)) {
                            return 18;
                        }
                        break;
                    case 18:
                        if ((group == 1) && (op == 8) && (kind == 5)) {
                            return 21;
                        }
                        break;
                    case 19:
                        if ((group == 1) && (entry == 4) && (kind == 5)) {
                            return 22;
                        }
                        break;
                    // Rules 20, 21 and 25 share group 2 and wide value 9 but split on kind. Kind 5
                    // returns 24 under rule 20 and 26 under rule 25, while kind 3 returns 23 under
                    // rule 21. A kind 3 call therefore never gets 24 or 26.
                    case 20:
                        if ((group == 2) && (operation2 == 9) && (kind == 5)) {
                            return 24;
                        }
                        break;
                    case 21:
                        if ((group == 2) && (operation2 == 9) && (kind == 3)) {
                            return 23;
                        }
                        break;
                    case 22:
                        if ((group == 2) && (op == 172) && (kind == 5)) {
                            return 25;
                        }
                        break;
                    case 23:
                        if ((group == 1) && (op == 11) && (kind == 5)) {
                            return 331;
                        }
                        break;
                    // Group 2 with wide value 8 and kind 5 returns 357 under rule 24 and 332 under
                    // rule 36. The result follows whichever of the two is later in RuleSet.rules.
                    case 24:
                        if ((group == 2) && (operation2 == 8) && (kind == 5)) {
                            return 357;
                        }
                        break;
                    case 25:
                        if ((group == 2) && (operation2 == 9) && (kind == 5)) {
                            return 26;
                        }
                        break;
                    // Rules 26 and 27 key on entry indices 40 and 36 of group 2. Rules 311 and 310
                    // test the same two entries with codes 316 and 315, so each pair can compete
                    // for one call.
                    case 26:
                        if ((group == 2) && (entry == 40) && (kind == 5)) {
                            return 27;
                        }
                        break;
                    case 27:
                        if ((group == 2) && (entry == 36) && (kind == 5)) {
                            return 28;
                        }
                        break;
                    // Group 8 entry 6 with kind 5 returns 29 here and 104 under rule 47, which
                    // applies the identical test. Their array order picks between the two codes.
                    case 28:
                        if ((group == 8) && (entry == 6) && (kind == 5)) {
                            return 29;
                        }
                        break;
                    case 29:
                        if ((group == 8) && (operation2 == 20) && (kind == 5)) {
                            return 102;
                        }
                        break;
                    // Rules 30 to 34, 37 and 38 give 103 for seven group 8 values: wide 14, 3, 34,
                    // 37, 19 and 25, and narrow 47. Rules 49 to 55 give 333 for exactly the same
                    // seven values. When a 103 rule and a 333 rule both match, the later one in
                    // the array wins, and rules 231, 234 and 235 add further codes for wide 14, 19
                    // and 3.
                    case 30:
                        if ((group == 8) && (operation2 == 14) && (kind == 5)) {
                            return 103;
                        }
                        break;
                    case 31:
                        if ((group == 8) && (operation2 == 3) && (kind == 5)) {
                            return 103;
                        }
                        break;
                    case 32:
                        if ((group == 8) && (operation2 == 34) && (kind == 5)) {
                            return 103;
                        }
                        break;
                    case 33:
                        if ((group == 8) && (operation2 == 37) && (kind == 5)) {
                            return 103;
                        }
                        break;
                    case 34:
                        if ((group == 8) && (operation2 == 19) && (kind == 5)) {
                            return 103;
                        }
                        break;
                    // Rule 35 matches every group 8 call with kind 1 regardless of entry. Rules
                    // 236, 247, 249, 253 and 268 apply the same test and return 255, and rule 251
                    // returns 257. No other case matches group 8 with kind 1, so the active one
                    // stored last decides.
                    case 35:
                        if ((group == 8) && (kind == 1)) {
                            return 263;
                        }
                        break;
                    case 36:
                        if ((group == 2) && (operation2 == 8) && (kind == 5)) {
                            return 332;
                        }
                        break;
                    case 37:
                        if ((group == 8) && (operation2 == 25) && (kind == 5)) {
                            return 103;
                        }
                        break;
                    case 38:
                        if ((group == 8) && (op == 47) && (kind == 5)) {
                            return 103;
                        }
                        break;
                    // Rules 39 to 45 send seven group 2 entry indices, 3 to 7, 13 and 15, to 347
                    // when kind is 5. They compare the argument entry rather than the table value,
                    // so a wide or narrow entry at those positions matches alike.
                    case 39:
                        if ((group == 2) && (entry == 3) && (kind == 5)) {
                            return 347;
                        }
                        break;
                    case 40:
                        if ((group == 2) && (entry == 13) && (kind == 5)) {
                            return 347;
                        }
                        break;
                    case 41:
                        if ((group == 2) && (entry == 4) && (kind == 5)) {
                            return 347;
                        }
                        break;
                    case 42:
                        if ((group == 2) && (entry == 5) && (kind == 5)) {
                            return 347;
                        }
                        break;
                    case 43:
                        if ((group == 2) && (entry == 15) && (kind == 5)) {
                            return 347;
                        }
                        break;
                    case 44:
                        if ((group == 2) && (entry == 6) && (kind == 5)) {
                            return 347;
                        }
                        break;
                    case 45:
                        if ((group == 2) && (entry == 7) && (kind == 5)) {
                            return 347;
                        }
                        break;
                    // Wide value 30 in group 8 returns 364. The same wide value gets 345 in group
                    // 9 under rule 58 and 30 in group 6 under rule 73, because each of these tests
                    // also pins the group.
                    case 46:
                        if ((group == 8) && (operation2 == 30) && (kind == 5)) {
                            return 364;
                        }
                        break;
                    case 47:
                        if ((group == 8) && (entry == 6) && (kind == 5)) {
                            return 104;
                        }
                        break;
                    // Group 9 with kind 5 maps wide value 5 to 105 here. Rules 56 to 64 map nine
                    // other wide values, 13, 15, 30, 19, 4, 7, 16, 11 and 25, all to 345. Narrow
                    // values never satisfy these group 9 rules, since each reads only operation2.
                    case 48:
                        if ((group == 9) && (operation2 == 5) && (kind == 5)) {
                            return 105;
                        }
                        break;
                    case 49:
                        if ((group == 8) && (operation2 == 14) && (kind == 5)) {
                            return 333;
                        }
                        break;
                    case 50:
                        if ((group == 8) && (operation2 == 3) && (kind == 5)) {
                            return 333;
                        }
                        break;
                    case 51:
                        if ((group == 8) && (operation2 == 34) && (kind == 5)) {
                            return 333;
                        }
                        break;
                    case 52:
                        if ((group == 8) && (operation2 == 37) && (kind == 5)) {
                            return 333;
                        }
                        break;
                    case 53:
                        if ((group == 8) && (operation2 == 19) && (kind == 5)) {
                            return 333;
                        }
                        break;
                    case 54:
                        if ((group == 8) && (operation2 == 25) && (kind == 5)) {
                            return 333;
                        }
                        break;
                    case 55:
                        if ((group == 8) && (op == 47) && (kind == 5)) {
                            return 333;
                        }
                        break;
                    case 56:
                        if ((group == 9) && (operation2 == 13) && (kind == 5)) {
                            return 345;
                        }
                        break;
                    case 57:
                        if ((group == 9) && (operation2 == 15) && (kind == 5)) {
                            return 345;
                        }
                        break;
                    case 58:
                        if ((group == 9) && (operation2 == 30) && (kind == 5)) {
                            return 345;
                        }
                        break;
                    case 59:
                        if ((group == 9) && (operation2 == 19) && (kind == 5)) {
                            return 345;
                        }
                        break;
                    case 60:
                        if ((group == 9) && (operation2 == 4) && (kind == 5)) {
                            return 345;
                        }
                        break;
                    case 61:
                        if ((group == 9) && (operation2 == 7) && (kind == 5)) {
                            return 345;
                        }
                        break;
                    case 62:
                        if ((group == 9) && (operation2 == 16) && (kind == 5)) {
                            return 345;
                        }
                        break;
                    case 63:
                        if ((group == 9) && (operation2 == 11) && (kind == 5)) {
                            return 345;
                        }
                        break;
                    case 64:
                        if ((group == 9) && (operation2 == 25) && (kind == 5)) {
                            return 345;
                        }
                        break;
                    // Rule 65 needs kind 4 and keys on entry index 72 of group 7. A kind 5 call
                    // for the same entry skips it.
                    case 65:
                        if ((group == 7) && (entry == 72) && (kind == 4)) {
                            return 107;
                        }
                        break;
                    // Rules 66 and 220 both match any group 7 call with kind 1, giving 106 and 185
                    // respectively.
                    case 66:
                        if ((group == 7) && (kind == 1)) {
                            return 106;
                        }
                        break;
                    case 67:
                        if ((group == 7) && (operation2 == 27) && (kind == 5)) {
                            return 334;
                        }
                        break;
                    case 68:
                        if ((group == 7) && (operation2 == 3) && (kind == 5)) {
                            return 335;
                        }
                        break;
                    case 69:
                        if ((group == 7) && (operation2 == 61) && (kind == 5)) {
                            return 336;
                        }
                        break;
                    case 70:
                        if ((group == 7) && (operation2 == 12) && (kind == 5)) {
                            return 337;
                        }
                        break;
                    case 71:
                        if ((group == 7) && (op == 117) && (kind == 5)) {
                            return 346;
                        }
                        break;
                    // Rule 72 tests only group 7 and kind 5, so it covers every entry of the
                    // group, including one whose lookup failed. If it sits later in the array than
                    // rules 67 to 71, 125 or group-free rules such as 119, it returns 365 before
                    // those are tried. If it sits earlier, those narrower rules get the first
                    // chance.
                    case 72:
                        if ((group == 7) && (kind == 5)) {
                            return 365;
                        }
                        break;
                    // The group 6 rules from 73 to 90 come in pairs of tests. Rules 77 to 81 give
                    // the separate codes 339 to 343 for wide values 1, 19, 7, 16 and 17, while
                    // rules 84 to 88 give 367 for the same five values. Entries 30 and 31 likewise
                    // get 338 from rules 75 and 76 and 367 from rules 89 and 90. Entry 30 is also
                    // tested by rules 186 and 300.
                    case 73:
                        if ((group == 6) && (operation2 == 30) && (kind == 5)) {
                            return 30;
                        }
                        break;
                    case 74:
                        if ((group == 6) && (kind == 1)) {
                            return 264;
                        }
                        break;
                    case 75:
                        if ((group == 6) && (entry == 30) && (kind == 5)) {
                            return 338;
                        }
                        break;
                    case 76:
                        if ((group == 6) && (entry == 31) && (kind == 5)) {
                            return 338;
                        }
                        break;
                    case 77:
                        if ((group == 6) && (operation2 == 1) && (kind == 5)) {
                            return 339;
                        }
                        break;
                    case 78:
                        if ((group == 6) && (operation2 == 19) && (kind == 5)) {
                            return 340;
                        }
                        break;
                    case 79:
                        if ((group == 6) && (operation2 == 7) && (kind == 5)) {
                            return 341;
                        }
                        break;
                    case 80:
                        if ((group == 6) && (operation2 == 16) && (kind == 5)) {
                            return 342;
                        }
                        break;
                    case 81:
                        if ((group == 6) && (operation2 == 17) && (kind == 5)) {
                            return 343;
                        }
                        break;
                    // Rules 82 and 83 apply the same test to group 6 entry 24 yet return 343 and
                    // 261. With both active, the one stored later in RuleSet.rules supplies the
                    // code.
                    case 82:
                        if ((group == 6) && (entry == 24) && (kind == 5)) {
                            return 343;
                        }
                        break;
                    case 83:
                        if ((group == 6) && (entry == 24) && (kind == 5)) {
                            return 261;
                        }
                        break;
                    case 84:
                        if ((group == 6) && (operation2 == 1) && (kind == 5)) {
                            return 367;
                        }
                        break;
                    case 85:
                        if ((group == 6) && (operation2 == 19) && (kind == 5)) {
                            return 367;
                        }
                        break;
                    case 86:
                        if ((group == 6) && (operation2 == 7) && (kind == 5)) {
                            return 367;
                        }
                        break;
                    case 87:
                        if ((group == 6) && (operation2 == 16) && (kind == 5)) {
                            return 367;
                        }
                        break;
                    case 88:
                        if ((group == 6) && (operation2 == 17) && (kind == 5)) {
                            return 367;
                        }
                        break;
                    case 89:
                        if ((group == 6) && (entry == 30) && (kind == 5)) {
                            return 367;
                        }
                        break;
                    case 90:
                        if ((group == 6) && (entry == 31) && (kind == 5)) {
                            return 367;
                        }
                        break;
                    // Group 3 wide value 44 is claimed by several rules. Kind 5 gives 33 under
                    // rule 91, 48 under rule 105 and 49 under rule 107, while kind 3 gives 34
                    // under rule 92.
                    case 91:
                        if ((group == 3) && (operation2 == 44) && (kind == 5)) {
                            return 33;
                        }
                        break;
                    case 92:
                        if ((group == 3) && (operation2 == 44) && (kind == 3)) {
                            return 34;
                        }
                        break;
                    // Rule 93 takes every group 3 call with kind 1 and returns 265. No other case
                    // matches group 3 with kind 1, so such a call returns 265 whenever this rule
                    // is active and -1 otherwise.
                    case 93:
                        if ((group == 3) && (kind == 1)) {
                            return 265;
                        }
                        break;
                    // Rules 94 to 102 send seven group 3 wide values, 19, 1, 14, 27, 38, 40 and
                    // 63, and entry indices 10 and 11 to 344. Rules 108, 109 and 110 test wide
                    // values 19, 1 and 14 with codes 50, 51 and 52, so those three calls depend on
                    // array order. The group-free wide-38 rules can also match the group 3 wide-38
                    // call.
                    case 94:
                        if ((group == 3) && (operation2 == 19) && (kind == 5)) {
                            return 344;
                        }
                        break;
                    case 95:
                        if ((group == 3) && (operation2 == 1) && (kind == 5)) {
                            return 344;
                        }
                        break;
                    case 96:
                        if ((group == 3) && (operation2 == 14) && (kind == 5)) {
                            return 344;
                        }
                        break;
                    case 97:
                        if ((group == 3) && (operation2 == 27) && (kind == 5)) {
                            return 344;
                        }
                        break;
                    case 98:
                        if ((group == 3) && (operation2 == 38) && (kind == 5)) {
                            return 344;
                        }
                        break;
                    case 99:
                        if ((group == 3) && (operation2 == 40) && (kind == 5)) {
                            return 344;
                        }
                        break;
                    case 100:
                        if ((group == 3) && (operation2 == 63) && (kind == 5)) {
                            return 344;
                        }
                        break;
                    case 101:
                        if ((group == 3) && (entry == 11) && (kind == 5)) {
                            return 344;
                        }
                        break;
                    case 102:
                        if ((group == 3) && (entry == 10) && (kind == 5)) {
                            return 344;
                        }
                        break;
                    // Entry 78 of group 3 with kind 5 returns 366 under rule 103 and 362 under
                    // rule 106.
                    case 103:
                        if ((group == 3) && (entry == 78) && (kind == 5)) {
                            return 366;
                        }
                        break;
                    // Nine rules match any group 18 call with kind 1: 104, 121, 128, 137, 141,
                    // 146, 153, 224 and 271. They return 262, 129, 130, 126, 131, 318, 140, 185
                    // and 277 in that order. No other case matches group 18 with kind 1, so the
                    // active one placed last in RuleSet.rules decides.
                    case 104:
                        if ((group == 18) && (kind == 1)) {
                            return 262;
                        }
                        break;
                    case 105:
                        if ((group == 3) && (operation2 == 44) && (kind == 5)) {
                            return 48;
                        }
                        break;
                    case 106:
                        if ((group == 3) && (entry == 78) && (kind == 5)) {
                            return 362;
                        }
                        break;
                    case 107:
                        if ((group == 3) && (operation2 == 44) && (kind == 5)) {
                            return 49;
                        }
                        break;
                    case 108:
                        if ((group == 3) && (operation2 == 19) && (kind == 5)) {
                            return 50;
                        }
                        break;
                    case 109:
                        if ((group == 3) && (operation2 == 1) && (kind == 5)) {
                            return 51;
                        }
                        break;
                    case 110:
                        if ((group == 3) && (operation2 == 14) && (kind == 5)) {
                            return 52;
                        }
                        break;
                    // Rules 111 and 112 both give 53, for group 3 narrow values 37 and 36. Rules
                    // 113 to 115 key on entry indices 59, 60 and 61 and return 37, 38 and 39.
                    case 111:
                        if ((group == 3) && (op == 37) && (kind == 5)) {
                            return 53;
                        }
                        break;
                    case 112:
                        if ((group == 3) && (op == 36) && (kind == 5)) {
                            return 53;
                        }
                        break;
                    case 113:
                        if ((group == 3) && (entry == 59) && (kind == 5)) {
                            return 37;
                        }
                        break;
                    case 114:
                        if ((group == 3) && (entry == 60) && (kind == 5)) {
                            return 38;
                        }
                        break;
                    case 115:
                        if ((group == 3) && (entry == 61) && (kind == 5)) {
                            return 39;
                        }
                        break;
                    // Group 18 wide value 13 with kind 5 is tested by rules 116, 127, 138, 140,
                    // 144 and 147, returning 108, 119, 127, 128, 132 and 138. The group-free rule
                    // 122, which returns 113 for wide value 13 in any group, can match the same
                    // call.
                    case 116:
                        if ((group == 18) && (operation2 == 13) && (kind == 5)) {
                            return 108;
                        }
                        break;
                    // Rules 117 to 120 omit the group test, so with kind 5 they fire for the named
                    // wide value in any group. For example, a group 9 wide entry holding 4, with
                    // kind 5, returns 111 under rule 119 or 345 under rule 60, whichever sits
                    // later in the array.
                    case 117:
                        if ((operation2 == 48) && (kind == 5)) {
                            return 109;
                        }
                        break;
                    case 118:
                        if ((operation2 == 54) && (kind == 5)) {
                            return 110;
                        }
                        break;
                    case 119:
                        if ((operation2 == 4) && (kind == 5)) {
                            return 111;
                        }
                        break;
                    case 120:
                        if ((operation2 == 15) && (kind == 5)) {
                            return 112;
                        }
                        break;
                    case 121:
                        if ((group == 18) && (kind == 1)) {
                            return 129;
                        }
                        break;
                    case 122:
                        if ((operation2 == 13) && (kind == 5)) {
                            return 113;
                        }
                        break;
                    // Rules 123 and 124 share group 16 and wide value 29 and split on kind: kind 5
                    // gives 115 and kind 3 gives 116. Rules 125 and 126 do the same for group 7
                    // wide value 0, giving 117 and 118.
                    case 123:
                        if ((group == 16) && (operation2 == 29) && (kind == 5)) {
                            return 115;
                        }
                        break;
                    case 124:
                        if ((group == 16) && (operation2 == 29) && (kind == 3)) {
                            return 116;
                        }
                        break;
                    case 125:
                        if ((group == 7) && (operation2 == 0) && (kind == 5)) {
                            return 117;
                        }
                        break;
                    case 126:
                        if ((group == 7) && (operation2 == 0) && (kind == 3)) {
                            return 118;
                        }
                        break;
                    case 127:
                        if ((group == 18) && (operation2 == 13) && (kind == 5)) {
                            return 119;
                        }
                        break;
                    case 128:
                        if ((group == 18) && (kind == 1)) {
                            return 130;
                        }
                        break;
                    // Group 5 wide value 13 with kind 5 returns 120 here. Rule 122 answers the
                    // same call with 113 because it ignores the group.
                    case 129:
                        if ((group == 5) && (operation2 == 13) && (kind == 5)) {
                            return 120;
                        }
                        break;
                    // Rule 130 returns 130 for any group 5 call with kind 1. Rules 202 and 206
                    // return 175 for the same test, and rule 218 returns 185.
                    case 130:
                        if ((group == 5) && (kind == 1)) {
                            return 130;
                        }
                        break;
                    // Rules 131 and 132 repeat the wide values 4 and 15 tested by rules 119 and
                    // 120 but return 121 and 122. A wide value 4 with kind 5 therefore has at
                    // least these two group-free candidates, plus group-bound ones such as rules
                    // 203 and 205 in group 5.
                    case 131:
                        if ((operation2 == 4) && (kind == 5)) {
                            return 121;
                        }
                        break;
                    case 132:
                        if ((operation2 == 15) && (kind == 5)) {
                            return 122;
                        }
                        break;
                    // Group 5 wide value 52 gives 123 with kind 5 under rule 133 and 125 with kind
                    // 3 under rule 136.
                    case 133:
                        if ((group == 5) && (operation2 == 52) && (kind == 5)) {
                            return 123;
                        }
                        break;
                    // Rules 134 and 135 both return 124 for group 13, one from wide value 65 and
                    // the other from narrow value 132. A group 13 entry can thus reach 124 whether
                    // it is stored wide or narrow, as long as its value fits the matching rule.
                    case 134:
                        if ((group == 13) && (operation2 == 65) && (kind == 5)) {
                            return 124;
                        }
                        break;
                    case 135:
                        if ((group == 13) && (op == 132) && (kind == 5)) {
                            return 124;
                        }
                        break;
                    case 136:
                        if ((group == 5) && (operation2 == 52) && (kind == 3)) {
                            return 125;
                        }
                        break;
                    case 137:
                        if ((group == 18) && (kind == 1)) {
                            return 126;
                        }
                        break;
                    case 138:
                        if ((group == 18) && (operation2 == 13) && (kind == 5)) {
                            return 127;
                        }
                        break;
                    // Group 13 with kind 1 gives 363 under rule 139, 354 under rules 160 and 278,
                    // and 254 under rules 239 and 241.
                    case 139:
                        if ((group == 13) && (kind == 1)) {
                            return 363;
                        }
                        break;
                    case 140:
                        if ((group == 18) && (operation2 == 13) && (kind == 5)) {
                            return 128;
                        }
                        break;
                    case 141:
                        if ((group == 18) && (kind == 1)) {
                            return 131;
                        }
                        break;
                    // The group 11 rules from here on mix kinds. Rule 142 needs wide value 46 with
                    // kind 5, while rule 143 needs wide value 40 with kind 3, so neither can
                    // answer a call meant for the other.
                    case 142:
                        if ((group == 11) && (operation2 == 46) && (kind == 5)) {
                            return 135;
                        }
                        break;
                    case 143:
                        if ((group == 11) && (operation2 == 40) && (kind == 3)) {
                            return 136;
                        }
                        break;
                    case 144:
                        if ((group == 18) && (operation2 == 13) && (kind == 5)) {
                            return 132;
                        }
                        break;
                    // Any group 11 call with kind 1 is claimed by rules 145, 151, 156, 165, 170,
                    // 173, 270, 274, 283, 285 and 287. They return 142, 141, 141, 355, 355, 356,
                    // 276, 280, 359, 359 and 359 respectively. Only these cases match group 11
                    // with kind 1, so the active one placed last decides.
                    case 145:
                        if ((group == 11) && (kind == 1)) {
                            return 142;
                        }
                        break;
                    case 146:
                        if ((group == 18) && (kind == 1)) {
                            return 318;
                        }
                        break;
                    case 147:
                        if ((group == 18) && (operation2 == 13) && (kind == 5)) {
                            return 138;
                        }
                        break;
                    // Rules 148 and 149 are the only cases that read kind 6, and both return 308
                    // for any group 18 entry. A kind 6 call therefore returns 308 for group 18
                    // when either rule is active, and -1 in every other case.
                    case 148:
                        if ((group == 18) && (kind == 6)) {
                            return 308;
                        }
                        break;
                    case 149:
                        if ((group == 18) && (kind == 6)) {
                            return 308;
                        }
                        break;
                    // Wide value 38 with kind 5 is tested without a group by rules 150, 155, 157,
                    // 158, 161, 164 and 169, with codes 139, 145, 144, 145, 145, 149 and 151. It
                    // is also tested with a group by rule 171 for group 14 and rules 172, 174 and
                    // 193 for group 11. A group 11 wide-38 call can thus yield any of several
                    // codes, depending on which matching rule is stored last.
                    case 150:
                        if ((operation2 == 38) && (kind == 5)) {
                            return 139;
                        }
                        break;
                    case 151:
                        if ((group == 11) && (kind == 1)) {
                            return 141;
                        }
                        break;
                    // Entry index 81 of group 11 maps to 361. This is an index test, so it holds
                    // for that position whether or not the table lookup succeeded.
                    case 152:
                        if ((group == 11) && (entry == 81) && (kind == 5)) {
                            return 361;
                        }
                        break;
                    case 153:
                        if ((group == 18) && (kind == 1)) {
                            return 140;
                        }
                        break;
                    case 154:
                        if ((group == 18) && (op == 18) && (kind == 5)) {
                            return 143;
                        }
                        break;
                    case 155:
                        if ((operation2 == 38) && (kind == 5)) {
                            return 145;
                        }
                        break;
                    case 156:
                        if ((group == 11) && (kind == 1)) {
                            return 141;
                        }
                        break;
                    case 157:
                        if ((operation2 == 38) && (kind == 5)) {
                            return 144;
                        }
                        break;
                    case 158:
                        if ((operation2 == 38) && (kind == 5)) {
                            return 145;
                        }
                        break;
                    case 159:
                        if ((group == 13) && (operation2 == 65) && (kind == 5)) {
                            return 146;
                        }
                        break;
                    case 160:
                        if ((group == 13) && (kind == 1)) {
                            return 354;
                        }
                        break;
                    case 161:
                        if ((operation2 == 38) && (kind == 5)) {
                            return 145;
                        }
                        break;
                    case 162:
                        if ((group == 13) && (operation2 == 65) && (kind == 5)) {
                            return 147;
                        }
                        break;
                    // Rules 163, 242 and 281 accept any group 13 call with kind 5, returning 148,
                    // 200 and 286. Placed after value-specific group 13 rules such as 134, 159,
                    // 162 or 238 in the array, each of them answers before those are tried.
                    case 163:
                        if ((group == 13) && (kind == 5)) {
                            return 148;
                        }
                        break;
                    case 164:
                        if ((operation2 == 38) && (kind == 5)) {
                            return 149;
                        }
                        break;
                    case 165:
                        if ((group == 11) && (kind == 1)) {
                            return 355;
                        }
                        break;
                    // Group 11 wide values 26, 35 and 67 all return 150 under rules 166 to 168 and
                    // 155 under rules 177 to 179. Wide value 26 alone is also tested by rules 269,
                    // 273, 275, 276, 279, 282, 284, 286, 288, 291 and 307, each with its own code.
                    case 166:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 150;
                        }
                        break;
                    case 167:
                        if ((group == 11) && (operation2 == 35) && (kind == 5)) {
                            return 150;
                        }
                        break;
                    case 168:
                        if ((group == 11) && (operation2 == 67) && (kind == 5)) {
                            return 150;
                        }
                        break;
                    case 169:
                        if ((operation2 == 38) && (kind == 5)) {
                            return 151;
                        }
                        break;
                    case 170:
                        if ((group == 11) && (kind == 1)) {
                            return 355;
                        }
                        break;
                    case 171:
                        if ((group == 14) && (operation2 == 38) && (kind == 5)) {
                            return 151;
                        }
                        break;
                    case 172:
                        if ((group == 11) && (operation2 == 38) && (kind == 5)) {
                            return 152;
                        }
                        break;
                    case 173:
                        if ((group == 11) && (kind == 1)) {
                            return 356;
                        }
                        break;
                    case 174:
                        if ((group == 11) && (operation2 == 38) && (kind == 5)) {
                            return 154;
                        }
                        break;
                    // Entries 57 and 58 of group 11 share 153 under rules 175 and 176 and share
                    // 292 under rules 289 and 290.
                    case 175:
                        if ((group == 11) && (entry == 57) && (kind == 5)) {
                            return 153;
                        }
                        break;
                    case 176:
                        if ((group == 11) && (entry == 58) && (kind == 5)) {
                            return 153;
                        }
                        break;
                    case 177:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 155;
                        }
                        break;
                    case 178:
                        if ((group == 11) && (operation2 == 35) && (kind == 5)) {
                            return 155;
                        }
                        break;
                    case 179:
                        if ((group == 11) && (operation2 == 67) && (kind == 5)) {
                            return 155;
                        }
                        break;
                    // Rules 180 to 192 test fixed positions in groups 12, 16, 9, 20 and 6, most of
                    // them with kind 4. Rules 294 to 306 repeat most of these tests, with codes
                    // equal to their own rule numbers, and each such pair competes by array order.
                    // Rule 299, however, tests entry 37 of group 12 where rule 185 tests entry 35.
                    case 180:
                        if ((group == 12) && (entry == 41) && (kind == 5)) {
                            return 156;
                        }
                        break;
                    case 181:
                        if ((group == 16) && (entry == 19) && (kind == 4)) {
                            return 157;
                        }
                        break;
                    case 182:
                        if ((group == 16) && (entry == 20) && (kind == 4)) {
                            return 158;
                        }
                        break;
                    case 183:
                        if ((group == 16) && (entry == 21) && (kind == 4)) {
                            return 159;
                        }
                        break;
                    // Narrow value 178 is tested here for group 16 and in rules 1 and 308 for
                    // group 0, with codes 160, 6 and 313. The same table value therefore maps
                    // differently per group.
                    case 184:
                        if ((group == 16) && (op == 178) && (kind == 5)) {
                            return 160;
                        }
                        break;
                    case 185:
                        if ((group == 12) && (entry == 35) && (kind == 5)) {
                            return 161;
                        }
                        break;
                    case 186:
                        if ((group == 6) && (entry == 30) && (kind == 5)) {
                            return 162;
                        }
                        break;
                    case 187:
                        if ((group == 9) && (entry == 20) && (kind == 4)) {
                            return 163;
                        }
                        break;
                    case 188:
                        if ((group == 9) && (entry == 19) && (kind == 4)) {
                            return 164;
                        }
                        break;
                    case 189:
                        if ((group == 20) && (entry == 27) && (kind == 4)) {
                            return 165;
                        }
                        break;
                    case 190:
                        if ((group == 20) && (entry == 28) && (kind == 4)) {
                            return 166;
                        }
                        break;
                    case 191:
                        if ((group == 20) && (entry == 29) && (kind == 4)) {
                            return 167;
                        }
                        break;
                    case 192:
                        if ((group == 20) && (entry == 30) && (kind == 4)) {
                            return 168;
                        }
                        break;
                    case 193:
                        if ((group == 11) && (operation2 == 38) && (kind == 5)) {
                            return 169;
                        }
                        break;
                    // Rules 194 to 196 need only a wide value and kind 5, so wide values 61, 70
                    // and 20 from any group can return 170, 171 or 172. Wide value 20 is shared
                    // with the later group-free rules 199, 204, 207, 210, 211, 215 and 227, which
                    // return 173, 180, 180, 177, 178, 183 and 189.
                    case 194:
                        if ((operation2 == 61) && (kind == 5)) {
                            return 170;
                        }
                        break;
                    case 195:
                        if ((operation2 == 70) && (kind == 5)) {
                            return 171;
                        }
                        break;
                    case 196:
                        if ((operation2 == 20) && (kind == 5)) {
                            return 172;
                        }
                        break;
                    // Groups 12 and 21 with kind 1 return 174 under rules 197, 198, 200, 201, 208
                    // and 209, 181 under rules 212, 213, 228 and 229, and 185 under rule 221 for
                    // group 12. Group 12 also gets 259 from rules 258 and 260, and group 21 gets
                    // 258 from rules 256 and 265.
                    case 197:
                        if ((group == 12) && (kind == 1)) {
                            return 174;
                        }
                        break;
                    case 198:
                        if ((group == 21) && (kind == 1)) {
                            return 174;
                        }
                        break;
                    case 199:
                        if ((operation2 == 20) && (kind == 5)) {
                            return 173;
                        }
                        break;
                    case 200:
                        if ((group == 12) && (kind == 1)) {
                            return 174;
                        }
                        break;
                    case 201:
                        if ((group == 21) && (kind == 1)) {
                            return 174;
                        }
                        break;
                    case 202:
                        if ((group == 5) && (kind == 1)) {
                            return 175;
                        }
                        break;
                    case 203:
                        if ((group == 5) && (operation2 == 4) && (kind == 5)) {
                            return 176;
                        }
                        break;
                    case 204:
                        if ((operation2 == 20) && (kind == 5)) {
                            return 180;
                        }
                        break;
                    case 205:
                        if ((group == 5) && (operation2 == 4) && (kind == 5)) {
                            return 179;
                        }
                        break;
                    case 206:
                        if ((group == 5) && (kind == 1)) {
                            return 175;
                        }
                        break;
                    case 207:
                        if ((operation2 == 20) && (kind == 5)) {
                            return 180;
                        }
                        break;
                    case 208:
                        if ((group == 12) && (kind == 1)) {
                            return 174;
                        }
                        break;
                    case 209:
                        if ((group == 21) && (kind == 1)) {
                            return 174;
                        }
                        break;
                    case 210:
                        if ((operation2 == 20) && (kind == 5)) {
                            return 177;
                        }
                        break;
                    case 211:
                        if ((operation2 == 20) && (kind == 5)) {
                            return 178;
                        }
                        break;
                    case 212:
                        if ((group == 12) && (kind == 1)) {
                            return 181;
                        }
                        break;
                    case 213:
                        if ((group == 21) && (kind == 1)) {
                            return 181;
                        }
                        break;
                    // Narrow value 197 in group 20 returns 182 under rule 214 and 187 under rule
                    // 226. Any group 20 call with kind 1 returns 184 under rule 216 or 185 under
                    // rule 225.
                    case 214:
                        if ((group == 20) && (op == 197) && (kind == 5)) {
                            return 182;
                        }
                        break;
                    case 215:
                        if ((operation2 == 20) && (kind == 5)) {
                            return 183;
                        }
                        break;
                    case 216:
                        if ((group == 20) && (kind == 1)) {
                            return 184;
                        }
                        break;
                    case 217:
                        if ((group == 12) && (op == 228) && (kind == 5)) {
                            return 188;
                        }
                        break;
                    // Rules 218 to 225 each return 185 for kind 1, one group per rule, covering
                    // groups 5, 6, 7, 12, 16, 17, 18 and 20. Rules 222 and 223 are the only kind 1
                    // rules for groups 16 and 17, so those calls return 185 whenever the matching
                    // rule is active.
                    case 218:
                        if ((group == 5) && (kind == 1)) {
                            return 185;
                        }
                        break;
                    case 219:
                        if ((group == 6) && (kind == 1)) {
                            return 185;
                        }
                        break;
                    case 220:
                        if ((group == 7) && (kind == 1)) {
                            return 185;
                        }
                        break;
                    case 221:
                        if ((group == 12) && (kind == 1)) {
                            return 185;
                        }
                        break;
                    case 222:
                        if ((group == 16) && (kind == 1)) {
                            return 185;
                        }
                        break;
                    case 223:
                        if ((group == 17) && (kind == 1)) {
                            return 185;
                        }
                        break;
                    case 224:
                        if ((group == 18) && (kind == 1)) {
                            return 185;
                        }
                        break;
                    case 225:
                        if ((group == 20) && (kind == 1)) {
                            return 185;
                        }
                        break;
                    case 226:
                        if ((group == 20) && (op == 197) && (kind == 5)) {
                            return 187;
                        }
                        break;
                    case 227:
                        if ((operation2 == 20) && (kind == 5)) {
                            return 189;
                        }
                        break;
                    case 228:
                        if ((group == 12) && (kind == 1)) {
                            return 181;
                        }
                        break;
                    case 229:
                        if ((group == 21) && (kind == 1)) {
                            return 181;
                        }
                        break;
                    // Rules 230 to 237 tie wide values 34, 14, 25, 37, 19 and 3 to codes 190 to
                    // 196. Rules 231, 234 and 235 also require group 8, while rules 230, 232, 233
                    // and 237 accept any group.
                    case 230:
                        if ((operation2 == 34) && (kind == 5)) {
                            return 190;
                        }
                        break;
                    case 231:
                        if ((group == 8) && (operation2 == 14) && (kind == 5)) {
                            return 191;
                        }
                        break;
                    case 232:
                        if ((operation2 == 25) && (kind == 5)) {
                            return 192;
                        }
                        break;
                    case 233:
                        if ((operation2 == 37) && (kind == 5)) {
                            return 193;
                        }
                        break;
                    case 234:
                        if ((group == 8) && (operation2 == 19) && (kind == 5)) {
                            return 194;
                        }
                        break;
                    case 235:
                        if ((group == 8) && (operation2 == 3) && (kind == 5)) {
                            return 195;
                        }
                        break;
                    case 236:
                        if ((group == 8) && (kind == 1)) {
                            return 255;
                        }
                        break;
                    case 237:
                        if ((operation2 == 3) && (kind == 5)) {
                            return 196;
                        }
                        break;
                    case 238:
                        if ((group == 13) && (operation2 == 66) && (kind == 5)) {
                            return 197;
                        }
                        break;
                    case 239:
                        if ((group == 13) && (kind == 1)) {
                            return 254;
                        }
                        break;
                    case 240:
                        if ((group == 13) && (operation2 == 66) && (kind == 5)) {
                            return 199;
                        }
                        break;
                    case 241:
                        if ((group == 13) && (kind == 1)) {
                            return 254;
                        }
                        break;
                    case 242:
                        if ((group == 13) && (kind == 5)) {
                            return 200;
                        }
                        break;
                    case 243:
                        if ((group == 13) && (operation2 == 66) && (kind == 5)) {
                            return 205;
                        }
                        break;
                    // Group 15 appears only in rules 244 and 245. Wide value 59 with kind 5 gives
                    // 201, any kind 1 call gives 256, and every other group 15 call returns -1
                    // unless a group-free rule matches it.
                    case 244:
                        if ((group == 15) && (operation2 == 59) && (kind == 5)) {
                            return 201;
                        }
                        break;
                    case 245:
                        if ((group == 15) && (kind == 1)) {
                            return 256;
                        }
                        break;
                    // Wide value 3 with kind 5 and no group test is also claimed by rules 246,
                    // 248, 250, 252, 254, 261 and 267, returning 198, 202, 203, 204, 206, 206 and
                    // 207. Together with rule 237 and the group-bound rules 31, 50, 68 and 235, a
                    // wide-3 call has many candidates, and array order alone picks the code.
                    case 246:
                        if ((operation2 == 3) && (kind == 5)) {
                            return 198;
                        }
                        break;
                    case 247:
                        if ((group == 8) && (kind == 1)) {
                            return 255;
                        }
                        break;
                    case 248:
                        if ((operation2 == 3) && (kind == 5)) {
                            return 202;
                        }
                        break;
                    case 249:
                        if ((group == 8) && (kind == 1)) {
                            return 255;
                        }
                        break;
                    case 250:
                        if ((operation2 == 3) && (kind == 5)) {
                            return 203;
                        }
                        break;
                    case 251:
                        if ((group == 8) && (kind == 1)) {
                            return 257;
                        }
                        break;
                    case 252:
                        if ((operation2 == 3) && (kind == 5)) {
                            return 204;
                        }
                        break;
                    case 253:
                        if ((group == 8) && (kind == 1)) {
                            return 255;
                        }
                        break;
                    case 254:
                        if ((operation2 == 3) && (kind == 5)) {
                            return 206;
                        }
                        break;
                    // Entry 64 of group 21 gives 208 under rule 255 and 211 under rule 262.
                    case 255:
                        if ((group == 21) && (entry == 64) && (kind == 5)) {
                            return 208;
                        }
                        break;
                    case 256:
                        if ((group == 21) && (kind == 1)) {
                            return 258;
                        }
                        break;
                    case 257:
                        if ((group == 12) && (operation2 == 70) && (kind == 5)) {
                            return 209;
                        }
                        break;
                    case 258:
                        if ((group == 12) && (kind == 1)) {
                            return 259;
                        }
                        break;
                    case 259:
                        if ((group == 12) && (operation2 == 70) && (kind == 5)) {
                            return 210;
                        }
                        break;
                    case 260:
                        if ((group == 12) && (kind == 1)) {
                            return 259;
                        }
                        break;
                    case 261:
                        if ((operation2 == 3) && (kind == 5)) {
                            return 206;
                        }
                        break;
                    case 262:
                        if ((group == 21) && (entry == 64) && (kind == 5)) {
                            return 211;
                        }
                        break;
                    // Group 10 is covered only by rules 263, 264 and 266. Wide value 75 gives 212
                    // with kind 5 and 213 with kind 3, and kind 1 gives 260.
                    case 263:
                        if ((group == 10) && (operation2 == 75) && (kind == 5)) {
                            return 212;
                        }
                        break;
                    case 264:
                        if ((group == 10) && (operation2 == 75) && (kind == 3)) {
                            return 213;
                        }
                        break;
                    case 265:
                        if ((group == 21) && (kind == 1)) {
                            return 258;
                        }
                        break;
                    case 266:
                        if ((group == 10) && (kind == 1)) {
                            return 260;
                        }
                        break;
                    case 267:
                        if ((operation2 == 3) && (kind == 5)) {
                            return 207;
                        }
                        break;
                    case 268:
                        if ((group == 8) && (kind == 1)) {
                            return 255;
                        }
                        break;
                    case 269:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 275;
                        }
                        break;
                    case 270:
                        if ((group == 11) && (kind == 1)) {
                            return 276;
                        }
                        break;
                    case 271:
                        if ((group == 18) && (kind == 1)) {
                            return 277;
                        }
                        break;
                    // Narrow value 18 in group 18 returns 143 under rule 154 and 278 under rule
                    // 272.
                    case 272:
                        if ((group == 18) && (op == 18) && (kind == 5)) {
                            return 278;
                        }
                        break;
                    case 273:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 279;
                        }
                        break;
                    case 274:
                        if ((group == 11) && (kind == 1)) {
                            return 280;
                        }
                        break;
                    case 275:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 281;
                        }
                        break;
                    case 276:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 282;
                        }
                        break;
                    // Group 13 wide value 65 with kind 5 is matched by rules 134, 159, 162, 277
                    // and 280, returning 124, 146, 147, 283 and 285.
                    case 277:
                        if ((group == 13) && (operation2 == 65) && (kind == 5)) {
                            return 283;
                        }
                        break;
                    case 278:
                        if ((group == 13) && (kind == 1)) {
                            return 354;
                        }
                        break;
                    case 279:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 284;
                        }
                        break;
                    case 280:
                        if ((group == 13) && (operation2 == 65) && (kind == 5)) {
                            return 285;
                        }
                        break;
                    case 281:
                        if ((group == 13) && (kind == 5)) {
                            return 286;
                        }
                        break;
                    case 282:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 287;
                        }
                        break;
                    case 283:
                        if ((group == 11) && (kind == 1)) {
                            return 359;
                        }
                        break;
                    case 284:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 289;
                        }
                        break;
                    case 285:
                        if ((group == 11) && (kind == 1)) {
                            return 359;
                        }
                        break;
                    case 286:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 290;
                        }
                        break;
                    case 287:
                        if ((group == 11) && (kind == 1)) {
                            return 359;
                        }
                        break;
                    case 288:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 291;
                        }
                        break;
                    case 289:
                        if ((group == 11) && (entry == 57) && (kind == 5)) {
                            return 292;
                        }
                        break;
                    case 290:
                        if ((group == 11) && (entry == 58) && (kind == 5)) {
                            return 292;
                        }
                        break;
                    case 291:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 293;
                        }
                        break;
                    case 292:
                        if ((group == 11) && (operation2 == 35) && (kind == 5)) {
                            return 293;
                        }
                        break;
                    case 293:
                        if ((group == 11) && (operation2 == 67) && (kind == 5)) {
                            return 293;
                        }
                        break;
                    case 294:
                        if ((group == 12) && (entry == 41) && (kind == 5)) {
                            return 294;
                        }
                        break;
                    case 295:
                        if ((group == 16) && (entry == 19) && (kind == 4)) {
                            return 295;
                        }
                        break;
                    case 296:
                        if ((group == 16) && (entry == 20) && (kind == 4)) {
                            return 296;
                        }
                        break;
                    case 297:
                        if ((group == 16) && (entry == 21) && (kind == 4)) {
                            return 297;
                        }
                        break;
                    case 298:
                        if ((group == 16) && (op == 178) && (kind == 5)) {
                            return 298;
                        }
                        break;
                    case 299:
                        if ((group == 12) && (entry == 37) && (kind == 5)) {
                            return 299;
                        }
                        break;
                    case 300:
                        if ((group == 6) && (entry == 30) && (kind == 5)) {
                            return 300;
                        }
                        break;
                    case 301:
                        if ((group == 9) && (entry == 20) && (kind == 4)) {
                            return 301;
                        }
                        break;
                    case 302:
                        if ((group == 9) && (entry == 19) && (kind == 4)) {
                            return 302;
                        }
                        break;
                    case 303:
                        if ((group == 20) && (entry == 27) && (kind == 4)) {
                            return 303;
                        }
                        break;
                    case 304:
                        if ((group == 20) && (entry == 28) && (kind == 4)) {
                            return 304;
                        }
                        break;
                    case 305:
                        if ((group == 20) && (entry == 29) && (kind == 4)) {
                            return 305;
                        }
                        break;
                    case 306:
                        if ((group == 20) && (entry == 30) && (kind == 4)) {
                            return 306;
                        }
                        break;
                    case 307:
                        if ((group == 11) && (operation2 == 26) && (kind == 5)) {
                            return 307;
                        }
                        break;
                    // Rules 308 to 312 revisit tests on groups 0, 1 and 2 from the start of the
                    // switch, with new codes. Narrow value 178 in group 0 gives 313 against rule
                    // 1's 6. Entry 4 of group 1 gives 314 against 17, 20 or 22.
                    case 308:
                        if ((group == 0) && (op == 178) && (kind == 5)) {
                            return 313;
                        }
                        break;
                    case 309:
                        if ((group == 1) && (entry == 4) && (kind == 5)) {
                            return 314;
                        }
                        break;
                    case 310:
                        if ((group == 2) && (entry == 36) && (kind == 5)) {
                            return 315;
                        }
                        break;
                    case 311:
                        if ((group == 2) && (entry == 40) && (kind == 5)) {
                            return 316;
                        }
                        break;
                    // Rule 312 is the only case matching group 2 with kind 1, so such calls return
                    // 350 when it is active and -1 otherwise.
                    case 312:
                        if ((group == 2) && (kind == 1)) {
                            return 350;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception during the scan, such as a null RuleSet.rules, ends the call with -1.
            // That is the same value as finding no match, so a caller cannot tell the two apart
            // from the result.
            return -1;
        }
        // Reached when the scan ends without a match, as with an empty RuleSet.rules, a kind no
        // case tests, or a combination no active rule covers.
        return -1;
    }

}
