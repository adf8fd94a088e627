/*
 * Parses the AAA configuration section with a SAX parser and turns each top-level authentication
 * provider into a NamespaceConfiguration. Namespace awareness is off, so element names are matched
 * literally, with their crn: prefix. The inner handler is a state machine: m_state says which
 * recognized element is open, and m_nestingLevel counts only recognized elements, so unrelated
 * elements leave both unchanged. The handler writes straight into the outer m_namespaces, which
 * getNamespaces returns.
 */
package com.norbevia.CAM.configtest;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns the AAA section into NamespaceConfiguration entries, one for each top-level authProvider
 * instance whose class is not Norbevia. Entries accumulate across parse calls.
 */
public class ConfigHandler
{
	
	/**
	 * A null string parses nothing and leaves the list unchanged; parser and SAX errors propagate
	 * to the caller.
	 */
	public void parse(String AAAconfigStr) throws Exception
	{
		AAAContentHandler handler = null;

		try
		{
			if(AAAconfigStr != null)
			{
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(false);
				// do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser parser = factory.newSAXParser();
				handler = new AAAContentHandler(this);
				parser.parse(new InputSource (new CharArrayReader(AAAconfigStr.toCharArray())), handler);
			}
		} catch (Exception e)
		{
			handler = null;
			throw e;
		}
	}
	
	private class AAAContentHandler extends DefaultHandler
	{
		public AAAContentHandler(ConfigHandler configHandler)
		{
			m_configHandler = configHandler;
			m_chars = new CharArrayWriter(); 
			m_NSid = null;
			m_userDirectories = new HashMap();
		}
		
		public void startDocument() throws SAXException
		{
			if(m_configHandler == null)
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
	    	// Levels: crn:value 1, crn:instances named authProvider 2, top-level crn:instance 3;
	    	// each nested crn:instances or crn:instance adds one more.
	    	switch(m_state)
			{
			case unknown:
				if(m_nestingLevel==0 && qName.equals(XmlTagValue))
				{
					m_state = in_value;
					m_nestingLevel++;
				}
				break;
			case in_value:
				if(m_nestingLevel==1 && qName.equals(XmlTagInstances) &&  atts.getValue(XmlTagName).equals(authProvider_name))
				{
					m_state = in_instances;
					m_nestingLevel++;
				}
				break;
			case in_instances:
				if(qName.equals(XmlTagInstance))
				{
					// Level 2 marks a top-level provider, whose name and class are kept for its
					// whole subtree. m_instanceClass and m_instanceName follow the most recently
					// opened instance at any depth.
					if(m_nestingLevel == 2)
					{
						m_NSdisplayName = atts.getValue("", XmlTagName);
						m_NSclass = atts.getValue("", XmlTagClass);
					}
					m_instanceClass = atts.getValue("", XmlTagClass);
					m_instanceName = atts.getValue("", XmlTagName);				
					m_state = in_instance;
					m_nestingLevel++;
				}
				break;
			case in_instance:
				if(m_nestingLevel==3 && qName.equals(XmlTagParameter) && !(m_NSclass.equals(Norbevia_class)) && atts.getValue(XmlTagName).equals(id_name))
				{
					m_NSid = "";
					m_state = in_instance_parameter_value;
					m_nestingLevel++;
				}
				// Level 7 is an instance three crn:instances deep: value(1) > instances(2) >
				// provider instance(3) > instances(4) > instance(5) > instances(6) > userDirectory
				// instance(7). Its nsID parameter opens level 8, and only under a provider of the
				// class checked here.
				if(m_nestingLevel==7 && m_NSclass.equals(SiteMinder_class) && m_instanceClass.equals(userDirectory_class) && qName.equals(XmlTagParameter) && atts.getValue(XmlTagName).equals(nsID_name))
				{
					m_chars.reset();
					m_state = in_userDirectory_parameter_value;
					m_nestingLevel++;
				}
				if(qName.equals(XmlTagInstances))
				{
					m_state = in_instances;
					m_nestingLevel++;
				}
				break;
			}
		}
		public void characters(char[] chars, int start, int length) throws SAXException
		{
			switch(m_state)
			{
			case in_instance_parameter_value:
				// Each chunk replaces the buffer and is then appended to m_NSid, so text split
				// across several calls is joined in order.
				m_chars.reset();
				m_chars.write(chars, start, length);
				if(m_nestingLevel == 4)
					m_NSid += m_chars.toString();
				break;
			case in_userDirectory_parameter_value:
				// Chunks accumulate; the buffer is reset when the nsID parameter starts.
				m_chars.write(chars, start, length);
				break;
			}
		}
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
		{
	    	switch(m_state)
			{
			case in_instances:
				// Any end tag seen in this state closes a crn:instances level. Level 2 goes back
				// to in_value; deeper levels go back to the enclosing instance.
				if(m_nestingLevel == 2)
					m_state = in_value;
				else
					m_state = in_instance;
				m_nestingLevel--;
				break;
			case in_instance:
				// Only crn:instance end tags leave this state; other end tags, such as those of
				// ignored parameters, are skipped.
				if(qName.equals(XmlTagInstance))
				{
					if(m_nestingLevel == 3)
					{
						// Add namespace to Vector
						if(!m_NSclass.equals(Norbevia_class))
						{
							// The map is cloned before it is cleared, so the stored entry keeps
							// its user directories, for example {dir1=ns2}.
							NamespaceConfiguration nsConfig = new NamespaceConfiguration(m_NSdisplayName, m_NSid, m_NSclass, (HashMap)m_userDirectories.clone());
							m_configHandler.m_namespaces.add(nsConfig);
							m_userDirectories.clear();
						}
					}
					m_state = in_instances;
					m_nestingLevel--;
				}
				break;
			case in_instance_parameter_value:
				// The first end tag at level 4, whether of the parameter or of an element inside
				// it, ends id collection.
				if(m_nestingLevel == 4)
				{
					m_state = in_instance;
					m_nestingLevel--;
				}
				break;
			case in_userDirectory_parameter_value:
				if(m_nestingLevel == 8)
				{
					// Store the userDirectory instance name and its nsID in the HashMap
					m_userDirectories.put(m_instanceName, m_chars.toString());
					m_state = in_instance;
					m_nestingLevel--;
				}
				break;
			}
		}
		
		private int m_nestingLevel;
		private int m_state;
		
		private String m_NSdisplayName;
		private String m_NSclass;
		private String m_NSid;
		private String m_instanceClass;
		private String m_instanceName;
		private CharArrayWriter m_chars;
		private HashMap m_userDirectories;
		private ConfigHandler m_configHandler;

		public static final String XmlTagParameter		= "crn:parameter";
		public static final String XmlTagName			= "name";
		public static final String XmlTagValue			= "crn:value";
		public static final String XmlTagClass			= "class";
		public static final String XmlTagInstances		= "crn:instances";
		public static final String XmlTagInstance		= "crn:instance";
		
		public static final String AAA_name							= "AAA";
		public static final String authProvider_name				= "authProvider";
		public static final String id_name							= "id";
		public static final String nsID_name						= "nsID";
		public static final String allowAnon_name					= "allowAnon";
		public static final String Norbevia_class						= "Norbevia";
		public static final String SiteMinder_class					= "SiteMinder";
		public static final String userDirectory_class				= "userDirectory";
		
		public static final int unknown		= 0;
		public static final int in_value							= 1;
		public static final int in_instances						= 2;
		public static final int in_instance							= 3;
		public static final int in_instance_parameter_value			= 4;
		public static final int in_userDirectory_parameter_value	= 5;
	}
	
	public Vector getNamespaces()
	{
		return m_namespaces;
	}
	
	private Vector m_namespaces = new Vector();
	
}
