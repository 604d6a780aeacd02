package com.valberio;

public
interface TAG_TAO_PBX_IOP
{
  // tag that contains the service handle in an IOR's tagged component
  // Note that this is not the same as an iop tag, but is derived from
  // the class TAG_TAO_PBX_IOP
  public static final int value = 0x504258; 
}
