/*
 * STAND-IN for the licence server (not part of the app). It answers the top-up check that
 * SafeBoxController.verifyTopUp posts to https://safebox.example/topup/verification.php and ALWAYS
 * refuses it ("NOK, 0", which ResponseHandler shows as "cnoval"). It never grants credits.
 *
 * It runs as an HTTPS proxy on 127.0.0.1: the emulator JVM gets
 *   -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port>
 *   -Djavax.net.ssl.trustStore=<dir>/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
 * so the app's URL stays as written: the JVM sends "CONNECT safebox.example:443" here, and this
 * server then speaks TLS itself with a self-signed certificate for safebox.example.
 *
 * Start: java -cp target/classes standin.LicenceServer [port (8443)] [dir (<tmp>/miabo-licence)]
 * On the first start it makes <dir>/server.p12 (key and certificate) and <dir>/trust.p12 (the
 * certificate only) with the JDK's keytool.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Serves one connection per thread, with all threads sharing a single SSLContext that main builds
 * from the PKCS12 key store, running keytool first if either store file is missing. Each thread
 * reads the proxy's CONNECT line, skips the header lines up to the blank line and replies 200. It
 * then layers a server-mode TLS socket over the same connection, passing an empty stream because
 * no TLS bytes have been read yet. answer reads the request line and headers, then reads up to
 * Content-Length body bytes. It replies "NOK, 0" with status 200 only to a POST to the
 * verification path, and 404 to anything else.
 */
public final class LicenceServer implements Runnable {

    private static final String HOST = "safebox.example";
    private static final String PATH = "/topup/verification.php";
    private static final String KEY_PASSWORD = "miabo-standin";
    private static final String TRUST_PASSWORD = "changeit";

    private final Socket socket;
    private final SSLContext context;

    private LicenceServer(Socket socket, SSLContext context) {
        this.socket = socket;
        this.context = context;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        File dir = new File(args.length > 1 ? args[1] : new File(System.getProperty("java.io.tmpdir"), "miabo-licence").getPath());
        dir.mkdirs();
        File keyStore = new File(dir, "server.p12");
        File trustStore = new File(dir, "trust.p12");
        if (!keyStore.exists() || !trustStore.exists()) {
            makeCertificate(dir, keyStore, trustStore);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStore);
        try {
            ks.load(in, KEY_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEY_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);

        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("Licence server stand-in (always refuses) on 127.0.0.1:" + server.getLocalPort());
        System.out.println("Emulator settings: -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.getLocalPort()
                + " -Djavax.net.ssl.trustStore=" + trustStore.getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + TRUST_PASSWORD);
        while (true) {
            new Thread(new LicenceServer(server.accept(), context)).start();
        }
    }

    private static void makeCertificate(File dir, File keyStore, File trustStore) throws Exception {
        keyStore.delete();
        trustStore.delete();
        File cert = new File(dir, "safebox.pem");
        String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
        run(new String[] {keytool, "-genkeypair", "-alias", "safebox", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12",
                "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD});
        run(new String[] {keytool, "-exportcert", "-rfc", "-alias", "safebox", "-file", cert.getPath(),
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", KEY_PASSWORD});
        run(new String[] {keytool, "-importcert", "-noprompt", "-alias", "safebox", "-file", cert.getPath(),
                "-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", TRUST_PASSWORD});
    }

    private static void run(String[] command) throws Exception {
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + command[1]);
        }
    }

    public void run() {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String line = readLine(in);
            if (line == null || !line.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
                return;
            }
            while (line != null && line.length() > 0) {
                line = readLine(in);
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
            out.flush();
            SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(socket, new ByteArrayInputStream(new byte[0]), true);
            answer(tls.getInputStream(), tls.getOutputStream());
            tls.close();
        } catch (Exception ex) {
            System.out.println("Licence server stand-in: " + ex);
        } finally {
            try {
                socket.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Reads one HTTP request and refuses it.
     */
    private static void answer(InputStream in, OutputStream out) throws IOException {
        String request = readLine(in);
        int length = 0;
        String line = readLine(in);
        while (line != null && line.length() > 0) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
            line = readLine(in);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < length; i++) {
            int c = in.read();
            if (c < 0) {
                break;
            }
            body.write(c);
        }
        String reply;
        String status;
        if (request != null && request.startsWith("POST " + PATH + " ")) {
            System.out.println("Top-up request refused: " + body.toString("ISO-8859-1"));
            status = "200 OK";
            reply = "NOK, 0";
        } else {
            System.out.println("Unknown request: " + request);
            status = "404 Not Found";
            reply = "Not found";
        }
        byte[] bytes = reply.getBytes("ISO-8859-1");
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(bytes);
        out.flush();
    }

    /**
     * Reads a line ending in LF (a CR before it is dropped); null at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }
}
