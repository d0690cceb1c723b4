package com.dalvaza.flea.common;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;
import com.dalvaza.io.FastByteArrayInputStream;
import com.dalvaza.io.FastByteArrayOutputStream;

import java.io.InputStream;

/**
 * Holds two string fields. Either one can be null, on a fresh object and also after reading bytes
 * that leave that field out.
 */
public class FLEAKeyValue implements FleaMessage {
  public String key;
  public String value;
  
  /**
   * fieldId must match the id passed to writeStringField, and fieldTag must match the case label
   * in fleaDeserialize (21 for key, 37 for value). Change all three together or reading and
   * writing disagree.
   */
  public static enum Fields {
  	key("key", "string", 1, 21), 
	value("value", "string", 2, 37);
    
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
                                                  
  public FLEAKeyValue withKey(String key) { this.key = key; return this; }
    
  public FLEAKeyValue withValue(String value) { this.value = value; return this; }
    
  public FLEAKeyValue() {
  }

  public FLEAKeyValue(String key, String value) {
    this.key = key;
    this.value = value;
  }

  /**
   * Copies both references. A null origMessage throws NullPointerException.
   */
  public FLEAKeyValue(final FLEAKeyValue origMessage) {
    this.key = origMessage.key;
    this.value = origMessage.value;
  }

  /**
	 * De-serializing object: messages
	 * @param cis input stream
	 */
  public FLEAKeyValue(final FleaInputStream cis) throws java.io.IOException {
      fleaDeserialize(cis);
  }

  /**
	 * De-serializing object: messages
	 * @param is input stream
	 */
  public FLEAKeyValue(final InputStream is) throws java.io.IOException {
      this(new FleaInputStream(is));
  }

  /**
	 * De-serializing object: messages
	 * @param b input bytes
	 */
  public FLEAKeyValue(final byte[] b) throws java.io.IOException {
      fleaDeserialize(b); 
  }

  /**
	 * Serializing object: messages
	 * @param cos output stream
	 * @param closeObject whether to write the object termination
	 */
  public void fleaSerialize(final FleaOutputStream cos, final boolean closeObject) throws java.io.IOException {
      //writing message fields
      
      cos.writeStringField(1, key);
      cos.writeStringField(2, value);
      
      // If closeObject is false the message is left open and the caller must write the
      // termination.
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
      // A coded tag of 0 ends the loop. Fields not present keep their current value, so reading
      // into a reused instance merges data. A repeated tag overwrites, so the last one wins.
      while((codedTag = cis.readCodedTag()) != 0) {
		switch(codedTag) {
	 		
			case 21: //tag #1, simple type
			   key = cis.readStringField(); //string type
		    break;				// end tag #1
		    
			case 37: //tag #2, simple type
			   value = cis.readStringField(); //string type
		    break;				// end tag #2
		    
		    //Unknown tag
		   default:
		     // Unknown tags are skipped, not rejected, so extra fields from other writers do no
		     // harm.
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
  public static FLEAKeyValue deserialize(final byte[] data) throws java.io.IOException {
    final FLEAKeyValue m = new FLEAKeyValue();
    m.fleaDeserialize(data);
    return m;
  }
  
}
