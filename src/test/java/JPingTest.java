/*
 * Runs JPing against JPingPartner over loopback TCP, with the cpic.sideinfo system property naming
 * a temporary file that maps JPING to the partner's port. The success test runs both programs in
 * this JVM and reads their shared stdout; the failure test runs JPing in child JVMs, expecting
 * exit code 1 and a message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JPingTest {

    /** A side-information file that names JPING at the given loopback port. */
    private static String sideInfo(int port) throws Exception {
        File file = File.createTempFile("sideinfo", ".properties");
        file.deleteOnExit();
        // Uses the properties format that CPIC.cminit loads, so port 5000 gives the line
        // JPING=localhost:5000.
        Files.writeString(file.toPath(), "JPING=localhost:" + port + "\n");
        return file.getPath();
    }

    /** Runs JPing in a child JVM, since its error paths exit, and returns what it printed. */
    private static String runFailing(String sideInfo, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-Dcpic.sideinfo=" + sideInfo,
            "-cp", "target/classes", "JPing"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(output, 1, process.waitFor());
        return output;
    }

    @Test(timeout = 20000)
    public void pingsThePartner() throws Exception {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // JPing and the partner thread both print into this one buffer.
        System.setOut(new PrintStream(printed, true));
        try {
            Thread partner = new Thread(() -> {
                try {
                    JPingPartner.serve(server);
                } catch (Exception e) {
                }
            });
            // As a daemon, the partner's endless accept loop cannot keep the JVM alive; closing
            // the server in finally makes accept throw and ends the thread.
            partner.setDaemon(true);
            partner.start();
            // cminit reads this property on every call, so it must be set before JPing.main runs.
            System.setProperty("cpic.sideinfo", sideInfo(server.getLocalPort()));
            JPing.main(new String[] {"-i", "3", "-s", "40000"});
            JPing.main(new String[] {"-i", "1", "-s", "1"});
            // The partner prints its closing line only after JPing closes the socket, so this
            // polls up to 100 times at 50 ms for the second conversation's end.
            for (int t = 0; t < 100 && !printed.toString().contains("1 pings received"); t++)
                Thread.sleep(50);
        } finally {
            System.setOut(out);
            server.close();
        }
        String output = printed.toString();
        assertTrue(output, output.contains("Data size (-s) = 32767"));
        assertTrue(output, output.contains("Server Error Version: 1\nServerVersion: 1.0"));
        // The split count minus one gives the number of occurrences: three iterations plus one
        // makes four.
        assertEquals(output, 4, output.split("\nPing Time = ").length - 1);
        assertTrue(output, output.contains("JPing Closing"));
        // The three 40000-byte requests are expected to arrive capped at 32767, the size cmembs
        // reports.
        assertEquals(output, 3, output.split("Ping received: 32767 bytes").length - 1);
        assertTrue(output, output.contains("Conversation ended: 3 pings received"));
        assertTrue(output, output.contains("Ping received: 100 bytes"));
    }

    @Test
    public void reportsErrorsAndUsage() throws Exception {
        // NOPE has no side-information entry, so cminit sets 24.
        assertTrue(runFailing("stubs/sideinfo.properties", "NOPE")
                   .contains("Initialize Conversation error = 24"));
        int closedPort;
        // The port is freed when the try ends, so connecting to it fails and cmallc sets 2.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertTrue(runFailing(sideInfo(closedPort)).contains("Allocate error = 2"));
        assertTrue(runFailing("", "-x").contains("JPing [symb_dest] [-i num_iter] [-s data_size]"));
        assertTrue(runFailing("", "-i", "x").contains("eg. JPing PINGSAA"));
        assertTrue(runFailing("", "-s").contains("eg. JPing PINGSAA"));
    }
}
