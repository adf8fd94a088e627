/*
 * Entry point of the AAA configuration test, and initialize must come first: it keeps the
 * configuration, its serialized text and the install root resolved from "..". getTasks parses the
 * AAA section once through ConfigHandler and caches the namespace list. It maps the requested
 * parameter path to either every namespace or one namespace chosen by display name, and returns an
 * AAACnfgTask for each. All those tasks share the list, the install root and the configuration
 * text. terminate ends the test session through AAA.TerminateTestConfiguration. Each failure
 * stores a localized text for getErrorMessage and shows it through the feedback object.
 */
package com.norbevia.CAM.configtest;

import com.norbevia.CAM.AAA;
import com.norbevia.CAM.AAAException;
import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTest;

import java.util.Locale;
import java.util.Vector;

public class AAACnfgTest implements ICnfgTest
{

	// Initialization
	// Here we pass on the whole CCL Configuration Tree
	public boolean initialize(ICCLConfiguration config, ICnfgFeedback feedback)
	{
		try
		{
			m_config = config;
			m_configString = config.serialize();
			// Clearing the cache makes the next getTasks parse the AAA section of this
			// configuration rather than reuse an earlier result.
			m_namespaces = null;
			m_installRootDir = config.resolveEffectivePath("..");

		} catch (CCLConfigurationException e)
		{
			m_errorMessage = (new LocalizedMessage("CAM_AAA_CCL_CONFIGURATION_EXCEPTION", new String[] { e.getMessage() })).toString(Locale.getDefault());
			feedback.showError(m_errorMessage);
            return false; 
		} 
		
		return true; 
	}

	public ICnfgTask[] getTasks(String parameterPath, ICnfgFeedback feedback)
	{
		Vector taskList = new Vector(); 
		ICnfgTask[] tasks = null;
		
		// The list is cached only after a successful parse, so a failed retrieval or parse leaves
		// it null and the next call tries again.
		if (m_namespaces == null) 
		{
			String xmlDocAAA = null; 
			try
			{
				xmlDocAAA = (m_config.getValue(SECTION_AAA,true));
				// An empty AAA section counts as missing and returns null tasks.
				if (xmlDocAAA.length() == 0)
				{
					m_errorMessage = (new LocalizedMessage("CAM_AAA_COULD_NOT_RETRIEVE_AAA_SECTION", null)).toString(Locale.getDefault());
					feedback.showError(m_errorMessage);
	 				return tasks; 
				}
			} 
			catch (CCLConfigurationException e)
			{
				m_errorMessage = (new LocalizedMessage("CAM_AAA_CCL_CONFIGURATION_EXCEPTION", new String[] { e.getMessage() })).toString(Locale.getDefault());
				feedback.showError(m_errorMessage);
	 			return tasks; 
			} 
			
			// Process the AAA section 
			ConfigHandler handler = new ConfigHandler();
			try
			{
				handler.parse(xmlDocAAA);
			}
			catch (Exception e)
			{
				m_errorMessage = (new LocalizedMessage("CAM_AAA_UNEXPECTED_PARSING_ERROR_CFG",new String[] {e.getMessage()})).toString(Locale.getDefault());
				feedback.showError(m_errorMessage);
				return tasks;
			}

			m_namespaces = handler.getNamespaces(); 
		}
		
		// create the tasks
		String path = resolveParameterPath(parameterPath);
		// An unresolvable path, or an AAA section that yields no non-Norbevia namespace, gives null
		// plus an error message.
		if ((path == null) || (m_namespaces == null) || (m_namespaces.isEmpty()))
		{
			m_errorMessage = (new LocalizedMessage("CAM_AAA_COULD_NOT_FIND_CONFIG_NODE", new String[] { parameterPath })).toString(Locale.getDefault());
			feedback.showError(m_errorMessage);
			return null; 
		} 
		
		// Any path other than "security" is taken as a display name; the first namespace with that
		// name gets the single task, and later namespaces with the same name are ignored.
		if(!path.equals(SECURITY_PATH))
		{
			boolean foundNamespace = false; 
			// find namespace and create a task for that namespace 
			for (int i = 0; i < m_namespaces.size(); i++)
			{
				NamespaceConfiguration nsCfg = (NamespaceConfiguration)m_namespaces.elementAt(i);
				if(nsCfg.getDisplayName().equals(path))
				{
					AAACnfgTask task = new AAACnfgTask(nsCfg, m_namespaces, m_installRootDir, m_configString);
					taskList.add(task);
					foundNamespace = true;
					break; 
				} 
			} 
			
			if(!foundNamespace)
			{
				// We did not find the namespace we were looking for; bail 
				m_errorMessage = (new LocalizedMessage("CAM_AAA_COULD_NOT_FIND_CONFIG_NODE", new String[] { parameterPath })).toString(Locale.getDefault());
				feedback.showError(m_errorMessage);
				return null; 
			}
		}
		else
		{
			// "security" yields one task per namespace, in the order the handler found them.
			for (int i = 0; i < m_namespaces.size(); i++)
			{
				NamespaceConfiguration nsCfg = (NamespaceConfiguration)m_namespaces.elementAt(i);
				AAACnfgTask task = new AAACnfgTask(nsCfg, m_namespaces, m_installRootDir, m_configString);
				taskList.add(task);
			} 
		}

		Object[] taskArray = taskList.toArray(); 
		// Copies the Vector into a typed array. It holds exactly one task for a display name, and
		// at least one for "security", since an empty list was rejected above.
		tasks = new ICnfgTask[taskArray.length];
		for(int i=0; i<taskArray.length; i++)
		{
			tasks[i] = (ICnfgTask)taskArray[i];
		}
		return tasks;
	}

	// Clean up
	public void terminate(ICnfgFeedback feedback)
	{ 
		AAA aaa = new AAA();

		String currentLocale = Locale.getDefault().getLanguage();
		if(Locale.getDefault().getCountry().length() != 0)
		{
			currentLocale = currentLocale + "-" + Locale.getDefault().getCountry();
		}
		String additionalInfo = "<additionalInfo><typedLogger>Audit.RTUsage</typedLogger><ancestors><value><item><objectClass>directory</objectClass><searchPath>/directory</searchPath><title>Directory</title></item></value></ancestors><productLocale>"; 
		additionalInfo = additionalInfo + currentLocale;
		additionalInfo = additionalInfo + "</productLocale>";
		additionalInfo = additionalInfo + "<contentLocale>";
		additionalInfo = additionalInfo + currentLocale;
		additionalInfo = additionalInfo + "</contentLocale><tracking><hopCount>0</hopCount><requestContext>10.66.40.226:9300/p2pd/servlet/dispatch5</requestContext><sessionContext/><stepContext/></tracking></additionalInfo>";

		try
		{
			aaa.TerminateTestConfiguration(additionalInfo);
		}
		catch(AAAException ex)
		{			
			String exceptionDoc = ex.getLocalizedMessage();
		
			ExceptionHandler exceptionHandler = new ExceptionHandler ();
			try
			{
				exceptionHandler.parse(exceptionDoc);
			}
			catch (Exception e)
			{
				feedback.showError((new LocalizedMessage("CAM_AAA_UNEXPECTED_PARSING_ERROR_CFG",new String[] {e.getMessage()})).toString(Locale.getDefault()));
			}
			// Also runs after a parse failure, showing the messages collected before it, or null
			// if there were none.
			feedback.showError(exceptionHandler.toString());
		}

	}
	public String getErrorMessage()
	{
		return m_errorMessage;
	}

	/**
	 * Maps the test path to a task selector. "null", "security" and "security/AAA" give
	 * "security". A path such as "security/AAA/authProvider/Dir1" gives "Dir1", the text after the
	 * last slash. Any other path gives null, which getTasks reports as an unknown node.
	 */
	private String resolveParameterPath(String parameterPath)
	{
		String path = null;

		if (parameterPath.equals(SECTION_LOCAL_CONFIG) ||
			parameterPath.equals(SECURITY_PATH) ||
			parameterPath.equals(SECURITY_AAA_PATH))
		{
			path = new String(SECURITY_PATH);
		} 
		else if (parameterPath.startsWith(SECURITY_AAA_AUTH_PATH))
		{
			// strip off the authProvider part of the path and return just the allowed path 
			int i = parameterPath.lastIndexOf('/');		
			path = new String (parameterPath.substring(i+1));
		}

		return path;
	}

	/**
	 * The literal text "null", compared with equals, not a null reference.
	 */
	private static final String SECTION_LOCAL_CONFIG = "null";
	private static final String SECTION_AAA = "AAA";
	private static final String SECURITY_PATH = "security";
	private static final String SECURITY_AAA_PATH = "security/AAA";
	private static final String SECURITY_AAA_AUTH_PATH = "security/AAA/authProvider";

	private String m_installRootDir;
	private String m_configString; 
	private ICCLConfiguration m_config;
	private Vector m_namespaces;
	private String m_errorMessage;
}
