/*
 * Drives AAACnfgTest the way the configuration tool does: it calls initialize with a configuration
 * and a feedback, then getTasks for a parameter path, then runs each task, then calls terminate.
 * Configuration serves both the serialized text and the AAA section from strings, so a test can
 * make either read fail by passing null. Feedback records every error shown, so tests can check
 * which errors appeared and how many. AAA_SECTION holds three authProvider instances, and only
 * LDAP1 and SM1 get tasks. Its %s is the namespace id that SM1's user directory is mapped to.
 */
package com.norbevia.CAM.configtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;

import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

/**
 * The plug-in as the configuration tool joins it: a configuration and a feedback handed to
 * AAACnfgTest, its tasks run against the native stand-in of CAM_AAA_JNI.
 */
public class AAACnfgTestTest
{
	/**
	 * Holds three providers: Norbevia, LDAP1 with id LDAP_ns, and SM1 with id SM_ns. SM1's policy
	 * server has a user directory whose nsID is filled in through %s.
	 */
	private static final String AAA_SECTION = "<crn:value><crn:instances name=\"authProvider\">"
		+ "<crn:instance name=\"Norbevia\" class=\"Norbevia\"><crn:parameter name=\"id\"><crn:value>Norbevia_ns</crn:value></crn:parameter></crn:instance>"
		+ "<crn:instance name=\"LDAP1\" class=\"LDAP\"><crn:parameter name=\"id\"><crn:value>LDAP_ns</crn:value></crn:parameter></crn:instance>"
		+ "<crn:instance name=\"SM1\" class=\"SiteMinder\"><crn:parameter name=\"id\"><crn:value>SM_ns</crn:value></crn:parameter>"
		+ "<crn:instances name=\"policyServer\"><crn:instance name=\"server\" class=\"policyServer\"><crn:instances name=\"userDirectory\">"
		+ "<crn:instance name=\"directory\" class=\"userDirectory\"><crn:parameter name=\"nsID\"><crn:value>%s</crn:value></crn:parameter></crn:instance>"
		+ "</crn:instances></crn:instance></crn:instances></crn:instance></crn:instances></crn:value>";
	/**
	 * Maps SM1's directory to LDAP_ns, the id that LDAP1 has, so every check can pass.
	 */
	private static final String GOOD_SECTION = String.format(AAA_SECTION, "LDAP_ns");

	/** serialize gives text and getValue("AAA") gives aaa; a null one can't be read. */
	private static class Configuration implements ICCLConfiguration
	{
		Configuration(String text, String aaa)
		{
			m_text = text;
			m_aaa = aaa;
		}
		public String serialize() throws CCLConfigurationException
		{
			return read(m_text);
		}
		public String resolveEffectivePath(String path) throws CCLConfigurationException
		{
			return read("/install/" + path);
		}
		public String getValue(String name, boolean serialized) throws CCLConfigurationException
		{
			// Any name other than AAA reads as empty.
			return read(name.equals("AAA") ? m_aaa : "");
		}
		private String read(String value) throws CCLConfigurationException
		{
			// A null text makes every read fail, not only serialize, while a null section makes
			// only the AAA read fail.
			if (value == null || m_text == null)
				throw new CCLConfigurationException("gone");
			return value;
		}
		private String m_text;
		private String m_aaa;
	}

	private static class Feedback implements ICnfgFeedback
	{
		public void showError(String message)
		{
			m_errors.add(message);
		}
		/**
		 * Keeps the errors in the order they were shown, and tests read lastElement and size.
		 */
		Vector m_errors = new Vector();
	}

	/**
	 * One feedback is shared by every plug-in a test makes, so the error counts add up across
	 * them.
	 */
	private Feedback m_feedback = new Feedback();

	private AAACnfgTest plugin(String text, String aaa)
	{
		AAACnfgTest test = new AAACnfgTest();
		// initialize must succeed here, so tests of a failing initialize build the plug-in
		// themselves.
		assertTrue(test.initialize(new Configuration(text, aaa), m_feedback));
		return test;
	}

	@Test
	public void initializeShowsAnUnreadableConfiguration()
	{
		AAACnfgTest test = new AAACnfgTest();
		// A null text makes initialize fail, and the message is both kept for getErrorMessage and
		// shown through the feedback.
		assertFalse(test.initialize(new Configuration(null, GOOD_SECTION), m_feedback));
		assertEquals("The configuration could not be read: gone", test.getErrorMessage());
		assertEquals(m_feedback.m_errors.lastElement(), test.getErrorMessage());
	}

	@Test
	public void getTasksGivesOneTaskPerNamespaceOfThePath()
	{
		AAACnfgTest test = plugin(GOOD_SECTION, GOOD_SECTION);
		// The paths security and security/AAA, and the literal string null, each give tasks for
		// LDAP1 and SM1 in that order, and none for Norbevia.
		String[] paths = { "security", "security/AAA", "null" };
		for (int i = 0; i < paths.length; i++)
		{
			ICnfgTask[] tasks = test.getTasks(paths[i], m_feedback);
			assertEquals(2, tasks.length);
			assertEquals("Test the namespace LDAP1", tasks[0].getLabel());
			assertEquals("Test the namespace SM1", tasks[1].getLabel());
		}
		// A path down to a single provider gives only that provider's task, and its description
		// names the provider's id, SM_ns.
		ICnfgTask[] tasks = test.getTasks("security/AAA/authProvider/SM1", m_feedback);
		assertEquals(1, tasks.length);
		assertEquals("Tests the configuration of the authentication namespace with the id SM_ns.", tasks[0].getDescription());
		assertTrue(m_feedback.m_errors.isEmpty());
		// CAM_AAA_xx.properties begins the label with its placeholder.
		assertEquals("LDAP1: namespace test", new LocalizedMessage("CAM_UI_TASK_LABEL", new String[] { "LDAP1" }).toString(new Locale("xx")));
	}

	@Test
	public void getTasksShowsWhatItCannotFind()
	{
		AAACnfgTest test = plugin(GOOD_SECTION, GOOD_SECTION);
		assertNull(test.getTasks("security/other", m_feedback));
		assertEquals("The configuration node security/other could not be found.", test.getErrorMessage());
		// Norbevia is in the section but has no task, so its path counts as not found, just like
		// an unknown node.
		assertNull(test.getTasks("security/AAA/authProvider/Norbevia", m_feedback));
		assertEquals("The configuration node security/AAA/authProvider/Norbevia could not be found.", test.getErrorMessage());

		// An empty AAA section, an unreadable one and an unparsable one each make getTasks return
		// null and show one error.
		assertNull(plugin(GOOD_SECTION, "").getTasks("security", m_feedback));
		assertEquals("The AAA section of the configuration could not be retrieved.", m_feedback.m_errors.lastElement());
		assertNull(plugin(GOOD_SECTION, null).getTasks("security", m_feedback));
		assertEquals("The configuration could not be read: gone", m_feedback.m_errors.lastElement());
		assertNull(plugin(GOOD_SECTION, "<crn:value>").getTasks("security", m_feedback));
		assertTrue(((String)m_feedback.m_errors.lastElement()).startsWith("An unexpected error occurred while parsing: "));
		// Five errors in all: the two not-found paths plus the three section failures.
		assertEquals(5, m_feedback.m_errors.size());
	}

	@Test
	public void runPassesWhenAAAFindsTheNamespace() throws Exception
	{
		ICnfgTask[] tasks = plugin(GOOD_SECTION, GOOD_SECTION).getTasks("security", m_feedback);
		for (int i = 0; i < tasks.length; i++)
		{
			// With the good section, each task passes and its status reads 2.
			assertTrue(tasks[i].run(null, m_feedback));
			assertEquals(2, tasks[i].getStatus());
		}
		// A character reference makes the parser hand over the nsID in several chunks.
		String split = String.format(AAA_SECTION, "LDAP&#95;ns");
		// SM1's task must still pass, just as it does with the plain id, and show no error.
		assertTrue(plugin(split, split).getTasks("security/AAA/authProvider/SM1", m_feedback)[0].run(null, m_feedback));
		assertTrue(m_feedback.m_errors.isEmpty());
	}

	@Test
	public void runShowsAnUnknownSiteMinderMapping() throws Exception
	{
		String section = String.format(AAA_SECTION, "Nowhere_ns");
		// Nowhere_ns is no provider's id, so SM1's run fails and the error names that id.
		ICnfgTask task = plugin(section, section).getTasks("security/AAA/authProvider/SM1", m_feedback)[0];
		assertFalse(task.run(null, m_feedback));
		assertEquals("A SiteMinder user directory is mapped to the namespace id Nowhere_ns, which no namespace has.", m_feedback.m_errors.lastElement());
	}

	@Test
	public void runShowsAnAAAFailure() throws Exception
	{
		// The serialized text does not mention LDAP1, so AAA's test of it fails: run returns
		// false, the status is -1, and the error shown is the failure's text followed by a
		// newline.
		ICnfgTask task = plugin("<configuration/>", GOOD_SECTION).getTasks("security/AAA/authProvider/LDAP1", m_feedback)[0];
		assertFalse(task.run(null, m_feedback));
		assertEquals(-1, task.getStatus());
		assertEquals("Namespace LDAP1 is not in the configuration.\n", m_feedback.m_errors.lastElement());
	}

	@Test
	public void terminateEndsTheTestSession()
	{
		// terminate, called after a successful initialize, shows no error.
		plugin(GOOD_SECTION, GOOD_SECTION).terminate(m_feedback);
		assertTrue(m_feedback.m_errors.isEmpty());
	}
}
