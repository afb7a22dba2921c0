/*
 * Checks that SysTool.isProcessUp finds the running "java" process by name and reports false for a
 * name that no process has.
 */
package com.pelsalio.oms.infra.idl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SysToolTest
{
    @Test
    void processIsUpWhenPidofFindsIt()
    {
        assertTrue(new SysTool().isProcessUp("java"));
        assertFalse(new SysTool().isProcessUp("no-such-process-here"));
    }
}
