/*
 * Parses an XML string into a dom4j tree and reads a child element's text from it. parserElement
 * yields the root element, which parserNode then queries by an absolute root name and a child
 * name. PushParser has the same pair of operations.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.parser;

import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/*
 * 
 * XML节点解析
 * <iq type="result" id="push_1390137235711">
 *   <push xmlns="push:iq:messags">
 *     <module>语音</module>
 *     <type>1</type>
 *     <desc><![CDATA[hello word]]></desc>
 *    </push>
 * </iq>
 * */
public class XMLUtils {
	/*
	 * 	获取全部报文的节点
	 * 
	 *  @param	解析参数 parserXML
	 *  @return	报文元素
	 * */
	public static Element parserElement(String parserXML) throws DocumentException {
		SAXReader reader = new SAXReader();
		// The resolver hands back an empty source for every public or system id, so a DTD or
		// external entity named in the message is read as empty text instead of being fetched.
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document document = reader.read(new InputSource(new StringReader(parserXML)));
		return document.getRootElement();
	}

	/*
	 * 	获取全部报文的某一节点
	 * 
	 *  @param	解析参数 Element
	 *  @return	节点元素
	 * */
	@SuppressWarnings("unchecked")
	public static String parserNode(Element element, String rootNode,String nodeName) {
		// 获取标题在document中的节点位置
		List<Element> iqNode = element.selectNodes("/" + rootNode); 
		// The path is absolute, so rootNode must match the document's root name, e.g. "iq" for the
		// sample above. Otherwise the list is empty and get(0) throws IndexOutOfBoundsException; a
		// missing direct child gives null.
		Element iqElement = iqNode.get(0);
		return iqElement.elementText(nodeName);
	}
}
