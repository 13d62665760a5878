import COM.ibm.eNetwork.cpic.CPIC;
import COM.ibm.eNetwork.cpic.CPICControlInformationReceived;
import COM.ibm.eNetwork.cpic.CPICDataReceivedType;
import COM.ibm.eNetwork.cpic.CPICDeallocateType;
import COM.ibm.eNetwork.cpic.CPICLength;
import COM.ibm.eNetwork.cpic.CPICReturnCode;
import COM.ibm.eNetwork.cpic.CPICSendType;
import COM.ibm.eNetwork.cpic.CPICStatusReceived;
import COM.ibm.eNetwork.cpic.WCPICData;
import COM.ibm.eNetwork.cpic.WCPICVersionRequired;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *  JPing, a simple APPC/CPI-C ping  program.
 *<p>
 *  JPing can be used to measure the delay for communications between two
 *  Java programs using APPC. It functions as the client.
 *
 */

public class JPing {

    public static final String copyright =
        "Copyright Acme Systems 1997. All rights reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication\n" +
        "or disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Acme Systems." +
        "\n\n";

    //------------------------------------------------------
    //
    // Constants
    //
    //------------------------------------------------------
    private final static int DEF_NUMBER_ITERATIONS = 2; //default number of
    //iterations
    private final static int DEF_LENGTH_OF_DATA = 100; //default length of data
    /**
     * Padded with blanks to eight characters, the fixed width of a CPI-C symbolic destination
     * name.
     */
    private final static String DEF_SYMBOLIC_DEST = "JPING   "; //default symbolic
    //destination name
    // version data
    private final static byte ERROR_VERSION = 1;
    private final static byte MAJOR_VERSION = 1;
    private final static byte MINOR_VERSION = 0;
    private static String osName = System.getProperty("os.name");

    //------------------------------------------------------
    //
    // Class (static) data
    //
    //------------------------------------------------------
    private static int numIterations = DEF_NUMBER_ITERATIONS;
    /**
     * May be lowered in main to the maximum buffer size reported by cmembs, and sizes the send and
     * receive buffers.
     */
    private static int lenData = DEF_LENGTH_OF_DATA;
    private static String sSymbolicDestination = DEF_SYMBOLIC_DEST;
    private static BufferedReader reader =  new BufferedReader(new InputStreamReader(System.in));

    /**
     * Shared by main and error_processing so the Windows cleanup in error_processing acts on the
     * same CPI-C object that was started.
     */
    public static  CPIC  cpicObject = new CPIC();

    //------------------------------------------------------
    //
    // Public methods
    //
    //------------------------------------------------------
    /**
     * Main method
     *
     * @param args java.lang.String[]incoming arguments
     * @see java.lang.String
     */
    public static void main (String args[]) throws CPICReturnCode
    {

        long iStart = 0, iStartVersion = 0, iStartPing = 0, iStartTotal = 0; //used to capture time
        double dfrac = 0.0; //decimal
        double lfrac = 0.0; //parts of seconds


        //These are all Java equivalents of the data items required for the
        //CPIC call. The parameters to be passed to Java methods have to
        //be declared and initialised with an instance of the appropriate
        //class so that they can be passed arrays of bytes and have the
        //change in their values made available outside the called method.

        WCPICVersionRequired pRequiredVersion =
            new WCPICVersionRequired(1);

        WCPICData pWCPICData = new WCPICData();

        CPIC cObj = cpicObject;
        byte[] conv_id = new byte[8]; //conversation id
        CPICReturnCode rc = new CPICReturnCode(0); //return code
        // Fixed at 3 so the version exchange sends only the three version bytes set below,
        // whatever lenData is.
        CPICLength LLzzData = new CPICLength(3); //length of data to be sent
        CPICDataReceivedType DataReceivedType = new CPICDataReceivedType(0);
        CPICLength LLzRecvData = new CPICLength(0);
        CPICStatusReceived StatusReceived = new CPICStatusReceived(0);
        CPICControlInformationReceived RequestToSend =
            new CPICControlInformationReceived(0);
        CPICSendType SendType = new CPICSendType(1);
        // Value 1 is the deallocate type requested before cmdeal; the closing banner calls it
        // FLUSH.
        CPICDeallocateType DeallocateType = new CPICDeallocateType(1);


        //------------------------------------------------------
        //
        // Parse/validate input arguments
        //
        //------------------------------------------------------
        parseArgs(args);

        System.out.println("-----------------JPing Opening------------------");
        System.out.println("          OS Name      = " + osName);
        System.out.println("  CPI-C Side Info      = " + sSymbolicDestination);
        System.out.println("Number Iterations (-i) = " + numIterations);

        // WinCPICStartup is only needed on Windows; any nonzero result ends the program before a
        // conversation is initialized.
        if (osName.startsWith("Windows")) {
            if (cObj.WinCPICStartup(pRequiredVersion, pWCPICData) != 0) {
                System.out.println("CPI-C Version incorrect\nPress Enter");
                try {
                    reader.readLine();
                } catch (IOException e) {
                }
                System.exit(1);
            }
        }
        //------------------------------------------------------
        // Initialize conversation with sSymbolicDestination
        //------------------------------------------------------
        cObj.cminit(conv_id, sSymbolicDestination, rc);
        if (rc.intValue() != 0) {
            error_processing(rc.intValue(), "Initialize Conversation");
        } else;


        //------------------------------------------------------
        // Extract_Maximum_Buffer_Size
        //------------------------------------------------------
        try {
            CPICLength piMaxBufferSize = new CPICLength();

            cObj.cmembs(piMaxBufferSize, rc);
            // Throws the return code when it is not OK, so the catch below reports the failure and
            // rethrows it.
            rc.isOK();
            // Clamps the ping size so a -s value larger than the local maximum buffer never
            // exceeds it.
            if (piMaxBufferSize.intValue() < lenData) lenData =
                    piMaxBufferSize.intValue();
            System.out.println("        Data size (-s) = " + lenData);
            System.out.println("   Max Buffer (cmembs) = " + piMaxBufferSize.intValue());
        }

        catch (CPICReturnCode rcerr) {
            System.out.println("Extract_Maximum_Buffer_Size error.");
            throw rcerr;
        }


        //------------------------------------------------------
        // Allocate conversation
        //------------------------------------------------------

        // Initialize control arrays
        byte[] zzData = new byte[lenData];
        // Created only after lenData is final, so the buffer and both lengths agree.
        CPICLength pLLzzData = new CPICLength(lenData);
        CPICLength pLLzRecvData = new CPICLength(lenData);

        // capture the time so we can find out how long it took to allocate

        iStart = System.currentTimeMillis();
        cObj.cmallc(conv_id, rc);
        if (rc.intValue() != 0) {
            error_processing(rc.intValue(), "Allocate");
        } else;


        // find the end time and reduce to decimal seconds, e.g. 250 ms gives 0.25
        dfrac = (System.currentTimeMillis() - iStart) / 1000.0;

        System.out.println("\nAllocate Time = " + dfrac + " seconds");




        //------------------------------------------------------
        // Send Version, receive version, and receive peer's version
        //------------------------------------------------------


        // Fill in the ping version to send
        zzData[0] = ERROR_VERSION;
        zzData[1] = MAJOR_VERSION;
        zzData[2] = MINOR_VERSION;

        // start the timer for the send ping version
        iStartVersion = System.currentTimeMillis();


        // Sends the three version bytes and waits for the partner's reply in the same buffer, so
        // zzData[0..2] afterwards hold the server's versions.
        cObj.cmsend(conv_id, zzData, LLzzData, RequestToSend, rc);
        if (rc.intValue() != 0) {
            error_processing(rc.intValue(), "Send Version");
        } else;

        cObj.cmrcv(conv_id, zzData, pLLzRecvData, DataReceivedType, LLzRecvData,
                   StatusReceived, RequestToSend, rc);

        if (rc.intValue() != 0) {
            error_processing(rc.intValue(), "Receive Version");
        } else;

        // Status 1 is expected here; the message names it CM_SEND_RECEIVED, meaning the partner
        // has given the turn back.
        if (StatusReceived.intValue() != 1) {
            error_processing(StatusReceived.intValue(), "CM_SEND_RECEIVED not received");
        } else;


        // collect the time of the version exchange
        lfrac = (System.currentTimeMillis() - iStartVersion) / 1000.0;



        System.out.println("\nVersion Exchange Time = " + lfrac + " seconds");

        //Check server software version returned.

        if (DataReceivedType.intValue() != 0) {
            // At least three bytes are needed before zzData[0..2] can be read as the server's
            // error, major and minor versions.
            if (LLzRecvData.intValue() > 2) {
                System.out.println("\nServer Error Version: " + zzData[0]);
                System.out.println("ServerVersion: " + zzData[1] + "." + zzData[2] + "\n");
            } else
                error_processing(0, "Unexpected data length received");
        } else
            error_processing(DataReceivedType.intValue(), "CM_NO_DATA_RECEIVED received");


        //------------------------------------------------------------------
        //  Set the send type used for the ping sends
        //------------------------------------------------------------------
        cObj.cmsst(conv_id, SendType, rc);
        if (rc.intValue() != 0) {
            error_processing(rc.intValue(), "Send Type");
        } else;


        //------------------------------------------------------
        // Send ping
        //------------------------------------------------------
        int i;


        for (i = 0; i < numIterations; i++) {


            // start the timer for each ping operation
            iStartPing = System.currentTimeMillis();
            // Marks the start of the first ping so the total below covers all iterations.
            if (i == 0) iStartTotal = iStartPing;


            // Sends lenData bytes per ping; the payload still starts with the version bytes.
            cObj.cmsend(conv_id, zzData, pLLzzData, RequestToSend, rc);
            if (rc.intValue() != 0) {
                error_processing(rc.intValue(), "Send Ping");
            } else;

            // stop the timer and process the time to the nearest .001 seconds
            dfrac = (System.currentTimeMillis() - iStartPing) / 1000.0;

            System.out.println("Ping Time = " + dfrac + " seconds");

        }

        dfrac = (System.currentTimeMillis() - iStartTotal) / 1000.0;
        // numIterations is at least 1 after parseArgs, so this never divides by zero, e.g. 0.5 s
        // over 2 pings gives 0.25.
        double average = dfrac / numIterations;
        System.out.println("\nTotal Ping Time = " + dfrac);
        System.out.println("Average Ping Time = " + average);


        //------------------------------------------------------------------
        //  Set Deallocate Type to FLUSH
        //------------------------------------------------------------------
        cObj.cmsdt(conv_id, DeallocateType, rc);
        if (rc.intValue() != 0) {
            error_processing(rc.intValue(), "Deallocate Type");
        } else;

        cObj.cmdeal(conv_id, rc);
        if (rc.intValue() != 0) {
            error_processing(rc.intValue(), "Deallocate");
        } else;


        //That's it.
        System.out.println("-----------------JPing Closing------------------\n");

        if (osName.startsWith("Windows")) {
            // WinCPICCleanup reports success with a nonzero value, the opposite sense of
            // WinCPICStartup above.
            if (cObj.WinCPICCleanup() == 0) {
                System.out.println("CPIC Cleanup unsuccessful\nPress Enter");
                try {
                    reader.readLine();
                } catch (IOException e) {
                }
                System.exit(1);
            }
        }
        //end of JPing main
    }

    // Error handling: prints a message and exits
    static public void error_processing(int rc_processing, String string_processing) {
        System.out.println(string_processing + " error = " + rc_processing);
        if (osName.startsWith("Windows")) {
            // Runs cleanup before exiting so an error path also releases the Windows CPI-C state;
            // a failed cleanup exits at once.
            if (cpicObject.WinCPICCleanup() == 0) {
                System.out.println("CPI-C Cleanup unsuccessful\nPress Enter");
                try {
                    reader.readLine();
                } catch (IOException e) {
                }
                System.exit(1);
            }
        }
        System.out.println("Press Enter");
        try {
            reader.readLine();
        } catch (IOException e) {
        }
        System.exit(1);
        //end of error_processing
    }


    // Process any command arguments

    static public void parseArgs(String[] args) {
        // Flags for arguments already seen
        boolean bSideInfoSet = false;
        boolean bNumIterSet = false;
        boolean bDataLenSet = false;
        boolean bUnknownArg = false;

        // Nothing to parse
        if (args.length == 0) {
            return;
        } else;

        try {
            // Test for format errors in arguments
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-i")) {
                    if (bNumIterSet) {
                        bUnknownArg = true;
                    } else {
                        // Consumes the value after -i; a missing value throws
                        // ArrayIndexOutOfBoundsException, which the catch below answers.
                        i++;
                        numIterations = Integer.parseInt(args[i]);
                        bNumIterSet = true;
                    }
                } else {
                    if (args[i].equalsIgnoreCase("-s")) {
                        if (bDataLenSet) {
                            bUnknownArg = true;
                        } else {
                            i++;
                            // A size below the three version bytes falls back to the default below.
                            lenData = Integer.parseInt(args[i]);
                            bDataLenSet = true;
                        }
                    } else {
                        // An empty argument makes charAt(0) throw StringIndexOutOfBoundsException,
                        // which the catch below answers.
                        if (args[i].charAt(0) == '-') {
                            bUnknownArg = true;
                        } else {
                            if (bSideInfoSet) {
                                bUnknownArg = true;
                            } else {
                                sSymbolicDestination = args[i];
                                bSideInfoSet = true;
                            }
                        }
                    }
                }
                if (bUnknownArg) {
                    System.out.print(copyright);

                    System.out.println("JPing [symb_dest] [-i num_iter] [-s data_size]\n");
                    System.out.println("symb_dest  specifies the Symbolic Destination name to use (default: JPING)");
                    System.out.println("-i N       The value N gives the number of iterations (default: 2)");
                    System.out.println("-s N       N is the size of the packet transmitted (default: 100 bytes)\n");
                    System.out.println("Press Enter");

                    try {
                        reader.readLine();
                    } catch (IOException e) {
                    }
                    System.exit(1);
                }
            }

            // fall back to the default iteration count
            if (numIterations < 1) {
                numIterations = DEF_NUMBER_ITERATIONS;
            }
            // fall back to the default data size; the buffer must hold the three version bytes
            if (lenData < 3) {
                lenData = DEF_LENGTH_OF_DATA;
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            System.out.println("JPing [symb_dest] [-i num_iter] [-s data_len]");
            System.out.println("eg. JPing PINGSAA -i 20 -s 2000\nPress Enter");
            try {
                reader.readLine();
            } catch (IOException ex) {
            }
            System.exit(1);
        }
    }
}
