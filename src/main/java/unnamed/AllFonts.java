/*
 * Font subtype with a fixed display name and id whose convert gives no text for any character.
 * Jackson writes its type name into an objectType property, so the concrete subtype can be
 * restored when it is read back.
 */
package unnamed;

import dk.dormevan.fontsy.fonts.Font;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeInfo.As;
import org.codehaus.jackson.annotate.JsonTypeInfo.Id;

@JsonTypeInfo( include= As.PROPERTY, use=Id.NAME, property="objectType" )
public class AllFonts extends Font {

    @Override
    public String convert(Character c) {
        // Always null, whatever the character, so callers of convert must handle a null result.
        return null;
    }

	@Override
	public String getRealName() {
		return "all fonts";
	}
	
	@Override
	public String getId(){
		return "all_fonts";
	}
	
}
