/*
 * Unchecked error thrown by EcgDecoder.getBits when too few bits remain.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model.codec;

public class EcgCodecOverflowException extends RuntimeException {
    public EcgCodecOverflowException() {

    }

    public EcgCodecOverflowException(String s) {
        super(s);
    }
}
