/*
 * A Font that writes each Latin letter in lower case followed by one combining mark. Every plain
 * letter thus becomes two chars, and its box is two chars wide. Case is lost, because A and a
 * convert alike. The id and JSON type name link the font to stored history and store data.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * The "objectType" property carries a type name, so History's JSON restores a Dots instance.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class Dots extends Font {
  @Override
  public String getRealName() {
    return "Dots";
  }

  /**
   * Both cases map to the lower-case letter with a combining diaeresis (U+0308).
   */
  static final Map<Character, String> MAP = new HashMap<Character, String>();

  static {
    // Every value is the lower-case letter plus the same mark. A cursor placed between the two
    // chars in the leader falls inside a box, and plainIndex rounds it to a whole letter.
    MAP.put('A', "a\u0308");
    MAP.put('a', "a\u0308");
    MAP.put('B', "b\u0308");
    MAP.put('b', "b\u0308");
    MAP.put('C', "c\u0308");
    MAP.put('c', "c\u0308");
    MAP.put('D', "d\u0308");
    MAP.put('d', "d\u0308");
    MAP.put('E', "e\u0308");
    MAP.put('e', "e\u0308");
    MAP.put('F', "f\u0308");
    MAP.put('f', "f\u0308");
    MAP.put('G', "g\u0308");
    MAP.put('g', "g\u0308");
    MAP.put('H', "h\u0308");
    MAP.put('h', "h\u0308");
    MAP.put('I', "i\u0308");
    MAP.put('i', "i\u0308");
    MAP.put('J', "j\u0308");
    MAP.put('j', "j\u0308");
    MAP.put('K', "k\u0308");
    MAP.put('k', "k\u0308");
    MAP.put('L', "l\u0308");
    MAP.put('l', "l\u0308");
    MAP.put('M', "m\u0308");
    MAP.put('m', "m\u0308");
    MAP.put('N', "n\u0308");
    MAP.put('n', "n\u0308");
    MAP.put('O', "o\u0308");
    MAP.put('o', "o\u0308");
    MAP.put('P', "p\u0308");
    MAP.put('p', "p\u0308");
    MAP.put('Q', "q\u0308");
    MAP.put('q', "q\u0308");
    MAP.put('R', "r\u0308");
    MAP.put('r', "r\u0308");
    MAP.put('S', "s\u0308");
    MAP.put('s', "s\u0308");
    MAP.put('T', "t\u0308");
    MAP.put('t', "t\u0308");
    MAP.put('U', "u\u0308");
    MAP.put('u', "u\u0308");
    MAP.put('V', "v\u0308");
    MAP.put('v', "v\u0308");
    MAP.put('W', "w\u0308");
    MAP.put('w', "w\u0308");
    MAP.put('X', "x\u0308");
    MAP.put('x', "x\u0308");
    MAP.put('Y', "y\u0308");
    MAP.put('y', "y\u0308");
    MAP.put('Z', "z\u0308");
    MAP.put('z', "z\u0308");
  }

  @Override
  public String convert(Character c) {
    // null outside A-Z and a-z.
    return MAP.get(c);
  }

  /**
   * FontStore builds keys such as "FontStore.PRICE_dots" from this id.
   */
  @Override
  public String getId() {
    return "dots";
  }

}
