/*
 * Translates between numeric monitoring location codes 1 to 11, short location strings and
 * readable text, using one fixed table. Each lookup scans the table in order and returns the first
 * matching row's field. A miss gives the empty string for text results and -1 for the code.
 */
package com.pelsalio.oms.mapping.fmx;

public class autoTcaLocationMap
{
  public static class autoTcaLocationMapData
  {
    public short MonitoringLocation;
    public String Locationstring;
    public String Text;

    autoTcaLocationMapData(short MonitoringLocation_, String Locationstring_, String Text_)
    {
      this.MonitoringLocation = MonitoringLocation_;
      this.Locationstring = Locationstring_;
      this.Text = Text_;
    }
  }

  /**
   * Each code and each location string appears in one row only, so lookups in both directions give
   * the same pairing, for example 3 with "N" and "N" with 3.
   */
  public static final autoTcaLocationMapData[] autoTcaLocationMapVector = { new autoTcaLocationMapData((short) 3, "N", "Near End"), 

    new autoTcaLocationMapData((short) 2, "F", "Far End"), 

    new autoTcaLocationMapData((short) 1, "B", "Bidirectional"), 

    new autoTcaLocationMapData((short) 4, "TCNIMNETF", "TC NIM Net Far End"), 

    new autoTcaLocationMapData((short) 5, "TCNIMNETN", "TC NIM Net Near End"), 

    new autoTcaLocationMapData((short) 6, "TCMNIMOUTF", "TC NIM Out Far End"), 

    new autoTcaLocationMapData((short) 7, "TCMNIMOUTN", "TC NIM Out Near End"), 

    new autoTcaLocationMapData((short) 8, "TCSKNETF", "TC Sink Net Far End"), 

    new autoTcaLocationMapData((short) 9, "TCSKNETN", "TC Sink Net Near End"), 

    new autoTcaLocationMapData((short) 10, "TCMSKOUTF", "TC Sink Out Far End"), 

    new autoTcaLocationMapData((short) 11, "TCMSKOUTN", "TC Sink Out Near End") };

  public static String map_MonitoringLocationToLocationstring(short MonitoringLocation_)
  {
    String Locationstring_ = "";
    for (int i = 0; i < autoTcaLocationMapVector.length; i++) {
      if (MonitoringLocation_ == autoTcaLocationMapVector[i].MonitoringLocation) {
        Locationstring_ = autoTcaLocationMapVector[i].Locationstring;
        break;
      }
    }
    return Locationstring_;
  }

  public static String map_MonitoringLocationToText(short MonitoringLocation_)
  {
    String Text_ = "";
    for (int i = 0; i < autoTcaLocationMapVector.length; i++) {
      if (MonitoringLocation_ == autoTcaLocationMapVector[i].MonitoringLocation) {
        Text_ = autoTcaLocationMapVector[i].Text;
        break;
      }
    }
    return Text_;
  }

  /**
   * Matches with equalsIgnoreCase on the whole string, so "n" gives 3 but "Near" gives -1; a null
   * argument throws NullPointerException because equalsIgnoreCase is called on it.
   */
  public static short map_LocationstringToMonitoringLocation(String Locationstring_)
  {
    // -1 is the miss result, and no row uses it, so it cannot be confused with a found code.
    short MonitoringLocation_ = -1;
    for (int i = 0; i < autoTcaLocationMapVector.length; i++) {
      if (Locationstring_.equalsIgnoreCase(autoTcaLocationMapVector[i].Locationstring)) {
        MonitoringLocation_ = autoTcaLocationMapVector[i].MonitoringLocation;
        break;
      }
    }
    return MonitoringLocation_;
  }

  /**
   * Same case-insensitive scan as the code lookup, returning for example "Far End" for "f", and
   * the empty string on a miss.
   */
  public static String map_LocationstringToText(String Locationstring_)
  {
    String Text_ = "";
    for (int i = 0; i < autoTcaLocationMapVector.length; i++) {
      if (Locationstring_.equalsIgnoreCase(autoTcaLocationMapVector[i].Locationstring)) {
        Text_ = autoTcaLocationMapVector[i].Text;
        break;
      }
    }
    return Text_;
  }
}
