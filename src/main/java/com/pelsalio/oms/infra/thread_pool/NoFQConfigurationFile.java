/*
 * A checked exception that carries no message or cause, only its type.
 */
package com.pelsalio.oms.infra.thread_pool;

public class NoFQConfigurationFile extends Exception {
    public NoFQConfigurationFile(){

    }
}
