/*
 * Restyles the 26 Latin letters without regard to case, using a static table that the class fills
 * once when it loads. A lookup in convert finds the replacement, and any character outside the
 * table returns null, so Font's convertOrRetain keeps it unchanged. Each replacement is a single
 * UTF-16 char, so converted text has the same length as the input.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class HappyDays extends Font {
  @Override
  public String getRealName() {
    return "Happy Days";
  }

  /**
   * Shared by every instance and keyed by boxed Character. Several letters come out as uppercase
   * ASCII, for example E, G, I, K, O, T and Y in either case, so "hey" gains its E and Y as
   * capitals.
   */
  static final Map<Character, String> MAP = new HashMap<Character, String>();

  static {
    MAP.put('A', "\u15e9");
    MAP.put('a', "\u15e9");
    MAP.put('B', "\u15f7");
    MAP.put('b', "\u15f7");
    MAP.put('C', "\u1455");
    MAP.put('c', "\u1455");
    MAP.put('D', "\u15ea");
    MAP.put('d', "\u15ea");
    MAP.put('E', "E");
    MAP.put('e', "E");
    MAP.put('F', "\u15b4");
    MAP.put('f', "\u15b4");
    MAP.put('G', "G");
    MAP.put('g', "G");
    MAP.put('H', "\u157c");
    MAP.put('h', "\u157c");
    MAP.put('I', "I");
    MAP.put('i', "I");
    MAP.put('J', "\u148d");
    MAP.put('j', "\u148d");
    MAP.put('K', "K");
    MAP.put('k', "K");
    MAP.put('L', "\u14aa");
    MAP.put('l', "\u14aa");
    MAP.put('M', "\u15f0");
    MAP.put('m', "\u15f0");
    MAP.put('N', "\u144e");
    MAP.put('n', "\u144e");
    MAP.put('O', "O");
    MAP.put('o', "O");
    MAP.put('P', "\u146d");
    MAP.put('p', "\u146d");
    MAP.put('Q', "\u146b");
    MAP.put('q', "\u146b");
    MAP.put('R', "\u1587");
    MAP.put('r', "\u1587");
    MAP.put('S', "\u1515");
    MAP.put('s', "\u1515");
    MAP.put('T', "T");
    MAP.put('t', "T");
    MAP.put('U', "\u144c");
    MAP.put('u', "\u144c");
    MAP.put('V', "\u142f");
    MAP.put('v', "\u142f");
    MAP.put('W', "\u15ef");
    MAP.put('w', "\u15ef");
    MAP.put('X', "\u166d");
    MAP.put('x', "\u166d");
    MAP.put('Y', "Y");
    MAP.put('y', "Y");
    MAP.put('Z', "\u1614");
    MAP.put('z', "\u1614");
  }

  /**
   * Returns null for digits, spaces and punctuation, which Font then keeps as they are.
   */
  @Override
  public String convert(Character c) {
    return MAP.get(c);
  }

  /**
   * This id decides equality and hashing, and it is the identity Jackson serialises.
   */
  @Override
  public String getId() {
    return "happy_days";
  }

}
