/*
 * Interactive console client. It opens one OmsClientSocket for each "host,port" argument, then
 * repeatedly asks the user to pick one and sends typed text, a file's lines, or a large generated
 * message. The map keyed by argument string is shared by main, createNewSocket and
 * chooseOneSocket, so a replacement socket takes the old one's entry. The class is also its own
 * response handler: short responses are logged and long ones are written to a file. The "$"
 * delimiter goes to every client socket and is sent explicitly after file and large transfers.
 */
package com.pelsalio.oms.infra.socket_comm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class
SimpleClientSocket
    implements OmsClientSocketResponseHandler
{
    static Logger logger = LoggerFactory.getLogger(SimpleClientSocket.class);

    public static final String DELIM = "$";

    private static final int FILE_WRITE_REPS = 100;
    private static final String OUT_FILE_NAME = "SimpleClientSocket.rsp";

    private static void
    usage()
    {
        System.err.println("Usage: SimpleClientSocket server,portNumber [server,portNumber [...]]");
    }

    // A socket run from newline separated input
    public static void
    main(String[] args)
        throws Exception
    {
        // With no arguments only the usage text is printed.
        if (args.length < 1) {
            usage();
        }
        else {
            Map ocsMap = new HashMap(args.length);

            for (int i = 0; i < args.length; ++i) {
                createNewSocket(args[i], ocsMap);

                Thread.sleep(500);
            }

            String inp;
            BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
            Iterator iter;

            while (true) {
                Thread.sleep(500);

                logger.info("Choose a server:");

                OmsClientSocket ocs = chooseOneSocket(ocsMap, input);

                // Null means the user quit at the server prompt.
                if (ocs == null) {
                    break;
                }

                logger.info("\nEnter some text or \"close\" or \"file\" or \"large\": ");

                inp = input.readLine();

                // An empty line or end of input leaves the loop, then every socket in the map is
                // stopped and the process ends (the shared selector thread would keep it alive).
                if (inp == null || inp.length() == 0) {
                    break;
                }

                // Stops only the chosen socket; choosing it again later restarts or replaces it in
                // chooseOneSocket.
                if (inp.equals("close")) {
                    ocs.stopCommunication();
                }
                else if (inp.equals("file"))
                {
                    logger.info("\nEnter file name: ");

                    inp = input.readLine();

                    try (FileReader fr = new FileReader(inp);
                         BufferedReader bfr = new BufferedReader(fr))
                    {
                        do
                        {
                            inp = bfr.readLine();

                            if (inp != null)
                            {
                                // Each line is sent FILE_WRITE_REPS times, so a three-line file
                                // gives 300 requests followed by one delimiter.
                                for (int i = 0; i < FILE_WRITE_REPS; ++i)
                                {
                                    logger.info("Writing data rep {}", i);
                                    ocs.sendRequest(inp);
                                }
                            }
                        }
                        while (inp != null);
                    }
                    catch (IOException e)
                    {
                        logger.error("Exception: {}", e.getStackTrace());
                        // A read error skips the closing delimiter and returns to the server
                        // prompt.
                        continue;
                    }

                    ocs.sendRequest(DELIM);
                }
                else if (inp.equals("large"))
                {
                    StringBuffer sb = new StringBuffer(100000);

                    // Chunks are sent when n reaches each multiple of 10000 after 0. The first
                    // chunk holds 0 through 10000 (10001 lines), and later chunks hold 10000 lines
                    // each, up to 90000; 90001 through 99999 go with the closing DELIM.
                    for (int n = 0; n < 100000; ++n)
                    {
                        sb.append(n + "\n");

                        if (n > 0 && n % 10000 == 0)
                        {
                            ocs.sendRequest(sb.toString());
                            sb = new StringBuffer(100000);
                        }
                    }

                    // The last partial chunk and the delimiter go out as one request.
                    ocs.sendRequest(sb + DELIM);
                }
                else {
                    ocs.sendRequest(inp);
                }
            }

            iter = ocsMap.values().iterator();

            while (iter.hasNext()) {
                OmsClientSocket ocs = (OmsClientSocket)iter.next();

                ocs.stopCommunication();
            }
            System.exit(0);
        }
    }

    // This is called for each initial socket creation AND for a later creation where
    // an old socket can't be restarted.

    private static OmsClientSocket
    createNewSocket(String inp, Map ocsMap)
        throws OmsSocketCommFailure
    {
        // "localhost,9000" gives host localhost and port 9000, while "a,b,c" or a non-numeric port
        // prints usage and returns null.
        String oneArg[] = inp.split(",");

        if (oneArg.length != 2) {
            usage();
            return null;
        }

        String host = oneArg[0];
        int portNumber;

        try {
            portNumber = Integer.parseInt(oneArg[1]);
        }
        catch (NumberFormatException e) {
            System.err.println(e);
            usage();
            return null;
        }

        // The full argument string serves as both the map key and the response handler's id, so
        // responses are logged under it.
        OmsClientSocket ocs = new OmsClientSocket(host, portNumber, new SimpleClientSocket(inp), OmsClientSocket.DEFAULT_SO_TIMEOUT, DELIM);

        ocs.startCommunication();
        ocsMap.put(inp, ocs);

        return ocs;
    }

    // Prompt until a valid socket is chosen or a quit entry (null or empty) is read.

    private static OmsClientSocket
    chooseOneSocket(Map ocsMap, BufferedReader input)
        throws Exception
    {
        OmsClientSocket retval = null;
        int selectedIdx = -1;
        // Menu numbers are positions in this array, which follows the map's key order; the same
        // array turns the entered number back into a key.
        String keys[] = (String[])ocsMap.keySet().toArray(new String[ocsMap.size()]);

        for (int i = 0; i < keys.length; ++i) {
            logger.info("{}) {}", i, keys[i]);
        }

        String inp = null;

        while (true) {
            logger.info("Enter a number (<return> to quit): ");

            inp = input.readLine();

            if (inp == null || inp.length() == 0) {
                break;
            }

            try {
                selectedIdx = Integer.parseInt(inp);
                // A non-number or an index outside the array throws, and the catch prints the
                // error and prompts again.
                retval = (OmsClientSocket)ocsMap.get(keys[selectedIdx]);
                break;
            }
            catch (Exception e) {
                System.err.println(e);
            }
        }

        // A chosen socket that is not running is started if it can still start; otherwise a new
        // socket replaces it under the same key.
        if (retval != null && !retval.isRunning()) {
            if (retval.canStart()) {
                retval.startCommunication();
            }
            else {
                if (selectedIdx >= 0) {
                    // The old client can't be restarted, so create a new instance.

                    retval = createNewSocket(keys[selectedIdx], ocsMap);
                }
            }
        }

        return retval;
    }

    private final String m_id;

    public
    SimpleClientSocket(String id)
    {
        m_id = id;
    }

    public void
    process(OmsClientSocket theSocket, String respMsg)
    {
        // Responses under 1000 characters are logged; longer ones are written to
        // SimpleClientSocket.rsp, which FileWriter overwrites on each such response.
        if (respMsg.length() < 1000) {
            logger.info("Got response from {} : {}", m_id, respMsg);
        }
        else {
            // The length line is logged only when debug is enabled, even though it uses info.
            if (logger.isDebugEnabled()) {
                logger.info("Got response of length {} from {}", respMsg.length(), m_id);
            }

            try (FileWriter fw = new FileWriter(OUT_FILE_NAME);
                 BufferedWriter bfw = new BufferedWriter(fw))
            {
                bfw.write(respMsg, 0, respMsg.length());
                bfw.flush();
                logger.info("Output written to {}",OUT_FILE_NAME);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
// end of file SimpleClientSocket.java
