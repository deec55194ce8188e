/*
 * A Tag subtype that adds no fields of its own.
 */
package com.galsaza.model.qingting;

public class TagItem extends Tag {
}
