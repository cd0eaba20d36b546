package org.ksoap2;

/**
 * Stand-in for the ksoap2 SOAP client (not served by any registry here): a SOAP 1.1 envelope
 * holding the outgoing request object and the parsed answer.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;

	public int version;
	/** The request, as set by the caller. */
	public Object bodyOut;
	/** The answer's first Body element, as set by the transport. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
