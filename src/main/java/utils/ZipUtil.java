package utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * Zips files and whole folders; each entry is named relative to the parent of the path it
	 * came from, so a folder keeps its own name and tree inside the zip. A path that does not
	 * exist is skipped.
	 */
	public static void zipFilesAndDirectories(List<String> paths, String zipPath) throws IOException {
		// An existing file at zipPath is overwritten. Two paths that give the same entry name make
		// putNextEntry throw ZipException.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath))) {
			for (String path : paths) {
				// Made absolute so getParent is not null for a bare name like "logs". For
				// "/out/run1", the file "/out/run1/img/a.png" becomes the entry "run1/img/a.png".
				Path source = new File(path).getAbsoluteFile().toPath();
				Path parent = source.getParent();
				if (!Files.exists(source))
					continue;
				try (Stream<Path> files = Files.walk(source)) {
					// Only regular files get entries, so empty folders are not kept.
					for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
						// Separators are turned into '/', as zip entry names use.
						zos.putNextEntry(new ZipEntry(parent.relativize(file).toString().replace(File.separatorChar, '/')));
						Files.copy(file, zos);
						zos.closeEntry();
					}
				}
			}
		}
	}
}
