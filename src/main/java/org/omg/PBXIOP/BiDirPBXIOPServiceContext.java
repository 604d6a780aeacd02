/*
 * Plain data holder for one array of listen points, marshalled by BiDirPBXIOPServiceContextHelper.
 */
package org.omg.PBXIOP;

public final class BiDirPBXIOPServiceContext implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Null after the no-arg constructor; it must be set before writing, because the list helper
   * reads its length.
   */
  public org.omg.PBXIOP.ListenPoint listen_points[] = null;


  public BiDirPBXIOPServiceContext ()
  {
  } // ctor


  public BiDirPBXIOPServiceContext (org.omg.PBXIOP.ListenPoint[] _listen_points)
  {
    listen_points = _listen_points;
  } // ctor

} // class BiDirPBXIOPServiceContext
