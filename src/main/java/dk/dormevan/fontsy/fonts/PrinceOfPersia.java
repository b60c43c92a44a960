/*
 * Turns single characters into decorative look-alike strings for the "Prince of Persia" style,
 * using a fixed lookup table. The table is filled once, when the class is initialised, and after
 * that convert only reads it, so all instances share the same mapping. getRealName and getId
 * return constant labels for the style.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * Jackson writes the logical type name into an "objectType" property, so a serialized Font can be
 * read back as this subclass.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "objectType")
public class PrinceOfPersia extends Font {

    /**
     * Holds 52 entries, A–Z and a–z. Each upper-case letter and its lower-case partner map to the
     * same string, so the output carries no case.
     */
    final static Map<Character, String> MAP = new HashMap<Character, String>();

    static {

        MAP.put('A', "ą");
        MAP.put('a', "ą");
        MAP.put('B', "\u10ea");
        MAP.put('b', "\u10ea");
        MAP.put('C', "ɕ");
        MAP.put('c', "ɕ");
        MAP.put('D', "ɖ");
        MAP.put('d', "ɖ");
        MAP.put('E', "ɛ");
        MAP.put('e', "ɛ");
        MAP.put('F', "ʄ");
        MAP.put('f', "ʄ");
        MAP.put('G', "ɠ");
        MAP.put('g', "ɠ");
        MAP.put('H', "ɧ");
        MAP.put('h', "ɧ");
        MAP.put('I', "ı");
        MAP.put('i', "ı");
        MAP.put('J', "ʝ");
        MAP.put('j', "ʝ");
        MAP.put('K', "қ");
        MAP.put('k', "қ");
        MAP.put('L', "ɩ");
        MAP.put('l', "ɩ");
        MAP.put('M', "ɱ");
        MAP.put('m', "ɱ");
        MAP.put('N', "ŋ");
        MAP.put('n', "ŋ");
        MAP.put('O', "ơ");
        MAP.put('o', "ơ");
        MAP.put('P', "℘");
        MAP.put('p', "℘");
        MAP.put('Q', "\u0566");
        MAP.put('q', "\u0566");
        MAP.put('R', "Ԅ");
        MAP.put('r', "Ԅ");
        MAP.put('S', "ʂ");
        MAP.put('s', "ʂ");
        MAP.put('T', "ɬ");
        MAP.put('t', "ɬ");
        MAP.put('U', "ų");
        MAP.put('u', "ų");
        MAP.put('V', "۷");
        MAP.put('v', "۷");
        MAP.put('W', "ω");
        MAP.put('w', "ω");
        MAP.put('X', "ҳ");
        MAP.put('x', "ҳ");
        MAP.put('Y', "ყ");
        MAP.put('y', "ყ");
        MAP.put('Z', "ʑ");
        MAP.put('z', "ʑ");

    }

	public String getRealName() {
		return "Prince of Persia";
	}

	/**
	 * Plain table lookup. Digits, spaces, punctuation and accented letters all return null, as
	 * does a null argument, because HashMap.get returns null when no mapping exists. For example,
	 * 'k' and 'K' both give "қ".
	 */
	public String convert(Character input) {

        return MAP.get(input);

	}
	
	/**
	 * A lower-case, underscore-separated key that differs from the display name returned by
	 * getRealName.
	 */
	public String getId() {
		return "prince_persia";
	}

}
