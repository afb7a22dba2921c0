package com.pelsalio.oms.core;

/**
 * The character set both ends of a socket use.
 */
public class OmsCharSet
{
    public static String getEncoding()
    {
        return "UTF-8";
    }
}
