/*
 * Keeps one table of SDH protection types, each row joining a numeric type, a short code string
 * and a display text, and converts between any two of these three columns. All six methods follow
 * the same pattern: a linear scan of the static array that stops at the first row whose key column
 * matches, then returns another column of that row. Numeric keys compare with ==, string keys
 * compare case-insensitively. A miss returns "" for string results and -1 for numeric ones.
 */
package com.pelsalio.oms.mapping.fmx;

public class autoPseProtectionTypeSDHMap {

    /**
     * One row of the table; the constructor is package-private, so only code in this package can
     * build rows.
     */
    public static class autoPseProtectionTypeSDHMapData {
        public short ProtectionType;
        public String SDHstring;
        public String SDHText;

        autoPseProtectionTypeSDHMapData(short aProtectionType, String aSDHstring, String aSDHText) {
            ProtectionType = aProtectionType;
            SDHstring = aSDHstring;
            SDHText = aSDHText;
        }
    }

    /**
     * Five rows, each column holding distinct values, so every conversion has at most one match
     * and each pair of opposite conversions are inverses for the listed values.
     */
    public static final autoPseProtectionTypeSDHMapData[] autoPseProtectionTypeSDHMapVector = new autoPseProtectionTypeSDHMapData[5];

    static {
        autoPseProtectionTypeSDHMapVector[0] = new autoPseProtectionTypeSDHMapData((short) 4, "EQUIP", "Equipment");
        autoPseProtectionTypeSDHMapVector[1] = new autoPseProtectionTypeSDHMapData((short) 1, "MSP", "MSP");
        autoPseProtectionTypeSDHMapVector[2] = new autoPseProtectionTypeSDHMapData((short) 2, "SNCP", "SNCP");
        autoPseProtectionTypeSDHMapVector[3] = new autoPseProtectionTypeSDHMapData((short) 3, "MSSPRING", "MSSPRING");
        autoPseProtectionTypeSDHMapVector[4] = new autoPseProtectionTypeSDHMapData((short) 5, "RPR", "RPR");
    }


  /**
   * For example 3 skips indices 0 to 2, matches index 3 and returns "MSSPRING"; an unlisted type
   * such as 0 returns "".
   */
  public static String map_ProtectionTypeToSDHstring(short aProtectionType) {
    String tRet = "";
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeSDHMapVector.length) && (tFound == false); tCount++) {
        if (aProtectionType == autoPseProtectionTypeSDHMapVector[tCount].ProtectionType) {
            tFound = true;
            tRet = autoPseProtectionTypeSDHMapVector[tCount].SDHstring;
        }
    }

    return tRet;
  }

  public static String map_ProtectionTypeToSDHText(short aProtectionType) {
    String tRet = "";
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeSDHMapVector.length) && (tFound == false); tCount++) {
        if (aProtectionType == autoPseProtectionTypeSDHMapVector[tCount].ProtectionType) {
            tFound = true;
            tRet = autoPseProtectionTypeSDHMapVector[tCount].SDHText;
        }
    }

    return tRet;
  }

  /**
   * The argument must be non-null, since equalsIgnoreCase is called on it; "sncp" matches "SNCP"
   * and returns 2, while an unknown code returns -1, which no row uses.
   */
  public static short map_SDHstringToProtectionType(String aSDHstring) {
    short tRet = -1;
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeSDHMapVector.length) && (tFound == false); tCount++) {
        if (aSDHstring.equalsIgnoreCase(autoPseProtectionTypeSDHMapVector[tCount].SDHstring)) {
            tFound = true;
            tRet = autoPseProtectionTypeSDHMapVector[tCount].ProtectionType;
        }
    }

    return tRet;
  }

   /**
    * Case is normalized through the table, so "mssPring" returns "MSSPRING"; here only the EQUIP
    * row gives a result that differs from its code.
    */
   public static String map_SDHstringToSDHText(String aSDHstring) {
    String tRet = "";
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeSDHMapVector.length) && (tFound == false); tCount++) {
        if (aSDHstring.equalsIgnoreCase(autoPseProtectionTypeSDHMapVector[tCount].SDHstring)) {
            tFound = true;
            tRet = autoPseProtectionTypeSDHMapVector[tCount].SDHText;
        }
    }

     return tRet;
  }

   /**
    * Searches the display text column, so "equipment" returns 4, whereas the code "EQUIP" finds no
    * text match and returns -1.
    */
   public static short map_SDHTextToProtectionType(String aSDHText) {
    short tRet = -1;
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeSDHMapVector.length) && (tFound == false); tCount++) {
        if (aSDHText.equalsIgnoreCase(autoPseProtectionTypeSDHMapVector[tCount].SDHText)) {
            tFound = true;
            tRet = autoPseProtectionTypeSDHMapVector[tCount].ProtectionType;
        }
    }

     return tRet;
  }

  public static String map_SDHTextToSDHstring(String aSDHText) {
    String tRet = "";
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeSDHMapVector.length) && (tFound == false); tCount++) {
        if (aSDHText.equalsIgnoreCase(autoPseProtectionTypeSDHMapVector[tCount].SDHText)) {
            tFound = true;
            tRet = autoPseProtectionTypeSDHMapVector[tCount].SDHstring;
        }
    }

    return tRet;
  }

}
