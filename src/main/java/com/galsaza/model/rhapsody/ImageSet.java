/*
 * Holds two image strings for one item, medium and large.
 */
package com.galsaza.model.rhapsody;

public class ImageSet {
    public String medium;
    public String large;
}
