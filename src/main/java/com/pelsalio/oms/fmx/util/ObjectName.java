package com.pelsalio.oms.fmx.util;

import com.pelsalio.oms.fmx.db.DbNBAlarmRetrievalTuple;
import com.pelsalio.oms.fmx.db.DbNBTcaRetrievalTuple;

/**
* Given an alarm or tca tuple,
* this object provides the object name of the managed object concerned
* with the active alarm or tca.
*/

public class ObjectName
{

    /**
    * Creates a new ObjectName instance with given alarm tuple.
    *
    * @param tuple alarm tuple containing name attribute info
    */
    ObjectName(DbNBAlarmRetrievalTuple tuple)
    {
        // The two constructors must stay in step, since they read the same fields from the two
        // tuple types.
        mManagerId = tuple.managerId;
        mElementId = tuple.elementId;
        mSourceId = tuple.sourceId;
        // A null or "?" name (blanks ignored) leaves the field null. Otherwise the untrimmed value
        // is kept.
        if((tuple.sourceNameOne != null) && (!tuple.sourceNameOne.trim().equals(STRING_DEFAULT_VALUE)))
        {
            mSourceNameOne = tuple.sourceNameOne;
        }
        if((tuple.sourceNameTwo != null) && (!tuple.sourceNameTwo.trim().equals(STRING_DEFAULT_VALUE)))
        {
            mSourceNameTwo = tuple.sourceNameTwo;
        }
        return;

    } // end of ObjectName

    /**
    * Creates a new ObjectName instance with given tca tuple.
    *
    * @param tuple tca tuple containing name attribute info
    */
    ObjectName(DbNBTcaRetrievalTuple tuple)
    {
        mManagerId = tuple.managerId;
        mElementId = tuple.elementId;
        mSourceId = tuple.sourceId;
        if((tuple.sourceNameOne != null) && (!tuple.sourceNameOne.trim().equals(STRING_DEFAULT_VALUE)))
        {
            mSourceNameOne = tuple.sourceNameOne;
        }
        if((tuple.sourceNameTwo != null) && (!tuple.sourceNameTwo.trim().equals(STRING_DEFAULT_VALUE)))
        {
            mSourceNameTwo = tuple.sourceNameTwo;
        }
        return;

    } // end of ObjectName

    /**
    * Returnes the source node id.
    *
    * @return long source node id
    */
    public long getSourceNodeId()
    {
        // The source node id is the tuple's elementId.
        return mElementId;

    } // end of getSourceNodeId

    /**
    * Returnes the id of the manager node that manages
    * this object.
    *
    * @return long manager node id
    */
    public long getManagerNodeId()
    {
        return mManagerId;

    } // end of getManagerNodeId

    /**
    * Returnes the naming attribute 3 of this object.
    *
    * @return String naming attribute 3
    */
    public String getNamingAttributeThree()
    {
        return mSourceNameOne;

    } // end of getNamingAttributeThree

    /**
    * Returnes the naming attribute 4 of this object.
    *
    * @return String naming attribute 4
    */
    public String getNamingAttributeFour()
    {
        return mSourceNameTwo;

    } // end of getNamingAttributeFour

    /**
     * The object id is the tuple's sourceId.
     */
    public long getObjectId()
    {
        return mSourceId;

    } // end of getObjectId


    private static final String STRING_DEFAULT_VALUE = "?";
    /**
     * The -1 defaults are always replaced by the constructors.
     */
    private long mElementId=-1;
    private long mManagerId=-1;
    private String mSourceNameOne=null;
    private String mSourceNameTwo=null;
    private long mSourceId=-1;


} // end of ObjectName
