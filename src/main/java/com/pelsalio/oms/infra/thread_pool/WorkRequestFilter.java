/*
 * Lets at most one request per requester key pass at a time. A key stays listed from the moment a
 * request with that key passes until removeFilter releases it. addFilter lists a key without a
 * request, which holds back every request with that key.
 */
package com.pelsalio.oms.infra.thread_pool;

import java.util.LinkedList;

import org.apache.log4j.Logger;

public class WorkRequestFilter
    implements OMSWorkFilter
{

	private static Logger myLogger = 
		Logger.getLogger(WorkRequestFilter.class);
    private LinkedList _filters;

    public WorkRequestFilter()
    {
        _filters = new LinkedList();
    }

    public void addFilter(String reqOwner, OMSWorkRequest req)
    {
        synchronized(_filters)
        {
            if(!_filters.contains(reqOwner))
                _filters.add(reqOwner);
        }
    }

    public void removeFilter(String reqOwner, OMSWorkRequest req)
    {
        synchronized(_filters)
        {
            if(_filters.contains(reqOwner))
                _filters.remove(_filters.indexOf(reqOwner));
        }
    }

    public boolean filter(OMSWorkRequest req)
    {
        boolean rc = false;
        synchronized(_filters)
        {
            // The check and the claim happen under one lock, so two threads filtering the same key
            // cannot both get true.
            if(!_filters.contains(req.getRequester()))
            {
                _filters.add(req.getRequester());
                rc = true;
            }
        }
        return rc;
    }

    public void dump(StringBuffer sb)
    {
        synchronized(_filters)
        {
            sb.append("\n\t\t\t_filters =").append(_filters).append("\n");
        }
    }
}
