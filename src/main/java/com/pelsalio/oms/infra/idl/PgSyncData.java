/*
 * Mutable holder for an int id and three boolean flags, with getters, setters and a toString that
 * prints all four fields. A new instance starts with id 0 and every flag false.
 */
package com.pelsalio.oms.infra.idl;

public class PgSyncData {

	private int id;
	private boolean hasMore;
	private boolean startSync;
	private boolean nodeSync;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public boolean isNodeSync() {
		return nodeSync;
	}

	public void setNodeSync(boolean nodeSync) {
		this.nodeSync = nodeSync;
	}

	public boolean isStartSync() {
		return startSync;
	}

	public void setStartSync(boolean startSync) {
		this.startSync = startSync;
	}

	@Override
	public String toString() {
		return "PgSyncData [id=" + id + ", hasMore=" + hasMore + ", startSync=" + startSync + ", nodeSync="
				+ nodeSync + "]";
	}
}
