/*
 * Parcelable with no fields: writeToParcel writes nothing and CREATOR builds a fresh instance
 * without reading the parcel, so every unparcelled item is alike. The private constructor makes
 * CREATOR the only way for outside code to get an instance.
 */
package com.ixlerel.dev145147.app708028;

import android.os.Parcel;
import android.os.Parcelable;

/*
AudioItem is the data item implementation for audio entries
 */
public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {

        @Override
        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
