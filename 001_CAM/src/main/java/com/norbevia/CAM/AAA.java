package com.norbevia.CAM;

/**
 * The implementation of the native interface
 */
public class AAA implements AAA_Interface, AAA_Constants {

	/**
	 * Status codes from the native calls are read by sign: zero or any positive value is success,
	 * and any negative value is failure. Succeeded and Failed are exact complements, so for any
	 * nRC exactly one of them is true. They apply to the methods documented as returning a status
	 * code: Initialize, Reconfigure, Terminate, BulkCheckAccess and DeletePolicy. Every native
	 * method here can also signal an error by throwing AAAException, so callers need both the
	 * status check and a catch.
	 */
	public boolean Succeeded( int nRC )
	{
		// Zero must stay a success. Changing this to a strict comparison without changing Failed
		// would make a zero result neither succeed nor fail.
		return nRC >= 0;
	}
	public boolean Failed( int nRC )
	{
		// Keep this the exact negation of the test in Succeeded.
		return nRC < 0;
	}

	// Returns the implementation of this interface so that
	// the caller is not required to know the name of the derived class.
	public static AAA_Interface newAAA()
	{
		// each call to newAAA() returns a new instance of this class
		return new AAA();
	}

    /**
     * Load the CAM_AAA_JNI native library.
	  * This library converts java routine calls and data types
	  * to the native AAA interface.
     */
    static {
        // This runs once, when the class is first initialized, so the library is bound before any
        // native method of AAA can be called, including through newAAA(). The library name is
        // mapped per platform, for example libCAM_AAA_JNI.so on Linux or CAM_AAA_JNI.dll on
        // Windows, and searched for along java.library.path. If the library cannot be found or
        // loaded, UnsatisfiedLinkError is thrown and class initialization fails. Every later use
        // of AAA then throws NoClassDefFoundError. Unless the library registers its functions
        // itself, JNI finds each native method by a name built from the package, class and method,
        // such as Java_com_norbevia_CAM_AAA_Initialize. Renaming or moving this class, or renaming a
        // native method, therefore breaks that lookup, and the call fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("CAM_AAA_JNI");
    }

	/*
	   Purpose:  Initialize() allows the caller to establish a Context
	                        object with one or more namespaces.
	   Parameters:  string sXMLConfiguration   - A string containing
	                        an XML document in the format of a configuration block.
	                string sNamespace          - The namespace alias.
	                string aServerOptions      - Server options.
	   Returns:     A status code; see Succeeded() and Failed().
	*/
	public native int Initialize( String sXMLConfiguration,
						                 String sNamespace,
						                 String aServerOptions ) throws AAAException;

	/*************************************************************************
	*  Function:  Reconfigure(string sXMLConfiguration, string sNamespace)
	*  Purpose:  Rereads the changed configuration.
	*  Parameters:  string sXMLConfiguration   - A string containing
	                        an XML document in the format of a configuration block.
	                string sNamespace          - The namespace alias.
	*  Returns:   A status code; see Succeeded() and Failed().
	*************************************************************************/
    public native int Reconfigure( String sXMLConfiguration, String sNamespace ) throws AAAException;

    /*************************************************************************
	*  Function:  Terminate(string sXMLConfiguration, string sNamespace)
	*  Purpose:  Closes the context.
	*  Parameters:  string sXMLConfiguration   - A string containing
	                        an XML document in the format of a configuration block.
	                string sNamespace          - The namespace alias.
	*  Returns:   A status code; see Succeeded() and Failed().
	*************************************************************************/
	public native int Terminate( String sXMLConfiguration, String sNamespace ) throws AAAException;


    /*************************************************************************
	*  Function:  Authenticate(string sProviderNode_in) string
	*  Purpose:  Authenticates or revalidates a principal.
	*  Parameters:  string sProviderNode_in - A string containing an XML
	                        document with the security context information.
	*  Returns:     A string containing an XML document associated with the
	                        principal.
	*************************************************************************/
	public native String Authenticate(String sProviderNode_in) throws AAAException;

	/*************************************************************************
	*  Function:  CheckAccess(string sLoginNode_in, byte[] sResource_in, string sPermission_in,
	*                         string sOwner_in, string sServerOptions) int
	*  Purpose:  Checks whether a principal is entitled to
	                        perform a particular action on a specific resource.
	*  Parameters:  string sLoginNode_in  -  A string containing an XML
					document representing a login block.
				byte[] sResource_in - A policy blob.
				string sPermission_in - The permission requested.
				string sOwner_in - The CAMID of the resource owner.
				string sServerOptions - Server options.
	*  Returns:  An integer value indicating whether the
					requested action on the resource is permitted.
	*************************************************************************/
	public native int CheckAccess(String sLoginNode_in, byte[] sResource_in,
				String sPermission_in, String sOwner_in, String sServerOptions) throws AAAException;

	/*************************************************************************
	*  Function:  BulkCheckAccess(string sLoginNode_in, AAA_AznRequest_t[] ApAznRequests_in, string sServerOptions) int
	*  Purpose:  Checks access for several policy blob requests at once.
	*  Parameters:  string sLoginNode_in  -  A string containing an XML document representing
					a login block.
				AAA_AznRequest_t[] ApAznRequests_in - An array of AAA_AznRequest_t each containing
					a specific policy blob request.
				string sServerOptions - Server options.
	*  Returns:  A status code; see Succeeded() and Failed().
	*************************************************************************/
	public native int BulkCheckAccess(String sLoginNode_in, AAA_AznRequest_t[] ApAznRequests_in, String sServerOptions) throws AAAException;


	/*************************************************************************
	*  Function:  Search(string sLoginNode_in, string sFilter_in) string
	*  Purpose:  Performs a search query.
	*  Parameters:  string sLoginNode_in  -  A string containing an XML document representing
					a login block.
				string sFilter_in - A string indicating what is to be retrieved.
	*  Returns:  A string with the search result.
	*************************************************************************/
	public native String Search(String sLoginNode_in, String sFilter_in) throws AAAException;

	/*************************************************************************
	*  Function:  CreatePolicy(string sRoleDefinition_in, string sServerOptions) byte[]
	*  Purpose:  Returns a policy blob for the supplied role definition.
	*  Parameters: string sRoleDefinition_in - A string containing
						the XML representation of a role definition.
				string sServerOptions - Server options.
	*  Returns:  A policy blob.
	*************************************************************************/
	public native byte[] CreatePolicy( String sRoleDefinition_in, String sServerOptions ) throws AAAException;

	/*************************************************************************
	*  Function:  UpdatePolicy(byte[] sBlob_in, string sLoginNode_in, string sRoleDefinition_in)
	*  Purpose:  Returns a new policy blob that is based on the supplied
					policy blob and the supplied role definition.
	*  Parameters: byte[] sBlob_in - The policy to which elements are to be added,
						changed, or removed.
				string sLoginNode_in  -  A string containing an XML document representing
					a login block.
				string sRoleDefinition_in - A string containing the changes to apply.
	*  Returns:  A new updated policy blob.
	*************************************************************************/
	public native byte[] UpdatePolicy(byte[] sBlob_in, String sLoginNode_in, String sRoleDefinition_in) throws AAAException ;

	/*************************************************************************
	*  Function:  DescribePolicy(string sLoginNode_in, byte[] sBlob_in, string sOwner_in, string sServerOptions)
	*  Purpose:  Returns an XML document in string format that
					 describes a policy blob.
	*  Parameters: string sLoginNode_in  -  A string containing an XML document representing
					a login block.
				byte[] sBlob_in - The policy blob to describe.
				string sOwner_in - The CAMID of the resource owner.
				string sServerOptions - Server options.
	*  Returns:  A string containing an XML document.
	*************************************************************************/
	public native String DescribePolicy(String sLoginNode_in, byte[] sBlob_in, String sOwner_in, String sServerOptions) throws AAAException;

	/*************************************************************************
	*  Function:  DeletePolicy(byte[] sBlob_in, string sOwner_in)
	*  Purpose:  Deletes the supplied policy blob.
	*  Parameters: byte[] sBlob_in - The policy blob to delete.
				string sOwner_in - The CAMID of the owner of the resource.
	*  Returns:  A status code; see Succeeded() and Failed().
	*************************************************************************/
	public native int DeletePolicy(byte[] sBlob_in, String sOwner_in ) throws AAAException;


	/*************************************************************************
	*  Function:  DuplicatePolicy(byte[] sBlob_in, string sOwner_in)
	*  Purpose:  Copies the supplied policy.
	*  Parameters: byte[] sBlob_in - The policy blob to copy.
				string sOwner_in - The CAMID of the owner of the resource.
	*  Returns:  The new policy blob.
	*************************************************************************/
	public native byte[] DuplicatePolicy(byte[] sBlob_in, String sOwner_in ) throws AAAException;

	/*************************************************************************
	*  Function:  GetNamespaceList(string sLoginNode_in, string sServerOptions)
	*  Purpose:  Retrieves the namespaces of this context.
	*  Parameters: string sLoginNode_in  -  A string containing an XML document representing
					a login block.
				string sServerOptions - Server options.
	*  Returns:  A string describing the namespaces.
	*************************************************************************/
	public native String GetNamespaceList(String sLoginNode_in, String sServerOptions ) throws AAAException;

	// internal only
	public native int TestConfiguration(String sConfiguration_in, String sNamespaceAlias_in, String sLoginNode_in, String sOptions_in ) throws AAAException;

	// internal only
	public native int TerminateTestConfiguration(String sConfiguration_in) throws AAAException;
}
