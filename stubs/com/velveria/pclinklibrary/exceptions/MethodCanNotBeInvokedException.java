// Stand-in for the meter library's exception, which no registry serves:
// thrown when the meter does not support the call.
package com.velveria.pclinklibrary.exceptions;

public class MethodCanNotBeInvokedException extends RuntimeException {
    public MethodCanNotBeInvokedException(String message) {
        super(message);
    }
}
