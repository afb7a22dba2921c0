/*
 * Maps a numeric layer rate code to a short layer string and a readable text label using one fixed
 * table of entries. Both lookups scan the table from the start and compare the rate with ==. They
 * stop at the first entry whose rate matches and return that entry's field, or the empty string
 * when no entry matches. Only the rate-to-string directions exist here. Many entries share the
 * layer string "NA" and the text "N/A", so those strings do not identify a single rate.
 */
package com.pelsalio.oms.mapping.fmx;

public class autoTcaLayerMap
{
  /**
   * One table row: the rate is the lookup key, and the other two fields are the values the two
   * lookup methods return. The fields are public and not final, so any code holding a row can
   * change it.
   */
  public static class autoTcaLayerMapData
  {
    public short LayerRate;
    public String LayerString;
    public String Text;

    /**
     * Package-private, so rows can only be built by code in this package; the arguments are stored
     * as given, with no checks for null or duplicate rates.
     */
    autoTcaLayerMapData(short LayerRate_, String LayerString_, String Text_)
    {
      this.LayerRate = LayerRate_;
      this.LayerString = LayerString_;
      this.Text = Text_;
    }
  }

  /**
   * The rows are in no numeric order, so lookups must scan linearly rather than search by halving.
   * The final keyword fixes only the array reference: elements can still be replaced, and later
   * lookups see any such change. The short layer string and the text can differ: rate 405 holds
   * "FEP" and "FE", while rate 1005 holds "FE" in both.
   */
  public static final autoTcaLayerMapData[] autoTcaLayerMapVector = { new autoTcaLayerMapData((short) 1040, "Concat", "Concatenation"), 

    new autoTcaLayerMapData((short) 1035, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 625, "DSL", "DSL"), 

    new autoTcaLayerMapData((short) 200, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 225, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 620, "PDH15P", "PDH15P"), 

    new autoTcaLayerMapData((short) 210, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 600, "PDH140P", "PDH140P"), 

    new autoTcaLayerMapData((short) 340, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 215, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 220, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 615, "PDH2P", "PDH2P"), 

    new autoTcaLayerMapData((short) 610, "PDH34P", "PDH34P"), 

    new autoTcaLayerMapData((short) 205, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 605, "PDH45P", "PDH45P"), 

    new autoTcaLayerMapData((short) 305, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 330, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 405, "FEP", "FE"), 

    new autoTcaLayerMapData((short) 400, "GBEP", "GBE"), 

    new autoTcaLayerMapData((short) 415, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 430, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 420, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 350, "52P", "OC1/STM-0 Phy"), 

    new autoTcaLayerMapData((short) 335, "625P", "OC12/STM-4 Phy"), 

    new autoTcaLayerMapData((short) 320, "10GP", "OC192/STM-64 Phy"), 

    new autoTcaLayerMapData((short) 345, "155P", "OC3/STM-1 Phy"), 

    new autoTcaLayerMapData((short) 325, "2G5P", "OC48/STM-16 Phy"), 

    new autoTcaLayerMapData((short) 315, "40GP", "OC768/STM-256 Phy"), 

    new autoTcaLayerMapData((short) 310, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 440, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 1410, "E1", "E1"), 

    new autoTcaLayerMapData((short) 1405, "E3", "E3"), 

    new autoTcaLayerMapData((short) 1400, "E4", "E4"), 

    new autoTcaLayerMapData((short) 830, "E52P", "EC1/STM-0 Phy"), 

    new autoTcaLayerMapData((short) 410, "ELink", "ELink"), 

    new autoTcaLayerMapData((short) 1008, "Encap", "Encapsulation"), 

    new autoTcaLayerMapData((short) 1510, "EPL", "Ethernet Private Line"), 

    new autoTcaLayerMapData((short) 1028, "ESCON", "ESCON"), 

    new autoTcaLayerMapData((short) 1006, "ENET", "Ethernet"), 

    new autoTcaLayerMapData((short) 1050, "ECON", "Ethernet Congestion"), 

    new autoTcaLayerMapData((short) 1049, "EHQ", "Ethernet High Quality"), 

    new autoTcaLayerMapData((short) 1048, "ELQ", "Ethernet Low Quality"), 

    new autoTcaLayerMapData((short) 1045, "QOS", "Ethernet Quality of Service"), 

    new autoTcaLayerMapData((short) 1046, "RPR", "Ethernet Resilent Packet Ring"), 

    new autoTcaLayerMapData((short) 1047, "RTD", "Round Trip Delay"), 

    new autoTcaLayerMapData((short) 1500, "ES", "Ethernet Service"), 

    new autoTcaLayerMapData((short) 1005, "FE", "FE"), 

    new autoTcaLayerMapData((short) 1020, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 1025, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 1030, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 1000, "GE", "GE"), 

    new autoTcaLayerMapData((short) 1520, "HS", "Hub and Spoke"), 

    new autoTcaLayerMapData((short) 1010, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 1015, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 1150, "TU3AU3", "TU3AU3"), 

    new autoTcaLayerMapData((short) 2, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 1003, "OAM", "Ethernet OAM"), 

    new autoTcaLayerMapData((short) 825, "52MS", "OC-1/STM-0 MS"), 

    new autoTcaLayerMapData((short) 725, "52RS", "OC-1/STM-0 RS"), 

    new autoTcaLayerMapData((short) 815, "625MS", "OC-12/STM-4 MS"), 

    new autoTcaLayerMapData((short) 715, "625RS", "OC-12/STM-4 RS"), 

    new autoTcaLayerMapData((short) 805, "10GMS", "OC-192/STM-64 MS"), 

    new autoTcaLayerMapData((short) 705, "10GRS", "OC-192/STM-64 RS"), 

    new autoTcaLayerMapData((short) 820, "155MS", "OC-3/STM-1 MS"), 

    new autoTcaLayerMapData((short) 720, "155RS", "OC-3/STM1 RS"), 

    new autoTcaLayerMapData((short) 810, "2G5MS", "OC-48/STM-16 MS"), 

    new autoTcaLayerMapData((short) 710, "2G5RS", "OC-48/STM-16 RS"), 

    new autoTcaLayerMapData((short) 800, "40GMS", "OC-768/STM-256 MS"), 

    new autoTcaLayerMapData((short) 700, "40GRS", "OC-768/STM-256 RS"), 

    new autoTcaLayerMapData((short) 230, "OCh", "Optical Channel"), 

    new autoTcaLayerMapData((short) 235, "OCHT", "OCHT"), 

    new autoTcaLayerMapData((short) 250, "ODU2.5G", "ODU2.5G"), 

    new autoTcaLayerMapData((short) 245, "ODU10G", "ODU10G"), 

    new autoTcaLayerMapData((short) 240, "ODU40G", "ODU40G"), 

    new autoTcaLayerMapData((short) 40, "OMS", "Optical Multiplex Section"), 

    new autoTcaLayerMapData((short) 20, "OS", "Optical Section"), 

    new autoTcaLayerMapData((short) 30, "OTS", "Optical Transmission Section"), 

    new autoTcaLayerMapData((short) 300, "PE", "Physical Electrical"), 

    new autoTcaLayerMapData((short) 10, "PO", "Physical Optical"), 

    new autoTcaLayerMapData((short) 1125, "STS1AU3", "STS1/AU-3"), 

    new autoTcaLayerMapData((short) 1300, "VSTS1CAT", "VSTS1CAT"), 

    new autoTcaLayerMapData((short) 1115, "STS12VC44C", "STS12c/VC-4-4c"), 

    new autoTcaLayerMapData((short) 1105, "STS192VC464C", "STS192c/VC-4-64c"), 

    new autoTcaLayerMapData((short) 1120, "STS3VC4C", "STS3c/VC-4"), 

    new autoTcaLayerMapData((short) 1310, "VSTS3CAT", "VSTS3CAT"), 

    new autoTcaLayerMapData((short) 1110, "STS48VC416C", "STS48c/VC-4-16c"), 

    new autoTcaLayerMapData((short) 1100, "STS768VC4256C", "STS768c/VC-4-256c"), 

    new autoTcaLayerMapData((short) 1420, "T1", "T1"), 

    new autoTcaLayerMapData((short) 1415, "T3", "T3"), 

    new autoTcaLayerMapData((short) 1155, "VC3", "VC3"), 

    new autoTcaLayerMapData((short) 1315, "V3CAT", "V3CAT"), 

    new autoTcaLayerMapData((short) 1, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 1515, "VLAN", "Virtual LAN"), 

    new autoTcaLayerMapData((short) 1505, "VSN", "VIrtual Switch Network"), 

    new autoTcaLayerMapData((short) 1170, "VT1.5VC11", "VT1.5/VC-11"), 

    new autoTcaLayerMapData((short) 1165, "VT2VC12", "VT2/VC-12"), 

    new autoTcaLayerMapData((short) 1325, "NA", "N/A"), 

    new autoTcaLayerMapData((short) 1320, "V12CAT", "V12CAT"), 

    new autoTcaLayerMapData((short) 1160, "VT6VC2", "VT6/VC-2"), 

    new autoTcaLayerMapData((short) 1425, "X21", "X.21") };

  /**
   * Returns the short layer string for a rate, such as "GBEP" for 400 or "Concat" for 1040; a rate
   * with no row, such as 999, gives the empty string.
   */
  public static String map_LayerRateToLayerString(short LayerRate_)
  {
    // Kept when the loop finds no row, so a miss returns the empty string rather than null.
    String LayerString_ = "";
    for (int i = 0; i < autoTcaLayerMapVector.length; i++) {
      // Compares primitive shorts with ==; the break below stops at the first matching row, so if
      // two rows ever shared a rate the earlier one in the table would win.
      if (LayerRate_ == autoTcaLayerMapVector[i].LayerRate) {
        LayerString_ = autoTcaLayerMapVector[i].LayerString;
        break;
      }
    }
    return LayerString_;
  }

  /**
   * Same scan as map_LayerRateToLayerString but returns the readable text, for example "Optical
   * Multiplex Section" for rate 40, or the empty string for a rate with no row. Both methods stop
   * at the same first matching row, so a rate's string and text come from one entry.
   */
  public static String map_LayerRateToText(short LayerRate_)
  {
    String Text_ = "";
    for (int i = 0; i < autoTcaLayerMapVector.length; i++) {
      if (LayerRate_ == autoTcaLayerMapVector[i].LayerRate) {
        Text_ = autoTcaLayerMapVector[i].Text;
        break;
      }
    }
    return Text_;
  }
}
