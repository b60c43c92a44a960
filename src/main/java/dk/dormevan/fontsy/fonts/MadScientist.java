/*
 * Maps each Latin letter, in either case, to one replacement string from a static table that is
 * built once when the class loads. convert does the lookup and returns null for characters it does
 * not cover, and the Font base class then keeps those characters. All replacements are single
 * chars, so the converted text keeps the input's length and every box is 1.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class MadScientist extends Font {
  @Override
  public String getRealName() {
    return "Mad Scientist";
  }

  /**
   * One table shared by all instances. Q and Z map to lowercase ASCII "q" and "z", so only those
   * two letters stay readable as plain Latin letters.
   */
  static final Map<Character, String> MAP = new HashMap<Character, String>();

  static {
    MAP.put('A', "\u2206");
    MAP.put('a', "\u2206");
    MAP.put('B', "\u0e52");
    MAP.put('b', "\u0e52");
    MAP.put('C', "\u03c2");
    MAP.put('c', "\u03c2");
    MAP.put('D', "\u2202");
    MAP.put('d', "\u2202");
    MAP.put('E', "\u2211");
    MAP.put('e', "\u2211");
    MAP.put('F', "\uff93");
    MAP.put('f', "\uff93");
    MAP.put('G', "\u0431");
    MAP.put('g', "\u0431");
    MAP.put('H', "\uff7b");
    MAP.put('h', "\uff7b");
    MAP.put('I', "\u2170");
    MAP.put('i', "\u2170");
    MAP.put('J', "\uff89");
    MAP.put('j', "\uff89");
    MAP.put('K', "\u043a");
    MAP.put('k', "\u043a");
    MAP.put('L', "\uff9a");
    MAP.put('l', "\uff9a");
    MAP.put('M', "\u33a1");
    MAP.put('m', "\u33a1");
    MAP.put('N', "\u0438");
    MAP.put('n', "\u0438");
    MAP.put('O', "\u25ca");
    MAP.put('o', "\u25ca");
    MAP.put('P', "\u3115");
    MAP.put('p', "\u3115");
    MAP.put('Q', "q");
    MAP.put('q', "q");
    MAP.put('R', "\u042f");
    MAP.put('r', "\u042f");
    MAP.put('S', "\u3105");
    MAP.put('s', "\u3105");
    MAP.put('T', "\u026c");
    MAP.put('t', "\u026c");
    MAP.put('U', "\u3129");
    MAP.put('u', "\u3129");
    MAP.put('V', "\u221a");
    MAP.put('v', "\u221a");
    MAP.put('W', "\u0448");
    MAP.put('w', "\u0448");
    MAP.put('X', "\u03c7");
    MAP.put('x', "\u03c7");
    MAP.put('Y', "\u311a");
    MAP.put('y', "\u311a");
    MAP.put('Z', "z");
    MAP.put('z', "z");
  }

  /**
   * Returns null for every character outside A–Z and a–z, which Font then keeps unchanged.
   */
  @Override
  public String convert(Character c) {
    return MAP.get(c);
  }

  /**
   * This id is the identity that equals and hashCode compare and that Jackson writes.
   */
  @Override
  public String getId() {
    return "mad_scientist";
  }

}
