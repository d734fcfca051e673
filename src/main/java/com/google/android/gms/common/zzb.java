package com.google.android.gms.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class zzb implements Parcelable.Creator {
	static void a(ConnectionResult connectionResult, Parcel parcel,
			int i) {
		// The block opened here is closed by a_4 with this start, after all fields are written.
		int start = com.google.android.gms.common.internal.safeparcel.zzb.a(parcel);
		// Field numbers 1 to 4 must match the cases in the reader below.
		com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 1, connectionResult.a_4);
		com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 2, connectionResult.a());
		com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 3, connectionResult.a_4(), i, false);
		com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 4, connectionResult.a_5(), false);
		com.google.android.gms.common.internal.safeparcel.zzb.a_4(parcel, start);
	}

	public ConnectionResult a(Parcel parcel) {
		int end = zza.b(parcel);
		int secondValue = 0;
		int firstValue = 0;
		PendingIntent pendingIntent = null;
		String text = null;
		// Fields may arrive in any order. Fields that are never seen keep 0 or null.
		while (parcel.dataPosition() < end) {
			int header = zza.a(parcel);
			switch (zza.a(header)) {
			case 1:
				firstValue = zza.b(parcel, header);
				break;
			case 2:
				secondValue = zza.b(parcel, header);
				break;
			case 3:
				pendingIntent = (PendingIntent) zza.a(parcel, header,
						PendingIntent.CREATOR);
				break;
			case 4:
				text = zza.a_11(parcel, header);
				break;
			default:
				// Unknown field ids are skipped rather than rejected.
				zza.a_16(parcel, header);
				break;
			}
		}
		// Reading past end means the data did not fit the declared size, so it is refused.
		if (parcel.dataPosition() == end) {
			return new ConnectionResult(firstValue, secondValue, pendingIntent, text);
		}
		throw new zza.zza("Overread allowed size end=" + end, parcel);
	}

	public ConnectionResult[] a(int size) {
		return new ConnectionResult[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return a(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return a(size);
	}
}
