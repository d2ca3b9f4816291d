// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: posts a SOAP 1.1 envelope over HTTP
// and reads the response envelope; an HTTP error status or a SOAP Fault raises an IOException.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;
	/**
	 * debug is never read: this stub keeps no requestDump or responseDump, which ksoap2 fills when
	 * it is set.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = envelope.write();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(20000);
			c.setReadTimeout(20000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			c.setFixedLengthStreamingMode(request.length);
			OutputStream out = c.getOutputStream();
			out.write(request);
			out.close();
			int status = c.getResponseCode();
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			if (status >= 400 && (in == null || !String.valueOf(c.getContentType()).contains("xml"))) {
				throw new IOException("HTTP " + status + " " + c.getResponseMessage());
			}
			envelope.read(in);
			if (status >= 400) {
				throw new IOException("HTTP " + status + " " + c.getResponseMessage());
			}
		} finally {
			c.disconnect();
		}
	}
}
