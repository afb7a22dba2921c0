package com.pelsalio.oms.infra.socket_comm;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Socket client and server common utilities
 */

class Common {

    private static Logger mLog = Logger.getLogger(Common.class.getName());

    
    public static final int BUFFER_SIZE;
    private static final int MAX_NUM_BUFFERED_MESSAGES;    
    private static final long BUFFER_CLEAR_TIMEOUT; 

    
    private static final String CLOSESOCKET_CMD = "COMMAND=closeSocket::::PNUM=0::::$";

    static 
    {
        // System properties override these values. Defaults: a 32 KiB buffer, at most 10 queued
        // messages, and timeout 0, which makes Object.wait block until notified.
        BUFFER_SIZE = Integer.getInteger("socket.bufferSize", 32 * 1024);
        MAX_NUM_BUFFERED_MESSAGES = Integer.getInteger("socket.maxNumBufferedMessages", 10);
        BUFFER_CLEAR_TIMEOUT = Long.getLong("socket.bufferClearTimeout" , 0L  );   
    }
    
    /**
     * Read data from socket and parse into message strings
     */
    static String readDataFromSocket(SocketChannel channel, ByteBuffer readBuffer, 
            String msgDelimeter, Charset charSet, String savedData, List responses)
    throws IOException, OmsSocketCommFailure
    {
        if (channel == null) {
            throw new OmsSocketCommFailure("Socket channel is no longer valid");
        }
        
        // readBuffer belongs to this connection: it still holds the bytes of a character that the
        // previous read cut, and they are decoded with the bytes read now.
        CharsetDecoder decoder = charSet.newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
        StringBuffer sb;
        // Leftover text from the previous read is placed first, so a message split across reads is
        // joined back together.
        if (savedData != null) {
            sb = new StringBuffer(BUFFER_SIZE + savedData.length() * 2);
            sb.append(savedData);
        }
        else {
            sb = new StringBuffer(BUFFER_SIZE);
        }
        
        int readCount = 0;
        int totalCount = 0;
        // Reading stops when read returns 0 (no data available now) or -1 (end of stream).
        while ((readCount = channel.read(readBuffer)) > 0)
        {
            readBuffer.flip();
            totalCount += readCount;
            CharBuffer chars = CharBuffer.allocate((int)(readBuffer.remaining() * decoder.maxCharsPerByte()) + 1);
            decoder.decode(readBuffer, chars, false);
            sb.append(chars.flip());
            readBuffer.compact();
        }
        
        // End of stream is an error only if nothing was read in this call. Bytes read before -1
        // are still parsed, and the next call reports the close.
        if (readCount == -1 && totalCount == 0) {
            String msg = "End-of-stream read from " + safeToStr(channel.socket()) 
                + " - perhaps other side closed connection";
            if(mLog.isDebugEnabled()) mLog.error(msg);              
            throw new OmsSocketCommFailure(msg);
        }
        
        if (mLog.isDebugEnabled()) mLog.debug("Read " + totalCount + " bytes from " 
                + safeToStr(channel.socket()));
        
        // Parse data into packets
        String totStr = sb.toString();
        // msgDelimeter must be non-empty, because an empty one never moves prevIndex forward. Each
        // message keeps its delimiter. Example: delimiter "$" and data "A$B$C" add "A$" and "B$"
        // to responses and leave "C".
        int msgDelimeterLen = msgDelimeter.length();
        int prevIndex = 0;
        int index = 0;
        while ((index = totStr.indexOf(msgDelimeter , prevIndex)) >= 0 &&
                prevIndex < totStr.length())
        {
            index += msgDelimeterLen;
            // Messages are added to the caller's list, which is not cleared first.
            responses.add(totStr.substring(prevIndex,index));
            prevIndex = index;
        }
        String leftover = totStr.substring(prevIndex);
        if(mLog.isDebugEnabled()) mLog.debug("Parsed data into " + responses.size() 
                + " messages and " + leftover.length() + " leftover characters");
         
        // The leftover must be passed back as savedData on the next read. null means every
        // character was parsed.
        return (leftover.length() > 0 ? leftover : null ); 
    }
    
    /**
     * Write data to socket
     */
    static boolean writeDataToSocket(SocketChannel channel, String message,
            Charset charset, List bufferedWriteData) throws IOException
    {
        // Returns true only when a direct write left bytes queued. A null message, a complete
        // write, or a message queued behind earlier data all return false.
        boolean retval = false;
        if (message == null) {
            mLog.warn("Attempting to write null String to " + safeToStr(channel.socket()));
            return retval; 
        }
        ByteBuffer buffer = charset.encode(message);
        if(mLog.isDebugEnabled()) 
        {
                mLog.debug("Attempting to write " + buffer.remaining() + " bytes to " 
                                        + safeToStr(channel.socket()));
                mLog.debug("Data being written::"+ SocketUtil.formatMessageForLog(message));
        }
            // Wait to acquire exclusive access to list of buffered data
            synchronized(bufferedWriteData) {
                // If MAX_NUM_BUFFERED_MESSAGES was specified, wait if needed to
                // allow buffer to be drained before writing new data (but only if
                // data has already been buffered)
                if (MAX_NUM_BUFFERED_MESSAGES > 0 && !bufferedWriteData.isEmpty()) {
                    // The list is waited on at most once. If it is still full after the wakeup or
                    // timeout, the write fails. Example: with the limit 10 and 10 buffers queued,
                    // the write goes ahead once writeBufferedData drains one and notifies.
                    boolean waited = false;
                    while (bufferedWriteData.size() >= MAX_NUM_BUFFERED_MESSAGES) {
                        if (waited) {
                            throw new IOException("Timeout waiting for buffer to clear");
                        }
                        if(mLog.isDebugEnabled()) mLog.debug("Already buffered " + bufferedWriteData.size() 
                                        + " messages, waiting for some data to be written");
                        try 
                        {
                            // Wait for another thread to notify us that buffer has been drained
                            // (or for timeout, if set)
                            bufferedWriteData.wait(BUFFER_CLEAR_TIMEOUT);
                            waited = true;
                        } 
                        catch (InterruptedException e)
                        {
                            throw new IOException("Interrupted while waiting for buffer to clear: " 
                                                    + e);
                        }
                    }
                }
                // If there is already data in the queue, insert this buffer at end
                // of queue (to prevent messages from getting taken out of order)
                if (!bufferedWriteData.isEmpty()) {
                    // Writing directly while data is queued would send these bytes ahead of
                    // earlier messages.
                    bufferedWriteData.add(buffer);
                    mLog.debug("Buffering entire message (channel is busy), buffer size = " 
                                    + bufferedWriteData.size());
                }
                // Otherwise attempt to write buffer directly
                else {
                    int writeCount = channel.write(buffer);
                    if(mLog.isDebugEnabled()) mLog.debug("Wrote " + writeCount + " bytes");
                    // If all data could not be written, buffer to finish writing
                    // later.
                    if (buffer.hasRemaining()) {
                        // A partial write leaves the buffer position past the sent bytes, so the
                        // queued buffer holds only the unsent part.
                        bufferedWriteData.add(buffer);
                        if(mLog.isDebugEnabled()) mLog.debug("Buffering remaining " + buffer.remaining() 
                                                + " bytes, buffer size = " + bufferedWriteData.size()) ;
                        retval= true;
                    }
                }
            }
        return retval;
    }

    /**
     * Write buffered data to socket
     */
    static  long writeBufferedData(SocketChannel channel, List bufferedWriteData)
    throws IOException, OmsSocketCommFailure
    {
        // The caller must hold bufferedWriteData's monitor. notifyAll throws
        // IllegalMonitorStateException otherwise, and writeDataToSocket changes the list under
        // that lock.
        long writeCount = 0;
        boolean needNotify = false;
        
        if (channel == null) {
            throw new OmsSocketCommFailure("Socket channel is no longer valid");
        }
                
            if(!bufferedWriteData.isEmpty()) {
                // Write as much data as possible to socket
                ByteBuffer[] bbArray = new ByteBuffer[bufferedWriteData.size()];
                bufferedWriteData.toArray(bbArray);
                // A gathering write drains buffers in list order, so the buffers emptied are
                // always at the front.
                writeCount = channel.write(bbArray);
                // Remove any buffers that have now been fully written
                Iterator iter = bufferedWriteData.iterator();
                while (iter.hasNext()) {
                    ByteBuffer buffer = (ByteBuffer)iter.next();
                    if (!buffer.hasRemaining()) {
                        iter.remove();
                        needNotify = true;
                    }
                }
                if(mLog.isDebugEnabled())
                {
                        mLog.debug("Wrote " + writeCount + " buffered bytes to " 
                                        + safeToStr(channel.socket()) + " - " 
                                        + bufferedWriteData.size() + " buffers remaining to write");
                }
            }
            // Notify any threads waiting to add to the buffer list (only if
            // one or more buffers were removed after writing)
            if (needNotify) {
                mLog.debug("Waking up any threads that are waiting to write");
                bufferedWriteData.notifyAll();
            }
        
        return writeCount;
    }

    
    /**
     *  Update Selection Key interest ops to establish notification if socket becomes writable
     */
     
    static void notifyWhenWritable(Selector selector, Map  channelsSetWritable) 
    {
        // The map is copied and cleared under its lock, and selection keys are updated after the
        // lock is released. Later requests start a fresh batch.
        Map toSet = null;
        
        synchronized (channelsSetWritable)
        {
            if (channelsSetWritable.isEmpty()){
                return;
            }
            toSet = new HashMap(channelsSetWritable);
            channelsSetWritable.clear();
         }
                        
        Iterator iter = toSet.entrySet().iterator();
        while (iter.hasNext()) 
        {
            Map.Entry entry = (Map.Entry)iter.next();
            SocketChannel channel = (SocketChannel)entry.getKey();
            if (channel == null ){
                mLog.error("Cannot find Channel ... Channel is already  disconnected ...");
                continue;
            }
            // Channels not registered with this selector have no key and are skipped.
            SelectionKey key = channel.keyFor(selector);
            if (key == null) 
            {
                mLog.error("Cannot find SelectionKey for " + safeToStr(channel.socket()));
                continue;
            }
            // true adds write interest and false removes it. Other interest bits are kept
            // unchanged.
            if ((Boolean)entry.getValue()) 
            {
                key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
            }
            else 
            {
                key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
            }
                
        }
    }
    /**
     * Call toString on an object, but protect against throwable; return "null"
     * if object is null, or the class name followed by "[?]" if object.toString()
     * throws an exception
     */
    static String safeToStr(Object obj)
    {
        if (obj == null) {
            return "null";
        }
        try {
            return obj.toString();
        }
        catch (Throwable t) {
            return obj.getClass().getName() + "[?]";
        }
    }
}
