/*
 * Defines the base type for every text style: each subclass maps single characters to replacement
 * strings through convert(Character), and returns null when it has no mapping. The shared methods
 * build on that one lookup. getName and convert(CharSequence) walk the input character by
 * character, call the subclass lookup through convertOrRetain, and keep any character that has no
 * mapping. Identity rests only on getId: it drives equals and hashCode, and Jackson writes it. The
 * static FONTS array holds one ready-made instance of each listed style.
 */
package dk.dormevan.fontsy.fonts;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

import unnamed.AllFonts;
import unnamed.PlainFont;

/**
 * Jackson writes the concrete subtype's name in an "objectType" property, and on reading it
 * resolves that name only against the subtypes listed here, so a subclass left out of this list
 * cannot be read back as a Font.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
@JsonSubTypes({@JsonSubTypes.Type(value = PrinceOfPersia.class), @JsonSubTypes.Type(value = AllFonts.class),
        @JsonSubTypes.Type(value = Train.class), @JsonSubTypes.Type(value = RollingBalls.class),
        @JsonSubTypes.Type(value = Compressed.class), @JsonSubTypes.Type(value = TinyStyle.class),
        @JsonSubTypes.Type(value = HappyDays.class), @JsonSubTypes.Type(value = MadScientist.class),
        @JsonSubTypes.Type(value = CuteWords.class), @JsonSubTypes.Type(value = AncientGreece.class),
        @JsonSubTypes.Type(value = GroovyStyle.class), @JsonSubTypes.Type(value = PlainFont.class),
        @JsonSubTypes.Type(value = StinkyChars.class), @JsonSubTypes.Type(value = Dots.class),
        @JsonSubTypes.Type(value = Sandwich.class), @JsonSubTypes.Type(value = Sweeeet.class),
        @JsonSubTypes.Type(value = Futurist.class), @JsonSubTypes.Type(value = BroCode.class),
        @JsonSubTypes.Type(value = Stylish.class), @JsonSubTypes.Type(value = Railways.class),
        @JsonSubTypes.Type(value = MiddleAges.class), @JsonSubTypes.Type(value = SurferTime.class),
        @JsonSubTypes.Type(value = RussianWords.class), @JsonSubTypes.Type(value = SorceryStyle.class),
        @JsonSubTypes.Type(value = StrikeThrough.class), @JsonSubTypes.Type(value = JungleStyle.class),
        @JsonSubTypes.Type(value = Knots.class), @JsonSubTypes.Type(value = RandomLetters.class)})

public abstract class Font implements Serializable {
  // The id is the whole identity of a font: equals and hashCode compare nothing else, so two
  // styles must never share an id.
  public abstract String getId();

  // Excluded from JSON; toString uses it as the display name, and getName uses it as the text to
  // restyle.
  @JsonIgnore
  public abstract String getRealName();

  // Gives the same text as convert(getRealName()).converted, without the boxes array.
  @JsonIgnore
  public String getName() {
    final StringBuilder builder = new StringBuilder();
    final String name = getRealName();
    // The loop steps over UTF-16 units, so the two halves of a surrogate pair are looked up
    // separately, and each half is kept unless the subclass maps it.
    for (int i = 0; i < name.length(); i++) {
      final Character c = name.charAt(i);
      final String font = convert(c);
      if (font != null) {
        builder.append(font);
      }
      else {
        builder.append(c);
      }
    }
    return builder.toString();
  }

  @Override
  public String toString() {
    return getRealName();
  }

  // A null from convert means "no mapping", so the character itself is returned. For a non-null
  // argument the result is never null, which convert(CharSequence) relies on when it reads the
  // length.
  public String convertOrRetain(Character c) {
    final String result = convert(c);
    if (result == null) {
      return c.toString();
    }
    else {
      return result;
    }
  }

  // boxes[i] records how many chars the i-th input char became, so callers can match positions in
  // the output to the input; the boxes always sum to converted.length(). Example with Futurist:
  // "Hi!" maps 'H' and 'i' to one char each and keeps '!', which gives boxes [1,1,1] and an output
  // of length 3.
  public Conversion convert(CharSequence seq) {
    final int length = seq.length();
    final StringBuilder newName = new StringBuilder();
    Integer[] boxes = new Integer[length];
    for (int i = 0; i < length; i++) {
      final String newString = convertOrRetain(seq.charAt(i));
      boxes[i] = newString.length();
      newName.append(newString);
    }
    return new Conversion(boxes, newName.toString());
  }

  // Subclasses return null for characters they do not restyle, and a non-null replacement string
  // otherwise.
  public abstract String convert(Character c);

  // Built once when Font is initialised. It holds one instance of each of the 19 listed styles in
  // this fixed order, and the array is public and can be changed.
  public static final Font[] FONTS = new Font[]{new TinyStyle(),
      new JungleStyle(),
      new MadScientist(),
      new PrinceOfPersia(),
      new Sandwich(),
      new CuteWords(),
      new RollingBalls(),
      new AncientGreece(),
      new Compressed(),
      new Train(),
      new Dots(),
      new Sweeeet(),
      new Knots(),
      new Futurist(),
      new Stylish(),
      new SurferTime(),
      new RandomLetters(),
      new SorceryStyle(),
      new RussianWords()};

  // Counts only the entries in FONTS, which is 19 here.
  public static int getCount() {
    return FONTS.length;
  }

  // Two fonts are equal when their ids match, so two instances of the same class are equal, and so
  // are different classes that return the same id.
  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof Font)) {
      return false;
    }
    else {
      Font other = (Font) obj;
      //noinspection SimplifiableIfStatement
      return getId().equals(other.getId());
    }
  }

  // Hashes the id so that it stays consistent with equals.
  @Override
  public int hashCode() {
    return getId().hashCode();
  }

  // Holds the result of convert(CharSequence). The constructor stores the given array itself, not
  // a copy, and both fields are public and can be changed.
  public static class Conversion {
    public String converted;
    public Integer[] boxes;

    public Conversion(Integer[] boxes, String converted) {
      this.boxes = boxes;
      this.converted = converted;
    }
  }

}
