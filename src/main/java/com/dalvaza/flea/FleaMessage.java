package com.dalvaza.flea;

/**
 * Marks a FLEA message class: one that writes itself to a FleaOutputStream and reads itself back
 * from a FleaInputStream.
 */
public interface FleaMessage {
}
