// Stand-in of the configuration tool's plug-in API, which can't be had: an option a task prompts for.
package com.norbevia.crconfig;

public interface ICnfgTaskPrompt
{
}
