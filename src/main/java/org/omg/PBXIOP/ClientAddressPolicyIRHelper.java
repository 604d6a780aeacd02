/*
 * Maps the name "value" to a descriptor string that declares a ClientBindRange attribute.
 */
package org.omg.PBXIOP;

public class ClientAddressPolicyIRHelper {
	public static java.util.Hashtable irInfo = new java.util.Hashtable();

	static {
		irInfo.put("value",
				"attribute;org.omg.PBXIOP.ClientBindRange");
	}
}
