/*
 * Packs a list of sources into a single zip archive. dirsToZip walks each source and picks its
 * entry names, and add copies one file's bytes into one entry.
 */
package com.dortedex.aam.admin.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files and folders into one zip, each under a name of its own.
 */
public class ZipUtil {

  /**
   * A file or folder and the name it takes in the zip.
   */
  public record SrcDst(File src, String dst) {
  }

  /**
   * A folder goes in with the files below it under "dst/", a file as dst; a source that does not
   * exist is left out. The zip is written anew.
   */
  public static void dirsToZip(List<SrcDst> dirs, Path zip) throws IOException {
    // Opening the output creates or truncates the zip. The try-with-resources finishes and closes
    // the archive even when a copy fails.
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
      for (SrcDst dir : dirs) {
        Path src = dir.src().toPath();
        if (Files.isDirectory(src)) {
          List<Path> files;
          try (Stream<Path> walk = Files.walk(src)) {
            // Only regular files become entries, so empty folders are not kept. Sorting gives the
            // same entry order on every run, and the walk stream is closed at once to release its
            // directory handles.
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
          }
          for (Path file : files) {
            // Entry names use '/' whatever the platform separator is. For example, file a/b.txt
            // under a source with dst "logs" becomes logs/a/b.txt.
            add(out, file, dir.dst() + "/" + src.relativize(file).toString().replace(File.separatorChar, '/'));
          }
        } else if (Files.isRegularFile(src)) {
          add(out, src, dir.dst());
        }
      }
    }
  }

  private static void add(ZipOutputStream out, Path file, String name) throws IOException {
    // Entries are written strictly one after another: putNextEntry opens one, copy fills it, and
    // closeEntry ends it. Two sources that yield the same name make putNextEntry throw a
    // ZipException for the duplicate entry.
    out.putNextEntry(new ZipEntry(name));
    Files.copy(file, out);
    out.closeEntry();
  }
}
