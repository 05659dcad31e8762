package standin;

/*
 * Starts the stand-ins for the course platform's servers, which can't be had here:
 * - the HTTP API (Platform) on 127.0.0.1:80, the port the app's URLs use; the JVM setting
 *   -Djdk.net.hosts.file=stubs/hosts maps every host name the code names to 127.0.0.1;
 * - the FTP server with the course media, books, audio books and public-class videos under
 *   /bjgj/media, /bjgj/book, /bjgj/ysdw and /bjgj/gkk, on port 21 (MockFtpServer's FakeFtpServer,
 *   system name UNIX). The app's FTP address is the fixed comm.Constant.FTP_URL; pointApp() sets
 *   Constant.FTP_URL / FTP_PORT to this server, and Constant.RTSP_VIDEO_PATH to this machine.
 * start() starts both once per JVM (the flag is a System property, so every Robolectric sandbox
 * class loader sees it) and may be called again. Tests call pointApp() (it needs the app's
 * Application, which Constant reads). main() starts both and waits.
 */

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.mockftpserver.core.command.Command;
import org.mockftpserver.core.command.CommandNames;
import org.mockftpserver.core.command.ReplyCodes;
import org.mockftpserver.core.session.Session;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.command.AbstractFakeCommandHandler;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystemEntry;
import org.mockftpserver.fake.filesystem.FileSystemException;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import com.belvefen.bjce.phone.comm.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandIns {

    public static final String FTP_HOST = "127.0.0.1";
    public static final int FTP_PORT = 21;
    public static final int HTTP_PORT = 80;

    private static final String STARTED = "standin.started";
    private static final String RESTART = "standin.restart";

    private StandIns() {
    }

    /** Starts both stand-ins unless this JVM already did; returns the FTP port. */
    public static int start() {
        synchronized (System.class) {
            if (System.getProperty(STARTED) == null) {
                try {
                    Platform platform = new Platform(new File(System.getProperty("basedir", "."), "stubs/server/data"));
                    startHttp(platform);
                    startFtp(platform);
                } catch (IOException | JSONException e) {
                    throw new IllegalStateException("the server stand-ins did not start", e);
                }
                System.setProperty(STARTED, String.valueOf(FTP_PORT));
            }
        }
        return FTP_PORT;
    }

    /**
     * Starts the stand-ins and points the app's FTP setting (comm.Constant) at the local FTP server,
     * and its stream address at this machine (no stream server runs there).
     */
    public static void pointApp() {
        Constant.FTP_PORT = String.valueOf(start());
        Constant.FTP_URL = FTP_HOST;
        Constant.RTSP_VIDEO_PATH = "rtsp://" + FTP_HOST + ":1935/bjgj/media/";
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("HTTP stand-in on 127.0.0.1:" + HTTP_PORT + ", FTP stand-in on " + FTP_HOST + ":" + FTP_PORT);
        Thread.currentThread().join();
    }

    private static void startHttp(final Platform platform) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 0);
        } catch (BindException e) {
            System.err.println("standin: port " + HTTP_PORT + " is taken; another stand-in is taken to serve it");
            return;
        }
        server.createContext("/", exchange -> {
            try {
                Map<String, List<String>> params = new HashMap<String, List<String>>();
                parse(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
                if ("POST".equals(exchange.getRequestMethod())) {
                    parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1),
                            charset(exchange), params);
                }
                Platform.Reply reply = platform.answer(exchange.getRequestURI().getPath(), params);
                if (reply == null) {
                    reply = new Platform.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                send(exchange, reply);
            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
                send(exchange, new Platform.Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void startFtp(Platform platform) throws IOException, JSONException {
        try (ServerSocket probe = new ServerSocket(FTP_PORT)) {
            probe.setReuseAddress(true);
        } catch (BindException e) {
            System.err.println("standin: port " + FTP_PORT + " is taken; another stand-in is taken to serve it");
            return;
        }
        UnixFakeFileSystem files = new UnixFakeFileSystem() {
            @Override
            protected String normalize(String path) {
                // As on a Unix server, "a//b" names "a/b".
                return super.normalize(path.replaceAll("/{2,}", "/"));
            }
        };
        for (String dir : new String[] {"/bjgj/media", "/bjgj/book", "/bjgj/ysdw", "/bjgj/gkk"}) {
            files.add(new DirectoryEntry(dir));
        }
        for (Map.Entry<String, Long> f : platform.ftpFiles().entrySet()) {
            FileEntry entry = new FileEntry(f.getKey());
            String name = f.getKey().substring(f.getKey().lastIndexOf('/') + 1);
            entry.setContents(Platform.bytes(name, f.getValue().intValue()));
            files.add(entry);
        }
        FakeFtpServer ftp = new FakeFtpServer();
        ftp.setServerControlPort(FTP_PORT);
        ftp.setSystemName("UNIX");
        ftp.setFileSystem(files);
        ftp.setCommandHandler(CommandNames.SYST, new SystHandler());
        ftp.setCommandHandler(CommandNames.REST, new RestHandler());
        ftp.setCommandHandler(CommandNames.RETR, new RetrHandler());
        for (String[] account : platform.ftpAccounts()) {
            ftp.addUserAccount(new UserAccount(account[0], account[1], "/"));
        }
        ftp.start();
    }

    /** SYST answered the way Unix servers do: "215 UNIX Type: L8". */
    static final class SystHandler extends AbstractFakeCommandHandler {
        @Override
        protected void handle(Command command, Session session) {
            session.sendReply(ReplyCodes.SYST_OK, getServerConfiguration().getSystemName() + " Type: L8");
        }
    }

    /** REST keeps the offset for the next RETR (FakeFtpServer's own REST only acknowledges it). */
    static final class RestHandler extends AbstractFakeCommandHandler {
        @Override
        protected void handle(Command command, Session session) {
            verifyLoggedIn(session);
            session.setAttribute(RESTART, Long.valueOf(command.getRequiredParameter(0)));
            sendReply(session, ReplyCodes.REST_OK, "rest");
        }
    }

    /** RETR that sends the file from the offset a preceding REST gave. */
    static final class RetrHandler extends AbstractFakeCommandHandler {
        @Override
        protected void handle(Command command, Session session) {
            verifyLoggedIn(session);
            replyCodeForFileSystemException = ReplyCodes.READ_FILE_ERROR;
            String path = getRealPath(session, command.getRequiredParameter(0));
            FileSystemEntry entry = getFileSystem().getEntry(path);
            verifyFileSystemCondition(entry != null, path, "filesystem.doesNotExist");
            verifyFileSystemCondition(!entry.isDirectory(), path, "filesystem.isNotAFile");
            Object restart = session.getAttribute(RESTART);
            session.removeAttribute(RESTART);
            byte[] bytes;
            try (InputStream in = ((FileEntry) entry).createInputStream()) {
                bytes = readAll(in);
            } catch (IOException e) {
                throw new FileSystemException(path, "filesystem.cannotRead", e);
            }
            int from = restart == null ? 0 : (int) Math.min(bytes.length, (Long) restart);
            sendReply(session, ReplyCodes.TRANSFER_DATA_INITIAL_OK);
            session.openDataConnection();
            session.sendData(Arrays.copyOfRange(bytes, from, bytes.length), bytes.length - from);
            session.closeDataConnection();
            sendReply(session, ReplyCodes.TRANSFER_DATA_FINAL_OK);
        }
    }

    private static Charset charset(HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        return at < 0 ? StandardCharsets.UTF_8 : Charset.forName(type.substring(at + 8).split(";")[0].trim());
    }

    /** Adds the pairs of a form or query string, percent-decoded in the given charset. */
    private static void parse(String form, Charset charset, Map<String, List<String>> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset.name());
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset.name());
            List<String> values = into.get(name);
            if (values == null) {
                into.put(name, values = new ArrayList<String>());
            }
            values.add(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, Platform.Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
