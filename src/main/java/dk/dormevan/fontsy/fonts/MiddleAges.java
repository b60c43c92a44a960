/*
 * Restyles text one ASCII letter at a time through a static HashMap, ignoring case. The map is
 * filled in the static block when the class loads, and every instance shares it. convert returns
 * the entry or null, and Font keeps any character for which it gets null. Each value is one char,
 * so Font.convert gives a box of 1 for every input char.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class MiddleAges extends Font {
  @Override
  public String getRealName() {
    return "Middle Ages";
  }

  /**
   * Shared table. Nine letters come out as lowercase ASCII in either case: B, F, H, J, M, Q, S, U
   * and X. So "BUS" becomes "bus" apart from any letters mapped to other characters.
   */
  static final Map<Character, String> MAP = new HashMap<Character, String>();

  static {
    MAP.put('A', "\u13aa");
    MAP.put('a', "\u13aa");
    MAP.put('B', "b");
    MAP.put('b', "b");
    MAP.put('C', "\u13df");
    MAP.put('c', "\u13df");
    MAP.put('D', "\u13a0");
    MAP.put('d', "\u13a0");
    MAP.put('E', "\u13ac");
    MAP.put('e', "\u13ac");
    MAP.put('F', "f");
    MAP.put('f', "f");
    MAP.put('G', "\u13b6");
    MAP.put('g', "\u13b6");
    MAP.put('H', "h");
    MAP.put('h', "h");
    MAP.put('I', "\u13a5");
    MAP.put('i', "\u13a5");
    MAP.put('J', "j");
    MAP.put('j', "j");
    MAP.put('K', "\u13e6");
    MAP.put('k', "\u13e6");
    MAP.put('L', "\u13de");
    MAP.put('l', "\u13de");
    MAP.put('M', "m");
    MAP.put('m', "m");
    MAP.put('N', "\u13c1");
    MAP.put('n', "\u13c1");
    MAP.put('O', "\u13be");
    MAP.put('o', "\u13be");
    MAP.put('P', "\u13e2");
    MAP.put('p', "\u13e2");
    MAP.put('Q', "q");
    MAP.put('q', "q");
    MAP.put('R', "\u13d2");
    MAP.put('r', "\u13d2");
    MAP.put('S', "s");
    MAP.put('s', "s");
    MAP.put('T', "\u13c6");
    MAP.put('t', "\u13c6");
    MAP.put('U', "u");
    MAP.put('u', "u");
    MAP.put('V', "\u13c9");
    MAP.put('v', "\u13c9");
    MAP.put('W', "\u13b3");
    MAP.put('w', "\u13b3");
    MAP.put('X', "x");
    MAP.put('x', "x");
    MAP.put('Y', "\u13bd");
    MAP.put('y', "\u13bd");
    MAP.put('Z', "\u13c3");
    MAP.put('z', "\u13c3");
  }

  /**
   * Any character that is not a key, such as a space or a digit, gives null and is kept by Font.
   */
  @Override
  public String convert(Character c) {
    return MAP.get(c);
  }

  /**
   * Must stay unique among fonts, because equals and hashCode compare only this id.
   */
  @Override
  public String getId() {
    return "middle_ages";
  }

}
