/*
 * A Font that maps each Latin letter to one replacement char and drops case, since both cases
 * share a value. Conversion goes char by char through the map, so letters keep their order and
 * count. The id and JSON type name let stored history and store data find this font again.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * This records a type name in "objectType", which History needs to deserialize this subclass.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class CuteWords extends Font {
  @Override
  public String getRealName() {
    return "Cute Words";
  }

  /**
   * Both cases map to small capital letters.
   */
  static final Map<Character, String> MAP = new HashMap<Character, String>();

  static {
    MAP.put('A', "\u1d00");
    MAP.put('a', "\u1d00");
    MAP.put('B', "\u0299");
    MAP.put('b', "\u0299");
    MAP.put('C', "\u1d04");
    MAP.put('c', "\u1d04");
    MAP.put('D', "\u1d05");
    MAP.put('d', "\u1d05");
    MAP.put('E', "\u1d07");
    MAP.put('e', "\u1d07");
    MAP.put('F', "\ua730");
    MAP.put('f', "\ua730");
    MAP.put('G', "\u0262");
    MAP.put('g', "\u0262");
    MAP.put('H', "\u029c");
    MAP.put('h', "\u029c");
    MAP.put('I', "\u026a");
    MAP.put('i', "\u026a");
    MAP.put('J', "\u1d0a");
    MAP.put('j', "\u1d0a");
    MAP.put('K', "\u1d0b");
    MAP.put('k', "\u1d0b");
    MAP.put('L', "\u029f");
    MAP.put('l', "\u029f");
    MAP.put('M', "\u1d0d");
    MAP.put('m', "\u1d0d");
    MAP.put('N', "\u0274");
    MAP.put('n', "\u0274");
    MAP.put('O', "\u1d0f");
    MAP.put('o', "\u1d0f");
    MAP.put('P', "\u1d18");
    MAP.put('p', "\u1d18");
    MAP.put('Q', "\u01eb");
    MAP.put('q', "\u01eb");
    MAP.put('R', "\u0280");
    MAP.put('r', "\u0280");
    MAP.put('S', "\ua731");
    MAP.put('s', "\ua731");
    MAP.put('T', "\u1d1b");
    MAP.put('t', "\u1d1b");
    MAP.put('U', "\u1d1c");
    MAP.put('u', "\u1d1c");
    MAP.put('V', "\u1d20");
    MAP.put('v', "\u1d20");
    MAP.put('W', "\u1d21");
    MAP.put('w', "\u1d21");
    // X is the one letter whose value is a plain ASCII letter.
    MAP.put('X', "x");
    MAP.put('x', "x");
    MAP.put('Y', "\u028f");
    MAP.put('y', "\u028f");
    MAP.put('Z', "\u1d22");
    MAP.put('z', "\u1d22");
  }

  @Override
  public String convert(Character c) {
    // null outside A-Z and a-z.
    return MAP.get(c);
  }

  /**
   * FontStore keys include this id, for example "FontStore.PURCHASED_cute_words".
   */
  @Override
  public String getId() {
    return "cute_words";
  }

}
