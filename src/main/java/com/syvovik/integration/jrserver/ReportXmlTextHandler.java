package com.syvovik.integration.jrserver;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReportXmlTextHandler extends DefaultHandler {
	private StringBuilder textBuffer = null;
	
	private String uuid;
	private String file;
	
	private static final String[] tagNames = decodeStrings(new String[] { "VP4\u0003", "EL1\u0002" });
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(tagNames[0].equalsIgnoreCase(qName)) {
			this.textBuffer = new StringBuilder();
			if(JRSState.mode == 0) {
				return;
			}
		}
		if(tagNames[1].equalsIgnoreCase(qName)) {
			this.textBuffer = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(tagNames[0].equalsIgnoreCase(qName)) {
			this.uuid = takeBufferedText();
			if(JRSState.mode == 0) {
				return;
			}
		}
		if(tagNames[1].equalsIgnoreCase(qName)) {
			this.file = takeBufferedText();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(this.textBuffer != null) {
			this.textBuffer.append(ch, start, length);
		}
	}
	
	private String takeBufferedText() {
		String text = this.textBuffer.toString();
		this.textBuffer = null;
		
		return text;
	}

	public String getUuid() {
		return uuid;
	}

	public String getFile() {
		return file;
	}

	// XOR-decodes each string with a five-character repeating key
	private static String[] decodeStrings(String[] encoded) {
		String[] result = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for(int j = 0; j < chars.length; j++) {
				char key;
				switch(j % 5) {
					case 0: key = '#'; break;
					case 1: key = '%'; break;
					case 2: key = ']'; break;
					case 3: key = 'g'; break;
					default: key = '/';
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}
}
