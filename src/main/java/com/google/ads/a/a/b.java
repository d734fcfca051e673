package com.google.ads.a.a;

import com.google.android.gms.internal.zztd;
import com.google.android.gms.internal.zztk;

public final class b extends zztk {
    public String a_3;

    public b() {
        // Resetting here means a_3 is never null before use.
        a_6();
    }

    @Override
    protected int a_5() {
        int size = super.a_5();
        // Field 1 is written only when non-empty. This size check and the one in the write method
        // must stay in step.
        if (!this.a_3.equals("")) {
            size += zztd.a(1, this.a_3);
        }
        return size;
    }

    public b a_6() {
        this.a_3 = "";
        this.a = -1;
        return this;
    }

    @Override
    public void a(zztd output) throws zztd.zza {
        if (!this.a_3.equals("")) {
            output.a_11(1, this.a_3);
        }
        super.a(output);
    }
}
