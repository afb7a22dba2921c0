/*
 * Keeps one table of SONET protection types, each row joining a numeric type, a short code string
 * and a display text, and converts between any two of these columns. Each method scans the shared
 * static array in order and stops at the first row whose key column matches, returning another
 * column from that row. Numeric keys compare with ==, string keys compare with equalsIgnoreCase. A
 * miss gives "" for string results and -1 for numeric results.
 */
package com.pelsalio.oms.mapping.fmx;

public class autoPseProtectionTypeSONETMap {

    /**
     * One row of the table; the constructor is package-private, so only code in this package can
     * add rows.
     */
    public static class autoPseProtectionTypeSONETMapData {
        public short ProtectionType;
        public String SONETstring;
        public String SONETText;

        autoPseProtectionTypeSONETMapData(short aProtectionType, String aSONETstring, String aSONETText) {
            ProtectionType = aProtectionType;
            SONETstring = aSONETstring;
            SONETText = aSONETText;
        }
    }

    /**
     * Five rows with distinct values in every column, so each lookup has at most one match; the
     * length must equal the number of filled slots or the scan hits a null slot.
     */
    public static final autoPseProtectionTypeSONETMapData[] autoPseProtectionTypeSONETMapVector = new autoPseProtectionTypeSONETMapData[5];

    static {
        autoPseProtectionTypeSONETMapVector[0] = new autoPseProtectionTypeSONETMapData((short) 4, "EQUIP", "Equipment");
        // For this row and the three after it, the code and text columns hold the same string, so
        // converting between those columns only normalizes case, e.g. "blsr" to "BLSR"; only the
        // EQUIP row differs.
        autoPseProtectionTypeSONETMapVector[1] = new autoPseProtectionTypeSONETMapData((short) 1, "1+1", "1+1");
        autoPseProtectionTypeSONETMapVector[2] = new autoPseProtectionTypeSONETMapData((short) 2, "UPSR", "UPSR");
        autoPseProtectionTypeSONETMapVector[3] = new autoPseProtectionTypeSONETMapData((short) 3, "BLSR", "BLSR");
        autoPseProtectionTypeSONETMapVector[4] = new autoPseProtectionTypeSONETMapData((short) 5, "RPR", "RPR");
    }


  /**
   * For example 2 matches index 2 and returns "UPSR"; an unlisted type such as 6 scans all five
   * rows and returns "".
   */
  public static String map_ProtectionTypeToSONETstring(short aProtectionType) {
    String tRet = "";
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeSONETMapVector.length) && (tFound == false); tCount++) {
        if (aProtectionType == autoPseProtectionTypeSONETMapVector[tCount].ProtectionType) {
            tFound = true;
            tRet = autoPseProtectionTypeSONETMapVector[tCount].SONETstring;
        }
    }

    return tRet;
  }

  public static String map_ProtectionTypeToSONETText(short aProtectionType) {
    String tRet = "";
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeSONETMapVector.length) && (tFound == false); tCount++) {
        if (aProtectionType == autoPseProtectionTypeSONETMapVector[tCount].ProtectionType) {
            tFound = true;
            tRet = autoPseProtectionTypeSONETMapVector[tCount].SONETText;
        }
    }

    return tRet;
  }

  /**
   * The argument must be non-null because equalsIgnoreCase is called on it; "1+1" returns 1, and
   * an unknown code returns -1, which no row uses.
   */
  public static short map_SONETstringToProtectionType(String aSONETstring) {
    short tRet = -1;
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeSONETMapVector.length) && (tFound == false); tCount++) {
        if (aSONETstring.equalsIgnoreCase(autoPseProtectionTypeSONETMapVector[tCount].SONETstring)) {
            tFound = true;
            tRet = autoPseProtectionTypeSONETMapVector[tCount].ProtectionType;
        }
    }

    return tRet;
  }

  public static String map_SONETstringToSONETText(String aSONETstring) {
    String tRet = "";
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeSONETMapVector.length) && (tFound == false); tCount++) {
        if (aSONETstring.equalsIgnoreCase(autoPseProtectionTypeSONETMapVector[tCount].SONETstring)) {
            tFound = true;
            tRet = autoPseProtectionTypeSONETMapVector[tCount].SONETText;
        }
    }

    return tRet;
  }

  /**
   * Searches the display text column, so "Equipment" returns 4 while the code "EQUIP" has no text
   * match and returns -1.
   */
  public static short map_SONETTextToProtectionType(String aSONETText) {
    short tRet = -1;
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeSONETMapVector.length) && (tFound == false); tCount++) {
        if (aSONETText.equalsIgnoreCase(autoPseProtectionTypeSONETMapVector[tCount].SONETText)) {
            tFound = true;
            tRet = autoPseProtectionTypeSONETMapVector[tCount].ProtectionType;
        }
    }

    return tRet;
  }

  /**
   * Inverse of map_SONETstringToSONETText, e.g. "equipment" returns "EQUIP"; a miss returns "".
   */
  public static String map_SONETTextToSONETstring(String aSONETText) {
    String tRet = "";
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeSONETMapVector.length) && (tFound == false); tCount++) {
        if (aSONETText.equalsIgnoreCase(autoPseProtectionTypeSONETMapVector[tCount].SONETText)) {
            tFound = true;
            tRet = autoPseProtectionTypeSONETMapVector[tCount].SONETstring;
        }
    }

    return tRet;
  }

}
