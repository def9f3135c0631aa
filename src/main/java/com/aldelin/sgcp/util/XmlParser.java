package com.aldelin.sgcp.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读取XML配置(res/raw下的模块与视图配置)为DOM
 */
public class XmlParser {

	private Element mRootElement;

	/**
	 * Parses the whole stream and closes it. A stream that is not well-formed XML throws an
	 * IllegalArgumentException.
	 */
	public XmlParser(InputStream in) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(in);
			mRootElement = document.getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("Can not parse the xml", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Debug.Log(e);
			}
		}
	}

	public Element getRootElement() {
		return mRootElement;
	}
}
