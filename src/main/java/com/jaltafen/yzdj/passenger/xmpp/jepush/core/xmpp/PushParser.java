/*
 * Reads push payloads out of XML message strings with dom4j. Every public method goes through
 * parseText, which builds a new document per call, so callers that ask for several nodes reparse
 * the whole message each time. parserXML(String) reads the description under the root's body
 * element, parserXML(String, String) searches the whole tree by name, and the parserNode pair read
 * a named child under an absolute root path.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp;

import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

// 解析Xml
public class PushParser
{
	/*
	 * 全部解析处理
	 * 同步XMPP
	 */
	public static String parserXML(String mssage) throws DocumentException
	{
		String jsonStr = null;
		Document document = parseText(mssage);
		Element body = document.getRootElement().element("body");
		// A missing body or type element raises NullPointerException, and non-numeric type text
		// raises NumberFormatException. Types other than 1 and 2 fall through and the method
		// returns null.
		switch (Integer.parseInt(body.element("type").getTextTrim()))
		{
		case 1:
			jsonStr = body.elementText("description").trim();
			break;
		case 2:
			jsonStr = body.elementText("description").trim();
			break;
		default:
		}
		return jsonStr;
	}

	/**
	 * 获取报文中第一个指定名称的节点内容
	 * 
	 * @param mssage
	 *            xml报文
	 * @param name
	 *            节点名称
	 * @return 节点内容，无此节点为null
	 */
	public static String parserXML(String mssage, String name) throws DocumentException
	{
		// The // path matches at any depth, and selectSingleNode returns the first hit in document
		// order. E.g. in <iq><push><module>1001</module></push></iq>, the name "module" gives
		// "1001". The text is returned untrimmed.
		Element element = (Element) parseText(mssage).selectSingleNode("//" + name);
		return element == null ? null : element.getText();
	}

	/**
	 * 获取全部报文的节点
	 * 
	 * @param 解析参数
	 *            parserXML
	 * @return 报文元素
	 */
	public static Element parserElement(String parserXML)
			throws DocumentException
	{
		Document document = parseText(parserXML);
		return document.getRootElement();
	}

	private static Document parseText(String text) throws DocumentException
	{
		SAXReader reader = new SAXReader();
		// As in XMLUtils, referenced DTDs and entities resolve to empty input.
		reader.setEntityResolver(new EntityResolver()
		{
			public InputSource resolveEntity(String publicId, String systemId)
			{
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(new InputSource(new StringReader(text)));
	}

	/**
	 * 获取全部报文的某一节点
	 * 
	 * @param 解析参数
	 *            Element
	 * @return 节点元素
	 */
	@SuppressWarnings("unchecked")
	public static String parserNode(Element element, String rootNode,
			String nodeName)
	{
		// 获取标题在document中的节点位置
		@SuppressWarnings("rawtypes")
		List iqNode = element.selectNodes("/" + rootNode);
		// Throws IndexOutOfBoundsException when rootNode is not the document's root name, since
		// the absolute path then selects nothing.
		Element iqElement = (Element) iqNode.get(0);
		return iqElement.elementText(nodeName);
	}

	/**
	 * 获取指定节点
	 * 
	 * @param parserXML
	 *            xml报文
	 * @param rootNode
	 *            节点
	 * @param nodeName
	 *            节点体
	 * @return
	 */
	public static String parserNode(String parserXML, String rootNode,
			String nodeName) throws DocumentException
	{
		// Parses first and then delegates, so it can fail with DocumentException or with any error
		// of the Element-based overload.
		Element element = parserElement(parserXML);
		return parserNode(element, rootNode, nodeName);
	}
}
