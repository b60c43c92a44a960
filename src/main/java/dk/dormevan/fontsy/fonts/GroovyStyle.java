/*
 * Gives a letter-for-letter restyling in which 'A' and 'a' produce the same replacement. A static
 * HashMap, filled once in the static block and shared by all instances, holds 52 entries. convert
 * looks a character up there and returns null for anything not in the map, so Font keeps those
 * characters. Every replacement is one char long, so the boxes from Font.convert are all 1.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class GroovyStyle extends Font {
  @Override
  public String getRealName() {
    return "Groovy Style";
  }

  /**
   * A fixed table shared by all instances. Three letters stay plain ASCII but lowercase in either
   * case: L becomes "l", T becomes "t" and Z becomes "z".
   */
  static final Map<Character, String> MAP = new HashMap<Character, String>();

  static {
    MAP.put('A', "\u0e04");
    MAP.put('a', "\u0e04");
    MAP.put('B', "\u0e52");
    MAP.put('b', "\u0e52");
    MAP.put('C', "\u03c2");
    MAP.put('c', "\u03c2");
    MAP.put('D', "\u0e54");
    MAP.put('d', "\u0e54");
    MAP.put('E', "\u0454");
    MAP.put('e', "\u0454");
    MAP.put('F', "\u0166");
    MAP.put('f', "\u0166");
    MAP.put('G', "\ufeee");
    MAP.put('g', "\ufeee");
    MAP.put('H', "\u0452");
    MAP.put('h', "\u0452");
    MAP.put('I', "\u0e40");
    MAP.put('i', "\u0e40");
    MAP.put('J', "\u05df");
    MAP.put('j', "\u05df");
    MAP.put('K', "\u043a");
    MAP.put('k', "\u043a");
    MAP.put('L', "l");
    MAP.put('l', "l");
    MAP.put('M', "\u0e53");
    MAP.put('m', "\u0e53");
    MAP.put('N', "\u0e20");
    MAP.put('n', "\u0e20");
    MAP.put('O', "\u0e4f");
    MAP.put('o', "\u0e4f");
    MAP.put('P', "\u05e7");
    MAP.put('p', "\u05e7");
    MAP.put('Q', "\u1ee3");
    MAP.put('q', "\u1ee3");
    MAP.put('R', "\u0433");
    MAP.put('r', "\u0433");
    MAP.put('S', "\u0e23");
    MAP.put('s', "\u0e23");
    MAP.put('T', "t");
    MAP.put('t', "t");
    MAP.put('U', "\u0e22");
    MAP.put('u', "\u0e22");
    MAP.put('V', "\u05e9");
    MAP.put('v', "\u05e9");
    MAP.put('W', "\u0e2c");
    MAP.put('w', "\u0e2c");
    MAP.put('X', "\u05d0");
    MAP.put('x', "\u05d0");
    MAP.put('Y', "\u05e5");
    MAP.put('y', "\u05e5");
    MAP.put('Z', "z");
    MAP.put('z', "z");
  }

  /**
   * A single HashMap lookup; digits, spaces and non-ASCII letters give null and are kept as they
   * are.
   */
  @Override
  public String convert(Character c) {
    return MAP.get(c);
  }

  /**
   * This is the identity that equals and hashCode use and that Jackson writes, so it has to differ
   * from every other font's id.
   */
  @Override
  public String getId() {
    return "groovy_style";
  }

}
