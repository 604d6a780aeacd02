/*
 * Local policy object that forwards value, policy_type, copy and destroy unchanged to a
 * replaceable ClientAddressPolicyOperations delegate.
 */
package org.omg.PBXIOP;

public class ClientAddressPolicyLocalTie extends _ClientAddressPolicyLocalBase
{

	/**
	 * Set by the constructor or by the setter; any forwarded call made while it is null throws
	 * NullPointerException.
	 */
	private ClientAddressPolicyOperations _delegate;

	public ClientAddressPolicyLocalTie(ClientAddressPolicyOperations delegate) {
		this._delegate = delegate;
	}

	public ClientAddressPolicyOperations _delegate() {
		return this._delegate;
	}

	/**
	 * Swapping the delegate redirects every later call, and nothing is carried over from the old
	 * one.
	 */
	public void _delegate(ClientAddressPolicyOperations delegate) {
		this._delegate = delegate;
	}

	public org.omg.PBXIOP.ClientBindRange value() {
		return this._delegate.value();
	}

	// Type-specific Policy operations
	public int policy_type() {
		return this._delegate.policy_type();
	}

	/**
	 * Returns whatever the delegate's copy returns, so the result is not a new tie.
	 */
	public org.omg.CORBA.Policy copy() {
		return this._delegate.copy();
	}

	public void destroy() {
		this._delegate.destroy();
	}

} // class ClientAddressPolicyLocalTie
