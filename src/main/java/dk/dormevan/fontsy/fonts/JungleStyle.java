/*
 * Restyles each ASCII letter through a static lookup table, and the upper- and lower-case forms of
 * a letter share one replacement. The table is built once when the class loads and every instance
 * reads it. convert returns the table entry, or null for any other character, which Font's methods
 * then keep unchanged. Every replacement is one char, so each entry in the boxes array is 1.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class JungleStyle extends Font {
  @Override
  public String getRealName() {
    return "Jungle Style";
  }

  /**
   * A single table shared by all instances. D, O, P, V, W and Y map to their lowercase ASCII form,
   * so 'D' comes out as "d" while 'd' is unchanged.
   */
  static final Map<Character, String> MAP = new HashMap<Character, String>();

  static {
    MAP.put('A', "\u0105");
    MAP.put('a', "\u0105");
    MAP.put('B', "\u0253");
    MAP.put('b', "\u0253");
    MAP.put('C', "\u00e7");
    MAP.put('c', "\u00e7");
    MAP.put('D', "d");
    MAP.put('d', "d");
    MAP.put('E', "\u0119");
    MAP.put('e', "\u0119");
    MAP.put('F', "\u0192");
    MAP.put('f', "\u0192");
    MAP.put('G', "\u0260");
    MAP.put('g', "\u0260");
    MAP.put('H', "\u0452");
    MAP.put('h', "\u0452");
    MAP.put('I', "\u012f");
    MAP.put('i', "\u012f");
    MAP.put('J', "\u029d");
    MAP.put('j', "\u029d");
    MAP.put('K', "\u0137");
    MAP.put('k', "\u0137");
    MAP.put('L', "\u026d");
    MAP.put('l', "\u026d");
    MAP.put('M', "\u0271");
    MAP.put('m', "\u0271");
    MAP.put('N', "\u014b");
    MAP.put('n', "\u014b");
    MAP.put('O', "o");
    MAP.put('o', "o");
    MAP.put('P', "p");
    MAP.put('p', "p");
    MAP.put('Q', "\u02a0");
    MAP.put('q', "\u02a0");
    MAP.put('R', "\u0157");
    MAP.put('r', "\u0157");
    MAP.put('S', "\u015f");
    MAP.put('s', "\u015f");
    MAP.put('T', "\u0163");
    MAP.put('t', "\u0163");
    MAP.put('U', "\u0173");
    MAP.put('u', "\u0173");
    MAP.put('V', "v");
    MAP.put('v', "v");
    MAP.put('W', "w");
    MAP.put('w', "w");
    MAP.put('X', "\u04b3");
    MAP.put('x', "\u04b3");
    MAP.put('Y', "y");
    MAP.put('y', "y");
    MAP.put('Z', "\u0290");
    MAP.put('z', "\u0290");
  }

  /**
   * A plain map lookup; for example ' ' and '3' are not keys, so they give null and pass through
   * unchanged.
   */
  @Override
  public String convert(Character c) {
    return MAP.get(c);
  }

  /**
   * This id is the identity that equals, hashCode and JSON output use.
   */
  @Override
  public String getId() {
    return "jungle_style";
  }

}
