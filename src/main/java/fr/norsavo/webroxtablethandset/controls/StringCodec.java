/*
 * Converts a string's bytes through an external routine back into a String.
 */
package fr.norsavo.webroxtablethandset.controls;

public final class StringCodec {

    public static String decode(String data) throws com.google.android.a.a.a.b {
		return new String(com.google.android.a.a.a.a.b(data.getBytes()));
    }
}
