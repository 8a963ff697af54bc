// Stand-in for the meter library's exception, which no registry serves:
// thrown when no valid reply came back within the connection's retries.
package com.velveria.pclinklibrary.exceptions;

public class ExceedRetryTimesException extends RuntimeException {
    public ExceedRetryTimesException(String message) {
        super(message);
    }
}
