/*
 * JUnit 4 tests for Utilitats: its no-argument constructor must fail with IllegalStateException,
 * createChecksum must return bytes for MD5 and SHA1, and compareChecksums must report a checksum
 * equal to itself. Every test gets a fresh stream over a properties file on the test classpath,
 * opened in settingUp and closed in tearDown.
 */
package cat.gencat.ctti.canigo.arch.support.sftp.utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.NoSuchAlgorithmException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class UtilitatsTest {
    
    private static final String CHECKSUM_MD5 = "md5";

    private static final String CHECKSUM_SHA1 = "sha1";

    private static final String TIPUS_CHECKSUM_MD5 = CHECKSUM_MD5.toUpperCase();

    private static final String TIPUS_CHECKSUM_SHA1 = CHECKSUM_SHA1.toUpperCase();
    
    
    private InputStream is;


	@Before
    public void settingUp() throws IOException {
        is = this.getClass().getResource("/config/props/sftp.properties").openStream();
    }

	/**
	 * Runs after every test and closes the stream that settingUp opened.
	 */
	@After
    public void tearDown() throws IOException {
        is.close();
    }
	
	@Test(expected=IllegalStateException.class)
	public void validatesThatClassIsNotInstantiable() 
			throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Constructor<Utilitats> constructor = Utilitats.class.getDeclaredConstructor();
		// getDeclaredConstructor finds the constructor whatever its access, and setAccessible lets
		// the test call it even when it is not public.
		constructor.setAccessible(true);
		try {
			constructor.newInstance();
		} catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof IllegalStateException)
				throw (IllegalStateException) e.getTargetException();
			else
				throw e;
		}
	}
	
	@Test
    public void testCreateChecksum() throws NoSuchAlgorithmException, IOException {
        
    	
        final byte[] checkMD5 = Utilitats.createChecksum(is, TIPUS_CHECKSUM_MD5);
        // This reads the same stream after the MD5 call; only non-null results are asserted, not
        // their contents.
        final byte[] checkSHA1 = Utilitats.createChecksum(is, TIPUS_CHECKSUM_SHA1);
        
        Assert.assertNotNull(checkMD5);
        Assert.assertNotNull(checkSHA1);
    }
	
	@Test
    public void testcompareChecksums() throws NoSuchAlgorithmException, IOException {
        
        final byte[] check = Utilitats.createChecksum(is, TIPUS_CHECKSUM_MD5);
        // Both arguments are the same array, so true is expected whatever its bytes are.
        final boolean equals = Utilitats.compareChecksums(check,check);
		Assert.assertTrue(equals);
    }
	

}
