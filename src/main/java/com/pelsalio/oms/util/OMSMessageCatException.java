/*
 * OMSMessageCatalog throws this checked exception when a catalog file fails to load or a key has
 * no text; the two-argument form keeps the parse failure as the cause.
 */
package com.pelsalio.oms.util;

public class OMSMessageCatException extends Exception
{
    public OMSMessageCatException(String reason)
    {
        super(reason);
    }

    public OMSMessageCatException(String reason, Throwable cause)
    {
        super(reason, cause);
    }
}
