// Stand-in of the configuration tool, which can't be had: it does the tool's part for one
// configuration-test plug-in and no more.
package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Arguments: the plug-in's class name, a configuration file and a parameter path. Loads the
 * plug-in, initializes it with the file, runs each of its tasks for the path and terminates it.
 * Exits 0 only when every task passed.
 */
public class CnfgTestRunner
{
	public static void main(String[] args) throws Exception
	{
		ICnfgTest test = (ICnfgTest)Class.forName(args[0]).newInstance();
		ICnfgFeedback feedback = new ICnfgFeedback()
		{
			public void showError(String message)
			{
				System.out.println("Error: " + message);
			}
		};

		boolean passed = false;
		if (test.initialize(new FileConfiguration(new File(args[1])), feedback))
		{
			ICnfgTask[] tasks = test.getTasks(args[2], feedback);
			passed = (tasks != null);
			for (int i = 0; tasks != null && i < tasks.length; i++)
			{
				System.out.println(tasks[i].getLabel());
				System.out.println("  " + tasks[i].getDescription());
				boolean taskPassed = tasks[i].run(null, feedback);
				System.out.println("  status " + tasks[i].getStatus() + (taskPassed ? ": passed" : ": failed"));
				passed = passed && taskPassed;
			}
			test.terminate(feedback);
		}
		System.exit(passed ? 0 : 1);
	}

	/**
	 * A configuration file: its root holds the top-level crn:parameter elements, each with its
	 * crn:value.
	 */
	private static class FileConfiguration implements ICCLConfiguration
	{
		public FileConfiguration(File file)
		{
			m_file = file;
		}

		public String serialize() throws CCLConfigurationException
		{
			try
			{
				return new String(Files.readAllBytes(m_file.toPath()), "UTF-8");
			}
			catch (Exception e)
			{
				throw new CCLConfigurationException("Cannot read " + m_file + ": " + e);
			}
		}

		public String resolveEffectivePath(String path) throws CCLConfigurationException
		{
			File resolved = new File(m_file.getAbsoluteFile().getParentFile(), path);
			if (!m_file.canRead() || !resolved.canRead())
			{
				throw new CCLConfigurationException("Cannot read " + resolved);
			}
			try
			{
				return resolved.getCanonicalPath();
			}
			catch (Exception e)
			{
				throw new CCLConfigurationException("Cannot resolve " + resolved + ": " + e);
			}
		}

		/**
		 * The serialized crn:value of the top-level crn:parameter of that name, "" when there is
		 * none.
		 */
		public String getValue(String name, boolean serialized) throws CCLConfigurationException
		{
			try
			{
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(m_file).getDocumentElement();
				for (Node parameter = root.getFirstChild(); parameter != null; parameter = parameter.getNextSibling())
				{
					if (!isElement(parameter, "crn:parameter") || !name.equals(((Element)parameter).getAttribute("name")))
						continue;
					for (Node value = parameter.getFirstChild(); value != null; value = value.getNextSibling())
					{
						if (isElement(value, "crn:value"))
						{
							Transformer transformer = TransformerFactory.newInstance().newTransformer();
							transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
							StringWriter text = new StringWriter();
							transformer.transform(new DOMSource(value), new StreamResult(text));
							return text.toString();
						}
					}
				}
				return "";
			}
			catch (Exception e)
			{
				throw new CCLConfigurationException("Cannot read " + m_file + ": " + e);
			}
		}

		private static boolean isElement(Node node, String name)
		{
			return node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name);
		}

		private File m_file;
	}
}
