package stubs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the system core: the separate program (not part of this project, not rebuilt) that
 * shares the admin server's database and carries out what the admin server asks of it by
 * writing request rows. This stand-in polls those rows and answers them from their content, as
 * the core would; it never answers with fixed values. Its jobs, one {@link Handler} each:
 * <ul>
 * <li>{@link CertificateStore}: certificate store requests (x509_store_req).</li>
 * <li>{@link LicenceCheck}: the computer id, and the judgement of uploaded licences, all refused.</li>
 * <li>{@link NetworkNode}: this machine as a node with its interfaces, and the port rescans.</li>
 * <li>{@link TestTone}: test tones of sinks (aam_maintenance command 13).</li>
 * </ul>
 * A new job of the core is a new Handler in this folder, added to {@link #handlers()}.
 * <p>
 * Built with the tests (the pom adds stubs/ as a test source folder; `mvn package` writes the
 * jars it needs to target/stubs.classpath). Started by the README's start command:
 * <pre>java -cp "target/test-classes:$(cat target/stubs.classpath)" stubs.CoreStandIn [--spring.datasource.jdbc-url=...]</pre>
 * with the same database settings as the program (--spring.datasource.jdbc-url, .username,
 * .password; defaults: jdbc:postgresql://localhost:5432/aam, postgres, empty). Tests start it
 * with {@link #start(String, String, String)} and stop it with {@link #close()}.
 * Run one stand-in per database.
 */
public final class CoreStandIn implements AutoCloseable {

    /** One job of the core: set up once when connected, then answer the request rows on every poll. */
    interface Handler {
        default void start(Connection db) throws Exception {
        }

        /** Answers the pending request rows; commits its own work. */
        void poll(Connection db) throws Exception;
    }

    static List<Handler> handlers() {
        return List.of(new CertificateStore(), new LicenceCheck(), new NetworkNode(), new TestTone());
    }

    private static final long POLL_MILLIS = 200;
    private static final long RETRY_MILLIS = 1000;

    private final String url;
    private final String user;
    private final String password;
    private final List<Handler> handlers = handlers();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile boolean running = true;
    private Thread thread;

    private CoreStandIn(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public static void main(String[] args) {
        String url = "jdbc:postgresql://localhost:5432/aam";
        String user = "postgres";
        String password = "";
        for (String arg : args) {
            String value = arg.substring(arg.indexOf('=') + 1);
            if (arg.startsWith("--spring.datasource.jdbc-url=")) {
                url = value;
            } else if (arg.startsWith("--spring.datasource.username=")) {
                user = value;
            } else if (arg.startsWith("--spring.datasource.password=")) {
                password = value;
            }
        }
        new CoreStandIn(url, user, password).run();
    }

    /** Runs the stand-in in a background thread; returns once every handler has started. */
    public static CoreStandIn start(String url, String user, String password) throws InterruptedException {
        CoreStandIn core = new CoreStandIn(url, user, password);
        core.thread = new Thread(core::run, "core-stand-in");
        core.thread.setDaemon(true);
        core.thread.start();
        if (!core.started.await(30, TimeUnit.SECONDS)) {
            core.close();
            throw new IllegalStateException("The core stand-in did not start on " + url);
        }
        return core;
    }

    @Override
    public void close() throws InterruptedException {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread.join(5000);
        }
    }

    static void log(String message) {
        System.out.println("core stand-in: " + message);
    }

    static Integer queryInt(Connection db, String sql, Object... values) throws SQLException {
        try (PreparedStatement st = prepare(db, sql, values); ResultSet rs = st.executeQuery()) {
            return rs.next() ? (Integer) rs.getObject(1) : null;
        }
    }

    static void update(Connection db, String sql, Object... values) throws SQLException {
        try (PreparedStatement st = prepare(db, sql, values)) {
            st.executeUpdate();
        }
    }

    private static PreparedStatement prepare(Connection db, String sql, Object... values) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            st.setObject(i + 1, values[i]);
        }
        return st;
    }

    private void run() {
        log("polling " + url);
        Set<Handler> ready = new HashSet<>();
        String lastError = "";
        while (running) {
            try (Connection db = DriverManager.getConnection(url, user, password)) {
                db.setAutoCommit(false);
                while (running) {
                    for (Handler handler : handlers) {
                        if (ready.add(handler)) {
                            try {
                                handler.start(db);
                            } catch (Exception e) {
                                ready.remove(handler);
                                throw e;
                            }
                        }
                        handler.poll(db);
                    }
                    started.countDown();
                    Thread.sleep(POLL_MILLIS);
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                // e.g. the program has not created its tables yet: try again
                if (!e.toString().equals(lastError)) {
                    log("waiting: " + e);
                    lastError = e.toString();
                }
                try {
                    Thread.sleep(RETRY_MILLIS);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }
}
