/*
 * Loads the categories in the constructor from the R.xml.category resource into a map keyed by
 * name, and serves their names sorted. loadCategories walks the pull parser's events: a category
 * start tag builds a Category from its id and name attributes, and the next end tag stores it.
 * Parse and I/O errors are swallowed, which keeps any categories stored before the error.
 */
package com.sytetor.wheelcheat.solver;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.sytetor.wheelcheat.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A caching repository for loading Category objects.
 */
public class CategoryRepository {
    private Context context;
    /**
     * Keyed by name, so when two categories share a name only the last one read is kept.
     */
    private HashMap<String, Category> categories;
    private boolean loaded= false;

    public CategoryRepository(Context context) {
        this.context= context;
        this.categories = new HashMap<String, Category>();
        loadCategories();
        loaded= true;
    }

    public String[] getCategoryNames() {
        String[] names = new String[categories.size()];
        int i=0;
        for(String key : categories.keySet()) {
            names[i] = key;
            i++;
        }
        // Sorted because HashMap key order is unspecified.
        Arrays.sort(names);
        return names;
    }

    /*
     * Loads the category information from XML
     */
    private void loadCategories() {
        Resources res= context.getResources();
        XmlResourceParser xml= res.getXml(R.xml.category);
        int eventType;
        Category workingCategory= null;

        try {
            // Moves past the START_DOCUMENT event before the loop starts.
            xml.next();
            eventType = xml.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xml.getName().equals(Category.XML_IDENTIFIER)) {
                        // A missing id attribute leaves 0, and a missing name leaves an empty
                        // string.
                        int id = 0;
                        String name = "";

                        for (int ai = 0; ai < xml.getAttributeCount(); ai++) {
                            String attributeName = xml.getAttributeName(ai);

                            if (attributeName.equals(Category.XML_IDENTIFIER_ID)) {
                                id = xml.getAttributeIntValue(ai, 0);
                            } else if (attributeName.equals(Category.XML_IDENTIFIER_NAME)) {
                                name = xml.getAttributeValue(ai);
                            }
                        }

                        workingCategory = new Category(id, name);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The first end tag after a category start stores that category, whichever
                    // element the tag closes.
                    if (workingCategory != null) {
                        categories.put(workingCategory.getName(), workingCategory);
                        workingCategory = null;
                    }
                }
                eventType = xml.next();
            }
        } catch(XmlPullParserException e) {
        } catch(IOException e) {
        }
        xml.close();
    }
}
