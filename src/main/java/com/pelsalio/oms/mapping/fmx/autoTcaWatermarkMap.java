/*
 * Translates between numeric threshold watermark codes 1 to 4, short watermark strings and
 * readable text through one fixed table. Each lookup scans the rows in order and takes the first
 * match. String-keyed lookups ignore case, and a miss gives the empty string or -1.
 */
package com.pelsalio.oms.mapping.fmx;

public class autoTcaWatermarkMap
{
  public static class autoTcaWatermarkMapData
  {
    public short ThresholdWaterMark;
    public String WatermarkString;
    public String Text;

    autoTcaWatermarkMapData(short ThresholdWaterMark_, String WatermarkString_, String Text_)
    {
      this.ThresholdWaterMark = ThresholdWaterMark_;
      this.WatermarkString = WatermarkString_;
      this.Text = Text_;
    }
  }

  /**
   * Codes 2 and 3 carry the one-letter strings "H" and "L", and codes 1 and 4 carry the two-letter
   * "HT" and "LT".
   */
  public static final autoTcaWatermarkMapData[] autoTcaWatermarkMapVector = { new autoTcaWatermarkMapData((short) 2, "H", "High Threshold Crossing"), 

    new autoTcaWatermarkMapData((short) 3, "L", "Low Threshold Crossing"), 

    new autoTcaWatermarkMapData((short) 1, "HT", "High Watermark"), 

    new autoTcaWatermarkMapData((short) 4, "LT", "Low Watermark") };

  public static String map_ThresholdWaterMarkToWatermarkString(short ThresholdWaterMark_)
  {
    String WatermarkString_ = "";
    for (int i = 0; i < autoTcaWatermarkMapVector.length; i++) {
      if (ThresholdWaterMark_ == autoTcaWatermarkMapVector[i].ThresholdWaterMark) {
        WatermarkString_ = autoTcaWatermarkMapVector[i].WatermarkString;
        break;
      }
    }
    return WatermarkString_;
  }

  public static String map_ThresholdWaterMarkToText(short ThresholdWaterMark_)
  {
    String Text_ = "";
    for (int i = 0; i < autoTcaWatermarkMapVector.length; i++) {
      if (ThresholdWaterMark_ == autoTcaWatermarkMapVector[i].ThresholdWaterMark) {
        Text_ = autoTcaWatermarkMapVector[i].Text;
        break;
      }
    }
    return Text_;
  }

  public static short map_WatermarkStringToThresholdWaterMark(String WatermarkString_)
  {
    // -1 stays as the result when no row matches; the table codes run from 1 to 4, so it is
    // distinct from any found code.
    short ThresholdWaterMark_ = -1;
    for (int i = 0; i < autoTcaWatermarkMapVector.length; i++) {
      // equalsIgnoreCase compares whole strings, so "h" finds code 2 and never the "HT" row, while
      // "ht" finds 1; a null argument throws NullPointerException.
      if (WatermarkString_.equalsIgnoreCase(autoTcaWatermarkMapVector[i].WatermarkString)) {
        ThresholdWaterMark_ = autoTcaWatermarkMapVector[i].ThresholdWaterMark;
        break;
      }
    }
    return ThresholdWaterMark_;
  }

  public static String map_WatermarkStringToText(String WatermarkString_)
  {
    String Text_ = "";
    for (int i = 0; i < autoTcaWatermarkMapVector.length; i++) {
      if (WatermarkString_.equalsIgnoreCase(autoTcaWatermarkMapVector[i].WatermarkString)) {
        Text_ = autoTcaWatermarkMapVector[i].Text;
        break;
      }
    }
    return Text_;
  }
}
