/*
 * A genre with an id and a name, nesting further genres as subgenres.
 */
package com.galsaza.model.rhapsody;

import java.util.List;

public class Genre {
    public String id;
    public String name;
    public List<Genre> subgenres;
}
