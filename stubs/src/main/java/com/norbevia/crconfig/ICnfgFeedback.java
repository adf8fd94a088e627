// Stand-in of the configuration tool's plug-in API, which can't be had: how a plug-in reports to the user.
package com.norbevia.crconfig;

public interface ICnfgFeedback
{
	public void showError(String message);
}
