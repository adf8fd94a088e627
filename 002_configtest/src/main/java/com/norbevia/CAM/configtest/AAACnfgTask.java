/*
 * Runs one configuration test for a single namespace and records the result as a status code. For
 * namespaces of the type checked first in run, every user-directory mapping must name the id of
 * some namespace in the shared list, or the test stops with a localized error. Next it builds two
 * documents: an initialization document holding the install root, and a request document holding
 * the default locale. It passes both, with the serialized configuration, to AAA.TestConfiguration.
 * A thrown AAAException carries an XML document, and ExceptionHandler turns that document into the
 * text shown through the feedback object.
 */
package com.norbevia.CAM.configtest;

import com.norbevia.CAM.AAA;
import com.norbevia.CAM.AAAException;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTaskPrompt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class AAACnfgTask implements ICnfgTask
{
	public AAACnfgTask(NamespaceConfiguration namespace, Vector namespaces, String installRootDir, String configString)
	{
		m_namespace = namespace;
		m_namespaces = namespaces;
		m_installRootDir = installRootDir;
		m_configString = configString;
		// Status codes used by run: 0 not run, 1 running, 2 passed, -1 failed with an
		// AAAException.
		m_status = 0; // 0-not tested yet
	}
	
	public String getLabel()
	{
		String message = (new LocalizedMessage("CAM_UI_TASK_LABEL", new String[] {m_namespace.getDisplayName()})).toString(Locale.getDefault());
		return message;
	}
	
	public String getDescription()
	{
		String message = (new LocalizedMessage("CAM_UI_TASK_DESCRIPTION", new String[] {m_namespace.getId()})).toString(Locale.getDefault());
		return message;
	}

	public boolean isMandatory()
	{
		return false;
	}

	public boolean run(Object[] arg, ICnfgFeedback feedback) throws Exception
	{
		try
		{
			// Set before the mapping check, so a false return for an unknown mapping, or any
			// exception other than AAAException, leaves the status at 1.
			setStatus(1);
		
			// Check the SiteMinder namespace configuration
			if(m_namespace.getType().equals(m_namespace.TYPE_SITEMINDER))
			{
				HashMap userDirectoryMap = m_namespace.getUserDirectoryMap();
				if(!userDirectoryMap.isEmpty())
				{
					Iterator i = userDirectoryMap.entrySet().iterator();
					while(i.hasNext())
					{
						Map.Entry userDirectoryEntry = (Map.Entry )i.next();
						// ConfigHandler fills this map with userDirectory instance names as keys
						// and namespace ids as values. The first value with no matching id in
						// m_namespaces ends the run.
						String nsID = (String)userDirectoryEntry.getValue();
						
						boolean found = false;
						Iterator j = m_namespaces.iterator();
						while(j.hasNext())
						{
							NamespaceConfiguration namespace = (NamespaceConfiguration)j.next();
							if(nsID.equals(namespace.getId()))
							{
								found = true;
							}
						}
						if(!found)
						{
							String errorMessage = (new LocalizedMessage("E_SITEMINDER_UNKNOWN_AUTH_ID_MAPPING", new String[] {nsID})).toString(Locale.getDefault());
							feedback.showError(errorMessage);
							return false;
						}
					}
				}
			}
		
			AAA aaa = new AAA();

			String initDocument = "<initializeDocument xmlns=\"http://developer.norbevia.com/schemas/CAM/AAA/1/\" applicationID=\"Config Test\"><installationRoot directory=\"";
			initDocument = initDocument + m_installRootDir;
			initDocument = initDocument + "\"/></initializeDocument>";

			String currentLocale = Locale.getDefault().getLanguage();
			// Builds a language tag such as "en-US" for en_US, or just "fr" when the default
			// locale has no country; it fills both productLocale and contentLocale.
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

			aaa.TestConfiguration(initDocument, m_configString, m_namespace.getDisplayName(), additionalInfo);
			setStatus(2);
			return true;
		}
		catch (AAAException ex)
		{
			setStatus(-1); 
			// The message is parsed as an exception document; if parsing fails, the parse error is
			// shown instead of the collected messages.
			String exceptionDoc = ex.getLocalizedMessage();

			ExceptionHandler exceptionHandler = new ExceptionHandler();
			try
			{
				exceptionHandler.parse(exceptionDoc);
			}
			catch (Exception e)
			{
				feedback.showError((new LocalizedMessage("CAM_AAA_UNEXPECTED_PARSING_ERROR_CFG", new String[] {e.getMessage()})).toString(Locale.getDefault()));
				return false;
			}
			feedback.showError(exceptionHandler.toString());
			return false;
		}
	}

	public void cancel(ICnfgFeedback feedback) throws Exception
	{
	}
	
	public int getStatus()
	{
		return m_status;
	}
	
	public void setStatus(int status)
	{
		m_status = status;
	}
	
	public ICnfgTaskPrompt[] getPrompts()
	{
		// No additional test options are prompted for.
		return null;
	}

	private int m_status;
	private String m_installRootDir;
	private String m_configString;
	/**
	 * Package-private; m_namespaces is the same Vector instance handed to every task that
	 * AAACnfgTest builds.
	 */
	NamespaceConfiguration m_namespace;
	Vector m_namespaces;


}
