/*
 * Checks FMXTcaMap's conversions, in both directions, between the five numeric TCA fields (layer
 * rate, parameter, location, watermark, granularity) and their short strings and display texts. It
 * also checks the alarm names and texts that PSEToAlarmMap builds for protection switch events.
 * All lookups go through the one instance from getInstance.
 */
package com.pelsalio.oms.fmx.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class FMXTcaMapTest
{
    private final FMXTcaMap map = FMXTcaMap.getInstance();

    /**
     * Parses a probable cause back through mapTcaProbCauseElements and joins the five numbers in
     * the order mapTcaProbCause takes them, so a round trip reads "405 3 2 1 2"; a cause the map
     * cannot parse gives null.
     */
    private String elements(String probCause)
    {
        FMXTcaMap.TcaParams p = map.mapTcaProbCauseElements(probCause);
        return p == null ? null : p.getLayerRate() + " " + p.getParameterName() + " " + p.getParameterLocation() + " "
                                  + p.getThresholdWaterMark() + " " + p.getGranularity();
    }

    @Test
    void probableCauseRoundTripEvenWhereOneLayerStringStartsAnother()
    {
        FMXTcaMap.TcaProbableCause pc = map.mapTcaProbCause((short) 405, (short) 3, (short) 2, (short) 1, (short) 2);
        assertEquals("FEPFBBEHTcTHR24", pc.getProbableCause());
        assertEquals("FE Far End Background Block Errors High Watermark 24 hrs", pc.getDescription());
        assertEquals("405 3 2 1 2", elements(pc.getProbableCause()));
        assertEquals("1005 3 3 4 1", elements(map.mapTcaProbCause((short) 1005, (short) 3, (short) 3, (short) 4, (short) 1).getProbableCause()));

        // Out-of-range values map to "Unk" pieces and "Unknown ..." texts, and that string cannot
        // be parsed back, so elements gives null.
        pc = map.mapTcaProbCause((short) -5, (short) -5, (short) -5, (short) -5, (short) -5);
        assertEquals("UnkUnkUnkUnkcTHRUnk", pc.getProbableCause());
        assertEquals("Unknown Layer Unknown Location Unknown Parameter Unknown Watermark Unknown Granularity", pc.getDescription());
        assertNull(elements(pc.getProbableCause()));
        // One extra trailing character is enough for the parse to fail.
        assertNull(elements("FEPFBBEHTcTHR24X"));
    }

    @Test
    void singleFieldLookupsBothWays()
    {
        assertEquals("GE", map.mapLayerRateToLayerString((short) 1000));
        assertEquals("OC1/STM-0 Phy", map.mapLayerRateToText((short) 350));
        // A layer rate with no entry gives an empty string rather than null.
        assertEquals("", map.mapLayerRateToLayerString((short) 999));
        assertEquals("HT", map.mapThresholdWaterMarkToWatermarkString((short) 1));
        assertEquals("Low Watermark", map.mapThresholdWaterMarkToText((short) 4));
        // The string-to-number lookups ignore case, as "ht", "n" and "aiss" show; a display text
        // such as "15 min" is not a granularity string and gives -1.
        assertEquals(1, map.mapWatermarkStringToThresholdWaterMark("ht"));
        assertEquals("Low Threshold Crossing", map.mapWatermarkStringToText("L"));
        assertEquals("24", map.mapGranularityToGranularityString((short) 2));
        assertEquals("15 min", map.mapGranularityToText((short) 1));
        assertEquals(-1, map.mapGranularityStringToGranularity("15 min"));
        assertEquals("24 hrs", map.mapGranularityStringToText("24"));
        assertEquals("TCSKNETN", map.mapMonitoringLocationToLocationstring((short) 9));
        assertEquals("Far End", map.mapMonitoringLocationToText((short) 2));
        assertEquals(3, map.mapLocationstringToMonitoringLocation("n"));
        assertEquals("", map.mapLocationstringToText("X"));
        assertEquals("BBE", map.mapParameterNameToParameterString((short) 3));
        assertEquals("Background Block Errors", map.mapParameterNameToText((short) 3));
        assertEquals(2, map.mapParameterStringToParameterName("aiss"));
        assertEquals("Alarm Indication Signal Seconds", map.mapParameterStringToText("AISS"));
        assertEquals(250, map.mapParameterStringToParameterName("SESR"));
        assertEquals("SESR", map.mapParameterNameToParameterString((short) 250));
    }

    @Test
    void protectionSwitchEventsAsAlarmsForSdhAndSonet()
    {
        PSEToAlarmMap sdh = new PSEToAlarmMap((short) 820, (short) 1, (short) 3, "SDH");
        // The name puts "cPSE" between the two parts that make up the qualifier: "MSP" + "cPSE" +
        // "SIGNAL-FAIL".
        assertEquals("MSPcPSESIGNAL-FAIL", sdh.getAlarmName());
        assertEquals("MSPSIGNAL-FAIL", sdh.getAlarmQualifier());
        assertEquals("TRM", sdh.getAlarmType());
        assertEquals("OC-3/STM-1 MS MSP Signal Fail", sdh.getAlarmText());

        PSEToAlarmMap sonet = new PSEToAlarmMap((short) 1125, (short) 4, (short) 8, "SONET");
        assertEquals("EQUIPcPSEFORCED-SWITCH", sonet.getAlarmName());
        assertEquals("EQU", sonet.getAlarmType());
        assertEquals("STS1/AU-3 Equipment Forced Switch", sonet.getAlarmText());
        // Changing the second and third values on the same SONET rate changes the first part of
        // the name.
        assertEquals("UPSRcPSELOCKOUT", new PSEToAlarmMap((short) 1125, (short) 2, (short) 9, "SONET").getAlarmName());
    }
}
