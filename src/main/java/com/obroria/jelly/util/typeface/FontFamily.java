/*
 * Lists the bundled font families. Each index serves both as the XML attribute value and as the
 * position of that family's file name in TypefaceCache.
 */
package com.obroria.jelly.util.typeface;

public enum FontFamily {
    HelveticaLT(0),
    Pacifico(1),
    HelveticaLTBoldObl(2),
    HelveticaLTBold(3),
    HelveticaLTRoman(4),
    HelveticaNeue(5),
    HelveticaNeueLT(6),
    Seravek(7),
    HelveticaOblique(8);


    int index;

    private FontFamily(int index) {
        this.index = index;
    }

    static FontFamily fromIndex(int index) {
        for(FontFamily candidate : values()) {
            if(candidate.index == index) {
                return candidate;
            }
        }

        // Thrown for any index with no matching constant, such as 9 or -1.
        throw new IllegalArgumentException();
    }
}
