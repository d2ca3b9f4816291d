/*
 * Smack IQ whose payload is one namespaced element holding module, type and desc children, taken
 * from the constructor arguments. Smack asks for getChildElementXML when the packet is serialised,
 * so the XML is rebuilt from the fields on every send. JeHeartThread relies on this by resending
 * one instance repeatedly.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.jivesoftware.smack.packet.IQ;

public final class JePushIQ extends IQ {

	private String pushContent;
	
	private String searchMethod;
	
	private String namespace;
	
	private String pushType;
	
	private String body;
	
	private String moduleName;
	
	public JePushIQ(String searchMethod,
			String namespace,
			String moduleName,
			String pushType,
			String pushContent) 
	{
		this.searchMethod = searchMethod;
		
		this.namespace = namespace;

		this.pushType = pushType;

		this.pushContent = pushContent;
		
		this.moduleName = moduleName;
	}
	
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
	
	@Override
	public String getChildElementXML() {

		Document document = DocumentHelper.createDocument();
		// Builds a fresh document on each call. For searchMethod "push", namespace
		// "push:iq:messags", module "1001", type "1" and content "hello", the result is <push
		// xmlns="push:iq:messags"><module>1001</module><type>1</type><desc>hello</desc></push>.
		Element reply = document.addElement(QName.get(searchMethod,
				namespace));
		
		Element moduleElement = reply.addElement("module");
		moduleElement.setText(moduleName);
		
		Element typeElement = reply.addElement("type");
		// pushType is already a String; valueOf turns a null into the text null.
		typeElement.setText(String.valueOf(pushType));
		
		Element pushElement = reply.addElement("desc");
		pushElement.setText(pushContent);
		return reply.asXML();
	}

}
