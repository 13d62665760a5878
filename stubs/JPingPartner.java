// Stand-in for the partner program at the far end of JPing's conversation: it speaks the CPI-C
// stand-in's records (a send-turn flag byte, a four-byte length, the data) over TCP on loopback.

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 *  JPingPartner, the partner program that JPing pings.
 *<p>
 *  Usage: JPingPartner port
 */
public class JPingPartner {

    // version data
    private final static byte ERROR_VERSION = 1;
    private final static byte MAJOR_VERSION = 1;
    private final static byte MINOR_VERSION = 0;

    public static void main(String args[]) throws IOException {
        serve(new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()));
    }

    /** Serves conversations one after another until stopped. */
    public static void serve(ServerSocket server) throws IOException {
        System.out.println("JPingPartner listening on port " + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            try (socket) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());

                // receive the client's version, answer with ours and hand the send turn back
                in.readByte();
                in.skipNBytes(in.readInt());
                out.writeByte(1);
                out.writeInt(3);
                out.write(new byte[] {ERROR_VERSION, MAJOR_VERSION, MINOR_VERSION});

                // receive pings until the client deallocates
                int pings = 0;
                while (in.read() >= 0) {
                    int length = in.readInt();
                    in.skipNBytes(length);
                    pings++;
                    System.out.println("Ping received: " + length + " bytes");
                }
                System.out.println("Conversation ended: " + pings + " pings received");
            } catch (IOException e) {
                System.out.println("Conversation failed: " + e);
            }
        }
    }
}
