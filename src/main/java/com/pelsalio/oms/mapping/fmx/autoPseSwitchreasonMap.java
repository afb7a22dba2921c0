/*
 * Keeps a table of protection switch reasons, each row joining a numeric reason, an upper-case
 * hyphenated code and a display text. The static initializer fills all 14 slots when the class is
 * first initialized. Four lookups convert from the number or the code to the other columns, each
 * by scanning the array in order and stopping at the first match. Numbers compare with ==, codes
 * case-insensitively; a miss returns "" for text results and -1 for the numeric one.
 */
package com.pelsalio.oms.mapping.fmx;

public class autoPseSwitchreasonMap {

    /**
     * One row of the table; the constructor is package-private, so only this package can create
     * rows.
     */
    public static class autoPseSwitchreasonMapData {

        public short SwitchReason;
        public String SwitchReasonString;
        public String SwitchReasonText;

        autoPseSwitchreasonMapData(short aSwitchReason, String aSwitchReasonString, String aSwitchReasonText) {
            SwitchReason = aSwitchReason;
            SwitchReasonString = aSwitchReasonString;
            SwitchReasonText = aSwitchReasonText;
        }
    }

    /**
     * Length must equal the number of filled slots, since each lookup dereferences every index up
     * to length.
     */
    public static final autoPseSwitchreasonMapData[] autoPseSwitchreasonMapVector = new autoPseSwitchreasonMapData[14];

    static {
        // Rows are not in numeric order and no row uses 4, so a lookup for 4 scans all 14 rows and
        // returns ""; row order only affects how far a scan goes, because every reason number is
        // distinct.
        autoPseSwitchreasonMapVector[0] = new autoPseSwitchreasonMapData((short) 1, "NA", "N/A");
        autoPseSwitchreasonMapVector[1] = new autoPseSwitchreasonMapData((short) 3, "SIGNAL-FAIL", "Signal Fail");
        autoPseSwitchreasonMapVector[2] = new autoPseSwitchreasonMapData((short) 5, "SIGNAL-DEGRADE", "Signal Degrade");
        autoPseSwitchreasonMapVector[3] = new autoPseSwitchreasonMapData((short) 7, "MANUAL-SWITCH", "Manual Switch");
        autoPseSwitchreasonMapVector[4] = new autoPseSwitchreasonMapData((short) 8, "FORCED-SWITCH", "Forced Switch");
        autoPseSwitchreasonMapVector[5] = new autoPseSwitchreasonMapData((short) 9, "LOCKOUT", "Lockout");
        autoPseSwitchreasonMapVector[6] = new autoPseSwitchreasonMapData((short) 10, "NO-REQUEST", "No Request");
        autoPseSwitchreasonMapVector[7] = new autoPseSwitchreasonMapData((short) 11, "WAIT-TO-RESTORE", "Wait To Restore");
        autoPseSwitchreasonMapVector[8] = new autoPseSwitchreasonMapData((short) 2, "RESTORED", "Restored");
        autoPseSwitchreasonMapVector[9] = new autoPseSwitchreasonMapData((short) 6, "AUTOMATIC-SWITCH", "Automatic Switch");
        autoPseSwitchreasonMapVector[10] = new autoPseSwitchreasonMapData((short) 12, "INHIBIT", "Inhibit");
        autoPseSwitchreasonMapVector[11] = new autoPseSwitchreasonMapData((short) 14, "DNR", "DNR");
        autoPseSwitchreasonMapVector[12] = new autoPseSwitchreasonMapData((short) 13, "FOP", "FOP");
        autoPseSwitchreasonMapVector[13] = new autoPseSwitchreasonMapData((short) 15, "REVERSE-REQUEST", "Reverse Request");
    }

    /**
     * For example 2 fails at indices 0 to 7 and matches index 8, returning "RESTORED".
     */
    public static String map_SwitchReasonToSwitchReasonString(short aSwitchReason) {
        String tRet = "";
        boolean tFound = false;

        for (int tCount = 0; (tCount < autoPseSwitchreasonMapVector.length) && (tFound == false); tCount++) {
            if (aSwitchReason == autoPseSwitchreasonMapVector[tCount].SwitchReason) {
                tFound = true;
                tRet = autoPseSwitchreasonMapVector[tCount].SwitchReasonString;
            }
        }

        return tRet;
    }

    /**
     * Same scan as the code lookup but returns the text column, e.g. 11 gives "Wait To Restore".
     */
    public static String map_SwitchReasonToSwitchReasonText(short aSwitchReason) {
        String tRet = "";
        boolean tFound = false;

        for (int tCount = 0; (tCount < autoPseSwitchreasonMapVector.length) && (tFound == false); tCount++) {
            if (aSwitchReason == autoPseSwitchreasonMapVector[tCount].SwitchReason) {
                tFound = true;
                tRet = autoPseSwitchreasonMapVector[tCount].SwitchReasonText;
            }
        }

        return tRet;
    }

    /**
     * The argument must be non-null because equalsIgnoreCase is called on it; "lockout" returns 9,
     * but the display text "Wait To Restore" returns -1 since only the hyphenated code column is
     * searched.
     */
    public static short map_SwitchReasonStringToSwitchReason(String aSwitchReasonString) {
        short tRet = -1;
        boolean tFound = false;

        for (int tCount = 0; (tCount < autoPseSwitchreasonMapVector.length) && (tFound == false); tCount++) {
            if (aSwitchReasonString.equalsIgnoreCase(autoPseSwitchreasonMapVector[tCount].SwitchReasonString)) {
                tFound = true;
                tRet = autoPseSwitchreasonMapVector[tCount].SwitchReason;
            }
        }

        return tRet;
    }

    /**
     * Matches on the code column and returns the text, e.g. "signal-fail" gives "Signal Fail"; an
     * unknown code gives "".
     */
    public static String map_SwitchReasonStringToSwitchReasonText(String aSwitchReasonString) {
        String tRet = "";
        boolean tFound = false;

        for (int tCount = 0; (tCount < autoPseSwitchreasonMapVector.length) && (tFound == false); tCount++) {
            if (aSwitchReasonString.equalsIgnoreCase(autoPseSwitchreasonMapVector[tCount].SwitchReasonString)) {
                tFound = true;
                tRet = autoPseSwitchreasonMapVector[tCount].SwitchReasonText;
            }
        }

        return tRet;
    }
}
