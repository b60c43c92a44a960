/*
 * Turns every ASCII letter into a replacement character taken from a static table, and both cases
 * of a letter give the same result. The static block fills the table once and all instances share
 * it. convert returns null for any character the table does not list, so Font's convertOrRetain
 * leaves it as it is. Each of the 52 values is one char, so a Conversion of n input chars has n
 * boxes, each equal to 1.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class Knots extends Font {
  @Override
  public String getRealName() {
    return "Knots";
  }

  /**
   * Shared and package-visible. Unlike some other styles, no letter maps to a plain ASCII letter
   * here.
   */
  static final Map<Character, String> MAP = new HashMap<Character, String>();

  static {
    MAP.put('A', "\u0251");
    MAP.put('a', "\u0251");
    MAP.put('B', "\u048d");
    MAP.put('b', "\u048d");
    MAP.put('C', "\u0255");
    MAP.put('c', "\u0255");
    MAP.put('D', "\u056a");
    MAP.put('d', "\u056a");
    MAP.put('E', "\u04bd");
    MAP.put('e', "\u04bd");
    MAP.put('F', "\u0192");
    MAP.put('f', "\u0192");
    MAP.put('G', "\u0581");
    MAP.put('g', "\u0581");
    MAP.put('H', "\u0570");
    MAP.put('h', "\u0570");
    MAP.put('I', "\u00ed");
    MAP.put('i', "\u00ed");
    MAP.put('J', "\u0575");
    MAP.put('j', "\u0575");
    MAP.put('K', "\u049b");
    MAP.put('k', "\u049b");
    MAP.put('L', "\u04c0");
    MAP.put('l', "\u04c0");
    MAP.put('M', "\u028d");
    MAP.put('m', "\u028d");
    MAP.put('N', "\u0572");
    MAP.put('n', "\u0572");
    MAP.put('O', "\u0585");
    MAP.put('o', "\u0585");
    MAP.put('P', "\u0539");
    MAP.put('p', "\u0539");
    MAP.put('Q', "\u0566");
    MAP.put('q', "\u0566");
    MAP.put('R', "\u027e");
    MAP.put('r', "\u027e");
    MAP.put('S', "\u054f");
    MAP.put('s', "\u054f");
    MAP.put('T', "\u0535");
    MAP.put('t', "\u0535");
    MAP.put('U', "\u0574");
    MAP.put('u', "\u0574");
    MAP.put('V', "\u0475");
    MAP.put('v', "\u0475");
    MAP.put('W', "\u0561");
    MAP.put('w', "\u0561");
    MAP.put('X', "\u00d7");
    MAP.put('x', "\u00d7");
    MAP.put('Y', "\u057e");
    MAP.put('y', "\u057e");
    MAP.put('Z', "\u0540");
    MAP.put('z', "\u0540");
  }

  /**
   * Any character that is not a key, such as a digit or punctuation, gives null here.
   */
  @Override
  public String convert(Character c) {
    return MAP.get(c);
  }

  /**
   * The id is "twinglish", not the display name "Knots", and this id is what equals, hashCode and
   * JSON output use.
   */
  @Override
  public String getId() {
    return "twinglish";
  }

}
