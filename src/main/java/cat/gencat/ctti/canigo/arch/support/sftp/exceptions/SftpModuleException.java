package cat.gencat.ctti.canigo.arch.support.sftp.exceptions;

import cat.gencat.ctti.canigo.arch.core.exceptions.ExceptionDetails;

/**
 * The exception raised by the SFTP service. Its message names the error code and the arguments.
 *
 */
public class SftpModuleException extends Exception {

    /** Serial version. */
    private static final long serialVersionUID = 1L;

    /**
     * @param exceptionDetails the exception details
     */
    public SftpModuleException(final ExceptionDetails exceptionDetails) {
        super(String.valueOf(exceptionDetails));
    }

    /**
     * @param errorCode the error code
     * @param args the arguments of the message
     */
    public SftpModuleException(final String errorCode, final Object[] args) {
        this(new ExceptionDetails(errorCode, args));
    }

    /**
     * @param errorCode the error code
     */
    public SftpModuleException(final String errorCode) {
        this(new ExceptionDetails(errorCode));
    }

    /**
     * @param cause the cause
     * @param exceptionDetails the exception details
     */
    public SftpModuleException(final Throwable cause, final ExceptionDetails exceptionDetails) {
        super(String.valueOf(exceptionDetails), cause);
    }

    /**
     * @param cause the cause
     * @param errorCode the error code
     * @param args the arguments of the message
     */
    public SftpModuleException(final Throwable cause, final String errorCode, final Object[] args) {
        this(cause, new ExceptionDetails(errorCode, args));
    }

    /**
     * @param cause the cause
     * @param errorCode the error code
     */
    public SftpModuleException(final Throwable cause, final String errorCode) {
        this(cause, new ExceptionDetails(errorCode));
    }

}
