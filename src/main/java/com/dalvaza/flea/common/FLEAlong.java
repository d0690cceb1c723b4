package com.dalvaza.flea.common;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;
import com.dalvaza.io.FastByteArrayInputStream;
import com.dalvaza.io.FastByteArrayOutputStream;

import java.io.InputStream;

/**
 * Wraps one long. It is 0 by default and after reading bytes that lack tag 16.
 */
public class FLEAlong implements FleaMessage {
  public long value;
  
  /**
   * fieldTag 16 is also used by FLEAint and FLEAshort, so the tag alone does not tell these
   * classes apart. The width comes from the read call.
   */
  public static enum Fields {
  	value("value", "long", 1, 16);
    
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
                                                  
  public FLEAlong withValue(long value) { this.value = value; return this; }
    
  public FLEAlong() {
  }

  public FLEAlong(long value) {
    this.value = value;
  }

  public FLEAlong(final FLEAlong origMessage) {
    this.value = origMessage.value;
  }

  /**
	 * De-serializing object: messages
	 * @param cis input stream
	 */
  public FLEAlong(final FleaInputStream cis) throws java.io.IOException {
      fleaDeserialize(cis);
  }

  /**
	 * De-serializing object: messages
	 * @param is input stream
	 */
  public FLEAlong(final InputStream is) throws java.io.IOException {
      this(new FleaInputStream(is));
  }

  /**
	 * De-serializing object: messages
	 * @param b input bytes
	 */
  public FLEAlong(final byte[] b) throws java.io.IOException {
      fleaDeserialize(b); 
  }

  /**
	 * Serializing object: messages
	 * @param cos output stream
	 * @param closeObject whether to write the object termination
	 */
  public void fleaSerialize(final FleaOutputStream cos, final boolean closeObject) throws java.io.IOException {
      //writing message fields
      
      cos.writeLongField(1, value);
      
      // With closeObject false, writing the termination is up to the caller.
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
      // Zero ends the message. A missing field leaves value as it was, and a repeated field
      // overwrites it.
      while((codedTag = cis.readCodedTag()) != 0) {
		switch(codedTag) {
	 		
			case 16: //tag #1, simple type
			   value = cis.readLongField(); //long type
		    break;				// end tag #1
		    
		    //Unknown tag
		   default:
		     // Unknown tags are skipped instead of failing the read.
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
  public static FLEAlong deserialize(final byte[] data) throws java.io.IOException {
    // Starts from a new object, so value is 0 unless the data holds tag 16.
    final FLEAlong m = new FLEAlong();
    m.fleaDeserialize(data);
    return m;
  }
  
}
