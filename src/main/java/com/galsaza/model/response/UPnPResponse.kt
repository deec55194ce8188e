/*
 * Maps an s:Envelope root for Simple XML, reading encodingStyle from an attribute and body from a
 * child element into a ControlResponseHolder.
 */
package com.galsaza.model.response

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "s:Envelope")
data class UPnPResponse (
    @field:Attribute private var encodingStyle: String? = null,
    @field:Element var body: ControlResponseHolder? = null
){
    override fun toString(): String {
        return "UPnPResponse(encodingStyle=$encodingStyle, body=$body)"
    }
}
