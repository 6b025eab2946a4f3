/*
 * Builds a support bundle against the running application context and the configured PostgreSQL
 * database, then checks its contents. Each test works in a fresh temporary folder laid out as an
 * application folder "java" next to a data folder "data". The zip helper takes host, port and
 * database name from the datasource URL and passes them to DownloadLogUtil.getLogZip. A dump is
 * only possible after pgDumpBesideTheApplication has run, so the zip test calls it before
 * building. The progress test captures what reaches the broker channel instead of connecting a
 * STOMP client.
 */
package com.dortedex.aam.admin.support;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dortedex.aam.admin.apiweb.v1.controller.logs.DownloadStatus;
import com.dortedex.aam.admin.notification.ReportNotificationProducer;
import com.dortedex.aam.admin.service.ReportService;
import com.dortedex.aam.admin.util.DownloadLogUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.simp.SimpMessageHeaderAccessor;
import org.springframework.messaging.support.AbstractSubscribableChannel;
import org.springframework.messaging.support.ChannelInterceptor;

/**
 * The support zip of a data folder with logs and config files, a dump by the pg_dump found
 * beside the application folder (appDir\..\db\bin\pg_dump.exe, a single file name on this OS) and
 * the server report; its progress goes to the STOMP topic /topic/report.
 */
@SpringBootTest
class SupportBundleTest {

    @Autowired
    private ReportService reportService;

    @Autowired
    private ReportNotificationProducer reportNotificationProducer;

    @Autowired
    @Qualifier("brokerChannel")
    private AbstractSubscribableChannel brokerChannel;

    @Value("${spring.datasource.jdbc-url}")
    private String url;

    @Value("${spring.datasource.username}")
    private String user;

    @Value("${spring.datasource.password}")
    private String password;

    /**
     * JUnit creates a new directory for every test and removes it afterwards, so links and log
     * files never carry over between tests.
     */
    @TempDir
    private Path dir;

    /**
     * A null dbname means the database named in the datasource URL; passing a name lets a test
     * point pg_dump at a database that does not exist.
     */
    private File zip(String dbname) {
        URI db = URI.create(url.substring("jdbc:".length()));
        return DownloadLogUtil.getLogZip(dir.resolve("java").toString(), dir.resolve("data").toString(), db.getHost(),
                String.valueOf(db.getPort()), user, password, dbname == null ? db.getPath().substring(1) : dbname, reportService);
    }

    private void pgDumpBesideTheApplication() throws Exception {
        Path pgDump;
        try (Stream<Path> installed = Files.list(Path.of("/usr/lib/postgresql"))) {
            // Picks the greatest executable bin/pg_dump under the installed client folders,
            // comparing paths as strings; orElseThrow fails the test with NoSuchElementException
            // when none is executable.
            pgDump = installed.map(v -> v.resolve("bin/pg_dump")).filter(Files::isExecutable).max(Path::compareTo).orElseThrow();
        }
        // createSymbolicLink throws if the name already exists, so each test may call this helper
        // only once.
        Files.createSymbolicLink(dir.resolve("java\\..\\db\\bin\\pg_dump.exe"), pgDump);
    }

    @Test
    void zipHoldsTheLogsConfigDumpAndServerReport() throws Exception {
        // The nested "old" folder checks that subfolders of the logs keep their relative path
        // inside the zip.
        Files.createDirectories(dir.resolve("data/logs/old"));
        Files.writeString(dir.resolve("data/logs/server.log"), "started");
        Files.writeString(dir.resolve("data/logs/old/server.1.log"), "older");
        Files.writeString(dir.resolve("data/AamPro.ini"), "[db]");
        pgDumpBesideTheApplication();

        File zip = zip(null);
        Map<String, byte[]> entries = new HashMap<>();
        // Every entry is read into memory under its name, so the assertions still work after the
        // zip file has been deleted.
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.put(entry.getName(), in.readAllBytes());
            }
        }
        // The file is deleted before any assertion, so a failing assertion still leaves no file
        // behind.
        zip.delete();
        // containsOnlyKeys fails on any extra entry: the logs folder's contents go under "Logs/",
        // the ini file sits at the root, and the dump and report are added beside it.
        assertThat(entries).containsOnlyKeys("Logs/server.log", "Logs/old/server.1.log", "AamPro.ini", "dump", "serverreport.txt");
        assertThat(new String(entries.get("Logs/old/server.1.log"), StandardCharsets.UTF_8)).isEqualTo("older");
        // "PGDMP" is the header of pg_dump's custom archive format, so the dump is an archive
        // rather than plain SQL.
        assertThat(entries.get("dump")).startsWith("PGDMP".getBytes(StandardCharsets.US_ASCII));
        assertThat(new String(entries.get("serverreport.txt"), StandardCharsets.UTF_8)).startsWith("Server report ")
                .containsPattern("Database: [^,]+, .*PostgreSQL").containsPattern("Managed devices: \\d+\n").containsPattern("Sites: [1-9]");
    }

    @Test
    void noZipWhenPgDumpIsMissingOrFails() throws Exception {
        // Before the link exists there is nothing to launch, and the message is the exact "!"
        // form; no zip file is returned.
        assertThatThrownBy(() -> zip(null)).isInstanceOf(IllegalStateException.class).hasMessage("Unable to launch pg_dump!");
        pgDumpBesideTheApplication();
        // The nanoTime suffix keeps the name from matching a real database, so pg_dump starts but
        // fails, and the message carries that name.
        assertThatThrownBy(() -> zip("no_such_db_" + System.nanoTime())).isInstanceOf(IllegalStateException.class)
                .hasMessageStartingWith("Unable to launch pg_dump. ").hasMessageContaining("no_such_db_");
    }

    @Test
    void progressIsSentToTheReportTopic() throws Exception {
        // preSend runs on whatever thread sends the message, so the captured list must accept
        // concurrent adds.
        List<Message<?>> sent = new CopyOnWriteArrayList<>();
        ChannelInterceptor capture = new ChannelInterceptor() {
            @Override
            public Message<?> preSend(Message<?> message, MessageChannel channel) {
                // Only messages for the report topic are kept, so other broker traffic during the
                // test does not change the count.
                if ("/topic/report".equals(SimpMessageHeaderAccessor.getDestination(message.getHeaders()))) {
                    sent.add(message);
                }
                // Returning the message unchanged lets the send continue to the broker; returning
                // null from preSend would stop it.
                return message;
            }
        };
        brokerChannel.addInterceptor(capture);
        try {
            reportNotificationProducer.sendReportNotification(DownloadStatus.IN_PROGRESS.name());
        } finally {
            // Removing the interceptor in finally keeps it from capturing in later tests that
            // share the cached context.
            brokerChannel.removeInterceptor(capture);
        }
        assertThat(sent).hasSize(1);
        // After conversion the payload is a byte array; reading it as a tree and printing it again
        // gives compact JSON, so spacing in the sent bytes does not matter.
        assertThat(new ObjectMapper().readTree((byte[]) sent.get(0).getPayload()).toString())
                .isEqualTo("{\"jsonrpc\":\"2.0\",\"method\":\"update\",\"params\":{\"status\":\"IN_PROGRESS\"}}");
    }
}
