/*
 * Exercises each AAA_Interface call through the object from AAA.newAAA(), checking return codes,
 * returned strings and blobs, and the message documents of thrown AAAExceptions. Each test that
 * initializes namespaces terminates them before it ends.
 */
package com.norbevia.CAM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Each call of the library, made as a caller makes it: through AAA.newAAA(), served by the native
 * stand-in of CAM_AAA_JNI.
 */
public class AAATest
{
	private static final String CONFIG = "<configuration/>";
	/**
	 * The message of a thrown AAAException is the failure's text, put in through %s as the one
	 * messageString item.
	 */
	private static final String ERROR_DOC = "<exception><messages><item><messageString>%s</messageString></item></messages></exception>";

	/**
	 * JUnit 4 makes a new test instance for each test method, so each test gets its own object.
	 */
	private final AAA_Interface m_aaa = AAA.newAAA();

	@Test
	public void statusCodesAreReadBySign() throws AAAException
	{
		int nRC = m_aaa.Initialize(CONFIG, "status", "");
		assertTrue(m_aaa.Succeeded(nRC));
		assertFalse(m_aaa.Failed(nRC));
		assertTrue(m_aaa.Succeeded(1));
		assertFalse(m_aaa.Failed(1));
		// An empty configuration makes Initialize fail, so its code must read as failed.
		nRC = m_aaa.Initialize("", "status", "");
		assertFalse(m_aaa.Succeeded(nRC));
		assertTrue(m_aaa.Failed(nRC));
		m_aaa.Terminate(CONFIG, "status");
	}

	@Test
	public void contextInitializeReconfigureTerminate() throws AAAException
	{
		assertEquals(0, m_aaa.Initialize(CONFIG, "ctx", ""));
		// A second Initialize of the same namespace still returns 0, and the namespace list still
		// shows it only once.
		assertEquals(0, m_aaa.Initialize(CONFIG, "ctx", ""));
		assertEquals("ctx\n", m_aaa.GetNamespaceList("", ""));
		assertEquals(0, m_aaa.Reconfigure(CONFIG, "ctx"));
		// Reconfigure with an empty configuration returns -1 but keeps the context, since
		// Terminate right after still returns 0.
		assertEquals(-1, m_aaa.Reconfigure("", "ctx"));
		assertEquals(0, m_aaa.Terminate(CONFIG, "ctx"));
		// Once terminated, the namespace is gone: a second Terminate and a Reconfigure both return
		// -1, and the list is empty.
		assertEquals(-1, m_aaa.Terminate(CONFIG, "ctx"));
		assertEquals(-1, m_aaa.Reconfigure(CONFIG, "ctx"));
		assertEquals("", m_aaa.GetNamespaceList("", ""));
	}

	@Test
	public void searchGivesTheMatchingNamespaces() throws AAAException
	{
		m_aaa.Initialize(CONFIG, "LDAP1", "");
		m_aaa.Initialize(CONFIG, "SiteMinder1", "");
		// The filter matches a part of the name, so Mind picks only SiteMinder1, while a null
		// filter gives every namespace, one per line.
		assertEquals("SiteMinder1\n", m_aaa.Search("", "Mind"));
		assertEquals("LDAP1\nSiteMinder1\n", m_aaa.Search("", null));
		m_aaa.Terminate(CONFIG, "LDAP1");
		m_aaa.Terminate(CONFIG, "SiteMinder1");
	}

	@Test
	public void authenticateGivesALogin() throws AAAException
	{
		assertEquals("<login><user>alice</user></login>", m_aaa.Authenticate("<user>alice</user>"));
	}

	@Test
	public void checkAccessFindsThePermissionInThePolicy() throws AAAException
	{
		// The blob is the permission words: write is among them and gives 1, while delete is not
		// and gives 0.
		byte[] policy = "read write".getBytes();
		assertEquals(1, m_aaa.CheckAccess("", policy, "write", "", ""));
		assertEquals(0, m_aaa.CheckAccess("", policy, "delete", "", ""));
	}

	@Test
	public void bulkCheckAccessSetsEachRequest() throws AAAException
	{
		AAA_AznRequest_t[] requests = {
			new AAA_AznRequest_t("read".getBytes(), "read", 2, ""),
			new AAA_AznRequest_t("read".getBytes(), "write", 2, "") };
		assertEquals(0, m_aaa.BulkCheckAccess("", requests, ""));
		assertEquals(1, requests[0].nAccess);
		assertEquals(0, requests[1].nAccess);
	}

	@Test
	public void policiesAreCreatedUpdatedDescribedDuplicatedAndDeleted() throws AAAException
	{
		byte[] policy = m_aaa.CreatePolicy("read", "");
		assertArrayEquals("read".getBytes(), policy);
		// UpdatePolicy appends the role definition to the blob's text, so read plus " write" gives
		// "read write".
		policy = m_aaa.UpdatePolicy(policy, "", " write");
		assertArrayEquals("read write".getBytes(), policy);
		assertEquals("<policy owner=\"bob\">read write</policy>", m_aaa.DescribePolicy("", policy, "bob", ""));
		assertArrayEquals(policy, m_aaa.DuplicatePolicy(policy, "bob"));
		assertEquals(0, m_aaa.DeletePolicy(policy, "bob"));
		// Deleting an empty blob returns -1 rather than throwing.
		assertEquals(-1, m_aaa.DeletePolicy(new byte[0], "bob"));
	}

	@Test
	public void failuresThrowAnExceptionDocument()
	{
		try
		{
			// Empty credentials and a null role definition each throw, with their text wrapped in
			// ERROR_DOC.
			m_aaa.Authenticate("");
			fail();
		}
		catch (AAAException e)
		{
			assertEquals(String.format(ERROR_DOC, "No credentials were given."), e.getMessage());
		}
		try
		{
			m_aaa.CreatePolicy(null, "");
			fail();
		}
		catch (AAAException e)
		{
			assertEquals(String.format(ERROR_DOC, "No role definition was given."), e.getMessage());
		}
	}

	@Test
	public void exceptionToStringGivesTheNameAndTheCausesTrace()
	{
		// toString gives the class name and a newline, then the cause's stack trace when there is
		// a cause, and never the message.
		assertEquals("com.norbevia.CAM.AAAException\n", new AAAException("not shown").toString());
		String text = new AAAException("not shown", new IllegalStateException("the cause")).toString();
		assertTrue(text.startsWith("com.norbevia.CAM.AAAException\njava.lang.IllegalStateException: the cause"));
		assertTrue(text.contains("\tat com.norbevia.CAM.AAATest."));
		assertFalse(text.contains("not shown"));
	}

	@Test
	public void testConfigurationFindsTheNamespace() throws AAAException
	{
		AAA aaa = new AAA();
		// TestConfiguration is called on an AAA object, not on the interface. It returns 0 when
		// the namespace is named in the configuration, throws when it is not, and
		// TerminateTestConfiguration ends the session.
		assertEquals(0, aaa.TestConfiguration("<initializeDocument/>", "<i name=\"LDAP1\"/>", "LDAP1", ""));
		try
		{
			aaa.TestConfiguration("<initializeDocument/>", "<i name=\"LDAP1\"/>", "LDAP2", "");
			fail();
		}
		catch (AAAException e)
		{
			assertEquals(String.format(ERROR_DOC, "Namespace LDAP2 is not in the configuration."), e.getMessage());
		}
		assertEquals(0, aaa.TerminateTestConfiguration(""));
	}
}
