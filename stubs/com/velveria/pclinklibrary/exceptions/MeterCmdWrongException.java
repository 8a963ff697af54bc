// Stand-in for the meter library's exception, which no registry serves:
// thrown when a reply is not the frame its command expects.
package com.velveria.pclinklibrary.exceptions;

public class MeterCmdWrongException extends RuntimeException {
    public MeterCmdWrongException(String message) {
        super(message);
    }
}
