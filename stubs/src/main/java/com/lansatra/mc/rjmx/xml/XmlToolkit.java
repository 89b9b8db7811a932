// Stand-in for the console's XML helpers: a new document with a root element, and indented XML text.
package com.lansatra.mc.rjmx.xml;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class XmlToolkit {
	private static final String ROOT_ELEMENT = "root"; //$NON-NLS-1$

	private XmlToolkit() {
	}

	public static Document createNewDocument() throws IOException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(document.createElement(ROOT_ELEMENT));
			return document;
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	public static String prettyPrint(Element element) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}
}
