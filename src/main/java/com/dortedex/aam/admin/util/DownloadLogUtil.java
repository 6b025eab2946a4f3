/*
 * Builds a diagnostic zip for download: pg_dump writes the database to a temp file, the report
 * service output goes to a second temp file, and both are zipped with log folders and ini files
 * from the data directory. getLogZip runs these steps in order (dump, report, zip) and deletes the
 * intermediate temp files afterwards. main runs the dump and the report-less zip by hand against
 * fixed local Windows paths.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.service.ReportService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadLogUtil {
    private static final Logger log = LoggerFactory.getLogger(DownloadLogUtil.class);

    /**
     * Each SrcDst pairs a source file or folder with the name it is given inside the zip. The data
     * paths use backslashes, so this layout assumes Windows.
     */
    private static void copyToZip(File dataDir, File zipFile, File dumpFile, File serverReportFile) throws IOException {
        List<ZipUtil.SrcDst> dirs = List.of(
                new ZipUtil.SrcDst(new File(dataDir, "data\\log"), "DbLog"),
                new ZipUtil.SrcDst(new File(dataDir, "logs"), "Logs"),
                new ZipUtil.SrcDst(new File(dataDir, "Trace"), "Trace"),
                new ZipUtil.SrcDst(new File(dataDir, "AamPro.ini"), "AamPro.ini"),
                new ZipUtil.SrcDst(new File(dataDir, "AamProDbGuard.ini"), "AamProDbGuard.ini"),
                new ZipUtil.SrcDst(dumpFile, "dump"),
                new ZipUtil.SrcDst(serverReportFile, "serverreport.txt")
        );
        ZipUtil.dirsToZip(dirs, zipFile.toPath());
    }

    /**
     * Same list without the server report; only main uses this overload.
     */
    private static void copyToZip(File dataDir, File zipFile, File dumpFile) throws IOException {
        List<ZipUtil.SrcDst> dirs = List.of(
                new ZipUtil.SrcDst(new File(dataDir, "data\\log"), "DbLog"),
                new ZipUtil.SrcDst(new File(dataDir, "logs"), "Logs"),
                new ZipUtil.SrcDst(new File(dataDir, "Trace"), "Trace"),
                new ZipUtil.SrcDst(new File(dataDir, "AamPro.ini"), "AamPro.ini"),
                new ZipUtil.SrcDst(new File(dataDir, "AamProDbGuard.ini"), "AamProDbGuard.ini"),
                new ZipUtil.SrcDst(dumpFile, "dump")
        );
        ZipUtil.dirsToZip(dirs, zipFile.toPath());
    }

    /**
     * pg_dump.exe is looked up at appDir\..\db\bin. The password reaches it only through
     * PGPASSWORD, and -w keeps it from prompting. Because an environment array is passed to exec,
     * the child process gets only that one variable, not the parent's environment.
     */
    private static File launchDump(String appDir, String host, String port, String username, String password, String dbname) {
        String pgdumpExe = appDir + "\\..\\db\\bin\\pg_dump.exe";
        String[] envs = {"PGPASSWORD=" + password};
        try {
            File tempFile = File.createTempFile("dump_", "");
            // Custom format with --compress=0 writes an uncompressed archive to the temp file; -v
            // sends progress messages to stderr.
            String[] command = {pgdumpExe, "-w", "-d", dbname, "--host", host, "--port", port, "--username", username, "--format=custom", "--compress=0", "-f", tempFile.toString(), "-v"};
            log.info("DownloadLogUtil.launchDump command: " + Arrays.stream(command).collect(Collectors.joining()));
            Process process = Runtime.getRuntime().exec(command, envs);
            String text;
            // Stderr is read to the end before waitFor so the verbose output cannot fill the pipe
            // and stall pg_dump; stdout stays unread because -f sends the dump to the file.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8))) {
                text = reader.lines().collect(Collectors.joining("\n"));
            }
            process.waitFor();
            int exitValue = process.exitValue();
            log.info("DownloadLogUtil.launchDump exitValue: " + exitValue);
            log.info("DownloadLogUtil.launchDump text: " + text);
            // On a non-zero exit the partial dump is deleted and the collected stderr text goes
            // into the exception message.
            if (exitValue != 0) {
                tempFile.delete();
                throw new IllegalStateException("Unable to launch pg_dump. " + text);
            }
            return tempFile;
        }
        catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Unable to launch pg_dump!", e);
        }
    }

    /**
     * Writes the report string to a new temp file with FileWriter's default charset and returns
     * that file.
     */
    private static File launchServerReport(ReportService reportService) {
        try {
            File tempFile = File.createTempFile("serverReport_", "");
            String serverReportString = reportService.getReport();
            BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile.getPath()));
            writer.write(serverReportString);
            writer.close();
            return tempFile;
        }
        catch (IOException e) {
            throw new IllegalStateException("Unable to launch serverreport!", e);
        }
    }

    /**
     * Dump and report are produced before the zip. Their temp files are deleted once the zip is
     * written or has failed; a failed zip is deleted too. The caller owns the returned zip, which
     * has no extension.
     */
    public static File getLogZip(String appDir, String dataDir, String host, String port, String username, String password, String dbname, ReportService reportService) {
        // The dump runs outside the try, so if it fails nothing has been created here and its
        // IllegalStateException propagates unchanged.
        File dumpFile = launchDump(appDir, host, port, username, password, dbname);
        File serverReportFile = null;
        File zipFile = null;

        try {
            serverReportFile = launchServerReport(reportService);
            zipFile = File.createTempFile("log", "");
            copyToZip(new File(dataDir), zipFile, dumpFile, serverReportFile);
            return zipFile;
        }
        catch (IOException e) {
            if (zipFile != null) {
                zipFile.delete();
            }
            throw new IllegalStateException("Unable to generate zip with log", e);
        }
        finally {
            // Runs on success and failure alike, so after a successful return only the zip remains
            // on disk.
            dumpFile.delete();
            if (serverReportFile != null) {
                serverReportFile.delete();
            }
        }
    }

    /**
     * Writes the zip to a fixed path and deletes only the dump afterwards; the zip is left in
     * place.
     */
    public static void main(String[] args) throws IOException {
        String appDir = "c:\\Program Files\\AXIS Communications\\AXIS Audio Manager Pro\\Manager\\java";
        File dumpFile = launchDump(appDir, "127.0.0.1", "5434", "aampro", "<db-password>", "aampro");
        System.out.println(dumpFile);

        String dataDir = "c:\\ProgramData\\AXIS Communications\\AXIS Audio Manager Pro\\Manager";
        copyToZip(new File(dataDir), new File("c:\\temp\\pokus\\out.zip"), dumpFile);

        dumpFile.delete();
    }
}
