/*
 * A Font that swaps each Latin letter for a fixed replacement, with the same replacement for upper
 * and lower case. The converted text therefore loses case, and the plain text can't be read back
 * from it. The class name and id are fixed, since History stores fonts as JSON and FontStore keys
 * prices by the id.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * A type name is written into the "objectType" property, so History's JSON can be read back as
 * this subclass.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class AncientGreece extends Font {
  @Override
  public String getRealName() {
    return "Ancient Greece";
  }

  /**
   * Both cases map to Greek letters.
   */
  static final Map<Character, String> MAP = new HashMap<Character, String>();

  static {
    // Each value is a single char, so every letter's converted chunk is one char long and
    // converted positions line up one to one with plain ones.
    MAP.put('A', "\u03b1");
    MAP.put('a', "\u03b1");
    MAP.put('B', "\u03b2");
    MAP.put('b', "\u03b2");
    MAP.put('C', "\u03f2");
    MAP.put('c', "\u03f2");
    MAP.put('D', "\u03b4");
    MAP.put('d', "\u03b4");
    MAP.put('E', "\u03b5");
    MAP.put('e', "\u03b5");
    MAP.put('F', "\u03dd");
    MAP.put('f', "\u03dd");
    MAP.put('G', "\u03b3");
    MAP.put('g', "\u03b3");
    MAP.put('H', "\u03b7");
    MAP.put('h', "\u03b7");
    MAP.put('I', "\u03b9");
    MAP.put('i', "\u03b9");
    MAP.put('J', "\u03f3");
    MAP.put('j', "\u03f3");
    MAP.put('K', "\u03ba");
    MAP.put('k', "\u03ba");
    MAP.put('L', "\u03bb");
    MAP.put('l', "\u03bb");
    MAP.put('M', "\u03fb");
    MAP.put('m', "\u03fb");
    MAP.put('N', "\u03c0");
    MAP.put('n', "\u03c0");
    MAP.put('O', "\u03b8");
    MAP.put('o', "\u03b8");
    MAP.put('P', "\u03c1");
    MAP.put('p', "\u03c1");
    MAP.put('Q', "\u03d9");
    MAP.put('q', "\u03d9");
    MAP.put('R', "\u03fc");
    MAP.put('r', "\u03fc");
    MAP.put('S', "\u03c3");
    MAP.put('s', "\u03c3");
    MAP.put('T', "\u03c4");
    MAP.put('t', "\u03c4");
    MAP.put('U', "\u03c5");
    MAP.put('u', "\u03c5");
    MAP.put('V', "\u03bd");
    MAP.put('v', "\u03bd");
    MAP.put('W', "\u03c9");
    MAP.put('w', "\u03c9");
    MAP.put('X', "\u03c7");
    MAP.put('x', "\u03c7");
    MAP.put('Y', "\u03c8");
    MAP.put('y', "\u03c8");
    MAP.put('Z', "\u03b6");
    MAP.put('z', "\u03b6");
  }

  @Override
  public String convert(Character c) {
    // null outside A-Z and a-z.
    return MAP.get(c);
  }

  /**
   * The id becomes part of FontStore's Settings keys, such as "FontStore.PRICE_ancient_greece";
   * changing it detaches the stored price and purchase flag.
   */
  @Override
  public String getId() {
    return "ancient_greece";
  }

}
