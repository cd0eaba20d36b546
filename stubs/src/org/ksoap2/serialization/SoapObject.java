package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ksoap2 SOAP client: an XML element with named properties, in order. A request
 * names the method; an answer element's children are its properties.
 */
public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public int getPropertyCount() {
		return values.size();
	}

	/** The text of all properties; an element with nothing in it reads as empty text. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Object value : values) {
			text.append(value);
		}
		return text.toString();
	}
}
