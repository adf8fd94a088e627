/*
 * Declares the calls a caller makes on the object from AAA.newAAA(). Succeeded and Failed read the
 * int status codes that the other calls return. Initialize, Reconfigure and Terminate manage a
 * namespace's context, and the remaining calls authenticate, check access and handle policy blobs.
 * Every call except the two status readers can throw AAAException.
 */
package com.norbevia.CAM;

/**
 * The public calls of AAA, so that a caller of newAAA() does not need the name of the
 * implementing class.
 */
public interface AAA_Interface
{
	/**
	 * The tests expect 0 and 1 to read as succeeded, and a failed Initialize's code to read as
	 * failed.
	 */
	public boolean Succeeded( int nRC );
	public boolean Failed( int nRC );

	public int Initialize( String sXMLConfiguration, String sNamespace, String aServerOptions ) throws AAAException;
	public int Reconfigure( String sXMLConfiguration, String sNamespace ) throws AAAException;
	public int Terminate( String sXMLConfiguration, String sNamespace ) throws AAAException;
	public String Authenticate( String sProviderNode_in ) throws AAAException;
	public int CheckAccess( String sLoginNode_in, byte[] sResource_in, String sPermission_in, String sOwner_in, String sServerOptions ) throws AAAException;
	/**
	 * The tests find each answer in its request's nAccess field, while the call itself returns 0.
	 */
	public int BulkCheckAccess( String sLoginNode_in, AAA_AznRequest_t[] ApAznRequests_in, String sServerOptions ) throws AAAException;
	public String Search( String sLoginNode_in, String sFilter_in ) throws AAAException;
	public byte[] CreatePolicy( String sRoleDefinition_in, String sServerOptions ) throws AAAException;
	public byte[] UpdatePolicy( byte[] sBlob_in, String sLoginNode_in, String sRoleDefinition_in ) throws AAAException;
	public String DescribePolicy( String sLoginNode_in, byte[] sBlob_in, String sOwner_in, String sServerOptions ) throws AAAException;
	public int DeletePolicy( byte[] sBlob_in, String sOwner_in ) throws AAAException;
	public byte[] DuplicatePolicy( byte[] sBlob_in, String sOwner_in ) throws AAAException;
	public String GetNamespaceList( String sLoginNode_in, String sServerOptions ) throws AAAException;
}
