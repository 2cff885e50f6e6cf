package cat.gencat.ctti.canigo.arch.support.sftp;

import static org.mockito.Mockito.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cat.gencat.ctti.canigo.arch.support.sftp.exceptions.SftpModuleException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.apache.commons.vfs2.provider.sftp.SftpFileObject;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * SftpService test cases.
 *
 */
@RunWith(value = SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "../../core/config/canigo-core.xml" })
public class SftpServiceTest {

	/** Filename used in file tests. */
	private static final String FILENAME = "sftp.properties";

	/** Filename used in tests. */
	private static final String FILENAME_TMP = "file_";

	/** Separator path used in tests. */
	private static final String SEPARATOR_PATH = "/";

	/** Remote directory. */
	private static final String REMOTE_PATH = SEPARATOR_PATH + "cscanigo" + SEPARATOR_PATH + "canigo.support.sftp"
			+ SEPARATOR_PATH + "tmp";

	/** Local directory. */
	private String localPath = null;

	/** Temporal name used in file tests. */
	private String tempName = null;

	/** SftpService. */
	@Autowired
	@Qualifier("sftpService")
	private SftpService sftpService;

	/** Manager mock. */
	private DefaultFileSystemManager manager = mock(DefaultFileSystemManager.class);

	@Before
	public void setUp() {
		// Derives the local directory from where sftp.properties sits on the classpath. For
		// example, .../test-classes/config/props/sftp.properties gives
		// .../test-classes/config/props. If the resource is missing, getResource returns null and
		// setUp throws before any test runs.
		this.localPath = new File(getClass().getResource("/config/props/" + FILENAME).getFile()).getParentFile()
				.getAbsolutePath();
		// Swaps the service's manager for this test's mock. JUnit 4 builds a new test instance per
		// test method, so each test gets a fresh mock with no stubbing left over from earlier
		// tests.
		ReflectionTestUtils.setField(this.sftpService, "manager", this.manager);
	}

	// LOGIN TESTS

	/**
	 * Test method for login execution.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 */
	@Test
	public void testLogin() throws SftpModuleException {
		Assert.assertTrue(this.sftpService.login());
		// Logs out only when logged in, since logout without a session returns false, as
		// testLogoutFailed checks.
		if (this.sftpService.isLogged()) {
			this.sftpService.logout();
		}
	}

	/**
	 * Test method for double login execution.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 */
	@Test
	public void testDobleLogin() throws SftpModuleException {
		Assert.assertTrue(this.sftpService.login());
		// A second login while already logged in must also report success.
		Assert.assertTrue(this.sftpService.login());
		if (this.sftpService.isLogged()) {
			this.sftpService.logout();
		}
	}

	/**
	 * Test method for login with incorrect credentials.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test(expected = SftpModuleException.class)
	public void testLoginFailed() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockLoginFailed();

		// The Spring test context is cached across tests, so the service may still be logged in
		// from an earlier test. Logging out first makes the failed login start from a clean state.
		if (this.sftpService.isLogged()) {
			this.sftpService.logout();
		}
		// Either this call or the upload may raise the expected SftpModuleException. The finally
		// block logs out in both cases without hiding the exception.
		this.sftpService.login("demouser", "incorrectPassword");
		try {
			this.sftpService.uploadFile(FILENAME, this.localPath, REMOTE_PATH);
		} finally {
			if (this.sftpService.isLogged()) {
				this.sftpService.logout();
			}
		}
	}

	/**
	 * Mock login failed.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockLoginFailed() throws FileSystemException {
		// Every resolveFile call with options fails, so the upload after the bad login raises the
		// expected SftpModuleException.
		this.mockThrowFileSystemException("mockLoginFailed");
	}

	// LOGOUT TESTS

	/**
	 * Test method for logout execution.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 */
	@Test
	public void testLogout() throws SftpModuleException {
		this.sftpService.login();
		Assert.assertTrue(this.sftpService.logout());
	}

	/**
	 * Test method for logout failed execution when login has not been performed
	 * previously.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 */
	@Test
	public void testLogoutFailed() throws SftpModuleException {
		// No login has been done in this test, so logout is expected to report false.
		Assert.assertFalse(this.sftpService.logout());
	}

	// UPLOAD TESTS

	/**
	 * Test method to upload file to remote directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test
	public void testUploadFile() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockUploadFile(true);

		this.sftpService.login();
		this.sftpService.uploadFile(FILENAME, this.localPath, REMOTE_PATH);
		// Under the mock, exists() is always true for any resolved path.
		Assert.assertTrue(this.sftpService.existsFile(FILENAME, REMOTE_PATH));
		if (this.sftpService.isLogged()) {
			this.sftpService.logout();
		}
	}

	/**
	 * Mock upload file.
	 *
	 * @param exists
	 *            indicates that the file exists
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockUploadFile(boolean exists) throws FileSystemException {
		// Anything the service writes to the mocked remote file goes to standard output instead.
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(System.out);

		SftpFileObject sftpFileObject = mock(SftpFileObject.class);
		when(sftpFileObject.getOutputStream()).thenReturn(bufferedOutputStream);
		// Every resolved object reports this value from exists(). The not-exists variant passes
		// false.
		when(sftpFileObject.exists()).thenReturn(exists);

		// Only the two-argument resolveFile is stubbed here. The one-argument overload keeps
		// Mockito's default and returns null.
		when(this.manager.resolveFile(any(String.class), any(FileSystemOptions.class))).thenReturn(sftpFileObject);
	}

	/**
	 * Test method to upload file to remote directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	@Test
	public void testUploadStreamFile() throws SftpModuleException, IOException {
		// Mock
		this.mockUploadStreamFile();

		this.sftpService.login();

		File file = new File(this.localPath + SEPARATOR_PATH + FILENAME);

		// Leemos el archivvo para generar un array de bytes
		try (FileInputStream fin = new FileInputStream(file)) {
			// The buffer is sized from the file length. The int cast limits this to files under 2
			// GB.
			byte fileContent[] = new byte[(int) file.length()];
			// Stops when read returns -1 at end of file, or 0 immediately when the file is empty
			// and the array has length zero.
			while (fin.read(fileContent) > 0) {
				// loop
			}
			this.tempName = "StreamTest" + FILENAME;
			this.sftpService.uploadFile(this.tempName, fileContent, REMOTE_PATH);
			Assert.assertTrue(this.sftpService.existsFile(this.tempName, REMOTE_PATH));
			if (this.sftpService.isLogged()) {
				this.sftpService.logout();
			}
		}
	}

	/**
	 * Mock upload file.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockUploadStreamFile() throws FileSystemException {
		// Same stub as the plain upload, with the remote file reported as existing.
		this.mockUploadFile(true);
	}

	/**
	 * Test method to upload file to remote directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	@Test
	public void testUploadStreamFileWithMD5() throws SftpModuleException, IOException {
		// Mock
		this.mockUploadStreamFileWithMD5();

		this.sftpService.login();

		File file = new File(this.localPath + SEPARATOR_PATH + FILENAME);

		// Leemos el archivvo para generar un array de bytes
		try (FileInputStream fin = new FileInputStream(file)) {
			byte fileContent[] = new byte[(int) file.length()];
			// Stops when read returns -1 at end of file, or 0 at once for an empty file.
			while (fin.read(fileContent) > 0) {
				// loop
			}
			// The timestamp makes the remote name unique for each run. With the mock, any name
			// resolves to the same object.
			this.tempName = "Stream" + System.currentTimeMillis() + FILENAME;
			this.sftpService.uploadFile(this.tempName, fileContent, REMOTE_PATH);
			Assert.assertTrue(this.sftpService.existsFile(this.tempName, REMOTE_PATH));
			if (this.sftpService.isLogged()) {
				this.sftpService.logout();
			}
		}
	}

	/**
	 * Mock upload file.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockUploadStreamFileWithMD5() throws FileSystemException {
		// Same stub as the plain upload, with the remote file reported as existing.
		this.mockUploadFile(true);
	}

	/**
	 * Test method to download file stream from remote directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	@Test
	public void testDownloadStreamFile() throws SftpModuleException, IOException {
		// Mock
		this.mockDownloadStreamFile();

		this.sftpService.login();
		this.tempName = FILENAME;
		boolean valida = false;
		// The returned stream reads the local sftp.properties supplied by the mock.
		try (InputStream is = this.sftpService.downloadFile(this.tempName, REMOTE_PATH)) {
			Assert.assertNotNull(is);
			// Set only if at least one byte arrives, so an empty sftp.properties makes this test fail.
			while (is.read() != -1) {
				valida = true;
			}
		}

		if (this.sftpService.isLogged()) {
			this.sftpService.logout();
		}
		Assert.assertTrue(valida);

	}

	/**
	 * Mock download file.
	 *
	 * @throws FileNotFoundException
	 *             the file not found exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockDownloadStreamFile() throws FileNotFoundException, FileSystemException {
		// Same stub as the file download, with content read from the local sftp.properties.
		this.mockDownloadFile();
	}

	/**
	 * Test method to upload file that not exists to remote directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test(expected = SftpModuleException.class)
	public void testUploadFileNotExists() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockUploadFileNotExists();

		String file = "fileDoesNotExist.txt";
		this.sftpService.login();
		// The finally block runs the logout even when the expected exception is thrown, and the
		// exception still propagates to JUnit.
		try {
			this.sftpService.uploadFile(file, this.localPath, REMOTE_PATH);
		} finally {
			if (this.sftpService.isLogged()) {
				this.sftpService.logout();
			}
		}
	}

	/**
	 * Mock upload file no exists.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockUploadFileNotExists() throws FileSystemException {
		// The resolved remote object reports exists() as false.
		this.mockUploadFile(false);
	}

	/**
	 * Test method to upload file without permissions to privileged remote
	 * directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test(expected = SftpModuleException.class)
	public void testUploadFileNoPermissions() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockUploadFileNoPermissions();

		String path = "/";
		this.sftpService.login();
		try {
			this.sftpService.uploadFile(FILENAME, this.localPath, path);
		} finally {
			if (this.sftpService.isLogged()) {
				this.sftpService.logout();
			}
		}
	}

	/**
	 * Mock upload file no permissions.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockUploadFileNoPermissions() throws FileSystemException {
		// Makes resolution of any path, including the root, fail.
		this.mockThrowFileSystemException("mockUploadFileNoPermissions");
	}

	// DOWNLOAD TESTS

	/**
	 * Test method to download file from remote directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileNotFoundException
	 *             the file not found exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test
	public void testDownloadFile() throws SftpModuleException, FileNotFoundException, FileSystemException {
		// Mock
		this.mockDownloadFile();

		this.sftpService.login();
		// Under the mock, exists() is always true, so this upload branch is skipped.
		if (!this.sftpService.existsFile(FILENAME, REMOTE_PATH)) {
			this.sftpService.uploadFile(FILENAME, this.localPath, REMOTE_PATH);
		}
		this.sftpService.downloadFile(FILENAME, this.localPath, REMOTE_PATH);
		if (this.sftpService.isLogged()) {
			this.sftpService.logout();
		}
		File file = new File(this.localPath + SEPARATOR_PATH + FILENAME);
		Assert.assertTrue(file.exists());
	}

	/**
	 * Mock download file.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 * @throws FileNotFoundException
	 *             the file not found exception
	 */
	private void mockDownloadFile() throws FileSystemException, FileNotFoundException {
		// Serves the local sftp.properties as the remote file's content. This needs localPath, so
		// it works only after setUp has run, and it throws FileNotFoundException if the file is
		// absent.
		FileInputStream fileInputStream = new FileInputStream(this.localPath + SEPARATOR_PATH + FILENAME);
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(System.out);

		SftpFileObject sftpFileObject = mock(SftpFileObject.class);
		when(sftpFileObject.getInputStream()).thenReturn(fileInputStream);
		when(sftpFileObject.getOutputStream()).thenReturn(bufferedOutputStream);
		when(sftpFileObject.exists()).thenReturn(true);

		when(this.manager.resolveFile(any(String.class), any(FileSystemOptions.class))).thenReturn(sftpFileObject);
		// The one-argument overload is also stubbed, so lookups without options get the same
		// object.
		when(this.manager.resolveFile(any(String.class))).thenReturn(sftpFileObject);
	}

	/**
	 * Test method to download file that not exists from remote directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test(expected = SftpModuleException.class)
	public void testDownloadFileNotExists() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockDownloadFileNotExists();

		// A timestamped name that the download is expected not to find.
		String file = System.currentTimeMillis() + ".txt";
		this.sftpService.login();
		try {
			this.sftpService.downloadFile(file, this.localPath, REMOTE_PATH);
		} finally {
			if (this.sftpService.isLogged()) {
				this.sftpService.logout();
			}
		}
	}

	/**
	 * Mock download file not exists.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockDownloadFileNotExists() throws FileSystemException {
		// Makes every lookup fail, as for a remote file that is not there.
		this.mockThrowFileSystemException("mockDownloadFileNotExists");
	}

	// FOLDER TESTS

	/**
	 * Test method for creation of folder to remote directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test
	public void testCreateFolder() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockCreateFolder();

		// The timestamp keeps folder names distinct across runs.
		String folder = "folder_" + System.currentTimeMillis();
		this.sftpService.login();
		this.sftpService.createFolder(folder, REMOTE_PATH);
		Assert.assertTrue(this.sftpService.existsFolder(folder, REMOTE_PATH));
		if (this.sftpService.isLogged()) {
			this.sftpService.logout();
		}
	}

	/**
	 * Mock create folder.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockCreateFolder() throws FileSystemException {
		SftpFileObject sftpFileObject = mock(SftpFileObject.class);
		// Consecutive stubbing: the first exists() call reports false and every later call reports
		// true. A check before creation sees the folder absent, and the check after sees it
		// present.
		when(sftpFileObject.exists()).thenReturn(false).thenReturn(true);

		when(this.manager.resolveFile(any(String.class), any(FileSystemOptions.class))).thenReturn(sftpFileObject);
	}

	/**
	 * Test method creation of folder failed to remote directory without
	 * permissions.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test(expected = SftpModuleException.class)
	public void testCreateFolderNotPermissions() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockCreateFolderNotPermissions();

		String folder = "folder_" + System.currentTimeMillis();

		this.sftpService.login();
		try {
			this.sftpService.createFolder(folder, SEPARATOR_PATH);
		} finally {
			if (this.sftpService.isLogged()) {
				this.sftpService.logout();
			}
		}
	}

	/**
	 * Mock create folder not permissions.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockCreateFolderNotPermissions() throws FileSystemException {
		// Every resolution fails, so createFolder on the root raises the expected
		// SftpModuleException.
		this.mockThrowFileSystemException("mockCreateFolderNotPermissions");
	}

	// FILE TESTS

	/**
	 * Test method for creation of file to remote directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test
	public void testCreateFile() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockCreateFile();

		// The timestamp keeps file names distinct across runs.
		String file = FILENAME_TMP + System.currentTimeMillis() + ".txt";
		this.sftpService.login();
		this.sftpService.createFile(file, REMOTE_PATH);
		Assert.assertTrue(this.sftpService.existsFile(file, REMOTE_PATH));
		if (this.sftpService.isLogged()) {
			this.sftpService.logout();
		}
	}

	/**
	 * Mock create file.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockCreateFile() throws FileSystemException {
		SftpFileObject sftpFileObject = mock(SftpFileObject.class);
		// The first exists() call returns false and all later calls return true, so the file looks
		// absent before createFile and present afterwards.
		when(sftpFileObject.exists()).thenReturn(false).thenReturn(true);

		when(this.manager.resolveFile(any(String.class), any(FileSystemOptions.class))).thenReturn(sftpFileObject);
	}

	/**
	 * Test method creation of file failed to remote directory without
	 * permissions.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test(expected = SftpModuleException.class)
	public void testCreateFileNotPermissions() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockCreateFileNotPermissions();

		String file = FILENAME_TMP + System.currentTimeMillis() + ".txt";
		this.sftpService.login();
		this.sftpService.createFile(file, SEPARATOR_PATH);
		Assert.assertTrue(this.sftpService.existsFile(file, SEPARATOR_PATH));
		if (this.sftpService.isLogged()) {
			this.sftpService.logout();
		}
		// Reached only if nothing above threw. The AssertionError does not match the expected
		// SftpModuleException, so the test fails.
		Assert.fail();
	}

	/**
	 * Mock create file not permissions.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockCreateFileNotPermissions() throws FileSystemException {
		// Every resolution fails, so createFile on the root is expected to throw before the
		// assertions run.
		this.mockThrowFileSystemException("mockCreateFileNotPermissions");
	}

	/**
	 * Test method for deletion of file to remote directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test
	public void testDeleteFile() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockDeleteFile();

		String file = FILENAME_TMP + System.currentTimeMillis() + ".txt";
		this.sftpService.login();
		this.sftpService.createFile(file, REMOTE_PATH);
		Assert.assertTrue(this.sftpService.deleteFile(file, REMOTE_PATH));
		if (this.sftpService.isLogged()) {
			this.sftpService.logout();
		}
	}

	/**
	 * Mock delete file.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockDeleteFile() throws SftpModuleException, FileSystemException {
		// Reuses the create-file stub, so exists() reports false first and true afterwards.
		this.mockCreateFile();
	}

	/**
	 * Test method to delete file that not exists to remote directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test(expected = SftpModuleException.class)
	public void testDeleteFileDowsNotExist() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockDeleteFileDowsNotExist();

		String file = FILENAME_TMP + System.currentTimeMillis() + ".txt";

		this.sftpService.login();
		try {
			this.sftpService.deleteFile(file, REMOTE_PATH);
		} finally {
			if (this.sftpService.isLogged()) {
				this.sftpService.logout();
			}
		}
	}

	/**
	 * Mock delete file dows not exist.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockDeleteFileDowsNotExist() throws FileSystemException {
		// Every resolution fails, so the delete raises the expected SftpModuleException.
		this.mockThrowFileSystemException("mockDeleteFileDowsNotExist");
	}

	// CHECK TESTS

	/**
	 * Test method to obtain list of existing files in a remote directory.
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test
	public void testListFiles() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockListFiles();

		this.sftpService.login();
		Assert.assertNotNull(this.sftpService.listFiles(REMOTE_PATH));
		if (this.sftpService.isLogged()) {
			this.sftpService.logout();
		}
	}

	/**
	 * Mock list files.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockListFiles() throws FileSystemException {
		FileObject fileObject = mock(FileObject.class);
		// A one-element child array, so listFiles has a non-empty result to return.
		FileObject[] fileObjectArray = { fileObject };

		SftpFileObject sftpFileObject = mock(SftpFileObject.class);
		when(sftpFileObject.getChildren()).thenReturn(fileObjectArray);

		when(this.manager.resolveFile(any(String.class), any(FileSystemOptions.class))).thenReturn(sftpFileObject);
	}

	/**
	 * Test method to obtain all files from an invalid directory
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test(expected = SftpModuleException.class)
	public void testListFilesFailed() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockListFilesFailed();

		this.sftpService.login();
		try {
			this.sftpService.listFiles("/fileTestSftp.txt");
		} finally {
			if (this.sftpService.isLogged()) {
				this.sftpService.logout();
			}
		}

	}

	/**
	 * Mock list files failed.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockListFilesFailed() throws FileSystemException {
		// Every resolution fails, so listing a path that is a file raises the expected
		// SftpModuleException.
		this.mockThrowFileSystemException("mockListFilesFailed");
	}

	/**
	 * Test method to obtain all files from an unexisting directory
	 *
	 * @throws SftpModuleException
	 *             the sftp module exception
	 * @throws FileSystemException
	 *             the file system exception
	 */
	@Test(expected = SftpModuleException.class)
	public void testListFilesDirNotExists() throws SftpModuleException, FileSystemException {
		// Mock
		this.mockListFilesDirNotExists();

		this.sftpService.login();
		try {
			this.sftpService.listFiles("/dirNotExists");
		} finally {
			if (this.sftpService.isLogged()) {
				this.sftpService.logout();
			}
		}
	}

	/**
	 * Mock list files dir not exists.
	 *
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockListFilesDirNotExists() throws FileSystemException {
		// Every resolution fails, as for a missing directory.
		this.mockThrowFileSystemException("mockListFilesDirNotExists");
	}

	// OTHER METHODS

	/**
	 * Mock exception when apache vfs commons lib call to
	 * org.apache.commons.vfs2.impl.DefaultFileSystemManager.resolveFile(String,
	 * FileSystemOptions)
	 *
	 * @param code
	 *            the code
	 * @throws FileSystemException
	 *             the file system exception
	 */
	private void mockThrowFileSystemException(String code) throws FileSystemException {
		// Every two-argument resolveFile call throws from now on, whatever the path. The string
		// becomes the exception's code, which names the failing scenario.
		when(this.manager.resolveFile(any(String.class), any(FileSystemOptions.class)))
				.thenThrow(new FileSystemException(code));
	}

}
