package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Stand-in for the ksoap2 SOAP client: the envelope the app fills with a SoapObject and reads the
 * answer from.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Kept for the callers; requests are always written the way an .asmx service reads them. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The result element of the answer: a SoapObject for a list, a SoapPrimitive for text. */
	public Object getResponse() {
		SoapObject answer = (SoapObject) bodyIn;
		return answer == null || answer.getPropertyCount() == 0 ? null : answer.getProperty(0);
	}
}
