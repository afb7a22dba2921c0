/*
 * Wraps any event object as a queue item named after its class; a null event throws
 * NullPointerException.
 */
package com.pelsalio.oms.infra.thread_pool;

class MiscEventItem extends BaseFQItem {
    private Object _event;
    public MiscEventItem(Object event) {
        super(event.getClass().getName());
        _event = event;
    }

    public Object getEvent() {
        return _event;
    }
}
