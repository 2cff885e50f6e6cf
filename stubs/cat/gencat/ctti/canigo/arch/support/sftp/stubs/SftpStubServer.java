/*
 * Stand-in SFTP server for the tests and the example; no part of the library. An Apache MINA SSHD server on
 * localhost, at the port of config/props/sftp.properties, that accepts only that file's user and password and
 * serves a folder on disk with a host key of its own. Every exec request, such as the "id -u" that Commons VFS
 * runs, ends with a non-zero exit status.
 */
package cat.gencat.ctti.canigo.arch.support.sftp.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.UnknownCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * The stand-in SFTP server.
 *
 */
public final class SftpStubServer {

    /**
     * Not instantiable.
     */
    private SftpStubServer() {
    }

    /**
     * Starts the server.
     *
     * @param root the folder it serves
     * @return SshServer the started server, for the caller to stop
     * @throws IOException when the settings cannot be read or the port cannot be bound
     */
    public static SshServer start(final Path root) throws IOException {
        final Properties settings = new Properties();
        try (InputStream in = SftpStubServer.class.getResourceAsStream("/config/props/sftp.properties")) {
            settings.load(in);
        }
        final SshServer server = SshServer.setUpDefaultServer();
        server.setHost("localhost");
        server.setPort(Integer.parseInt(settings.getProperty("sftp.port")));
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((user, password, session) -> settings.getProperty("sftp.user").equals(user)
                && settings.getProperty("sftp.password").equals(password));
        server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        server.setCommandFactory(UnknownCommandFactory.INSTANCE);
        server.setFileSystemFactory(new VirtualFileSystemFactory(root.toAbsolutePath()));
        server.start();
        return server;
    }

    /**
     * Serves the folder named by the first argument, creating it if needed, until the process ends.
     *
     * @param args the folder to serve
     * @throws IOException when the server cannot start
     * @throws InterruptedException when the waiting thread is interrupted
     */
    public static void main(final String[] args) throws IOException, InterruptedException {
        final Path root = Files.createDirectories(Path.of(args[0]));
        final SshServer server = start(root);
        System.out.println("SFTP stub server on localhost:" + server.getPort() + ", serving " + root.toAbsolutePath());
        Thread.currentThread().join();
    }

}
