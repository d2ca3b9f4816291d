// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject: an element with a namespace, a name and
// ordered child properties (request parameters, or the children of a parsed response element).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo p = new PropertyInfo();
		p.name = name;
		p.value = value;
		properties.add(p);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	public void getPropertyInfo(int index, PropertyInfo info) {
		info.name = properties.get(index).name;
		info.value = properties.get(index).value;
	}
}
