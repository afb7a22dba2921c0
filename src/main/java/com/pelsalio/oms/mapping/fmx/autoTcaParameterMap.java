/*
 * Holds a fixed table that ties numeric parameter codes to short identifier strings and longer
 * readable descriptions, with four lookups over it: code to string, code to text, string to code,
 * and string to text. Each lookup walks the one shared array from index 0 upward and returns a
 * field of the first row that matches, or a fixed default when nothing matches. The table is built
 * once when the class is initialized, so no setup call is needed and the lookups can be called in
 * any order. String lookups ignore letter case, while code lookups compare exact numbers.
 */
package com.pelsalio.oms.mapping.fmx;

/**
 * Nothing here reads instance state; every member is static, so callers go through the class name,
 * as in autoTcaParameterMap.map_ParameterNameToText(code), and never need an instance.
 */
public class autoTcaParameterMap
{
    /**
     * One row of the table. The three fields belong together, so a match on the code or on the
     * identifier string gives the other two values from the same row. It is a static nested class,
     * so rows need no enclosing instance and can be built inside the static array initializer.
     */
    public static class autoTcaParameterMapData
    {
        /**
         * The numeric key that the two code-based lookups compare with ==, and the value that
         * map_ParameterStringToParameterName returns. Every code in the table is a positive
         * literal no larger than 301. That is well inside the short range of -32768 to 32767, so
         * the (short) casts in the table keep every value.
         */
        public short ParameterName;
        /**
         * The key that the two string-based lookups match with equalsIgnoreCase, so "es" and "ES"
         * pick the same row. Hyphens and underscores still count: "BBE-ODU" and "BBE_ODU" are
         * different keys, and only the first one is in the table.
         */
        public String ParameterString;
        /**
         * The readable description that the two text lookups return. No method here uses it as a
         * key, and some rows share the same text, for example "Packets Dropped" under both PDE and
         * PDROP. So a description cannot be turned back into a single code.
         */
        public String Text;
        
        /**
         * Package-private, so rows can be built only from this package. The table below calls it
         * once for each entry during class initialization.
         */
        autoTcaParameterMapData (short ParameterName_, String ParameterString_, String Text_)
        {
            // The three assignments store the arguments exactly as passed, with no checks or
            // trimming. Any whitespace inside a string argument therefore becomes part of the key
            // that equalsIgnoreCase later compares.
            ParameterName = ParameterName_;
            ParameterString = ParameterString_;
            Text = Text_;
        }
    }
    
    /**
     * The single shared table that all four lookups read. Order matters: each lookup stops at its
     * first match, so if two rows matched the same key, the earlier row would decide the result.
     * Being final fixes only the array reference; its slots and each row's public fields can still
     * be assigned, and such a change would show in every later lookup. The row for code 1 ("ERR",
     * text "Unknown") comes last, so looking it up scans every row. The comma after that row is
     * allowed in a Java array initializer and adds no element.
     */
    public static final autoTcaParameterMapData autoTcaParameterMapVector[] =
    {
        new autoTcaParameterMapData((short) 298, "AISSCI" , "AIS Seconds - Customer Installation"),
        new autoTcaParameterMapData((short) 130, "AISSE" , "Egress Alarm Indication Signal Seconds"),
        new autoTcaParameterMapData((short) 2, "AISS" , "Alarm Indication Signal Seconds"),
        new autoTcaParameterMapData((short) 206, "B1_CVS" , "Code Violation Seconds"),
        new autoTcaParameterMapData((short) 3, "BBE" , "Background Block Errors"),
        new autoTcaParameterMapData((short) 164, "BBE_ADD" , "Background Block Errors - Add"),
        new autoTcaParameterMapData((short) 165, "BBE_DROP" , "Background Block Errors - Drop"),
        new autoTcaParameterMapData((short) 82, "BBEE" , "Egress Background Block Errors"),
        new autoTcaParameterMapData((short) 81, "BBEI" , "Ingress Background Block Errors"),
        new autoTcaParameterMapData((short) 207, "BBER" , "Background Bit Error Ratio"),
        new autoTcaParameterMapData((short) 262, "BBE-ODU" , "Background Block Error - ODU"),
        new autoTcaParameterMapData((short) 263, "BBE-OTU" , "Background Block Error - OTU"),
        new autoTcaParameterMapData((short) 4, "BDE" , "Bytes Dropped"),
        new autoTcaParameterMapData((short) 208, "BER" , "Bit Error Ratio"),
        new autoTcaParameterMapData((short) 209, "BER_AVG" , "Average Bit Error Ratio"),
        new autoTcaParameterMapData((short) 211, "BER_MAX" , "Minimum Bit Error Ratio"),
        new autoTcaParameterMapData((short) 210, "BER_MIN" , "Maximum Bit Error Ratio"),
        new autoTcaParameterMapData((short) 163, "BERL" , "Bit Error Rate (Line)"),
        new autoTcaParameterMapData((short) 176, "BES" , "Background Errored Seconds"),
        new autoTcaParameterMapData((short) 193, "BSYE" , "Errored Symbols Not Occurring as part of a Severely Errored Second"),
        new autoTcaParameterMapData((short) 5, "CBC" , "Unmarked or Committed Bytes Marked Committed"),
        new autoTcaParameterMapData((short) 6, "CBDC" , "Committed Bytes Dropped due to Congestion"),
        new autoTcaParameterMapData((short) 7, "CBDP" , "Unmarked or Committed Bytes Dropped"),
        new autoTcaParameterMapData((short) 177, "CBITS" , "Corrected Bits"),
        new autoTcaParameterMapData((short) 8, "CBP" , "Unmarked or Committed Bytes Marked Peak"),
        new autoTcaParameterMapData((short) 9, "CBR" , "Unmarked or Committed Bytes Received"),
        new autoTcaParameterMapData((short) 10, "CBS" , "Committed Bytes Sent"),
        new autoTcaParameterMapData((short) 97, "CONES" , "Corrected Ones"),
        new autoTcaParameterMapData((short) 11, "CRC" , "Cyclical Redundancy Check"),
        new autoTcaParameterMapData((short) 99, "CUBBE" , "NA"),
        new autoTcaParameterMapData((short) 299, "CSS" , "Controlled Slip Seconds"),
        new autoTcaParameterMapData((short) 12, "CV" , "Code Violations"),
        new autoTcaParameterMapData((short) 166, "CV_ADD" , "Code Violations - Add"),
        new autoTcaParameterMapData((short) 167, "CV_DROP" , "Code Violations - Drop"),
        new autoTcaParameterMapData((short) 131, "CVE" , "Egress Code Violations"),
        new autoTcaParameterMapData((short) 178, "CVL" , "Code Violations - Line"),
        new autoTcaParameterMapData((short) 179, "CVP" , "Code Violations - Path"),
        new autoTcaParameterMapData((short) 301, "CV_PCST", "Code Violations - PC-Transmit"),
        new autoTcaParameterMapData((short) 180, "CVS" , "Code Violations - Section"),
        new autoTcaParameterMapData((short) 264, "CVS_PCS" , "Code Violations - PCS"),
        new autoTcaParameterMapData((short) 265, "CVS_PCST" , "Code Violations - PCS -Transmit"),
        new autoTcaParameterMapData((short) 98, "CZEROS" , "Corrected Zeros"),
        new autoTcaParameterMapData((short) 101, "DSPERR" , "Disparity Errors Received"),
        new autoTcaParameterMapData((short) 13, "EB" , "Errored Blocks"),
        new autoTcaParameterMapData((short) 79, "EDFB" , "Dropped Frames - Bytes"),
        new autoTcaParameterMapData((short) 72, "EDFC" , "Dropped Frames - Congestion"),
        new autoTcaParameterMapData((short) 102, "EDFCG" , "Green Dropped Frames - Congestion"),
        new autoTcaParameterMapData((short) 103, "EDFCY" , "Yellow Dropped Frames - Congestion"),
        new autoTcaParameterMapData((short) 73, "EDFE" , "Dropped Frames - Errors"),
        new autoTcaParameterMapData((short) 261, "EDFL" , "EDFL"),
        new autoTcaParameterMapData((short) 80, "EDFP" , "Dropped Frames - Packets"),
        new autoTcaParameterMapData((short) 194, "EILSGI3" , "Ethernet Incoming Loaded Seconds for Incoming Traffic with Class 3 or Internal Traffic Received"),
        new autoTcaParameterMapData((short) 195, "EILSGI32" , "Ethernet Incoming Loaded Seconds for Incoming Traffic with Class 3,  Class 2 or Internal Traffic Received"),
        new autoTcaParameterMapData((short) 74, "EINB" , "Incoming Number of Bytes"),
        new autoTcaParameterMapData((short) 104, "EINCP" , "Frames trapped to CPU"),
        new autoTcaParameterMapData((short) 105, "EINDB" , "Incoming Number of Broadcast Frames Dropped"),
        new autoTcaParameterMapData((short) 106, "EINDP" , "Incoming Number of Pause Frames Dropped"),
        new autoTcaParameterMapData((short) 266, "EIFE" , "Ethernet Incoming Frames with Errors"),
        new autoTcaParameterMapData((short) 75, "EINF" , "Incoming Number of Frames"),
        new autoTcaParameterMapData((short) 107, "EINFB" , "Incoming Number of Broadcast Frames"),
        new autoTcaParameterMapData((short) 108, "EINFM" , "Incoming Number of Multicast Frames"),
        new autoTcaParameterMapData((short) 109, "EINFU" , "Incoming Number of Unicast Frames"),
        new autoTcaParameterMapData((short) 196, "EISLSGI3" , "Ethernet Incoming Severely Loaded Seconds for Incoming Traffic with Class 3 or Internal Traffic Received"),
        new autoTcaParameterMapData((short) 197, "EISLSGI32" , "Ethernet Incoming Severely Loaded Seconds for Incoming Traffic with Class 3,  Class 2 or Internal Traffic Received"),
        new autoTcaParameterMapData((short) 198, "EOCSG2" , "Ethernet Output Congested Seconds for Outgoing Green Colored Frames with Class 2 at the Egress side"),
        new autoTcaParameterMapData((short) 199, "EOCSG3" , "Ethernet Output Congested Seconds for Outgoing Green Colored Frames with Class 3 at the Egress side"),
        new autoTcaParameterMapData((short) 200, "EOCSY2" , "Ethernet Output Congested Seconds for Outgoing Yellow Colored Frames with Class 2 at the Egress side"),
        new autoTcaParameterMapData((short) 201, "EOCSY3" , "Ethernet Output Congested Seconds for Outgoing Yellow Colored Frames with Class 3 at the Egress side"),
        new autoTcaParameterMapData((short) 76, "EONB" , "Outgoing Number of Bytes"),
        new autoTcaParameterMapData((short) 110, "EOCP" , "Number of Frames received from CPU"),
        new autoTcaParameterMapData((short) 267, "EOFE" , "Ethernet Outgoing Frames with Errors"),
        new autoTcaParameterMapData((short) 77, "EONF" , "Outgoing Number of Frames"),
        new autoTcaParameterMapData((short) 111, "EONFB" , "Outgoing Number of Broadcast Frames"),
        new autoTcaParameterMapData((short) 112, "EONFM" , "Outgoing Number of Multicast Frames"),
        new autoTcaParameterMapData((short) 113, "EONFU" , "Outgoing Number of Unicast Frames"),
        new autoTcaParameterMapData((short) 14, "ES" , "Errored Seconds"),
        new autoTcaParameterMapData((short) 168, "ES_ADD" , "Errored Seconds - Add"),
        new autoTcaParameterMapData((short) 169, "ES_DROP" , "Errored Seconds - Drop"),
        new autoTcaParameterMapData((short) 86, "ESE" , "Egress Errored Seconds"),
        new autoTcaParameterMapData((short) 85, "ESI" , "Ingress Errored Seconds"),
        new autoTcaParameterMapData((short) 268, "ES_PCS" , "Errored Seconds - PCS"),
        new autoTcaParameterMapData((short) 269, "ES_PCST" , "Errored Seconds - PCS- Transmit"),
        new autoTcaParameterMapData((short) 212, "ES_TA" , "Errored Seconds A"),
        new autoTcaParameterMapData((short) 132, "ESAE" , "Egress Errored Seconds Type A"),
        new autoTcaParameterMapData((short) 213, "ES_TB" , "Errored Seconds B"),
        new autoTcaParameterMapData((short) 133, "ESBE" , "Egress Errored Seconds Type B"),
        new autoTcaParameterMapData((short) 15, "ESA" , "Errored Seconds Type A"),
        new autoTcaParameterMapData((short) 16, "ESB" , "Errored Seconds Type B"),
        new autoTcaParameterMapData((short) 181, "ESL" , "Errored Seconds - Line"),
        new autoTcaParameterMapData((short) 182, "ESP" , "Errored Seconds - Path"),
        new autoTcaParameterMapData((short) 214, "ESR" , "Errored Seconds Ratio"),
        new autoTcaParameterMapData((short) 183, "ESS" , "Errored Seconds - Section"),
        new autoTcaParameterMapData((short) 270, "ES-ODU" , "Errored Seconds - ODU"),
        new autoTcaParameterMapData((short) 271, "ES-OTU" , "Errored Seconds - OTU"),
        new autoTcaParameterMapData((short) 215, "FCO" , "Failure Counts - Obsolete"),
        new autoTcaParameterMapData((short) 134, "FCE" , "Egress Failure Counts"),
        new autoTcaParameterMapData((short) 17, "FC" , "Failure Counts"),
        new autoTcaParameterMapData((short) 96, "FCP" , "Path Forward Correlations"),
        new autoTcaParameterMapData((short) 216, "FEBE" , "Far End Block Error"),
        new autoTcaParameterMapData((short) 18, "FECC" , "Forward Error Correction - Correctable"),
        new autoTcaParameterMapData((short) 19, "FECU" , "Forward Error Correction - Uncorrectable"),
        new autoTcaParameterMapData((short) 300, "FLC" , "Failure Count"),
        new autoTcaParameterMapData((short) 217, "FREQUENCY" , "Frequency"),
        new autoTcaParameterMapData((short) 218, "FREQUENCY_AVG" , "Average Frequency"),
        new autoTcaParameterMapData((short) 220, "FREQUENCY_MAX" , "Minimum Frequency"),
        new autoTcaParameterMapData((short) 219, "FREQUENCY_MIN" , "Maximum Frequency"),
        new autoTcaParameterMapData((short) 89, "FSCE" , "Egress Frame Slip Counts"),
        new autoTcaParameterMapData((short) 69, "FSC" , "Frame Slip"),
        new autoTcaParameterMapData((short) 114, "INTXWD" , "Invalid Transmission Words Received"),
        new autoTcaParameterMapData((short) 139, "NOTUSED" , "Laser Bias Current"),
        new autoTcaParameterMapData((short) 221, "LBC_AVG" , "Average Laser Bias Current"),
        new autoTcaParameterMapData((short) 222, "LBC_MAX" , "Maximum Laser Bias Current"),
        new autoTcaParameterMapData((short) 223, "LBC_MIN" , "Minimum Laser Bias Current"),
        new autoTcaParameterMapData((short) 140, "LBCP1" , "Laser Bias Current Pump 1"),
        new autoTcaParameterMapData((short) 141, "LBCP2" , "Laser Bias Current Pump 2"),
        new autoTcaParameterMapData((short) 142, "LBCP3" , "Laser Bias Current Pump 3"),
        new autoTcaParameterMapData((short) 143, "LBCP4" , "Laser Bias Current Pump 4"),
        new autoTcaParameterMapData((short) 147, "LBCSY" , "Supervisory Signal Bias Current"),
        new autoTcaParameterMapData((short) 144, "LBFC1" , "Laser Backface Current Pump 1"),
        new autoTcaParameterMapData((short) 145, "LBFC2" , "Laser Backface Current Pump 2"),
        new autoTcaParameterMapData((short) 115, "LOS" , "Loss of Signal Detected"),
        new autoTcaParameterMapData((short) 20, "LOSS" , "Loss Of Signal Seconds"),
        new autoTcaParameterMapData((short) 224, "LSS" , "LSS"),
        new autoTcaParameterMapData((short) 116, "LSYNC" , "Loss of Synchronisation Events"),
        new autoTcaParameterMapData((short) 156, "NCRCERR" , "Number of CRC Errored frames recieved"),
        new autoTcaParameterMapData((short) 67, "NDF" , "New Data Flag"),
        new autoTcaParameterMapData((short) 157, "NDFR" , "Number of Device Frames"),
        new autoTcaParameterMapData((short) 158, "NFR" , "Number of Frames"),
        new autoTcaParameterMapData((short) 159, "NLENERR" , "Number of Length Errors detected"),
        new autoTcaParameterMapData((short) 160, "NLFR" , "Number of Link Frames"),
        new autoTcaParameterMapData((short) 225, "NPJ" , "Negative Pointer Justification Counts"),
        new autoTcaParameterMapData((short) 21, "NPJCD" , "Negative Pointer Justification Count - Detected"),
        new autoTcaParameterMapData((short) 22, "NPJCG" , "Negative Pointer Justification Count - Generated"),
        new autoTcaParameterMapData((short) 161, "NROCT" , "Number of Octets"),
        new autoTcaParameterMapData((short) 162, "NSEQERR" , "Number of Sequence Errors detected"),
        new autoTcaParameterMapData((short) 70, "OFS" , "Out of Frame Seconds"),
        new autoTcaParameterMapData((short) 95, "OPR" , "Optical Power Received"),
        new autoTcaParameterMapData((short) 155, "OPRABS" , "Absolute Optical Power Received"),
        new autoTcaParameterMapData((short) 94, "OPT" , "Optical Power Transmitted"),
        new autoTcaParameterMapData((short) 23, "LBFCP1OLD" , "Laser Back Face Current Pump 1"),
        new autoTcaParameterMapData((short) 24, "LBFCP2OLD" , "Laser Back Face Current Pump 2"),
        new autoTcaParameterMapData((short) 25, "LBC" , "Laser Bias Current"),
        new autoTcaParameterMapData((short) 226, "OPT_LBIAS_AVG" , "Average Laser Bias Current"),
        new autoTcaParameterMapData((short) 227, "OPT_LBIAS_MAX" , "Maximum Laser Bias Current"),
        new autoTcaParameterMapData((short) 228, "OPT_LBIAS_MIN" , "Minimum Laser Bias Current"),
        new autoTcaParameterMapData((short) 26, "LBCP1OLD" , "Laser Bias Current Pump 1"),
        new autoTcaParameterMapData((short) 27, "LBCP2OLD" , "Laser Bias Current Pump 2"),
        new autoTcaParameterMapData((short) 229, "OPT_LBIASN" , "Laser Bias Current N"),
        new autoTcaParameterMapData((short) 230, "OPT_LBIASN_AVG" , "Average Laser Bias Current N"),
        new autoTcaParameterMapData((short) 232, "OPT_LBIASN_MAX" , "Minimum Laser Bias Current N"),
        new autoTcaParameterMapData((short) 231, "OPT_LBIASN_MIN" , "Maximum Laser Bias Current N"),
        new autoTcaParameterMapData((short) 28, "LTMP" , "Laser Temperature"),
        new autoTcaParameterMapData((short) 233, "OPT_LTEMP_AVG" , "Average Laser Temperature"),
        new autoTcaParameterMapData((short) 234, "OPT_LTEMP_MAX" , "Maximum Laser Temperature"),
        new autoTcaParameterMapData((short) 235, "OPT_LTEMP_MIN" , "Minimum Laser Temperature"),
        new autoTcaParameterMapData((short) 29, "PLE1RP" , "Received Pump 1 Laser Efficiency"),
        new autoTcaParameterMapData((short) 30, "PLE2RP" , "Received Pump 2 Laser Efficiency"),
        new autoTcaParameterMapData((short) 31, "PLE3RP" , "Received Pump 3 Laser Efficiency"),
        new autoTcaParameterMapData((short) 32, "PLE4RP" , "Received Pump 4 Laser Efficiency"),
        new autoTcaParameterMapData((short) 33, "PLE5RP" , "Received Pump 5 Laser Efficiency"),
        new autoTcaParameterMapData((short) 34, "PLE6RP" , "Received Pump 6 Laser Efficiency"),
        new autoTcaParameterMapData((short) 35, "PLE1TP" , "Transmitted Pump 1 Laser Efficiency"),
        new autoTcaParameterMapData((short) 36, "PLE2TP" , "Transmitted Pump 2 Laser Efficiency"),
        new autoTcaParameterMapData((short) 37, "PLE3TP" , "Transmitted Pump 3 Laser Efficiency"),
        new autoTcaParameterMapData((short) 38, "PLE4TP" , "Transmitted Pump 4 Laser Efficiency"),
        new autoTcaParameterMapData((short) 39, "PLE5TP" , "Transmitted Pump 5 Laser Efficiency"),
        new autoTcaParameterMapData((short) 40, "PLE6TP" , "Transmitted Pump 6 Laser Efficiency"),
        new autoTcaParameterMapData((short) 138, "TILT" , "Optical Tilt"),
        new autoTcaParameterMapData((short) 137, "OSNR" , "Optical Signal to Noise Ratio"),
        new autoTcaParameterMapData((short) 272, "OPR-L" , "OPR (Low tidemark)"),
        new autoTcaParameterMapData((short) 273, "OPR-H" , "OPR (High tidemark)"),
        new autoTcaParameterMapData((short) 274, "OPR-SH" , "Optical Power Received (Snapshot)"),
        new autoTcaParameterMapData((short) 275, "OPT-L" , "OPT (Low tidemark)"),
        new autoTcaParameterMapData((short) 276, "OPT-H" , "OPT (High tidemark)"),
        new autoTcaParameterMapData((short) 277, "OPT-SH" , "Optical Power Transmitted (Snapshot)"),
        new autoTcaParameterMapData((short) 278, "OSNRR-H" , "Optical Signal Noise Ratio Received (High tidemark)"),
        new autoTcaParameterMapData((short) 279, "OSNRR-L" , "Optical Signal Noise Ratio Received (Low tidemark)"),
        new autoTcaParameterMapData((short) 280, "OSNRR-SH" , "Optical Signal Noise Ratio Received (Snapshot)"),
        new autoTcaParameterMapData((short) 281, "OSNRT-H" , "Optical Signal Noise Ratio Transmitted (High tidemark)"),
        new autoTcaParameterMapData((short) 282, "OSNRT-L" , "Optical Signal Noise Ratio Transmitted (Low tidemark)"),
        new autoTcaParameterMapData((short) 283, "OSNRT-SH" , "Optical Signal Noise Ratio Transmitted (Snapshot)"),
        new autoTcaParameterMapData((short) 41, "PBDC" , "Peak Bytes Dropped due to Congestion"),
        new autoTcaParameterMapData((short) 42, "PBDP" , "Peak Bytes Dropped"),
        new autoTcaParameterMapData((short) 43, "PBP" , "Peak Bytes Marked Peak"),
        new autoTcaParameterMapData((short) 44, "PBR" , "Peak Bytes Receive"),
        new autoTcaParameterMapData((short) 45, "PBS" , "Peak Bytes Sent"),
        new autoTcaParameterMapData((short) 71, "PDE" , "Packets Dropped"),
        new autoTcaParameterMapData((short) 63, "PDROP" , "Packets Dropped"),
        new autoTcaParameterMapData((short) 62, "PJD" , "Pointer Justification Count - Difference"),
        new autoTcaParameterMapData((short) 46, "PJE" , "Pointer Justification Errors"),
        new autoTcaParameterMapData((short) 65, "PJEN" , "Negative Pointer Justifications Events"),
        new autoTcaParameterMapData((short) 64, "PJEP" , "Positive Pointer Justification Events"),
        new autoTcaParameterMapData((short) 47, "PPJCD" , "Positive Pointer Justification Count - Detected"),
        new autoTcaParameterMapData((short) 48, "PPJCG" , "Positive Pointer Justification Count - Generated"),
        new autoTcaParameterMapData((short) 66, "PRBS" , "PRBS Test"),
        new autoTcaParameterMapData((short) 49, "PSC" , "Protection Switch Count"),
        new autoTcaParameterMapData((short) 50, "PSCP" , "Protection Switch Counts - Protection"),
        new autoTcaParameterMapData((short) 51, "PSCR" , "Protection Switch Count - Ring"),
        new autoTcaParameterMapData((short) 52, "PSCS" , "Protection Switch Count - Span"),
        new autoTcaParameterMapData((short) 53, "PSCW" , "Protection Switch Counts - Working"),
        new autoTcaParameterMapData((short) 54, "PSD" , "Protection Switch Duration"),
        new autoTcaParameterMapData((short) 184, "PV_EG" , "Protocol Violations-Egress"),
        new autoTcaParameterMapData((short) 185, "PV_IN" , "Protocol Violations-Ingress"),
        new autoTcaParameterMapData((short) 117, "QIBG" , "Incoming Bytes Green"),
        new autoTcaParameterMapData((short) 118, "QIBR" , "Incoming Bytes Red"),
        new autoTcaParameterMapData((short) 119, "QIBY" , "Incoming Bytes Yellow"),
        new autoTcaParameterMapData((short) 120, "QIPG" , "Incoming Packets Green"),
        new autoTcaParameterMapData((short) 121, "QIPR" , "Incoming Packets Red"),
        new autoTcaParameterMapData((short) 122, "QIPY" , "Incoming Packets Yellow"),
        new autoTcaParameterMapData((short) 123, "QOB0" , "Outgoing bytes CIR"),
        new autoTcaParameterMapData((short) 124, "QOB1" , "Outgoing bytes CIR to PIR"),
        new autoTcaParameterMapData((short) 125, "QOBT" , "Outgoing bytes - Total for service"),
        new autoTcaParameterMapData((short) 126, "QOPT" , "Outgoing packets - Total for service"),
        new autoTcaParameterMapData((short) 127, "QPDA" , "Packet Delay (average)"),
        new autoTcaParameterMapData((short) 128, "QPDL" , "Packet Delay (lost probe packets)"),
        new autoTcaParameterMapData((short) 129, "QPDV" , "Packet Delay (variance)"),
        new autoTcaParameterMapData((short) 154, "RCORF" , "Count of received single-bit error corrected GFP super-block count"),
        new autoTcaParameterMapData((short) 152, "RCORH" , "Count of received single-bit error corrected GFP header count"),
        new autoTcaParameterMapData((short) 153, "RCRCH" , "Count of received uncorrected multi-bit error GFP header count"),
        new autoTcaParameterMapData((short) 148, "RFOVD" , "Count of received overflow frames dropped"),
        new autoTcaParameterMapData((short) 55, "RCPPWR" , "Received Power"),
        new autoTcaParameterMapData((short) 236, "RPL_AVG" , "Average Received Power"),
        new autoTcaParameterMapData((short) 237, "RPL_MAX" , "Maximum Received Power"),
        new autoTcaParameterMapData((short) 238, "RPL_MIN" , "Minimum Received Power"),
        new autoTcaParameterMapData((short) 239, "RPLN" , "Received Power N"),
        new autoTcaParameterMapData((short) 240, "RPLN_AVG" , "Average Received Power N"),
        new autoTcaParameterMapData((short) 242, "RPLN_MAX" , "Minimum Received Power N"),
        new autoTcaParameterMapData((short) 241, "RPLN_MIN" , "Maximum Received Power N"),
        new autoTcaParameterMapData((short) 243, "RSQ" , "RSQ"),
        new autoTcaParameterMapData((short) 244, "RSQ_AVG" , "Average RSQ"),
        new autoTcaParameterMapData((short) 246, "RSQ_MAX" , "Minimum RSQ"),
        new autoTcaParameterMapData((short) 245, "RSQ_MIN" , "Maximum RSQ"),
        new autoTcaParameterMapData((short) 203, "RTDA" , "Average Round Trip Delay"),
        new autoTcaParameterMapData((short) 204, "RTDX" , "Maximum Round Trip Delay"),
        new autoTcaParameterMapData((short) 202, "RTDMU" , "Unsuccessful Round Trip Delay Measurements"),
        new autoTcaParameterMapData((short) 135, "SASE" , "Egress Severly Errored Frame Seconds"),
        new autoTcaParameterMapData((short) 56, "SAS" , "Severely Errored Frame/Alarm Indication Signal Seconds"),
        new autoTcaParameterMapData((short) 247, "SEF_AISS" , "AIS Seconds"),
        new autoTcaParameterMapData((short) 57, "SEFS" , "Severely Errored Framing Seconds"),
        new autoTcaParameterMapData((short) 170, "SEFS_ADD" , "Severely Errored Framing Seconds - Add"),
        new autoTcaParameterMapData((short) 171, "SEFS_DROP" , "Severely Errored Framing Seconds - Drop"),
        new autoTcaParameterMapData((short) 136, "SEFSE" , "Severely Errored Framing Seconds- Egress"),
        new autoTcaParameterMapData((short) 284, "SEFS_PCS" , "Severely Errored Framed Seconds - PCS"),
        new autoTcaParameterMapData((short) 285, "SEFS_PCST" , "Severely Errored Framed Seconds - PCS- Transmit"),
        new autoTcaParameterMapData((short) 186, "SEFSS" , "Severley Errored Framing Seconds - Section"),
        new autoTcaParameterMapData((short) 248, "SEP" , "SEP"),
        new autoTcaParameterMapData((short) 249, "SEPI" , "SEPI"),
        new autoTcaParameterMapData((short) 58, "SES" , "Severely Errored Seconds"),
        new autoTcaParameterMapData((short) 172, "SES_ADD" , "Severely Errored Seconds - Add"),
        new autoTcaParameterMapData((short) 173, "SES_DROP" , "Severely Errored Seconds - Drop"),
        new autoTcaParameterMapData((short) 88, "SESE" , "Severely Errored Seconds - Egress"),
        new autoTcaParameterMapData((short) 87, "SESI" , "Severely Errored Seconds - Ingress"),
        new autoTcaParameterMapData((short) 187, "SESL" , "Severley Errored Seconds - Line"),
        new autoTcaParameterMapData((short) 188, "SESP" , "Severley Errored Seconds - Path"),
        new autoTcaParameterMapData((short) 250, "SESR" , "Severley Errored Seconds Ratio"),
        new autoTcaParameterMapData((short) 189, "SESS" , "Severley Errored Seconds - Section"),
        new autoTcaParameterMapData((short) 288, "SES-PCS" , "Severely Errored Seconds - PCS"),
        new autoTcaParameterMapData((short) 289, "SES-PCST" , "Severely Errored Seconds - PCS -Transmit"),
        new autoTcaParameterMapData((short) 286, "SES-ODU" , "Severely Errored Seconds - ODU"),
        new autoTcaParameterMapData((short) 287, "SES-OTU" , "Severely Errored Seconds - OTU"),
        new autoTcaParameterMapData((short) 59, "SNR" , "Signal To Noise Ratio"),
        new autoTcaParameterMapData((short) 251, "SNR_AVG" , "Average Severley Errored Seconds Ratio"),
        new autoTcaParameterMapData((short) 252, "SNR_MAX" , "Maximum Severley Errored Seconds Ratio"),
        new autoTcaParameterMapData((short) 253, "SNR_MIN" , "Minimum Severley Errored Seconds Ratio"),
        new autoTcaParameterMapData((short) 91, "SPR" , "Signal Power Received"),
        new autoTcaParameterMapData((short) 146, "SPRSU" , "Supervisory Signal Power Received"),
        new autoTcaParameterMapData((short) 90, "SPT" , "Signal Power Transmitted"),
        new autoTcaParameterMapData((short) 100, "SPTSU" , "Supervisory Signal Power Transmitted"),
        new autoTcaParameterMapData((short) 151, "T10BERR" , "Count of transmitted 10B_ERR errors"),
        new autoTcaParameterMapData((short) 254, "TCM_BBE" , "TCM Background Block Errored"),
        new autoTcaParameterMapData((short) 255, "TCM_ES" , "TCM Errored Seconds"),
        new autoTcaParameterMapData((short) 256, "TCM_SES" , "TCM Severly Errored Seconds"),
        new autoTcaParameterMapData((short) 257, "TCM_UAS" , "TCM Unavailable Seconds"),
        new autoTcaParameterMapData((short) 205, "TEMP" , "Temperature"),
        new autoTcaParameterMapData((short) 150, "TFCRC" , "Count of transmitted frames with CRC errors"),
        new autoTcaParameterMapData((short) 149, "TFOVD" , "Count of transmit overflow frames dropped"),
        new autoTcaParameterMapData((short) 92, "TOPR" , "Total Optical Power Transmitted"),
        new autoTcaParameterMapData((short) 93, "TOPT" , "Total Optical Power Received"),
        new autoTcaParameterMapData((short) 290, "TOPR-H" , "TOPT (High tidemark)"),
        new autoTcaParameterMapData((short) 291, "TOPR-L" , "TOPT (Low tidemark)"),
        new autoTcaParameterMapData((short) 292, "TOPR-SH" , "TOPT (Snapshot)"),
        new autoTcaParameterMapData((short) 293, "TOPT-L" , "TOPT (Low tidemark)"),
        new autoTcaParameterMapData((short) 294, "TOPT-H" , "TOPR (High tidemark)"),
        new autoTcaParameterMapData((short) 295, "TOPT-SH" , "TOPR (Snapshot)"),
        new autoTcaParameterMapData((short) 60, "XMTPWR" , "Transmitted Power"),
        new autoTcaParameterMapData((short) 258, "TPL_AVG" , "Average Transmitted Power"),
        new autoTcaParameterMapData((short) 259, "TPL_MAX" , "Maximum Transmitted Power"),
        new autoTcaParameterMapData((short) 260, "TPL_MIN" , "Minimum Transmitted Power"),
        new autoTcaParameterMapData((short) 78, "UAP" , "Unavailable Period"),
        new autoTcaParameterMapData((short) 61, "UAS" , "Unavailable Seconds"),
        new autoTcaParameterMapData((short) 84, "UASE" , "Unavailable Seconds - Egress"),
        new autoTcaParameterMapData((short) 83, "UASI" , "Unavailable Seconds - Ingress"),
        new autoTcaParameterMapData((short) 297, "UAS-ODU" , "Unavailable Seconds - ODU"),
        new autoTcaParameterMapData((short) 296, "UAS-OTU" , "Unavailable Seconds - OTU"),
        new autoTcaParameterMapData((short) 190, "UASL" , "Unavailable Seconds - Line"),
        new autoTcaParameterMapData((short) 191, "UASP" , "Unavailable Seconds - Path"),
        new autoTcaParameterMapData((short) 174, "UASS_ADD" , "Unavailable Seconds - Add"),
        new autoTcaParameterMapData((short) 175, "UASS_DROP" , "Unavailable Seconds - Drop"),
        new autoTcaParameterMapData((short) 68, "UAT" , "Unavailable Time"),
        new autoTcaParameterMapData((short) 192, "UCBYTES" , "Uncorrected Bytes"),
        new autoTcaParameterMapData((short) 1, "ERR" , "Unknown"),
        
    };    
    
    /**
     * Returns the identifier string for a numeric code by scanning the rows one by one: 14 gives
     * "ES", 3 gives "BBE", and 298 gives "AISSCI" at the first step. A code with no row, such as
     * 999, 0 or -1, returns an empty string rather than null. Callers should therefore test for an
     * empty result, not a null one, to detect a miss. There is no index, so the cost grows with
     * the length of the table.
     */
    public static String map_ParameterNameToParameterString(short ParameterName_)
    {
        // The empty default that is returned when the loop ends without a hit; for a hit it is
        // replaced before the loop breaks.
        String ParameterString_ = "";
        
        // Scans rows in the order they are declared, starting from index 0, so rows nearer the top
        // are checked first and found sooner.
        for(int i = 0; i < autoTcaParameterMapVector.length; i++)
        {
            // Both sides are shorts widened to int for ==, so this is exact numeric equality. No
            // row has code 0 or a negative code, so such arguments run through the whole table and
            // match nothing.
            if(ParameterName_ == autoTcaParameterMapVector[i].ParameterName)
            {
                // Takes the string reference from the matching row; the caller gets the same
                // String object the table holds.
                ParameterString_ = autoTcaParameterMapVector[i].ParameterString;
                // Stops at the first hit, so no later row with the same code can replace the
                // result, and the remaining rows are not examined.
                break;
            }
        }
        
        // Either the matching row's identifier or the empty default. With the table as declared,
        // every row has a literal string, so the result is not null.
        return ParameterString_;
    }
    
    /**
     * Uses the same scan as map_ParameterNameToParameterString but returns the row's description:
     * 14 gives "Errored Seconds", and 1 gives "Unknown" only after passing every other row. A miss
     * again returns an empty string. No row in the table has an empty text, so an empty result
     * always means the code was not found.
     */
    public static String map_ParameterNameToText(short ParameterName_)
    {
        // The default for a miss. It is an empty string, so callers can concatenate or display the
        // result without checking for null.
        String Text_ = "";
        
        // Same walk in declaration order as the other code lookup, so for any code both methods
        // stop on the same row and return matching fields.
        for(int i = 0; i < autoTcaParameterMapVector.length; i++)
        {
            // Exact numeric comparison of widened shorts; letter case plays no part in the
            // code-keyed lookups.
            if(ParameterName_ == autoTcaParameterMapVector[i].ParameterName)
            {
                // Keeps the description of the first row whose code matches; later rows are not
                // checked because of the break below.
                Text_ = autoTcaParameterMapVector[i].Text;
                // The early exit also keeps the result fixed to the earliest matching row if two
                // rows were ever to share a code.
                break;
            }
        }
        
        // Either the matched description or the empty default, never null for the table as
        // declared.
        return Text_;
    }
    
    /**
     * Looks up a code from an identifier string, ignoring letter case: "es", "Es" and "ES" all
     * give 14, and "bbe-odu" gives 262. A miss returns -1. No row uses -1 because every code in
     * the table is positive, so -1 works as the not-found marker. The argument must not be null:
     * the method calls equalsIgnoreCase on it, so a null argument throws NullPointerException on
     * the first step. An empty string matches no row and returns -1.
     */
    public static short map_ParameterStringToParameterName(String ParameterString_)
    {
        // The not-found value. It is declared as short so it can be returned without a cast; the
        // literal -1 fits easily in a short.
        short ParameterName_ = -1;
        
        // Scans rows from index 0 in declaration order, so if two rows had strings that differ
        // only in letter case, the earlier one would win.
        for(int i = 0; i < autoTcaParameterMapVector.length; i++)
        {
            // The argument is the object equalsIgnoreCase is called on, so it must not be null.
            // Each row's string is passed in as the parameter, and equalsIgnoreCase returns false
            // instead of throwing when that parameter is null. Only letter case is ignored: " ES"
            // with a leading space, or "E S", matches nothing and the result stays -1.
            if(ParameterString_.equalsIgnoreCase(autoTcaParameterMapVector[i].ParameterString))
            {
                // Copies the matching row's short code directly; no conversion is involved because
                // both the local variable and the field are short.
                ParameterName_ = autoTcaParameterMapVector[i].ParameterName;
                // Stops at the first case-insensitive match so that row's code becomes the result.
                break;
            }
        }
        
        // Either the matched code or -1. A caller that passes the result to
        // map_ParameterNameToText gets an empty string back for -1, because no row has that code.
        return ParameterName_;
    }
    
    /**
     * Goes straight from identifier string to description, ignoring letter case and skipping the
     * code step: "bbe_add" gives "Background Block Errors - Add" and "snr" gives "Signal To Noise
     * Ratio". Like map_ParameterStringToParameterName, it needs a non-null argument, because the
     * call is made on the argument. A string that matches no row, including an empty one, returns
     * an empty string.
     */
    public static String map_ParameterStringToText(String ParameterString_)
    {
        // The empty default kept when no row's identifier matches.
        String Text_ = "";
        
        // The same declaration-order scan as the other string lookup, so for a given string both
        // methods stop on the same row and return fields of that one row.
        for(int i = 0; i < autoTcaParameterMapVector.length; i++)
        {
            // The same case-insensitive comparison with the argument as receiver. The code is
            // never consulted here, so the matched text comes from the row whose string matched.
            if(ParameterString_.equalsIgnoreCase(autoTcaParameterMapVector[i].ParameterString))
            {
                // Takes the description from the matched row; like the other lookups it returns
                // the stored String itself.
                Text_ = autoTcaParameterMapVector[i].Text;
                // Ends the scan at the first match so that no later row can change the text.
                break;
            }
        }
        
        // Either the matched description or the empty default. With the table as declared it is
        // never null, so callers can compare it with isEmpty() to tell a miss.
        return Text_;
    }
}
