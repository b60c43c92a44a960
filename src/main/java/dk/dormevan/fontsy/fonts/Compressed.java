/*
 * A Font that maps each Latin letter to one replacement char, the same for both cases. Because
 * each plain letter yields exactly one char, edits in the leader map straight back to plain
 * positions. The id and the JSON type name tie the font to stored history and store data.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * The type name written into "objectType" lets History's JSON turn back into a Compressed
 * instance.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class Compressed extends Font {
  @Override
  public String getRealName() {
    return "Compressed";
  }

  /**
   * Both cases map to superscript modifier letters.
   */
  static final Map<Character, String> MAP = new HashMap<Character, String>();

  static {
    // Fifty-two entries, one per case of each letter, and the two cases of a letter always share a
    // value.
    MAP.put('A', "\u1d43");
    MAP.put('a', "\u1d43");
    MAP.put('B', "\u1d47");
    MAP.put('b', "\u1d47");
    MAP.put('C', "\u1d9c");
    MAP.put('c', "\u1d9c");
    MAP.put('D', "\u1d48");
    MAP.put('d', "\u1d48");
    MAP.put('E', "\u1d49");
    MAP.put('e', "\u1d49");
    MAP.put('F', "\u1da0");
    MAP.put('f', "\u1da0");
    MAP.put('G', "\u1d4d");
    MAP.put('g', "\u1d4d");
    MAP.put('H', "\u02b0");
    MAP.put('h', "\u02b0");
    MAP.put('I', "\u2071");
    MAP.put('i', "\u2071");
    MAP.put('J', "\u02b2");
    MAP.put('j', "\u02b2");
    MAP.put('K', "\u1d4f");
    MAP.put('k', "\u1d4f");
    MAP.put('L', "\u02e1");
    MAP.put('l', "\u02e1");
    MAP.put('M', "\u1d50");
    MAP.put('m', "\u1d50");
    MAP.put('N', "\u207f");
    MAP.put('n', "\u207f");
    MAP.put('O', "\u1d52");
    MAP.put('o', "\u1d52");
    MAP.put('P', "\u1d56");
    MAP.put('p', "\u1d56");
    MAP.put('Q', "\u146b");
    MAP.put('q', "\u146b");
    MAP.put('R', "\u02b3");
    MAP.put('r', "\u02b3");
    MAP.put('S', "\u02e2");
    MAP.put('s', "\u02e2");
    MAP.put('T', "\u1d57");
    MAP.put('t', "\u1d57");
    MAP.put('U', "\u1d58");
    MAP.put('u', "\u1d58");
    MAP.put('V', "\u1d5b");
    MAP.put('v', "\u1d5b");
    MAP.put('W', "\u02b7");
    MAP.put('w', "\u02b7");
    MAP.put('X', "\u02e3");
    MAP.put('x', "\u02e3");
    MAP.put('Y', "\u02b8");
    MAP.put('y', "\u02b8");
    MAP.put('Z', "\u1dbb");
    MAP.put('z', "\u1dbb");
  }

  @Override
  public String convert(Character c) {
    // null outside A-Z and a-z.
    return MAP.get(c);
  }

  /**
   * Used in FontStore's keys, such as "FontStore.PRICE_compressed", so renaming it loses stored
   * state.
   */
  @Override
  public String getId() {
    return "compressed";
  }

}
