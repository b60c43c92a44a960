/*
 * Restyles text by looking up each of the 52 ASCII letters in a static table, where upper and
 * lower case give the same output. The table is filled once when the class loads and is shared by
 * every instance. convert returns null for any other character, so Font's convertOrRetain keeps
 * digits, spaces and punctuation unchanged. Each value is a single char, so every entry in a
 * Conversion box is 1.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class Futurist extends Font {
  @Override
  public String getRealName() {
    return "Futurist";
  }

  /**
   * Keyed by boxed Character. Because both cases map to one value, case is lost, and several
   * letters come out as uppercase ASCII, for example both 'b' and 'B' become "B".
   */
  static final Map<Character, String> MAP = new HashMap<Character, String>();

  static {
    MAP.put('A', "\u03bb");
    MAP.put('a', "\u03bb");
    MAP.put('B', "B");
    MAP.put('b', "B");
    MAP.put('C', "\u20a1");
    MAP.put('c', "\u20a1");
    MAP.put('D', "\u00d0");
    MAP.put('d', "\u00d0");
    MAP.put('E', "E");
    MAP.put('e', "E");
    MAP.put('F', "\u20a3");
    MAP.put('f', "\u20a3");
    MAP.put('G', "G");
    MAP.put('g', "G");
    MAP.put('H', "\u04a4");
    MAP.put('h', "\u04a4");
    MAP.put('I', "\u0142");
    MAP.put('i', "\u0142");
    MAP.put('J', "J");
    MAP.put('j', "J");
    MAP.put('K', "K");
    MAP.put('k', "K");
    MAP.put('L', "\u0141");
    MAP.put('l', "\u0141");
    MAP.put('M', "M");
    MAP.put('m', "M");
    MAP.put('N', "\u20a6");
    MAP.put('n', "\u20a6");
    MAP.put('O', "\u00d8");
    MAP.put('o', "\u00d8");
    MAP.put('P', "P");
    MAP.put('p', "P");
    MAP.put('Q', "Q");
    MAP.put('q', "Q");
    MAP.put('R', "\u0158");
    MAP.put('r', "\u0158");
    MAP.put('S', "$");
    MAP.put('s', "$");
    MAP.put('T', "\u0166");
    MAP.put('t', "\u0166");
    MAP.put('U', "U");
    MAP.put('u', "U");
    MAP.put('V', "V");
    MAP.put('v', "V");
    MAP.put('W', "\u20a9");
    MAP.put('w', "\u20a9");
    MAP.put('X', "X");
    MAP.put('x', "X");
    MAP.put('Y', "\u00a5");
    MAP.put('y', "\u00a5");
    MAP.put('Z', "Z");
    MAP.put('z', "Z");
  }

  /**
   * Returns null for anything outside A–Z and a–z, for example '7' or 'é', and Font then keeps
   * that character as it is.
   */
  @Override
  public String convert(Character c) {
    return MAP.get(c);
  }

  /**
   * Jackson writes this id, and equals and hashCode compare it, so it must stay unique among the
   * fonts.
   */
  @Override
  public String getId() {
    return "futurist";
  }

}
