/*
 * Holds a two-row table of threshold-crossing granularities, each row joining a numeric
 * granularity, a short digit string and a display text. Lookups convert from the number or the
 * digit string to the other columns by scanning the array in order and stopping at the first
 * match. Numbers compare with ==, strings case-insensitively; a miss yields "" for string results
 * and -1 for the numeric one.
 */
package com.pelsalio.oms.mapping.fmx;

public class autoTcaGranularityMap {

    /**
     * One row of the table; the constructor is package-private, so rows are built only inside this
     * package.
     */
    public static class autoTcaGranularityMapData {

        public short Granularity;
        public String GranularityString;
        public String Text;

        autoTcaGranularityMapData(short aGranularity, String aGranularityString, String aText) {
            Granularity = aGranularity;
            GranularityString = aGranularityString;
            Text = aText;
        }
    }

    /**
     * Length 2 matches the two rows filled below; a larger length would leave a null slot that
     * makes the scans throw NullPointerException.
     */
    public static final autoTcaGranularityMapData[] autoTcaGranularityMapVector = new autoTcaGranularityMapData[2];

    static {
        // The digit strings match only exactly, so "15" finds this row but "15 min" does not.
        autoTcaGranularityMapVector[0] = new autoTcaGranularityMapData((short) 1, "15", "15 min");
        autoTcaGranularityMapVector[1] = new autoTcaGranularityMapData((short) 2, "24", "24 hrs");
    }

    public static String map_GranularityToGranularityString(short aGranularity) {
        String tRet = "";
        boolean tFound = false;

        for (int tCount = 0; (tCount < autoTcaGranularityMapVector.length) && (tFound == false); tCount++) {
            if (aGranularity == autoTcaGranularityMapVector[tCount].Granularity) {
                tFound = true;
                tRet = autoTcaGranularityMapVector[tCount].GranularityString;
            }
        }

        return tRet;
    }


    /**
     * For example 1 matches index 0 and returns "15 min"; 3 matches no row and returns "".
     */
    public static String map_GranularityToText(short aGranularity) {
        String tRet = "";
        boolean tFound = false;

        for (int tCount = 0; (tCount < autoTcaGranularityMapVector.length) && (tFound == false); tCount++) {
            if (aGranularity == autoTcaGranularityMapVector[tCount].Granularity) {
                tFound = true;
                tRet = autoTcaGranularityMapVector[tCount].Text;
            }
        }

        return tRet;
    }

    /**
     * The argument must be non-null because equalsIgnoreCase is called on it; "24" returns 2,
     * while the display text "24 hrs" returns -1 because only the digit-string column is searched.
     */
    public static short map_GranularityStringToGranularity(String aGranularityString) {
        short tRet = -1;
        boolean tFound = false;

        for (int tCount = 0; (tCount < autoTcaGranularityMapVector.length) && (tFound == false); tCount++) {
            if (aGranularityString.equalsIgnoreCase(autoTcaGranularityMapVector[tCount].GranularityString)) {
                tFound = true;
                tRet = autoTcaGranularityMapVector[tCount].Granularity;
            }
        }

        return tRet;
    }

    /**
     * Maps the digit string to display text, e.g. "15" gives "15 min"; a miss gives "".
     */
    public static String map_GranularityStringToText(String aGranularityString) {
        String tRet = "";
        boolean tFound = false;

        for (int tCount = 0; (tCount < autoTcaGranularityMapVector.length) && (tFound == false); tCount++) {
            if (aGranularityString.equalsIgnoreCase(autoTcaGranularityMapVector[tCount].GranularityString)) {
                tFound = true;
                tRet = autoTcaGranularityMapVector[tCount].Text;
            }
        }

        return tRet;
    }

}
