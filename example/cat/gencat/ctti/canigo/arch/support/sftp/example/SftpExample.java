package cat.gencat.ctti.canigo.arch.support.sftp.example;

import cat.gencat.ctti.canigo.arch.support.sftp.SftpService;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The library's example, as a calling application uses it: loads the Spring context, takes the sftpService bean
 * and, against the server of config/props/sftp.properties, sends the local file named on the command line and
 * back, printing each step's result.
 *
 */
public final class SftpExample {

    /** The remote folder of the example, under the root. */
    private static final String FOLDER = "example";

    /** The path of the remote folder. */
    private static final String REMOTE_PATH = "/" + FOLDER;

    /**
     * Not instantiable.
     */
    private SftpExample() {
    }

    /**
     * Runs the example.
     *
     * @param args the local file to send
     * @throws Exception when a step fails
     */
    public static void main(final String[] args) throws Exception {
        final File file = new File(args[0]).getAbsoluteFile();
        final File downloads = new File(System.getProperty("java.io.tmpdir"), "sftp-example");
        final File copy = new File(downloads, file.getName());
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
                "cat/gencat/ctti/canigo/arch/core/config/canigo-core.xml")) {
            final SftpService sftp = context.getBean("sftpService", SftpService.class);
            System.out.println("login: " + sftp.login());
            sftp.createFolder(FOLDER, "/");
            System.out.println("createFolder " + REMOTE_PATH + ": " + sftp.existsFolder(FOLDER, "/"));
            sftp.uploadFile(file.getName(), file.getParent(), REMOTE_PATH);
            System.out.println("uploadFile " + file + ": " + sftp.existsFile(file.getName(), REMOTE_PATH));
            System.out.println("listFiles: " + Arrays.toString(sftp.listFiles(REMOTE_PATH)));
            try (InputStream in = sftp.downloadFile(file.getName(), REMOTE_PATH)) {
                System.out.println("downloadFile to a stream: " + in.readAllBytes().length + " bytes");
            }
            sftp.downloadFile(file.getName(), downloads.getPath(), REMOTE_PATH);
            System.out.println("downloadFile to " + copy + ": " + copy.length() + " bytes");
            System.out.println("deleteFile: " + sftp.deleteFile(file.getName(), REMOTE_PATH));
            System.out.println("logout: " + sftp.logout());
        }
    }

}
