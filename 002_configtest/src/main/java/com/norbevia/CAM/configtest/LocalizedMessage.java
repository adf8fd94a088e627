package com.norbevia.CAM.configtest;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides an interface for getting localized messages
 * from the CAM_AAA resource bundle.
 * The message id's are not hard coded; the client specifies the message id
 * and the replacement parameters for substitution.
 */
public class LocalizedMessage
{ 
	private static final String MESSAGE_FILE_PREFIX = "CAM_AAA";

    private String messageFilePrefix = null;
	private String messageID; 
	private String [] parameters; 

	/**
	 * Constructor for string id with no parameters for substitution
	 * @param theMessageID - the passed in string Id 
	 */
	public LocalizedMessage(String theMessageID)
	{ 
		messageID = theMessageID;
		parameters = null; 
	} 
	
	/**
	 * Constructor for string id with parameters for substitution
	 * @param theMessageID - the passed in string id 
	 * @param theParameters - the parameters for substitution
	 */
	public LocalizedMessage(String theMessageID, String[] theParameters)
	{ 
		messageID = theMessageID;
		parameters = theParameters; 
	} 
	
	/**
	 * Get the localized message as a string representation.   
	 * @param theLocale - the locale of the message bundle 
	 * @return the localized message
	 */
	public String toString(Locale theLocale)
	{
        StringBuffer localizedMessage = new StringBuffer(); 
		// get the resource bundle. if a resource bundle doesn't exist for
		// a given locale the default one is used
		try
		{
            if(messageFilePrefix == null)
            {
               localizedMessage.append((ResourceBundle.getBundle(MESSAGE_FILE_PREFIX, theLocale)).getString(messageID));			
            }
            else
            {
                localizedMessage.append((ResourceBundle.getBundle(messageFilePrefix, theLocale)).getString(messageID));
            }
			// now do the substitution if there are any parameters
			if (parameters != null)
			{
				for(int i=0;i<parameters.length; i++)
				{ 
					String paramName = "{" + Integer.toString(i) + "}";
					
					// The search runs on the current text, so a parameter value that contains a
					// later placeholder such as "{1}" is itself replaced.
					int index = localizedMessage.toString().indexOf(paramName);
					if(index>=0)
						localizedMessage.replace(index, index+paramName.length(), parameters[i]);
				}
			}
		}
		catch (MissingResourceException e)
		{ 
			// if it doesn't exist put the message id and the parameters in the message
			localizedMessage.append(messageID);
			localizedMessage.append(" , ");
			if(parameters != null)
			{
				for(int i=0; i<parameters.length; i++)
				{
					localizedMessage.append("{" + parameters[i] + "}");
					if(i + 1 < parameters.length)
						localizedMessage.append(" , ");
					
				}
			}
		}
        
		return localizedMessage.toString();
    }

    /**
     * Uses the JVM default locale.
     */
    public String toString()
    {
    	return toString(Locale.getDefault());
    }
    
}
