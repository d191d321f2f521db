package br.com.obnelia.ps.library.androidquery.util;

import java.io.ByteArrayOutputStream;

/**
 * Expose a method to avoid arraycopy if it is unnecessary.
 */
public class PredefinedBAOS extends ByteArrayOutputStream {

    public PredefinedBAOS(int preallocateSize) {
        super(preallocateSize);
    }

    @Override
    public byte[] toByteArray () {
        // When the buffer is exactly full, it is returned itself, uncopied; after reset(), new
        // writes overwrite it.
        return count == buf.length ? buf : super.toByteArray();
    }
}
