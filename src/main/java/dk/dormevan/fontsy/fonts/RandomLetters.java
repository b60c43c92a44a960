/*
 * Swaps each ASCII letter for a symbol or letter from other scripts that looks loosely like it.
 * The substitutes are picked one by one, and no single block or rule produces them. The static
 * initializer fills the shared table once, and convert then performs lookups against it. Jackson
 * tags serialized instances with an "objectType" property.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "objectType")
public class RandomLetters extends Font {


    static Map<Character, String> MAP = new HashMap<Character, String>();

    static {


        MAP.put('A', "Д");
        MAP.put('a', "Д");

        MAP.put('B', "β");
        MAP.put('b', "β");

        MAP.put('C', "\u04aa");
        MAP.put('c', "\u04aa");

        MAP.put('D', "∂");
        MAP.put('d', "∂");

        MAP.put('E', "З");
        MAP.put('e', "З");

        MAP.put('F', "ƒ");
        MAP.put('f', "ƒ");

        MAP.put('G', "ɢ");
        MAP.put('g', "ɢ");

        MAP.put('H', "ɦ");
        MAP.put('h', "ɦ");

        MAP.put('I', "î");
        MAP.put('i', "î");

        MAP.put('J', "ʝ");
        MAP.put('j', "ʝ");

        MAP.put('K', "\u04c3");
        MAP.put('k', "\u04c3");

        MAP.put('L', "\u2113");
        MAP.put('l', "\u2113");

        MAP.put('M', "ℳ");
        MAP.put('m', "ℳ");

        MAP.put('N', "\u0418");
        MAP.put('n', "\u0418");

        MAP.put('O', "\u00f8");
        MAP.put('o', "\u00f8");

        MAP.put('P', "\u03c1");
        MAP.put('p', "\u03c1");

        MAP.put('Q', "ʠ");
        MAP.put('q', "ʠ");

        MAP.put('R', "Я");
        MAP.put('r', "Я");

        MAP.put('S', "\u0218");
        MAP.put('s', "\u0218");

        MAP.put('T', "✞");
        MAP.put('t', "✞");

        MAP.put('U', "\u03c5");
        MAP.put('u', "\u03c5");

        MAP.put('V', "\u03d1");
        MAP.put('v', "\u03d1");

        MAP.put('W', "\u047c");
        MAP.put('w', "\u047c");

        MAP.put('X', "✘");
        MAP.put('x', "✘");

        MAP.put('Y', "У");
        MAP.put('y', "У");

        MAP.put('Z', "Հ");
        MAP.put('z', "Հ");



    }

	public String getRealName() {
		return "Random Letters";
	}

	/**
	 * A simple map lookup. Characters not in the table, such as ' ', '1' or '!', give null. For
	 * example, 't' and 'T' both give "✞".
	 */
	public String convert(Character input) {

        return MAP.get(input);

	}
	
	/**
	 * The identifier string for this style. getRealName returns the display form "Random Letters".
	 */
	public String getId() {
		return "random_letters";
	}

}
