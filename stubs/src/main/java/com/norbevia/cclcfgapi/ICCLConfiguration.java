// Stand-in of the configuration tool's plug-in API, which can't be had: the configuration handed to a plug-in.
package com.norbevia.cclcfgapi;

public interface ICCLConfiguration
{
	public String serialize() throws CCLConfigurationException;
	public String resolveEffectivePath(String path) throws CCLConfigurationException;
	public String getValue(String name, boolean serialized) throws CCLConfigurationException;
}
