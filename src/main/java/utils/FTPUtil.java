package utils;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase de utilerías para subir archivos al FTP
 */
public class FTPUtil {
	private static final Logger logger = LoggerFactory.getLogger(FTPUtil.class);

	/**
	 * One client per instance, connected in the constructor; callers must check isConnected.
	 */
	private FTPClient client = new FTPClient();
	private boolean isConnected;

	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * Connection failures are caught and only printed, leaving isConnected false instead of
	 * throwing.
	 */
	public FTPUtil(String host, int port, String user, String password) {
		try {
			client.connect(host, port);
			if (!client.login(user, password)) throw new IOException(client.getReplyString());
			client.enterLocalPassiveMode();
			// Buffer size is 1 MiB (1024 * 1024 bytes).
			client.setBufferSize(1024 * 1024);
			isConnected = true;
		} catch (Exception e) {
			isConnected = false;
			System.err.println("No fue posible conectarse al FTP");
			System.out.println(e);
		}
	}

	public FTPClient getClient() {
		return client;
	}

	public void setClient(FTPClient client) {
		this.client = client;
	}

	/*
	 * Verifica si existe un archivo con el nombre en la ruta del FTP
	 */
	public boolean fileExists(String filePath) {
		try {
			String base = FilenameUtils.getPathNoEndSeparator(filePath);
			String filename = FilenameUtils.getName(filePath);

			// Makes the path absolute: "a/b/c.txt" gives "/a/b", and a file at the root gives "/".
			base = "/" + base;

			FTPFileFilter filter = new FTPFileFilter() {
				public boolean accept(FTPFile ftpFile) {
					// Only regular files with an exact, case-sensitive name match count.
					if ((ftpFile.isFile()) && (ftpFile.getName().equals(filename))) {
						return true;
					}
					return false;
				}
			};

			FTPFile[] file = client.listFiles(base, filter);

			if (file.length > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			logger.error("Hubo un error al accesar el archivo " + filePath);
		}

		return false;
	}

	public boolean changeDirectory(String remoteDirectory) throws IOException {
		if (this.isConnected) {
			return client.changeWorkingDirectory(remoteDirectory);
		} else {
			return false;
		}
	}

	/**
	 * Sube un archivo al servidor FTP
	 * 
	 * @param workingDirPath Ruta de la carpeta del FTP donde se va a subir el
	 *                       archivo
	 * @param localFilePath  Ruta donde se encuentra el archivo que se va a subir
	 * @param fileName       nombre que se le quiere dar al archivo
	 * @return booleano que indica si se pudo subir o no el archivo
	 * @throws IOException
	 */
	public boolean fileUpload(String workingDirPath, String localFilePath, String fileName) throws IOException {

		boolean uploadFile = false;
		// Opened before the connection check, so a missing local file throws even when not
		// connected.
		try (FileInputStream fis = new FileInputStream(localFilePath)) {
			if (changeDirectory(workingDirPath) == true) {
				try {
					// Binary mode so file bytes are not altered by ASCII line-ending conversion.
					client.setFileType(FTP.BINARY_FILE_TYPE);
					uploadFile = client.storeFile(fileName, fis);
					if (!uploadFile) {
						throw new Exception("Error al subir el fichero al servidor FTP");
					}
				} catch (Exception eFTPClient) {
					System.out.println("Error en la conexion con el servidor FTP");
				}
			}
		}
		return uploadFile;
	}

	/**
	 * Cierra conexion
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		client.disconnect();
	}

}
