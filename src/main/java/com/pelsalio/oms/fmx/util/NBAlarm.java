package com.pelsalio.oms.fmx.util;

import com.pelsalio.oms.fmx.db.DbNBAlarmRetrievalTuple;

import java.util.Date;
import java.util.Vector;

/**
* This object is returned to Client when the client does
* next_n on the alarm iterator object.
* The user can retrieve the information that it requires
* by accessing the methods provided by this NBAlarm object
*/

public class NBAlarm
{

    /**
    * Creates an instance of NBAlarm object and sets
    * the com.pelsalio.oms.fmx.db.DbNBAlarmRetrievalTuple tuple that
    * will contains the all of the information for the
    * NBAlarm
    *
    * @param tuple alarm tuple
    * @param useNeSAValue to determine getServiceAffecting and
    *   getCorrelatedServiceAffecting methods's return value
    */
    NBAlarm(DbNBAlarmRetrievalTuple tuple, boolean useNeSAValue)
    {
        // The tuple is kept by reference and every getter reads it live, so later changes to its
        // fields show through.
        mAlarmTuple = tuple;
        mUseNeSAValue = useNeSAValue;
        // set ne time and ems time
        if(tuple.elementTime > 0)
        {
            // Tuple times are in seconds and Date takes milliseconds, so 1700000000 becomes
            // 1700000000000. An element time of zero or less counts as absent.
            mNeTime = new Date(tuple.elementTime * 1000 );
            mEmsTime = new Date(tuple.managerTime * 1000 );
        } else
        {
            // With no element time the NE time is the very same Date object as the EMS time, so
            // changing one through a getter changes the other.
            mEmsTime = new Date(tuple.managerTime * 1000 );
            mNeTime = mEmsTime;
        } // endif

        // Starts empty so the service affecting methods can call size() before setAffectedTpList
        // is called.
        mAtpList = new Vector();
        return;

    } // end of NBAlarm()

    /**
    * Sets the object name that uniquely
    * identifies a the managed object which
    * is concerned with the active alarm. It
    * is a composite object name derived from
    * the alarm tuple's
    * elementId, managerId, sourceId and other
    * naming etc.
    *
    * This method is for internal use only and not
    * for client's use.
    *
    * @param on NBAlarm's ObjectName
    */
    void setObjectName(ObjectName on)
    {
        mObjectName = on;
        return;

    } // end of setObjectName

    /**
    * Set the affected termination points list for this alarm.
    *
    * This method is for internal use only and not
    * for client's use.
    *
    * @param atpList vector of AffectedTP objects
    */
    void setAffectedTpList(Vector atpList)
    {
        // Stores the caller's vector itself, so later edits to it change this alarm's list.
        mAtpList = atpList;
        return;

    } // end of setAffectedTpList

    /**
    * Returnes the alarm description
    *
    * @return String description of alarm
    */
    public String getAddtionalText()
    {
        // A value of "?" (surrounding blanks ignored) means not set and is returned as null. A
        // null stays null.
        if((mAlarmTuple.additionalText != null) &&
                    (mAlarmTuple.additionalText.trim().equals(STRING_DEFAULT_VALUE)))
        {
            return null;
        }
        return mAlarmTuple.additionalText;

    } // end of getAddtionalText

    /**
    * Uniquely identifies the alarm.
    *
    * @return long alarmid.
    */
    public long getAlarmId()
    {
        return mAlarmTuple.handle;

    } // end of getAlarmId

    /**
    * The time when the event occurred in the NetworkElement.
    *
    * @return Date alarm's ne time
    */
    public Date getNeTime()
    {
        return mNeTime;

    } // end of getNeTime

    /**
    * Returnes the time of the object when the alarm was notified.
    *
    * @return Date alarm's 'when notified' time
    */
    public Date getEmsTime()
    {
        return mEmsTime;

    } // end of getEmsTime

    /**
    * Returnes the layerRate
    *
    * @return short layerRate
    */
    public short getLayerRate()
    {
        return mAlarmTuple.layerRate;

    } // end of getLayerRate

    /**
    * Returnes the severity of the alarm.
    *
    * @return short alarm's severity
    */
    public short getSeverity()
    {
        return mAlarmTuple.severity;

    } // end of getSeverity

    /**
    * Returnes the NE vendor proprietary native EMS name.
    *
    * @return String nativeEmsName
    */
    public String getNativeEmsName()
    {
        if((mAlarmTuple.nativeEmsName != null) &&
                    (mAlarmTuple.nativeEmsName.trim().equals(STRING_DEFAULT_VALUE)))
        {
            return null;
        }
        return mAlarmTuple.nativeEmsName;

    } // end of getNativeEmsName

    /**
    * Returnes the NE vendor proprietary native probable cause.
    * This is optional field. If user uses this field to computer
    * check then he should see if the returned value is null
    * and decide the value of this field.
    *
    * @return String nativeProbCause
    */
    public String getNativeProbCause()
    {
        if((mAlarmTuple.nativeProbCause != null) &&
                    (mAlarmTuple.nativeProbCause.trim().equals(STRING_DEFAULT_VALUE)))
        {
            return null;
        }
        return mAlarmTuple.nativeProbCause;

    } // end of getNativeProbCause

    /**
    * Returnes the TMF owned TMF probable cause. This is not optional.
    *
    * @return short tmfProbCause.
    */
    public short getTmfProbCause()
    {
        return mAlarmTuple.probableCause;

    } // end of getTmfProbCause

    /**
    * Returnes the probable cause qualifier. This is
    * an optional field and might be NULL indicating
    * not used.
    *
    * @return String tmf probable cause qualifier
    */
    public String getTmfProbCauseQualifier()
    {
        if((mAlarmTuple.probableCauseQualifier != null) &&
                    (mAlarmTuple.probableCauseQualifier.trim().equals(STRING_DEFAULT_VALUE)))
        {
            return null;
        }
        return mAlarmTuple.probableCauseQualifier;

    } // end of getTmfProbCauseQualifier

    /**
    * Returnes the 'latched' notified service affecting value
    * of the alarm. If the NE sent value is to be used, the
    * tuple's notifiedSA is returned as is; otherwise the value
    * is computed from the source type, the affected connection
    * and the affected termination points.
    *
    * @return short service affecting value
    */
    public short getServiceAffecting()
    {
        // The default result is the tuple's notifiedSA, and every branch that does not set 4 keeps
        // it.
        short notifiedSA = mAlarmTuple.notifiedSA;

        // When the NE value is to be used, the tuple value is returned with no other checks.
        if(!mUseNeSAValue )  // not using NE sent value
        {
            if(mAlarmTuple.sourceType == 13)
            {
                notifiedSA = mAlarmTuple.notifiedSA; // from EMS
            }
            else
            {
                // For source type 2 the result depends on the alarm's own connection id: above
                // zero keeps the tuple value, and zero or less gives 4.
                if(mAlarmTuple.sourceType == 2)
                {
                    if(mAlarmTuple.connectionId > 0)
                    {
                        notifiedSA = mAlarmTuple.notifiedSA;  // Type Notification
                    }
                    else
                    {
                        notifiedSA = 4;
                    }
                }
                else
                {
                    // An empty list keeps the tuple value. A non-empty list gives 4 unless at
                    // least one non-null entry has a connection id above zero. For example, ids 0
                    // and 7 keep the tuple value, while ids 0 and 0 give 4.
                    if(mAtpList.size() > 0)
                    {
                        notifiedSA = 4;
                        for(int i=0; i< mAtpList.size(); i++)
                        {
                            AffectedTP atp = (AffectedTP) mAtpList.elementAt(i);
                            if((atp != null) && (atp.getAffectedConnectionId() > 0))
                            {
                                notifiedSA = mAlarmTuple.notifiedSA;
                                // Stops at the first matching entry, so later entries are not
                                // looked at.
                                return notifiedSA;
                            }
                        } // endfor
                    } // endif
                } // endif
            } // endif
        } // endif
        return notifiedSA;

    } // end of getServiceAffecting

    /**
    * Returnes the correlated 'latched' notified service affecting value
    * of the alarm. If the NE sent value is to be used, the
    * tuple's notifiedSA is returned as is; otherwise the value
    * is computed from the source type, the affected connection
    * and the affected termination points.
    *
    * @return short service affecting value
    */
    public short getCorrelatedServiceAffecting()
    {
        // Must stay the same as getServiceAffecting, since the two differ only in name.
        short notifiedSA = mAlarmTuple.notifiedSA;

        // same logic as getServiceAffecting().
        if(!mUseNeSAValue )  // not using NE sent value
        {
            if(mAlarmTuple.sourceType == 13)
            {
                notifiedSA = mAlarmTuple.notifiedSA; // from EMS
            }
            else
            {
                if(mAlarmTuple.sourceType == 2)
                {
                    if(mAlarmTuple.connectionId > 0)
                    {
                        notifiedSA = mAlarmTuple.notifiedSA;  // Type Notification
                    }
                    else
                    {
                        notifiedSA = 4;
                    }
                }
                else
                {
                    if(mAtpList.size() > 0)
                    {
                        notifiedSA = 4;
                        for(int i=0; i< mAtpList.size(); i++)
                        {
                            AffectedTP atp = (AffectedTP) mAtpList.elementAt(i);
                            if((atp != null) && (atp.getAffectedConnectionId() > 0))
                            {
                                notifiedSA = mAlarmTuple.notifiedSA;
                                return notifiedSA;
                            }
                        } // endfor
                    } // endif
                } // endif
            } // endif
        } // endif
        return notifiedSA;

    } // end of getCorrelatedServiceAffecting

    /**
    * Returnes the ITU-T category of alarm.
    *
    * @return int itu category
    */
    public int getItuCategory()
    {
        return mAlarmTuple.ituCategory;

    } // end of getItuCategory

    /**
    * Returnes the notification label which is the same
    * as alarmId.
    *
    * @return the notification identifier label in String form.
    */
    public String getNotifLabel()
    {
        // Decimal text of the same handle getAlarmId returns, so 1234 gives "1234".
        return Long.toString(mAlarmTuple.handle);

    } // end of getNotifLabel

    /**
    * Returnes the ITU object type of sourceNodeId.
    *
    * @return short object's type
    */
    public short getObjectType()
    {
        return mAlarmTuple.sourceType;

    } // end of getObjectType

    /**
    * Returnes the type of alarm.
    *
    * @return short alarm type.
    */
    public short getAlarmType()
    {
        return mAlarmTuple.alarmType;

    } // end of getAlarmType

    /**
    * Returnes the object name.
    *
    * @return ObjectName object name
    */
    public ObjectName getObjectName()
    {
        return mObjectName;

    } // end of getObjectName

    /**
    * Returnes the affected connection of the alarm.
    *
    * @return long affected connection
    */
    public long getAffectedConnectionId()
    {
        return mAlarmTuple.connectionId;

    } // end of getAffectedConnectionId

    /**
    * Returnes the list of affected termination points
    * for this alarm. Returned vector could be empty.
    *
    * @return Vector of AffectedTP objects
    */
    public Vector getAffectedTpList()
    {
        return mAtpList;

    } // end of getAffectedTpList

    /**
    * Returnes the total number of active alarms
    * in the active alarm list.
    *
    * @return long total of active alarms
    */
    public long getTotal()
    {
        return mAlarmTuple.total;

    } // end of getTotal

    /**
     * Marker meaning a string field has no value.
     */
    private static final String STRING_DEFAULT_VALUE = "?";
    private DbNBAlarmRetrievalTuple mAlarmTuple;
    private Vector mAtpList;
    private ObjectName mObjectName;
    private Date mEmsTime;
    private Date mNeTime;
    /**
     * Always overwritten by the constructor.
     */
    private boolean mUseNeSAValue=false;

} // end of NBAlarm
