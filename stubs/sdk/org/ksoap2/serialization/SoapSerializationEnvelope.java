// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes bodyOut as a
// SOAP 1.1 envelope and reads a response envelope's body into bodyIn.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;
	/** true: parameters are written in the method's namespace, as .NET services read them */
	public boolean dotNet;
	public String encodingStyle;

	/** version: ksoap2's 110 (SOAP 1.1), the only version the app uses */
	public SoapSerializationEnvelope(int version) {
	}

	/** The first property of the response, or null */
	public Object getResponse() {
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	/** The request envelope as UTF-8 XML */
	public byte[] write() throws IOException {
		SoapObject out = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>");
		String tag = dotNet ? out.name : "n0:" + out.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(out.namespace)).append("\">");
		for (PropertyInfo p : out.properties) {
			sb.append('<').append(p.name).append('>').append(escape(String.valueOf(p.value))).append("</").append(p.name).append('>');
		}
		sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		return sb.toString().getBytes("UTF-8");
	}

	/** Parses a response envelope: a Fault raises an IOException, else bodyIn gets the body's element */
	public void read(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(in);
			body = (Element) doc.getDocumentElement().getElementsByTagNameNS(ENV, "Body").item(0);
		} catch (Exception e) {
			throw new IOException("Bad SOAP response: " + e.getMessage(), e);
		}
		Element response = firstElement(body);
		if (response == null) {
			throw new IOException("Empty SOAP body");
		}
		// A Fault is thrown at once here, whereas ksoap2 keeps it as a SoapFault in bodyIn and
		// throws it from getResponse.
		if ("Fault".equals(response.getLocalName()) && ENV.equals(response.getNamespaceURI())) {
			Node text = response.getElementsByTagName("faultstring").item(0);
			throw new IOException("SOAP Fault: " + (text == null ? "" : text.getTextContent()));
		}
		bodyIn = toSoapObject(response);
	}

	private static SoapObject toSoapObject(Element e) {
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element c = (Element) n;
				o.addProperty(c.getLocalName(), firstElement(c) == null ? c.getTextContent() : toSoapObject(c));
			}
		}
		return o;
	}

	private static Element firstElement(Element e) {
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
