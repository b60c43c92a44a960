/*
 * Maps ASCII letters to similar-looking characters, mostly from phonetic, Armenian and Cyrillic
 * ranges, through one static table. The table is filled once at class initialisation and then only
 * read by convert. getRealName and getId give constant labels, and Jackson writes the type name
 * into "objectType".
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "objectType")
public class SorceryStyle extends Font {

    /**
     * Holds 52 entries, with upper and lower case of each letter sharing one value.
     */
    final static Map<Character, String> MAP = new HashMap<Character, String>();

    static {

        MAP.put('A', "å");
        MAP.put('a', "å");
        MAP.put('B', "ɮ");
        MAP.put('b', "ɮ");
        MAP.put('C', "ɕ");
        MAP.put('c', "ɕ");
        MAP.put('D', "ɖ");
        MAP.put('d', "ɖ");
        MAP.put('E', "ɛ");
        MAP.put('e', "ɛ");
        MAP.put('F', "ʄ");
        MAP.put('f', "ʄ");
        MAP.put('G', "ɢ");
        MAP.put('g', "ɢ");
        MAP.put('H', "ɦ");
        MAP.put('h', "ɦ");
        MAP.put('I', "ɨ");
        MAP.put('i', "ɨ");
        MAP.put('J', "ʝ");
        MAP.put('j', "ʝ");
        MAP.put('K', "Ķ");
        MAP.put('k', "Ķ");
        MAP.put('L', "ʟ");
        MAP.put('l', "ʟ");
        MAP.put('M', "ʍ");
        MAP.put('m', "ʍ");
        MAP.put('N', "ռ");
        MAP.put('n', "ռ");
        MAP.put('O', "օ");
        MAP.put('o', "օ");
        MAP.put('P', "\u0584");
        MAP.put('p', "\u0584");
        MAP.put('Q', "\u0566");
        MAP.put('q', "\u0566");
        MAP.put('R', "ʀ");
        MAP.put('r', "ʀ");
        MAP.put('S', "\u0586");
        MAP.put('s', "\u0586");
        MAP.put('T', "Ҭ");
        MAP.put('t', "Ҭ");
        MAP.put('U', "ʊ");
        MAP.put('u', "ʊ");
        MAP.put('V', "ʋ");
        MAP.put('v', "ʋ");
        MAP.put('W', "ա");
        MAP.put('w', "ա");
        // X is the one letter whose value is a plain ASCII character: both 'X' and 'x' give "x".
        MAP.put('X', "x");
        MAP.put('x', "x");
        MAP.put('Y', "ʏ");
        MAP.put('y', "ʏ");
        MAP.put('Z', "ʐ");
        MAP.put('z', "ʐ");

    }

	public String getRealName() {
		return "Sorcery Style";
	}

	/**
	 * Returns null for any character not in the table, including space and digits. For example,
	 * 'm' gives "ʍ".
	 */
	public String convert(Character input) {

        return MAP.get(input);

	}
	
	/**
	 * A fixed identifier distinct from the "Sorcery Style" display name.
	 */
	public String getId() {
		return "sorcery_style";
	}

}
