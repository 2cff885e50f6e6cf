package cat.gencat.ctti.canigo.arch.core.exceptions;

import java.util.Arrays;

/**
 * The error code of an exception, with the arguments of its message where given.
 *
 */
public class ExceptionDetails {

    /** The error code. */
    private final String errorCode;

    /** The arguments of the message, or null. */
    private final Object[] args;

    /**
     * @param errorCode the error code
     */
    public ExceptionDetails(final String errorCode) {
        this(errorCode, null);
    }

    /**
     * @param errorCode the error code
     * @param args the arguments of the message
     */
    public ExceptionDetails(final String errorCode, final Object[] args) {
        this.errorCode = errorCode;
        this.args = args;
    }

    /**
     * @return String the error code, followed by the arguments where given
     */
    @Override
    public String toString() {
        return this.args == null ? this.errorCode : this.errorCode + " " + Arrays.toString(this.args);
    }

}
