/*
 * Declares an empty response type, the return type of ControlResponseHolder.getPlaceholder.
 */
package com.galsaza.model.response

class PlaceholderResponse
