/*
 * Marshals ListenPointList, an alias of an unbounded sequence of ListenPoint, as a long element
 * count followed by each element through ListenPointHelper. read checks the count before it reads
 * any element. type() builds an alias TypeCode over a sequence TypeCode on its first call and
 * caches it.
 */
package org.omg.PBXIOP;

public final class ListenPointListHelper
{
  private static String  _id = "IDL:org.omg/PBXIOP/ListenPointList:1.0";

  public static void insert (org.omg.CORBA.Any a, org.omg.PBXIOP.ListenPoint[] that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static org.omg.PBXIOP.ListenPoint[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.TypeCode _tcOf_members0 = null;
      _tcOf_members0 = org.omg.PBXIOP.ListenPointHelper.type ();
      _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (org.omg.PBXIOP.ListenPointListHelper.id (), "ListenPointList", _tcOf_members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static org.omg.PBXIOP.ListenPoint[] read (org.omg.CORBA.portable.InputStream istream)
  {
    org.omg.PBXIOP.ListenPoint value[] = null;
    // The element count comes from the stream and is checked below before any element is read.
    int _len0 = istream.read_long ();
    int len = 0;
    try
     {
       // available() reports the bytes left to read; when it returns 0 or throws, len stays 0 and
       // the size check below is skipped.
       len = istream.available();
    } catch (java.io.IOException e)
     {
       // length check is skipped when the stream cannot tell
     }
    if( _len0 < 0 )
      throw new org.omg.CORBA.MARSHAL("Invalid sequence length " + _len0);
    // A coarse bound that compares an element count with a byte count: with 120 bytes left, a
    // count of 500 is rejected here, while 100 passes and can still fail later while elements are
    // read.
    if( len > 0 && ( _len0 > len ) )
      throw new org.omg.CORBA.MARSHAL("Sequence length too large. Only " +
           len + " available and trying to assign " + _len0);
    // Elements go into a growing list, so the array of _len0 slots is allocated only after every
    // element has been read.
    java.util.List<org.omg.PBXIOP.ListenPoint> _list0 = new java.util.ArrayList<org.omg.PBXIOP.ListenPoint> ();
    for (int _o1 = 0;_o1 < _len0; ++_o1)
      _list0.add (org.omg.PBXIOP.ListenPointHelper.read (istream));
    value = _list0.toArray (new org.omg.PBXIOP.ListenPoint[_len0]);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, org.omg.PBXIOP.ListenPoint[] value)
  {
    // value must be non-null; its length is written first as the count that read expects.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      org.omg.PBXIOP.ListenPointHelper.write (ostream, value[_i0]);
  }

}
