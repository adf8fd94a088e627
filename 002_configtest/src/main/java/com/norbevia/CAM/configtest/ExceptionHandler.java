/*
 * Extracts the message strings from the XML document carried by an AAAException and joins them for
 * display. The SAX handler follows the path exception > messages > item > messageString, using the
 * same state and nesting-counter scheme as ConfigHandler. It adds the text of each messageString
 * to the outer m_messages. toString then returns the messages one per line. AAACnfgTask and
 * AAACnfgTest each build a fresh instance for every caught exception.
 */
package com.norbevia.CAM.configtest;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExceptionHandler
{
	
	public ExceptionHandler()
	{
		if(m_messages != null)
		{
			m_messages.clear();
		}
		else
		{
			m_messages = new Vector();
		}
	}
	/**
	 * A null document leaves the list empty; parse errors propagate to the caller.
	 */
	public void parse(String exceptionDoc) throws Exception
	{
		AAAContentHandler handler = null;

		try
		{
			if(exceptionDoc != null)
			{
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(false);
				// do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser parser = factory.newSAXParser();
				handler = new AAAContentHandler(this);
				parser.parse(new InputSource (new CharArrayReader(exceptionDoc.toCharArray())), handler);
			}
		} catch (Exception e)
		{
			handler = null;
			throw e;
		}
	}

	private class AAAContentHandler extends DefaultHandler
	{
		public AAAContentHandler(ExceptionHandler exceptionHandler)
		{
			m_exceptionHandler = exceptionHandler;
			m_chars = new CharArrayWriter(); 
		}
		
		public void startDocument() throws SAXException
		{
			if(m_exceptionHandler == null)
				endDocument();
			
			m_state = unknown;
			m_nestingLevel = 0;
		}
		public void endDocument()
		{
			m_state = unknown;
			m_nestingLevel = 0;
		}
		public void startElement(String uri, String localname, String qName, Attributes atts) throws SAXException
		{
	    	// Levels: exception 1, messages 2, item 3, messageString 4. Elements off this path are
	    	// ignored, and nothing is collected until an exception element opens.
	    	switch(m_state)
			{
			case unknown:
				if(m_nestingLevel==0 && qName.equals(XmlTagException))
				{
					m_state = in_exception;
					m_nestingLevel++;
				}
				break;
			case in_exception:
				if(m_nestingLevel==1 && qName.equals(XmlTagMessages))
				{
					m_state = in_messages;
					m_nestingLevel++;
				}
				break;
			case in_messages:
				if(m_nestingLevel == 2 && qName.equals(XmlTagItem))
				{
					m_state = in_item;
					m_nestingLevel++;
				}
				break;
			case in_item:
				if(m_nestingLevel == 3 && qName.equals(XmlTagMessageString))
				{
					m_state = in_messageString;
					m_nestingLevel++;
				}
				break;
			}
		}

		public void characters(char[] chars, int start, int length) throws SAXException
		{
			switch(m_state)
			{
			case in_messageString:
				// Text may arrive in several chunks, so it accumulates until the messageString
				// closes.
				m_chars.write(chars, start, length);
				break;
			}
		}
		
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
		{
	    	switch(m_state)
			{
			case in_messages:
				if(qName.equals(XmlTagMessages))
				{
					m_state = in_exception;
					m_nestingLevel--;
				}
				break;
			case in_item:
				if(qName.equals(XmlTagItem))
				{
					m_state = in_messages;
					m_nestingLevel--;
				}
				break;
			case in_messageString:
				// The first end tag at level 4 finishes the message, even the end tag of an
				// element nested inside messageString. The buffer is then reset for the next item.
				if(m_nestingLevel == 4)
				{
					m_exceptionHandler.m_messages.add(new String(m_chars.toString()));
					m_state = in_item;
					m_nestingLevel--;
					m_chars.reset();
				}
				break;
			}
		}
		
		private int m_nestingLevel;
		private int m_state;
		
		private ExceptionHandler m_exceptionHandler;
		private CharArrayWriter m_chars;

		public static final String XmlTagException		= "exception";
		public static final String XmlTagMessages		= "messages";
		public static final String XmlTagItem			= "item";
		public static final String XmlTagMessageString	= "messageString";

		public static final int unknown				= 0;
		public static final int in_exception		= 1;
		public static final int in_messages			= 2;
		public static final int in_item				= 3;
		public static final int in_messageString	= 4;
	}

	public String toString()
	{
		// Two messages "A" and "B" give "A\nB\n"; with none the result is null, not an empty
		// string.
		if((m_messages != null) && (m_messages.size() > 0))
		{
			StringBuffer message = new StringBuffer();
			Iterator i = m_messages.iterator();
			while(i.hasNext())
			{
				message.append((String)i.next());
				message.append('\n');
			}
			return message.toString();
		}
		else
			return null;
	}

	private Vector m_messages;

}
