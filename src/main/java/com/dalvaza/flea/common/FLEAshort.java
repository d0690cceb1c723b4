package com.dalvaza.flea.common;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;
import com.dalvaza.io.FastByteArrayInputStream;
import com.dalvaza.io.FastByteArrayOutputStream;

import java.io.InputStream;

/**
 * Wraps one short, range -32768 to 32767. It is 0 by default and after reading bytes without tag
 * 16.
 */
public class FLEAshort implements FleaMessage {
  public short value;
  
  /**
   * fieldId 1 must match writeShortField, and fieldTag 16 must match the case label below. Keep
   * them in step.
   */
  public static enum Fields {
  	value("value", "short", 1, 16);
    
    public final String fieldName;
    public final String fieldType;
    public final int fieldId;
    public final int fieldTag;

    Fields(String name, String type, int id, int tag) {
      fieldName = name;
      fieldType = type;
      fieldId = id;
      fieldTag = tag;
    }
  }
                                                  
  /**
   * The parameter is a short, so an int argument needs an explicit cast, e.g. (short) 40000 gives
   * -25536.
   */
  public FLEAshort withValue(short value) { this.value = value; return this; }
    
  public FLEAshort() {
  }

  public FLEAshort(short value) {
    this.value = value;
  }

  public FLEAshort(final FLEAshort origMessage) {
    this.value = origMessage.value;
  }

  /**
	 * De-serializing object: messages
	 * @param cis input stream
	 */
  public FLEAshort(final FleaInputStream cis) throws java.io.IOException {
      fleaDeserialize(cis);
  }

  /**
	 * De-serializing object: messages
	 * @param is input stream
	 */
  public FLEAshort(final InputStream is) throws java.io.IOException {
      this(new FleaInputStream(is));
  }

  /**
	 * De-serializing object: messages
	 * @param b input bytes
	 */
  public FLEAshort(final byte[] b) throws java.io.IOException {
      fleaDeserialize(b); 
  }

  /**
	 * Serializing object: messages
	 * @param cos output stream
	 * @param closeObject whether to write the object termination
	 */
  public void fleaSerialize(final FleaOutputStream cos, final boolean closeObject) throws java.io.IOException {
      //writing message fields
      
      cos.writeShortField(1, value);
      
      // When closeObject is false the caller must write the termination.
      if (closeObject) cos.writeObjectTermination();
  }
  
  /**
	 * Serialization: flea
	 * @param cos flea output
	 */
  public void fleaSerialize(final FleaOutputStream cos) throws java.io.IOException {
    fleaSerialize(cos, true);
  }
  
  public byte[] fleaSerialize() throws java.io.IOException {
    FastByteArrayOutputStream baos = new FastByteArrayOutputStream();
    FleaOutputStream cos = new FleaOutputStream(baos);
    fleaSerialize(cos);
    return baos.toByteArray();
  }
                                  
  /**
	 * Deserialization: flea
	 * @param cis flea input
	 */
  public void fleaDeserialize(final FleaInputStream cis) throws java.io.IOException {
    
      int codedTag;
      // Coded tag 0 ends the loop. Absent fields keep their prior value, and repeated ones
      // overwrite.
      while((codedTag = cis.readCodedTag()) != 0) {
		switch(codedTag) {
	 		
			case 16: //tag #1, simple type
			   value = cis.readShortField(); //short type
		    break;				// end tag #1
		    
		    //Unknown tag
		   default:
		     // Unknown tags are skipped, not rejected.
		     cis.skipField(codedTag);
		     break;
		}
      }
  }

  /**
	 * Deserialization: flea
	 * @param b data stream
	 */
  public void fleaDeserialize(final byte[] b) throws java.io.IOException {
    FleaInputStream fis = new FleaInputStream(new FastByteArrayInputStream(b));
    fleaDeserialize(fis);
  }
  
  /**
	 * Static all-in-one deserialize
	 * @param data data stream
	 */
  public static FLEAshort deserialize(final byte[] data) throws java.io.IOException {
    final FLEAshort m = new FLEAshort();
    m.fleaDeserialize(data);
    return m;
  }
  
}
