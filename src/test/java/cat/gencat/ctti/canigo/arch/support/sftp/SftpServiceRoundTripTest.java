/*
 * Runs SftpService against an SftpStubServer that is started once for the class and serves a
 * temporary "root" folder, while each test loads the Spring context afresh and takes its
 * sftpService bean. testRoundTrip creates /tmp, uploads from a local file and from bytes, lists,
 * downloads to a stream and to disk, deletes, logs out, and then checks a refused login.
 * testMissingRemoteFiles checks that absent or non-folder paths raise SftpModuleException. Each
 * test logs in before any remote call, because login is what initialises the VFS manager.
 */
package cat.gencat.ctti.canigo.arch.support.sftp;

import static java.nio.charset.StandardCharsets.UTF_8;

import cat.gencat.ctti.canigo.arch.support.sftp.exceptions.SftpModuleException;
import cat.gencat.ctti.canigo.arch.support.sftp.stubs.SftpStubServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.sshd.server.SshServer;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * SftpService against the stand-in SFTP server of stubs/, through the library's Spring context as a calling
 * application loads it.
 *
 */
public class SftpServiceRoundTripTest {

	/** Remote directory. */
	private static final String REMOTE_PATH = "/tmp";

	/** Holds the served folder, the local file and the downloads. */
	@ClassRule
	public static final TemporaryFolder FOLDER = new TemporaryFolder();

	/** The stand-in server. */
	private static SshServer server;

	/**
	 * The served folder lives inside the class rule's temporary folder, so the remote root starts
	 * empty and is removed after the class.
	 */
	@BeforeClass
	public static void startServer() throws IOException {
		server = SftpStubServer.start(FOLDER.newFolder("root").toPath());
	}

	@AfterClass
	public static void stopServer() throws IOException {
		server.stop();
	}

	/**
	 * Loads the library's Spring context, a new one for each test.
	 */
	private static ClassPathXmlApplicationContext context() {
		return new ClassPathXmlApplicationContext("cat/gencat/ctti/canigo/arch/core/config/canigo-core.xml");
	}

	@Test
	public void testRoundTrip() throws Exception {
		try (ClassPathXmlApplicationContext context = context()) {
			final SftpService sftp = context.getBean("sftpService", SftpService.class);
			Assert.assertTrue(sftp.login());
			sftp.createFolder("tmp", "/");
			Assert.assertTrue(sftp.existsFolder("tmp", "/"));

			final File local = FOLDER.newFile("local.txt");
			Files.writeString(local.toPath(), "from a file");
			sftp.uploadFile(local.getName(), local.getParent(), REMOTE_PATH);
			sftp.uploadFile("bytes.txt", "from bytes".getBytes(UTF_8), REMOTE_PATH);
			// Only the two uploads are expected, since /tmp was just created in an empty root;
			// sorting the base names keeps the check independent of listing order.
			Assert.assertArrayEquals(new String[] { "bytes.txt", "local.txt" }, Arrays.stream(sftp.listFiles(REMOTE_PATH))
					.map(file -> file.getName().getBaseName()).sorted().toArray());

			try (InputStream in = sftp.downloadFile("bytes.txt", REMOTE_PATH)) {
				Assert.assertEquals("from bytes", new String(in.readAllBytes(), UTF_8));
			}
			final File downloads = FOLDER.newFolder("downloads");
			// The remote stream is copied into local.txt under the downloads folder, resolved
			// through the VFS manager by its absolute path.
			sftp.downloadFile(local.getName(), downloads.getPath(), REMOTE_PATH);
			Assert.assertEquals("from a file", Files.readString(new File(downloads, local.getName()).toPath()));

			Assert.assertTrue(sftp.deleteFile(local.getName(), REMOTE_PATH));
			Assert.assertFalse(sftp.existsFile(local.getName(), REMOTE_PATH));
			Assert.assertTrue(sftp.logout());

			try {
				// The server accepts only the user and password of the properties file, so login
				// closes the manager, throws, and leaves logged false.
				sftp.login("demouser", "incorrectPassword");
				Assert.fail();
			} catch (final SftpModuleException e) {
				Assert.assertFalse(sftp.isLogged());
			}
			// A refused login leaves the service ready for the next one.
			Assert.assertTrue(sftp.login());
			sftp.logout();
		}
	}

	@Test
	public void testMissingRemoteFiles() throws Exception {
		try (ClassPathXmlApplicationContext context = context()) {
			final SftpService sftp = context.getBean("sftpService", SftpService.class);
			sftp.login();
			sftp.createFile("file.txt", "/");
			final File downloads = FOLDER.newFolder("missing");
			try {
				Assert.assertThrows(SftpModuleException.class, () -> sftp.deleteFile("missing.txt", "/"));
				// file.txt was created above as a file, so asking for its children fails.
				Assert.assertThrows(SftpModuleException.class, () -> sftp.listFiles("/file.txt"));
				Assert.assertThrows(SftpModuleException.class, () -> sftp.listFiles("/dirNotExists"));
				// downloadFile opens the remote stream before the local output, so a missing
				// remote file throws before any local file is created.
				Assert.assertThrows(SftpModuleException.class, () -> sftp.downloadFile("missing.txt", downloads.getPath(), "/"));
				// A failed download leaves no local file behind.
				Assert.assertEquals(0, downloads.list().length);
			} finally {
				// Logging out in finally closes the manager even when an assertion fails.
				sftp.logout();
			}
		}
	}
}
