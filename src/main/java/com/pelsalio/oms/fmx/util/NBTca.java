package com.pelsalio.oms.fmx.util;

import com.pelsalio.oms.fmx.db.DbNBTcaRetrievalTuple;

import java.util.Date;
import java.util.Vector;

/**
* This object is returned to Client when the client does
* next_n on the tca iterator object.
* The user can retrieve the information that it requires
* by accessing the methods provided by this NBTca object
*/

public class NBTca
{

    /**
    * Creates an instance of NBTca object and sets
    * the com.pelsalio.oms.fmx.db.DbNBTcaRetrievalTuple tuple that
    * will contains the all of the information for the
    * NBTca
    *
    * @param tuple tca tuple
    */
    NBTca(DbNBTcaRetrievalTuple tuple)
    {
        // Kept by reference, and the getters read the tuple live.
        mTcaTuple = tuple;
        // set ne time and ems time
        if(tuple.elementTime > 0)
        {
            // Tuple times are in seconds and Date wants milliseconds, so 1700000000 becomes
            // 1700000000000. An element time of zero or less counts as absent.
            mNeTime = new Date(tuple.elementTime * 1000 );
            mEmsTime = new Date(tuple.managerTime * 1000 );
        } else
        {
            // With no element time, both getters return the same Date object, so changing one
            // changes the other.
            mEmsTime = new Date(tuple.managerTime * 1000 );
            mNeTime = mEmsTime;
        } // endif

        return;

    } // end of NBTca()

    /**
    * Sets the object name that uniquely
    * identifies a the managed object which
    * is concerned with the active tca. It
    * is a composite object name derived from
    * the tca tuple's
    * elementId, managerId, sourceId and other
    * naming etc.
    *
    * This method is for internal use only and not
    * for client's use.
    *
    * @param on NBTca's ObjectName
    */
    void setObjectName(ObjectName on)
    {
        mObjectName = on;
        return;

    } // end of setObjectName

    /**
    * Returnes the tca description
    *
    * @return String description of tca
    */
    public String getAddtionalText()
    {
        // The mapped probable cause is looked up once and then shared by getAddtionalText,
        // getNativeProbCause and getTmfProbCauseQualifier. The tuple fields are read only at that
        // first call.
        if(mTcaProbableCause == null)
        {
            mTcaProbableCause = FMXTcaMap.getInstance().
                    mapTcaProbCause(mTcaTuple.layerRate, mTcaTuple.parameterName, mTcaTuple.parameterLocation, mTcaTuple.thresholdWatermark, mTcaTuple.granularity);
        } // endif
        // Unlike NBAlarm, the text is not checked for the "?" marker.
        return mTcaProbableCause.getDescription();

    } // end of getAddtionalText

    /**
    * Uniquely identifies the tca.
    *
    * @return long tcaid.
    */
    public long getTcaId()
    {
        return mTcaTuple.handle;

    } // end of getTcaId

    /**
    * The time when the event occurred in the NetworkElement.
    *
    * @return Date tca's ne time
    */
    public Date getNeTime()
    {
        return mNeTime;

    } // end of getNeTime

    /**
    * Returnes the time of the object when the tca was notified.
    *
    * @return Date tca's 'when notified' time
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
        return mTcaTuple.layerRate;

    } // end of getLayerRate

    /**
    * Returnes the severity of the tca.
    *
    * @return short tca's severity
    */
    public short getSeverity()
    {
        return mTcaTuple.severity;

    } // end of getSeverity

    /**
    * Returnes the NE vendor proprietary native EMS name.
    *
    * @return String nativeEmsName
    */
    public String getNativeEmsName()
    {
        // A value of "?" (blanks ignored) means not set and is returned as null.
        if((mTcaTuple.nativeEmsName != null) &&
                    (mTcaTuple.nativeEmsName.trim().equals(STRING_DEFAULT_VALUE)))
        {
            return null;
        }
        return mTcaTuple.nativeEmsName;

    } // end of getNativeEmsName

    /**
    * Returnes the native probable cause mapped from the
    * tca's layer rate, parameter name, parameter location,
    * threshold water mark and granularity.
    *
    * @return String nativeProbCause
    */
    public String getNativeProbCause()
    {
        if(mTcaProbableCause == null)
        {
            mTcaProbableCause = FMXTcaMap.getInstance().
                    mapTcaProbCause(mTcaTuple.layerRate, mTcaTuple.parameterName, mTcaTuple.parameterLocation, mTcaTuple.thresholdWatermark, mTcaTuple.granularity);
        } // endif
        return mTcaProbableCause.getProbableCause();

    } // end of getNativeProbCause

    /**
    * Returnes the TMF owned TMF probable cause. This is always 51.
    *
    * @return short tmfProbCause.
    */
    public short getTmfProbCause()
    {
        // Fixed value, so the tuple's probable cause is not used.
        return 51;

    } // end of getTmfProbCause

    /**
    * Returnes the probable cause qualifier, which is the
    * same mapped probable cause as getNativeProbCause.
    *
    * @return String tmf probable cause qualifier
    */
    public String getTmfProbCauseQualifier()
    {
        if(mTcaProbableCause == null)
        {
            mTcaProbableCause = FMXTcaMap.getInstance().
                    mapTcaProbCause(mTcaTuple.layerRate, mTcaTuple.parameterName, mTcaTuple.parameterLocation, mTcaTuple.thresholdWatermark, mTcaTuple.granularity);
        } // endif

        // Same value getNativeProbCause returns.
        return mTcaProbableCause.getProbableCause();

    } // end of getTmfProbCauseQualifier

    /**
    * Returnes the 'latched' notified service affecting value.
    * For tcas this is always 4.
    *
    * @return short service affecting value
    */
    public short getServiceAffecting()
    {
        // Fixed value, so the tuple's notifiedSA and connection id play no part, unlike NBAlarm.
        return 4;

    } // end of getServiceAffecting

    /**
    * Returnes the correlated 'latched' notified service affecting value.
    * For tcas this is always 4.
    *
    * @return short service affecting value
    */
    public short getCorrelatedServiceAffecting()
    {
        return 4;

    } // end of getCorrelatedServiceAffecting

    /**
    * Returnes the ITU-T category of the tca, which is always 4.
    *
    * @return int itu category
    */
    public int getItuCategory()
    {
         // Fixed value, and the tuple is not read.
         return 4;

    } // end of getItuCategory

    /**
    * Returnes the notification label which is the same
    * as tcaId.
    *
    * @return the notification identifier label in String form.
    */
    public String getNotifLabel()
    {
        // Decimal text of the same handle getTcaId returns.
        return Long.toString(mTcaTuple.handle);

    } // end of getNotifLabel

    /**
    * Returnes the ITU object type of sourceNodeId.
    *
    * @return short object's type
    */
    public short getObjectType()
    {
        return mTcaTuple.sourceType;

    } // end of getObjectType

    /**
    * Returnes the type of tca.
    *
    * @return short tca type.
    */
    public short getTcaType()
    {
        // Read from the tuple's alarmType field.
        return mTcaTuple.alarmType;

    } // end of getTcaType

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
    * Returnes the parameter location.
    * See FMXTcaMap.
    *
    * @return short parameter location.
    */
    public short getParameterLocation()
    {
        return mTcaTuple.parameterLocation;

    } // end of getParameterLocation

    /**
    * Returnes the parameter name.
    * See FMXTcaMap.
    *
    * @return short parameter name.
    */
    public short getParameterName()
    {
        return mTcaTuple.parameterName;

    } // end of getParameterName

    /**
    * Returnes the granularity.
    *
    * @return short tca's granularity.
    */
    public short getGranularity()
    {
        return mTcaTuple.granularity;

    } // end of getGranularity

    /**
    * Returnes the threshold water mark.
    *
    * @return short threshold water mark.
    */
    public short getThresholdWaterMark()
    {
        return mTcaTuple.thresholdWatermark;

    } // end of getThresholdWaterMark

    /**
    * Returnes the tca value parsed from the tuple.
    *
    * @return float tca value
    */
    public float getTcaValue()
    {
        // Parsed anew on each call. Text that is not a number throws NumberFormatException, and
        // null throws NullPointerException.
        return Float.parseFloat(mTcaTuple.value);

    } // end of getTcaValue

    /**
    * Returnes the affected connection of the tca.
    *
    * @return long affected connection
    */
    public long getAffectedConnectionId()
    {
        return mTcaTuple.connectionId;

    } // end of getAffectedConnectionId

    /**
    * Returnes the total number of active tcas
    * in the active tca list.
    *
    * @return long total of active tca
    */
    public long getTotal()
    {
        return mTcaTuple.total;

    } // end of getTotal

    /**
     * Marker for a string field with no value. Here only getNativeEmsName checks it.
     */
    private static final String STRING_DEFAULT_VALUE = "?";
    private DbNBTcaRetrievalTuple mTcaTuple;
    private Vector mAtpList;
    private ObjectName mObjectName;
    private Date mEmsTime;
    private Date mNeTime;
    private float mTcaValue = 0;
    private FMXTcaMap.TcaParams mTcaParams;
    private FMXTcaMap.TcaProbableCause mTcaProbableCause;

} // end of NBTca
