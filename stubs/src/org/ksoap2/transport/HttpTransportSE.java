package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the ksoap2 SOAP client: posts the envelope's SoapObject as a SOAP 1.1 request with
 * its SOAPAction header and reads the answer's Body into the envelope. A SOAP Fault is thrown as
 * an IOException.
 */
public class HttpTransportSE {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		// Only a SoapObject body is written, each property as escaped text from toString with no
		// type attributes, whereas ksoap2 serializes the envelope itself and adds xsi:type unless
		// implicit types are set.
		byte[] request = write((SoapObject) envelope.bodyOut).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request);
		}
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null) {
			throw new IOException("HTTP " + status);
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try (InputStream body = in) {
			byte[] buffer = new byte[8192];
			for (int n; (n = body.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
		}
		Element first = firstChild(firstChild(parse(answer.toByteArray())));
		if (first == null) {
			throw new XmlPullParserException("no SOAP Body in the answer");
		}
		if ("Fault".equals(first.getLocalName())) {
			throw new IOException("SOAP Fault: " + first.getTextContent().trim());
		}
		envelope.bodyIn = read(first);
	}

	private static String write(SoapObject request) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
				.append(SOAP_NS).append("\"><soap:Body><").append(request.getName()).append(" xmlns=\"")
				.append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			if (value == null) {
				xml.append('<').append(name).append("/>");
			} else {
				xml.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
			}
		}
		return xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Element parse(byte[] xml) throws XmlPullParserException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
			if (!SOAP_NS.equals(root.getNamespaceURI()) || !"Envelope".equals(root.getLocalName())) {
				throw new XmlPullParserException("not a SOAP envelope: " + root.getNodeName());
			}
			return root;
		} catch (XmlPullParserException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlPullParserException(e.toString());
		}
	}

	private static Element firstChild(Element parent) {
		if (parent == null) {
			return null;
		}
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}

	/** An element with children, or with nothing at all, is a SoapObject; one with text a SoapPrimitive. */
	private static Object read(Element element) {
		Element child = firstChild(element);
		String text = element.getTextContent();
		if (child == null && !text.isEmpty()) {
			return new SoapPrimitive(text);
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node node = child; node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				object.addProperty(node.getLocalName(), read((Element) node));
			}
		}
		return object;
	}
}
