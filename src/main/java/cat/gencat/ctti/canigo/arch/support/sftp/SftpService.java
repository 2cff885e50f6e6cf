package cat.gencat.ctti.canigo.arch.support.sftp;

import cat.gencat.ctti.canigo.arch.support.sftp.exceptions.SftpModuleException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.auth.StaticUserAuthenticator;
import org.apache.commons.vfs2.impl.DefaultFileSystemConfigBuilder;
import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.apache.commons.vfs2.impl.StandardFileSystemManager;
import org.apache.commons.vfs2.provider.AbstractFileObject;

/**
 * The SFTP service: logs in to the server of its settings, then uploads, downloads, creates, lists, checks and
 * deletes remote files and folders through Apache Commons VFS.
 *
 */
public class SftpService {

    /** Separator of remote paths. */
    private static final String SEPARATOR = "/";

    /** Error code of a failed login. */
    private static final String ERROR_LOGIN = "sftp.error.login";

    /** Error code of a failed upload. */
    private static final String ERROR_UPLOAD = "sftp.error.upload";

    /** Error code of a failed download. */
    private static final String ERROR_DOWNLOAD = "sftp.error.download";

    /** Error code of a failed creation. */
    private static final String ERROR_CREATE = "sftp.error.create";

    /** Error code of a failed existence check. */
    private static final String ERROR_EXISTS = "sftp.error.exists";

    /** Error code of a failed deletion. */
    private static final String ERROR_DELETE = "sftp.error.delete";

    /** Error code of a remote file that does not exist. */
    private static final String ERROR_NOT_FOUND = "sftp.error.notFound";

    /** Error code of a failed listing. */
    private static final String ERROR_LIST = "sftp.error.list";

    /** The Commons VFS manager: initialised at login and closed, with its sessions, at logout. */
    private DefaultFileSystemManager manager = new StandardFileSystemManager();

    /** The options of the session, holding the logged-in account. */
    private FileSystemOptions options;

    /** Whether a session is open. */
    private boolean logged;

    /** The server's host. */
    private String host;

    /** The server's port. */
    private int port;

    /** The account's user. */
    private String user;

    /** The account's password. */
    private String password;

    /**
     * Logs in with the account of the settings.
     *
     * @return boolean true once logged in
     * @throws SftpModuleException when the server refuses the account or cannot be reached
     */
    public boolean login() throws SftpModuleException {
        return this.login(this.user, this.password);
    }

    /**
     * Logs in with the given account; while logged in, it keeps the open session.
     *
     * @param user the user
     * @param password the password
     * @return boolean true once logged in
     * @throws SftpModuleException when the server refuses the account or cannot be reached
     */
    public boolean login(final String user, final String password) throws SftpModuleException {
        if (!this.logged) {
            this.options = new FileSystemOptions();
            DefaultFileSystemConfigBuilder.getInstance().setUserAuthenticator(this.options,
                    new StaticUserAuthenticator(null, user, password));
            try {
                this.manager.init();
                // Resolving the root opens the session, so a refused account fails here.
                this.resolve("", "");
                this.logged = true;
            } catch (final FileSystemException e) {
                this.manager.close();
                throw new SftpModuleException(e, ERROR_LOGIN, new Object[] { user, this.host });
            }
        }
        return true;
    }

    /**
     * Ends the session.
     *
     * @return boolean true when a session was ended, false when nobody was logged in
     */
    public boolean logout() {
        if (!this.logged) {
            return false;
        }
        this.manager.close();
        this.logged = false;
        return true;
    }

    /**
     * @return boolean whether a session is open
     */
    public boolean isLogged() {
        return this.logged;
    }

    /**
     * Sends a local file to the remote folder, under the same name.
     *
     * @param fileName the file name
     * @param localPath the local folder
     * @param remotePath the remote folder
     * @throws SftpModuleException when the local file does not exist or the upload fails
     */
    public void uploadFile(final String fileName, final String localPath, final String remotePath)
            throws SftpModuleException {
        try {
            this.upload(new FileInputStream(new File(localPath, fileName)), fileName, remotePath);
        } catch (final IOException e) {
            throw new SftpModuleException(e, ERROR_UPLOAD, new Object[] { fileName, localPath });
        }
    }

    /**
     * Writes the content to a remote file.
     *
     * @param fileName the file name
     * @param content the content
     * @param remotePath the remote folder
     * @throws SftpModuleException when the upload fails
     */
    public void uploadFile(final String fileName, final byte[] content, final String remotePath)
            throws SftpModuleException {
        this.upload(new ByteArrayInputStream(content), fileName, remotePath);
    }

    /**
     * Opens the content of a remote file; the caller closes the stream.
     *
     * @param fileName the file name
     * @param remotePath the remote folder
     * @return InputStream the content of the remote file
     * @throws SftpModuleException when the remote file cannot be read
     */
    public InputStream downloadFile(final String fileName, final String remotePath) throws SftpModuleException {
        try {
            return ((AbstractFileObject<?>) this.resolve(remotePath, fileName)).getInputStream();
        } catch (final FileSystemException e) {
            throw new SftpModuleException(e, ERROR_DOWNLOAD, new Object[] { fileName, remotePath });
        }
    }

    /**
     * Writes a remote file to the local folder, under the same name.
     *
     * @param fileName the file name
     * @param localPath the local folder
     * @param remotePath the remote folder
     * @throws SftpModuleException when the remote file does not exist or the download fails
     */
    public void downloadFile(final String fileName, final String localPath, final String remotePath)
            throws SftpModuleException {
        try (InputStream in = this.downloadFile(fileName, remotePath);
                OutputStream out = ((AbstractFileObject<?>) this.manager
                        .resolveFile(new File(localPath, fileName).getAbsolutePath())).getOutputStream()) {
            in.transferTo(out);
        } catch (final IOException e) {
            throw new SftpModuleException(e, ERROR_DOWNLOAD, new Object[] { fileName, localPath });
        }
    }

    /**
     * Creates a remote folder, unless it exists.
     *
     * @param name the folder name
     * @param remotePath the remote folder that holds it
     * @throws SftpModuleException when the folder cannot be created
     */
    public void createFolder(final String name, final String remotePath) throws SftpModuleException {
        try {
            final FileObject folder = this.resolve(remotePath, name);
            if (!folder.exists()) {
                folder.createFolder();
            }
        } catch (final FileSystemException e) {
            throw new SftpModuleException(e, ERROR_CREATE, new Object[] { name, remotePath });
        }
    }

    /**
     * @param name the folder name
     * @param remotePath the remote folder that holds it
     * @return boolean whether the remote folder exists
     * @throws SftpModuleException when the check fails
     */
    public boolean existsFolder(final String name, final String remotePath) throws SftpModuleException {
        return this.exists(name, remotePath);
    }

    /**
     * Creates an empty remote file, unless it exists.
     *
     * @param fileName the file name
     * @param remotePath the remote folder
     * @throws SftpModuleException when the file cannot be created
     */
    public void createFile(final String fileName, final String remotePath) throws SftpModuleException {
        try {
            final FileObject file = this.resolve(remotePath, fileName);
            if (!file.exists()) {
                file.createFile();
            }
        } catch (final FileSystemException e) {
            throw new SftpModuleException(e, ERROR_CREATE, new Object[] { fileName, remotePath });
        }
    }

    /**
     * @param fileName the file name
     * @param remotePath the remote folder
     * @return boolean whether the remote file exists
     * @throws SftpModuleException when the check fails
     */
    public boolean existsFile(final String fileName, final String remotePath) throws SftpModuleException {
        return this.exists(fileName, remotePath);
    }

    /**
     * Deletes a remote file.
     *
     * @param fileName the file name
     * @param remotePath the remote folder
     * @return boolean true once deleted
     * @throws SftpModuleException when the file does not exist or cannot be deleted
     */
    public boolean deleteFile(final String fileName, final String remotePath) throws SftpModuleException {
        try {
            final FileObject file = this.resolve(remotePath, fileName);
            if (!file.exists()) {
                throw new SftpModuleException(ERROR_NOT_FOUND, new Object[] { fileName, remotePath });
            }
            file.delete();
            return true;
        } catch (final FileSystemException e) {
            throw new SftpModuleException(e, ERROR_DELETE, new Object[] { fileName, remotePath });
        }
    }

    /**
     * @param remotePath the remote folder
     * @return FileObject[] the entries of the remote folder
     * @throws SftpModuleException when the path is no folder or does not exist
     */
    public FileObject[] listFiles(final String remotePath) throws SftpModuleException {
        try {
            return this.resolve(remotePath, "").getChildren();
        } catch (final FileSystemException e) {
            throw new SftpModuleException(e, ERROR_LIST, new Object[] { remotePath });
        }
    }

    /**
     * Writes the content, then closes it, to a remote file.
     *
     * @param content the content
     * @param fileName the file name
     * @param remotePath the remote folder
     * @throws SftpModuleException when the upload fails
     */
    private void upload(final InputStream content, final String fileName, final String remotePath)
            throws SftpModuleException {
        try (InputStream in = content;
                OutputStream out = ((AbstractFileObject<?>) this.resolve(remotePath, fileName)).getOutputStream()) {
            in.transferTo(out);
        } catch (final IOException e) {
            throw new SftpModuleException(e, ERROR_UPLOAD, new Object[] { fileName, remotePath });
        }
    }

    /**
     * @param name the name
     * @param remotePath the remote folder
     * @return boolean whether the remote file or folder exists
     * @throws SftpModuleException when the check fails
     */
    private boolean exists(final String name, final String remotePath) throws SftpModuleException {
        try {
            return this.resolve(remotePath, name).exists();
        } catch (final FileSystemException e) {
            throw new SftpModuleException(e, ERROR_EXISTS, new Object[] { name, remotePath });
        }
    }

    /**
     * Resolves a remote file with the account of the session.
     *
     * @param remotePath the remote folder
     * @param name the name in that folder, or empty for the folder itself
     * @return FileObject the remote file
     * @throws FileSystemException when the file cannot be resolved
     */
    private FileObject resolve(final String remotePath, final String name) throws FileSystemException {
        return this.manager.resolveFile("sftp://" + this.host + ":" + this.port + remotePath + SEPARATOR + name,
                this.options);
    }

    /**
     * @param host the server's host
     */
    public void setHost(final String host) {
        this.host = host;
    }

    /**
     * @param port the server's port
     */
    public void setPort(final int port) {
        this.port = port;
    }

    /**
     * @param user the account's user
     */
    public void setUser(final String user) {
        this.user = user;
    }

    /**
     * @param password the account's password
     */
    public void setPassword(final String password) {
        this.password = password;
    }

}
