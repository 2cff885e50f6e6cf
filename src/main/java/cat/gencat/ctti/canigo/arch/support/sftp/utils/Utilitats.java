package cat.gencat.ctti.canigo.arch.support.sftp.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The class Utilitats.
 *
 */
public class Utilitats {

    /**
     * Throws so that even reflective instantiation fails.
     */
    private Utilitats() {
        throw new IllegalStateException("Utilitats class");
    }



    /**
     * @param filename the filename
     * @param tipus the tipus
     * @return byte[]
     * @throws NoSuchAlgorithmException throws this exception
     * @throws IOException throws this exception
     *
     * Deprecated
     */
    @Deprecated(since = "2.3.2", forRemoval = true)
    public static byte[] createChecksum(final String filename, final String tipus) throws NoSuchAlgorithmException, IOException {

        // The file is closed even if hashing fails.
        try (InputStream is = new FileInputStream(filename)) {
            return createChecksum(is, tipus);
        }

    }

    /**
     * @param is  the is
     * @param tipus the tipus
     * @return byte[]
     * @throws NoSuchAlgorithmException throws this exception
     * @throws IOException throws this exception
     *
     */
    public static byte[] createChecksum(final InputStream is, final String tipus) throws NoSuchAlgorithmException, IOException {
        // An unknown algorithm name fails here, before any byte is read.
        final MessageDigest complete = MessageDigest.getInstance(tipus);

        final byte[] buffer = new byte[1024];
        int numRead;

        // Stops only at end of stream (-1) and skips the -1 count. The stream is read to the end
        // but left open for the caller.
        do {
            numRead = is.read(buffer);
            if (numRead > 0) {
                complete.update(buffer, 0, numRead);
            }
        } while (numRead != -1);
        return complete.digest();
    }


	/**
	 * @param file the file
	 * @param tipus the tipus
     * @return byte[]
     * @throws NoSuchAlgorithmException throws this exception
	 *
	 * Deprecated
	 */
    @Deprecated(since = "2.3.2", forRemoval = true)
    public static byte[] createChecksum(final byte[] file, final String tipus) throws NoSuchAlgorithmException {
		final MessageDigest complete = MessageDigest.getInstance(tipus);
		complete.update(file);
		return complete.digest();
	}



    /**
     * @param check1 byte[]
     * @param check2 byte[]
     * @return boolean if the checksum are equals
     *
     * Compare checksums of the files
     */
    public static boolean compareChecksums(final byte[] check1, final  byte[] check2) {

        // Sign 1 reads each array as a non-negative number, and hex drops leading zeros, so {0x00,
        // 0x0A} and {0x0A} both give "A" and compare equal. An empty array gives "0".
        final BigInteger bigInt = new BigInteger(1, check1);
        final BigInteger bigInt2 = new BigInteger(1, check2);

        final String output1 = bigInt.toString(16).toUpperCase();
        final String output2 = bigInt2.toString(16).toUpperCase();

        return output2.equals(output1);
    }

}
