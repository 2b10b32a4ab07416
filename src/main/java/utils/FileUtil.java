package utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase que tiene métodos para mover, abrir, recorrer entre archivos
 */
public class FileUtil {
	/**
	 * cambia el padre {@code actualParent} de {@code pathToChange} al que se le
	 * indica en {@code replaceParent}
	 * 
	 * @param actualParent  actualmente el path padre que contiene al path de
	 *                      {@code pathToChange}
	 * @param replaceParent nuevo padre que reemplaza a {@code actualParent}
	 * @param pathToChange  path del que se quiere modificar su padre
	 * @return el nuevo path con su nuevo padre
	 */
	public static Path changePathParent(Path actualParent, Path replaceParent, Path pathToChange) {
		// Example: parent /a, new parent /x, path /a/b/c.txt gives /x/b/c.txt.
		return replaceParent.resolve(actualParent.relativize(pathToChange));
	}

	/**
	 * Obtiene todos los archivos en {@code directoryName} mediante recursividad.
	 * 
	 * @param directoryName carpeta de donde se deben obtener todos los archivos
	 * @return lista de todos los archivos en {@code directoryName} y los archivos
	 *         en subcarpetas de esa carpeta
	 */
	public static List<File> listFilesWithSubFolders(String directoryName) {
		List<File> files = new ArrayList<File>();

		listf(directoryName, files);

		return files;
	}

	/**
	 * Returns bare file names only, so files with the same name in different subfolders show up as
	 * duplicates; listFiles returns null for a non-directory, which throws here.
	 */
	public static List<String> listFilesForFolder(final File folder) {
		List<String> salida = new ArrayList<String>();
		for (final File fileEntry : folder.listFiles()) {
			if (fileEntry.isDirectory()) {
				salida.addAll(listFilesForFolder(fileEntry));
			} else {
				salida.add(fileEntry.getName());
			}
		}

		return salida;
	}

	/**
	 * Método ayudante para
	 * {@link FileUtil#listFilesWithSubFolders(String directoryName)}
	 * 
	 * @param directoryName carpeta de donde se deben obtener todos los archivos
	 * @param files         lista de todos los archivos en {@code directoryName} y
	 *                      los archivos en subcarpetas de esa carpeta
	 */
	private static void listf(String directoryName, List<File> files) {
		File directory = new File(directoryName);

		// get all the files from a directory
		File[] fList = directory.listFiles();
		// listFiles returns null for a missing path or non-directory, which yields an empty result
		// instead of an exception.
		if (fList != null) {
			for (File file : fList) {
				if (file.isFile()) {
					files.add(file);
				} else if (file.isDirectory()) {
					listf(file.getPath(), files);
				}
			}
		}
	}

	/**
	 * Cambia la extensión de un File
	 * 
	 * @param f            Archivo
	 * @param newExtension nueva extensión
	 * @return Archivo con la nueva extensión
	 */
	public static File changeExtension(File f, String newExtension) {
		int i = f.getName().lastIndexOf('.');
		// Only the last extension is replaced: "a.tar.gz" with ".zip" gives "a.tar.zip";
		// newExtension must include its dot.
		String name = i < 0 ? f.getName() : f.getName().substring(0, i);
		return new File(f.getParent(), name + newExtension);
	}	
	
	public static void openFile(String pathFile) {
		try {
			// Uses the Windows command shell, so this works only on Windows; the empty title keeps
			// a quoted path from being taken as the window title.
			Runtime.getRuntime().exec(new String[] { "cmd", "/c", "start", "\"\"", pathFile });
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean fileExists(String pathFile) {
		File file = new File(pathFile);
		if (file.exists() && !file.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}
}
