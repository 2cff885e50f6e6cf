/*
 * JUnit 4 tests that each of six SftpModuleException constructors builds something that can be
 * thrown as that type. Each test simply throws a new instance, and JUnit passes it only when an
 * exception of the expected type escapes. The tests share the errorCode string and an
 * ExceptionDetails built in settingUp.
 */
package cat.gencat.ctti.canigo.arch.support.sftp.exceptions;

import cat.gencat.ctti.canigo.arch.core.exceptions.ExceptionDetails;

import org.junit.Before;
import org.junit.Test;

public class SftpModuleExceptionTest {

    private ExceptionDetails exceptionDetails;
    private String errorCode = "error.code";
    
	@Before
    public void settingUp() {
    	 
    	// Rebuilt before each test, so no test sees details changed by another.
    	exceptionDetails = new ExceptionDetails("exceptionDetails");
    }

	
    @Test(expected=SftpModuleException.class)
    public void testSftpModuleExceptionExceptionDetails() throws SftpModuleException{
    	throw new SftpModuleException(exceptionDetails);
    }

    @Test(expected=SftpModuleException.class)
    public void testSftpModuleExceptionStringObjectArray() throws SftpModuleException{
    	// The message arguments are a one-element array holding an empty string.
    	throw new SftpModuleException(errorCode,new String[]{""});
    }

    @Test(expected=SftpModuleException.class)
    public void testSftpModuleExceptionString() throws SftpModuleException{
    	throw new SftpModuleException(errorCode);
    }

    @Test(expected=SftpModuleException.class)
    public void testSftpModuleExceptionThrowableExceptionDetails() throws SftpModuleException{
    	// A bare RuntimeException stands in as the cause for the cause-taking constructors.
    	throw new SftpModuleException(new RuntimeException(),exceptionDetails);
    }

    @Test(expected=SftpModuleException.class)
    public void testSftpModuleExceptionThrowableStringObjectArray() throws SftpModuleException{
    	throw new SftpModuleException(new RuntimeException(),errorCode,new String[]{""});
    }

    @Test(expected=SftpModuleException.class)
    public void testSftpModuleExceptionThrowableString() throws SftpModuleException{
    	throw new SftpModuleException(new RuntimeException(),errorCode);
    }
}
