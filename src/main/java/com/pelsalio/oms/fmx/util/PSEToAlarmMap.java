/*
 * Builds the alarm strings for a protection switch from numeric layer rate, protection type and
 * switch reason codes. The constructor looks each code up in static mapping tables, choosing the
 * SDH or SONET protection-type tables by the terminology argument, and composes the name,
 * qualifier and text once, so the getters only return stored values.
 */
package com.pelsalio.oms.fmx.util;

import com.pelsalio.oms.mapping.fmx.autoPseLayerMap;
import com.pelsalio.oms.mapping.fmx.autoPseProtectionTypeSDHMap;
import com.pelsalio.oms.mapping.fmx.autoPseProtectionTypeSONETMap;
import com.pelsalio.oms.mapping.fmx.autoPseProtectionTypeToAlarmTypeMap;
import com.pelsalio.oms.mapping.fmx.autoPseSwitchreasonMap;

public class PSEToAlarmMap
{

    public PSEToAlarmMap(short layerRate, short protectionType, short switchReason, String terminology)
    {
        // The terminology match is exact and case-sensitive; any value other than "SDH" or "SONET"
        // leaves both protection-type fields null, so the composed strings contain "null", and a
        // null terminology throws NullPointerException.
        if(terminology.compareTo("SDH") == 0)
        {
            protectionTypeString = autoPseProtectionTypeSDHMap.map_ProtectionTypeToSDHstring(protectionType);
            protectionTypeText = autoPseProtectionTypeSDHMap.map_ProtectionTypeToSDHText(protectionType);

        }

		if(terminology.compareTo("SONET") == 0)
		{
		    protectionTypeString = autoPseProtectionTypeSONETMap.map_ProtectionTypeToSONETstring(protectionType);
			protectionTypeText = autoPseProtectionTypeSONETMap.map_ProtectionTypeToSONETText(protectionType);
		}

        // Switch Reason
        switchReasonString = autoPseSwitchreasonMap.map_SwitchReasonToSwitchReasonString(switchReason);
        switchReasonText = autoPseSwitchreasonMap.map_SwitchReasonToSwitchReasonText(switchReason);

        // Layer Rate
        layerRateText = autoPseLayerMap.map_LayerRateToText(layerRate);

        // Alarm type comes from the protection type alone and does not depend on the terminology.
        alarmType = autoPseProtectionTypeToAlarmTypeMap.map_ProtectionTypeToAlarmType(protectionType);

        // alarm name
        alarmName = protectionTypeString + "cPSE" + switchReasonString;

        // alarm qualifier
        alarmQlf = protectionTypeString + switchReasonString;

		// alarm text
		alarmText = layerRateText + " " + protectionTypeText + " " + switchReasonText;
    }

    //*****************
    //** Public APIs **
    //*****************

    public String getAlarmName()
    {
        // Composed as protection string, "cPSE", then switch reason string; for example "X" and
        // "Y" give "XcPSEY", and the qualifier gives "XY".
        return alarmName;
    }

    public String getAlarmType()
    {
        return alarmType;
    }

    public String getAlarmQualifier()
    {
        return alarmQlf;
    }

    public String getAlarmText()
    {
        return alarmText;
    }


    //*********************
    //** Instance Fields **
    //*********************

    private String protectionTypeString;
    private String protectionTypeText;
    private String switchReasonString;
    private String switchReasonText;
    private String layerRateText;
    private String alarmName;
    private String alarmType;
    private String alarmQlf;
    private String alarmText;

}
