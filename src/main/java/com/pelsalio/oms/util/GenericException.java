/*
 * A checked exception whose message is the reason text alone.
 */
package com.pelsalio.oms.util;

public class GenericException extends Exception
{
    public GenericException(String reason)
    {
        super(reason);
    }
}
