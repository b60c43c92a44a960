/*
 * A Font that writes each Latin letter as a short run of ASCII symbols, the same for both cases.
 * Runs differ in length, so a plain letter can take up several converted chars. That is why
 * TextInputManager maps edits through boxes instead of counting chars.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * The type name goes into "objectType" so History can rebuild this subclass from stored JSON.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class BroCode extends Font {
  @Override
  public String getRealName() {
    return "Bro Code";
  }

  /**
   * Both cases map to leetspeak, some letters several chars long.
   */
  static final Map<Character, String> MAP = new HashMap<Character, String>();

  static {
    // Runs are one to four chars long: "\\/\\/" in source is the four chars \/\/. Both R and Z map
    // to "2", so a converted text can match more than one plain text.
    MAP.put('A', "4");
    MAP.put('a', "4");
    MAP.put('B', "8");
    MAP.put('b', "8");
    MAP.put('C', "(");
    MAP.put('c', "(");
    MAP.put('D', "|)");
    MAP.put('d', "|)");
    MAP.put('E', "3");
    MAP.put('e', "3");
    MAP.put('F', "|=");
    MAP.put('f', "|=");
    MAP.put('G', "6");
    MAP.put('g', "6");
    MAP.put('H', "#");
    MAP.put('h', "#");
    MAP.put('I', "!");
    MAP.put('i', "!");
    MAP.put('J', "_|");
    MAP.put('j', "_|");
    MAP.put('K', "|<");
    MAP.put('k', "|<");
    MAP.put('L', "1");
    MAP.put('l', "1");
    MAP.put('M', "|\\/|");
    MAP.put('m', "|\\/|");
    MAP.put('N', "|\\|");
    MAP.put('n', "|\\|");
    MAP.put('O', "0");
    MAP.put('o', "0");
    MAP.put('P', "|*");
    MAP.put('p', "|*");
    MAP.put('Q', "9");
    MAP.put('q', "9");
    MAP.put('R', "2");
    MAP.put('r', "2");
    MAP.put('S', "5");
    MAP.put('s', "5");
    MAP.put('T', "7");
    MAP.put('t', "7");
    MAP.put('U', "|_|");
    MAP.put('u', "|_|");
    MAP.put('V', "\\/");
    MAP.put('v', "\\/");
    MAP.put('W', "\\/\\/");
    MAP.put('w', "\\/\\/");
    MAP.put('X', "><");
    MAP.put('x', "><");
    MAP.put('Y', "`/");
    MAP.put('y', "`/");
    MAP.put('Z', "2");
    MAP.put('z', "2");
  }

  @Override
  public String convert(Character c) {
    // null outside A-Z and a-z.
    return MAP.get(c);
  }

  /**
   * FontStore builds its Settings keys from this id, for example "FontStore.PURCHASED_bro_code".
   */
  @Override
  public String getId() {
    return "bro_code";
  }

}
