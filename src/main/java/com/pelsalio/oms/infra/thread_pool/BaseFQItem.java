/*
 * Carries the key an item is queued by: a given string, else its runtime class name.
 */
package com.pelsalio.oms.infra.thread_pool;

public class BaseFQItem implements FQItem {
	private String	_mKey;

	public BaseFQItem() {
	_mKey = this.getClass().getName();
	}

	public BaseFQItem(String key) {
	_mKey = key;
	}

	@Override
	public String getKey() {
	return _mKey;
	}
}
