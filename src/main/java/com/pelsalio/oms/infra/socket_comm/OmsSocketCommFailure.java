/*
 * Checked exception for socket setup and communication errors.
 */
package com.pelsalio.oms.infra.socket_comm;

public class
OmsSocketCommFailure
    extends Exception
{
    public
    OmsSocketCommFailure(String message)
    {
        super(message);
    }

    public
    OmsSocketCommFailure(Throwable cause, String message)
    {
        super(message, cause);
    }

    /**
     * A null message becomes empty, and a non-empty cause message is appended: "Missing X" with
     * cause "refused" gives "Missing X (refused)".
     */
    public String
    getMessage()
    {
        String retval = super.getMessage();

        if (retval == null) {
            retval = "";
        }

        Throwable cause = getCause();

        if (cause != null) {
            String causeMsg = cause.getMessage();

            if (causeMsg != null && causeMsg.length() > 0) {
                retval += " (" + causeMsg + ')';
            }
        }

        return retval;
    }
}

// end of file OmsSocketCommFailure.java
