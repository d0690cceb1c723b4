package com.dalvaza.flea.common;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;
import com.dalvaza.io.FastByteArrayInputStream;
import com.dalvaza.io.FastByteArrayOutputStream;

import java.io.InputStream;

/**
 * Wraps one int. It is 0 by default and stays 0 when the bytes have no tag 16.
 */
public class FLEAint implements FleaMessage {
  public int value;
  
  /**
   * fieldId 1 must match writeIntField, and fieldTag 16 must match the case label in
   * fleaDeserialize. Change them together.
   */
  public static enum Fields {
  	value("value", "int", 1, 16);
    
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
                                                  
  public FLEAint withValue(int value) { this.value = value; return this; }
    
  public FLEAint() {
  }

  public FLEAint(int value) {
    this.value = value;
  }

  public FLEAint(final FLEAint origMessage) {
    this.value = origMessage.value;
  }

  /**
	 * De-serializing object: messages
	 * @param cis input stream
	 */
  public FLEAint(final FleaInputStream cis) throws java.io.IOException {
      fleaDeserialize(cis);
  }

  /**
	 * De-serializing object: messages
	 * @param is input stream
	 */
  public FLEAint(final InputStream is) throws java.io.IOException {
      this(new FleaInputStream(is));
  }

  /**
	 * De-serializing object: messages
	 * @param b input bytes
	 */
  public FLEAint(final byte[] b) throws java.io.IOException {
      fleaDeserialize(b); 
  }

  /**
	 * Serializing object: messages
	 * @param cos output stream
	 * @param closeObject whether to write the object termination
	 */
  public void fleaSerialize(final FleaOutputStream cos, final boolean closeObject) throws java.io.IOException {
      //writing message fields
      
      cos.writeIntField(1, value);
      
      // Passing false leaves the object unterminated, and the caller has to terminate it.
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
    // Always uses the closing overload, so the returned bytes always carry the termination.
    fleaSerialize(cos);
    return baos.toByteArray();
  }
                                  
  /**
	 * Deserialization: flea
	 * @param cis flea input
	 */
  public void fleaDeserialize(final FleaInputStream cis) throws java.io.IOException {
    
      int codedTag;
      // Stops on coded tag 0. If the field is absent, value keeps what it held before. If it
      // repeats, the last read wins.
      while((codedTag = cis.readCodedTag()) != 0) {
		switch(codedTag) {
	 		
			case 16: //tag #1, simple type
			   value = cis.readIntField(); //int type
		    break;				// end tag #1
		    
		    //Unknown tag
		   default:
		     // Unknown tags are skipped rather than treated as errors.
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
  public static FLEAint deserialize(final byte[] data) throws java.io.IOException {
    // A fresh instance, so an input with no tag 16 yields 0.
    final FLEAint m = new FLEAint();
    m.fleaDeserialize(data);
    return m;
  }
  
}
