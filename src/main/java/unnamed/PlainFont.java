/*
 * Font subtype with the fixed name "Plain" and id "plain" whose convert gives no text for any
 * character. Jackson records its type name in an objectType property.
 */
package unnamed;

import dk.dormevan.fontsy.fonts.Font;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeInfo.As;
import org.codehaus.jackson.annotate.JsonTypeInfo.Id;

@JsonTypeInfo(include= As.PROPERTY, use=Id.NAME, property="objectType" )
public class PlainFont extends Font {

    @Override
    public String convert(Character c) {
        return null;
    }

	@Override
	public String getRealName() {
		return "Plain";
	}
	
	@Override
	public String getId(){
		return "plain";
	}
	
}
