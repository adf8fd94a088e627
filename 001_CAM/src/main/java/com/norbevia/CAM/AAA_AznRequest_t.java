package com.norbevia.CAM;

/**
 * The AAA_AznRequest_t class defines the structure of the requests for bulk Access Check operations.
 * Each instance of this structure defines the PolicyBlob, permission string and object owner CAM ID for the
 * object to have access allowed to or denied for.
 *
 */
public class AAA_AznRequest_t {
	/* byte array containing raw policy data */
	public byte[] PolicyBlob = null;
	/* Permission requested */
	public String sPermission = null;
	/* Access value for this object permission request */
	public int nAccess = 2;
	/* The CAM ID of the owner of the object requesting permission for */
	public String sObjectOwnerCAMID = null;
	
	public AAA_AznRequest_t() {
	}

	/**
	 * The blob is copied, so later changes to the caller's array do not reach this request. A null
	 * or empty blob leaves PolicyBlob null, never a zero-length array. The strings are shared, not
	 * copied.
	 */
	public AAA_AznRequest_t( byte [] PolicyBlob_in, String sPermission_in, int nValue_in, String sObjOwnerCAMID_in ) {
		if( PolicyBlob_in != null && PolicyBlob_in.length > 0 ) {
			this.PolicyBlob = new byte[PolicyBlob_in.length];
			System.arraycopy(PolicyBlob_in, 0, this.PolicyBlob, 0, PolicyBlob_in.length);
		}
		this.sPermission = sPermission_in;
		this.nAccess = nValue_in;
		this.sObjectOwnerCAMID = sObjOwnerCAMID_in;
	}
	
	/**
	 * The same copying rule applies here. A null aznRequest throws NullPointerException.
	 */
	public AAA_AznRequest_t( AAA_AznRequest_t aznRequest ) {
		if( aznRequest.PolicyBlob != null && aznRequest.PolicyBlob.length > 0 ) {
			this.PolicyBlob = new byte[aznRequest.PolicyBlob.length];
			System.arraycopy(aznRequest.PolicyBlob, 0, this.PolicyBlob, 0, aznRequest.PolicyBlob.length);
		}
		this.sPermission = aznRequest.sPermission;
		this.nAccess = aznRequest.nAccess;
		this.sObjectOwnerCAMID = aznRequest.sObjectOwnerCAMID;
	}
	

}
