/*
 * Maps each numeric protection type to an alarm-type code through a five-row static table, with
 * one forward lookup that scans rows in order and stops at the first matching type.
 */
package com.pelsalio.oms.mapping.fmx;

public class autoPseProtectionTypeToAlarmTypeMap {

    public static class autoPseProtectionTypeToAlarmTypeMapData {
        public short ProtectionType;
        public String AlarmType;

        autoPseProtectionTypeToAlarmTypeMapData(short aProtectionType, String aAlarmType) {
            ProtectionType = aProtectionType;
            AlarmType = aAlarmType;
        }
    }

    /**
     * Several types share the code "TRM" and only type 4 maps to "EQU", so a code cannot be traced
     * back to a single type.
     */
    public static final autoPseProtectionTypeToAlarmTypeMapData[] autoPseProtectionTypeToAlarmTypeMapVector = new autoPseProtectionTypeToAlarmTypeMapData[5];

    static {
        autoPseProtectionTypeToAlarmTypeMapVector[0] = new autoPseProtectionTypeToAlarmTypeMapData((short) 4, "EQU");
        autoPseProtectionTypeToAlarmTypeMapVector[1] = new autoPseProtectionTypeToAlarmTypeMapData((short) 1, "TRM");
        autoPseProtectionTypeToAlarmTypeMapVector[2] = new autoPseProtectionTypeToAlarmTypeMapData((short) 2, "TRM");
        autoPseProtectionTypeToAlarmTypeMapVector[3] = new autoPseProtectionTypeToAlarmTypeMapData((short) 3, "TRM");
        autoPseProtectionTypeToAlarmTypeMapVector[4] = new autoPseProtectionTypeToAlarmTypeMapData((short) 5, "TRM");
    }


  /**
   * For example 2 matches index 2 and returns "TRM"; a type not in the table returns the empty
   * string.
   */
  public static String map_ProtectionTypeToAlarmType(short aProtectionType) {
    String tRet = "";
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseProtectionTypeToAlarmTypeMapVector.length) && (tFound == false); tCount++) {
        if (aProtectionType == autoPseProtectionTypeToAlarmTypeMapVector[tCount].ProtectionType) {
            tFound = true;
            tRet = autoPseProtectionTypeToAlarmTypeMapVector[tCount].AlarmType;
        }
    }

    return tRet;
  }

}
