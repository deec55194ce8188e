/*
 * Wraps a list of tag strings that starts empty rather than null.
 */
package com.galsaza.model.rhapsody;

import java.util.ArrayList;
import java.util.List;

public class TagList {
    public List<String> tags = new ArrayList<String>();
}
