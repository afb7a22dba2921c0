/*
 * Checked exception with no message or fields; only its type signals the failure.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

public class CreateFailedException extends Exception {

}
