/*
 * Local policy interface that joins the value() operation of ClientAddressPolicyOperations with
 * the standard CORBA Policy contract.
 */
package org.omg.PBXIOP;

import org.omg.CORBA.LocalInterface;
import org.omg.CORBA.Policy;
import org.omg.CORBA.portable.IDLEntity;

public interface ClientAddressPolicy extends ClientAddressPolicyOperations, LocalInterface, IDLEntity, Policy
{
} // interface ClientAddressPolicy
