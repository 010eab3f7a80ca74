package com.sytetor.wheelcheat.solver;

import java.util.ArrayList;
import java.util.List;

/** Puzzle Category object for generating guessable phrases
 *
 */

public class Category {
    public static final String XML_IDENTIFIER= "category";
    public static final String XML_IDENTIFIER_ID= "id";
    public static final String XML_IDENTIFIER_NAME= "name";

    private String mName;
    private int mId;
    private ArrayList<Puzzle> mPuzzles;

    /*
     * Public constructor
     */
    public Category(int id, String name) {
        this.mId= id;
        this.mName= name;
        this.mPuzzles= new ArrayList<Puzzle>();
    }

    public int getId() { return mId; }
    public String getName() { return mName; }
    public void addPuzzle(Puzzle newPuzzle) { this.mPuzzles.add(newPuzzle); }
    /**
     * Returns the live list, so changes made by callers change this category.
     */
    public List<Puzzle> getPuzzles() { return this.mPuzzles; }

    /** Returns a specific puzzle from the collection
     *
     *
     * @param index Index at which puzzle should be derived
     * @return A Puzzle object for the given index from the collection
     */
    public Puzzle getPuzzle(int index) {
        // An out-of-range index falls back to the first puzzle. With no puzzles at all, get(0)
        // still throws IndexOutOfBoundsException.
        if (index >= 0 && index < mPuzzles.size())
            return mPuzzles.get(index);
        else
            return mPuzzles.get(0);
    }

    public int getNumberOfPuzzles() {
        return mPuzzles.size();
    }
}
