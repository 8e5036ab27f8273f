/*
 * Describes the conditions for an ad impression: a duration, an interval and a mode. The defaults
 * are 1000, 100 and DEFAULT, and only the duration can change after construction. It crosses a
 * Parcel as two longs followed by the mode, which is itself written as its ordinal.
 */
package com.core.adnsdk;

import android.os.Parcel;
import android.os.Parcelable;

class ImpressionCondition implements Parcelable {
    public static final Creator<ImpressionCondition> CREATOR = new Creator() {
        public ImpressionCondition createFromParcel(Parcel in) {
            return new ImpressionCondition(in);
        }

        public ImpressionCondition[] newArray(int size) {
            return new ImpressionCondition[size];
        }
    };
    private static final long DEFAULT_DURATION = 1000L;
    private static final long DEFAULT_INTERVAL = 100L;
    /**
     * Assigned in the static block below, which runs before any constructor can read it.
     */
    private static final ImpressionCondition.ImpressionMode DEFAULT_MODE;
    private long duration;
    private final long interval;
    private final ImpressionCondition.ImpressionMode mode;

    public ImpressionCondition() {
        this.duration = DEFAULT_DURATION;
        this.interval = DEFAULT_INTERVAL;
        this.mode = DEFAULT_MODE;
    }

    public ImpressionCondition(ImpressionCondition.ImpressionMode mode) {
        this.duration = DEFAULT_DURATION;
        this.interval = DEFAULT_INTERVAL;
        this.mode = mode;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getInterval() {
        return this.interval;
    }

    public ImpressionCondition.ImpressionMode getMode() {
        return this.mode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order (duration, interval, mode) must match the reads in the Parcel
        // constructor.
        dest.writeLong(this.duration);
        dest.writeLong(this.interval);
        dest.writeParcelable(this.mode, flags);
    }

    public ImpressionCondition(Parcel in) {
        this.duration = in.readLong();
        this.interval = in.readLong();
        // Passing the ImpressionMode class loader lets readParcelable find the enum's CREATOR.
        this.mode = (ImpressionCondition.ImpressionMode) in.readParcelable(ImpressionCondition.ImpressionMode.class.getClassLoader());
    }

    static {
        DEFAULT_MODE = ImpressionCondition.ImpressionMode.DEFAULT;
    }

    enum ImpressionMode implements Parcelable {
        DEFAULT,
        AUTO_PLAY;

        public static final Creator<ImpressionCondition.ImpressionMode> CREATOR = new Creator() {
            public ImpressionCondition.ImpressionMode createFromParcel(Parcel source) {
                // Reads back the ordinal that writeToParcel stored, so reordering or inserting
                // constants changes which mode an already written parcel yields. An out-of-range
                // value throws ArrayIndexOutOfBoundsException.
                return ImpressionCondition.ImpressionMode.values()[source.readInt()];
            }

            public ImpressionCondition.ImpressionMode[] newArray(int size) {
                return new ImpressionCondition.ImpressionMode[size];
            }
        };

        private ImpressionMode() {
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }
    }
}
