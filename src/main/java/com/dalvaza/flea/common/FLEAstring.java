package com.dalvaza.flea.common;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;
import com.dalvaza.io.FastByteArrayInputStream;
import com.dalvaza.io.FastByteArrayOutputStream;

import java.io.InputStream;

/**
 * Wraps one string, which stays null when the bytes have no tag 21.
 */
public class FLEAstring implements FleaMessage {
  public String value;
  
  /**
   * fieldId 1 must match writeStringField, and fieldTag 21 must match the case label in
   * fleaDeserialize. FLEAKeyValue uses 21 for its key too.
   */
  public static enum Fields {
  	value("value", "string", 1, 21);
    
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
                                                  
  public FLEAstring withValue(String value) { this.value = value; return this; }
    
  public FLEAstring() {
  }

  public FLEAstring(String value) {
    this.value = value;
  }

  /**
   * Copies the reference. A null origMessage throws NullPointerException.
   */
  public FLEAstring(final FLEAstring origMessage) {
    this.value = origMessage.value;
  }

  /**
	 * De-serializing object: messages
	 * @param cis input stream
	 */
  public FLEAstring(final FleaInputStream cis) throws java.io.IOException {
      fleaDeserialize(cis);
  }

  /**
	 * De-serializing object: messages
	 * @param is input stream
	 */
  public FLEAstring(final InputStream is) throws java.io.IOException {
      this(new FleaInputStream(is));
  }

  /**
	 * De-serializing object: messages
	 * @param b input bytes
	 */
  public FLEAstring(final byte[] b) throws java.io.IOException {
      fleaDeserialize(b); 
  }

  /**
	 * Serializing object: messages
	 * @param cos output stream
	 * @param closeObject whether to write the object termination
	 */
  public void fleaSerialize(final FleaOutputStream cos, final boolean closeObject) throws java.io.IOException {
      //writing message fields
      
      cos.writeStringField(1, value);
      
      // false leaves the termination to the caller.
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
      // Reading stops at coded tag 0. Reusing an instance keeps the old value if tag 21 is absent,
      // and a repeated tag overwrites.
      while((codedTag = cis.readCodedTag()) != 0) {
		switch(codedTag) {
	 		
			case 21: //tag #1, simple type
			   value = cis.readStringField(); //string type
		    break;				// end tag #1
		    
		    //Unknown tag
		   default:
		     // Unknown tags are skipped rather than failing.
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
  public static FLEAstring deserialize(final byte[] data) throws java.io.IOException {
    final FLEAstring m = new FLEAstring();
    m.fleaDeserialize(data);
    return m;
  }
  
}
