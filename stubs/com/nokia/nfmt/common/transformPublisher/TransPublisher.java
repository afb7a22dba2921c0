/*
 * Stand-in for the northbound transform publisher (not available here): publish logs what it is
 * given and keeps it, newest last, for whoever reads getPublished().
 */
package com.nokia.nfmt.common.transformPublisher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class TransPublisher
{
    private static Logger mLogger = Logger.getLogger(TransPublisher.class);
    private final List<String[]> published = new CopyOnWriteArrayList<String[]>();

    public void publish(String json, String text)
    {
        mLogger.info("publish " + json + " (" + text + ")");
        published.add(new String[] { json, text });
    }

    public List<String[]> getPublished()
    {
        return published;
    }
}
