/*
 * Builds alarm tallies per domain and per node by reading grouped count rows through the Db*Counts
 * data-access objects on a connection the caller supplies, then folding those rows into maps. Each
 * public method runs one or more queries. It then hands the row lists to a private fold, either
 * processCounts or processSeverityCounts, which keys a new HashMap by the row's id narrowed to
 * Integer. The fold fills DomainCounts, RcfCounts or SeverityCounts holders, each made of Count
 * accumulators. Every call builds a fresh map, so the single shared instance carries no state
 * between calls beyond the static logger. Database failures and any other exception are logged and
 * rethrown as GenericException.
 */
package com.pelsalio.oms.fmx.util;

import com.pelsalio.oms.fmx.db.DbAlarmCounts;
import com.pelsalio.oms.fmx.db.DbAlarmCountsTuple;
import com.pelsalio.oms.fmx.db.DbAlarmCounts_Impl;
import com.pelsalio.oms.fmx.db.DbAlarmSeverityCounts;
import com.pelsalio.oms.fmx.db.DbAlarmSeverityCountsTuple;
import com.pelsalio.oms.fmx.db.DbAlarmSeverityCounts_Impl;
import com.pelsalio.oms.fmx.db.DbNodeSeverityCounts;
import com.pelsalio.oms.fmx.db.DbNodeSeverityCountsTuple;
import com.pelsalio.oms.fmx.db.DbNodeSeverityCounts_Impl;
import com.pelsalio.oms.fmx.db.DbPseCounts;
import com.pelsalio.oms.fmx.db.DbPseCountsTuple;
import com.pelsalio.oms.fmx.db.DbPseCounts_Impl;
import com.pelsalio.oms.fmx.db.DbRcfCounts;
import com.pelsalio.oms.fmx.db.DbRcfCountsTuple;
import com.pelsalio.oms.fmx.db.DbRcfCounts_Impl;
import com.pelsalio.oms.fmx.db.DbRcfUnAssociatedCounts;
import com.pelsalio.oms.fmx.db.DbRcfUnAssociatedCountsTuple;
import com.pelsalio.oms.fmx.db.DbRcfUnAssociatedCounts_Impl;
import com.pelsalio.oms.fmx.db.DbTcaCounts;
import com.pelsalio.oms.fmx.db.DbTcaCountsTuple;
import com.pelsalio.oms.fmx.db.DbTcaCounts_Impl;
import com.pelsalio.oms.util.GenericException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

import osmdb.common.DbConnection;

/**
 * FmxCounts
 */
public final class FmxCounts {
	//
	// Access
	//

	public static synchronized FmxCounts getInstance() {
		// Lazy creation is guarded by the synchronized modifier, so concurrent first calls still
		// end up sharing one instance.
		if( m_instance == null ) {
			m_instance = new FmxCounts();
		}

		return m_instance;
	}

	/**
	 * Returns a map from Integer domain id to DomainCounts, covering alarm rows, TCA rows and PSE
	 * rows. A domain gets an entry if it has a row in any of the three lists, and any category
	 * without rows stays at zero.
	 */
	public HashMap getDomainCounts(DbConnection dbConn)
			throws GenericException {
		if( mLogger.isDebugEnabled() ) {
			mLogger.debug("Entering getCounts()");
		}

		HashMap rc = null;

		try {
			DbAlarmCounts dbAlarmCounts = new DbAlarmCounts_Impl(dbConn);
			// All three queries finish before any folding starts, so a failure in a later query
			// discards the lists already read.
			List dbAlarmCountsList = dbAlarmCounts.getCounts();

			DbTcaCounts dbTcaCounts = new DbTcaCounts_Impl(dbConn);
			List dbTcaCountsList = dbTcaCounts.getCounts();

			DbPseCounts dbPseCounts = new DbPseCounts_Impl(dbConn);
			List dbPseCountsList = dbPseCounts.getCounts();

			rc = processCounts(dbAlarmCountsList, dbTcaCountsList, dbPseCountsList);
		} catch( SQLException e ) {
			// SQL failures pass only their message on in the GenericException; the stack trace
			// appears only in the log.
			mLogger.error("Exception caught retrieving counts: ", e);
			throw new GenericException(e.getMessage());
		} catch( Exception e ) {
			// Any other failure is reported with a fixed message, so callers cannot tell causes
			// apart without the log. A ClassCastException from an unexpected row type in a list is
			// one such failure.
			mLogger.error("Unhandled exception caught retrieving counts: ", e);
			throw new GenericException("Unhandled exception from FMX");
		}

		if( mLogger.isDebugEnabled() ) {
			mLogger.debug("Leaving getCounts()");
		}

		return rc;
	}

	/**
	 * Returns a map from Integer domain id to RcfCounts, merging categorised RCF rows with
	 * un-associated RCF rows through the two-list processCounts overload.
	 */
	public HashMap getDomainRcfCounts(DbConnection dbConn)
			throws GenericException {
		if( mLogger.isDebugEnabled() ) {
			mLogger.debug("Entering getRcfCounts()");
		}

		HashMap rc = null;

		try {
			DbRcfCounts dbRcfCounts = new DbRcfCounts_Impl(dbConn);
			List dbRcfCountsList = dbRcfCounts.getCounts();

			DbRcfUnAssociatedCounts dbUnAssocRcfCounts = new DbRcfUnAssociatedCounts_Impl(dbConn);
			List dbUnAssocRcfCountsList = dbUnAssocRcfCounts.getCounts();

			rc = processCounts(dbRcfCountsList, dbUnAssocRcfCountsList);
		} catch( SQLException e ) {
			mLogger.error("Exception caught retrieving counts: ", e);
			throw new GenericException(e.getMessage());
		} catch( Exception e ) {
			mLogger.error("Unhandled exception caught retrieving counts: ", e);
			throw new GenericException("Unhandled exception from FMX");
		}

		if( mLogger.isDebugEnabled() ) {
			mLogger.debug("Leaving getRcfCounts()");
		}

		return rc;
	}

	/**
	 * Domain-level severity tallies come from DbAlarmSeverityCounts rows. These rows carry an
	 * alarm group, so the comms count can be filled here.
	 */
	public HashMap getDomainSeverityCounts(DbConnection dbConn)
			throws GenericException {
		if( mLogger.isDebugEnabled() ) {
			mLogger.debug("Entering getDomainSeverityCounts()");
		}

		HashMap rc = null;

		try {
			DbAlarmSeverityCounts dbAlarmSeverityCounts = new DbAlarmSeverityCounts_Impl(dbConn);
			List dbAlarmSeverityCountsList = dbAlarmSeverityCounts.getCounts();

			rc = processSeverityCounts(dbAlarmSeverityCountsList);
		} catch( SQLException e ) {
			mLogger.error("Exception caught retrieving counts: ", e);
			throw new GenericException(e.getMessage());
		} catch( Exception e ) {
			mLogger.error("Unhandled exception caught retrieving counts: ", e);
			throw new GenericException("Unhandled exception from FMX");
		}

		if( mLogger.isDebugEnabled() ) {
			mLogger.debug("Leaving getDomainSeverityCounts()");
		}

		return rc;
	}

	/**
	 * Uses the same fold as the domain variant but keys the map by each row's neId; neIds goes
	 * straight to the query. Node rows supply no alarm group, so mComms in each SeverityCounts
	 * built here stays at zero.
	 */
	public HashMap getNodeSeverityCounts(DbConnection dbConn, List neIds)
			throws GenericException {
		if( mLogger.isDebugEnabled() ) {
			mLogger.debug("Entering getNodeSeverityCounts()");
		}

		HashMap rc = null;

		try {
			DbNodeSeverityCounts dbNodeSeverityCounts = new DbNodeSeverityCounts_Impl(dbConn);
			List dbNodeSeverityCountsList = dbNodeSeverityCounts.getCounts(neIds);

			rc = processSeverityCounts(dbNodeSeverityCountsList);
		} catch( SQLException e ) {
			mLogger.error("Exception caught retrieving counts: ", e);
			throw new GenericException(e.getMessage());
		} catch( Exception e ) {
			mLogger.error("Unhandled exception caught retrieving counts: ", e);
			throw new GenericException("Unhandled exception from FMX");
		}

		if( mLogger.isDebugEnabled() ) {
			mLogger.debug("Leaving getNodeSeverityCounts()");
		}

		return rc;
	}

	//
	// FmxCounts DomainCounts Class
	//

	public class DomainCounts  {
		/**
		 * Every Count is created up front, so processCounts can add to its fields without null
		 * checks. As a non-static inner class, DomainCounts is bound to the FmxCounts instance
		 * that built it.
		 */
		public DomainCounts(long domainId) {
			mDomainId = domainId;
			mOther = new Count();
			mTca = new Count();
			mReroute = new Count();
			mDefrag = new Count();
			mPseSonet = new Count();
			mPseWdm = new Count();
			mPse = new Count();
		}

		public long getDomainId() {
			return mDomainId;
		}

		public Count getOtherCount() {
			return mOther;
		}

		public Count getTcaCount() {
			return mTca;
		}

		public Count getRerouteCount() {
			return mReroute;
		}

		public Count getDefragCount() {
			return mDefrag;
		}

		public Count getPseSonetCount() {
			return mPseSonet;
		}

		public Count getPseWdmCount() {
			return mPseWdm;
		}

		public Count getPseCount() {
			return mPse;
		}

		protected Count mOther = null;
		protected Count mTca = null;
		protected Count mReroute = null;
		protected Count mDefrag = null;
		protected Count mPseSonet = null;
		protected Count mPseWdm = null;
		protected Count mPse = null;
		protected long mDomainId = -1;
	}

	//
	// FmxCounts SeverityCounts Class
	//

	public class SeverityCounts  {
		/**
		 * mId holds a domain id or an neId, depending on which query filled the holder. mComms
		 * overlaps the severity Counts: a group-7 row is added both to mComms and to its severity
		 * Count.
		 */
		public SeverityCounts(long id) {
			mId = id;
			mCritical = new Count();
			mMajor = new Count();
			mMinor = new Count();
			mWarning = new Count();
			mIndeterminate = new Count();
			mComms = new Count();
		}

		public long getId() {
			return mId;
		}

		public Count getCriticalCount() {
			return mCritical;
		}

		public Count getMajorCount() {
			return mMajor;
		}

		public Count getMinorCount() {
			return mMinor;
		}

		public Count getWarningCount() {
			return mWarning;
		}

		public Count getIndeterminateCount() {
			return mIndeterminate;
		}

		public Count getCommsCount() {
			return mComms;
		}

		protected Count mCritical = null;
		protected Count mMajor = null;
		protected Count mMinor = null;
		protected Count mWarning = null;
		protected Count mIndeterminate = null;
		protected Count mComms = null;
		protected long mId = -1;
	}

	//
	// FmxCounts RcfCounts Class
	//

	public class RcfCounts  {
		/**
		 * processCounts fills only the raised, cleared and unacknowledged totals of these Counts;
		 * it never sets their index-time fields, which stay 0.
		 */
		public RcfCounts(long domainId) {
			mDomainId = domainId;
			mService = new Count();
			mInfrastructure = new Count();
			mPhysical = new Count();
			mUncatalogued = new Count();
			mEquipment = new Count();
			mInternal = new Count();
			mUnAssociatedRcf = new Count();
		}

		public long getDomainId() {
			return mDomainId;
		}

		public Count getServiceCount() {
			return mService;
		}

		public Count getInfrastructureCount() {
			return mInfrastructure;
		}

		public Count getPhysicalCount() {
			return mPhysical;
		}

		public Count getUncataloguedCount() {
			return mUncatalogued;
		}

		public Count getEquipmentCount() {
			return mEquipment;
		}

		public Count getInternalCount() {
			return mInternal;
		}

		public Count getUnAssocRcfCount() {
			return mUnAssociatedRcf;
		}

		protected Count mService = null;
		protected Count mInfrastructure = null;
		protected Count mPhysical = null;
		protected Count mUncatalogued = null;
		protected Count mEquipment = null;
		protected Count mInternal = null;
		protected Count mUnAssociatedRcf = null;
		protected long mDomainId = -1;
	}

	//
	// FmxCounts Count Class
	//

	public class Count {
		/**
		 * Count holds the raised and cleared totals, the unacknowledged share of each, and the
		 * largest index time seen among unacknowledged rows. The fields start at 0, so an index
		 * time only rises above 0 when an unacknowledged row with a larger time arrives.
		 */
		public int getRaised() {
			return mRaised;
		}

		public int getCleared() {
			return mCleared;
		}

		public int getUnackRaised() {
			return mUnackRaised;
		}

		public int getUnackCleared() {
			return mUnackCleared;
		}

		public long getUnackRaisedIndexTime() {
			return mUnackRaisedIndexTime;
		}

		public long getUnackClearedIndexTime() {
			return mUnackClearedIndexTime;
		}

		/**
		 * Example on a fresh Count: update(2, 3, 5, 100) gives raised 5, unackRaised 5 and
		 * unackRaisedIndexTime 100. A later update(2, 2, 1, 200) lifts raised to 6 but leaves the
		 * index time at 100, because that row is acknowledged. Any state other than 2, including
		 * -1, is treated as cleared.
		 */
		public void update(short alarmState, short ackStatus, long count,
		                   long indexTime) {
			// alarm state 2 = raised, ack status 3 = unacknowledged
			if( alarmState == 2 ) {
				mRaised += count;
				if( ackStatus == 3 ) {
					mUnackRaised += count;
					if( indexTime > mUnackRaisedIndexTime ) {
						mUnackRaisedIndexTime = indexTime;
					}
				}
			} else {
				mCleared += count;
				if( ackStatus == 3 ) {
					mUnackCleared += count;
					if( indexTime > mUnackClearedIndexTime ) {
						mUnackClearedIndexTime = indexTime;
					}
				}
			}
		}

		/**
		 * Lists the fields comma-separated in declaration order for debug output; a fresh Count
		 * prints 0, 0, 0, 0, 0, 0.
		 */
		public String toString() {
			return new StringBuffer("")
			  .append(mRaised).append(", ")
			  .append(mCleared).append(", ")
			  .append(mUnackRaised).append(", ")
			  .append(mUnackCleared).append(", ")
			  .append(mUnackRaisedIndexTime).append(", ")
			  .append(mUnackClearedIndexTime).toString();
		}

		protected int mRaised = 0;
		protected int mCleared = 0;
		protected int mUnackRaised = 0;
		protected int mUnackCleared = 0;
		protected long mUnackRaisedIndexTime = 0;
		protected long mUnackClearedIndexTime = 0;
	}

	//
	// Methods
	//

	private HashMap processCounts(List dbAlarmCountsList,
	                              List dbTcaCountsList,
	                              List dbPseCountsList) {
		//
		// The HashMap contains:
		//   key - Integer
		//   val - DomainCounts
		//

		HashMap map = new HashMap();

		//
		// Load dbAlarmCountsList in HashMap
		//

		for( int i = 0; i < dbAlarmCountsList.size(); i++ ) {
			// Rows for the same domain are summed, so the several rows a domain can have, one per
			// group, state and ack status, end up in one DomainCounts.
			DbAlarmCountsTuple dbAlarmCountsTuple = (DbAlarmCountsTuple)dbAlarmCountsList.get(i);
			// The key is the long domain id narrowed to int and autoboxed, while the DomainCounts
			// itself keeps the full long id.
			Integer domainId = ((int) dbAlarmCountsTuple.domainId);

			DomainCounts domainCount = (DomainCounts)map.get(domainId);
			if( domainCount == null ) {
				domainCount = new DomainCounts(dbAlarmCountsTuple.domainId);
				map.put(domainId, domainCount);
			}

			// Debug output is written per row, so it is guarded to avoid building strings when
			// debug logging is off.
			if( mLogger.isDebugEnabled() ) {
				mLogger.debug("State " + dbAlarmCountsTuple.alarmState);
				mLogger.debug("Group " + dbAlarmCountsTuple.alarmGroup);
				mLogger.debug("AckStatus " + dbAlarmCountsTuple.ackStatus);
				mLogger.debug("IndexTime " + dbAlarmCountsTuple.indexTime);
			}

			// Raised rows are added field by field, with the same effect as Count.update for state
			// 2. Group 20 goes to reroute, group 28 to defrag, and every other group to other.
			if( dbAlarmCountsTuple.alarmState == 2 ) {
				//
				// Raised and Unack Raised
				//

				switch( dbAlarmCountsTuple.alarmGroup ) {
				case 20: // reroute
					domainCount.mReroute.mRaised += dbAlarmCountsTuple.count;
					break;

				case 28: // defrag
					domainCount.mDefrag.mRaised += dbAlarmCountsTuple.count;
					break;

				default:
					domainCount.mOther.mRaised += dbAlarmCountsTuple.count;
					break;
				}

				// Only unacknowledged raised rows move the index time, which keeps the largest
				// value seen for that category.
				if( dbAlarmCountsTuple.ackStatus == 3 ) {
					switch( dbAlarmCountsTuple.alarmGroup ) {
					case 20:
						domainCount.mReroute.mUnackRaised += dbAlarmCountsTuple.count;

						if( dbAlarmCountsTuple.indexTime
						  > domainCount.mReroute.mUnackRaisedIndexTime ) {
							domainCount.mReroute.mUnackRaisedIndexTime = dbAlarmCountsTuple.indexTime;
						}
						break;

					case 28:
						domainCount.mDefrag.mUnackRaised += dbAlarmCountsTuple.count;

						if( dbAlarmCountsTuple.indexTime
						  > domainCount.mDefrag.mUnackRaisedIndexTime ) {
							domainCount.mDefrag.mUnackRaisedIndexTime = dbAlarmCountsTuple.indexTime;
						}
						break;

					default:
						domainCount.mOther.mUnackRaised += dbAlarmCountsTuple.count;

						if( dbAlarmCountsTuple.indexTime
						  > domainCount.mOther.mUnackRaisedIndexTime ) {
							domainCount.mOther.mUnackRaisedIndexTime = dbAlarmCountsTuple.indexTime;
						}
						break;
					}
				}
			} else {
				//
				// Cleared and Unack Cleared
				//

				switch( dbAlarmCountsTuple.alarmGroup ) {
				// Cleared rows go through Count.update. Its own state check sends them to the
				// cleared fields, because alarmState is not 2 on this path.
				case 20:
					domainCount.mReroute.update(dbAlarmCountsTuple.alarmState, dbAlarmCountsTuple.ackStatus,
						dbAlarmCountsTuple.count, dbAlarmCountsTuple.indexTime);
					break;

				case 28:
					domainCount.mDefrag.update(dbAlarmCountsTuple.alarmState, dbAlarmCountsTuple.ackStatus,
						dbAlarmCountsTuple.count, dbAlarmCountsTuple.indexTime);
					break;

				default:
					domainCount.mOther.update(dbAlarmCountsTuple.alarmState, dbAlarmCountsTuple.ackStatus,
						dbAlarmCountsTuple.count, dbAlarmCountsTuple.indexTime);
					break;
				}
			}
		}

		//
		// Load dbTcaCountsList in HashMap
		//

		for( int i = 0; i < dbTcaCountsList.size(); i++ ) {
			// All TCA rows land in mTca; they are split by ack status rather than by alarm group.
			DbTcaCountsTuple dbTcaCountsTuple = (DbTcaCountsTuple)dbTcaCountsList.get(i);
			Integer domainId = ((int) dbTcaCountsTuple.domainId);

			DomainCounts domainCount = (DomainCounts)map.get(domainId);
			if( domainCount == null ) {
				domainCount = new DomainCounts(dbTcaCountsTuple.domainId);
				map.put(domainId, domainCount);
			}

			if( mLogger.isDebugEnabled() ) {
				mLogger.debug("State " + dbTcaCountsTuple.tcaState);
				mLogger.debug("AckStatus " + dbTcaCountsTuple.ackStatus);
				mLogger.debug("IndexTime " + dbTcaCountsTuple.indexTime);
			}

			// The TCA state field plays the role of alarmState: 2 counts as raised and any other
			// value as cleared.
			if( dbTcaCountsTuple.tcaState == 2 ) {
				//
				// Raised and Unack Raised
				//

				switch( dbTcaCountsTuple.ackStatus ) {
				case 2: // acknowledged
					domainCount.mTca.mRaised += dbTcaCountsTuple.count;
					break;

				case 3: // unacknowledged
					domainCount.mTca.mRaised += dbTcaCountsTuple.count;
					domainCount.mTca.mUnackRaised += dbTcaCountsTuple.count;

					if( dbTcaCountsTuple.indexTime
					  > domainCount.mTca.mUnackRaisedIndexTime ) {
						domainCount.mTca.mUnackRaisedIndexTime = dbTcaCountsTuple.indexTime;
					}
					break;

				// Rows whose ack status is neither 2 nor 3 are dropped entirely and do not even
				// reach the raised total; the cleared switch below does the same.
				default:
					break;
				}
			} else {
				//
				// Cleared and Unack Cleared
				//

				switch( dbTcaCountsTuple.ackStatus ) {
				case 2:
					domainCount.mTca.mCleared += dbTcaCountsTuple.count;
					break;

				case 3:
					domainCount.mTca.mCleared += dbTcaCountsTuple.count;
					domainCount.mTca.mUnackCleared += dbTcaCountsTuple.count;

					if( dbTcaCountsTuple.indexTime
					  > domainCount.mTca.mUnackClearedIndexTime ) {
						domainCount.mTca.mUnackClearedIndexTime = dbTcaCountsTuple.indexTime;
					}
					break;

				default:
					break;
				}
			}
		}

		//
		// Load dbPseCountsList in HashMap
		//

		for( int i = 0; i < dbPseCountsList.size(); i++ ) {
			// PSE rows get no state test: every counted row is treated as raised, so the cleared
			// fields of the PSE Counts stay 0.
			DbPseCountsTuple dbPseCountsTuple = (DbPseCountsTuple)dbPseCountsList.get(i);
			Integer domainId = ((int) dbPseCountsTuple.domainId);

			DomainCounts domainCount = (DomainCounts)map.get(domainId);
			if( domainCount == null ) {
				domainCount = new DomainCounts(dbPseCountsTuple.domainId);
				map.put(domainId, domainCount);
			}

			if( mLogger.isDebugEnabled() ) {
				mLogger.debug("AckStatus " + dbPseCountsTuple.ackStatus);
				mLogger.debug("IndexTime " + dbPseCountsTuple.indexTime);
			}

			switch( dbPseCountsTuple.ackStatus ) {
			case 2:
				// Each row is added twice: once to the SONET or WDM Count chosen by isWDM, and
				// once to the combined mPse. As a result, mPse.mRaised equals mPseSonet.mRaised
				// plus mPseWdm.mRaised.
				if( false == isWDM(dbPseCountsTuple.layerRate) ) {
					domainCount.mPseSonet.mRaised += dbPseCountsTuple.count;
				} else {
					domainCount.mPseWdm.mRaised += dbPseCountsTuple.count;
				}

				domainCount.mPse.mRaised += dbPseCountsTuple.count;
				break;

			// Example: a row with ack status 3, layer rate 40 and count 2 adds 2 to both raised
			// and unackRaised of mPseWdm, and the same to mPse. Each of the two index times rises
			// to the row's index time if that time is larger.
			case 3:
				if( false == isWDM(dbPseCountsTuple.layerRate) ) {
					domainCount.mPseSonet.mRaised += dbPseCountsTuple.count;
					domainCount.mPseSonet.mUnackRaised += dbPseCountsTuple.count;

					if( dbPseCountsTuple.indexTime
					  > domainCount.mPseSonet.mUnackRaisedIndexTime ) {
						domainCount.mPseSonet.mUnackRaisedIndexTime = dbPseCountsTuple.indexTime;
					}
				} else {
					domainCount.mPseWdm.mRaised += dbPseCountsTuple.count;
					domainCount.mPseWdm.mUnackRaised += dbPseCountsTuple.count;

					if( dbPseCountsTuple.indexTime
					  > domainCount.mPseWdm.mUnackRaisedIndexTime ) {
						domainCount.mPseWdm.mUnackRaisedIndexTime = dbPseCountsTuple.indexTime;
					}
				}

				domainCount.mPse.mRaised += dbPseCountsTuple.count;
				domainCount.mPse.mUnackRaised += dbPseCountsTuple.count;

				if( dbPseCountsTuple.indexTime
				  > domainCount.mPse.mUnackRaisedIndexTime ) {
					domainCount.mPse.mUnackRaisedIndexTime = dbPseCountsTuple.indexTime;
				}
				break;

			// Ack statuses other than 2 and 3 are skipped.
			default:
				break;
			}
		}

		return map;
	}

	/**
	 * Folds rows of either severity tuple type into SeverityCounts keyed by Integer id. A list
	 * that mixes both types is accepted, but any other element type stops the fold with an
	 * Exception, which the public callers turn into a GenericException.
	 */
	private HashMap processSeverityCounts(List dbTuples)
			throws Exception {
		//
		// The HashMap contains:
		//   key - Integer
		//   val - SeverityCounts
		//

		HashMap map = new HashMap();

		for( int i = 0; i < dbTuples.size(); i++ ) {
			// The -1 sentinels stay in place for any field a tuple type does not supply. Node rows
			// leave alarmGroup at -1, so the group-7 test below never matches them.
			long    id		     = -1;
			short   alarmGroup       = -1;
			short   alarmState       = -1;
			short   ackStatus        = -1;
			short   alarmSeverity    = -1;
			long    count            = -1;
			long    indexTime        = -1;

			Object tuple = dbTuples.get(i);

			if( tuple instanceof DbAlarmSeverityCountsTuple ) {
				DbAlarmSeverityCountsTuple dbTuple =
				  (DbAlarmSeverityCountsTuple)tuple;

				id		= dbTuple.domainId;
				alarmGroup	= dbTuple.alarmGroup;
				alarmState	= dbTuple.alarmState;
				ackStatus	= dbTuple.ackStatus;
				alarmSeverity   = dbTuple.alarmSeverity;
				count		= dbTuple.count;
				indexTime	= dbTuple.indexTime;
			} else if( tuple instanceof DbNodeSeverityCountsTuple ) {
				DbNodeSeverityCountsTuple dbTuple =
				  (DbNodeSeverityCountsTuple)tuple;

				id		= dbTuple.neId;
				alarmState	= dbTuple.alarmState;
				ackStatus	= dbTuple.ackStatus;
				alarmSeverity   = dbTuple.alarmSeverity;
				count		= dbTuple.count;
				indexTime	= dbTuple.indexTime;
			} else {
				throw new Exception("processSeverityCounts: Unknown type");
			}

			if( mLogger.isDebugEnabled() ) {
				mLogger.debug(
				  id               +";"+
				  alarmGroup       +";"+
				  alarmState       +";"+
				  ackStatus        +";"+
				  alarmSeverity    +";"+
				  count            +";"+
				  indexTime
				);
			}

			// Narrows the domain id or neId to int for use as the map key; the holder keeps the
			// long value.
			Integer iId = (int)id;
			SeverityCounts severityCounts = (SeverityCounts)map.get(iId);

			if( severityCounts == null ) {
				severityCounts = new SeverityCounts(id);
				map.put(iId, severityCounts);
			}

			// alarm group 7 = comms impacting
			if( alarmGroup   == 7 ) {
				// The comms tally comes in addition to the severity switch below, so one row can
				// be counted in two Counts.
				severityCounts.mComms.update(
				  alarmState,
				  ackStatus,
				  count,
				  indexTime
				);
			}

			// Severities other than 1, 2, 3, 4 and 8 are logged and not counted. A group-7 row
			// with such a severity has already been added to mComms by this point.
			switch( alarmSeverity ) {
			case 1: // critical
				severityCounts.mCritical.update(
				  alarmState,
				  ackStatus,
				  count,
				  indexTime
				);
				break;
			case 2: // major
				severityCounts.mMajor.update(
				  alarmState,
				  ackStatus,
				  count,
				  indexTime
				);
				break;
			case 3: // minor
				severityCounts.mMinor.update(
				  alarmState,
				  ackStatus,
				  count,
				  indexTime
				);
				break;
			case 4: // warning
				severityCounts.mWarning.update(
				  alarmState,
				  ackStatus,
				  count,
				  indexTime
				);
				break;
			case 8: // indeterminate
				severityCounts.mIndeterminate.update(
				  alarmState,
				  ackStatus,
				  count,
				  indexTime
				);
				break;
			default:
				mLogger.error("processSeverityCounts, unknown alarm severity " + alarmSeverity);
			}
		}

		return map;
	}

	/**
	 * Builds RcfCounts per domain from the categorised rows first, then adds the un-associated
	 * rows; a domain present only in the second list still gets an entry.
	 */
	private HashMap processCounts(List dbRcfCountsList,
	                              List dbUnAssocRcfCountsList) {
		//
		// The HashMap contains:
		//   key - Integer
		//   val - RcfCounts
		//

		HashMap map = new HashMap();

		//
		// Load dbRcfCountsList in HashMap
		//

		for( int i = 0; i < dbRcfCountsList.size(); i++ ) {
			DbRcfCountsTuple dbRcfCountsTuple = (DbRcfCountsTuple)dbRcfCountsList.get(i);
			Integer domainId = ((int) dbRcfCountsTuple.domainId);

			RcfCounts domainCount = (RcfCounts)map.get(domainId);
			if( domainCount == null ) {
				domainCount = new RcfCounts(dbRcfCountsTuple.domainId);
				map.put(domainId, domainCount);
			}

			if( mLogger.isDebugEnabled() ) {
				mLogger.debug("domainId " + dbRcfCountsTuple.domainId);
				mLogger.debug("RcfType " + dbRcfCountsTuple.rcfType);
				mLogger.debug("RcfGroup " + dbRcfCountsTuple.rcfGroup);
				mLogger.debug("AckStatus " + dbRcfCountsTuple.ackStatus);
				mLogger.debug("AlarmState " + dbRcfCountsTuple.alarmState);
			}

			// The raised and cleared paths mirror each other. rcfType 1 is split by rcfGroup 2, 3
			// or 4, while types 2, 3 and 4 each map to a single Count. Any other type or group is
			// dropped without logging.
			if( dbRcfCountsTuple.alarmState == 2 ) {
				//
				// Raised and Unack Raised
				//

				switch( (int) dbRcfCountsTuple.rcfType ) {
				// Example: a raised, unacknowledged row with rcfType 1, rcfGroup 3 and count 4
				// adds 4 to mInfrastructure.mRaised here, then 4 to mInfrastructure.mUnackRaised
				// in the pass below.
				case 1:
					switch( dbRcfCountsTuple.rcfGroup ) {
					case 2: // physical
						domainCount.mPhysical.mRaised += dbRcfCountsTuple.count;
						break;

					case 3: // infrastructure
						domainCount.mInfrastructure.mRaised += dbRcfCountsTuple.count;
						break;

					case 4: // services
						domainCount.mService.mRaised += dbRcfCountsTuple.count;
						break;

					default:
						break;
					}
					break;

				case 2: // equipment
					domainCount.mEquipment.mRaised += dbRcfCountsTuple.count;
					break;

				case 3: // uncatalogued
					domainCount.mUncatalogued.mRaised += dbRcfCountsTuple.count;
					break;

				case 4: // internal
					domainCount.mInternal.mRaised += dbRcfCountsTuple.count;
					break;


				default:
					break;
				}

				// The unacknowledged pass repeats the same type and group selection, so any row
				// dropped above is dropped here too.
				if( dbRcfCountsTuple.ackStatus == 3 ) {
					switch( (int) dbRcfCountsTuple.rcfType ) {
					case 1:
						switch( dbRcfCountsTuple.rcfGroup ) {
						case 2:
							domainCount.mPhysical.mUnackRaised += dbRcfCountsTuple.count;
							break;

						case 3:
							domainCount.mInfrastructure.mUnackRaised += dbRcfCountsTuple.count;
							break;

						case 4:
							domainCount.mService.mUnackRaised += dbRcfCountsTuple.count;
							break;

						default:
							break;
						}
						break;

					case 2:
						domainCount.mEquipment.mUnackRaised += dbRcfCountsTuple.count;
						break;

					case 3:
						domainCount.mUncatalogued.mUnackRaised += dbRcfCountsTuple.count;
						break;

					case 4:
						domainCount.mInternal.mUnackRaised += dbRcfCountsTuple.count;
						break;


					default:
						break;
					}
				}
			} else {
				//
				// Cleared and Unack Cleared
				//

				switch( (int) dbRcfCountsTuple.rcfType ) {
				case 1:
					switch( dbRcfCountsTuple.rcfGroup ) {
					case 2:
						domainCount.mPhysical.mCleared += dbRcfCountsTuple.count;
						break;

					case 3:
						domainCount.mInfrastructure.mCleared += dbRcfCountsTuple.count;
						break;

					case 4:
						domainCount.mService.mCleared += dbRcfCountsTuple.count;
						break;

					default:
						break;
					}
					break;

				case 2:
					domainCount.mEquipment.mCleared += dbRcfCountsTuple.count;
					break;

				case 3:
					domainCount.mUncatalogued.mCleared += dbRcfCountsTuple.count;
					break;

				case 4:
					domainCount.mInternal.mCleared += dbRcfCountsTuple.count;
					break;


				default:
					break;
				}

				if( dbRcfCountsTuple.ackStatus == 3 ) {
					switch( (int) dbRcfCountsTuple.rcfType ) {
					case 1:
						switch( dbRcfCountsTuple.rcfGroup ) {
						case 2:
							domainCount.mPhysical.mUnackCleared += dbRcfCountsTuple.count;
							break;

						case 3:
							domainCount.mInfrastructure.mUnackCleared += dbRcfCountsTuple.count;
							break;

						case 4:
							domainCount.mService.mUnackCleared += dbRcfCountsTuple.count;
							break;

						default:
							break;
						}
						break;

					case 2:
						domainCount.mEquipment.mUnackCleared += dbRcfCountsTuple.count;
						break;

					case 3:
						domainCount.mUncatalogued.mUnackCleared += dbRcfCountsTuple.count;
						break;

					case 4:
						domainCount.mInternal.mUnackCleared += dbRcfCountsTuple.count;
						break;


					default:
						break;
					}
				}
			}
		}

		//
		// Load UnAssocRcfCountsList in HashMap
		//
		for( int i = 0; i < dbUnAssocRcfCountsList.size(); i++ ) {
			// Every un-associated row counts into mUnAssociatedRcf, with state 2 as raised and
			// anything else as cleared; no category switch applies.
			DbRcfUnAssociatedCountsTuple dbRcfUnAssociatedCountsTuple = (DbRcfUnAssociatedCountsTuple)dbUnAssocRcfCountsList.get(i);
			Integer domainId = ((int) dbRcfUnAssociatedCountsTuple.domainId);
			RcfCounts domainCount = (RcfCounts)map.get(domainId);
			if( domainCount == null ) {
				domainCount = new RcfCounts(dbRcfUnAssociatedCountsTuple.domainId);
				map.put(domainId, domainCount);
			}

			if( mLogger.isDebugEnabled() ) {
				mLogger.debug("domainId " + dbRcfUnAssociatedCountsTuple.domainId);
				mLogger.debug("AckStatus " + dbRcfUnAssociatedCountsTuple.ackStatus);
				mLogger.debug("AlarmState " + dbRcfUnAssociatedCountsTuple.alarmState);
			}

			if( dbRcfUnAssociatedCountsTuple.alarmState == 2 ) {
				//
				// Raised and Unack Raised
				//

				domainCount.mUnAssociatedRcf.mRaised += dbRcfUnAssociatedCountsTuple.count;

				if( dbRcfUnAssociatedCountsTuple.ackStatus == 3  ) {
					domainCount.mUnAssociatedRcf.mUnackRaised += dbRcfUnAssociatedCountsTuple.count;
				}

			} else {
				// Neither branch records an index time, unlike Count.update, so the index-time
				// fields of mUnAssociatedRcf stay 0.
				domainCount.mUnAssociatedRcf.mCleared += dbRcfUnAssociatedCountsTuple.count;

				if( dbRcfUnAssociatedCountsTuple.ackStatus == 3 ) {
					domainCount.mUnAssociatedRcf.mUnackCleared += dbRcfUnAssociatedCountsTuple.count;
				}
			}
		}

		return map;
	}

	/**
	 * Chooses between the WDM and SONET buckets for PSE counts. Only the listed rates return true;
	 * every other rate, including negative ones, returns false.
	 */
	private boolean isWDM( short layerRate) {

		boolean Wdm = false;
		//
		// Layer rates counted as WDM; any other layer rate is
		// counted as SONET.
		//

		switch( layerRate ){
		case 10:
		case 20:
		case 30:
		case 40:
		case 45:
		case 200:
		case 205:
		case 210:
		case 215:
		case 220:
		case 225:
		case 230:
		case 235:
		case 237:
		case 239:
		case 240:
		case 244:
		case 245:
		case 249:
		case 250:
		case 255:
		case 260:
		 Wdm = true;
		 break;

		default:
		Wdm = false;
		break;
		}
		return Wdm;
	}

	//
	// Data
	//

	private static Logger mLogger = Logger.getLogger(FmxCounts.class.getName());
	/**
	 * Set once by getInstance and never cleared; it is read and written only inside that
	 * synchronized method.
	 */
	private static FmxCounts m_instance = null;
}
