package com.google.android.gms.common;

import java.lang.ref.WeakReference;

abstract class fc extends b {
    private static final WeakReference b_8;
    private WeakReference a;

    static {
        // A shared empty reference, so the first get returns null and the bytes are built on
        // demand.
        b_8 = new WeakReference(null);
    }

    fc(byte[] bytes) {
        super(bytes);
        this.a = b_8;
    }

    @Override
    byte[] a() {
        byte[] bytes;
        synchronized (this) {
            bytes = (byte[]) this.a.get();
            if (bytes == null) {
                // Rebuilt when the collector has cleared the earlier array. The lock keeps one
                // instance from building twice at once.
                bytes = b();
                this.a = new WeakReference(bytes);
            }
        }
        return bytes;
    }

    protected abstract byte[] b();
}
