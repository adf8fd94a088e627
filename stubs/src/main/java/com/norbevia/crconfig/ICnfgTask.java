// Stand-in of the configuration tool's plug-in API, which can't be had: one task of a configuration test.
package com.norbevia.crconfig;

public interface ICnfgTask
{
	public String getLabel();
	public String getDescription();
	public boolean isMandatory();
	public boolean run(Object[] arg, ICnfgFeedback feedback) throws Exception;
	public void cancel(ICnfgFeedback feedback) throws Exception;
	public int getStatus();
	public void setStatus(int status);
	public ICnfgTaskPrompt[] getPrompts();
}
