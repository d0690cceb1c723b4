package com.dalvaza.flea.common;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;
import com.dalvaza.io.FastByteArrayInputStream;
import com.dalvaza.io.FastByteArrayOutputStream;

import java.io.InputStream;

/**
 * Held in a Java byte, which is signed: -128 to 127. For 0 to 255 mask with 0xFF, e.g. (byte) 200
 * is -56, and -56 & 0xFF is 200.
 */
public class FLEAubyte implements FleaMessage {
  public byte value;
  
  /**
   * fieldId 1 must match writeUbyteField, and fieldTag 17 must match the case label in
   * fleaDeserialize.
   */
  public static enum Fields {
  	value("value", "ubyte", 1, 17);
    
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
                                                  
  public FLEAubyte withValue(byte value) { this.value = value; return this; }
    
  public FLEAubyte() {
  }

  public FLEAubyte(byte value) {
    this.value = value;
  }

  public FLEAubyte(final FLEAubyte origMessage) {
    this.value = origMessage.value;
  }

  /**
	 * De-serializing object: messages
	 * @param cis input stream
	 */
  public FLEAubyte(final FleaInputStream cis) throws java.io.IOException {
      fleaDeserialize(cis);
  }

  /**
	 * De-serializing object: messages
	 * @param is input stream
	 */
  public FLEAubyte(final InputStream is) throws java.io.IOException {
      this(new FleaInputStream(is));
  }

  /**
	 * De-serializing object: messages
	 * @param b input bytes
	 */
  public FLEAubyte(final byte[] b) throws java.io.IOException {
      fleaDeserialize(b); 
  }

  /**
	 * Serializing object: messages
	 * @param cos output stream
	 * @param closeObject whether to write the object termination
	 */
  public void fleaSerialize(final FleaOutputStream cos, final boolean closeObject) throws java.io.IOException {
      //writing message fields
      
      cos.writeUbyteField(1, value);
      
      // Passing false means the caller writes the termination.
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
      // Coded tag 0 ends reading. A missing field keeps the prior value, and a repeated one
      // overwrites.
      while((codedTag = cis.readCodedTag()) != 0) {
		switch(codedTag) {
	 		
			case 17: //tag #1, simple type
			   value = cis.readUbyteField(); //ubyte type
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
  public static FLEAubyte deserialize(final byte[] data) throws java.io.IOException {
    // A new instance, so value is 0 if tag 17 never appears.
    final FLEAubyte m = new FLEAubyte();
    m.fleaDeserialize(data);
    return m;
  }
  
}
