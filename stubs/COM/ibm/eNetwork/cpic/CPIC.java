// Stand-in for the CPI-C library: the calls that JPing makes, carried over TCP on loopback in
// place of an LU 6.2 session, with CPI-C's own return codes.
package COM.ibm.eNetwork.cpic;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

/**
 * CPI-C conversations over TCP. Each record travels as a flag byte (1 when the send turn passes
 * with it), a four-byte length and the data; the end of the stream is a normal deallocation.
 */
public class CPIC {

    //------------------------------------------------------
    //
    // Constants
    //
    //------------------------------------------------------
    private final static int CM_OK = 0;
    private final static int CM_ALLOCATE_FAILURE_RETRY = 2;
    private final static int CM_DEALLOCATED_NORMAL = 18;
    private final static int CM_PROGRAM_PARAMETER_CHECK = 24;
    private final static int CM_RESOURCE_FAILURE_NO_RETRY = 26;
    private final static int CM_SEND_AND_FLUSH = 1;
    private final static int CM_COMPLETE_DATA_RECEIVED = 2;
    private final static int MAX_BUFFER_SIZE = 32767;

    /** One conversation: its partner's host:port, its streams and its send state. */
    private static class Conversation {
        String destination;
        DataInputStream in;
        DataOutputStream out;
        int sendType = 0; // CM_BUFFER_DATA
        byte[] held;      // the last record sent, held back until the send turn is known
        boolean sending = true;
    }

    private HashMap<Long, Conversation> conversations = new HashMap<>();
    private long nextId = 1;

    //------------------------------------------------------
    //
    // Public methods
    //
    //------------------------------------------------------
    public int WinCPICStartup(WCPICVersionRequired version, WCPICData data) {
        return 0;
    }

    public int WinCPICCleanup() {
        return 1;
    }

    /** Initialize_Conversation: looks the symbolic destination up in the side information. */
    public void cminit(byte[] conv_id, String name, CPICReturnCode rc) {
        Properties sideInfo = new Properties();
        try (InputStream in = new FileInputStream(
                 System.getProperty("cpic.sideinfo", "stubs/sideinfo.properties"))) {
            sideInfo.load(in);
        } catch (IOException e) {
            rc.value = CM_RESOURCE_FAILURE_NO_RETRY;
            return;
        }
        Conversation c = new Conversation();
        c.destination = sideInfo.getProperty(name.stripTrailing());
        if (c.destination == null) {
            rc.value = CM_PROGRAM_PARAMETER_CHECK;
            return;
        }
        ByteBuffer.wrap(conv_id).putLong(nextId);
        conversations.put(nextId++, c);
        rc.value = CM_OK;
    }

    /** Extract_Maximum_Buffer_Size */
    public void cmembs(CPICLength length, CPICReturnCode rc) {
        length.value = MAX_BUFFER_SIZE;
        rc.value = CM_OK;
    }

    /** Allocate: connects to the partner. */
    public void cmallc(byte[] conv_id, CPICReturnCode rc) {
        Conversation c = find(conv_id, rc);
        if (c == null) return;
        try {
            String[] hostPort = c.destination.split(":");
            Socket socket = new Socket(hostPort[0], Integer.parseInt(hostPort[1]));
            c.in = new DataInputStream(socket.getInputStream());
            c.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        } catch (IOException e) {
            rc.value = CM_ALLOCATE_FAILURE_RETRY;
        }
    }

    /** Set_Send_Type */
    public void cmsst(byte[] conv_id, CPICSendType sendType, CPICReturnCode rc) {
        Conversation c = find(conv_id, rc);
        if (c != null) c.sendType = sendType.value;
    }

    /** Set_Deallocate_Type: every deallocation here flushes, so only the conversation is checked. */
    public void cmsdt(byte[] conv_id, CPICDeallocateType deallocateType, CPICReturnCode rc) {
        find(conv_id, rc);
    }

    /** Send_Data: sends length bytes of the buffer as one record. */
    public void cmsend(byte[] conv_id, byte[] buffer, CPICLength length,
                       CPICControlInformationReceived requestToSend, CPICReturnCode rc) {
        Conversation c = find(conv_id, rc);
        if (c == null) return;
        try {
            if (c.held != null) write(c, 0);
            c.held = Arrays.copyOf(buffer, length.value);
            if (c.sendType == CM_SEND_AND_FLUSH) {
                write(c, 0);
                c.out.flush();
            }
            requestToSend.value = 0;
        } catch (IOException e) {
            rc.value = CM_RESOURCE_FAILURE_NO_RETRY;
        }
    }

    /**
     * Receive: while the program holds the send turn, flushes and passes it to the partner first,
     * then receives the partner's record.
     */
    public void cmrcv(byte[] conv_id, byte[] buffer, CPICLength requestedLength,
                      CPICDataReceivedType dataReceived, CPICLength receivedLength,
                      CPICStatusReceived statusReceived,
                      CPICControlInformationReceived requestToSend, CPICReturnCode rc) {
        Conversation c = find(conv_id, rc);
        if (c == null) return;
        try {
            if (c.sending) {
                write(c, 1);
                c.out.flush();
                c.sending = false;
            }
            int turn = c.in.read();
            if (turn < 0) {
                rc.value = CM_DEALLOCATED_NORMAL;
                return;
            }
            byte[] record = new byte[c.in.readInt()];
            c.in.readFully(record);
            // A record longer than requestedLength is cut short and the rest is lost, while still
            // reported as complete; CPI-C instead reports CM_INCOMPLETE_DATA_RECEIVED and keeps
            // the rest for the next Receive.
            receivedLength.value = Math.min(record.length, requestedLength.value);
            System.arraycopy(record, 0, buffer, 0, receivedLength.value);
            dataReceived.value = record.length > 0 ? CM_COMPLETE_DATA_RECEIVED : 0;
            statusReceived.value = turn; // 1 is CM_SEND_RECEIVED
            c.sending = turn == 1;
            requestToSend.value = 0;
        } catch (IOException e) {
            rc.value = CM_RESOURCE_FAILURE_NO_RETRY;
        }
    }

    /** Deallocate: sends what is held and ends the conversation normally. */
    public void cmdeal(byte[] conv_id, CPICReturnCode rc) {
        Conversation c = find(conv_id, rc);
        if (c == null) return;
        try {
            if (c.held != null) write(c, 0);
            c.out.close();
        } catch (IOException e) {
            rc.value = CM_RESOURCE_FAILURE_NO_RETRY;
        }
        conversations.remove(ByteBuffer.wrap(conv_id).getLong());
    }

    //------------------------------------------------------
    //
    // Private methods
    //
    //------------------------------------------------------
    /** The conversation of conv_id; null, with rc CM_PROGRAM_PARAMETER_CHECK, for an unknown one. */
    private Conversation find(byte[] conv_id, CPICReturnCode rc) {
        Conversation c = conversations.get(ByteBuffer.wrap(conv_id).getLong());
        rc.value = c == null ? CM_PROGRAM_PARAMETER_CHECK : CM_OK;
        return c;
    }

    /** Puts the held record, or an empty one, into the stream with the given send-turn flag. */
    private static void write(Conversation c, int turn) throws IOException {
        byte[] record = c.held == null ? new byte[0] : c.held;
        c.out.writeByte(turn);
        c.out.writeInt(record.length);
        c.out.write(record);
        c.held = null;
    }
}
