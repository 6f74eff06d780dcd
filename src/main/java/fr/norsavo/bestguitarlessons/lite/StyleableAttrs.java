/*
 * Exposes the generated MyImageViewText attribute array as a public constant for code outside this
 * package.
 */
package fr.norsavo.bestguitarlessons.lite;

/**
 * The attributes MyImageViewText reads, in the order of its indexes (see res/values/attrs.xml).
 */
public final class StyleableAttrs {
    public static final int[] attrs = R.styleable.MyImageViewText;
}
