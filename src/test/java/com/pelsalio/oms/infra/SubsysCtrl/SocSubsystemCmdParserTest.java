/*
 * Round-trips a SocSubsystemCmd through its string form into SocSubsystemCmdParser and reads back
 * the command and its name/value pairs in order. In the wire form, fields are separated by "::::"
 * and the line ends with "$", with COMMAND first and a PNUM count before the PNAME/PVALUE pairs.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SocSubsystemCmdParserTest
{
    @Test
    void pairsFollowPnumAndValuesKeepTheirEqualSigns() throws Exception
    {
        SocSubsystemCmd cmd = new SocSubsystemCmd("xmlevent");
        cmd.addArgument("process", "Demo");
        cmd.addArgument("xmltext", "<event xsi:type=\"JVMEvent\"/>");
        SocSubsystemCmdParser parser = new SocSubsystemCmdParser(cmd.toString());
        assertEquals("xmlevent", parser.command());
        assertEquals("process", parser.nextArgument().getName());
        Token xml = parser.nextArgument();
        assertEquals("xmltext", xml.getName());
        assertEquals("<event xsi:type=\"JVMEvent\"/>", xml.getValue());
        // Asking past the last pair throws SocRangeException instead of returning null.
        assertThrows(SocRangeException.class, parser::nextArgument);
    }

    @Test
    void missingCommandOrPnumIsBadFormat()
    {
        assertThrows(SocBadFormatException.class, () -> new SocSubsystemCmdParser("PNUM=0::::$"));
        assertThrows(SocBadFormatException.class, () -> new SocSubsystemCmdParser("COMMAND=go::::PNAME=a::::PVALUE=b::::$"));
    }
}
