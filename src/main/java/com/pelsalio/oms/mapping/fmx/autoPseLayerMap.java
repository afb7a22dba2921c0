/*
 * Holds a fixed table pairing each numeric layer rate with a display label, and offers one lookup
 * from rate to label. The static initializer fills all 22 slots of the shared array when the class
 * is first initialized, so the lookup always scans a full table. The lookup walks the array in
 * order and stops at the first row whose rate equals the argument.
 */
package com.pelsalio.oms.mapping.fmx;

public class autoPseLayerMap {

    /**
     * One table row, holding a numeric rate key and its label; the constructor is package-private,
     * so rows can only be built inside this package.
     */
    public static class autoPseLayerMapData {
        public short LayerRate;
        public String Text;

        autoPseLayerMapData(short aLayerRate, String aText) {
            LayerRate = aLayerRate;
            Text = aText;
        }
    }

    /**
     * The array length must equal the number of slots filled below, because the lookup reads every
     * index up to length and would throw NullPointerException on an empty slot.
     */
    public static final autoPseLayerMapData[] autoPseLayerMapVector = new autoPseLayerMapData[22];

    static {
        autoPseLayerMapVector[0] = new autoPseLayerMapData((short) 825, "OC-1/STM-0 MS");
        autoPseLayerMapVector[1] = new autoPseLayerMapData((short) 725, "OC-1/STM-0 RS");
        autoPseLayerMapVector[2] = new autoPseLayerMapData((short) 815, "OC-12/STM-4 MS");
        autoPseLayerMapVector[3] = new autoPseLayerMapData((short) 715, "OC-12/STM-4 RS");
        autoPseLayerMapVector[4] = new autoPseLayerMapData((short) 805, "OC-192/STM-64 MS");
        autoPseLayerMapVector[5] = new autoPseLayerMapData((short) 705, "OC-192/STM-64 RS");
        autoPseLayerMapVector[6] = new autoPseLayerMapData((short) 820, "OC-3/STM-1 MS");
        autoPseLayerMapVector[7] = new autoPseLayerMapData((short) 720, "OC-3/STM1 RS");
        autoPseLayerMapVector[8] = new autoPseLayerMapData((short) 810, "OC-48/STM-16 MS");
        autoPseLayerMapVector[9] = new autoPseLayerMapData((short) 710, "OC-48/STM-16 RS");
        autoPseLayerMapVector[10] = new autoPseLayerMapData((short) 800, "OC-768/STM-256 MS");
        autoPseLayerMapVector[11] = new autoPseLayerMapData((short) 700, "OC-768/STM-256 RS");
        autoPseLayerMapVector[12] = new autoPseLayerMapData((short) 230, "Optical Channel");
        autoPseLayerMapVector[13] = new autoPseLayerMapData((short) 200, "Data Service Rate");
        autoPseLayerMapVector[14] = new autoPseLayerMapData((short) 1125, "STS1/AU-3");
        autoPseLayerMapVector[15] = new autoPseLayerMapData((short) 1115, "STS12c/VC-4-4c");
        autoPseLayerMapVector[16] = new autoPseLayerMapData((short) 1105, "STS192c/VC-4-64c");
        autoPseLayerMapVector[17] = new autoPseLayerMapData((short) 1120, "STS3c/VC-4");
        autoPseLayerMapVector[18] = new autoPseLayerMapData((short) 1310, "VSTS3CAT");
        autoPseLayerMapVector[19] = new autoPseLayerMapData((short) 1110, "STS48c/VC-4-16c");
        autoPseLayerMapVector[20] = new autoPseLayerMapData((short) 1100, "STS768c/VC-4-256c");
        // Rate 1 yields the label "Unknown", but a rate absent from the table yields the empty
        // string from map_LayerRateToText, not this row.
        autoPseLayerMapVector[21] = new autoPseLayerMapData((short) 1, "Unknown");

    }


  /**
   * Linear scan with early stop, e.g. 715 fails at indices 0 to 2, matches index 3 and returns
   * "OC-12/STM-4 RS"; an unmatched rate such as 0 returns "".
   */
  public static String map_LayerRateToText(short aLayerRate) {
    String tRet = "";
    boolean tFound = false;

    for (int tCount = 0; (tCount < autoPseLayerMapVector.length) && (tFound == false); tCount++) {
        if (aLayerRate == autoPseLayerMapVector[tCount].LayerRate) {
            tFound = true;
            tRet = autoPseLayerMapVector[tCount].Text;
        }
    }

    return tRet;
  }

}
