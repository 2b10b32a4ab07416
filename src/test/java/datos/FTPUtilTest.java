/*
 * Starts an in-memory FTP server on a free port, uploads a local file through FTPUtil, checks
 * existence lookups, directory changes and disconnect, then compares the stored bytes with the
 * local ones.
 */
package datos;

import static org.testng.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.testng.annotations.Test;

import utils.FTPUtil;

/**
 * FTPUtil contra un servidor FTP local (MockFtpServer) con el usuario tester.
 */
public class FTPUtilTest {

	@Test
	public void subeArchivoACarpeta() throws Exception {
		UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
		fileSystem.add(new DirectoryEntry("/home"));
		fileSystem.add(new DirectoryEntry("/entrada"));
		fileSystem.add(new FileEntry("/raiz.txt"));
		FakeFtpServer server = new FakeFtpServer();
		// Port 0 lets the server pick a free port, read back after start.
		server.setServerControlPort(0);
		server.addUserAccount(new UserAccount("tester", "secreto", "/home"));
		server.setFileSystem(fileSystem);
		server.start();
		File local = File.createTempFile("ftp", ".txt");
		local.deleteOnExit();
		// CRLF in the content makes the byte comparison below fail if the transfer changed line
		// endings.
		Files.write(local.toPath(), "contenido\r\nbinario".getBytes());
		try {
			FTPUtil ftp = new FTPUtil("localhost", server.getServerControlPort(), "tester", "secreto");
			assertTrue(ftp.isConnected());
			assertTrue(ftp.fileUpload("/entrada", local.getPath(), "reporte.txt"));
			assertTrue(ftp.fileExists("entrada/reporte.txt"));
			assertFalse(ftp.fileExists("entrada/otro.txt"));
			assertTrue(ftp.fileExists("/raiz.txt"));
			// Uploading to a missing folder returns false rather than throwing.
			assertFalse(ftp.fileUpload("/no-existe", local.getPath(), "perdido.txt"));
			assertTrue(ftp.changeDirectory("/home"));
			assertEquals(ftp.getClient().printWorkingDirectory(), "/home");
			ftp.close();
			// close disconnects the underlying client.
			assertFalse(ftp.getClient().isConnected());
			// Reads the stored file straight from the fake file system, not through FTP; a wrong
			// password afterwards only leaves isConnected false.
			assertEquals(IOUtils.toByteArray(((FileEntry) fileSystem.getEntry("/entrada/reporte.txt")).createInputStream()),
					Files.readAllBytes(local.toPath()));

			// credenciales incorrectas
			assertFalse(new FTPUtil("localhost", server.getServerControlPort(), "tester", "otra").isConnected());
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop();
		}
	}
}
