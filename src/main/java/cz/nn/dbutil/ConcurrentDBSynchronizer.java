/*
 * Provides a lock on a named schema that is shared by processes on any machine through a row in
 * test_manager.manager. The unique schema_name column means only one insert per schema succeeds.
 * acquire keeps the row's id in acquiredId, and release deletes only that row. A row older than
 * its timeout_seconds, measured by the database clock, is deleted by the next acquire. The table
 * and schema are created on first use.
 */
package cz.nn.dbutil;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * <p>Synchronizer that can be used by several application instances(via any computers). Is based on the same database table in the database specified by dataSource parameter (the test_manager schema and table are created automatically by this synchronizer), shared by all application instances.</p>
 */
public class ConcurrentDBSynchronizer {

    /**
     * now() is returned as tm so lock age is measured by the database clock, not by each caller's
     * clock.
     */
    private static final String TEST_MANAGER_SELECT = "select *, now() tm from test_manager.manager where schema_name=?";
    private static final String TEST_MANAGER_SCHEMA = "create schema test_manager";
    /**
     * The unique constraint on schema_name is what makes a second concurrent insert fail and so
     * forms the lock.
     */
    private static final String TEST_MANAGER_TABLE = "create table test_manager.manager(schema_name varchar(255) not null unique, username varchar(50), created timestamp not null default now(), timeout_seconds integer default 60, id varchar(255) not null)";
    /**
     * Deletes only the row with this holder's random id, so releasing never removes another
     * holder's lock.
     */
    private static final String TEST_MANAGER_RELEASE = "delete from test_manager.manager where id=?";
    /**
     * Deletes whatever row holds the schema, regardless of who inserted it.
     */
    private static final String TEST_MANAGER_FORCE = "delete from test_manager.manager where schema_name=?";
    private static final String TEST_MANAGER_ACQUIRE = "insert into test_manager.manager (schema_name, username, timeout_seconds, id) values(?, ?, ?, ?)";

    private DataSource dataSource;
    private String schema;
    /**
     * Set only after a successful insert and reset by release and forceRelease.
     */
    private String acquiredId;

    public ConcurrentDBSynchronizer(DataSource dataSource, String schema) {
        this.dataSource = dataSource;
        this.schema = schema;
    }

    /**
     * Waits at most 200 s, and the lock expires after 60 s.
     */
    public void acquire() {
        acquire(200);
    }

    /**
     * <p>Acquires the schema, if it is not acquired by another application instance, else retries until the maxWaitTimeoutSeconds expires, one iteration by half second</p>
     * @param maxWaitTimeoutSeconds
     */
    public void acquire(int maxWaitTimeoutSeconds) {
        acquire(maxWaitTimeoutSeconds, 60);
    }

    /**
     * <p>Acquires the schema, if it is not acquired by another application instance, else retries until the maxWaitTimeoutSeconds expires, one iteration by half second</p>
     * @param maxWaitTimeoutSeconds
     */
    public void acquire(int maxWaitTimeoutSeconds, int createTimeoutSeconds) {
        try (Connection connection = dataSource.getConnection()) {
            // Deadline in local milliseconds; for example, 10 s gives now + 10000 ms.
            long waitUntil = System.currentTimeMillis() + maxWaitTimeoutSeconds * 1000;
            PreparedStatement prepareStatement = connection.prepareStatement(TEST_MANAGER_SELECT);
            prepareStatement.setString(1, schema);
            ResultSet resultSet;
            try {
                resultSet = prepareStatement.executeQuery();
            } catch (Exception e) {
                // A failing select is taken to mean the table is missing; it is created and the
                // same query retried once.
                createTestManager(connection);
                resultSet = prepareStatement.executeQuery();
            }
            while (true) {
                if (resultSet.next()) {
                    String id = resultSet.getString("id");
                    Timestamp timestamp = resultSet.getTimestamp("created");
                    Timestamp now = resultSet.getTimestamp("tm");
                    int timeout = resultSet.getInt("timeout_seconds");
                    long time = timestamp.getTime() / 1000;
                    long timeNow = now.getTime() / 1000;
                    // Expiry example: created at second 1000 with timeout 60 and tm at second 1061
                    // gives 1060 < 1061, so the stale row is deleted and the insert below can
                    // succeed.
                    if (time + timeout < timeNow) {
                        PreparedStatement releaseStatement = connection.prepareStatement(TEST_MANAGER_RELEASE);
                        releaseStatement.setString(1, id);
                        releaseStatement.execute();
                    }
                }
                resultSet.close();
                try {
                    PreparedStatement asquireStatement = connection.prepareStatement(TEST_MANAGER_ACQUIRE);
                    asquireStatement.setString(1, schema);
                    // The holder text is the local IP address, a colon and the OS user name; it
                    // appears in the timeout error.
                    asquireStatement.setString(2, InetAddress.getLocalHost().getHostAddress() + ":" + System.getProperty("user.name"));
                    asquireStatement.setInt(3, createTimeoutSeconds);
                    String id = UUID.randomUUID().toString();
                    asquireStatement.setString(4, id);
                    asquireStatement.execute();
                    // The id is stored only after the insert succeeds.
                    acquiredId = id;
                    return;
                } catch (SQLException e) {
                    // A failed insert means the schema is held: wait 500 ms, reread the row for
                    // the next expiry check, and give up once the deadline is past.
                    Thread.sleep(500);
                    resultSet = prepareStatement.executeQuery();
                    if (waitUntil < System.currentTimeMillis()) {
                        // No row after the deadline means the lock was freed meanwhile, yet the
                        // call still fails.
                        if (resultSet.next()) {
                            String username = resultSet.getString("username");
                            Timestamp timestamp = resultSet.getTimestamp("created");
                            int timeout = resultSet.getInt("timeout_seconds");
                            resultSet.close();
                            throw new RuntimeException(username + " has locked schema " + schema + " since " + timestamp + " for " + timeout + " s but your timeout maxWaitTimeoutSeconds " + maxWaitTimeoutSeconds + " expired");
                        } else {
                            throw new RuntimeException("Unable to acquire schema " + schema + " because maxWaitTimeoutSeconds " + maxWaitTimeoutSeconds + " expired");
                        }
                    }
                }

            }
        } catch (Exception e) {
            throw new RuntimeException("Unable to truncate tables", e);
        }
    }

    /**
     * Creating the schema may fail, for example when it already exists, and that error is ignored;
     * only a failure to create the table is reported.
     */
    private void createTestManager(Connection connection) {
        try {
            try {
                PreparedStatement prepareStatement = connection.prepareStatement(TEST_MANAGER_SCHEMA);
                prepareStatement.execute();
            } catch (Exception e) {
            }
            PreparedStatement prepareStatement = connection.prepareStatement(TEST_MANAGER_TABLE);
            prepareStatement.execute();
        } catch (SQLException e) {
            throw new RuntimeException("Unable to create schema test_manager");
        }
    }

    public void release() {
        // release without a prior successful acquire on this instance is rejected.
        if (acquiredId == null) {
            throw new RuntimeException("Illegal state exception - db schema was not acquired by this ConcurrentDBSynchronizer instance");
        }
        try (Connection connection = dataSource.getConnection()) {
            PreparedStatement releaseStatement = connection.prepareStatement(TEST_MANAGER_RELEASE);
            releaseStatement.setString(1, acquiredId);
            releaseStatement.execute();
        } catch (SQLException e) {
            throw new RuntimeException("Problems to release ConcurrentDBSynchronizer lock", e);
        }
        acquiredId = null;
    }

    /**
     * Deletes the lock row of this schema even when another process holds it.
     */
    public void forceRelease() {
        try (Connection connection = dataSource.getConnection()) {
            PreparedStatement releaseStatement = connection.prepareStatement(TEST_MANAGER_FORCE);
            releaseStatement.setString(1, schema);
            releaseStatement.execute();
        } catch (SQLException e) {
            throw new RuntimeException("Problems to release ConcurrentDBSynchronizer lock", e);
        }
        acquiredId = null;
    }

    /**
     * Demo: lock "public" waiting up to 10 s with a 120 s expiry, delete the rows of all its
     * tables, then release.
     */
    public static void main(String[] args) {
        SimplePrimitiveDataSource simpleDataSource = new SimplePrimitiveDataSource("jdbc:postgresql://localhost:5432/clusterns", "postgres", "<password>");
        ConcurrentDBSynchronizer concurrentDBSynchronizer = new ConcurrentDBSynchronizer(simpleDataSource, "public");
        concurrentDBSynchronizer.acquire(10, 120);
        TablesTruncater tablesTruncater = new TablesTruncater(simpleDataSource);
        tablesTruncater.truncate("public");
        concurrentDBSynchronizer.release();
    }
}
