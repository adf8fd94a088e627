// Stand-in of the configuration tool's plug-in API, which can't be had: a configuration test.
package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.ICCLConfiguration;

public interface ICnfgTest
{
	public boolean initialize(ICCLConfiguration config, ICnfgFeedback feedback);
	public ICnfgTask[] getTasks(String parameterPath, ICnfgFeedback feedback);
	public void terminate(ICnfgFeedback feedback);
	public String getErrorMessage();
}
