// Stand-in of the configuration tool's plug-in API, which can't be had: a configuration that can't be read.
package com.norbevia.cclcfgapi;

public class CCLConfigurationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CCLConfigurationException(String message)
	{
		super(message);
	}
}
