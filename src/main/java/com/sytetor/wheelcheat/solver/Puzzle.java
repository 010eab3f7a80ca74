/*
 * Holds an immutable id and name pair, built either by Jackson from the JSON keys "id" and "name"
 * or from a Parcel. writeToParcel and CREATOR must keep the same field order, int first and then
 * string.
 */
package com.sytetor.wheelcheat.solver;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A phrase known to the puzzle server: its id there and the phrase itself.
 * AnswerFetchTask reads these from the server's JSON; the screens pass them around as Parcelables.
 */
public class Puzzle implements Parcelable {
    private final int mId;
    private final String mName;

    @JsonCreator
    public Puzzle(@JsonProperty("id") int id, @JsonProperty("name") String name) {
        this.mId = id;
        this.mName = name;
    }

    public int getId() { return mId; }
    public String getName() { return mName; }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
    }

    public static final Creator<Puzzle> CREATOR = new Creator<Puzzle>() {
        @Override
        public Puzzle createFromParcel(Parcel in) {
            // Reads in the order writeToParcel wrote, int then string; swapping either side would
            // misread the parcel.
            return new Puzzle(in.readInt(), in.readString());
        }

        @Override
        public Puzzle[] newArray(int size) {
            return new Puzzle[size];
        }
    };
}
